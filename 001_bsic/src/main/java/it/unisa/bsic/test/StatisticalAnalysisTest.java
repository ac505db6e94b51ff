package it.unisa.bsic.test;

/**
 * Defines an entry point whose main method does nothing when run.
 */
public class StatisticalAnalysisTest {
	public static void main(String [] args) {
		
	}
}
