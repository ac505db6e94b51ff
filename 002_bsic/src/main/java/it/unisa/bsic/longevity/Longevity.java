package it.unisa.bsic.longevity;

import it.unisa.scam14.utility.FileUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.text.Collator;
import java.util.Arrays;

/**
 * Turns the per-commit smell trend files of each project into intervals from smell introduction to
 * fix.
 */
public class Longevity {

	/**
	 * 0 - filename
	 * 1 - bad smell existence (boolean)
	 */
	// constants
	private final static int FILENAME = 0;
	private final static int BAD_SMELL = 1;
	
	/**
	 * Each subdirectory of rootDirectory is treated as a project, and rootDirectory must end with
	 * a separator. File.list returns null if the root is not a readable directory, and then the
	 * sort throws.
	 */
	public static void analyzeProjects(String rootDirectory) {

		// dataset root directory
		File file = new File(rootDirectory);
		
		// callback to discard files in dataset root and keep only folders
		FilenameFilter fileNameFilter = new FilenameFilter() {
			
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		};
		
		// keep projects List
		String[] directories = file.list(fileNameFilter);
		// Projects are handled in locale collation order, so the console output is stable between
		// runs.
		Arrays.sort(directories, Collator.getInstance());
		
		// iterate over project list
		for (String dir : directories) {
			System.out.println("Project: " + dir);
			
			// project directory
			String repositoryPath = rootDirectory + dir + '/';
			
			// project bad_smell directory
			String badSmellDirectory = repositoryPath + "/bad_smell";
			
			//calculate project stats 
			String stats = repositoryPath + "/stats/intervals/"; // output path and name
			File statsFile = new File (stats);
			statsFile.mkdirs();
			
			analyzeBadSmell(badSmellDirectory, "_blob_trend_true.csv", stats + "blob.csv");
			analyzeBadSmell(badSmellDirectory, "_cdsbp_trend_true.csv", stats + "cdsbp.csv");
			analyzeBadSmell(badSmellDirectory, "_complexClass_trend_true.csv", stats + "complexClass.csv");
			analyzeBadSmell(badSmellDirectory, "_fd_trend_true.csv", stats + "fd.csv");
			analyzeBadSmell(badSmellDirectory, "_spaghettiCode_trend_true.csv", stats + "spaghettiCode.csv");
		
		}

	}

	
	private static void analyzeBadSmell(String badSmellDirectory, String suffix, String output){
		String report = "file,introductionCommitID,fixCommitID,numCommits,censored";
		String[] files = getFilesWithSuffix(suffix, badSmellDirectory);
		// for each artifact
		for (String artifact : files) {
			// path of the artifact
			String pathArtefactFile = badSmellDirectory + '/' + artifact;

			// append the results of this artifact to the report
			report = analyzeSingleArtifact(pathArtefactFile, report);
		}
		FileUtility.writeFile(report, output); // print the new interval file
	}
	
	/**
	 * Reads one semicolon-separated trend file with no header, and appends one row for each run of
	 * consecutive smelly commits. Example: smelly in commits 2 to 4 and clean in commit 5 gives
	 * numCommits 3 with commit 5 as the fix.
	 */
	private static String analyzeSingleArtifact(String artefactFile, String fileReport){
		String cvsSplitBy = ";";
		String line = "";
		
		try (BufferedReader br = new BufferedReader(new FileReader(artefactFile))) {
			boolean clean = true;
			String file = "";
			String introductionCommit = "";
			String fixCommit = "";
			int numOfCommits = 0;

			while ((line = br.readLine()) != null) {

				// use semicolon as separator
				String[] lineInfo = line.split(cvsSplitBy);

				boolean smelly = Boolean.parseBoolean(lineInfo[BAD_SMELL]);
				if (clean){
					if (smelly){ // clean to smelly and finish to clean
						clean = false;
						file = lineInfo[FILENAME];
						// The commit ID is taken from the last field of the line.
						introductionCommit = lineInfo[lineInfo.length-1];
						numOfCommits = 1; // first of the current smell interval
					}
				}
				else{
					if (smelly){ // smelly to smelly
						numOfCommits++; // one more commit in the current smell interval
					} 
					else{
						clean = true; // smelly to clean 
						fixCommit = lineInfo[lineInfo.length-1];
						String intervalReport = file + "," + introductionCommit 
								+ "," + fixCommit + "," + numOfCommits + "," + false;
						fileReport += "\n" + intervalReport; // print this interval
					}
				}
			}
			// A smell still present at the last line is reported with an empty fix commit and
			// censored=true.
			if (!clean){
				String intervalReport = file + "," + introductionCommit 
						+ "," + "," + numOfCommits + "," + true;
				fileReport += "\n" + intervalReport; // print this interval
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return fileReport;
	}
	
	/**
	 * Returns the names that end with suffix, or null if the directory cannot be listed, which
	 * makes the loop in analyzeBadSmell throw.
	 */
	private static String[] getFilesWithSuffix(final String suffix, String badSmellDirectory) {
		File file = new File(badSmellDirectory);
		return file.list(new FilenameFilter() {
			
			public boolean accept(File current, String name) {
				
				if (name.endsWith(suffix))
					return true;
				else
					return false;
			}
		});
	}
	
}
