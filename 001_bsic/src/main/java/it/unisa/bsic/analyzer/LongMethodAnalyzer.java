/*
 * Scans a numbered series of semicolon-separated per-commit files (inputPath + "0.csv", "1.csv",
 * …) for methods flagged as long. analyze writes one summary row per distinct flagged method and
 * returns those methods. analyzeTrend takes that list and writes one file per method, so it is
 * called after analyze.
 */
package it.unisa.bsic.analyzer;

import it.unisa.bsic.bean.badsmell.LongMethod;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class LongMethodAnalyzer {

	/**
	 * Column positions within each row: the method name is column 0 and the long-method flag is
	 * column 1.
	 */
	private static final int METHODNAME = 0;	
	private static final int LONGMETHOD = 1;

	/**
	 * Each output row is name;first flagged commit;commit where the name first appears;gap between
	 * them. A commit file that cannot be opened is skipped after a console message, so missing
	 * numbers do not stop the scan.
	 */
	public static List<LongMethod> analyze(String inputPath, int numberOfCommit, String outputPath) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputPath);
		} catch (IOException e1) {
			throw new UncheckedIOException(e1);
		}
		PrintWriter pw = new PrintWriter(fw);		
		List<LongMethod> identifiedLongMethods= new ArrayList<LongMethod>();
		for(int i=0; i<numberOfCommit; i++){
			String csvFile= inputPath+i+".csv";
			BufferedReader br = null;
			String line = "";
			String cvsSplitBy = ";";
			try {
				br = new BufferedReader(new FileReader(csvFile));
			} catch(Exception e) {
				System.out.println("Missing file!");
				continue;
			}
			try {
				while ((line = br.readLine()) != null) {
					// use semicolon as separator
			        String[] commitInfo = line.split(cvsSplitBy);  
			        // The length check skips rows too short to hold a flag, and the flag matches
			        // "true" in any letter case.
			        if(commitInfo.length > LONGMETHOD && commitInfo[LONGMETHOD].equalsIgnoreCase(Boolean.TRUE.toString())){
			        	LongMethod currentLongMethod= new LongMethod();
			        	currentLongMethod.setMethodName(commitInfo[METHODNAME]);
			        	// ArrayList.contains compares using LongMethod's equals, so a method gets
			        	// a summary row only for the first commit where it is flagged.
			        	if(!identifiedLongMethods.contains(currentLongMethod)){
				        	identifiedLongMethods.add(currentLongMethod);
				        	int commitWhichIntroducedMethod=0;
				        	// At commit 0 the introduction commit is taken as 0 without a search.
				        	// For example, a method first flagged at i = 5 and first found at
				        	// commit 2 gives the row name;5;2;3.
				        	if(i>0)
				        		commitWhichIntroducedMethod=CSV.findFirstInstance(inputPath, i, commitInfo[METHODNAME], METHODNAME);
				            int diffCommitNumber=(i-commitWhichIntroducedMethod);
				            pw.println(commitInfo[METHODNAME]+";"+ i+";"+ commitWhichIntroducedMethod+";"	
				            +diffCommitNumber);	            
			        	}
			        }          
				}
				br.close();		        
			} catch(Exception e) {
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
		return identifiedLongMethods;
	}
	
	/**
	 * Copies every row from every commit file whose name column matches the method name, ignoring
	 * case, unchanged into outputPath + index + ".csv". Here index is the method's position in the
	 * list.
	 */
	public static void analyzeTrend(List<LongMethod> longMethods, int numberOfCommit, String inputPath, String outputPath) {
		int index=0;
		for(LongMethod longMethod: longMethods){
			FileWriter fw = null;
			try {
				fw = new FileWriter(outputPath+index+".csv");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			PrintWriter pw = new PrintWriter(fw);	
			for(int i=0; i<numberOfCommit; i++){
				String csvFile= inputPath+i+".csv";
				BufferedReader br = null;
				String line = "";
				String cvsSplitBy = ";";
				try {
					br = new BufferedReader(new FileReader(csvFile));
				} catch(Exception e) {
					System.out.println("Missing file!");
					continue;
				}
				try {
					while ((line = br.readLine()) != null) {
						// use semicolon as separator
				        String[] commitInfo = line.split(cvsSplitBy);  
				        if(commitInfo[METHODNAME].equalsIgnoreCase(longMethod.getMethodName())){
						pw.println(line);
				    	}                
					}
					br.close();		        
				} catch(Exception e) {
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
