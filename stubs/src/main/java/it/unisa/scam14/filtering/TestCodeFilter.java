package it.unisa.scam14.filtering;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the shared part of the outside tool's smell filters: the flag of an artefact that
 * is test code is turned off. Test code is a class whose name begins or ends with "Test", or one
 * with a package segment "test" or "tests".
 */
class TestCodeFilter {

	private static final String SEPARATOR = ";";
	private static final String FLAG_OFF = "false";

	/**
	 * The header line (index 0) as it is; a data line of test code with its second column set to
	 * false. For methods the artefact's class is the name before the method's brackets, without
	 * the last segment (the method name).
	 */
	static String applyFilter(String line, int indexLine, boolean methodArtefact) {
		if (indexLine == 0) {
			return line;
		}
		String[] columns = line.split(SEPARATOR, -1);
		if (columns.length < 2) {
			return line;
		}
		String className = columns[0];
		if (methodArtefact) {
			int bracket = className.indexOf('(');
			if (bracket >= 0) {
				className = className.substring(0, bracket);
			}
			className = className.substring(0, Math.max(className.lastIndexOf('.'), 0));
		}
		if (!isTestCode(className)) {
			return line;
		}
		columns[1] = FLAG_OFF;
		return String.join(SEPARATOR, columns);
	}

	static boolean isTestCode(String className) {
		String[] segments = className.split("\\.");
		String simpleName = segments[segments.length - 1];
		if (simpleName.startsWith("Test") || simpleName.endsWith("Test")) {
			return true;
		}
		for (int i = 0; i < segments.length - 1; i++) {
			if (segments[i].equals("test") || segments[i].equals("tests")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rewrites the file line by line with applyFilter; a missing file is reported and left alone.
	 */
	static void applyFilter(String inputPathFile, boolean methodArtefact) {
		if (!new File(inputPathFile).isFile()) {
			System.out.println("Missing file!");
			return;
		}
		try {
			String[] lines = FileUtility.readFile(inputPathFile).split("\n");
			StringBuilder content = new StringBuilder();
			for (int i = 0; i < lines.length; i++) {
				content.append(applyFilter(lines[i], i, methodArtefact)).append("\n");
			}
			FileUtility.writeFile(content.toString(), inputPathFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
