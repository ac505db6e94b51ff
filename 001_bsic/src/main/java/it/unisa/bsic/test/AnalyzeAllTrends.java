/*
 * Restores a project's saved repository model, then runs trend analysis that reads from the bad
 * smell directory and writes into a separate trend directory.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Process;

public class AnalyzeAllTrends {
	public static void main(String[] args) {
		String projectName = "ant";
		Process process = new Process();
		
		process.initGitRepositoryFromFile("/home/bjones/Desktop/BSIC/repository/"
				+ projectName + "/" + "gitRepository.data");
		
		process.analyzeTrend(
				"/home/bjones/Desktop/BSIC/repository/" + projectName
				+ "/bad_smell",
				"/home/bjones/Desktop/BSIC/repository/" + projectName
				+ "/trend");
	}
}
