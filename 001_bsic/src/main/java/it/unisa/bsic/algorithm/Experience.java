package it.unisa.bsic.algorithm;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.GitRepository;

public class Experience {

	public Experience(GitRepository gitRepository) {
	}

	public int calculateExperience(String file, Author author, Commit commit) {
		throw new UnsupportedOperationException("issue D");
	}

	public int calculateExperienceBasedOnNumberOfCommit(Author author, Commit commit) {
		throw new UnsupportedOperationException("issue D");
	}

	public String getExperience(int experience) {
		throw new UnsupportedOperationException("issue D");
	}
}
