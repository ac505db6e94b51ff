package it.unisa.bsic.bugs.github;

public class IssueExtraction {

	public IssueExtraction() {
	}

	public String getJSONIssues(String projectName) {
		throw new UnsupportedOperationException("issue F");
	}
}
