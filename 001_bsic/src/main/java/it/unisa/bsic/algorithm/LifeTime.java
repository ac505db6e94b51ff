/*
 * Writes one number per line to outputFile, one for each subdirectory of rootDirectory. The
 * subdirectories are sorted with the default-locale Collator, each is opened as a GitRepository,
 * and the value is the author-time difference between its last and first listed commits, divided
 * by 3600.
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
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		PrintWriter pw = new PrintWriter(fw);
		
		File file = new File(rootDirectory);
    	String[] directories = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});
    	
    	// File.list returns null when the path is not a directory or cannot be read, so the method
    	// stops here before any value is written.
    	if (directories == null)
    		throw new IllegalArgumentException(rootDirectory + " is not a readable directory");
    	Arrays.sort(directories, Collator.getInstance()); // TODO controllare se fa l'ordinamento corretto
    	
		for(String dir : directories){

	    	System.out.println("Project: " + dir);
	
	    	// dir is appended directly, so rootDirectory must end with a separator: root "/repos/"
	    	// and dir "a" give "/repos/a/".
	    	String repositoryPath = rootDirectory+dir + '/';
			GitRepository repository = new GitRepository();
			repository.setDirectory(new File(repositoryPath));
			repository.proxyInitialize();
			double lifetime = calculateLifeTime(repository);
			
			pw.println(lifetime);
			// Flushing after each project keeps the earlier values in the file if a later
			// repository fails.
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
	
	private static double calculateLifeTime(GitRepository repository){
		
		// The repository needs at least one commit, because get(0) throws on an empty list.
		Commit first = repository.getCommits().get(0);
		Commit last = repository.getCommits().get(repository.getCommits().size() - 1);

		// Divides the difference by 60 twice, so a difference of 7200 gives 2.
		return (last.getAuthorTime() - first.getAuthorTime()) / 60L / 60L;
	}	

}
