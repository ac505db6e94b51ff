package it.unisa.bsic.RQs.why;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Makes the small git repository the tagging tests share: four commits on src/app/Foo.java by Ann
 * and Bob, at fixed times (UTC).
 */
class TaggingRepo {

	static final String[][] COMMITS = {
			{ "Ann", "2020-01-01T10:00:00", "Initial import" },
			{ "Ann", "2020-01-05T10:00:00", "Add new parser feature" },
			{ "Bob", "2020-02-01T10:00:00", "Fix crash in Foo" },
			{ "Ann", "2020-04-01T10:00:00", "Tweak output" } };

	/** Releases around the commits: startup 2020-01-01, then 2020-02-02 and 2020-04-05. */
	static final String RELEASES = "version,date,event\n1.0,2020-01-01,release_issued\n"
			+ "1.1,2020-02-02,release_issued\n1.2,2020-04-05,release_issued\n";

	static File create(File directory) throws Exception {
		File source = new File(directory, "src/app/Foo.java");
		source.getParentFile().mkdirs();
		git(directory, null, null, "init", "-q");
		StringBuilder content = new StringBuilder("package app;\npublic class Foo {\n}\n");
		for (String[] commit : COMMITS) {
			content.append("// ").append(commit[2]).append('\n');
			Files.writeString(source.toPath(), content);
			git(directory, null, null, "add", "-A");
			git(directory, commit[0], commit[1] + " +0000", "commit", "-q", "-m", commit[2]);
		}
		return directory;
	}

	/** The full id of the n-th commit, 1 = oldest. */
	static String hash(File directory, int n) throws Exception {
		return git(directory, null, null, "rev-list", "--reverse", "HEAD").split("\n")[n - 1];
	}

	static String git(File directory, String author, String date, String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "git";
		System.arraycopy(args, 0, command, 1, args.length);
		ProcessBuilder builder = new ProcessBuilder(command).directory(directory).redirectErrorStream(true);
		Map<String, String> env = builder.environment();
		String name = author == null ? "Ann" : author;
		for (String role : new String[] { "AUTHOR", "COMMITTER" }) {
			env.put("GIT_" + role + "_NAME", name);
			env.put("GIT_" + role + "_EMAIL", name.toLowerCase() + "@example.org");
			if (date != null)
				env.put("GIT_" + role + "_DATE", date);
		}
		java.lang.Process process = builder.start();
		String output = new String(process.getInputStream().readAllBytes());
		if (process.waitFor() != 0)
			throw new IOException("git " + String.join(" ", args) + ": " + output);
		return output.trim();
	}
}
