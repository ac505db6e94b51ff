/*
 * Writes analysed project folders by hand (time files, and regression and fitting files) and
 * checks the report and overlap commands of Main and the statistics and filter-overlap commands of
 * Old_Main. The helpers write nested files and build rows with nine equal metric values, so every
 * expected summary can be worked out from a handful of numbers.
 */
package it.unisa.bsic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.statisticalAnalysis.Report;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The statistics commands of Main and Old_Main on analysed projects made by hand. Needs Rscript.
 */
public class StatisticsCommandsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A class name followed by nine metric columns.
	 */
	static final String HEADER = "className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC";
	static final String[] PREFIXES = { "blob", "cdsbp", "complexClass", "spaghettiCode", "fd", "longMethod" };

	static void write(File file, String content) throws IOException {
		// The parent folders are created first, because the paths below are nested.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes());
	}

	static List<String> read(File file) throws IOException {
		return Files.readAllLines(file.toPath());
	}

	/**
	 * Nine copies of value, one for each metric column of HEADER.
	 */
	static String row(String name, String value) {
		String row = name;
		for (int i = 0; i < 9; i++)
			row += "," + value;
		return row;
	}

	/** A project with a time file per smell (one smelly artefact each) and blob/complexClass regression and fitting files. */
	static File project(File root, String name, String blobSlope) throws IOException {
		File project = new File(root, name);
		for (String prefix : PREFIXES)
			write(new File(project, "time/" + prefix + "Time.csv"), "artefactName;numberOfCommit;diffTime\na.Foo;2;172800\n");
		write(new File(project, "stats/trend/blob_true_regression.csv"),
				HEADER + "\n" + row("a.Foo", blobSlope) + "\n" + row("a.Bar", "-1") + "\n" + row("NA", "NA") + "\n");
		write(new File(project, "stats/trend/complexClass_true_regression.csv"), HEADER + "\n" + row("a.Foo", "3") + "\n");
		write(new File(project, "stats/trend/blob_true_fitting.csv"), HEADER + "\n" + row("a.Foo", "0.5") + "\n");
		return project;
	}

	@Test
	public void reportMergesTheProjectsAndSummarisesThem() throws IOException {
		File root = tmp.newFolder("analyzed"), report = new File(tmp.getRoot(), "report");
		project(root, "p1", "2");
		project(root, "p2", "4");
		Main.main(new String[] { "report", root.getPath(), report.getPath() });

		List<String> counts = read(new File(report, "report.csv"));
		assertEquals(3, counts.size());
		assertTrue(counts.contains("p1;1;1;1;1;1;5"));
		List<String> merged = read(new File(report, "blob_true_regression_all.csv"));
		// A header plus the two non-NA rows of each project: the NA rows are dropped.
		assertEquals(5, merged.size());
		assertFalse(merged.contains(row("NA", "NA")));
		// The LOC values are 2, -1, 4 and -1: n 4, min -1, q1 -1, median 0.5, mean 1, q3 2.5, max
		// 4, and half of them positive.
		assertEquals("LOC,4,-1,-1,0.5,1,2.5,4,0.5", read(new File(report, "blob_true_regression_all_stats.csv")).get(1));
		// Both projects record 2 days, so every statistic of days is 2.
		assertEquals("days,2,2,2,2,2,2,2", read(new File(report, "blobAllStats.csv")).get(2));
		// A header plus one a.Foo row per project.
		assertEquals(3, read(new File(report, "blob_true_fitting_all.csv")).size());
		assertTrue(read(new File(report, "fitting_summary.csv")).contains("blob_true_fitting_all.csv,LOC,0.5"));

		// a project without one of its time files still ends its row
		new File(root, "p1/time/fdTime.csv").delete();
		new File(root, "p2/time/fdTime.csv").delete();
		Report.printBadSmellInstancesReport(root.getPath(), new File(report, "partial.csv").getPath());
		// fd is the fifth entry of PREFIXES; with its file gone, each row stops after four counts
		// and an empty field.
		assertTrue(read(new File(report, "partial.csv")).containsAll(Arrays.asList("p1;1;1;1;1;", "p2;1;1;1;1;")));
	}

	@Test
	public void overlapDropsTheArtefactsOfAnotherSmellInEveryProject() throws IOException {
		File root = tmp.newFolder("analyzed");
		project(root, "p1", "2");
		project(root, "p2", "4");
		// a.Foo also has a complexClass regression row, so it is removed from blob; a.Bar and the
		// NA row stay.
		Main.main(new String[] { "overlap", root.getPath() });
		for (String name : new String[] { "p1", "p2" }) {
			List<String> kept = read(new File(root, name + "/stats/trend/blob_true_regression_no_overlap.csv"));
			assertEquals(Arrays.asList(HEADER, row("a.Bar", "-1"), row("NA", "NA")), kept);
		}
	}

	@Test
	public void oldMainStatisticsThenFilterOverlap() throws IOException {
		File project = tmp.newFolder("p1");
		for (String prefix : PREFIXES)
			write(new File(project, "time/" + prefix + "Time.csv"), "artefactName;numberOfCommit;diffTime\na.Foo;2;86400\n");
		String metrics = ";1;1;1;1;1;1;1;1;1;", rising = ";2;2;2;2;2;2;2;2;2;";
		// The metrics rise from 1 to 2 between the unflagged line and the flagged one, so the
		// slope is 1.
		write(new File(project, "trend/blob_trend_true0.csv"), "a.Foo;false" + metrics + "1;1;h1\na.Foo;true" + rising + "2;2;h2\n");
		write(new File(project, "trend/complexClass_trend_true1.csv"), "a.Foo;false" + metrics + "1;1;h1\na.Foo;true" + rising + "2;2;h2\n");
		// The false trend drops from 2 to 1, which gives slope -1.
		write(new File(project, "trend/blob_trend_false_2.csv"), "a.Bar;false" + rising + "1;1;h1\na.Bar;false" + metrics + "2;2;h2\n");
		Old_Main.main(new String[] { "statistics", project.getPath() });

		// One artefact, so n is 1 and every other statistic is 2.
		assertEquals("numberOfCommits,1,2,2,2,2,2,2", read(new File(project, "stats/time/longMethodTimeStats.csv")).get(1));
		assertEquals(Arrays.asList(HEADER, row("a.Foo", "1")), read(new File(project, "stats/trend/blob_true_regression.csv")));
		assertEquals(Arrays.asList(HEADER, row("a.Bar", "-1")), read(new File(project, "stats/trend/blob_false_regression_limited.csv")));
		assertEquals(Arrays.asList(HEADER, row("a.Foo", "1")), read(new File(project, "stats/trend/complexClass_true_fitting.csv")));

		Old_Main.main(new String[] { "filter-overlap", project.getPath() });
		// a.Foo is also a complexClass true trend, so only the header is left, and the summary has
		// n 0 and NA everywhere else.
		assertEquals(Arrays.asList(HEADER), read(new File(project, "stats/trend/blob_true_regression_no_overlap.csv")));
		assertEquals("LOC,0,NA,NA,NA,NA,NA,NA,NA",
				read(new File(project, "stats/trend/blob_true_regression_no_overlap_summary.csv")).get(1));
	}
}
