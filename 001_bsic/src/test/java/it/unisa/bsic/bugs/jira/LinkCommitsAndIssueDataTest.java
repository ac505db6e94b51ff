/*
 * Runs the JIRA-linking job end to end against a local HTTP server that serves issues from a
 * temporary folder, then checks the CSV the job writes. The test builds a git repository, writes
 * issues.json and one patch attachment, points the job's static address and folder settings at
 * them, calls main, and compares the output rows with commit ids read back from git log. Those
 * settings are static and shared, so they are saved first and restored in finally, where the
 * server is also stopped.
 */
package it.unisa.bsic.bugs.jira;

import static it.unisa.bsic.bugs.IssueTestFiles.commit;
import static it.unisa.bsic.bugs.IssueTestFiles.write;
import static org.junit.Assert.assertEquals;

import it.unisa.bsic.TempGitRepository;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.JiraServer;

public class LinkCommitsAndIssueDataTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * JIRA issue in the shape of the search answer, as the stand-in reads it.
	 */
	static String issue(String key, String type, String status, String resolution, String created, String more) {
		// Builds one issue by plain concatenation with no escaping, so no argument may hold a
		// quote. The created date gets a fixed time suffix, the summary is the key plus "
		// summary", and more is spliced in just before the braces that close fields and the issue,
		// so it must begin with a comma.
		return "{\"key\":\"" + key + "\",\"fields\":{\"issuetype\":{\"name\":\"" + type + "\"},\"status\":{\"name\":\"" + status
				+ "\"},\"resolution\":{\"name\":\"" + resolution + "\"},\"created\":\"" + created + "T10:00:00.000+0000\",\"summary\":\""
				+ key + " summary\"" + more + "}}";
	}

	/**
	 * The job with its settings on temporary folders and the JIRA stand-in: bugs, improvements
	 * and new features linked by id in the message, by the patch's files and by comment authors;
	 * other types left out.
	 */
	@Test
	public void linksIssuesByIdFilesAndCommentAuthors() throws Exception {
		// The folder name is the project name the job works on; repositoriesFolder is later set to
		// this folder's parent.
		File repository = new File(temp.newFolder("repositories"), "CODEC");
		commit(repository, "Ann", "src/Hex.java", "a", "Initial import");
		// The second commit names CODEC-1 in its message, so the bug is expected to link to it by
		// id.
		commit(repository, "Ann", "src/Hex.java", "b", "CODEC-1: fix odd input");
		// The third commit names no issue and touches only src/Base64.java, the one file the
		// CODEC-2 patch changes.
		commit(repository, "Ann", "src/Base64.java", "c", "Faster encoder");
		// The fourth commit's author equals the display name of the only commenter on CODEC-3.
		commit(repository, "Bob Builder", "src/Soundex.java", "d", "Soundex");
		File jira = temp.newFolder("jira");
		write(new File(jira, "attachment/7/CODEC-2.patch"), "--- a/src/Base64.java\n+++ b/src/Base64.java\n@@ -0,0 +1 @@\n+c\n");
		// CODEC-4 is a Task, a type the job leaves out, so it must not appear in the output.
		write(new File(jira, "issues.json"), "[" + issue("CODEC-1", "Bug", "Closed", "Fixed", "2012-01-10", "") + ","
				+ issue("CODEC-2", "Improvement", "Resolved", "Fixed", "2012-03-01",
						",\"attachment\":[{\"id\":\"7\",\"filename\":\"CODEC-2.patch\"}]") + ","
				+ issue("CODEC-3", "New Feature", "Closed", "Fixed", "2012-05-05",
						",\"comment\":{\"comments\":[{\"author\":{\"displayName\":\"Bob Builder\"}}]}") + ","
				+ issue("CODEC-4", "Task", "Closed", "Fixed", "2012-05-05", "") + "]");
		// Port 0 lets the system pick a free port, which is read back from the server address
		// below.
		HttpServer server = JiraServer.start(0, jira);
		String[] settings = { LinkCommitsAndIssueData.addressJira, LinkCommitsAndIssueData.repositoriesFolder,
				LinkCommitsAndIssueData.resultsFolder };
		try {
			// The address ends with a slash because each expected link is this address followed by
			// browse/ and the key.
			LinkCommitsAndIssueData.addressJira = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			LinkCommitsAndIssueData.repositoriesFolder = repository.getParent() + "/";
			LinkCommitsAndIssueData.resultsFolder = temp.newFolder("results").getPath() + "/";

			LinkCommitsAndIssueData.main(new String[0]);

			String jiraAddress = LinkCommitsAndIssueData.addressJira;
			// With --reverse, index 0 is the oldest commit, so indexes 1, 2 and 3 are the id,
			// patch and commenter commits.
			List<String> hashes = List.of(new TempGitRepository(repository).git(null, "log", "--reverse", "--format=%H").split("\n"));
			// Rows follow the header in the order bugs, new features, improvements, not in
			// issue-key order.
			assertEquals(List.of("IssueType;IssueId;Link;Title;CommitId",
					"BUG_FIX;CODEC-1;" + jiraAddress + "browse/CODEC-1;CODEC-1 summary;" + hashes.get(1),
					"NEW_FEATURE;CODEC-3;" + jiraAddress + "browse/CODEC-3;CODEC-3 summary;" + hashes.get(3),
					"IMPROVEMENT;CODEC-2;" + jiraAddress + "browse/CODEC-2;CODEC-2 summary;" + hashes.get(2)),
					Files.readAllLines(new File(LinkCommitsAndIssueData.resultsFolder, "CODEC_1.7_linkChangesIssues.csv").toPath()));
		} finally {
			server.stop(0);
			LinkCommitsAndIssueData.addressJira = settings[0];
			LinkCommitsAndIssueData.repositoriesFolder = settings[1];
			LinkCommitsAndIssueData.resultsFolder = settings[2];
		}
	}
}
