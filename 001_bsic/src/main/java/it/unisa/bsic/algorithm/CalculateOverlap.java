package it.unisa.bsic.algorithm;

public class CalculateOverlap {

	public static void calculateOverlap(String rootDirectory) {
		throw new UnsupportedOperationException("issue C");
	}
}
