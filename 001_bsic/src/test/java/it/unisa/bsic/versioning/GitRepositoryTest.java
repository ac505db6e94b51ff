/*
 * Exercises GitRepository on a three-commit repository built fresh for each test: merging authors,
 * lookups by author, committer and id, saving and reloading, snapshots and printing.
 * Process.initGitRepository creates and fills the repository, while direct use calls setDirectory
 * before proxyInitialize or initialize. Each test then checks what those calls collected.
 */
package it.unisa.bsic.versioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.TempGitRepository;
import it.unisa.bsic.algorithm.Process;
import it.unisa.bsic.bean.Commit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GitRepositoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TempGitRepository repo;

	/**
	 * Three commits: Ann, Bob, then Ann again under another name and an upper-case e-mail.
	 */
	@Before
	public void history() throws Exception {
		repo = new TempGitRepository(tmp.newFolder("repo"));
		repo.write("src/A.java", "class A {}\n").write("Old.java", "old\n");
		// Commits are one day apart: 86400 seconds between each.
		repo.commit("Ann", "ann@x.org", 1000000000L, "add A");
		repo.write("src/A.java", "class A { int b; }\n");
		repo.commit("Bob", "bob@x.org", 1000086400L, "edit A");
		new File(repo.dir, "Old.java").delete();
		repo.write("src/B.java", "class B {}\n");
		// The e-mail differs from the first only in case, so the repository is expected to reuse
		// the first author.
		repo.commit("Ann Other", "ANN@X.org", 1000172800L, "add B");
	}

	@Test
	public void initializeKeepsOneAuthorPerEmailAndFindsCommits() {
		Process process = new Process();
		process.initGitRepository(repo.dir.getPath());
		GitRepository repository = process.getGitRepository();
		List<Commit> commits = repository.getCommits();
		assertEquals(3, commits.size());
		// assertSame checks identity: one Author object per e-mail, matched without regard to
		// case.
		assertSame(commits.get(0).getAuthor(), commits.get(2).getAuthor());
		// The first and third commits share that author.
		assertEquals(2, repository.getCommitsByAuthor(commits.get(0).getAuthor()).size());
		// Every commit has the same committer, so all three are returned.
		assertEquals(3, repository.getCommitsByCommitter(commits.get(1).getCommitter()).size());
		assertSame(commits.get(1), repository.getCommitByID(commits.get(1).getCommitHash()));
		// An unknown id yields null rather than an exception.
		assertNull(repository.getCommitByID("0000000000000000000000000000000000000000"));
	}

	/**
	 * The Initialize and Checkout drivers: saved with saveGitRepository, read back with
	 * initGitRepositoryFromFile.
	 */
	@Test
	public void savedRepositoryLoadsBack() throws Exception {
		Process process = new Process();
		process.initGitRepository(repo.dir.getPath());
		String data = new File(tmp.getRoot(), "gitRepository.data").getPath();
		// The saved file is read into a separate Process, so nothing carries over but the file.
		process.saveGitRepository(data);

		Process loaded = new Process();
		loaded.initGitRepositoryFromFile(data);
		GitRepository repository = loaded.getGitRepository();
		assertEquals(repo.dir, repository.getDirectory());
		List<Commit> commits = repository.getCommits();
		assertEquals(3, commits.size());
		Commit last = process.getGitRepository().getCommits().get(2);
		assertEquals(last.getCommitHash(), commits.get(2).getCommitHash());
		assertEquals(last.getCommitterTime(), commits.get(2).getCommitterTime());
		// The third commit's first change is the deletion of Old.java, so changes and their order
		// survive the save.
		assertEquals("Old.java", commits.get(2).getChanges().get(0).getFile().getPath());
		// The shared author stays one object after reloading too.
		assertSame(commits.get(0).getAuthor(), commits.get(2).getAuthor());
	}

	/**
	 * The SingleCheckout driver: two snapshots into one folder, the repository itself untouched.
	 */
	@Test
	public void snapshotWritesTheTreeOfTheCommit() throws Exception {
		GitRepository repository = new GitRepository();
		repository.setDirectory(repo.dir);
		// proxyInitialize fills the commits here, as initialize does in the printing test.
		repository.proxyInitialize();
		File work = new File(tmp.getRoot(), "work");
		// Both snapshots go into the same folder: the later one overwrites A.java and adds B.java.
		repository.getSnapshot(repository.getCommits().get(0), work);
		assertEquals("class A {}\n", read(new File(work, "src/A.java")));
		// B.java does not exist yet at the first commit.
		assertFalse(new File(work, "src/B.java").exists());
		repository.getSnapshot(repository.getCommits().get(2), work);
		assertEquals("class A { int b; }\n", read(new File(work, "src/A.java")));
		assertTrue(new File(work, "src/B.java").exists());
		// An empty porcelain status shows the repository's own tree and index were left unchanged.
		assertEquals("", repo.git(null, "status", "--porcelain"));
	}

	/**
	 * The RepoTest driver prints a commit before its line numbers.
	 */
	@Test
	public void printCommitShowsIdAuthorSubjectAndFiles() {
		GitRepository repository = new GitRepository();
		repository.setDirectory(repo.dir);
		repository.initialize();
		Commit commit = repository.getCommits().get(2);
		// Standard output is captured and restored in finally, so a failing print cannot leave it
		// redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			repository.printCommit(commit);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// The author shows the first commit's name, since the merged author keeps it; each change
		// prints as its kind followed by its path.
		for (String part : new String[] { commit.getCommitHash(), "Ann <ann@x.org>", "add B", "DELETED Old.java", "ADDED src/B.java" }) {
			assertTrue(text, text.contains(part));
		}
	}

	/**
	 * Reads the whole file as UTF-8 text for exact comparison.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
