/*
 * Measures, for each artefact trend file in the bad-smell directory, how many rows and how much
 * time separate the artefact's first row from its first row flagged as smelly. analyzeTime first
 * counts the leading commits that change no .java path. Then, for five smell kinds, it selects
 * files by name suffix and writes one summary CSV per kind. That count is shared state read by
 * analyzeSingleFile, so findRealFirstCommit must run before the summaries.
 */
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
import java.util.Iterator;

import org.apache.commons.io.IOUtils;

public class TimeAnalyzer {

	private String badSmellDirectory;
	private GitRepository repository;
	/**
	 * Number of commits at the start of the repository history before the first one whose changes
	 * include a path containing ".java".
	 */
	private int realFirstCommit;

	public TimeAnalyzer(String badSmellDirectory, GitRepository repository) {
		this.badSmellDirectory = badSmellDirectory;
		this.repository = repository;
	}

	public void analyzeTime(String outputDirectory) {
		findRealFirstCommit();
		// The two leading arguments give the name and flag columns. The last gives the column
		// holding the time for that smell's files.
		analyzeBadSmellTime(getFilesWithSuffix("blob_trend_true.csv"), outputDirectory + "/blobTime.csv", 0, 1, 11);
		analyzeBadSmellTime(getFilesWithSuffix("cdsbp_trend_true.csv"), outputDirectory + "/cdsbpTime.csv", 0, 1, 12);
		analyzeBadSmellTime(getFilesWithSuffix("complexClass_trend_true.csv"), outputDirectory + "/complexClassTime.csv", 0, 1, 11);
		analyzeBadSmellTime(getFilesWithSuffix("fd_trend_true.csv"), outputDirectory + "/fdTime.csv", 0, 1, 11);
		analyzeBadSmellTime(getFilesWithSuffix("spaghettiCode_trend_true.csv"), outputDirectory + "/spaghettiCodeTime.csv", 0, 1, 11);
	}

	private void analyzeBadSmellTime(String[] inputFiles, String outputFile, int fieldArtefactName, int fieldIsBadSmell, int fieldTime) {
		String cvsSplitBy = ";";
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		PrintWriter pw = new PrintWriter(fw);
		pw.println("artefactName;numberOfCommit;diffTime");
		for (String artefactFile : inputFiles) {
			String pathArtefactFile = badSmellDirectory + "/" + artefactFile;
			String artefactTimeStat = analyzeSingleFile(fieldArtefactName, fieldIsBadSmell, fieldTime, cvsSplitBy, pathArtefactFile);
			if (artefactTimeStat != "")
				pw.println(artefactTimeStat);
		}
		try {
			pw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first line supplies the introduction time and, two columns after it, a commit ID looked
	 * up in the repository's commit list. If either fails to parse or resolve, it stays 0. The
	 * scan stops at the first flagged line, which may be the first line itself. For example, first
	 * time 1000 and a flag on the third line at time 1600 gives name;2;600. If no line is flagged,
	 * the method returns "" and nothing is written.
	 */
	private String analyzeSingleFile(int fieldArtefactName, int fieldIsBadSmell, int fieldTime, String cvsSplitBy, String artefactFile) {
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
				if (firstLine) {
					try {
						introductionArtefactTime = Long.parseLong(line.split(cvsSplitBy)[fieldTime]);
						indxIntroductionArtefactCommit = repository.getCommits().indexOf(
								repository.getCommitByID(line.split(cvsSplitBy)[fieldTime + 2]));
					} catch (Exception e) {
					}
					firstLine = false;
				}
				String[] lineInfo = line.split(cvsSplitBy);
				if (lineInfo[fieldIsBadSmell].equalsIgnoreCase(Boolean.TRUE.toString())) {
					long badSmellDetectionTime = Long.parseLong(lineInfo[fieldTime]);
					long diffTime = badSmellDetectionTime - introductionArtefactTime;
					String contentLine = lineInfo[fieldArtefactName] + ";" + numberOfCommit + ";" + diffTime;
					// A smell flagged on the very first row is kept only when the artefact's
					// introduction commit comes after realFirstCommit + 1.
					if (numberOfCommit != 0 || indxIntroductionArtefactCommit > realFirstCommit + 1)
						artefactTimeStat = contentLine;
					break;
				}
				numberOfCommit++;
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(br);
		}
		return artefactTimeStat;
	}

	private String[] getFilesWithSuffix(String suffix) {
		File file = new File(badSmellDirectory);
		return file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				if (name.endsWith(suffix))
					return true;
				return false;
			}
		});
	}

	/**
	 * Counts the commits before the first one with a .java change. Nothing resets the counter, so
	 * each call adds to the previous value.
	 */
	private void findRealFirstCommit() {
		for (Commit c : repository.getCommits()) {
			for (Change ch : c.getChanges()) {
				if (ch.getFile().getPath().contains(".java")) {
					return;
				}
			}
			realFirstCommit++;
		}
	}

}
