package it.unisa.bsic.bugs.github;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.issues.Issue;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Links a GitHub issue to the commits that name it.
 */
public class Linker {

	public Linker() {
	}

	/**
	 * The commits, in the given order, whose subject or body holds #number not followed by
	 * another digit (#12 does not name issue 1).
	 */
	public List<Commit> linkBugToCommit(Issue issue, List<Commit> commits) {
		// Pattern.quote makes the id match literally. "#20" does not name issue 2, but "#2a" does.
		Pattern reference = Pattern.compile("#" + Pattern.quote(issue.getBugId()) + "(?!\\d)");
		List<Commit> linked = new ArrayList<Commit>();
		for (Commit commit : commits) {
			// A newline separates subject and body, so digits cannot run across them.
			if (reference.matcher(commit.getSubject() + "\n" + commit.getBody()).find()) {
				linked.add(commit);
			}
		}
		return linked;
	}
}
