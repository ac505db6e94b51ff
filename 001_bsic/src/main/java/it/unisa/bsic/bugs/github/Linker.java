package it.unisa.bsic.bugs.github;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.issues.Issue;
import java.util.List;

public class Linker {

	public Linker() {
	}

	public List<Commit> linkBugToCommit(Issue issue, List<Commit> commits) {
		throw new UnsupportedOperationException("issue F");
	}
}
