package it.unisa.bsic.algorithm;

import it.unisa.bsic.versioning.GitRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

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

	public void analyzeTestSmells(File workDirectory, String outputDirectory) {
		throw new UnsupportedOperationException("issue E");
	}
}
