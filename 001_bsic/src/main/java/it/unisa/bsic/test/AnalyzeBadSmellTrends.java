/*
 * Restores a project's saved repository model, then runs bad smell trend analysis with the same
 * bad smell directory passed as both input and output location.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Process;

public class AnalyzeBadSmellTrends {
	public static void main(String[] args) {
		String projectName = "ant";
		Process process = new Process();
		
		process.initGitRepositoryFromFile("/home/bjones/Desktop/BSIC/repository/"
				+ projectName + "/" + "gitRepository.data");
		
		process.analyzeBadSmellTrends(
				"/home/bjones/Desktop/BSIC/repository/" + projectName
				+ "/bad_smell",
				"/home/bjones/Desktop/BSIC/repository/" + projectName
				+ "/bad_smell");
	}
}
