/*
 * Restores a project's saved repository model, initializes class artefacts and then method
 * artefacts from the bad smell directory, and saves the model back.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Process;

public class InitializeArtefacts {
	public static void main(String[] args) {
		String projectName = "ant";
		Process process = new Process();
		
		process.initGitRepositoryFromFile("/home/bjones/Desktop/BSIC/repository/"
				+ projectName + "/" + "gitRepository.data");
		
		System.out.println("Initializing Classes...");
		process.initClasses("/home/bjones/Desktop/BSIC/repository/" + projectName
				+ "/bad_smell");
		
		System.out.println("Initializing Methods...");
		process.initMethods("/home/bjones/Desktop/BSIC/repository/" + projectName
				+ "/bad_smell");
		
		// Writes to the same path the model was loaded from, so later runs that restore this file
		// get the model after initialization.
		process.saveGitRepository("/home/bjones/Desktop/BSIC/repository/" +
				projectName + "/" + "gitRepository.data");
	}
}
