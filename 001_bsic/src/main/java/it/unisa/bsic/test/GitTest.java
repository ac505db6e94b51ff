/*
 * Extracts the commit list directly from a local clone directory, with no saved model, and prints
 * how many commits it found.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.source.Git;

import java.io.File;
import java.util.List;

public class GitTest {
	public static void main(String[] args) {
		List<Commit> commits = Git.extractCommit(new File("/home/jdoe/testing/cassandra/"), true);
		System.out.println("Number of Commit: " + commits.size());
	}
}
