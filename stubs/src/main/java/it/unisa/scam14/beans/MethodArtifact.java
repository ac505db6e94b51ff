package it.unisa.scam14.beans;

import java.util.List;

public class MethodArtifact {

	public String getName() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Boolean> getIsLongMethod() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getLoc() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getNop() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getCc() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getCbo() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Long> getAuthorTime() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Long> getCommitterTime() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<String> getCommitHash() {
		throw new UnsupportedOperationException("issue B");
	}
}
