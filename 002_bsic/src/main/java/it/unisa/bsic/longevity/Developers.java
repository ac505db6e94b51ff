/*
 * Adds developer attributes to per-project code-smell CSV files, then merges those files across
 * projects. performDeveloperAnalysis visits each project subdirectory of the root, loads its saved
 * Git repository, and runs analyzeSmell on five smell CSVs, writing a matching *_dev.csv next to
 * each. analyzeSmell uses getFile to turn a dotted class name into the path changed in the
 * introducing commit, then asks Ownership, Experience and Workload about the introducing and
 * fixing authors. aggregateResult must run after the analysis, since it concatenates the *_dev.csv
 * files per smell type into one file each.
 */
package it.unisa.bsic.longevity;

import it.unisa.bsic.algorithm.Experience;
import it.unisa.bsic.algorithm.Ownership;
import it.unisa.bsic.algorithm.Process;
import it.unisa.bsic.algorithm.Workload;
import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.GitRepository;
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.Collator;
import java.util.Arrays;

public class Developers {

	/**
	 * Both directory arguments are joined to names by plain concatenation, so each must end with a
	 * separator; "/data/" plus "proj" gives "/data/proj/".
	 */
	public static void performDeveloperAnalysis(final String rootDirectory, String initializedRepositories) {
		File file = new File(rootDirectory);
		// File.list returns null when rootDirectory is not a readable directory, and the sort
		// below then throws.
		String[] directories = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});
		Arrays.sort(directories, Collator.getInstance());
		for (String dir : directories) {
			System.out.println("Project: " + dir);
			String repositoryPath = rootDirectory + dir + '/';
			String stats = repositoryPath + "/stats/intervals/";
			String initializedRepo = initializedRepositories + dir + "/gitRepository.data";
			Process process = new Process();
			// The repository must be loaded from gitRepository.data before getGitRepository is
			// called, and the same instance is shared by all five smell analyses of the project.
			process.initGitRepositoryFromFile(initializedRepo);
			GitRepository repository = process.getGitRepository();

			String blob = stats + "blob_distance.csv";
			String blobOut = stats + "blob_dev.csv";
			analyzeSmell(blob, blobOut, repository);

			String cdsbp = stats + "cdsbp_distance.csv";
			String cdsbpOut = stats + "cdsbp_dev.csv";
			analyzeSmell(cdsbp, cdsbpOut, repository);

			String complexClass = stats + "complexClass_distance.csv";
			String complexClasspOut = stats + "complexClass_dev.csv";
			analyzeSmell(complexClass, complexClasspOut, repository);

			String fd = stats + "fd_distance.csv";
			String fdOut = stats + "fd_dev.csv";
			analyzeSmell(fd, fdOut, repository);

			String spaghettiCode = stats + "spaghettiCode_distance.csv";
			String spaghettiCodeOut = stats + "spaghettiCode_dev.csv";
			analyzeSmell(spaghettiCode, spaghettiCodeOut, repository);
		}
	}

	/**
	 * Reads one smell CSV and writes the output file once, after every row is processed, so an
	 * exception on any row leaves no output for that smell.
	 */
	private static void analyzeSmell(String file, String outputFile, GitRepository repository) {
		String outputContent = "";
		String fileContent = "";
		try {
			fileContent = FileUtility.readFile(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Splits on both LF and CRLF line ends.
		String[] lines = fileContent.split("\\r?\\n");

		// Column indices in each data row: class name, introducing commit id, fixing commit id,
		// and the censored flag in column 4.
		final int SMELLY_FILE = 0;
		final int INTRODUCTION_ID = 1;
		final int FIXING_ID = 2;
		final int CENSORED = 4;
		
		boolean firstLine = true;
		for (String line : lines) {
			if (firstLine) {
				firstLine = false;
				
				// The header gains eleven names: five for the introducer, five for the fixer, and
				// sameDev.
				outputContent = line + "," + 
						"intr_dev" + "," +
						"intr_isOwner" + "," + 
						"intr_generalExperience" + "," +
						"intr_fileExperience" + "," +
						"intr_workload" + "," + 
						"fix_dev" + "," +
						"fix_isOwner" + "," +
						"fix_generalExperience" + "," +
						"fix_fileExperience" + "," + 
						"fix_workload" + "," +
						"sameDev"; 
			} else {
				String[] lineInfo = line.split(",");
				Ownership ownership = new Ownership(repository);
				Experience experience = new Experience(repository);
				Workload workload = new Workload(repository);
				
				String smellyFile = lineInfo[SMELLY_FILE];
				String introductionID = lineInfo[INTRODUCTION_ID];
				Commit introductionCommit = repository.getCommitByID(introductionID);
				// The dotted class name is replaced by a repository path, or by an empty string
				// when the introducing commit changed no matching file.
				smellyFile = getFile(smellyFile, introductionCommit);
				Author introductionAuthor = introductionCommit.getAuthor();
				String introductionEmail = introductionAuthor.getEmail();
				// The commit's position in the repository's commit list is the point in history at
				// which ownership is judged.
				int introductionIndex = repository.getCommits().indexOf(introductionCommit);
				boolean introductionOwner = ownership.isFileOwner(introductionAuthor, smellyFile, introductionIndex);
				String introductionGeneralExperience = experience.getExperience(experience.calculateExperienceBasedOnNumberOfCommit(introductionAuthor, introductionCommit));
				String introductionFileExperience = "";
				// Any exception from the file-level experience leaves this field empty, so the row
				// still keeps its column count.
				try {
					introductionFileExperience = experience.getExperience(experience.calculateExperience(smellyFile, introductionAuthor, introductionCommit));
				} catch(Exception e) { }
				String introductionWorkload = workload.getWorkload(workload.calculateWorkload(introductionCommit));
				
				String newFields = "," + 
						introductionEmail + "," +
						introductionOwner + "," +
						introductionGeneralExperience + "," +
						introductionFileExperience + "," +
						introductionWorkload;
				
				// Boolean.parseBoolean counts only "true", in any case, as true; any other text,
				// including an empty field, sends the row down the fixing-commit path.
				boolean censored = Boolean.parseBoolean(lineInfo[CENSORED]);
				if (!censored) {
					String fixingID = lineInfo[FIXING_ID];
					Commit fixingCommit = repository.getCommitByID(fixingID);
					Author fixingAuthor = fixingCommit.getAuthor();
					String fixingEmail = fixingAuthor.getEmail();
					int fixingIndex = repository.getCommits().indexOf(fixingCommit);
					boolean fixingOwner = ownership.isFileOwner(fixingAuthor, smellyFile, fixingIndex);
					String fixingGeneralExperience = experience.getExperience(experience.calculateExperienceBasedOnNumberOfCommit(fixingAuthor, fixingCommit));
					String fixingFileExperience = "";
					try {
						fixingFileExperience = experience.getExperience(experience.calculateExperience(smellyFile, fixingAuthor, fixingCommit));
					} catch(Exception e) { }
					String fixingWorkload = workload.getWorkload(workload.calculateWorkload(fixingCommit));
					// Developers are compared by email only, so one person with two addresses
					// counts as two people.
					boolean sameOuthor = introductionEmail.equals(fixingEmail);
					
					newFields += "," +
							fixingEmail + "," +
							fixingOwner + "," +
							fixingGeneralExperience + "," +
							fixingFileExperience + "," +
							fixingWorkload + "," + 
							sameOuthor;
					
				} else {
					// Six empty fields stand in for the five fixing columns and sameDev, so
					// censored rows match the header width.
					newFields += ",,,,,,";
				}
				String newLine = line + newFields;
				// Rows are joined with "\n", with no newline after the last row.
				outputContent += "\n" + newLine;
			}
		}
		FileUtility.writeFile(outputContent, outputFile);
	}

	/**
	 * Merges each smell's *_dev.csv across all projects in collator order, keeping only the first
	 * project's header.
	 */
	public static void aggregateResult(final String rootDirectory, String outputDirectory) {
		File file = new File(rootDirectory);
		String[] directories = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});
		Arrays.sort(directories, Collator.getInstance());
		String blobContent = "";
		String cdsbpContent = "";
		String complexClassContent = "";
		String fdContent = "";
		String spaghettiCodeContent = "";
		// Only the first project's file is copied whole, header included; later files lose their
		// first line.
		boolean first = true;
		for (String dir : directories) {
			System.out.println("Project: " + dir);
			String repositoryPath = rootDirectory + dir + '/';
			String stats = repositoryPath + "/stats/intervals/";
			
			String blobOut = stats + "blob_dev.csv";
			blobContent = appendFile(blobOut, blobContent, first);
			
			String cdsbpOut = stats + "cdsbp_dev.csv";
			cdsbpContent = appendFile(cdsbpOut, cdsbpContent, first);
			
			String complexClasspOut = stats + "complexClass_dev.csv";
			complexClassContent = appendFile(complexClasspOut, complexClassContent, first);
			
			String fdOut = stats + "fd_dev.csv";
			fdContent = appendFile(fdOut, fdContent, first);
			
			String spaghettiCodeOut = stats + "spaghettiCode_dev.csv";
			spaghettiCodeContent = appendFile(spaghettiCodeOut, spaghettiCodeContent, first);
			
			first = false;
		}
		FileUtility.writeFile(blobContent, outputDirectory + "blob_dev.csv");
		FileUtility.writeFile(cdsbpContent, outputDirectory + "cdsbp_dev.csv");
		FileUtility.writeFile(complexClassContent, outputDirectory + "complexClass_dev.csv");
		FileUtility.writeFile(fdContent, outputDirectory + "fd_dev.csv");
		FileUtility.writeFile(spaghettiCodeContent, outputDirectory + "spaghettiCode_dev.csv");
	}
	
	// Later files are appended without their header line
	private static String appendFile(String file, String content, boolean first) {
		String fileContent = "";
		try {
			fileContent = FileUtility.readFile(file);
		} catch (IOException e) {
			// A read failure is printed and the file counts as empty; for the first project the
			// accumulated content then starts empty.
			e.printStackTrace();
		}
		if (first) {
			content = fileContent;
		} else {
			// Data is appended only when a newline occurs after position 0; "h\nr1" contributes
			// "r1", while a header-only file with no newline contributes nothing.
			if (fileContent.indexOf('\n') > 0) {
				fileContent = fileContent.substring(fileContent.indexOf('\n') + 1);
				content += "\n" + fileContent;
			}
		}
		return content;
	}
	
	// Finds the path of the file changed in the commit whose name matches the last segment of the dotted class name
	private static String getFile(String file, Commit commit) {
		// Keeps the text after the last dot, e.g. "org.app.Foo" becomes "Foo", matched against
		// paths ending in "/Foo.java" or named "Foo.java".
		String targetFile = file.split("\\.")[file.split("\\.").length - 1];
		for (Change change : commit.getChanges()) {
			// The leading slash keeps "MyFoo.java" from matching a target of "Foo", and the first
			// matching change wins.
			if (("/" + change.getFile().getPath()).endsWith("/" + targetFile + ".java")) {	
				System.out.println(targetFile);
				System.out.println(change.getFile().getPath());
				return change.getFile().getPath();
			}
		}
		System.out.println("NOT FOUND!");
		// analyzeSmell goes on with this empty path, so ownership and experience are then computed
		// for an empty file name.
		return "";
	}
}
