/*
 * Restores a project's saved repository model and builds a path to a per-project work directory.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Process;

import java.io.File;

public class Checkout {
	public static void main(String[] args) {
		String projectName = "ant";
		Process process = new Process();

		process.initGitRepositoryFromFile("/home/bjones/Desktop/BSIC/repository/"
				+ projectName + "/" + "gitRepository.data");
		
		// Constructing a File only names the path; nothing is created on disk.
		File tmpDir = new File("/home/bjones/Desktop/BSIC/repository/" + projectName
				+ "/" + projectName + "_work/");
	}
}
