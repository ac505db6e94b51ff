package it.unisa.bsic.bugs;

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
	public static void commit(File repository, String author, String path, String content, String message) throws Exception {
		if (!new File(repository, ".git").exists()) {
			git(repository, "init", "-q");
		}
		write(new File(repository, path), content);
		git(repository, "add", "-A");
		git(repository, "-c", "user.name=" + author, "-c", "user.email=" + author.replace(' ', '.') + "@example.org",
				"commit", "-q", "-m", message);
	}

	public static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static void git(File repository, String... args) throws Exception {
		repository.mkdirs();
		String[] command = new String[args.length + 1];
		command[0] = "git";
		System.arraycopy(args, 0, command, 1, args.length);
		ProcessBuilder builder = new ProcessBuilder(command).directory(repository).redirectErrorStream(true);
		builder.environment().put("GIT_AUTHOR_DATE", "2012-02-01T10:00:00Z");
		builder.environment().put("GIT_COMMITTER_DATE", "2012-02-01T10:00:00Z");
		java.lang.Process process = builder.start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IOException("git " + String.join(" ", args) + ": " + output);
		}
	}
}
