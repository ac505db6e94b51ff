/*
 * Checks TestSmellAnalyzer's two jobs end to end. The first test builds a git history with
 * TempGitRepository and compares the per-smell trend CSV against the commit hashes and times. The
 * second test lays out plain source folders and compares the per-project count file and the list
 * of test classes that have no production class.
 */
package it.unisa.bsic.testSmell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.TempGitRepository;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestSmellAnalyzerTest {

	/**
	 * One folder serves both tests for the whole class, so every folder made in it needs a
	 * distinct name ("repos", "out", "countRepos").
	 */
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The first job, as a user runs it: a test class gains a smell, keeps it and loses it, and a
	 * commit that does not touch it adds no line.
	 */
	@Test
	public void analyzeTestSmellsFollowsTheHistory() throws Exception {
		TempGitRepository repo = new TempGitRepository(temp.newFolder("repos", "p"));
		// The %s slot takes extra statements for test method a, so each commit changes only its
		// assertions.
		String test = "package t;\nimport org.junit.Test;\nimport static org.junit.Assert.*;\npublic class WTest {\n"
				+ "	@Test public void a() { assertTrue(\"a\", true); %s}\n}";
		repo.write("t/WTest.java", String.format(test, ""));
		commit(repo, 1000, "clean");
		repo.write("t/WTest.java", String.format(test, "assertTrue(true); "));
		// Adds a second assertion with no message, so from here a() has assertion roulette.
		commit(repo, 2000, "roulette");
		repo.write("t/W.java", "package t;\npublic class W {}");
		repo.write("README", "W");
		commit(repo, 3000, "production class only");
		repo.write("t/WTest.java", String.format(test, "assertTrue(\"b\", true); "));
		commit(repo, 4000, "messages");
		File out = temp.newFolder("out");
		// The parent folder is passed, so the project is named "p" in the output paths.
		TestSmellAnalyzer.analyzeTestSmells(repo.dir.getParent() + "/", out.getPath() + "/");
		// --reverse lists the hashes oldest first, so index i is the i-th commit made above.
		List<String> hashes = repo.git(null, "log", "--reverse", "--format=%H").lines().toList();
		// Rows are class, smell flag, test methods, smelly methods, author time and committer time
		// (time plus 10), then the hash; commit 3 leaves WTest unchanged and adds no row.
		assertEquals("t.WTest;false;1;0;1000;1010;" + hashes.get(0) + "\n"
				+ "t.WTest;true;1;1;2000;2010;" + hashes.get(1) + "\n"
				+ "t.WTest;false;1;0;4000;4010;" + hashes.get(3) + "\n",
				read(new File(out, "p/test_smell/t.WTest_assertionRoulette_trend_true.csv")));
		assertTrue(new File(out, "p/test_smell/t.WTest_eagerTest_trend_false.csv").exists());
		assertEquals(5, new File(out, "p/test_smell").list().length);
		assertTrue(new File(out, "p/work/t/W.java").exists());
	}

	/**
	 * The second job: test classes by name (prefix or suffix Test, not Testable) or by JUnit tests,
	 * with or without their production class, counted per project.
	 */
	@Test
	public void checkNumberOfTestCaseMatchesProductionClasses() throws Exception {
		File root = temp.newFolder("countRepos");
		File one = new File(root, "one");
		write(one, "src/Foo.java", "public class Foo {}");
		write(one, "src/Bar.java", "class Bar {}");
		write(one, "test/FooTest.java", "public class FooTest {}");
		write(one, "test/TestBar.java", "public class TestBar {}");
		write(one, "test/BazTest.java", "package z;\npublic class BazTest {}");
		write(one, "test/Checks.java", "public class Checks { @org.junit.Test public void check() {} }");
		write(one, "src/Testable.java", "public class Testable { public void testIt() {} }");
		write(new File(root, "two"), "Broken.java", "public class BrokenTest {");
		File counts = new File(temp.getRoot(), "counts.csv");
		File names = new File(temp.getRoot(), "names.txt");
		TestSmellAnalyzer.checkNumberOfTestCase(root.getPath() + "/", counts.getPath(), names.getPath());
		// Project one has four test classes: FooTest and TestBar have Foo and Bar, while BazTest
		// and Checks have none. Testable is not one. Two has only an unparsable file, so it counts
		// zero.
		assertEquals("one,2,2,4\ntwo,0,0,0\n", read(counts));
		assertEquals("z.BazTest\nChecks\n", read(names));
	}

	private static void commit(TempGitRepository repo, long time, String message) {
		repo.commit("Ann", "ann@example.org", TempGitRepository.at(time), TempGitRepository.at(time + 10), message);
	}

	private static void write(File directory, String path, String content) throws IOException {
		File file = new File(directory, path);
		// Creates the src/ and test/ folders before writing.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
