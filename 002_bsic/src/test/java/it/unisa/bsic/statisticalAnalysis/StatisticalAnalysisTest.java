/*
 * Writes blob trend files and a time file for one project, runs the time, fitting and regression
 * analyses once for the class, and checks the CSV files the R scripts produce. Each expected value
 * is worked out from simple series, such as a slope of 2 over 1, 3, 5. Later tests add more trends
 * or inputs to the shared folders and call single analyses or R.execute on their own.
 */
package it.unisa.bsic.statisticalAnalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The statistics of one project (the R part of run-process) and the rules of the R scripts, on
 * known blob trends. Needs Rscript.
 */
public class StatisticalAnalysisTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Folder paths with a trailing slash, shared by every test and filled in runBlobStatistics.
	 */
	static String badSmell, time, stats;

	/** One line of a blob trend file: the nine metrics all equal to value. */
	static String line(String name, boolean flag, int value, int commit) {
		String metrics = "";
		for (int i = 0; i < 9; i++)
			metrics += value + ";";
		// line("a.A", true, 5, 3) gives nine 5s, then 1003;1003;h3.
		return name + ";" + flag + ";" + metrics + (1000 + commit) + ";" + (1000 + commit) + ";h" + commit;
	}

	/** A trend file of the artefact: one line per value, flagged from the line firstFlag (1-based, 0 none) on. */
	static void trend(String artefact, String smell, int firstFlag, int... values) throws IOException {
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < values.length; i++)
			content.append(line(artefact, firstFlag > 0 && i + 1 >= firstFlag, values[i], i + 1)).append("\n");
		// The file name ends in _trend_true when any line is flagged, and _trend_false otherwise.
		write(badSmell + artefact + "_" + smell + "_trend_" + (firstFlag > 0) + ".csv", content.toString());
	}

	static void write(String path, String content) throws IOException {
		Files.write(new File(path).toPath(), content.getBytes());
	}

	static List<String> read(String path) throws IOException {
		return Files.readAllLines(new File(path).toPath());
	}

	static String row(String name, String value, int n) {
		String row = name;
		for (int i = 0; i < n; i++)
			row += "," + value;
		return row;
	}

	@BeforeClass
	public static void runBlobStatistics() throws IOException {
		badSmell = tmp.newFolder("bad_smell").getPath() + "/";
		time = tmp.newFolder("time").getPath() + "/";
		stats = tmp.newFolder("stats").getPath() + "/";
		// rises by 2 up to the first flagged line, then jumps
		trend("a.A", "blob", 3, 1, 3, 5, 100);
		// flagged from its only line
		trend("a.C", "blob", 1, 7);
		// slope 1 on its first lines, 10 on its last 5, 6.357... on all
		trend("a.B", "blob", 0, 0, 1, 2, 3, 13, 23, 33, 43);
		// a.D has no trend file. The commit counts 3, 1, 5 give q1 2, median 3 and q3 4; the days
		// 1, 0, 3 give q1 0.5, median 1 and mean 1.333.
		write(time + "blobTime.csv", "artefactName;numberOfCommit;diffTime\na.A;3;86400\na.C;1;0\na.D;5;259200\n");

		// The time summary comes first, then fitting and regression, each over the true and then
		// the false trends.
		StatisticalAnalysis.timeAnalysis(time, stats, "blob");
		StatisticalAnalysis.trendAnalysisFitting(badSmell, stats, true, "blob");
		StatisticalAnalysis.trendAnalysisFitting(badSmell, stats, false, "blob");
		StatisticalAnalysis.trendAnalysisRegression(badSmell, stats, true, "blob");
		StatisticalAnalysis.trendAnalysisRegression(badSmell, stats, false, "blob");
	}

	@Test
	public void runProcessStatisticsWriteTimeAndFittingFiles() throws IOException {
		assertEquals(Arrays.asList("variable,n,min,q1,median,mean,q3,max", "numberOfCommits,3,1,2,3,3,4,5",
				"days,3,0,0.5,1,1.33333333333333,2,3"), read(stats + "blobTimeStats.csv"));
		String header = "className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC";
		assertEquals(Arrays.asList(header, row("a.A", "1", 9), row("NA", "NA", 9)), read(stats + "blob_true_fitting.csv"));
		// These files are only required to exist with the header.
		for (String name : new String[] { "false_fitting", "true_fitting_average", "false_fitting_limited", "false_fitting_limited_average" })
			assertEquals(header, read(stats + "blob_" + name + ".csv").get(0));
	}

	@Test
	public void slopesOfTrueTrendsStopAtTheFirstFlaggedLineAndShortTrendsGiveNaRows() throws IOException {
		String header = "className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC";
		// a.A's lines up to its first flagged line are 1, 3, 5, giving slope 2 without the jump to
		// 100; a.C has a single line and gives the NA row.
		assertEquals(Arrays.asList(header, row("a.A", "2", 9), row("NA", "NA", 9)), read(stats + "blob_true_regression.csv"));
		assertEquals(Arrays.asList(header, row("a.B", "6.3571428571", 9)), read(stats + "blob_false_regression.csv"));
	}

	@Test
	public void averageKeepsTheMeanTrueLengthAndLimitedTheLastFiveLines() throws IOException {
		// the true trends have 3 and 1 lines up to their flag: a false one keeps its first 2
		assertEquals(row("a.B", "1", 9), read(stats + "blob_false_regression_average.csv").get(1));
		// The last five lines, 3, 13, 23, 33 and 43, give slope 10.
		assertEquals(row("a.B", "10", 9), read(stats + "blob_false_regression_limited.csv").get(1));
		assertEquals(row("a.B", "1", 9), read(stats + "blob_false_regression_limited_average.csv").get(1));
		// a.A has only three lines up to its flag, so limiting it to five changes nothing.
		assertEquals(row("a.A", "2", 9), read(stats + "blob_true_regression_limited.csv").get(1));
		assertEquals(row("a.A", "2", 9), read(stats + "blob_true_regression_average.csv").get(1));
	}

	@Test
	public void summaryOfAMergedRegressionFileLeavesOutNa() throws IOException {
		String in = stats + "merged.csv", out = stats + "merged_stats.csv";
		// The LOC column is -1, 2, NA, 4, -3, and the NA is left out.
		write(in, "className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC\n" + row("a", "-1", 9) + "\n" + row("b", "2", 9) + "\n"
				+ row("c", "NA", 9) + "\n" + row("d", "4", 9) + "\n" + row("e", "-3", 9) + "\n");
		StatisticalAnalysis.trendAnalysisAll(in, out, true);
		List<String> summary = read(out);
		assertEquals("metric,n,min,q1,median,mean,q3,max,positive", summary.get(0));
		// Sorted, the values are -3, -1, 2, 4: q1 -1.5, median 0.5, mean 0.5, q3 2.5, and 2 of 4
		// positive.
		assertEquals("LOC,4,-3,-1.5,0.5,0.5,2.5,4,0.5", summary.get(1));
		assertEquals("NOC,4,-3,-1.5,0.5,0.5,2.5,4,0.5", summary.get(9));
	}

	@Test
	public void relevantCommitsAreTheRisesUpToTheFirstFlaggedLine() throws IOException {
		trend("a.E", "fd", 5, 5, 3, 4, 4, 9, 12);
		StatisticalAnalysis.relevantCommitsInSequences(badSmell, "commitsToTag.csv", "fd");
		assertEquals(Arrays.asList("\"file\",\"commitID\"", "\"a.E\",\"h1\"", "\"a.E\",\"h3\"", "\"a.E\",\"h5\""),
				read(badSmell + "commitsToTag.csv"));
	}

	@Test
	public void aFailingScriptIsReportedAndTheRunGoesOn() throws IOException {
		String failing = tmp.newFile("failing.R").getPath();
		write(failing, "stop('broken')\n");
		String out = tmp.newFolder("again").getPath() + "/";
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// A script that stops with an error is run directly, and its message is expected in
			// the captured output.
			R.execute(failing, "x", "y");
			// no cdsbpTime.csv: the script fails, the next smell is still analysed
			StatisticalAnalysis.timeAnalysis(time, out, "cdsbp");
			StatisticalAnalysis.timeAnalysis(time, out, "blob");
		} finally {
			System.setOut(console);
		}
		assertTrue(printed.toString(), printed.toString().contains("broken"));
		assertTrue(printed.toString().contains("failed"));
		// Blob run again into a new folder gives the same file as in setup, so the failures did
		// not stop the run.
		assertEquals(read(stats + "blobTimeStats.csv"), read(out + "blobTimeStats.csv"));
	}
}
