/*
 * Builds the SmellHistory snapshots or the shop repository, runs Old_Main commands on them, and
 * checks the time, trend and overlap files they write. Some commands read the output of earlier
 * ones: time-overlap reads the trend folder written by analyze or analyze-all, and the stats/time
 * folder is created by hand before time-overlap runs.
 */
package it.unisa.bsic.main;

import static it.unisa.bsic.longevity.SmellHistory.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.longevity.SmellHistory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Old_Main analyze, analyze-all and time-overlap on the hand-written snapshots of SmellHistory,
 * and the init, time-overlap and calculate commands on a repository.
 */
public class OldMainJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void analyzeWritesTheTimeToSmellAndTheTrends() throws Exception {
		SmellHistory history = new SmellHistory(folder.getRoot());
		File project = new File(history.out, "proj");
		// Analyze takes one smell and one project folder, and writes time/blobTime.csv and files
		// under trend.
		Old_Main.main(new String[] { "analyze", "blob", project.getPath() });
		// a.Foo turns smelly two trend lines and two days after its first one; a.Bar is smelly
		// from its first line, at the second commit, so it gives no row
		assertEquals("artefactName;numberOfCommit;diffTime\na.Foo;2;172800", read(new File(project, "time/blobTime.csv")));
		File[] smelly = new File(project, "trend").listFiles((dir, name) -> name.startsWith("blob_trend_true"));
		HashSet<String> trends = new HashSet<String>();
		for (File trend : smelly) {
			// The key pairs a file's line count with its first five characters, so "5a.Foo" means
			// a five-line trend of a.Foo.
			trends.add(read(trend).split("\n").length + read(trend).substring(0, 5));
		}
		assertEquals(new HashSet<String>(Arrays.asList("5a.Foo", "1a.Bar")), trends);

		Old_Main.main(new String[] { "analyze-all", history.out.getPath() });
		// a.Foo.m() is unflagged at commit 1 and flagged at commit 2: one commit, 86400 seconds.
		assertEquals("artefactName;numberOfCommit;diffTime\na.Foo.m();1;86400", read(new File(project, "time/longMethodTime.csv")));
		// a.Bar is flagged from its first line and a.Foo never for cdsbp, so the file holds only
		// the header.
		assertEquals("artefactName;numberOfCommit;diffTime", read(new File(project, "time/cdsbpTime.csv")));

		// the smells that one commit brings in are joined with "_"; a long method counts for its class
		new File(project, "stats/time").mkdirs();
		// An extra long-method trend for a method of a.Baz, a class no other smell mentions, so it
		// appears alone.
		Files.write(new File(project, "trend/longMethod_trend_true_9.csv").toPath(), ("a.Baz.n();true;60;0;1;1" + history.tail(3)).getBytes());
		Old_Main.main(new String[] { "time-overlap", project.getPath() });
		// The smell names are joined in alphabetical order, and a.Foo has no cdsbp because it is
		// never flagged for it.
		assertEquals(new HashSet<String>(Arrays.asList("a.Foo,blob_complex_class_long_method_spaghetti_code", "a.Bar,blob_cdsbp_complex_class_spaghetti_code", "a.Baz,long_method")),
				new HashSet<String>(Arrays.asList(read(new File(project, "stats/time/time_overlap.csv")).split("\n"))));
	}

	@Test
	public void initCommandsThenAnalyzeAllAndTimeOverlapNameTheFlaggedArtefact() throws Exception {
		File repositories = folder.newFolder("repos");
		File shop = SmellJobsTest.makeShop(repositories);
		File single = new File(folder.getRoot(), "single"), listed = new File(folder.getRoot(), "listed"), all = new File(folder.getRoot(), "all");
		File list = folder.newFile("projects.csv");
		// Each line of the list is a project name and its repository path, separated by a comma.
		Files.write(list.toPath(), ("shop," + shop.getPath() + "\n").getBytes());
		Old_Main.main(new String[] { "init", shop.getPath(), single.getPath() });
		Old_Main.main(new String[] { "init-from-file", list.getPath(), listed.getPath() });
		Old_Main.main(new String[] { "init-all", repositories.getPath(), all.getPath() });
		// init writes straight into its folder, while init-from-file and init-all write into a
		// subfolder named after the project.
		for (File project : new File[] { single, new File(listed, "shop"), new File(all, "shop") }) {
			assertTrue(new File(project, "gitRepository.data").isFile());
			assertTrue(new File(project, "bad_smell/p.Data_cdsbp_trend_true.csv").isFile());
		}

		Old_Main.main(new String[] { "analyze-all", all.getPath() });
		// Created by hand again, for the same reason as in the first test.
		new File(all, "shop/stats/time").mkdirs();
		Old_Main.main(new String[] { "time-overlap", new File(all, "shop").getPath() });
		assertEquals("p.Data,cdsbp", read(new File(all, "shop/stats/time/time_overlap.csv")));
	}

	@Test
	public void calculateAndCalculateAllTimeTheSmellAndItsTrend() throws Exception {
		File repositories = folder.newFolder("repos");
		SmellJobsTest.makeShop(repositories);
		File calculated = new File(folder.getRoot(), "calculated"), all = new File(folder.getRoot(), "all");
		Old_Main.main(new String[] { "calculate", repositories.getPath(), calculated.getPath() });
		// p.Data turns smelly one commit after it is added: one artefact, one commit
		assertTrue(read(new File(calculated, "shop/stats/time/cdsbpTimeStats.csv")).contains("\nnumberOfCommits,1,1,"));
		// calculate also writes the overlap file without any other step.
		assertEquals("p.Data,cdsbp", read(new File(calculated, "shop/stats/time/time_overlap.csv")));

		Old_Main.main(new String[] { "calculate-all", repositories.getPath(), all.getPath() });
		// calculate-all also writes the regression of the true trends, with a row for p.Data.
		assertTrue(read(new File(all, "shop/stats/trend/cdsbp_true_regression.csv")).contains("\np.Data,"));
		assertEquals("p.Data,cdsbp", read(new File(all, "shop/stats/time/time_overlap.csv")));
	}
}
