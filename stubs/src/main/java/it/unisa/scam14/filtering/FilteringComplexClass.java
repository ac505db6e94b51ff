package it.unisa.scam14.filtering;

/**
 * Stand-in for the outside tool's complex class filter: turns off the flag of test code in the
 * complex class snapshot lines (see TestCodeFilter).
 */
public class FilteringComplexClass {

	public static void applyFilter(String inputPathFile) {
		TestCodeFilter.applyFilter(inputPathFile, false);
	}

	public static String applyFilter(String line, int indexLine) {
		return TestCodeFilter.applyFilter(line, indexLine, false);
	}
}
