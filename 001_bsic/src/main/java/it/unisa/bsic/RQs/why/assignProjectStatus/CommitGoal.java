package it.unisa.bsic.RQs.why.assignProjectStatus;

import it.unisa.bsic.bean.Commit;

/***
 * Tags commits with their goal, read from the words of the subject and body
 */

public class CommitGoal {

	//COMMIT-GOAL tag contains
	// BUG-FIXING, if a word starts with fix, bug, defect, error, fault or crash
	// REFACTORING, else if a word starts with refactor, clean, rename, move, extract or restructure
	// NEW-FEATURE, else if a word starts with add, new, implement, introduce, support or feature
	// ENHANCEMENT, otherwise

	private static final String[] BUG_FIXING = {"fix", "bug", "defect", "error", "fault", "crash"};
	private static final String[] REFACTORING = {"refactor", "clean", "rename", "move", "extract", "restructure"};
	private static final String[] NEW_FEATURE = {"add", "new", "implement", "introduce", "support", "feature"};

	public static void tagCommit(Commit commit) {
		// Words are runs of letters, so "bug-fix", "Fixed" and "fixes" all hold a word starting
		// with fix; a missing subject or body reads as empty.
		String message = (commit.getSubject() == null ? "" : commit.getSubject()) + " "
				+ (commit.getBody() == null ? "" : commit.getBody());
		// Splitting on every non-letter run gives an empty first word when the message starts with
		// a separator; an empty word starts with no keyword, so it never matches. Matching is by
		// prefix, so "address" counts as add and "newer" as new.
		String[] words = message.toLowerCase().split("[^a-z]+");
		// The order of the tests sets precedence: a message holding both "fix" and "add" is
		// BUG-FIXING.
		if (startsWithAny(words, BUG_FIXING)) {
			commit.getTags().put("COMMIT-GOAL", "BUG-FIXING");
		}
		else if (startsWithAny(words, REFACTORING)) {
			commit.getTags().put("COMMIT-GOAL", "REFACTORING");
		}
		else if (startsWithAny(words, NEW_FEATURE)) {
			commit.getTags().put("COMMIT-GOAL", "NEW-FEATURE");
		}
		else {
			commit.getTags().put("COMMIT-GOAL", "ENHANCEMENT");
		}
	}

	/**
	 * True when any word starts with any keyword; an empty words array gives false.
	 */
	private static boolean startsWithAny(String[] words, String[] keywords) {
		for (String word : words) {
			for (String keyword : keywords) {
				if (word.startsWith(keyword))
					return true;
			}
		}
		return false;
	}
}
