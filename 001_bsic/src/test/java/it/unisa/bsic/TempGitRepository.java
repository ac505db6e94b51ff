package it.unisa.bsic;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A small git repository in a test's temporary folder, built with the git command line at fixed
 * times.
 */
public class TempGitRepository {

	public final File dir;

	public TempGitRepository(File dir) {
		this.dir = dir;
		dir.mkdirs();
		git(null, "init", "-q");
	}

	public TempGitRepository write(String path, String content) {
		try {
			File file = new File(dir, path);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/**
	 * Stages everything and commits it as the author at the author time (epoch seconds); the
	 * committer is "Committer" one minute later. Returns the commit id.
	 */
	public String commit(String name, String email, long time, String message) {
		git(null, "add", "-A");
		git(new String[] { "GIT_AUTHOR_NAME=" + name, "GIT_AUTHOR_EMAIL=" + email, "GIT_AUTHOR_DATE=@" + time + " +0000",
				"GIT_COMMITTER_NAME=Committer", "GIT_COMMITTER_EMAIL=committer@example.org",
				"GIT_COMMITTER_DATE=@" + (time + 60) + " +0000" }, "commit", "-q", "--allow-empty", "-m", message);
		return git(null, "rev-parse", "HEAD").trim();
	}

	public String git(String[] env, String... arguments) {
		List<String> command = new ArrayList<String>(Arrays.asList("git", "-c", "commit.gpgsign=false"));
		command.addAll(Arrays.asList(arguments));
		try {
			ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
			for (String variable : env == null ? new String[0] : env) {
				String[] pair = variable.split("=", 2);
				builder.environment().put(pair[0], pair[1]);
			}
			java.lang.Process process = builder.start();
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (process.waitFor() != 0) {
				throw new IllegalStateException(command + ": " + output);
			}
			return output;
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
