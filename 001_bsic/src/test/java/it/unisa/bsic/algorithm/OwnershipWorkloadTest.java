/*
 * Builds a real git history and reads it with Process, then saves it to a data file and loads it
 * back through MemoryProcess. Ownership and Workload then run on the reloaded repository. The
 * loaded list is in history order: Ann's commits at indexes 0 to 4, Bob's at 5 and Ann's at 6 to
 * 8.
 */
package it.unisa.bsic.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.TempGitRepository;
import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Commit;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The OwnershipTest and WorkloadTest drivers: a saved repository read back by MemoryProcess.
 */
public class OwnershipWorkloadTest {

	/**
	 * Month m's commits start at START plus m times MONTH and are an hour apart, so each month's
	 * group stays inside its own span.
	 */
	private static final long MONTH = 2629743;
	private static final long START = 1000000000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Ann commits 1, 4, 2 and 1 times in four months; Bob once in the second month, on B.java, which
	 * Ann's last commit also changes.
	 */
	private List<Commit> savedAndLoaded(MemoryProcess memoryProcess) throws Exception {
		TempGitRepository repo = new TempGitRepository(tmp.newFolder("repo"));
		int[] perMonth = { 1, 4, 2, 1 };
		int n = 0;
		for (int month = 0; month < perMonth.length; month++) {
			for (int i = 0; i < perMonth[month]; i++) {
				repo.write("A.java", "class A { int v = " + n++ + "; }\n");
				if (month == 3) {
					// Only Ann's last commit rewrites B.java, which gives B.java exactly one
					// commit from each author.
					repo.write("B.java", "class B { int w; }\n");
				}
				repo.commit("Ann", "ann@x.org", START + month * MONTH + i * 3600, "ann " + n);
			}
			if (month == 1) {
				repo.write("B.java", "class B {}\n");
				// Bob commits ten hours into the second month, after Ann's four hourly commits, so
				// his commit is index 5.
				repo.commit("Bob", "bob@x.org", START + month * MONTH + 36000, "bob");
			}
		}
		Process process = new Process();
		process.initGitRepository(repo.dir.getPath());
		String data = new File(tmp.getRoot(), "gitRepository.data").getPath();
		process.saveGitRepository(data);
		// Reading the file back is the path under test, so the repository is taken from
		// memoryProcess and not from process.
		memoryProcess.initGitRepositoryFromFile(data);
		return memoryProcess.getGitRepository().getCommits();
	}

	@Test
	public void ownerIsTheAuthorOfMostCommitsOnTheFile() throws Exception {
		MemoryProcess process = new MemoryProcess();
		List<Commit> commits = savedAndLoaded(process);
		Ownership ownership = new Ownership(process.getGitRepository());
		Author ann = commits.get(0).getAuthor();
		Author bob = commits.get(5).getAuthor();
		assertTrue(ownership.isFileOwner(ann, "A.java", commits.size() - 1));
		assertFalse(ownership.isFileOwner(bob, "A.java", commits.size() - 1));
		// At index 5 Bob's commit is the only one on B.java so far, so he owns it.
		assertTrue(ownership.isFileOwner(bob, "B.java", 5));
		// One commit each on B.java: 50% is below 75%, so neither is its owner.
		assertFalse(ownership.isFileOwner(bob, "B.java", commits.size() - 1));
		assertFalse(ownership.isFileOwner(ann, "B.java", commits.size() - 1));
	}

	@Test
	public void workloadComparesTheMonthWithTheAuthorsQuartiles() throws Exception {
		MemoryProcess process = new MemoryProcess();
		List<Commit> commits = savedAndLoaded(process);
		Workload workload = new Workload(process.getGitRepository());
		// Ann's months hold 1, 4, 2, 1 commits: quartiles 1 and 2.5.
		assertEquals(0, workload.calculateWorkload(commits.get(0)));
		// Commit 0 lies in a one-commit month, at the lower quartile, giving 0. Commit 1 lies in
		// the four-commit month, above 2.5, giving 2. Commit 6 lies in the two-commit month,
		// between the quartiles, giving 1. Bob's commit is not counted in Ann's second month.
		assertEquals(2, workload.calculateWorkload(commits.get(1)));
		assertEquals(1, workload.calculateWorkload(commits.get(6)));
	}
}
