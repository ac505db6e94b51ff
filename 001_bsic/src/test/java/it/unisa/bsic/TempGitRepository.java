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
 * times. The one helper all tests (of both modules) make their repositories with.
 */
public class TempGitRepository {

	public final File dir;

	public TempGitRepository(File dir) {
		this.dir = dir;
		dir.mkdirs();
		if (!new File(dir, ".git").exists()) {
			git(null, "init", "-q");
		}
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
		return commit(new String[] { "GIT_AUTHOR_NAME=" + name, "GIT_AUTHOR_EMAIL=" + email, "GIT_AUTHOR_DATE=" + at(time),
				"GIT_COMMITTER_NAME=Committer", "GIT_COMMITTER_EMAIL=committer@example.org", "GIT_COMMITTER_DATE=" + at(time + 60) },
				message);
	}

	/**
	 * Stages everything and commits it with one person as author and committer, at the two git
	 * dates. Returns the commit id.
	 */
	public String commit(String name, String email, String authorDate, String committerDate, String message) {
		return commit(new String[] { "GIT_AUTHOR_NAME=" + name, "GIT_AUTHOR_EMAIL=" + email, "GIT_AUTHOR_DATE=" + authorDate,
				"GIT_COMMITTER_NAME=" + name, "GIT_COMMITTER_EMAIL=" + email, "GIT_COMMITTER_DATE=" + committerDate }, message);
	}

	private String commit(String[] env, String message) {
		git(null, "add", "-A");
		git(env, "commit", "-q", "--allow-empty", "-m", message);
		return git(null, "rev-parse", "HEAD").trim();
	}

	/** The git date of the epoch second, in UTC. */
	public static String at(long time) {
		return "@" + time + " +0000";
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
