package it.unisa.bsic.bugs.github;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the JSON issues of GitHub into the text of the issue file: a header, then one
 * semicolon-separated line per issue (pull requests left out): number, type, title, address.
 */
public class IssueParser {

	public static final String HEADER = "number;type;title;address";

	public IssueParser() {
	}

	public String parse(String json) {
		StringBuilder text = new StringBuilder(HEADER).append('\n');
		JSONArray issues = new JSONArray(json);
		for (int i = 0; i < issues.length(); i++) {
			JSONObject issue = issues.getJSONObject(i);
			// The issues endpoint also lists pull requests; only those carry this key.
			if (issue.has("pull_request")) {
				continue;
			}
			// Semicolons and line breaks would split the row. "Crash; on\r\nlogin" becomes "Crash
			// on login".
			String title = issue.optString("title").replaceAll("\\s*[;\r\n]+\\s*", " ").trim();
			text.append(issue.get("number")).append(';').append(type(issue.optJSONArray("labels"))).append(';')
					.append(title).append(';').append(issue.optString("html_url")).append('\n');
		}
		return text.toString();
	}

	/**
	 * The type named by the labels, with the names LinkCommitsAndIssueData uses: a bug label
	 * first, then an enhancement or improvement label, then a feature label, else Other.
	 */
	static String type(JSONArray labels) {
		// Names are joined with newlines, so two labels cannot join into a match, e.g. "feat" then
		// "ure".
		String labelNames = "";
		for (int i = 0; labels != null && i < labels.length(); i++) {
			labelNames += labels.getJSONObject(i).optString("name").toLowerCase() + "\n";
		}
		// Substring match on lowercased names: "critical bug" counts. Bug wins over the others,
		// and no labels gives Other.
		if (labelNames.contains("bug")) {
			return "Bug";
		}
		if (labelNames.contains("enhancement") || labelNames.contains("improvement")) {
			return "Improvement";
		}
		if (labelNames.contains("feature")) {
			return "New Feature";
		}
		return "Other";
	}
}
