/*
 * Builds two git projects before each test, with commits at fixed epoch times, and checks Main's
 * init-repositories, lifetime and table-data commands, plus ComputeNumberOfCommits and RepoTest.
 * Each test works in a fresh temporary folder.
 */
package it.unisa.bsic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.TempGitRepository;
import it.unisa.bsic.algorithm.Process;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.tables.ComputeNumberOfCommits;
import it.unisa.bsic.test.RepoTest;
import it.unisa.scam14.utility.FileUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String repos;

	/**
	 * Two projects: alpha with three commits over 75.5 hours (Ann twice, her second e-mail in
	 * upper case), beta with two commits ten hours apart and 1500 lines of Java.
	 */
	@Before
	public void projects() throws Exception {
		// The trailing slash is needed because project paths are appended to repos.
		repos = tmp.newFolder("repos").getPath() + "/";
		commit("alpha", "A.java", "class A {}\n", "ann@x.org", 1577836800L, "one");
		commit("alpha", "B.java", "class B {}\n", "bob@x.org", 1577840400L, "two");
		// 75 hours and 30 minutes after the first commit: 75 * 3600 + 1800 seconds.
		commit("alpha", "A.java", "class A { int a; }\n", "ANN@x.org", 1577836800L + 75 * 3600 + 1800, "three");
		commit("beta", "Z.java", "class Z {}\n", "cy@x.org", 1620000000L, "z");
		// "class Z {}" plus 1499 comment lines makes 1500 lines, which table-data is expected to
		// report as 1 KLOC.
		commit("beta", "Z.java", "class Z {}\n" + "//\n".repeat(1499), "cy@x.org", 1620036000L, "z2");
	}

	/**
	 * Writes the file in the project's repository (made on first use) and commits it at that time.
	 */
	private void commit(String project, String file, String content, String email, long time, String message) throws Exception {
		String date = TempGitRepository.at(time);
		// The author name is the first three characters of the e-mail, such as "ann" and "ANN".
		new TempGitRepository(new File(repos, project)).write(file, content).commit(email.substring(0, 3), email, date, date, message);
	}

	@Test
	public void initRepositoriesSavesARepositoryPerProject() throws Exception {
		String out = tmp.newFolder("out").getPath();
		Main.main(new String[] { "init-repositories", repos, out });
		Process process = new Process();
		process.initGitRepositoryFromFile(out + "/alpha/gitRepository.data");
		List<Commit> commits = process.getGitRepository().getCommits();
		assertEquals(3, commits.size());
		assertEquals("three", commits.get(2).getSubject());
		assertSame(commits.get(0).getAuthor(), commits.get(2).getAuthor());
		assertTrue(new File(out, "beta/gitRepository.data").isFile());
		assertTrue(new File(out, "beta/work").isDirectory());
	}

	@Test
	public void lifetimeWritesHoursBetweenFirstAndLastCommit() throws Exception {
		String out = new File(tmp.getRoot(), "lifetime.txt").getPath();
		Main.main(new String[] { "lifetime", repos, out });
		// Carriage returns are removed so the check does not depend on line endings; alpha's 75.5
		// hours is expected as 75.0, and beta's as 10.0.
		assertEquals("75.0\n10.0\n", FileUtility.readFile(out).replace("\r", ""));
	}

	@Test
	public void tableDataPrintsKlocClassesAndCommits() {
		// System.out is captured and restored in finally, so a failing command does not leave the
		// console redirected.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Main.main(new String[] { "table-data", repos });
		} finally {
			System.setOut(console);
		}
		String text = printed.toString();
		// Alpha has two classes, A and B; beta's 1500 lines give 1 KLOC; and 3 + 2 commits give 5.
		assertTrue(text, text.contains("Max KLOC: 1\n"));
		assertTrue(text, text.contains("Max Number of Classes: 2\n"));
		assertTrue(text, text.contains("Number of Commits: 5\n"));
	}

	/**
	 * ComputeNumberOfCommits.computeNumberOfClasses counts the lines of the *_log files.
	 */
	@Test
	public void logFilesCountOneLinePerCommit() throws Exception {
		File ecosystem = tmp.newFolder("ecosystem");
		FileUtility.writeFile("c1\nc2\nc3\n", new File(ecosystem, "alpha_log").getPath());
		FileUtility.writeFile("c1\nc2\n", new File(ecosystem, "sub/beta_log").getPath());
		FileUtility.writeFile("i1\n", new File(ecosystem, "alpha_issues").getPath());
		// total is static and keeps growing across calls, so only the difference is checked: 3
		// lines in alpha_log plus 2 in sub/beta_log, with alpha_issues not counted.
		int before = ComputeNumberOfCommits.total;
		ComputeNumberOfCommits.computeNumberOfClasses(ecosystem.getPath());
		assertEquals(5, ComputeNumberOfCommits.total - before);
	}

	/**
	 * RepoTest.Test saves the repository it reads for TestCommit to load.
	 */
	@Test
	public void repoTestSavesTheRepository() throws Exception {
		String out = tmp.newFolder("saved").getPath() + "/";
		// The trailing slash is needed because files are read from inside the project folder.
		RepoTest.Test(repos + "beta/", out);
		Process process = new Process();
		process.initGitRepositoryFromFile(out + "gitRepository.data");
		assertEquals(2, process.getGitRepository().getCommits().size());
	}
}
