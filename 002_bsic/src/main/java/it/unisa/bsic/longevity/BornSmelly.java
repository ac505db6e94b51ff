/*
 * Adds a bornSmelly column to each smell's distance CSV. For each of five smell types,
 * computeBornSmelly reads <type>_distance.csv in statsDir and writes <type>_complete.csv. Each
 * data row's project, file and commit columns locate that file's trend under root. The row is
 * marked true when the trend's first line is smelly at exactly that commit.
 */
package it.unisa.bsic.longevity;

import it.unisa.scam14.utility.FileUtility;

import java.io.IOException;
import java.io.UncheckedIOException;

public class BornSmelly {
	
	/**
	 * Runs the computation for three fixed dataset groups, each pairing a stats folder with its
	 * analyzed-projects folder.
	 */
	public static void main(String[] args) {
		computeBornSmelly("/home/scratch/jdoe/projects/survivabilityCodeSmell/stats/data/apache/", "/home/scratch/jdoe/projects/survivabilityCodeSmell/analyzed/apache/");
		computeBornSmelly("/home/scratch/jdoe/projects/survivabilityCodeSmell/stats/data/eclipse/", "/home/scratch/jdoe/projects/survivabilityCodeSmell/analyzed/eclipse/");
		computeBornSmelly("/home/scratch/jdoe/projects/survivabilityCodeSmell/stats/data/android/", "/home/scratch/jdoe/projects/survivabilityCodeSmell/analyzed/android/");
	}
	
	/**
	 * Both arguments are joined directly with file names, so each needs a trailing separator.
	 */
	public static void computeBornSmelly(String statsDir, String root) {
		String outputFile;
		
		//BLOB
		outputFile = statsDir+"blob_complete.csv";
		analyzeSmell(statsDir+"blob_distance.csv", "blob", outputFile, root);
		
		//CDSBP
		outputFile = statsDir+"cdsbp_complete.csv";
		analyzeSmell(statsDir+"cdsbp_distance.csv", "cdsbp", outputFile, root);
		
		//COMPLEXCLASS
		outputFile = statsDir+"complexClass_complete.csv";
		analyzeSmell(statsDir+"complexClass_distance.csv", "complexClass", outputFile, root);
		
		//FD
		outputFile = statsDir+"fd_complete.csv";
		analyzeSmell(statsDir+"fd_distance.csv", "fd", outputFile, root);
		
		//SPAGHETTICODE
		outputFile = statsDir+"spaghettiCode_complete.csv";
		analyzeSmell(statsDir+"spaghettiCode_distance.csv", "spaghettiCode", outputFile, root);
		
	}
	
	
	private static void analyzeSmell(String file, String badSmellType, String outputFile, String root) {
		String outputContent = "";
		String fileContent ="";
		try {
			fileContent = FileUtility.readFile(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		
		// The pattern splits both Unix and Windows line endings.
		String[] lines = fileContent.split("\\r?\\n");
		

		final int PROJECT = 0;
		final int FILE = 1;
		final int COMMIT_ID = 2;
		boolean firstLine = true;
		for(String line : lines) {
			// The header gets the new column name. Every later line keeps its text, with ',true'
			// or ',false' appended.
			if(firstLine) {
				firstLine = false;
				outputContent = line+","+"bornSmelly";
			}
			else {
				String[] lineInfo = line.split(",");
				String project = lineInfo[PROJECT];
				String smellyFile = lineInfo[FILE];
				String commit = lineInfo[COMMIT_ID];
				boolean bornSmelly = isBornSmelly(project, smellyFile, commit , badSmellType, root);
				
				String newLine = line+","+bornSmelly;
				outputContent = outputContent+"\n"+newLine;
			}
		}
		FileUtility.writeFile(outputContent, outputFile);
	}
	
	
	/**
	 * Only the trend file's first line is checked. Its second ';' field must be true, and its last
	 * field must equal commit exactly, with case mattering. For example, 'Foo;true;...;c1' gives
	 * true for commit 'c1' and false for 'c2'. A missing trend file aborts the whole run through
	 * UncheckedIOException.
	 */
	private static boolean isBornSmelly(String project, String smellyFile,	String commit, String badSmellType, String root) {
		String filePath = root+project+"/bad_smell/"+smellyFile+"_"+badSmellType+"_trend_true.csv";
		String fileContent ="";
		try {
			fileContent = FileUtility.readFile(filePath);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		String[] lines = fileContent.split("\\r?\\n");
		String[] lineInfo = lines[0].split(";");
		boolean isSmelly = Boolean.parseBoolean(lineInfo[1]);
		if(isSmelly) {
			String commitID = lineInfo[lineInfo.length-1];
			if(commitID.equals(commit))
				return true;
		}
		return false;
	}

}
