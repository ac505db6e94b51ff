/*
 * Finds classes flagged as blobs in a series of per-commit CSV files named inputPath+i+".csv".
 * analyze records the first commit at which each class is flagged, together with the commit that
 * introduced the class. analyzeTrend copies every snapshot row of each of those classes into one
 * file per class.
 */
package it.unisa.bsic.analyzer;

import it.unisa.bsic.bean.badsmell.Blob;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class BlobAnalyzer {

	private static final int CLASSNAME = 0;
	private static final int BLOB = 1;
	
	/**
	 * Reads files 0 to numberOfCommit-1 in order, so each class is written once, at the first
	 * commit where its second column is "true". Each line has the form "class;i;intro;diff". For
	 * example, a class flagged at 7 and introduced at 3 gives "Foo;7;3;4". A missing file is
	 * skipped.
	 */
	public static List<Blob> analyze(String inputPath, int numberOfCommit, String outputPath){
		
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputPath);
		} catch (IOException e1) {
			throw new UncheckedIOException(e1);
		}
		PrintWriter pw = new PrintWriter(fw);
		
		List<Blob> identifiedBlobClasses = new ArrayList<Blob>();
		for(int i=0; i<numberOfCommit; i++){
			String csvFile = inputPath+i+".csv";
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
					
					//csv parsing
					String[] commitInfo = line.split(cvsSplitBy);

					if(commitInfo.length > BLOB && commitInfo[BLOB].equalsIgnoreCase("true")){
						Blob currentBlob = new Blob();
						currentBlob.setClassName(commitInfo[CLASSNAME]);
						if(!identifiedBlobClasses.contains(currentBlob)){
							identifiedBlobClasses.add(currentBlob);
							int commitWhichIntroducedClass = 0;
							// At commit 0 the introducing commit is 0 without searching.
							if(i>0){
								commitWhichIntroducedClass = CSV.findFirstInstance(inputPath, i, commitInfo[CLASSNAME], CLASSNAME);
							}
							int diffCommitNumber = i - commitWhichIntroducedClass;
							pw.println(commitInfo[CLASSNAME]+";"+i+";"+commitWhichIntroducedClass+";"+diffCommitNumber);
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
		
		return identifiedBlobClasses;
	}
	
	/**
	 * Writes outputPath+index+".csv" for the blob at each position in the list. It holds that
	 * class's rows from every commit file in order, matched on the first column ignoring case.
	 */
	public static void analyzeTrend(List<Blob> blobs, int numberOfCommit, String inputPath, String outputPath){
		
		int index = 0;
		for(Blob blob : blobs){
		
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputPath + index + ".csv");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		PrintWriter pw = new PrintWriter(fw);
		
		
			for(int i=0; i<numberOfCommit; i++){
				String csvFile = inputPath+i+".csv";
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

						//csv parsing
						String[] commitInfo = line.split(cvsSplitBy);
						
						if(commitInfo[CLASSNAME].equalsIgnoreCase(blob.getClassName())){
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
