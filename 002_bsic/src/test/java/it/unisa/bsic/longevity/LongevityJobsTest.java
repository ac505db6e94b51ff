/*
 * Runs Main's longevity commands on the repository and snapshots that SmellHistory builds, then
 * checks the CSV files they write. setUp builds a fresh history and runs longevity on its out
 * folder before every test, so each test starts from the per-project intervals files. The second
 * test chains distance-all, frequency, Frequency and BornSmelly, and each step reads the files the
 * step before it wrote into the same stats folder. Only headers and the set of remaining lines are
 * checked, not row order.
 */
package it.unisa.bsic.longevity;

import static it.unisa.bsic.longevity.SmellHistory.read;
import static org.junit.Assert.assertEquals;

import it.unisa.bsic.main.Main;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Main longevity, aggregate-longevity, distance, distance-all and frequency, then Frequency and
 * BornSmelly, on the hand-written trends of SmellHistory.
 */
public class LongevityJobsTest {

	/**
	 * A new temporary folder for each test, so histories and outputs of different tests never
	 * share files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SmellHistory history;
	private String out;
	private List<String> h;

	@Before
	public void setUp() throws Exception {
		history = new SmellHistory(folder.getRoot());
		// The trailing slash is needed because paths are built by string concatenation, as in out
		// + "proj/stats/intervals".
		out = history.out.getPath() + "/";
		// h.get(i) is the hash of commit i, counted from 0, and is used to build the expected
		// rows.
		h = history.hashes;
		Main.main(new String[] { "longevity", out });
	}

	/** The lines of a file with its header first and the rest in any order. */
	private static void assertLines(File file, String header, String... lines) throws Exception {
		// read trims the text, so a trailing newline does not give an empty last element.
		String[] actual = read(file).split("\n");
		assertEquals(header, actual[0]);
		// Comparing sets ignores order, but it also merges duplicates: two identical expected
		// lines would pass against a single actual line.
		Set<String> rest = new HashSet<String>(Arrays.asList(actual).subList(1, actual.length));
		assertEquals(new HashSet<String>(Arrays.asList(lines)), rest);
	}

	@Test
	public void longevityGivesOneIntervalPerSmellyRunAndAggregateCountsThem() throws Exception {
		File intervals = new File(out + "proj/stats/intervals");
		String header = "file,introductionCommitID,fixCommitID,numCommits,censored";
		// fixed by commit 3, smelly again at 4 until the end; a.Bar never leaves its trend
		assertLines(new File(intervals, "blob.csv"), header, "a.Foo," + h.get(2) + "," + h.get(3) + ",1,false",
				"a.Foo," + h.get(4) + ",,1,true", "a.Bar," + h.get(1) + ",,1,true");
		assertLines(new File(intervals, "cdsbp.csv"), header, "a.Bar," + h.get(1) + ",,1,true");

		// Commit counts and censoring flags from the intervals files are gathered here, one output
		// file per smell.
		File aggregated = folder.newFolder("aggregated");
		Main.main(new String[] { "aggregate-longevity", out, aggregated.getPath() + "/" });
		String[] blob = read(new File(aggregated, "blob.csv")).split("\n");
		// Sorting puts the header last, because it starts with a letter and sorts after the digit
		// rows; censored false becomes 0 and true becomes 1, so the three blob intervals give 1,0
		// and 1,1 twice.
		Arrays.sort(blob);
		assertEquals(Arrays.asList("1,0", "1,1", "1,1", "numOfCommit,censored"), Arrays.asList(blob));
		assertEquals("numOfCommit,censored\n1,1", read(new File(aggregated, "cdsbp.csv")));
	}

	@Test
	public void distanceAllFeedsFrequencyAndBornSmelly() throws Exception {
		File stats = folder.newFolder("stats");
		String statsPath = stats.getPath() + "/";
		Main.main(new String[] { "distance-all", out, out, statsPath });
		// numOfcommits and numOfdays run from the introduction to the fix or, if censored, to the
		// last commit: a.Bar from commit 1 to 4 gives 3 and 3 days; a.Foo from 2 to 3 gives 1;
		// a.Foo from 4 gives 0.
		assertLines(new File(stats, "blob_distance.csv"),
				"project,file,introductionCommitID,fixCommitID,numModificationCommits,censored,numOfcommits,numOfdays",
				"proj,a.Foo," + h.get(2) + "," + h.get(3) + ",1,false,1,1", "proj,a.Foo," + h.get(4) + ",,1,true,0,0",
				"proj,a.Bar," + h.get(1) + ",,1,true,3,3");

		Main.main(new String[] { "frequency", statsPath });
		// The blob frequency is the number of blob intervals: two for a.Foo and one for a.Bar.
		assertLines(new File(stats, "blob_freq.csv"), "file,frequency", "a.Foo,2", "a.Bar,1");
		// blob, cdsbp, complex class and spaghetti code, not fd
		assertLines(new File(stats, "total_freq.csv"), "file,frequency", "a.Foo,6", "a.Bar,4");

		Frequency.computeFrequencyAndCorrelation(statsPath, out, statsPath + "o1.csv", statsPath + "o2.csv");
		// smellFrequency repeats the blob_freq counts next to each file's number of changes.
		assertLines(new File(stats, "blob_change.csv"), "project,file,changes,smellFrequency", "proj,a.Foo,5,2", "proj,a.Bar,1,1");
		assertEquals("a.Bar", read(new File(stats, "o2.csv")));

		BornSmelly.computeBornSmelly(statsPath, out);
		String[] complete = read(new File(stats, "blob_complete.csv")).split("\n");
		// BornSmelly adds a column to each distance row, and exactly one row ends with true.
		assertEquals(1, Arrays.stream(complete).filter(l -> l.endsWith(",true")).count());
		// That row is a.Bar's, the class added already flagged at commit 1.
		assertEquals(true, Arrays.asList(complete).contains("proj,a.Bar," + h.get(1) + ",,1,true,3,3,true"));
	}

	@Test
	public void distanceKeepsCensoredSmellsWithTheirDistanceToTheLastCommit() throws Exception {
		Main.main(new String[] { "distance", out, out, folder.newFolder("d").getPath() + "/" });
		// The censored file is written into the project's own intervals folder, not into the
		// folder given as the last argument; a.Foo, introduced at the last commit, is 0 commits
		// and 0 days away from it.
		assertLines(new File(out + "proj/stats/intervals/blob_censored.csv"), "file,introductionCommitID,commitsToLast,daysToLast",
				"a.Foo," + h.get(4) + ",0,0", "a.Bar," + h.get(1) + ",3,3");
	}
}
