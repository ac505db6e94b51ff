/*
 * Finds classes marked complex across per-commit snapshot files, named inputPath plus a commit
 * number plus .csv, where field 0 is the class name and field 1 is a true flag. analyze walks the
 * commits in ascending order and writes one row per class at its first flag: name, detection
 * commit, introduction commit and the distance between them. It gets the introduction commit from
 * CSV.findFirstInstance and returns the flagged classes in first-detection order. analyzeTrend
 * uses that list to write one numbered file per class with all its rows across the commits.
 */
package it.unisa.bsic.analyzer;

import it.unisa.bsic.bean.badsmell.ComplexClass;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ComplexClassAnalyzer {

	private static final int CLASSNAME = 0;
	private static final int COMPLEXCLASS = 1;
	
	public static List<ComplexClass> analyze(String inputPath, int numberOfCommit, String outputPath)
	{
		FileWriter fw = null;
		try {
			// If the summary file cannot be opened, the run stops with an unchecked exception
			// before any snapshot is read.
			fw = new FileWriter(outputPath);
		} catch (IOException e1) {
			throw new UncheckedIOException(e1);
		}
		PrintWriter pw = new PrintWriter(fw);
		
		List<ComplexClass> identifiedComplexClasses = new ArrayList<ComplexClass>();
		
		for(int i = 0; i < numberOfCommit; i++)
		{
			String csvFile = inputPath + i + ".csv";
			BufferedReader br = null;
			String line = "";
			String cvsSplitBy = ";";
	 
			try {
	 
				try {
					br = new BufferedReader(new FileReader(csvFile));
				} catch (Exception e) {
					System.out.println("Missing file!");
					// Only this commit is skipped; the finally block then sees a null reader,
					// which closeQuietly accepts.
					continue;
				}
	 
				while ((line = br.readLine()) != null) {
	 
				        String[] commitInfo = line.split(cvsSplitBy);
				        
				        // A short row is stepped over.
				        if(commitInfo.length > COMPLEXCLASS && commitInfo[COMPLEXCLASS].equalsIgnoreCase("true"))
				        {
				        	
				        	
				        	ComplexClass currentComplexClass = new ComplexClass();
				        	currentComplexClass.setClassName(commitInfo[CLASSNAME]);
				        	
				        	// The bean's equals decides novelty, so each class is reported only at
				        	// the first commit where it is flagged.
				        	if(!identifiedComplexClasses.contains(currentComplexClass))
				        	{
				        		/*
				        		 * Novel Complex Class
				        		 */
				        		identifiedComplexClasses.add(currentComplexClass);
				        		
				        		/*
				        		 * Find commit which introduced the class
				        		 */
				        		int commitWhichIntroducedClass = 0; 
				        		
				        		// At commit 0 no earlier snapshot exists, so the introduction and
				        		// the distance are both 0. Example: flagged first at commit 4 and
				        		// present in 3 but not in 2 gives introduction 3 and distance 1.
				        		if(i > 0)
				        		{
				        			commitWhichIntroducedClass = CSV.findFirstInstance(inputPath, i, commitInfo[CLASSNAME], CLASSNAME);
				        		}
				        		
				        		int diffCommitNumber = i - commitWhichIntroducedClass;
				        		
				        		pw.println(commitInfo[CLASSNAME] + ";" + i + ";" + commitWhichIntroducedClass + ";" + diffCommitNumber);
				        	}
				        	
				        }
				}
	 
				br.close();
				
			} catch (Exception e) {
				System.out.println("Error during Blob Analyzing");
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(br);
			}
		}
		
		pw.flush();
		pw.close();
		try {
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return identifiedComplexClasses;
		
	}
	
	public static void analyzeTrend(List<ComplexClass> ComplexClasses, int numberOfCommit, String inputPath, String outputPath)
	{
		int index = 0;
		
		// File k holds the history of the k-th class in the list, so the file numbers follow the
		// order of first detection.
		for(ComplexClass complexClass : ComplexClasses)
		{
			FileWriter fw = null;
			
			try {
				fw = new FileWriter(outputPath + index + ".csv");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			PrintWriter pw = new PrintWriter(fw);			
			
			for(int i = 0; i < numberOfCommit; i++)
			{
				String csvFile = inputPath + i + ".csv";
				BufferedReader br = null;
				String line = "";
				String cvsSplitBy = ";";
		 
				try {
		 
					try {
						br = new BufferedReader(new FileReader(csvFile));
					} catch (Exception e) {
						System.out.println("Missing file!");
						continue;
					}
		 
					while ((line = br.readLine()) != null) {
		 
					        String[] commitInfo = line.split(cvsSplitBy);
					        
					        // The name comparison ignores case, and each matching raw row is
					        // copied as it is.
					        if(commitInfo[CLASSNAME].equalsIgnoreCase(complexClass.getClassName()))
					        {
					        	pw.println(line);
					        }
					}
		 
					br.close();
					
				} catch (Exception e) {
					System.out.println("Error during Blob Analyzing");
					e.printStackTrace();
				}
			}
			
			index++;
			pw.flush();
			pw.close();
			try {
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
