/*
 * Exports the source of each smelly class as it stood at the first commit its trend marks true,
 * for each project and five smell types. supportEvaluation lists the project subdirectories and
 * calls analyzeProject once per trend suffix. analyzeProject reads each matching trend CSV in the
 * project's bad_smell folder and takes the class's simple name and commit hash from the first
 * ';true;' row. It asks Git which files that commit touched and writes the matching .java file's
 * content at that commit to the output directory.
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
	 * Incremented once per exported file and never reset, so file numbers stay unique across all
	 * projects and smells handled by one instance.
	 */
	int counter = 0;
	
	/**
	 * Directory arguments are joined directly with names, so each must end with a separator.
	 */
	public void supportEvaluation(String analyzedRootDirectory, String repositoryRootDirectory, String outputDirectory) {
		File file = new File(analyzedRootDirectory);
		String[] directories = file.list(new FilenameFilter() {
		  public boolean accept(File current, String name) {
		    return new File(current, name).isDirectory();
		  }
		});
		 
		for(String dir : directories) {
			System.out.println("Project: "+dir);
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
		// Null if the bad_smell directory is missing: such a project has no trends to evaluate.
		String[] trends = file.list(new FilenameFilter() {
		  public boolean accept(File current, String name) {
		    return new File(current, name).getPath().endsWith(filePattern);
		  }
		});
		if(trends == null)
			return;
		for (String trend : trends) {
			// An empty string means no row contained ';true;' or the file could not be read, and
			// that trend is skipped.
			String line = getFirstTrueLine(badSmellDirectory+trend);
			if(line == "")
				continue;
			// The first field is the qualified class name and the last is the commit hash. For
			// example, 'org.app.Foo;true;...;ab12' gives artifact 'Foo' and commit 'ab12'.
			String[] lineInfo = line.split(";");
			
			String fullArtifactName = lineInfo[0];
			String commitID = lineInfo[lineInfo.length-1];
			
			String[] artifactNameInfo = fullArtifactName.split("\\.");
			String artifactName = artifactNameInfo[artifactNameInfo.length-1];
			
			Commit commit = new Commit();
			commit.setCommitHash(commitID);
			List<Change> changes = Git.touchedFile(new File(repositoryProjectDirectory), commit);
			for (Change c : changes) {
				// Only the last path segment is compared, ignoring case, with artifact + '.java'.
				// The loop breaks on the first match, so at most one file is exported per trend.
				String[] fileChangedInfo = c.getFile().getPath().split("/");
				if(fileChangedInfo[fileChangedInfo.length-1].equalsIgnoreCase(artifactName+".java")) {
					String content = Git.gitShow(new File(repositoryProjectDirectory), c.getFile().getPath(), commitID);
					// The smell label is the pattern's text before its first underscore. For
					// example, 'complexClass_trend_true.csv' gives names like complexClass_3.java.
					String badSmell = filePattern.split("_")[0];
					
					exportFile(content, outputDirectory+badSmell+"_"+(counter++)+".java");
					
					break;
				}
			}
		}
	}
	
	/**
	 * Recursively collects files whose names contain artifactName + '.java'. This is a substring
	 * match, so 'Foo' also picks up 'MyFoo.java'. Directories that cannot be listed add nothing.
	 */
	public static Vector<File> findAssociatedFile( File pDirectory,String artifactName) {
	    Vector<File> javaFiles = new Vector<File>();
	
	    File[] fList = pDirectory.listFiles();
	    if (fList!=null) {
		    for (File file : fList) {
		        if (file.isFile()) {
		            if(file.getName().contains(artifactName+".java"))
		            	javaFiles.add(file);
		        }
		        else if (file.isDirectory()) {
		        	File directory = new File(file.getAbsolutePath());
		        	javaFiles.addAll(findAssociatedFile(directory,artifactName));
		        }
		    }
	    }
	    return javaFiles;
	}
	
	
	/**
	 * Read errors are printed and return the empty string, just as a file with no matching line
	 * does.
	 */
	private static String getFirstTrueLine(String filepath) {
		String line = "";
		try (BufferedReader br = new BufferedReader(new FileReader(filepath))) {
			while ((line = br.readLine()) != null) {
				if(line.contains(";true;"))
					return line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Overwrites filepath. A failure to open it is rethrown unchecked and stops the run, while a
	 * failure to close it is only printed.
	 */
	private static void exportFile(String content, String filepath) {
		FileWriter fw = null;
		try {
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
