package it.unisa.scam14.beans;

import java.util.List;

public class ClassArtifact {

	public String getName() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Boolean> getIsGodClass() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getLoc() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Double> getLcom() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getWmc() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getRfc() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getCbo() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getNom() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getNoa() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getNopa() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getDit() {
		throw new UnsupportedOperationException("issue B");
	}

	public List<Integer> getNoc() {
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
