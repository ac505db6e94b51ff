/*
 * Restores the saved repository model, analyzes bad smells with the bad smell directory as both
 * input and output, then runs trend analysis from there into the trend directory.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Process;

public class AnalyzeBadSmells {
	public static void main(String[] args) {
		String projectName = "tomcat";
		Process process = new Process();
		
		process.initGitRepositoryFromFile("/home/asmith/Desktop/BSIC/repository/"
				+ projectName + "/" + "gitRepository.data");
		
		process.analyzeBadSmells(
				"/home/asmith/Desktop/BSIC/repository/" + projectName
				+ "/bad_smell",
				"/home/asmith/Desktop/BSIC/repository/" + projectName
				+ "/bad_smell");
		
		// Placed after the in-place analysis, so it reads the bad smell directory once that step
		// has run.
		process.analyzeBadSmellTrends(
				"/home/asmith/Desktop/BSIC/repository/" + projectName
				+ "/bad_smell",
				"/home/asmith/Desktop/BSIC/repository/" + projectName
				+ "/trend");
	}
}
