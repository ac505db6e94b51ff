package it.unisa.bsic.statisticalAnalysis;

public class R {

	public static void execute(String scriptPath, String input, String output) {
		throw new UnsupportedOperationException("issue C");
	}
}
