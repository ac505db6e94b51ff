/*
 * Writes one line per subdirectory of a root folder of Git repositories: the gap between the first
 * and last commit's author times, divided by 3600. Directories are visited in Collator order, each
 * is loaded through GitRepository, and the private overload reduces its commit list to that one
 * number.
 */
package it.unisa.bsic.algorithm;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.GitRepository;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.text.Collator;
import java.util.Arrays;

public class LifeTime {
	
	public static void calculateLifeTime(String rootDirectory, String outputFile){
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputFile);
		} catch (IOException e1) {
			throw new UncheckedIOException(e1);
		}
		PrintWriter pw = new PrintWriter(fw);
		
		// - find all subdirectories path
		File file = new File(rootDirectory);
		String[] directories = file.list(new FilenameFilter() {
		  @Override
		  public boolean accept(File current, String name) {
		    return new File(current, name).isDirectory();
		  }
		});
		if (directories == null)
			throw new IllegalArgumentException(rootDirectory + " is not a readable directory");
		// Output lines carry no project name, so this sort order is the only link between a line
		// and its directory.
		Arrays.sort(directories, Collator.getInstance());
		// - run analysis on every commit project
		for(String dir : directories){
			System.out.println("Project: " + dir);

			// - initialize commit project folder
			String repositoryPath = rootDirectory+dir+'/';
			
			// - initialize git repository
			GitRepository repository = new GitRepository();
			repository.setDirectory(new File(repositoryPath));
			repository.proxyInitialize();
			
			// - calculate lifetime
			double lifetime = calculateLifeTime(repository);
			
			// - save line
			pw.println(lifetime);
			pw.flush();
		}
		pw.flush();
		pw.close();
		try {
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static double calculateLifeTime(GitRepository repository) {
		Commit first = repository.getCommits().get(0);
		Commit last = repository.getCommits().get(repository.getCommits().size()-1);
		// Only the first and last list entries are read, so at least one commit is needed; e.g.
		// author times 1000 and 8200 give 7200/60/60 = 2.
		return (last.getAuthorTime()-first.getAuthorTime())/60/60;
	}
	
}
