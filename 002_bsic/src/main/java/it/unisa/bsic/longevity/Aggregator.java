/*
 * Merges per-project longevity interval CSVs into one two-column report per smell type.
 * aggregateResults visits the project subdirectories in sorted order, passing each smell's growing
 * report string through aggregateFile. It then writes the five reports under the output prefix.
 * aggregateFile skips the header, keeps column 3 as numOfCommit and turns column 4 into 1 or 0 for
 * censored.
 */
package it.unisa.bsic.longevity;

import it.unisa.scam14.utility.FileUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.text.Collator;
import java.util.Arrays;

public class Aggregator {

	public static void aggregateResults(String rootDirectory, String output) {
		File file = new File(rootDirectory);
		String[] directories = file.list(new FilenameFilter() {
		  public boolean accept(File current, String name) {
		    return new File(current, name).isDirectory();
		  }
		});
		
		// Rows are appended in project order, so sorting with the locale's Collator fixes the row
		// order of every report.
		Arrays.sort(directories, Collator.getInstance());
		
		 
		//BLOB
		String blobReport = "numOfCommit,censored";
		//CDSBP
		String cdsbpReport = "numOfCommit,censored";
		//COMPLEXCLASS
		String complexClassReport = "numOfCommit,censored";
		//FD
		String fdReport = "numOfCommit,censored";
		//SPAGHETTICODE
		String spaghettiCodeReport = "numOfCommit,censored";
		
		for(String dir : directories) {
			System.out.println("Project: "+dir);
			String repositoryPath = rootDirectory+dir+'/';
			
			String blobFile = repositoryPath+"/stats/intervals/blob.csv";
			String cdsbpFile = repositoryPath+"/stats/intervals/cdsbp.csv";
			String complexClassFile = repositoryPath+"/stats/intervals/complexClass.csv";
			String fdFile = repositoryPath+"/stats/intervals/fd.csv";
			String spaghettiCodeFile = repositoryPath+"/stats/intervals/spaghettiCode.csv";
			
			// Each call returns the report with this project's rows added. The result must be
			// reassigned, because strings are immutable.
			blobReport = aggregateFile(blobFile, blobReport);
			cdsbpReport = aggregateFile(cdsbpFile, cdsbpReport);
			complexClassReport = aggregateFile(complexClassFile, complexClassReport);
			fdReport = aggregateFile(fdFile, fdReport);
			spaghettiCodeReport = aggregateFile(spaghettiCodeFile, spaghettiCodeReport);
		}
		
		FileUtility.writeFile(blobReport, output+"blob.csv");
		FileUtility.writeFile(cdsbpReport, output+"cdsbp.csv");
		FileUtility.writeFile(complexClassReport, output+"complexClass.csv");
		FileUtility.writeFile(fdReport, output+"fd.csv");
		FileUtility.writeFile(spaghettiCodeReport, output+"spaghettiCode.csv");
	}
	
	
	/**
	 * Appends one line per data row. On any error, such as a missing file or a row with fewer than
	 * five columns, the exception is printed and report is returned with the rows added before the
	 * failure.
	 */
	public static String aggregateFile(String filePath, String report) {
		String cvsSplitBy = ",";
		String line = "";
		try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
			br.readLine();
			while ((line = br.readLine()) != null) {
				String[] lineInfo = line.split(cvsSplitBy);
	
				String numOfCommits = lineInfo[3];
				// parseBoolean is true only for 'true', ignoring case. For example, a row ending
				// ',12,TRUE' becomes '12,1', and any other value gives 0.
				boolean censored = Boolean.parseBoolean(lineInfo[4]);
				int censoredToPrint = 0;
				if(censored)
					censoredToPrint = 1;
				String lineToPrint = numOfCommits+","+censoredToPrint;
				
				report += "\n"+lineToPrint;
			}
			return report;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return report;
	}
	
}
