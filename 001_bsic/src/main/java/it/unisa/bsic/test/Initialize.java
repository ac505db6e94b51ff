/*
 * Builds the repository model from a project's working clone directory and saves it as the data
 * file that the other runners restore from.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Process;

public class Initialize {
	public static void main(String [] args) {
		String projectName = "jmeter";
		Process process = new Process();
		
		process.initGitRepository("/home/asmith/Desktop/BSIC/repository/" +
				projectName + "/" + projectName + "/");
		
		process.saveGitRepository("/home/asmith/Desktop/BSIC/repository/" +
				projectName + "/" + "gitRepository.data");
	}
}
