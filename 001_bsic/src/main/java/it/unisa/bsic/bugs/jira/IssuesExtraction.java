package it.unisa.bsic.bugs.jira;

import it.unisa.bsic.bean.issues.Comment;
import it.unisa.bsic.bean.issues.Issue;
import it.unisa.bsic.bugs.github.IssueExtraction;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads issues from the JIRA at LinkCommitsAndIssueData.addressJira through its REST search.
 */
public class IssuesExtraction {

	private static final int MAX_RESULTS = 100;

	/**
	 * The issues of the project with the given status and resolution created between the two
	 * dates (yyyy-MM-dd; JIRA reads a date as its start, so the end day itself is left out), every
	 * page of the search. Each issue has its comments and, as changed files, the paths on the
	 * "+++ " lines of its .patch and .diff attachments.
	 */
	public static Vector<Issue> getBugsFromJiraApache(String system, String status, String resolution, String startDate, String endDate) {
		// Trailing slashes are dropped so the REST and browse addresses have a single slash.
		String jira = LinkCommitsAndIssueData.addressJira.replaceAll("/+$", "");
		// Every value sits in double quotes inside the JQL. The whole query is URL-encoded below.
		String jql = "project = \"" + system + "\" AND status = \"" + status + "\" AND resolution = \"" + resolution
				+ "\" AND created >= \"" + startDate + "\" AND created <= \"" + endDate + "\"";
		Vector<Issue> issues = new Vector<Issue>();
		int startAt = 0;
		int total;
		do {
			// Only the four fields read by toIssue are requested, which keeps pages small.
			JSONObject page = new JSONObject(IssueExtraction.get("application/json", jira + "/rest/api/2/search?jql=" + URLEncoder.encode(jql, StandardCharsets.UTF_8)
					+ "&startAt=" + startAt + "&maxResults=" + MAX_RESULTS + "&fields=issuetype,summary,comment,attachment"));
			JSONArray found = page.getJSONArray("issues");
			for (int i = 0; i < found.length(); i++) {
				issues.add(toIssue(jira, found.getJSONObject(i)));
			}
			// The server may send fewer issues than asked for: go on from what came.
			startAt += found.length();
			// A page without total ends the loop after itself, since total then equals startAt.
			total = page.optInt("total", startAt);
			// An empty page stops the loop even when total is higher, so it cannot spin forever.
			if (found.length() == 0) {
				break;
			}
		} while (startAt < total);
		return issues;
	}

	private static Issue toIssue(String jira, JSONObject json) {
		String key = json.getString("key");
		JSONObject fields = json.getJSONObject("fields");
		// The key, e.g. PROJ-12, is both the bug id and the end of the browse address.
		Issue issue = new Issue(key, fields.getJSONObject("issuetype").getString("name"), jira + "/browse/" + key,
				fields.optString("summary"));
		JSONObject comment = fields.optJSONObject("comment");
		// A missing comment field or list leaves the issue without comments.
		JSONArray comments = comment == null ? new JSONArray() : comment.optJSONArray("comments", new JSONArray());
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			JSONObject author = c.optJSONObject("author");
			issue.getComments().add(new Comment(author == null ? "" : author.optString("displayName"), c.optString("body")));
		}
		JSONArray attachments = fields.optJSONArray("attachment", new JSONArray());
		for (int i = 0; i < attachments.length(); i++) {
			JSONObject attachment = attachments.getJSONObject(i);
			String name = attachment.optString("filename").toLowerCase();
			if (name.endsWith(".patch") || name.endsWith(".diff")) {
				// Each patch is downloaded from its content address. A path already listed from
				// another attachment is not added twice.
				for (String path : patchPaths(IssueExtraction.get("application/json", attachment.getString("content")))) {
					if (!issue.getChangedFiles().contains(path)) {
						issue.getChangedFiles().add(path);
					}
				}
			}
		}
		return issue;
	}

	/**
	 * The new-side paths of a patch: what follows "+++ " up to a tab (svn and diff add a date or
	 * revision there), without the "b/" that git puts before it.
	 */
	static Vector<String> patchPaths(String patch) {
		Vector<String> paths = new Vector<String>();
		for (String line : patch.split("\r?\n")) {
			if (line.startsWith("+++ ")) {
				// "+++ b/src/A.java" gives "src/A.java", and "+++ trunk/A.java\t(revision 12)"
				// gives "trunk/A.java".
				String path = line.substring(4).split("\t")[0].trim();
				paths.add(path.startsWith("b/") ? path.substring(2) : path);
			}
		}
		return paths;
	}
}
