package it.unisa.bsic.algorithm;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.GitRepository;

/**
 * An author is a newcomer at a commit when their first commit in the repository came less than a
 * month before it, that commit included.
 */
public class NewComer {

	/**
	 * The comparison below is strict, so a gap of exactly 2629743 seconds is no longer a newcomer.
	 */
	private final static long SECONDS_IN_MONTH = 2629743; //about 30.44 days, as in Workload

	private GitRepository gitRepository;

	public NewComer(GitRepository gitRepository) {
		this.gitRepository = gitRepository;
	}

	/**
	 * Looks for the author's first commit among commits 0 to commitIndex of the list (oldest
	 * first) and compares author times; an index of -1 (a commit not in the list) finds none and
	 * gives false.
	 */
	public boolean isNewComer(Author author, int commitIndex) {
		// commitIndex must be below the list size. When the author's first commit is commitIndex
		// itself, the gap is 0 and the result is true.
		for (int i = 0; i <= commitIndex; i++) {
			Commit first = this.gitRepository.getCommits().get(i);
			if (first.getAuthor().equals(author)) {
				long commitTime = this.gitRepository.getCommits().get(commitIndex).getAuthorTime();
				// Author times are compared. If the first commit's author time is later than the
				// given commit's, the gap is negative and still counts as a newcomer.
				return commitTime - first.getAuthorTime() < SECONDS_IN_MONTH;
			}
		}
		return false;
	}
}
