package it.unisa.bsic.bugs.github;

import it.unisa.bsic.bean.issues.Issue;
import java.util.Vector;

public class IssueConverter {

	public IssueConverter() {
	}

	public Vector<Issue> convertInIssueBeans(String fileFormat) {
		throw new UnsupportedOperationException("issue F");
	}
}
