package it.unisa.bsic.algorithm;

import it.unisa.bsic.TempGitRepository;

import java.io.File;

/**
 * A small git repository in a temporary folder for the smell tests: files written and committed
 * by one author, one day apart from 2020-09-13 on.
 */
class SmellRepository extends TempGitRepository {

	static final long FIRST_TIME = 1600000000L;

	private long time = FIRST_TIME;

	SmellRepository(File directory) {
		super(directory);
	}

	void commit(String message) {
		commit("Ann", "ann@example.org", at(time), at(time), message);
		time += 86400;
	}
}
