/*
 * Walks each project subdirectory under an analyzed root and, for five smell trend suffixes, reads
 * the first line flagged true in each matching trend file under bad_smell/. From that line it
 * takes the artifact's simple class name (last dot segment of the first field) and the commit hash
 * (last field). It then asks Git for the files that commit touched and writes the first matching
 * name.java, as it stood at that commit, into the output directory. Output names use the smell
 * prefix plus a counter held on the instance, so numbering runs on across projects and smells.
 * Paths are joined by plain concatenation, so directory arguments need trailing separators.
 */
package it.unisa.bsic.badSmellEvaluation;

import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.source.Git;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Vector;

public class SupportEvaluation {	
	/**
	 * Shared by every analyzeProject call on this instance and only ever incremented, so each
	 * exported file gets its own suffix.
	 */
	int counter=0;
	public void supportEvaluation(String analyzedRootDirectory, String repositoryRootDirectory, String outputDirectory){
		// get the first level based on the project name
		File file = new File(analyzedRootDirectory);
		// Keeps only subdirectories; each name is treated as a project present under both roots.
		String[] directories = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});
		
		for (String dir:directories){
			System.out.println("Project: "+dir);
			// Example: root "out/" and dir "p1" give "out/p1/".
			String analyzedProjectDirectory = analyzedRootDirectory+dir+"/";
			String repositoryProjectDirectory = repositoryRootDirectory+dir+"/";
			
			analyzeProject(analyzedProjectDirectory, repositoryProjectDirectory, "blob_trend_true.csv", outputDirectory);
			analyzeProject(analyzedProjectDirectory, repositoryProjectDirectory, "cdsbp_trend_true.csv", outputDirectory);
			analyzeProject(analyzedProjectDirectory, repositoryProjectDirectory, "complexClass_trend_true.csv", outputDirectory);
			analyzeProject(analyzedProjectDirectory, repositoryProjectDirectory, "fd_trend_true.csv", outputDirectory);
			analyzeProject(analyzedProjectDirectory, repositoryProjectDirectory, "spaghettiCode_trend_true.csv", outputDirectory);

		}		
	}

	private void analyzeProject(String analyzedProjectDirectory, String repositoryProjectDirectory, final String filePattern, String outputDirectory) {

		String badSmellDirectory = analyzedProjectDirectory+"bad_smell/";
		File file = new File(badSmellDirectory);
		String[] trendFiles = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				// Matches on the path's ending, so "x_blob_trend_true.csv" matches the pattern
				// "blob_trend_true.csv".
				return new File(current, name).getPath().endsWith(filePattern);
			}
		});
		// A project folder without bad_smell/ has no trends to evaluate.
		if (trendFiles == null) {
			return;
		}
		
		for (String trend:trendFiles){
			String line = getFirstTrueLine(badSmellDirectory+trend);
			if (line!=""){
				// Example: "a.b.Foo;...;true;abc123" gives artifact "a.b.Foo", commit "abc123" and
				// simple name "Foo".
				String[] lineInfo = line.split(";");
				String fullArtifactName = lineInfo[0];
				String commitID = lineInfo[lineInfo.length-1];
				String[] artifactNameInfo = fullArtifactName.split("\\.");
				String artifactName = artifactNameInfo[artifactNameInfo.length-1];
				Commit commit = new Commit();
				commit.setCommitHash(commitID);
				List<Change> changes = Git.touchedFile(new File(repositoryProjectDirectory), commit);
				for (Change change:changes){
					String[] fileChangedInfo =  change.getFile().getPath().split("/");
					// Compares only the last path segment, ignoring case; break keeps just the
					// first match.
					if (fileChangedInfo[fileChangedInfo.length-1].equalsIgnoreCase(artifactName+".java")){
						String content = Git.gitShow(new File(repositoryProjectDirectory), change.getFile().getPath(), commitID);
						// Takes the text before the first underscore, e.g. "complexClass" from
						// "complexClass_trend_true.csv".
						String badSmell = filePattern.split("_")[0];
						// Post-increment, so the first exported file gets suffix 0.
						exportFile(content, outputDirectory+badSmell+"_"+counter++ +".java");
						break;
					}
				}
			}
		}		
	}
	
	/**
	 * Recursively collects files whose names contain artifactName + ".java"; because this is a
	 * substring test, "MyFoo.java" also matches "Foo". An unlistable directory yields an empty
	 * vector.
	 */
	public static Vector<File> findAssociatedFile(File pDirectory, String artifactName) {
		Vector<File> javaFiles = new Vector<>();
		File[] fileList = pDirectory.listFiles();
		if (fileList != null) {
			for (File file : fileList) {
				if (file.isFile()) {
					if (file.getName().contains(artifactName+".java"))
						javaFiles.add(file);
				} else if (file.isDirectory()) {
					File directory = new File(file.getAbsolutePath());
					javaFiles.addAll(findAssociatedFile(directory, artifactName));
				}
			}
			return javaFiles;
		}
		return javaFiles;

	}

	/**
	 * Returns the first line containing ";true;", or "" when there is none or reading fails; a
	 * failure is printed, not thrown.
	 */
	private static String getFirstTrueLine(String filepath) {
		String line = "";
		try (BufferedReader br = new BufferedReader(new FileReader(filepath))) {
			// return the first line marked as true
			while ((line = br.readLine()) != null) {
				if (line.contains(";true;")) {
					return line;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	
	/**
	 * Method that print on a file a string
	 * @param content the string
	 * @param filepath the file path
	 */
	private static void exportFile(String content, String filepath) {
		FileWriter fw = null;
		try {
			// A failure to open the file is rethrown unchecked and ends the whole run, while a
			// failure on close is only printed.
			fw = new FileWriter(filepath);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
        PrintWriter pw = new PrintWriter(fw);
        pw.print(content);        
        pw.flush();
        pw.close();
        try {
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
