/*
 * Replays the repository's commits in the order getCommits returns them. For each commit it writes
 * the changed Java files into a working directory and runs the metric calculator, which fills the
 * shared class and method artifact lists. After the last snapshot, convertInMap turns each
 * artifact's per-snapshot values into semicolon-separated rows and stores them by artifact name in
 * five trend maps. timeAnalysis and exportTrends only read those maps, so calculateMetrics must
 * run first; otherwise they see empty maps.
 */
package it.unisa.bsic.algorithm;

import it.unisa.bsic.analyzer.CSV;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.source.Git;
import it.unisa.bsic.versioning.GitRepository;
import it.unisa.scam14.beans.ClassArtifact;
import it.unisa.scam14.beans.MethodArtifact;
import it.unisa.scam14.main.Main;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OneStepProcess {

	private GitRepository gitRepository;

	/**
	 * Each map goes from artifact name to that artifact's rows, one per snapshot, joined by
	 * newlines with no trailing newline. Two artifacts with the same name share one entry, and the
	 * later one wins.
	 */
	private HashMap<String, String> blobTrend = new HashMap<String, String>();
	private HashMap<String, String> cdsbpTrend = new HashMap<String, String>();
	private HashMap<String, String> complexClassTrend = new HashMap<String, String>();
	private HashMap<String, String> longMethodTrend = new HashMap<String, String>();
	private HashMap<String, String> spaghettiCodeTrend = new HashMap<String, String>();

	/**
	 * Starts at 0 and is raised only by findRealFirstCommit.
	 */
	private int realFirstcommit = 0;

	/**
	 * These lists are passed to the metric calculator on every snapshot and are read afterwards by
	 * convertInMap, so they collect results across all commits.
	 */
	private ArrayList<ClassArtifact> classArtifacts = new ArrayList<ClassArtifact>();
	private ArrayList<MethodArtifact> methodArtifacts = new ArrayList<MethodArtifact>();
	private ArrayList<String> classPaths = new ArrayList<String>();
	private ArrayList<String> methodPaths = new ArrayList<String>();

	public OneStepProcess(GitRepository gitRepository) {
		this.gitRepository = gitRepository;
	}

	/**
	 * Files a commit does not touch keep their content from earlier snapshots, so each snapshot is
	 * the cumulative state and the commits must be processed in order. The index is incremented
	 * inside the print, so the first commit prints "0/N" but passes 1 to computeRules.
	 */
	public void calculateMetrics(File workingDirectory) {
		Main metricCalculator = new Main();
		int index = 0;

		for (Commit commit : gitRepository.getCommits()) {
			System.out.println("snapshot: " + index++ + "/" + gitRepository.getCommits().size());

			prepareModifiedFiles(workingDirectory, commit);

			metricCalculator.computeRules(workingDirectory.getAbsolutePath(), index, commit.getAuthorTime(),
					commit.getCommitterTime(), commit.getCommitHash(),
					classArtifacts, methodArtifacts, classPaths, methodPaths, "");
		}
		System.out.println("Finalizing...");
		convertInMap();
	}

	/**
	 * Row i takes element i of every parallel list. The class loop is bounded by the god-class
	 * flag list and the method loop by the cbo list, so every other list must be at least that
	 * long.
	 */
	private void convertInMap() {
		for (ClassArtifact artifact : classArtifacts) {
			String blobContent = "";
			String cdsbpContent = "";
			String complexClassContent = "";
			String spaghettiCodeContent = "";
			for (int i = 0; i < artifact.getIsGodClass().size(); i++) {
				if(i>0){
					blobContent += "\n";
					cdsbpContent += "\n";
					complexClassContent += "\n";
					spaghettiCodeContent += "\n";
				}
				// Blob, complex-class and spaghetti rows have name at 0, flag at 1 and author time
				// at 11. Cdsbp rows insert nopa, which moves author time to 12. The commit hash
				// always sits two columns after author time.
				blobContent += artifact.getName() + ";" + artifact.getIsGodClass().get(i) + ";"
						+ artifact.getLoc().get(i) + ";" + artifact.getLcom().get(i) + ";"
						+ artifact.getWmc().get(i) + ";" + artifact.getRfc().get(i) + ";"
						+ artifact.getCbo().get(i) + ";" + artifact.getNom().get(i) + ";"
						+ artifact.getNoa().get(i) + ";" + artifact.getDit().get(i) + ";"
						+ artifact.getNoc().get(i) + ";" + artifact.getAuthorTime().get(i) + ";"
						+ artifact.getCommitterTime().get(i) + ";" + artifact.getCommitHash().get(i);

				cdsbpContent += artifact.getName() + ";" + artifact.getIsCdsbp().get(i) + ";"
						+ artifact.getLoc().get(i) + ";" + artifact.getLcom().get(i) + ";"
						+ artifact.getWmc().get(i) + ";" + artifact.getRfc().get(i) + ";"
						+ artifact.getCbo().get(i) + ";" + artifact.getNom().get(i) + ";"
						+ artifact.getNoa().get(i) + ";" + artifact.getNopa().get(i) + ";"
						+ artifact.getDit().get(i) + ";" + artifact.getNoc().get(i) + ";"
						+ artifact.getAuthorTime().get(i) + ";" + artifact.getCommitterTime().get(i) + ";"
						+ artifact.getCommitHash().get(i);

				complexClassContent += artifact.getName() + ";" + artifact.getIsComplexClass().get(i) + ";"
						+ artifact.getLoc().get(i) + ";" + artifact.getLcom().get(i) + ";"
						+ artifact.getWmc().get(i) + ";" + artifact.getRfc().get(i) + ";"
						+ artifact.getCbo().get(i) + ";" + artifact.getNom().get(i) + ";"
						+ artifact.getNoa().get(i) + ";" + artifact.getDit().get(i) + ";"
						+ artifact.getNoc().get(i) + ";" + artifact.getAuthorTime().get(i) + ";"
						+ artifact.getCommitterTime().get(i) + ";" + artifact.getCommitHash().get(i);

				spaghettiCodeContent += artifact.getName() + ";" + artifact.getIsSpaghettiCode().get(i) + ";"
						+ artifact.getLoc().get(i) + ";" + artifact.getLcom().get(i) + ";"
						+ artifact.getWmc().get(i) + ";" + artifact.getRfc().get(i) + ";"
						+ artifact.getCbo().get(i) + ";" + artifact.getNom().get(i) + ";"
						+ artifact.getNoa().get(i) + ";" + artifact.getDit().get(i) + ";"
						+ artifact.getNoc().get(i) + ";" + artifact.getAuthorTime().get(i) + ";"
						+ artifact.getCommitterTime().get(i) + ";" + artifact.getCommitHash().get(i);
			}
			blobTrend.put(artifact.getName(), blobContent);
			cdsbpTrend.put(artifact.getName(), cdsbpContent);
			complexClassTrend.put(artifact.getName(), complexClassContent);
			spaghettiCodeTrend.put(artifact.getName(), spaghettiCodeContent);
		}
		for (MethodArtifact artifact : methodArtifacts) {
			String methodContent = "";
			for (int i = 0; i < artifact.getCbo().size(); i++) {
				if(i>0){
					methodContent += "\n";
				}
				// Method rows have name at 0, flag at 1, author time at 6 and hash at 8.
				methodContent += artifact.getName() + ";" + artifact.getIsLongMethod().get(i) + ";"
						+ artifact.getLoc().get(i) + ";" + artifact.getNop().get(i) + ";"
						+ artifact.getCc().get(i) + ";" + artifact.getCbo().get(i) + ";"
						+ artifact.getAuthorTime().get(i) + ";" + artifact.getCommitterTime().get(i) + ";"
						+ artifact.getCommitHash().get(i);
			}
			longMethodTrend.put(artifact.getName(), methodContent);
		}
	}

	public void timeAnalysis(String outputDirectory) {
		findRealFirstCommit();
		// The numbers are the column positions of name, smell flag and author time, and they must
		// match the row layouts built in convertInMap.
		timeAnalysisTrend(blobTrend, 0, 1, 11, realFirstcommit, outputDirectory + "blobTime.csv");
		timeAnalysisTrend(cdsbpTrend, 0, 1, 12, realFirstcommit, outputDirectory + "cdsbpTime.csv");
		timeAnalysisTrend(complexClassTrend, 0, 1, 11, realFirstcommit, outputDirectory + "complexClassTime.csv");
		timeAnalysisTrend(longMethodTrend, 0, 1, 6, realFirstcommit, outputDirectory + "longMethodTime.csv");
		timeAnalysisTrend(spaghettiCodeTrend, 0, 1, 11, realFirstcommit, outputDirectory + "spaghettiCodeTime.csv");
	}

	/**
	 * Writes one line per smelly artifact: name, the number of rows before the first smelly one,
	 * and the author-time gap from the first row. For example, rows with flags false,false,true
	 * and times 100,150,300 give "X;2;200".
	 */
	private void timeAnalysisTrend(HashMap<String, String> trend, int fieldArtefactName, int fieldIsBadSmell,
			int fieldTime, int realfirstCommit, String outputFile) {
		String contentTimeAnalysis = "artefactName;numberOfCommit;diffTime\n";
		for (String content : trend.values()) {
			// Artifacts that are never flagged produce no output line.
			if (content.contains(";true;")) {
				String[] lines = content.split("\n");
				boolean firstLine = true;
				int numberOfCommit = 0;
				long introductionArtefactTime = 0;
				int indxIntroductionArtefactCommit = 0;
				for (String line : lines) {
					String[] lineInfo = line.split(";");
					if (firstLine) {
						try {
							introductionArtefactTime = Long.parseLong(lineInfo[fieldTime]);

							// The commit index of the artifact's first row is later compared
							// against realfirstCommit. If parsing or the lookup throws, the
							// earlier defaults of 0 are kept.
							indxIntroductionArtefactCommit = gitRepository.getCommits()
									.indexOf(gitRepository.getCommitByID(lineInfo[fieldTime + 2]));
						} catch (Exception e) {

						}
						firstLine = false;
					}
					if (lineInfo[fieldIsBadSmell].equalsIgnoreCase("true")) {
						long badSmellDetectionTime = Long.parseLong(lineInfo[fieldTime]);
						long diffTime = badSmellDetectionTime - introductionArtefactTime;
						String contentLine = lineInfo[fieldArtefactName] + ";" + numberOfCommit + ";" + diffTime;
						if(numberOfCommit == 0)
							System.out.println("introduction: "+indxIntroductionArtefactCommit);
						// An artifact that is smelly from its first row and appears within one
						// commit of the first Java commit is dropped, because the repository's
						// starting code gives no introduction time. Both branches break, so only
						// the first smelly row counts.
						if (numberOfCommit == 0 && indxIntroductionArtefactCommit <= realfirstCommit + 1)
							break;
						contentTimeAnalysis += contentLine + "\n";
						break;
					}
					numberOfCommit++;
				}
			}
		}
		CSV.exportFile(contentTimeAnalysis, outputFile);
	}

	public void exportTrends(String outputDirectory) {
		exportTrend(blobTrend, outputDirectory + "blob_trend_");
		exportTrend(cdsbpTrend, outputDirectory + "cdsbp_trend_");
		exportTrend(complexClassTrend, outputDirectory + "complexClass_trend_");
		exportTrend(longMethodTrend, outputDirectory + "longMethod_trend_");
		exportTrend(spaghettiCodeTrend, outputDirectory + "spaghettiCode_trend_");
	}

	/**
	 * The index is shared between true and false files, so names stay unique per prefix, for
	 * example true_0, false_1, true_2. The numbering follows HashMap iteration order.
	 */
	private void exportTrend(HashMap<String, String> trend, String prefix) {
		int index = 0;
		for (String content : trend.values()) {
			String filename;
			if (content.contains(";true;")) {
				filename = prefix + "true_" + (index++) + ".csv";
			} else {
				filename = prefix + "false_" + (index++) + ".csv";
			}
			CSV.exportFile(content, filename);
		}
	}

	private void updateTrend(HashMap<String, String> trend, List<String> output) {
		for (String line : output) {
			// The first field is the artifact name; the line is appended straight onto the
			// existing content.
			String artefactName = line.split(";")[0];
			if (trend.containsKey(artefactName)) {
				String content = trend.get(artefactName);
				String newContent = content + line;
				trend.remove(artefactName);
				trend.put(artefactName, newContent);
			} else {
				trend.put(artefactName, line);
			}
		}
	}

	/**
	 * Only paths ending in ".java" are written, with missing parent directories created. A failure
	 * is printed and skips that file only.
	 */
	private void prepareModifiedFiles(File workingDirectory, Commit commit) {
		for (Change change : commit.getChanges()) {
			if (change.getFile().getPath().endsWith(".java")) {
				try {
					File javaFile = new File(workingDirectory.getAbsolutePath() + "/" + change.getFile().getPath());
					javaFile.getParentFile().mkdirs();
					FileWriter fw = new FileWriter(javaFile);
					PrintWriter pw = new PrintWriter(fw);
					pw.print(Git.gitShow(gitRepository.getDirectory(), change.getFile(), commit));
					pw.flush();
					pw.close();
					fw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Counts the leading commits that touch no Java file.
	public void findRealFirstCommit() {
		// For example, commits touching only README, then pom, then Foo.java give 2. If no commit
		// touches Java, the result is the commit count. The check uses contains rather than
		// endsWith, so it is looser than prepareModifiedFiles.
		for (Commit commit : gitRepository.getCommits()) {
			for (Change change : commit.getChanges()) {
				if (change.getFile().getPath().contains(".java")) {
					System.out.println(change.getFile().getPath());
					System.out.println("realdFirstCommit: " + realFirstcommit);
					return;
				}
			}
			realFirstcommit++;
		}
	}
}
