/*
 * Runs the in-memory pipeline for one bad smell type: restore the repository model, load snapshots
 * from the bad smell directory, then filter, add info, initialize artefacts, analyze trends and
 * timing, and export time and trend results.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.MemoryProcess;

public class MemoryProcessTest {
	public static void main(String [] args) {
		String projectName = "apache-cassandra";
		String initialPath = "/home/asmith/Desktop/BSIC/repository/";
		String badSmellType = "blob";
		
		MemoryProcess process = new MemoryProcess();
		
		process.initGitRepositoryFromFile(initialPath + projectName + "/gitRepository.data");
		
		process.initializeSnapshots(initialPath + projectName
				+ "/bad_smell", badSmellType);
		
		process.filterBadSmells(badSmellType);
		
		process.addInfo(badSmellType);
		
		process.initArtefacts(badSmellType);
		
		process.analyzeTrend(badSmellType);
		
		process.analyzeTime(badSmellType);
		
		process.exportTimeStorage(initialPath + projectName + "/time", badSmellType);
		process.exportTrendsStorage(initialPath + projectName + "/trend", badSmellType);
	}
}
