package it.unisa.bsic.testSmell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.TempGitRepository;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestSmellAnalyzerTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	/** One project whose test classes each have one test method with a smell and one without. */
	private static File smells;

	@BeforeClass
	public static void analyzeSmellsProject() throws Exception {
		TempGitRepository repo = new TempGitRepository(temp.newFolder("smellRepos", "smells"));
		repo.write("src/Calc.java", "public class Calc { int add(int a, int b) { return a + b; }"
				+ " int sub(int a, int b) { return a - b; } public String toString() { return \"Calc\"; } }");
		repo.write("test/RouletteTest.java", "import org.junit.Test;\nimport static org.junit.Assert.*;\n"
				+ "public class RouletteTest {\n"
				+ "	@Test public void smelly() { assertEquals(\"one\", 1, 1); assertTrue(true); }\n"
				+ "	@Test public void clean() { assertEquals(\"one\", 1, 1); assertTrue(\"true\", true); }\n"
				+ "	@Test public void single() { assertEquals(1, 1); }\n}");
		repo.write("test/CalcTest.java", "import org.junit.Test;\nimport static org.junit.Assert.*;\n"
				+ "public class CalcTest {\n"
				+ "	@Test public void smelly() { Calc c = new Calc(); assertEquals(\"add\", 3, c.add(1, 2)); "
				+ "assertEquals(\"sub\", 1, c.sub(2, 1)); }\n"
				+ "	@Test public void clean() { Calc c = new Calc(); assertEquals(\"add\", 3, c.add(1, 2)); "
				+ "assertEquals(\"add\", 4, c.add(2, 2)); assertEquals(\"sum\", 3, Math.addExact(1, 2)); }\n"
				+ "	@Test public void sensitive() { assertEquals(\"text\", \"Calc\", new Calc().toString()); }\n}");
		repo.write("test/TestFixture.java", "import org.junit.*;\nimport static org.junit.Assert.*;\n"
				+ "public class TestFixture {\n	private int a;\n	private int b;\n	private int unset;\n"
				+ "	@Before public void prepare() { a = 1; this.b = 2; }\n"
				+ "	@Test public void smelly() { assertEquals(\"a\", 1, a); }\n"
				+ "	@Test public void clean() { assertEquals(\"sum\", 3, a + this.b); }\n}");
		repo.write("test/GuestTest.java", "import java.io.*;\nimport java.sql.*;\nimport org.junit.Test;\n"
				+ "public class GuestTest {\n"
				+ "	@Test public void smelly() throws Exception { new FileReader(\"data.txt\").close(); }\n"
				+ "	@Test public void database() throws Exception { DriverManager.getConnection(\"jdbc:none\"); }\n"
				+ "	@Test public void clean() throws Exception { new StringReader(\"data.txt\").close(); }\n}");
		commit(repo, 1000, "tests with smells");
		smells = temp.newFolder("smellOut");
		TestSmellAnalyzer.analyzeTestSmells(repo.dir.getParent() + "/", smells.getPath() + "/");
	}

	/**
	 * The first job, as a user runs it: a test class gains a smell, keeps it and loses it, and a
	 * commit that does not touch it adds no line.
	 */
	@Test
	public void analyzeTestSmellsFollowsTheHistory() throws Exception {
		TempGitRepository repo = new TempGitRepository(temp.newFolder("repos", "p"));
		String test = "package t;\nimport org.junit.Test;\nimport static org.junit.Assert.*;\npublic class WTest {\n"
				+ "	@Test public void a() { assertTrue(\"a\", true); %s}\n}";
		repo.write("t/WTest.java", String.format(test, ""));
		commit(repo, 1000, "clean");
		repo.write("t/WTest.java", String.format(test, "assertTrue(true); "));
		commit(repo, 2000, "roulette");
		repo.write("t/W.java", "package t;\npublic class W {}");
		repo.write("README", "W");
		commit(repo, 3000, "production class only");
		repo.write("t/WTest.java", String.format(test, "assertTrue(\"b\", true); "));
		commit(repo, 4000, "messages");
		File out = temp.newFolder("out");
		TestSmellAnalyzer.analyzeTestSmells(repo.dir.getParent() + "/", out.getPath() + "/");
		List<String> hashes = repo.git(null, "log", "--reverse", "--format=%H").lines().toList();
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
		assertEquals("one,2,2,4\ntwo,0,0,0\n", read(counts));
		assertEquals("z.BazTest\nChecks\n", read(names));
	}

	@Test
	public void assertionRoulette() throws Exception {
		assertEquals("RouletteTest;true;3;1", line("RouletteTest_assertionRoulette_trend_true.csv"));
		assertEquals("GuestTest;false;3;0", line("GuestTest_assertionRoulette_trend_false.csv"));
	}

	@Test
	public void eagerTestOnTheProductionClass() throws Exception {
		assertEquals("CalcTest;true;3;1", line("CalcTest_eagerTest_trend_true.csv"));
		// RouletteTest has no production class Roulette to call
		assertEquals("RouletteTest;false;3;0", line("RouletteTest_eagerTest_trend_false.csv"));
	}

	@Test
	public void generalFixture() throws Exception {
		assertEquals("TestFixture;true;2;1", line("TestFixture_generalFixture_trend_true.csv"));
		assertEquals("CalcTest;false;3;0", line("CalcTest_generalFixture_trend_false.csv"));
	}

	@Test
	public void mysteryGuest() throws Exception {
		assertEquals("GuestTest;true;3;2", line("GuestTest_mysteryGuest_trend_true.csv"));
		assertEquals("CalcTest;false;3;0", line("CalcTest_mysteryGuest_trend_false.csv"));
	}

	@Test
	public void sensitiveEquality() throws Exception {
		assertEquals("CalcTest;true;3;1", line("CalcTest_sensitiveEquality_trend_true.csv"));
		assertEquals("TestFixture;false;2;0", line("TestFixture_sensitiveEquality_trend_false.csv"));
		assertFalse(new File(smells, "smells/test_smell/Calc_sensitiveEquality_trend_false.csv").exists());
	}

	/** The trend file's only line, up to the test method counts. */
	private static String line(String trendFile) throws IOException {
		List<String> lines = read(new File(smells, "smells/test_smell/" + trendFile)).lines().toList();
		assertEquals(1, lines.size());
		return lines.get(0).replaceAll("(;[^;]*){3}$", "");
	}

	private static void commit(TempGitRepository repo, long time, String message) {
		repo.commit("Ann", "ann@example.org", TempGitRepository.at(time), TempGitRepository.at(time + 10), message);
	}

	private static void write(File directory, String path, String content) throws IOException {
		File file = new File(directory, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
