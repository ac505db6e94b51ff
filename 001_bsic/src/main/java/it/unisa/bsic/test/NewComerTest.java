/*
 * Loads a saved repository into memory and, for each commit in order, asks whether its author is a
 * newcomer at that commit's position, printing the position only when true.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.MemoryProcess;
import it.unisa.bsic.algorithm.NewComer;
import it.unisa.bsic.bean.Commit;

public class NewComerTest {
	public static void main(String [] args) {
		MemoryProcess process = new MemoryProcess();
		process.initGitRepositoryFromFile("/home/jdoe/out/gitRepository.data");
		NewComer newComer = new NewComer(process.getGitRepository());
		
		int index = 0;
		for(Commit c : process.getGitRepository().getCommits()) {
			boolean result = newComer.isNewComer(c.getAuthor(), index);
			if(result)
				System.out.println(index + " " + "TRUE");
			// Rises for every commit, printed or not, so it stays equal to the commit's position
			// in the list.
			index++;
		}
	}
}
