/*
 * Reads numbered semicolon-separated per-commit files (inputPath + "0.csv", "1.csv", …) to find
 * classes flagged as misplaced, identified by class name and package name together. analyze writes
 * one summary row per distinct class and package pair at the first commit where it is flagged, and
 * returns those pairs. analyzeTrend then uses that list to extract the rows of each pair across
 * all commits into its own numbered file, so it runs after analyze.
 */
package it.unisa.bsic.analyzer;

import it.unisa.bsic.bean.badsmell.MisplacedClass;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MisplacedClassAnalyzer {

	/**
	 * Column layout of each row: class name at 0, package name at 1, misplaced flag at 2.
	 */
	private static final int CLASSNAME = 0;	
	private static final int PACKAGENAME = 1;	
	private static final int MISPLACEDCLASS = 2;
	
	/**
	 * Each summary row is class;package;first flagged commit;class introduction commit;class
	 * gap;package introduction commit;package gap. A commit file that cannot be opened is skipped
	 * after a console message.
	 */
	public static List<MisplacedClass> analyze(String inputPath, int numberOfCommit, String outputPath) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputPath);
		} catch (IOException e1) {
			throw new UncheckedIOException(e1);
		}
		PrintWriter pw = new PrintWriter(fw);		
		List<MisplacedClass> identifiedMisplacedClasses= new ArrayList<MisplacedClass>();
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
			        // Rows with fewer than three columns are ignored, and the flag matches "true"
			        // in any letter case.
			        if(commitInfo.length > MISPLACEDCLASS && commitInfo[MISPLACEDCLASS].equalsIgnoreCase(Boolean.TRUE.toString())){
			        	MisplacedClass currentMisplacedClass= new MisplacedClass();
			        	currentMisplacedClass.setClassName(commitInfo[CLASSNAME]);
			        	currentMisplacedClass.setPackageName(commitInfo[PACKAGENAME]);
			        	// Duplicate detection relies on MisplacedClass's equals through
			        	// ArrayList.contains. A pair that is flagged again in later commits adds
			        	// no further summary row.
			        	if(!identifiedMisplacedClasses.contains(currentMisplacedClass)){
				        	identifiedMisplacedClasses.add(currentMisplacedClass);
				        	int commitWhichIntroducedClass=0;	
				        	int commitWhichIntroducedPackage=0;	
				        	// The class and the package are each searched separately for their
				        	// first appearance, by their own column. For example, a class flagged
				        	// at i = 6 whose class name first appears at 4 and whose package first
				        	// appears at 1 gives gaps of 2 and 5.
				        	if(i>0){
				        		commitWhichIntroducedClass=CSV.findFirstInstance(inputPath, i, commitInfo[CLASSNAME], CLASSNAME);
				        		commitWhichIntroducedPackage=CSV. findFirstInstance(inputPath, i, commitInfo[PACKAGENAME], PACKAGENAME);				        		
				        	}
				            int diffCommitNumberClass=(i-commitWhichIntroducedClass);
				            int diffCommitNumberPackage=(i-commitWhichIntroducedPackage);
				            pw.println(commitInfo[CLASSNAME]+";"+commitInfo[PACKAGENAME]+";"+ i+";"+ commitWhichIntroducedClass+";"+ diffCommitNumberClass+";"	+ commitWhichIntroducedPackage+";"	+ diffCommitNumberPackage);
				            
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
		return identifiedMisplacedClasses;
	}
	
	/**
	 * For the pair at list position index, writes to outputPath + index + ".csv" every commit row
	 * whose class and package columns both match, ignoring case. Rows are copied in commit order.
	 */
	public static void analyzeTrend(List<MisplacedClass> misplacedClasses, int numberOfCommit, String inputPath, String outputPath) {
		int index=0;
		for(MisplacedClass misplacedClass: misplacedClasses){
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
				        if(commitInfo[CLASSNAME].equalsIgnoreCase(misplacedClass.getClassName()) && commitInfo[PACKAGENAME].equalsIgnoreCase(misplacedClass.getPackageName())){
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
