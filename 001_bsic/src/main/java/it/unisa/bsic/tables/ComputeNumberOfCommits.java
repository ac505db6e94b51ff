/*
 * Counts commits in two ways: one Git log per repository directory with its lines counted and
 * returned, or line counts of repository data files added into the shared static total.
 */
package it.unisa.bsic.tables;

import it.unisa.bsic.source.Git;
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Scanner;
import java.util.Vector;

public class ComputeNumberOfCommits {
	
	public static int total = 0;
	
	public static int calculateNumberOfCommit(String rootDirectory) {
		File file = new File(rootDirectory);
		// Only subdirectory names are kept, and each one is treated as a repository.
		String[] directories = file.list(new FilenameFilter() {
		  @Override
		  public boolean accept(File current, String name) {
		    return new File(current, name).isDirectory();
		  }
		});
		
		int totalNumberOfCommits = 0;
		for(String dir : directories){
			System.out.println("Project: "+dir);
			// The name is appended directly, so rootDirectory must end with a separator.
			String repositoryPath = rootDirectory+dir+'/';
			String log = Git.generateLogFile(new File(repositoryPath));
			Scanner scanner = new Scanner(log);
			
			// one log line per commit
			while(scanner.hasNextLine()) {
				scanner.nextLine();
				totalNumberOfCommits++;
			}
			scanner.close();
		}
		return totalNumberOfCommits;
	}
	
	public static void computeNumberOfClasses(String pDir) {
		File dir = new File(pDir);
		Vector<File> gitRepoDataFiles = FileUtility.listRepositoryDataFiles(dir);
		for(File repoData : gitRepoDataFiles) {
			try {
				// Each file's newline-separated line count is added to the static total; a file
				// that fails to read is reported and skipped.
				total += FileUtility.readFile(repoData.getAbsolutePath()).split("\n").length;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
}
