package it.unisa.bsic.algorithm;

import com.github.javaparser.ast.CompilationUnit;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.source.Git;
import it.unisa.bsic.versioning.GitRepository;
import it.unisa.scam14.computation.TestSmellDetector;
import it.unisa.scam14.computation.TestSmellDetector.TestClass;
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The steps of the analysis of one repository, each working on folders of files.
 */
public class Process {

	GitRepository gitRepository;

	public Process() {
	}

	public void initGitRepository(String repositoryPath) {
		gitRepository = new GitRepository();
		gitRepository.setDirectory(new File(repositoryPath));
		gitRepository.initialize();
	}

	/**
	 * On any failure the stack trace is printed and gitRepository keeps its previous value.
	 */
	public void initGitRepositoryFromFile(String filePath) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(filePath))) {
			gitRepository = (GitRepository) in.readObject();
			System.out.println("Num commit: " + gitRepository.getCommits().size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveGitRepository(String filePath) {
		gitRepository.save(filePath);
	}

	public GitRepository getGitRepository() {
		return gitRepository;
	}

	public void addInfo(String badSmellDirectory) {
		throw new UnsupportedOperationException("issue B");
	}

	public void filterBadSmells(String badSmellDirectory) {
		throw new UnsupportedOperationException("issue B");
	}

	public void initClasses(String badSmellDirectory) {
		throw new UnsupportedOperationException("issue B");
	}

	public void initMethods(String badSmellDirectory) {
		throw new UnsupportedOperationException("issue B");
	}

	public void analyzeTrend(String inputDirectory, String outputDirectory) {
		throw new UnsupportedOperationException("issue B");
	}

	public void analyzeBadSmells(String inputDirectory, String outputDirectory) {
		throw new UnsupportedOperationException("issue B");
	}

	public void analyzeBadSmellTrends(String inputDirectory, String outputDirectory) {
		throw new UnsupportedOperationException("issue B");
	}

	public void calculateMetricsDiffOnlyAndRename(File workDirectory, String outputDirectory, int firstCommit, String type) {
		throw new UnsupportedOperationException("issue B");
	}

	/**
	 * From the first commit to the last, brings the .java files of the working copy along as the
	 * metrics step does and finds the test smells of the test classes in the files each commit
	 * changed; then writes, per test class and smell, <testClass>_<smell>_trend_<true|false>.csv
	 * (true when any line is flagged) with one line per commit that changed the class's file:
	 * testClass;flag;testMethods;smellyTestMethods;authorTime;committerTime;commitHash.
	 */
	public void analyzeTestSmells(File workDirectory, String outputDirectory) {
		Map<String, List<String>> trends = new LinkedHashMap<String, List<String>>();
		for (Commit commit : gitRepository.getCommits()) {
			applyJavaChanges(workDirectory, commit);
			for (Change change : commit.getChanges()) {
				File javaFile = new File(workDirectory, change.getFile().getPath());
				if (!javaFile.getName().endsWith(".java") || !javaFile.exists()) {
					continue;
				}
				for (TestClass testClass : testClasses(javaFile)) {
					for (int i = 0; i < TestSmellDetector.SMELLS.length; i++) {
						int smelly = testClass.smellyMethods[i];
						trends.computeIfAbsent(testClass.name + "_" + TestSmellDetector.SMELLS[i], k -> new ArrayList<String>())
								.add(testClass.name + ";" + (smelly > 0) + ";" + testClass.testMethods + ";" + smelly + ";"
										+ commit.getAuthorTime() + ";" + commit.getCommitterTime() + ";" + commit.getCommitHash());
					}
				}
			}
		}
		for (Map.Entry<String, List<String>> trend : trends.entrySet()) {
			boolean smelly = false;
			StringBuilder content = new StringBuilder();
			for (String line : trend.getValue()) {
				smelly |= line.split(";")[1].equals("true");
				content.append(line).append("\n");
			}
			FileUtility.writeFile(content.toString(), outputDirectory + trend.getKey() + "_trend_" + smelly + ".csv");
		}
	}

	/**
	 * The test classes of the file with their smells; none when it cannot be read or parsed.
	 */
	private static List<TestClass> testClasses(File javaFile) {
		try {
			CompilationUnit unit = TestSmellDetector.parse(FileUtility.readFile(javaFile.getPath()));
			return unit == null ? new ArrayList<TestClass>() : TestSmellDetector.testClasses(unit);
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList<TestClass>();
		}
	}

	/**
	 * Applies the commit's changes of .java files to the working copy: added and modified files
	 * are written with their content at the commit, deleted files removed, and a renamed file
	 * removed from its old path and written to its new one.
	 */
	void applyJavaChanges(File workDirectory, Commit commit) {
		for (Change change : commit.getChanges()) {
			if (change.getOldPath() != null && change.getOldPath().endsWith(".java")) {
				new File(workDirectory, change.getOldPath()).delete();
			}
			String path = change.getFile().getPath();
			if (!path.endsWith(".java")) {
				continue;
			}
			File javaFile = new File(workDirectory, path);
			if (change.getType().equals(Change.DELETED)) {
				javaFile.delete();
			} else {
				FileUtility.writeFile(Git.gitShow(gitRepository.getDirectory(), change.getFile(), commit), javaFile.getPath());
			}
		}
	}
}
