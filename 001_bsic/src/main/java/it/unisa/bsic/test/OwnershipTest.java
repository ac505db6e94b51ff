/*
 * Loads a saved repository into memory and prints, for each file change, whether the commit's
 * author owns that file at the commit's position.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.MemoryProcess;
import it.unisa.bsic.algorithm.Ownership;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;

public class OwnershipTest {
	public static void main(String [] args) {
		MemoryProcess process = new MemoryProcess();
		process.initGitRepositoryFromFile("/home/jdoe/out/gitRepository.data");
		Ownership ownership = new Ownership(process.getGitRepository());
		
		int index = 0;
		for(Commit c : process.getGitRepository().getCommits()) {
			for(Change cc : c.getChanges()) {
				System.out.println(index + " " + ownership.isFileOwner(c.getAuthor(), cc.getFile().getPath(), index));
			}
			// Incremented per commit, not per change, so all changes of one commit share one index
			// in the output.
			index++;
		}
	}
}
