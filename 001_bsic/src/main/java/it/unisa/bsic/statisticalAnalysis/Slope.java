package it.unisa.bsic.statisticalAnalysis;

import java.util.List;

public class Slope {

	public Slope() {
	}

	/**
	 * The least-squares slope of the values against their positions 1..n; NaN for fewer than two
	 * values.
	 */
	public double getSlope(List<Integer> values) {
		int n = values.size();
		// Mean of 1..n. For 2,4,6: meanX 2, meanY 4, covariance 4, variance 2, slope 2.
		double meanX = (n + 1) / 2.0;
		double meanY = 0;
		for (int value : values) {
			meanY += value;
		}
		meanY /= n;
		double covariance = 0;
		double variance = 0;
		for (int i = 0; i < n; i++) {
			double dx = (i + 1) - meanX;
			covariance += dx * (values.get(i) - meanY);
			variance += dx * dx;
		}
		// With n of 0 or 1 the variance is 0, so the result is NaN.
		return covariance / variance;
	}
}
