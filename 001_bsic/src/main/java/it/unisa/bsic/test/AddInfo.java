/*
 * Loads a previously saved repository model from its data file, then runs the add-info step over
 * that project's bad smell directory.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Process;

public class AddInfo {
	public static void main(String[] args) {
		String projectName = "tomcat";
		Process process = new Process();
		
		process.initGitRepositoryFromFile("/home/asmith/Desktop/BSIC/repository/"
				+ projectName + "/" + "gitRepository.data");
		
		process.addInfo("/home/asmith/Desktop/BSIC/repository/" + projectName + "/bad_smell");
	}
}
