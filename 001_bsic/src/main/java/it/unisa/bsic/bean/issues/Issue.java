/*
 * Holds one tracker issue: its id, type, address and summary, fixed at construction, and the
 * changed files and comments that callers fill through the returned vectors. Equality and hash use
 * only bugId, so two issues with the same id but different summaries count as one.
 */
package it.unisa.bsic.bean.issues;

import java.util.Objects;
import java.util.Vector;

/**
 * An issue of a tracker; two issues are equal when they have the same id.
 */
public class Issue {

	private String bugId;
	private String type;
	private String link;
	private String summary;
	private Vector<String> changedFiles = new Vector<String>();
	private Vector<Comment> comments = new Vector<Comment>();

	public Issue(String bugId, String type, String link, String summary) {
		this.bugId = bugId;
		this.type = type;
		this.link = link;
		this.summary = summary;
	}

	public String getType() {
		return type;
	}

	public String getBugId() {
		return bugId;
	}

	public String getLink() {
		return link;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * Returns the live vector, not a copy, so adding to it changes the issue, as the JIRA reader
	 * does with patch paths.
	 */
	public Vector<String> getChangedFiles() {
		return changedFiles;
	}

	public Vector<Comment> getComments() {
		return comments;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Issue && Objects.equals(bugId, ((Issue) obj).bugId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(bugId);
	}
}
