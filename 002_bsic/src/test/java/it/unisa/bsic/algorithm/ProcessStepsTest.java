/*
 * Runs the Process and MemoryProcess steps on the SmellHistory fixture and checks the files they
 * write. setUp builds the fixture in the temporary folder and loads its saved repository into a
 * fresh Process; each test then reads the fixture's bad_smell folder and writes trends, analysis
 * CSVs or extra columns. trends sums up each output file as its line count and first field, so
 * results compare as sets whatever order the files are listed in.
 */
package it.unisa.bsic.algorithm;

import static it.unisa.bsic.longevity.SmellHistory.read;
import static org.junit.Assert.assertEquals;

import it.unisa.bsic.longevity.SmellHistory;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The steps the drivers of it.unisa.bsic.test run (InitializeArtefacts, AnalyzeAllTrends,
 * AnalyzeBadSmells, AnalyzeBadSmellTrends, AddInfo, MemoryProcessTest), on SmellHistory.
 */
public class ProcessStepsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SmellHistory history;
	private String badSmell;
	private Process process;

	@Before
	public void setUp() throws Exception {
		history = new SmellHistory(folder.getRoot());
		badSmell = history.badSmell.getPath();
		process = new Process();
		// Loads the repository data the fixture saved for proj, so no git run is needed here.
		process.initGitRepositoryFromFile(history.out.getPath() + "/proj/gitRepository.data");
	}

	/** The line count and first artefact of each file in the folder whose name starts so. */
	private static HashSet<String> trends(File folder, String prefix) throws Exception {
		HashSet<String> found = new HashSet<String>();
		// Only file names with the prefix are read; listing order is not fixed, hence a set.
		for (File trend : folder.listFiles((dir, name) -> name.startsWith(prefix))) {
			String content = read(trend);
			// Splitting drops a trailing newline, so it adds no line; the first field runs up to
			// the first semicolon, giving entries such as "5 a.Foo" for a five-line file that
			// starts with a.Foo.
			found.add(content.split("\n").length + " " + content.split(";")[0]);
		}
		return found;
	}

	@Test
	public void trendsOfTheStoredArtefactsKeepOnlyTheirChangingLines() throws Exception {
		// Classes and methods must be loaded before analyzeTrend, which writes trends of the
		// stored artefacts.
		process.initClasses(badSmell);
		process.initMethods(badSmell);
		assertEquals(true, process.getGitRepository().getClasses().containsAll(Arrays.asList("a.Foo", "a.Bar")));
		File trend = new File(folder.getRoot(), "trend");
		process.analyzeTrend(badSmell, trend.getPath());
		// a.Bar's second snapshot line repeats its metrics; the header makes a trend of its own
		assertEquals(new HashSet<String>(Arrays.asList("5 a.Foo", "1 a.Bar", "1 name")), trends(trend, "cdsbp_trend_"));
		// For methods, a.Foo.m() keeps two changing lines, and the header again forms a trend of
		// its own.
		assertEquals(new HashSet<String>(Arrays.asList("2 a.Foo.m()", "1 name")), trends(trend, "longMethod_trend_"));
	}

	@Test
	public void analyzersWriteIntroductionRowsAndSmellyTrends() throws Exception {
		File out = new File(folder.getRoot(), "analyzed");
		// Each analyzer file holds one row per artefact with no trailing newline, since the whole
		// content is compared.
		process.analyzeBadSmells(badSmell, out.getPath());
		assertEquals("a.Bar;1;1;0\na.Foo;2;0;2", read(new File(out, "blob.csv")));
		assertEquals("a.Bar;1;1;0", read(new File(out, "cdsbp.csv")));
		assertEquals("a.Foo.m();2;1;1", read(new File(out, "longMethod.csv")));
		assertEquals("a.Foo.m();a.Foo;3;1;2;1;2", read(new File(out, "featureEnvy.csv")));
		assertEquals("a.Foo;a;4;0;4;0;4", read(new File(out, "misplacedClass.csv")));

		File trend = new File(folder.getRoot(), "trend");
		// Unlike analyzeTrend, this step writes only smelly artefacts and keeps their unchanged
		// lines too.
		process.analyzeBadSmellTrends(badSmell, trend.getPath());
		// every snapshot line of each smelly artefact, unchanged ones too
		assertEquals(new HashSet<String>(Arrays.asList("2 a.Bar", "5 a.Foo")), trends(trend, "spaghettiCode_smelly_trend_"));
		assertEquals(new HashSet<String>(Arrays.asList("4 a.Foo.m()")), trends(trend, "featureEnvy_smelly_trend_"));
		// The complex-class rows are written into the bad_smell folder itself, below a header
		// line.
		assertEquals("a.Foo;2;0;2", read(new File(badSmell, "complexClass.csv")).split("\n")[1]);
	}

	@Test
	public void addInfoAppendsTheTimesAndHashOfEachCommit() throws Exception {
		// addInfo rewrites the snapshot files in place, adding commit columns to the header and to
		// each row.
		process.addInfo(badSmell);
		String[] lines = read(new File(badSmell, "longMethod_3.csv")).split("\n");
		assertEquals(true, lines[0].endsWith("commit-hash;author-time;committer-time;commit-hash"));
		// The commit-3 suffix appears twice, matching the two hash groups at the end of the
		// header.
		assertEquals("a.Foo.m();true;40;0;1;1" + history.tail(3) + history.tail(3), lines[1]);
	}

	@Test
	public void memoryProcessSavesAndReloadsItsStorages() throws Exception {
		// The steps run in a set order: snapshots, artefacts, trends, times, and only then save.
		MemoryProcess memory = new MemoryProcess();
		memory.initGitRepositoryFromFile(history.out.getPath() + "/proj/gitRepository.data");
		memory.initializeSnapshots(badSmell, "complex_class");
		memory.initArtefacts("complex_class");
		memory.analyzeTrend("complex_class");
		memory.analyzeTime("complex_class");
		String pool = folder.getRoot() + "/pool.data";
		memory.save(pool);

		MemoryProcess reloaded = new MemoryProcess();
		// The reloaded object reads only the saved pool, so the exports show the stored time and
		// trend data survive.
		reloaded.init(pool);
		File out = folder.newFolder("time");
		reloaded.exportTimeStorage(out.getPath(), "complex_class");
		// a.Foo's time row covers its two commits; a.Bar gets no time row.
		assertEquals("artefactName;numberOfCommit;diffTime\na.Foo;2;172800", read(new File(out, "complexClassTime.csv")));
		reloaded.exportTrendsStorage(out.getPath(), "complex_class");
		assertEquals(new HashSet<String>(Arrays.asList("5 a.Foo", "1 a.Bar")), trends(out, "complexClass_trend_true"));
	}
}
