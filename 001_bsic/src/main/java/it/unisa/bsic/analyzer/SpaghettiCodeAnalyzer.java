/*
 * Scans numbered semicolon-separated per-commit files (inputPath + "0.csv", "1.csv", …) for
 * classes flagged as spaghetti code. analyze produces one summary row per distinct flagged class
 * and returns the classes. analyzeTrend, given that returned list, writes each class's rows across
 * all commits into a separate numbered file, so the calls go in that order.
 */
package it.unisa.bsic.analyzer;

import it.unisa.bsic.bean.badsmell.SpaghettiCode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class SpaghettiCodeAnalyzer {

	/**
	 * Each row holds the class name in column 0 and the spaghetti-code flag in column 1.
	 */
	private static final int CLASSNAME = 0;	
	private static final int SPAGHETTICODE = 1;

	/**
	 * Summary rows have the form class;first flagged commit;commit where the class name first
	 * appears;gap. A commit file that cannot be opened is reported and skipped.
	 */
	public static List<SpaghettiCode> analyze(String inputPath, int numberOfCommit, String outputPath) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputPath);
		} catch (IOException e1) {
			throw new UncheckedIOException(e1);
		}
		PrintWriter pw = new PrintWriter(fw);		
		List<SpaghettiCode> identifiedSpaghettiCode= new ArrayList<SpaghettiCode>();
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
			        // A row must have at least two columns, and its flag must equal "true" in any
			        // case, to count.
			        if(commitInfo.length > SPAGHETTICODE && commitInfo[SPAGHETTICODE].equalsIgnoreCase(Boolean.TRUE.toString())){
			        	SpaghettiCode currentSpaghettiCode= new SpaghettiCode();
			        	currentSpaghettiCode.setClassName(commitInfo[CLASSNAME]);
			        	// ArrayList.contains uses SpaghettiCode's equals, so only a class's first
			        	// flagged commit is recorded.
			        	if(!identifiedSpaghettiCode.contains(currentSpaghettiCode)){
				        	identifiedSpaghettiCode.add(currentSpaghettiCode);
				            int commitWhichIntroducedClass=0;
				        	// No search is made at commit 0, where the introduction commit is 0.
				        	// For example, a class flagged first at i = 3 and first seen at commit
				        	// 3 yields class;3;3;0.
				        	if(i>0)
				        		commitWhichIntroducedClass=CSV.findFirstInstance(inputPath, i, commitInfo[CLASSNAME], CLASSNAME);
				            int diffCommitNumber=(i-commitWhichIntroducedClass);
				            pw.println(commitInfo[CLASSNAME]+";"+ i+";"+ commitWhichIntroducedClass+";"	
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
		return identifiedSpaghettiCode;
	}
	
	/**
	 * Output file names follow the class's position in the list: outputPath + "0.csv" for the
	 * first class, and so on. Each file receives, unchanged, every row whose class column matches
	 * the class name, ignoring case.
	 */
	public static void analyzeTrend(List<SpaghettiCode> SpaghettiCodes, int numberOfCommit, String inputPath, String outputPath) {
		int index=0;
		for(SpaghettiCode spaghettiCode: SpaghettiCodes){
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
				        if(commitInfo[CLASSNAME].equalsIgnoreCase(spaghettiCode.getClassName())){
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
