package it.unisa.bsic.algorithm;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.versioning.GitRepository;

public class NewComer {

	public NewComer(GitRepository gitRepository) {
	}

	public boolean isNewComer(Author author, int commitIndex) {
		throw new UnsupportedOperationException("issue D");
	}
}
