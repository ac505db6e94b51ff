package it.unisa.bsic.bugs;

import it.unisa.bsic.TempGitRepository;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small git repositories and files for the issue tests.
 */
public class IssueTestFiles {

	/**
	 * Writes the file in the repository (made on the first call) and commits it, at a fixed time.
	 */
	public static void commit(File repository, String author, String path, String content, String message) {
		new TempGitRepository(repository).write(path, content).commit(author, author.replace(' ', '.') + "@example.org",
				"2012-02-01T10:00:00Z", "2012-02-01T10:00:00Z", message);
	}

	public static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
