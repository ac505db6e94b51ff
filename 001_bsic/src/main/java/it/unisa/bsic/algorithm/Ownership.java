/*
 * Counts, for each author, the commits up to and including a given index that change a file. An
 * author holding at least 75% of those commits is named its owner.
 */
package it.unisa.bsic.algorithm;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.GitRepository;

import java.util.HashMap;
import java.util.Map;

public class Ownership {

	private static final int OWNER_PERCENTAGE = 75;

	private GitRepository gitRepository;

	public Ownership(GitRepository gitRepository) {
		this.gitRepository = gitRepository;
	}

	/**
	 * Returns false when no author reaches the threshold; otherwise the owner is compared with
	 * Author.equals.
	 */
	public boolean isFileOwner(Author author, String fileToCalculate, int lastCommitIndex) {
		Author owner = calculateOwnership(fileToCalculate, lastCommitIndex);
		if (owner != null) {
			if (owner.equals(author)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	public Author calculateOwnership(String fileToCalculate, int lastCommitIndex) {
		HashMap<Author, Integer> authorsOnFile = getAuthorsOnFile(fileToCalculate, lastCommitIndex);
		return findOwner(authorsOnFile);
	}

	/**
	 * Paths are compared case-insensitively. A commit listing the same path twice counts twice.
	 * lastCommitIndex must be a valid position in the commit list.
	 */
	public HashMap<Author, Integer> getAuthorsOnFile(String file, int lastCommitIndex) {
		HashMap<Author, Integer> authorsOnFile = new HashMap<Author, Integer>();
		for (int i = 0; i <= lastCommitIndex; i++) {
			Commit commit = gitRepository.getCommits().get(i);
			for (Change change : commit.getChanges()) {
				String path = change.getFile().getPath();

				if (path.equalsIgnoreCase(file)) {
					if(authorsOnFile.containsKey(commit.getAuthor())){
						int previousNumOfCommit = authorsOnFile.get(commit.getAuthor());
						authorsOnFile.put(commit.getAuthor(), previousNumOfCommit+1);
					} else {
						authorsOnFile.put(commit.getAuthor(), 1);
					}
				}
			}
		}
		return authorsOnFile;
	}

	public Author findOwner(HashMap<Author, Integer> authors) {
		int numOfTotalCommit = 0;
		for (Integer count : authors.values()) {
			numOfTotalCommit += count;
		}

		// This is the integer ceiling of 75%: for 5 commits, (375+99)/100 = 4. Because the share
		// is over half, at most one author can reach it. An empty map returns null.
		int valueOfPercentage = (numOfTotalCommit * OWNER_PERCENTAGE + 99) / 100;
		Author owner = null;

		for (Map.Entry<Author, Integer> entry : authors.entrySet()) {
			if (entry.getValue() >= valueOfPercentage) {
				owner = entry.getKey();
			}
		}
		return owner;
	}
}
