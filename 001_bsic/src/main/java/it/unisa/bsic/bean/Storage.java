/*
 * Wraps the lines of one stored table with its smell type and commit count as plain fields, and is
 * Serializable so StoragePool can save it within one object.
 */
package it.unisa.bsic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The lines of one snapshot, trend or time table of a smell type.
 */
public class Storage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, so setContent must come before getContentLine or setContentLine; an index
	 * outside the list throws as List.get and List.set do.
	 */
	private List<String> content;
	private String type;
	private int numCommit;

	public Storage() {
	}

	public List<String> getContent() {
		return content;
	}

	public void setContent(List<String> content) {
		this.content = content;
	}

	public String getContentLine(int index) {
		return content.get(index);
	}

	public void setContentLine(int index, String line) {
		content.set(index, line);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNumCommit() {
		return numCommit;
	}

	public void setNumCommit(int numCommit) {
		this.numCommit = numCommit;
	}
}
