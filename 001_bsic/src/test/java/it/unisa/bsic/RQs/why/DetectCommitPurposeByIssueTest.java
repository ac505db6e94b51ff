/*
 * Runs DetectCommitPurposeByIssue end to end. It builds a three-commit repository in a temporary
 * folder, serves a JSON issue list from a local HTTP server, and points IssueExtraction at that
 * server through the API system property. The job reads and writes files at fixed paths in one
 * folder, so the test skips itself if any of them already exists, creates the missing folders, and
 * removes everything it made in finally.
 */
package it.unisa.bsic.RQs.why;

import static it.unisa.bsic.bugs.IssueTestFiles.commit;
import static it.unisa.bsic.bugs.IssueTestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import it.unisa.bsic.algorithm.Process;
import it.unisa.bsic.bugs.github.IssueExtraction;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.GitHubServer;

public class DetectCommitPurposeByIssueTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The job at its fixed paths, made for the test and removed after it, against the GitHub
	 * stand-in: one row per issue, pull requests left out, the first linked commit or none.
	 */
	@Test
	public void writesOneRowPerIssueWithTheLinkedCommit() throws Exception {
		File desktop = new File("/Users/jdoe/Desktop");
		File data = new File(desktop, "fb-android-gitRepository.data");
		File issues = new File(desktop, "fileFormat-why.csv");
		File rows = new File(desktop, "RQ3-why.csv");
		// Skipping rather than failing keeps the test from overwriting or deleting files it did
		// not create.
		assumeFalse(data.exists() || issues.exists() || rows.exists());
		List<File> made = new ArrayList<File>();
		// Records each missing folder, deepest first, so that finally deletes them child before
		// parent once the files are gone; an undeleted child would leave its parent non-empty.
		for (File folder = desktop; !folder.exists(); folder = folder.getParentFile()) {
			made.add(folder);
		}
		assumeTrue(desktop.mkdirs() || desktop.isDirectory());

		File repository = temp.newFolder("fb-android");
		commit(repository, "Ann", "A.java", "a", "Initial import");
		// The second and third commits both name #2, and only the earlier one is expected in the
		// row.
		commit(repository, "Ann", "B.java", "b", "Fix crash on login\n\nCloses #2");
		commit(repository, "Ann", "B.java", "c", "Fix it again, #2");
		File github = temp.newFolder("github");
		// Issue 1 carries pull_request and must be left out. Issue 2's title holds a semicolon and
		// CR LF, which IssueParser folds into one space each, giving "Crash on login".
		write(new File(github, "fb-android.json"), "[{\"number\":3,\"title\":\"Ask\",\"html_url\":\"u3\",\"labels\":[]},"
				+ "{\"number\":2,\"title\":\"Crash; on\\r\\nlogin\",\"html_url\":\"u2\",\"labels\":[{\"name\":\"bug\"}]},"
				+ "{\"number\":1,\"title\":\"PR\",\"html_url\":\"u1\",\"labels\":[],\"pull_request\":{}}]");
		HttpServer server = GitHubServer.start(0, github);
		// Kept so that finally can restore the earlier value and later code keeps its API address.
		String previous = System.getProperty(IssueExtraction.API_PROPERTY);
		try {
			// Port 0 lets the system pick a free port, so the address is built from the port the
			// server actually got.
			System.setProperty(IssueExtraction.API_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
			Process process = new Process();
			process.initGitRepository(repository.getPath());
			process.saveGitRepository(data.getPath());
			// Index 1 is the second commit, because extractCommit lists commits oldest first.
			String firstFix = process.getGitRepository().getCommits().get(1).getCommitHash();

			DetectCommitPurposeByIssue.main(new String[0]);

			// Rows keep the order the API returned, 3 before 2. Issue 3 has no labels, so its type
			// is Other.
			assertEquals("number;type;title;address\n3;Other;Ask;u3\n2;Bug;Crash on login;u2\n",
					new String(Files.readAllBytes(issues.toPath())));
			assertEquals("issueID;commitID;type\n3;none;none\n2;" + firstFix + ";Bug\n",
					new String(Files.readAllBytes(rows.toPath())));
		} finally {
			server.stop(0);
			if (previous == null) {
				System.clearProperty(IssueExtraction.API_PROPERTY);
			} else {
				System.setProperty(IssueExtraction.API_PROPERTY, previous);
			}
			data.delete();
			issues.delete();
			rows.delete();
			for (File folder : made) {
				folder.delete();
			}
		}
	}
}
