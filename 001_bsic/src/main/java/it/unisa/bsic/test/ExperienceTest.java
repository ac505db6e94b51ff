/*
 * Loads a saved repository into memory and prints an experience level for each file change of each
 * commit, reading a result of 0 as low, 1 as medium and any other value as high.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Experience;
import it.unisa.bsic.algorithm.MemoryProcess;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;

public class ExperienceTest {
	public static void main(String [] args) {
		MemoryProcess process = new MemoryProcess();
		process.initGitRepositoryFromFile("/home/jdoe/out/gitRepository.data");
		Experience experience = new Experience(process.getGitRepository());
		
		int index = 0;
		for(Commit c : process.getGitRepository().getCommits()) {
			for(Change cc : c.getChanges()) {
				int result = experience.calculateExperience(cc.getFile().getPath(), c.getAuthor(), c);
				if(result == 0)
					System.out.println(index + " " + "LOW");
				else if(result == 1)
					System.out.println(index + " " +"MEDIUM");
				else
					System.out.println(index + " " +"HIGH");
			}
			// The index counts commits, not changes, so every change in one commit prints the same
			// index.
			index++;
		}
	}
}
