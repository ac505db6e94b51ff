/*
 * Counts lines in each subdirectory's Git log and in repository data files. The second count is
 * kept in the static total, which every computeNumberOfClasses call adds to without resetting.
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

	/**
	 * rootDirectory is joined directly with each subdirectory name, so it needs a trailing
	 * separator. Every line of each generated log adds one to the count.
	 */
	public static int calculateNumberOfCommit(String rootDirectory) {
		File file = new File(rootDirectory);
		String[] directories = file.list(new FilenameFilter() {
		  @Override
		  public boolean accept(File current, String name) {
		    return new File(current, name).isDirectory();
		  }
		});
		
		int totalNumberOfCommits = 0;
		for (String dir: directories) {
			System.out.println("Project: " + dir);
	    String repositoryPath = rootDirectory + dir + '/';
	    String log = Git.generateLogFile(new File(repositoryPath));
	    Scanner scanner = new Scanner(log);	    
	    while (scanner.hasNextLine()) {
					scanner.nextLine();
					totalNumberOfCommits++; 
	    }
	    scanner.close();
		}
		
		
		return totalNumberOfCommits;
	}
	
	public static void computeNumberOfClasses(String pDir){
		File dir = new File(pDir);
		Vector<File> gitRepoDataFiles = FileUtility.listRepositoryDataFiles(dir);
		for(File repoData : gitRepoDataFiles){
			try {
				// split drops trailing empty strings, so a file containing "a\nb\n" adds 2.
				total += FileUtility.readFile(repoData.getAbsolutePath()).split("\n").length;
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}
	}
}
