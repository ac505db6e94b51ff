/*
 * Restores a project's saved repository model and runs the bad smell filtering step on that
 * project's bad smell directory.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Process;

public class FilterBadSmells {
	public static void main(String[] args) {
		String projectName = "ant";
		Process process = new Process();
		
		process.initGitRepositoryFromFile("/home/bjones/Desktop/BSIC/repository/"
				+ projectName + "/" + "gitRepository.data");
		
		process.filterBadSmells("/home/bjones/Desktop/BSIC/repository/" + projectName
				+ "/bad_smell");
	}
}
