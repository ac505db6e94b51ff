package it.unisa.bsic.bean.issues;

/**
 * A comment on an issue, known by its author's display name.
 */
public class Comment {

	private String author;
	private String body;

	/**
	 * JIRA comments with no author arrive here with an empty author string.
	 */
	public Comment(String author, String body) {
		this.author = author;
		this.body = body;
	}

	public String getAuthor() {
		return author;
	}

	public String getBody() {
		return body;
	}
}
