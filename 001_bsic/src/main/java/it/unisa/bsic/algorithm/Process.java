package it.unisa.bsic.algorithm;

import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.source.Git;
import it.unisa.bsic.versioning.GitRepository;
import it.unisa.scam14.utility.FileUtility;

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
