package it.unisa.bsic.analyzer;

import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.GitRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.io.IOUtils;

/*
 * input:
 * 		results micro precision
 * 		gitHistoryDirectory
 * 		outputDirectory
 * 
 * find all the results for every bad smell
 * create new file that analyze the time diff between introduction commit and
 * 					first detection bad smell interval
 *  
 */
public class TimeAnalyzer {
	
	private String badSmellDirectory;
	private GitRepository repository;
	
	private int realFirstCommit;



	/*
	 * param:
	 * 		String badSmellDirectory is path of directory who contains every badsmell analysis
	 * 
	 * 		GitRepository repository is history project
	 */
	public TimeAnalyzer(String badSmellDirectory, GitRepository repository) {
		this.badSmellDirectory = badSmellDirectory;
		this.repository = repository;
	}


	/**
	 * realFirstCommit must be computed first, because analyzeSingleFile compares against it.
	 */
	public void analyzeTime(String outputDirectory){
		this.findRealFirstCommit();
		this.analyzeBadSmellTime(
				getFilesWithSuffix("blob_trend_true.csv"), 
				outputDirectory+"/blobTime.csv", 
				0, 
				1, 
				11);
		this.analyzeBadSmellTime(
				getFilesWithSuffix("cdsbp_trend_true.csv"), 
				outputDirectory+"/cdsbpTime.csv", 
				0, 
				1, 
				12);
		this.analyzeBadSmellTime(
				getFilesWithSuffix("complexClass_trend_true.csv"), 
				outputDirectory+"/complexClassTime.csv", 
				0, 
				1, 
				11);
		this.analyzeBadSmellTime(
				getFilesWithSuffix("fd_trend_true.csv"), 
				outputDirectory+"/fdTime.csv", 
				0, 
				1, 
				11);
		this.analyzeBadSmellTime(
				getFilesWithSuffix("spaghettiCode_trend_true.csv"), 
				outputDirectory+"/spaghettiCodeTime.csv", 
				0, 
				1, 
				11);
	}
	
	private void analyzeBadSmellTime(String[] inputFiles, String outputFile, int fieldArtefactName, int fieldIsBadSmell, int fieldTime){
		/* -- CSVVariables ------*/
		final String cvsSplitBy = ";";
		/*----------------------*/
		
		// - open output file
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		PrintWriter pw = new PrintWriter(fw);
		pw.println("artefactName;numberOfCommit;diffTime");
		
		for(String artefactFile : inputFiles){
			// - path file name
			String pathArtefactFile = badSmellDirectory+"/"+artefactFile;
			
			String artefactTimeStat = analyzeSingleFile(fieldArtefactName, fieldIsBadSmell, fieldTime, cvsSplitBy, pathArtefactFile);
			// Comparing by reference works only because the no-result value is the same "" literal
			// the method started with.
			if(artefactTimeStat != ""){
				pw.println(artefactTimeStat);
			}
		}
		
		try {
			pw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/* @param artefactFile
	 * 			the micro precision result for a file
	 * 
	 * 		String cvsSplitBy
	 * 			the divider for every field in a row in file artefactFile
	 * 
	 * 		int fieldArtefactName
	 * 		int fieldIsBadSmell
	 * 		int fieldTime
	 * 			the index field for a specific object
	 */
	private String analyzeSingleFile(int fieldArtefactName,
			int fieldIsBadSmell, int fieldTime, final String cvsSplitBy,
			String artefactFile) {
		String artefactTimeStat = "";
		BufferedReader br = null;
		String line = "";
		try {
			br = new BufferedReader(new FileReader(artefactFile));
			boolean firstLine = true;
			int numberOfCommit = 0;
			long introductionArtefactTime = 0;
			int indxIntroductionArtefactCommit = 0;
			while ((line = br.readLine()) != null) {
				if(firstLine){
					try{
						// The first row gives the introduction time and, two columns after the
						// time, the commit id; if parsing fails, both stay 0.
						introductionArtefactTime = Long.parseLong(line.split(cvsSplitBy)[fieldTime]);
						indxIntroductionArtefactCommit = repository.getCommits().indexOf(
								repository.getCommitByID(line.split(cvsSplitBy)[fieldTime+2])
								);
					} catch (Exception e) {

					}
					firstLine=false;
				}
				
				String[] lineInfo = line.split(cvsSplitBy);
				// Rows before the first detection count the commits the artefact lived unflagged.
				if(!lineInfo[fieldIsBadSmell].equalsIgnoreCase("true")){
					numberOfCommit++;
					continue;
				}
				long badSmellDetectionTime = Long.parseLong(lineInfo[fieldTime]);
				long diffTime = badSmellDetectionTime - introductionArtefactTime;
				String contentLine = lineInfo[fieldArtefactName]+cvsSplitBy+numberOfCommit+cvsSplitBy+diffTime;
				// Keeps a row only when detection came after the first row or the artefact was
				// introduced later than just after the first Java commit.
				if(numberOfCommit!=0 || indxIntroductionArtefactCommit > realFirstCommit+1){ // - discard artefacts live more of all file history or created on initial commit
					artefactTimeStat = contentLine;
				}			
				break;
			}
			br.close();
			return artefactTimeStat;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(br);
		}
		return artefactTimeStat;
	}

	private String[] getFilesWithSuffix(final String suffix) {
		File file = new File(badSmellDirectory);
		// Returns null if badSmellDirectory is missing, which would make the caller's loop throw.
		return file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				if(name.endsWith(suffix)){
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Counts commits before the first one touching a path containing ".java"; if none does, it
	 * equals the commit count.
	 */
	private void findRealFirstCommit() {
		for(Commit c : repository.getCommits()){
			for(Change ch : c.getChanges()){
				if(ch.getFile().getPath().contains(".java")){
					return;
				}
			}
			realFirstCommit++;
		}
	}
}
