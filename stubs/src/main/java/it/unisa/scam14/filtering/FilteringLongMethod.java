package it.unisa.scam14.filtering;

/**
 * Stand-in for the outside tool's long method filter: turns off the flag of test code in the
 * long method snapshot lines (see TestCodeFilter).
 */
public class FilteringLongMethod {

	public static void applyFilter(String inputPathFile) {
		TestCodeFilter.applyFilter(inputPathFile, true);
	}

	public static String applyFilter(String line, int indexLine) {
		return TestCodeFilter.applyFilter(line, indexLine, true);
	}
}
