/*
 * Runs the GitHub issue pipeline against a local HTTP server that serves JSON from a folder.
 * IssueExtraction fetches the issues, and IssueParser then IssueConverter turn them into Issue
 * beans typed by their labels. Linker then matches commits to an issue by its number.
 */
package it.unisa.bsic.bugs.github;

import static it.unisa.bsic.bugs.IssueTestFiles.write;
import static org.junit.Assert.assertEquals;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.issues.Issue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.GitHubServer;

/**
 * The GitHub side: reading every page, the issue file, and linking issues to commits.
 */
public class IssueExtractionTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void readsEveryPage() throws Exception {
		JSONArray issues = new JSONArray();
		for (int number = 250; number > 0; number--) {
			issues.put(new JSONObject().put("number", number));
		}
		File data = temp.newFolder();
		write(new File(data, "owner/project.json"), issues.toString());
		// Port 0 lets the system pick a free port. The API property points the client there, and
		// the finally block clears it and stops the server so neither outlasts the test.
		HttpServer server = GitHubServer.start(0, data);
		try {
			System.setProperty(IssueExtraction.API_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			JSONArray read = new JSONArray(new IssueExtraction().getJSONIssues("owner/project"));
			// All 250 issues must come back, in the served order, highest number first.
			assertEquals(250, read.length());
			for (int i = 0; i < 250; i++) {
				assertEquals(250 - i, read.getJSONObject(i).getInt("number"));
			}
		} finally {
			System.clearProperty(IssueExtraction.API_PROPERTY);
			server.stop(0);
		}
	}

	private static String issue(int number, String title, String... labels) {
		// Builds the fields the converter reads: number, title, html_url and the label names.
		JSONObject issue = new JSONObject().put("number", number).put("title", title).put("html_url", "u" + number);
		JSONArray names = new JSONArray();
		for (String label : labels) {
			names.put(new JSONObject().put("name", label));
		}
		return issue.put("labels", names).toString();
	}

	@Test
	public void typeComesFromTheLabels() {
		// Issue 1 carries question, Type: Bug and enhancement labels and is expected to be a Bug.
		// Improvement and feature labels map to Improvement and New Feature, and any other label
		// or none maps to Other.
		String text = new IssueParser().parse("[" + issue(1, "a", "question", "Type: Bug", "enhancement") + ","
				+ issue(2, "b", "enhancement") + "," + issue(3, "c", "Improvement") + "," + issue(4, "d", "feature request")
				+ "," + issue(5, "e", "question") + "," + issue(6, "f") + "]");
		List<String> types = new ArrayList<String>();
		for (Issue issue : new IssueConverter().convertInIssueBeans(text)) {
			types.add(issue.getBugId() + " " + issue.getType());
		}
		assertEquals(List.of("1 Bug", "2 Improvement", "3 Improvement", "4 New Feature", "5 Other", "6 Other"), types);
	}

	private static Commit commit(String hash, String subject, String body) {
		Commit commit = new Commit();
		commit.setCommitHash(hash);
		commit.setSubject(subject);
		commit.setBody(body);
		return commit;
	}

	@Test
	public void linksOnlyTheCommitsNamingTheNumber() {
		List<Commit> commits = List.of(commit("a", "Fix #12", ""), commit("b", "Fix #123.", ""),
				commit("c", "Crash on start", "Closes #1."), commit("d", "Issue 1", ""), commit("e", "(#1)", "#12"));
		// For issue 1 only "#1." and "(#1)" match, while "#12", "#123." and "Issue 1" do not. For
		// issue 12, "Fix #12" and e's body match, but "#123." does not. Results keep the commit
		// list order.
		assertEquals(List.of("c", "e"), hashes(new Linker().linkBugToCommit(new Issue("1", "Bug", "u1", "t"), commits)));
		assertEquals(List.of("a", "e"), hashes(new Linker().linkBugToCommit(new Issue("12", "Bug", "u12", "t"), commits)));
	}

	private static List<String> hashes(List<Commit> commits) {
		List<String> hashes = new ArrayList<String>();
		for (Commit commit : commits) {
			hashes.add(commit.getCommitHash());
		}
		return hashes;
	}
}
