/*
 * Runs IssuesExtraction.getBugsFromJiraApache against a local server that serves issues and
 * attachments from a folder. It checks paging, comment authors and the files named in patch
 * attachments. The static addressJira is pointed at that server for each test and put back
 * afterwards.
 */
package it.unisa.bsic.bugs.jira;

import static it.unisa.bsic.bugs.IssueTestFiles.write;
import static it.unisa.bsic.bugs.jira.LinkCommitsAndIssueDataTest.issue;
import static org.junit.Assert.assertEquals;

import it.unisa.bsic.bean.issues.Issue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.JiraServer;

/**
 * The JIRA client against the stand-in: the pages, the comments and the patch paths.
 */
public class IssuesExtractionTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	/**
	 * Saved when the instance is made, before serve changes the static address, so stop can
	 * restore it.
	 */
	private final String address = LinkCommitsAndIssueData.addressJira;
	private HttpServer server;

	private File serve(String issues) throws Exception {
		File jira = temp.newFolder();
		write(new File(jira, "issues.json"), issues);
		// Port 0 picks a free port; the server is kept so stop can shut it down.
		server = JiraServer.start(0, jira);
		LinkCommitsAndIssueData.addressJira = "http://127.0.0.1:" + server.getAddress().getPort();
		return jira;
	}

	/**
	 * Runs after every test, so the address is restored even when an assertion fails.
	 */
	@After
	public void stop() {
		server.stop(0);
		LinkCommitsAndIssueData.addressJira = address;
	}

	private static List<String> keys(Vector<Issue> issues) {
		List<String> keys = new ArrayList<String>();
		for (Issue issue : issues) {
			keys.add(issue.getBugId());
		}
		return keys;
	}

	@Test
	public void readsEveryPage() throws Exception {
		StringBuilder issues = new StringBuilder("[");
		List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 230; i++) {
			// Issues CODEC-1 to CODEC-230 must all come back, in this order.
			issues.append(i > 1 ? "," : "").append(issue("CODEC-" + i, "Bug", "Closed", "Fixed", "2012-01-01", ""));
			expected.add("CODEC-" + i);
		}
		serve(issues.append("]").toString());
		assertEquals(expected, keys(IssuesExtraction.getBugsFromJiraApache("CODEC", "Closed", "Fixed", "2011-12-02", "2012-09-11")));
	}

	@Test
	public void changedFilesComeFromThePatchesAndCommentsKeepTheirAuthors() throws Exception {
		// The last argument is spliced into the issue JSON, adding one comment and three
		// attachments.
		File jira = serve("[" + issue("CODEC-1", "Bug", "Closed", "Fixed", "2012-01-01",
				",\"comment\":{\"comments\":[{\"author\":{\"displayName\":\"Ann Smith\"},\"body\":\"Patch attached\"}]},"
						+ "\"attachment\":[{\"id\":\"1\",\"filename\":\"git.patch\"},{\"id\":\"2\",\"filename\":\"svn.DIFF\"},"
						+ "{\"id\":\"3\",\"filename\":\"notes.txt\"}]") + "]");
		// In this git patch, A.java and B.java come from its --- and +++ lines with the a/ and b/
		// prefixes cut.
		write(new File(jira, "attachment/1/git.patch"), "diff --git a/src/A.java b/src/A.java\n--- a/src/A.java\n+++ b/src/A.java\n"
				+ "@@ -1 +1 @@\n-x\n+y\n--- a/src/B.java\n+++ b/src/B.java\n");
		// In this svn diff with an upper-case extension, the tab and revision text are cut from
		// trunk/src/C.java. Its later src/A.java line adds no second entry.
		write(new File(jira, "attachment/2/svn.DIFF"), "Index: trunk/src/C.java\n===\n--- trunk/src/C.java\t(revision 10)\n"
				+ "+++ trunk/src/C.java\t(working copy)\n@@ -1 +1 @@\n+++ b/src/A.java\n");
		// Not a .patch or .diff file, so D.java must not appear.
		write(new File(jira, "attachment/3/notes.txt"), "+++ src/D.java\n");
		Issue issue = IssuesExtraction.getBugsFromJiraApache("CODEC", "Closed", "Fixed", "2011-12-02", "2012-09-11").get(0);
		assertEquals(List.of("src/A.java", "src/B.java", "trunk/src/C.java"), issue.getChangedFiles());
		assertEquals("Ann Smith", issue.getComments().get(0).getAuthor());
		// The link is the server address plus /browse/ and the issue key.
		assertEquals(List.of("CODEC-1", "Bug", LinkCommitsAndIssueData.addressJira + "/browse/CODEC-1", "CODEC-1 summary"),
				List.of(issue.getBugId(), issue.getType(), issue.getLink(), issue.getSummary()));
	}
}
