package it.unisa.bsic.bean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One file touched by a commit: its repository-relative path, the kind of change and, when
 * Git.generateChanges filled them, the added, removed and modified line numbers.
 */
public class Change implements Serializable {

	/**
	 * Change is saved inside serialized repositories; changing this value makes saved ones fail to
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Types are compared by equals, not identity, so these exact strings must be used.
	 */
	public static final String ADDED = "ADDED";
	public static final String MODIFIED = "MODIFIED";
	public static final String DELETED = "DELETED";
	public static final String RENAMED = "RENAMED";

	private File file;
	private String type;
	/**
	 * Kept as text relative to the repository root, like the path of file.
	 */
	private String oldPath;
	/**
	 * The line lists start empty and stay so unless filled in, so an empty list may also mean "not
	 * computed".
	 */
	private List<Integer> addedlines = new ArrayList<Integer>();
	private List<Integer> removedlines = new ArrayList<Integer>();
	private List<Integer> modifiedlines = new ArrayList<Integer>();

	public Change(File file, String type, String oldPath) {
		this.file = file;
		this.type = type;
		this.oldPath = oldPath;
	}

	public File getFile() {
		return file;
	}

	public String getType() {
		return type;
	}

	/**
	 * The path before a rename; null for any other kind of change.
	 */
	public String getOldPath() {
		return oldPath;
	}

	/**
	 * The line getters return the live lists; adding to them changes this Change.
	 */
	public List<Integer> getAddedlines() {
		return addedlines;
	}

	public List<Integer> getRemovedlines() {
		return removedlines;
	}

	public List<Integer> getModifiedlines() {
		return modifiedlines;
	}
}
