package it.unisa.bsic.bean;

/**
 * A file as it was changed by one commit.
 */
public class CommitFile {

	/**
	 * A path as text; unlike Commit, this class is not Serializable and cannot be saved with one.
	 */
	private String file;
	private Commit commit;

	public CommitFile() {
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public Commit getCommit() {
		return commit;
	}

	public void setCommit(Commit commit) {
		this.commit = commit;
	}
}
