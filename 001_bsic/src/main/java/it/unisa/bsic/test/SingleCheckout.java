/*
 * Sends standard output and error to log files, builds a repository model from a local clone, then
 * checks out the first commit and the commit at position 332 into one shared work directory.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Process;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.GitRepository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;

public class SingleCheckout {
	public static void main(String[] args) {
		try {
			System.setOut(new PrintStream(new FileOutputStream("/home/jdoe/git_log")));
			System.setErr(new PrintStream(new FileOutputStream("/home/jdoe/git_log_err")));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		Process process = new Process();
		
		process.initGitRepository("/home/jdoe/mygrit/");
		
		GitRepository repository = process.getGitRepository();
		
		List<Commit> commits = repository.getCommits();
		
		File workDirectory = new File("/home/jdoe/work");
		
		repository.getSnapshot(commits.get(0), workDirectory);
		
		// Throws IndexOutOfBoundsException when the repository has fewer than 333 commits.
		repository.getSnapshot(commits.get(332), workDirectory);
	}
}
