package it.unisa.bsic.algorithm;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.statisticalAnalysis.BasicStatistics;
import it.unisa.bsic.versioning.GitRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sorts a commit's author into low, medium or high experience by comparing the number of that
 * author's earlier commits (on the whole repository or on one file) with the quartiles of the same
 * counts of every author who committed before.
 */
public class Experience {

	/**
	 * The levels are ordered low < medium < high; getExperience reads any value other than 0 or 1
	 * as "high".
	 */
	private static final int LOW_EXPERIENCE = 0;
	private static final int MEDIUM_EXPERIENCE = 1;
	private static final int HIGH_EXPERIENCE = 2;

	private GitRepository gitRepository;

	public Experience(GitRepository gitRepository) {
		this.gitRepository = gitRepository;
	}

	/**
	 * Counts only the earlier commits that changed the file (paths compared ignoring case, as
	 * Ownership does); with no earlier change of the file the experience is low.
	 */
	public int calculateExperience(String file, Author author, Commit commit) {
		// The file is compared to each change path with equalsIgnoreCase, so "Foo.java" and
		// "foo.java" count as the same file.
		return this.classify(this.countCommitsBefore(commit, file), author);
	}

	public int calculateExperienceBasedOnNumberOfCommit(Author author, Commit commit) {
		return this.classify(this.countCommitsBefore(commit, null), author);
	}

	/**
	 * Commits before the given one in the repository's list (oldest first), per author; a null file
	 * counts every commit. Stops at the commit with the same hash.
	 */
	private Map<Author, Integer> countCommitsBefore(Commit commit, String file) {
		Map<Author, Integer> commitsPerAuthor = new HashMap<Author, Integer>();
		for (Commit previous : this.gitRepository.getCommits()) {
			// Commits are matched by hash, not by identity. A commit whose hash is not in the list
			// counts every commit of the repository as earlier.
			if (previous.getCommitHash().equals(commit.getCommitHash()))
				break;
			if (file == null || this.changes(previous, file)) {
				// Only authors with at least one counted commit get a key, so the quartiles below
				// are taken over counts of one or more.
				Integer count = commitsPerAuthor.get(previous.getAuthor());
				commitsPerAuthor.put(previous.getAuthor(), count == null ? 1 : count + 1);
			}
		}
		return commitsPerAuthor;
	}

	private boolean changes(Commit commit, String file) {
		for (Change change : commit.getChanges()) {
			if (change.getFile().getPath().equalsIgnoreCase(file))
				return true;
		}
		return false;
	}

	/**
	 * The author's count is compared with the quartiles of all counts in the map, the author's own
	 * included.
	 */
	private int classify(Map<Author, Integer> commitsPerAuthor, Author author) {
		Integer count = commitsPerAuthor.get(author);
		// No earlier commit is low; every other count is at least one, so this also covers the
		// case where nobody committed before.
		if (count == null)
			return LOW_EXPERIENCE;
		// Low is tested first, so when the first and third quartiles both equal the author's count
		// the result is low, not high.
		double quartiles[] = BasicStatistics.Quartiles(this.toDoubles(commitsPerAuthor));
		// At or below the first quartile counts as low and at or above the third as high.
		if (count <= quartiles[0])
			return LOW_EXPERIENCE;
		else if (count >= quartiles[2])
			return HIGH_EXPERIENCE;
		else
			return MEDIUM_EXPERIENCE;
	}

	private ArrayList<Double> toDoubles(Map<Author, Integer> commitsPerAuthor) {
		ArrayList<Double> values = new ArrayList<Double>();
		for (Integer value : commitsPerAuthor.values())
			values.add(Double.valueOf(value));
		return values;
	}

	public String getExperience(int experience) {
		if (experience == LOW_EXPERIENCE)
			return "low";
		else if (experience == MEDIUM_EXPERIENCE)
			return "medium";
		else
			return "high";
	}
}
