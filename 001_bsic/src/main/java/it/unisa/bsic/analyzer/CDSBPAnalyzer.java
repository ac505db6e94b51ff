/*
 * Scans per-commit snapshot files, named inputPath plus a commit number plus .csv, for classes
 * whose second semicolon-separated field is true. analyze walks the commits in ascending order and
 * writes one row per class at its first detection: the class name, the detection commit, the
 * introduction commit and the distance between them. It asks CSV.findFirstInstance for the
 * introduction commit and returns the detected classes in first-detection order. analyzeTrend
 * takes that list and writes one file per class holding every row for that class across all
 * commits.
 */
package it.unisa.bsic.analyzer;

import it.unisa.bsic.bean.badsmell.CDSBP;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class CDSBPAnalyzer {

	/**
	 * Column positions in each row: the class name is field 0 and the smell flag is field 1.
	 */
	private static final int CLASSNAME = 0;
	private static final int CDSBP = 1;
	
	public static List<CDSBP> analyze(String inputPath, int numberOfCommit, String outputPath)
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
		
		List<CDSBP> identifiedCDSBP = new ArrayList<CDSBP>();
		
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
					// A snapshot that cannot be opened skips only this commit; the finally block
					// still runs with a null reader, which closeQuietly accepts.
					continue;
				}
	 
				while ((line = br.readLine()) != null) {
	 
				        String[] commitInfo = line.split(cvsSplitBy);
				        
				        // The match ignores case. A row with fewer than two fields is stepped over.
				        if(commitInfo.length > CDSBP && commitInfo[CDSBP].equalsIgnoreCase("true"))
				        {
				        	CDSBP currentCDSBP = new CDSBP();
				        	currentCDSBP.setClassName(commitInfo[CLASSNAME]);
				        	
				        	// Duplicates are found through the bean's equals, so a class flagged
				        	// again later gets no second row and keeps its first detection commit.
				        	if(!identifiedCDSBP.contains(currentCDSBP))
				        	{
				        		/*
				        		 * Novel CDSBP
				        		 */
				        		identifiedCDSBP.add(currentCDSBP);
				        		
				        		/*
				        		 * Find commit which introduced the class
				        		 */
				        		int commitWhichIntroducedClass = 0; 
				        		
				        		// Commit 0 has no earlier snapshot, so the introduction stays 0
				        		// and the distance is 0. Example: a class flagged first at commit
				        		// 7 that is found in snapshots 6 and 5 but not 4 gets introduction
				        		// 5 and distance 2.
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
		
		return identifiedCDSBP;
		
	}
	
	public static void analyzeTrend(List<CDSBP> CDSBPs, int numberOfCommit, String inputPath, String outputPath)
	{
		int index = 0;
		
		// The list position sets the output file number, so file k belongs to the k-th class in
		// the list from analyze.
		for(CDSBP cdsbp : CDSBPs)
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
					        
					        // Matching ignores case and copies the raw row unchanged, once for
					        // every commit where the class appears.
					        if(commitInfo[CLASSNAME].equalsIgnoreCase(cdsbp.getClassName()))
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
