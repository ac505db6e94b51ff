/*
 * Tracks methods flagged in per-commit snapshot files, named inputPath plus a commit number plus
 * .csv, where field 0 is the method, field 1 its class and field 2 a true flag. analyze walks the
 * commits in ascending order and records each method and class pair at its first flag. For that
 * pair it asks CSV.findFirstInstance for two introduction commits, one for the method within its
 * class and one for the class alone. It writes both distances and returns the pairs in
 * first-detection order. analyzeTrend writes one numbered file per pair with its rows from every
 * commit.
 */
package it.unisa.bsic.analyzer;

import it.unisa.bsic.bean.badsmell.FeatureEnvy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class FeatureEnvyAnalyzer {
	/**
	 * Column positions in each row: the method name, then the class name, then the smell flag.
	 */
	private static final int METHODNAME = 0;
	private static final int CLASSNAME = 1;
	private static final int FEATUREENVY = 2;
	
	public static List<FeatureEnvy> analyze(String inputPath, int numberOfCommit, String outputPath)
	{
		FileWriter fw = null;
		try {
			// If the summary file cannot be opened, the run stops with an unchecked exception.
			fw = new FileWriter(outputPath);
		} catch (IOException e1) {
			throw new UncheckedIOException(e1);
		}
		PrintWriter pw = new PrintWriter(fw);
		
		List<FeatureEnvy> identifiedFeatureEnvy = new ArrayList<FeatureEnvy>();
		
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
					// Only this commit is skipped; the finally block then closes a null reader,
					// which closeQuietly accepts.
					continue;
				}
	 
				while ((line = br.readLine()) != null) {
	 
				        String[] commitInfo = line.split(cvsSplitBy);
				        
				        // Rows with fewer than three fields are stepped over.
				        if(commitInfo.length > FEATUREENVY && commitInfo[FEATUREENVY].equalsIgnoreCase("true"))
				        {
				        	
				        	
				        	FeatureEnvy currentFeatureEnvy = new FeatureEnvy();
				        	currentFeatureEnvy.setClassName(commitInfo[CLASSNAME]);
				        	currentFeatureEnvy.setMethodName(commitInfo[METHODNAME]);
				        	
				        	// Novelty relies on the bean's equals for the pair, so a method is
				        	// reported once, at the commit where it is first flagged.
				        	if(!identifiedFeatureEnvy.contains(currentFeatureEnvy))
				        	{
				        		/*
				        		 * Novel Feature Envy
				        		 */
				        		identifiedFeatureEnvy.add(currentFeatureEnvy);
				        		
				        		/*
				        		 * Find commits which introduced the method and the class
				        		 */
				        		int commitWhichIntroducedMethod = 0;
				        		int commitWhichIntroducedClass = 0; 
				        		
				        		// At commit 0 both introduction commits stay 0. Example: a method
				        		// flagged first at commit 6, whose row is found in 5 but not in 4,
				        		// gets method introduction 5 and distance 1.
				        		if(i > 0)
				        		{
				        			// The method is searched together with its class.
				        			commitWhichIntroducedMethod = CSV.findFirstInstance(inputPath, i, commitInfo[METHODNAME], METHODNAME, commitInfo[CLASSNAME], CLASSNAME);
				        			// The class is searched on its own field, so its introduction
				        			// and distance can differ from the method's.
				        			commitWhichIntroducedClass = CSV.findFirstInstance(inputPath, i, commitInfo[CLASSNAME], CLASSNAME);
				        		}
				        		
				        		int diffCommitNumberMethod = i - commitWhichIntroducedMethod;
				        		int diffCommitNumberClass = i - commitWhichIntroducedClass;
				        		
				        		// Output fields: method, class, detection commit, method
				        		// introduction and distance, then class introduction and distance.
				        		pw.println(commitInfo[METHODNAME] + ";" + commitInfo[CLASSNAME] + ";" + i + ";" + commitWhichIntroducedMethod + ";" + diffCommitNumberMethod + ";" + commitWhichIntroducedClass + ";" + diffCommitNumberClass);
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
		
		return identifiedFeatureEnvy;
		
	}
	
	public static void analyzeTrend(List<FeatureEnvy> featureEnvys, int numberOfCommit, String inputPath, String outputPath)
	{
		int index = 0;
		
		// File k holds the k-th pair in the list, so the file numbers follow the order of first
		// detection.
		for(FeatureEnvy featureEnvy : featureEnvys)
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
					        
					        // Both names must match, ignoring case, and each matching raw row is
					        // copied once for every commit where the method appears.
					        if(commitInfo[CLASSNAME].equalsIgnoreCase(featureEnvy.getClassName()) && commitInfo[METHODNAME].equalsIgnoreCase(featureEnvy.getMethodName()))
					        {
					        	pw.println(line);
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
