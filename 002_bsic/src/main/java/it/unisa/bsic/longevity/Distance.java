/*
 * Measures how long code smell instances lasted, in commits and in days, for each project
 * subdirectory, then merges the per-project results into one CSV per smell type. The two compute
 * entry points walk the project folders in sorted order and load each project's Git repository
 * from a serialized file. They then run a per-smell method over the same five CSV names under
 * "stats/intervals/". Commit distance is the difference between positions in the repository's
 * commit list, and the list's last element stands for the end of history. aggregateResult reads
 * the files those passes wrote, so it must run after the pass that produced the matching suffix.
 */
package it.unisa.bsic.longevity;

import it.unisa.bsic.algorithm.Process;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.GitRepository;
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Distance {
	/**
	 * rootDirectory and initializedRepositories are joined to folder names by plain concatenation,
	 * so both need a trailing separator. rootDirectory must name an existing directory, since
	 * File.list returns null otherwise and the sort below then throws.
	 */
	public static void computeDistanceCensoredData(final String rootDirectory, final String initializedRepositories) {
		final File file = new File(rootDirectory);
		// Filter to identify sub directories
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		};
		String[] directories = file.list(filter);
		// A Collator sort gives a locale-aware, repeatable project order, which decides the row
		// order of any later aggregation.
		Arrays.sort(directories, Collator.getInstance());
		for(String dir : directories) {
			System.out.println("Project: "+dir);
			String repositoryPath = rootDirectory+dir+'/';
			String stats = repositoryPath + "/stats/intervals/";
			String initializedRepo = initializedRepositories+dir+"/gitRepository.data";
			Process process = new Process();
			// The loaded repository supplies both the commit lookup by ID and the ordered commit
			// list that every distance below is measured against.
			process.initGitRepositoryFromFile(initializedRepo);
			GitRepository repository = process.getGitRepository();
			
			String blob = stats+"blob.csv";
			String blobOut = stats+"blob_censored.csv";
			// Only rows flagged censored reach the "_censored" file, so its row count can be
			// smaller than the input's.
			computeDistanceForSmell(blob, blobOut, repository);
			
			String cdsbp = stats+"cdsbp.csv";
			String cdsbpOut = stats+"cdsbp_censored.csv";
			computeDistanceForSmell(cdsbp, cdsbpOut, repository);
			
			String complexClass = stats+"complexClass.csv";
			String complexClasspOut = stats+"complexClass_censored.csv";
			computeDistanceForSmell(complexClass, complexClasspOut, repository);
			
			String fd = stats+"fd.csv";
			String fdOut = stats+"fd_censored.csv";
			computeDistanceForSmell(fd, fdOut, repository);
			
			String spaghettiCode = stats+"spaghettiCode.csv";
			String spaghettiCodeOut = stats+"spaghettiCode_censored.csv";
			computeDistanceForSmell(spaghettiCode, spaghettiCodeOut, repository);
			
			
		}
	}

	/**
	 * Same traversal as computeDistanceCensoredData, but every input row is kept and extended, and
	 * results go to "_distance" files.
	 */
	public static void computeDistanceCensoredDataAll(final String rootDirectory, final String initializedRepositories) {
		final File file = new File(rootDirectory);
		// Filter to identify sub directories
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		};
		String[] directories = file.list(filter);
		Arrays.sort(directories, Collator.getInstance());
		for(String dir : directories) {
			System.out.println("Project: "+dir);
			String repositoryPath = rootDirectory+dir+'/';
			String stats = repositoryPath + "/stats/intervals/";
			String initializedRepo = initializedRepositories+dir+"/gitRepository.data";
			Process process = new Process();
			process.initGitRepositoryFromFile(initializedRepo);
			GitRepository repository = process.getGitRepository();
			
			String blob = stats+"blob.csv";
			String blobOut = stats+"blob_distance.csv";
			computeDistanceAllForSmell(blob, blobOut, repository);
			
			String cdsbp = stats+"cdsbp.csv";
			String cdsbpOut = stats+"cdsbp_distance.csv";
			computeDistanceAllForSmell(cdsbp, cdsbpOut, repository);
			
			String complexClass = stats+"complexClass.csv";
			String complexClasspOut = stats+"complexClass_distance.csv";
			computeDistanceAllForSmell(complexClass, complexClasspOut, repository);
			
			String fd = stats+"fd.csv";
			String fdOut = stats+"fd_distance.csv";
			computeDistanceAllForSmell(fd, fdOut, repository);
			
			String spaghettiCode = stats+"spaghettiCode.csv";
			String spaghettiCodeOut = stats+"spaghettiCode_distance.csv";
			computeDistanceAllForSmell(spaghettiCode, spaghettiCodeOut, repository);
			
			
		}
	}
	
	public static void aggregateResult(final String rootDirectory, final String outputDirectory) {
		// The "_distance" default matches the names written by computeDistanceCensoredDataAll.
		aggregateResult(rootDirectory, outputDirectory, "_distance");
	}

	/**
	 * Merges the per-project files of the given suffix: "_censored" from computeDistanceCensoredData,
	 * "_distance" from computeDistanceCensoredDataAll.
	 */
	public static void aggregateResult(final String rootDirectory, final String outputDirectory, final String suffix) {
		final File file = new File(rootDirectory);
		// Filter to identify sub directories
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		};
		
		// Each string accumulates the merged CSV for one smell across all projects and is written
		// only after the loop ends.
		String blobContent = "";
		String cdsbpContent = "";
		String complexClassContent = "";
		String fdContent = "";
		String spaghettiCodeContent = "";
		
		String[] directories = file.list(filter);
		// first is true only for the first project, so only that project's header is copied. For
		// example, with projects "a" and "b", the output starts "project,file,..." and b's header
		// line is dropped.
		boolean first = true;
		Arrays.sort(directories, Collator.getInstance());
		for(String dir : directories) {
			System.out.println("Project: "+dir);
			String repositoryPath = rootDirectory+dir+'/';
			String stats = repositoryPath + "/stats/intervals/";

			String blobOut = stats+"blob"+suffix+".csv";
			blobContent = appendFile(blobOut, blobContent,first, dir);
			
			String cdsbpOut = stats+"cdsbp"+suffix+".csv";
			cdsbpContent = appendFile(cdsbpOut, cdsbpContent,first, dir);
			
			String complexClasspOut = stats+"complexClass"+suffix+".csv";
			complexClassContent = appendFile(complexClasspOut, complexClassContent,first, dir);
			
			String fdOut = stats+"fd"+suffix+".csv";
			fdContent = appendFile(fdOut, fdContent,first, dir);
			
			String spaghettiCodeOut = stats+"spaghettiCode"+suffix+".csv";
			spaghettiCodeContent = appendFile(spaghettiCodeOut, spaghettiCodeContent,first, dir);
			
			first=false;
			
		}
		
		// Paths are concatenated directly, so outputDirectory needs a trailing separator.
		FileUtility.writeFile(blobContent, outputDirectory+"blob"+suffix+".csv");
		FileUtility.writeFile(cdsbpContent, outputDirectory+"cdsbp"+suffix+".csv");
		FileUtility.writeFile(complexClassContent, outputDirectory+"complexClass"+suffix+".csv");
		FileUtility.writeFile(fdContent, outputDirectory+"fd"+suffix+".csv");
		FileUtility.writeFile(spaghettiCodeContent, outputDirectory+"spaghettiCode"+suffix+".csv");
		
	}

	/**
	 * A read failure is printed and treated as an empty file. Splitting "" yields one empty line,
	 * which counts as the header: nothing is added unless first is set, in which case the header
	 * becomes just "project,". Each data row gets the project name prepended, so
	 * "X.java,c1,c2,3,false" from project "p" becomes "\np,X.java,c1,c2,3,false".
	 */
	private static String appendFile(String file, String content, boolean first, String project) {
		String fileContent = "";
		try {
			fileContent = FileUtility.readFile(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String lines[] = fileContent.split("\\r?\\n");


		boolean firstLine = true;
		for(String line : lines) {
			if(firstLine) {
				firstLine = false;
				if(first) {
					content += "project,"+line;
				}
			} else {
				content += "\n"+project+","+line;
			}
		}
		
		return content;
	}

	/**
	 * On the first call the whole file, header included, replaces content. Later calls drop
	 * everything up to the first newline and append the rest. A file with no newline, or with one
	 * at position 0, adds nothing.
	 */
	private static String appendFileWithoutFirstLine(String file, String content, boolean first) {
		String fileContent = "";
		try {
			fileContent = FileUtility.readFile(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
		if(first) {
			content = fileContent;
		} else {
			if(fileContent.indexOf('\n')>0) {
				fileContent = fileContent.substring(fileContent.indexOf('\n')+1);
				content += "\n"+fileContent;
			}
		}
		
		return content;
	}

	public static void computeDistanceForSmell(String inputFile, String outputFile, GitRepository repository) {
		
		// The output keeps only the file and introduction columns and adds the two distances to
		// the last commit.
		String outputContent = "file,introductionCommitID,commitsToLast,daysToLast";
		
		String content = "";
		try {
			content = FileUtility.readFile(inputFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// For an empty or unreadable input the single resulting line is skipped as the header, so
		// the output holds just the header line.
		String lines[] = content.split("\\r?\\n");
		
		// Column positions follow the input layout listed below. A row with fewer than five
		// comma-separated fields makes the index throw.
		int FILE = 0;
		int INTRODUCTION_COMMIT=1;
		int CENSORED=4;
		/*
		 * 
		 * 
		blob.csv
		file,introductionCommitID,fixCommitID,numModificationCommits,censored

		cdsbp.csv
		file,introductionCommitID,fixCommitID,numModificationCommits,censored

		complexClass.csv
		file,introductionCommitID,fixCommitID,numModificationCommits,censored

		fd.csv
		file,introductionCommitID,fixCommitID,numModificationCommits,censored

		spaghettiCode.csv
		file,introductionCommitID,fixCommitID,numModificationCommits,censored

		 */
		boolean first = true;
		for(String line : lines) {
			if(first) {
				first = false;
				continue;
			}
			
			String lineInfo[] = line.split(",");
			// The match is case-sensitive, so only the exact text "true" selects a row.
			if(lineInfo[CENSORED].equals("true")) {
				String commitID = lineInfo[INTRODUCTION_COMMIT];
				Commit commit = repository.getCommitByID(commitID);
				
				int commitsToLast = computeNumberOfCommitsToLastCommit(commit, repository.getCommits());
				int daysToLast = computeDaysToLastCommit(commit, repository.getCommits());
				
				String contentLine = lineInfo[FILE]+","+lineInfo[INTRODUCTION_COMMIT]+","+commitsToLast+","+daysToLast;
				outputContent += "\n"+contentLine;
				
			}
		}
		FileUtility.writeFile(outputContent, outputFile);
		
	}
	
	public static void computeDistanceAllForSmell(String inputFile, String outputFile, GitRepository repository) {
		
		// The output header is the input header plus the two distance columns, because each row is
		// the original line with two values appended.
		String outputContent = "file,introductionCommitID,fixCommitID,numModificationCommits,censored,numOfcommits,numOfdays";
		
		String content = "";
		try {
			content = FileUtility.readFile(inputFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String lines[] = content.split("\\r?\\n");
		
		int INTRODUCTION_COMMIT=1;
		int FIXING_COMMIT=2;
		int CENSORED=4;
		/*
		 * 
		 * 
		blob.csv
		file,introductionCommitID,fixCommitID,numModificationCommits,censored

		cdsbp.csv
		file,introductionCommitID,fixCommitID,numModificationCommits,censored

		complexClass.csv
		file,introductionCommitID,fixCommitID,numModificationCommits,censored

		fd.csv
		file,introductionCommitID,fixCommitID,numModificationCommits,censored

		spaghettiCode.csv
		file,introductionCommitID,fixCommitID,numModificationCommits,censored

		 */
		boolean first = true;
		for(String line : lines) {
			if(first) {
				first = false;
				continue;
			}
			
			String lineInfo[] = line.split(",");
			String contentLine = "";
			// Censored rows are measured from their introduction commit to the last commit in the
			// repository. The other rows are measured from introduction to fix commit.
			if(lineInfo[CENSORED].equals("true")) {
				String commitID = lineInfo[INTRODUCTION_COMMIT];
				Commit commit = repository.getCommitByID(commitID);
				
				int commitsToLast = computeNumberOfCommitsToLastCommit(commit, repository.getCommits());
				int daysToLast = computeDaysToLastCommit(commit, repository.getCommits());
				
				contentLine = line+","+commitsToLast+","+daysToLast;
				
			} else {
				String introductionCommitID = lineInfo[INTRODUCTION_COMMIT];
				String fixCommitID = lineInfo[FIXING_COMMIT];
				Commit introductionCommit = repository.getCommitByID(introductionCommitID);
				Commit fixCommit = repository.getCommitByID(fixCommitID);
				
				// Both commits must be present in the commit list for the index difference to mean
				// anything.
				int commitsToFix = computeNumberOfCommitDistance(introductionCommit, fixCommit, repository.getCommits());
				int daysToFix = computeTimeDistanceInDays(introductionCommit, fixCommit);
				
				contentLine = line+","+commitsToFix+","+daysToFix;
				
			}

			outputContent += "\n"+contentLine;
			
		}
		FileUtility.writeFile(outputContent, outputFile);
		
	}
	
	
	/**
	 * The last list element is taken as the end point. An empty commit list makes get(-1) throw.
	 */
	public static int computeDaysToLastCommit(Commit c1, List<Commit> commits) {
		Commit c2 = commits.get(commits.size()-1);
		return computeTimeDistanceInDays(c1, c2);
	}
	
	/**
	 * The distance runs from c1 to the last element, so it is zero when c1 is itself that last
	 * commit.
	 */
	public static int computeNumberOfCommitsToLastCommit(Commit c1, List<Commit> commits) {
		Commit c2 = commits.get(commits.size()-1);
		return computeNumberOfCommitDistance(c1, c2, commits);
	}

	public static int computeTimeDistanceInDays(Commit c1, Commit c2) {
		// Committer time is taken as seconds and converted to milliseconds.
		Date commitDate1 = new Date(TimeUnit.SECONDS.toMillis(c1.getCommitterTime()));
		Date commitDate2 = new Date(TimeUnit.SECONDS.toMillis(c2.getCommitterTime()));
		long millisDiff = commitDate2.getTime() - commitDate1.getTime();
		// Integer division truncates toward zero, so a gap of 164,160,000 ms (1.9 days) gives 1.
		// The result is negative when c2 is older than c1. The divisor, 86,400,000, fits in an
		// int.
		return (int) (millisDiff / (1000 * 60 * 60 * 24));
	}

	/**
	 * indexOf matches by equals and returns -1 for an absent commit. Indexes 3 and 10 give 7, and
	 * the result is positive only when c2 sits after c1 in the list.
	 */
	public static int computeNumberOfCommitDistance(Commit c1, Commit c2, List<Commit> commits) {
		int index1 = commits.indexOf(c1);
		int index2 = commits.indexOf(c2);
		return index2-index1;
	}
}
