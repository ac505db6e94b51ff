package it.unisa.bsic.bugs.github;

public class IssueParser {

	public IssueParser() {
	}

	public String parse(String json) {
		throw new UnsupportedOperationException("issue F");
	}
}
