/*
 * Loads a saved repository into memory and prints a workload level for each commit, mapping 0 to
 * low, 1 to medium and any other value to high.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.MemoryProcess;
import it.unisa.bsic.algorithm.Workload;
import it.unisa.bsic.bean.Commit;

public class WorkloadTest {
	public static void main(String [] args) {
		MemoryProcess process = new MemoryProcess();
		process.initGitRepositoryFromFile("/home/jdoe/out/gitRepository.data");
		Workload workload = new Workload(process.getGitRepository());
		
		int index = 0;
		for(Commit c : process.getGitRepository().getCommits()) {
			int result = workload.calculateWorkload(c);
			
			if(result == 0)
				System.out.println(index + " " + "LOW");
			else if(result == 1)
				System.out.println(index + " " + "MEDIUM");
			else
				System.out.println(index + " " + "HIGH");
			
			// Counts commits from zero, so each printed index is the commit's position in the
			// list.
			index++;
		}
	}
}
