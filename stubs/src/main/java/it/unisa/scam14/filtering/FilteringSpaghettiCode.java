package it.unisa.scam14.filtering;

public class FilteringSpaghettiCode {

	public static void applyFilter(String inputPathFile) {
		throw new UnsupportedOperationException("issue B");
	}

	public static String applyFilter(String line, int indexLine) {
		throw new UnsupportedOperationException("issue B");
	}
}
