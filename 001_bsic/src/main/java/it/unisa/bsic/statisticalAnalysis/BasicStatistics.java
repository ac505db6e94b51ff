package it.unisa.bsic.statisticalAnalysis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BasicStatistics {

	/**
	 * Returns {first quartile, median, third quartile}, interpolated between the sorted values as R
	 * does by default.
	 */
	public static double[] Quartiles(List<Double> values) {
		// The copy keeps the caller's list unsorted. An empty list throws
		// IndexOutOfBoundsException in quantile.
		List<Double> sorted = new ArrayList<Double>(values);
		Collections.sort(sorted);
		return new double[] { quantile(sorted, 0.25), quantile(sorted, 0.5), quantile(sorted, 0.75) };
	}

	private static double quantile(List<Double> sorted, double p) {
		// For 1,2,3,4 at p 0.25, position 0.75 gives 1 + 0.75 × (2 − 1) = 1.75. The median is 2.5
		// and the third quartile 3.25.
		double position = (sorted.size() - 1) * p;
		int lower = (int) Math.floor(position);
		int upper = (int) Math.ceil(position);
		return sorted.get(lower) + (position - lower) * (sorted.get(upper) - sorted.get(lower));
	}
}
