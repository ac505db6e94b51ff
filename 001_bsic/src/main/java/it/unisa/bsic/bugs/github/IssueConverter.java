package it.unisa.bsic.bugs.github;

import it.unisa.bsic.bean.issues.Issue;
import java.util.Vector;

/**
 * Reads the issue file written from IssueParser.parse back into Issue beans.
 */
public class IssueConverter {

	public IssueConverter() {
	}

	public Vector<Issue> convertInIssueBeans(String fileFormat) {
		Vector<Issue> issues = new Vector<Issue>();
		// Accepts both LF and CRLF line endings.
		String[] lines = fileFormat.split("\r?\n");
		// The first line is the header.
		for (int i = 1; i < lines.length; i++) {
			// The -1 limit keeps trailing empty fields, so a line with an empty address still has
			// four fields.
			String[] fields = lines[i].split(";", -1);
			if (fields.length >= 4) {
				// The file's order is number;type;title;address, so fields[3] becomes the link and
				// fields[2] the summary.
				issues.add(new Issue(fields[0], fields[1], fields[3], fields[2]));
			}
		}
		return issues;
	}
}
