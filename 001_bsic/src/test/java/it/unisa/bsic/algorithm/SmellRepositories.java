package it.unisa.bsic.algorithm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small git repository in a temporary folder for the smell tests: files written and committed
 * by one author, one day apart from 2020-09-13 on.
 */
class SmellRepositories {

	static final long FIRST_TIME = 1600000000L;

	final File directory;
	private long time = FIRST_TIME;

	SmellRepositories(File directory) {
		this.directory = directory;
		directory.mkdirs();
		git("init", "-q");
	}

	SmellRepositories write(String path, String content) throws IOException {
		File file = new File(directory, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	void commit(String message) {
		git("add", "-A");
		git("commit", "-q", "-m", message);
		time += 86400;
	}

	void git(String... arguments) {
		String[] command = new String[arguments.length + 1];
		command[0] = "git";
		System.arraycopy(arguments, 0, command, 1, arguments.length);
		ProcessBuilder builder = new ProcessBuilder(command).directory(directory).inheritIO();
		builder.environment().put("GIT_AUTHOR_NAME", "Ann");
		builder.environment().put("GIT_AUTHOR_EMAIL", "ann@example.org");
		builder.environment().put("GIT_COMMITTER_NAME", "Ann");
		builder.environment().put("GIT_COMMITTER_EMAIL", "ann@example.org");
		builder.environment().put("GIT_AUTHOR_DATE", "@" + time + " +0000");
		builder.environment().put("GIT_COMMITTER_DATE", "@" + time + " +0000");
		try {
			if (builder.start().waitFor() != 0) {
				throw new IllegalStateException("git " + String.join(" ", arguments));
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
