package it.unisa.scam14.utility;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

/**
 * Stand-in for the file utility of the outside smell-detection tool: reading, writing and listing
 * the files that the project's code asks for.
 */
public class FileUtility {

	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Writes the content, creating the missing folders; a failure is printed.
	 */
	public static void writeFile(String content, String path) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every .java file below the folder.
	 */
	public static Vector<File> listJavaFiles(File directory) {
		return listFiles(directory, ".java");
	}

	/**
	 * The per-repository log files (named *_log, one line per commit) below the folder.
	 */
	public static Vector<File> listRepositoryDataFiles(File directory) {
		return listFiles(directory, "_log");
	}

	/**
	 * The issue files (named *_issues, one issue per line) below the folder.
	 */
	public static Vector<File> listIssueFiles(File directory) {
		return listFiles(directory, "_issues");
	}

	private static Vector<File> listFiles(File directory, String ending) {
		Vector<File> found = new Vector<File>();
		File[] children = directory.listFiles();
		if (children == null) {
			return found;
		}
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				found.addAll(listFiles(child, ending));
			} else if (child.getName().endsWith(ending)) {
				found.add(child);
			}
		}
		return found;
	}
}
