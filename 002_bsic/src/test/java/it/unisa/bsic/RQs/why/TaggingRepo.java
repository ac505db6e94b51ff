package it.unisa.bsic.RQs.why;

import it.unisa.bsic.TempGitRepository;

import java.io.File;

/**
 * Makes the small git repository the tagging tests share: four commits on src/app/Foo.java by Ann
 * and Bob, at fixed times (UTC); Bob's also adds src/app/BigFoo.java.
 */
class TaggingRepo {

	static final String[][] COMMITS = {
			{ "Ann", "2020-01-01T10:00:00", "Initial import" },
			{ "Ann", "2020-01-05T10:00:00", "Add new parser feature" },
			{ "Bob", "2020-02-01T10:00:00", "Fix crash in Foo" },
			{ "Ann", "2020-04-01T10:00:00", "Tweak output, again" } };

	/** Releases around the commits: startup 2020-01-01, then 2020-02-02 and 2020-04-05. */
	static final String RELEASES = "version,date,event\n1.0,2020-01-01,release_issued\n"
			+ "1.1,2020-02-02,release_issued\n1.2,2020-04-05,release_issued\n";

	static File create(File directory) throws Exception {
		TempGitRepository repo = new TempGitRepository(directory);
		// Each commit appends a comment with its message, so every commit changes Foo.java.
		StringBuilder content = new StringBuilder("package app;\npublic class Foo {\n}\n");
		for (String[] commit : COMMITS) {
			content.append("// ").append(commit[2]).append('\n');
			// The author and committer dates are both the same UTC time.
			String date = commit[1] + " +0000";
			if (commit[0].equals("Bob"))
				repo.write("src/app/BigFoo.java", "package app;\npublic class BigFoo {\n}\n");
			repo.write("src/app/Foo.java", content.toString()).commit(commit[0], commit[0].toLowerCase() + "@example.org", date, date,
					commit[2]);
		}
		return directory;
	}

	/** The full id of the n-th commit, 1 = oldest. */
	static String hash(File directory, int n) throws Exception {
		// rev-list --reverse lists the oldest commit first; n - 1 turns the 1-based n into an
		// index.
		return new TempGitRepository(directory).git(null, "rev-list", "--reverse", "HEAD").split("\n")[n - 1];
	}
}
