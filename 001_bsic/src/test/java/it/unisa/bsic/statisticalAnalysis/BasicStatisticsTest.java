package it.unisa.bsic.statisticalAnalysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class BasicStatisticsTest {

	@Test
	public void quartilesInterpolateBetweenSortedValues() {
		assertArrayEquals(new double[] { 2, 3, 4 }, BasicStatistics.Quartiles(Arrays.asList(5.0, 1.0, 4.0, 2.0, 3.0)), 1e-9);
		assertArrayEquals(new double[] { 1.75, 2.5, 3.25 }, BasicStatistics.Quartiles(Arrays.asList(4.0, 3.0, 2.0, 1.0)), 1e-9);
		assertArrayEquals(new double[] { 7, 7, 7 }, BasicStatistics.Quartiles(Arrays.asList(7.0)), 1e-9);
	}

	@Test
	public void slopeIsTheLeastSquaresSlopeOverPositions() {
		Slope slope = new Slope();
		assertEquals(2.0, slope.getSlope(Arrays.asList(1, 3, 5)), 1e-9);
		assertEquals(1.5, slope.getSlope(Arrays.asList(1, 2, 4)), 1e-9);
		assertEquals(-1.0, slope.getSlope(Arrays.asList(4, 3, 2, 1)), 1e-9);
		assertEquals(0.0, slope.getSlope(Arrays.asList(6, 6, 6)), 1e-9);
		assertTrue(Double.isNaN(slope.getSlope(Arrays.asList(3))));
	}
}
