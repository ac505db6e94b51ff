/*
 * Holds one commit's hash, author, committer, times, message and changed files in mutable fields,
 * and is Serializable so it can be stored with the repository object that Process reads back.
 * Other code reads and fills it: Experience matches commits by hash, NewComer subtracts author
 * times, Process applies the changes to a working copy, and CommitGoal writes a tag.
 */
package it.unisa.bsic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One commit of a repository; times are epoch seconds.
 */
public class Commit implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Experience stops its scan of earlier commits at the first one with this same hash.
	 */
	private String commitHash;
	private Author author;
	private Committer committer;
	private long authorTime;
	private long committerTime;
	/**
	 * Subject and body may stay null; CommitGoal reads a null one as empty.
	 */
	private String subject;
	private String body;
	private List<Change> changes = new ArrayList<Change>();
	/**
	 * getTags hands out this same map, so a tag put by CommitGoal stays on the commit and replaces
	 * an earlier COMMIT-GOAL.
	 */
	private Map<String, String> tags = new HashMap<String, String>();

	public Commit() {
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public Committer getCommitter() {
		return committer;
	}

	public void setCommitter(Committer committer) {
		this.committer = committer;
	}

	public long getAuthorTime() {
		return authorTime;
	}

	public void setAuthorTime(long authorTime) {
		this.authorTime = authorTime;
	}

	public long getCommitterTime() {
		return committerTime;
	}

	public void setCommitterTime(long committerTime) {
		this.committerTime = committerTime;
	}

	public String getCommitHash() {
		return commitHash;
	}

	public void setCommitHash(String commitHash) {
		this.commitHash = commitHash;
	}

	public List<Change> getChanges() {
		return changes;
	}

	public void setChanges(List<Change> changes) {
		this.changes = changes;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Map<String, String> getTags() {
		return tags;
	}

	public void setTags(Map<String, String> tags) {
		this.tags = tags;
	}
}
