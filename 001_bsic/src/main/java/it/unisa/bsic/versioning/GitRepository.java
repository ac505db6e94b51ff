/*
 * Keeps one git repository's history, read through Git, as a serializable object. setDirectory
 * must come before initialize or proxyInitialize, since both hand the folder to Git.extractCommit.
 * The lookups then scan the commit list in history order. save writes the whole object, commits
 * included, with Java serialization. classes and methods stay null until they are set.
 */
package it.unisa.bsic.versioning;

import it.unisa.bsic.author.GitAuthorRepository;
import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.Committer;
import it.unisa.bsic.source.Git;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The history of one git repository: its commits, oldest first, and the classes and methods
 * found in its smell snapshots.
 */
public class GitRepository implements CodeVersioningSystemRepository, Serializable {

	private static final long serialVersionUID = 1L;

	private File directory;
	/**
	 * Starts empty, so lookups made before initialization return null or an empty list instead of
	 * failing.
	 */
	private List<Commit> commits = new ArrayList<Commit>();
	private List<String> classes;
	private List<String> methods;

	public GitRepository() {
	}

	/**
	 * Reads every commit with its changes and links the commits of one e-mail to one author.
	 */
	@Override
	public boolean initialize() {
		// With changes, each commit carries its name-status file list, which printCommit prints.
		commits = Git.extractCommit(directory, true);
		// Runs only after the commits are read, because it is handed this repository with its
		// commit list already filled.
		new GitAuthorRepository().init(this);
		// False when no commit was parsed. That is also what a failing git command gives, since
		// Git's runner returns its empty or partial output instead of throwing.
		return !commits.isEmpty();
	}

	/**
	 * Reads the commits without their changes.
	 */
	public void proxyInitialize() {
		// Without name-status, git prints no file lines, so every commit's change list comes back
		// empty.
		commits = Git.extractCommit(directory, false);
	}

	@Override
	public Commit getCommitByID(String commitID) {
		// Compares the full hash with equals, so an abbreviated hash matches nothing and the
		// method returns null.
		for (Commit commit : commits) {
			if (commit.getCommitHash().equals(commitID)) {
				return commit;
			}
		}
		return null;
	}

	@Override
	public List<Commit> getCommitsByAuthor(Author author) {
		List<Commit> found = new ArrayList<Commit>();
		for (Commit commit : commits) {
			// Calls equals on the argument, so a null author throws, while a commit whose author
			// is null simply does not match.
			if (author.equals(commit.getAuthor())) {
				found.add(commit);
			}
		}
		return found;
	}

	@Override
	public List<Commit> getCommitsByCommitter(Committer committer) {
		List<Commit> found = new ArrayList<Commit>();
		for (Commit commit : commits) {
			if (committer.equals(commit.getCommitter())) {
				found.add(commit);
			}
		}
		return found;
	}

	public List<Commit> getCommits() {
		return commits;
	}

	public void setDirectory(File directory) {
		this.directory = directory;
	}

	public File getDirectory() {
		return directory;
	}

	public List<String> getClasses() {
		return classes;
	}

	public void setClasses(List<String> classes) {
		this.classes = classes;
	}

	public List<String> getMethods() {
		return methods;
	}

	public void setMethods(List<String> methods) {
		this.methods = methods;
	}

	/**
	 * Java serialization of the repository, read back by Process.initGitRepositoryFromFile.
	 */
	public void save(String filePath) {
		// Overwrites any file at the path. Errors are only printed and the method returns
		// normally, so a caller cannot tell that a save failed.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filePath))) {
			out.writeObject(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the whole tree of the commit into the folder.
	 */
	public void getSnapshot(Commit commit, File workDirectory) {
		Git.writeTree(directory, commit.getCommitHash(), workDirectory);
	}

	public void printCommit(Commit commit) {
		System.out.println("Commit: " + commit.getCommitHash());
		System.out.println("Author: " + commit.getAuthor().getName() + " <" + commit.getAuthor().getEmail() + ">");
		// Git's times are Unix seconds and Date takes milliseconds: 1000 seconds becomes 1000000
		// ms.
		System.out.println("Author time: " + new Date(commit.getAuthorTime() * 1000));
		System.out.println("Committer time: " + new Date(commit.getCommitterTime() * 1000));
		System.out.println("Subject: " + commit.getSubject());
		for (Change change : commit.getChanges()) {
			System.out.println(change.getType() + " " + change.getFile().getPath());
		}
	}
}
