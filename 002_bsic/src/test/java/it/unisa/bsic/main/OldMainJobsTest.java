package it.unisa.bsic.main;

import static it.unisa.bsic.longevity.SmellHistory.read;
import static org.junit.Assert.assertEquals;

import it.unisa.bsic.longevity.SmellHistory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Old_Main analyze, analyze-all and time-overlap on the hand-written snapshots of SmellHistory.
 */
public class OldMainJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void analyzeWritesTheTimeToSmellAndTheTrends() throws Exception {
		SmellHistory history = new SmellHistory(folder.getRoot());
		File project = new File(history.out, "proj");
		Old_Main.main(new String[] { "analyze", "blob", project.getPath() });
		// a.Foo turns smelly two trend lines and two days after its first one; a.Bar is smelly
		// from its first line, at the second commit, so it gives no row
		assertEquals("artefactName;numberOfCommit;diffTime\na.Foo;2;172800", read(new File(project, "time/blobTime.csv")));
		File[] smelly = new File(project, "trend").listFiles((dir, name) -> name.startsWith("blob_trend_true"));
		HashSet<String> trends = new HashSet<String>();
		for (File trend : smelly) {
			trends.add(read(trend).split("\n").length + read(trend).substring(0, 5));
		}
		assertEquals(new HashSet<String>(Arrays.asList("5a.Foo", "1a.Bar")), trends);

		Old_Main.main(new String[] { "analyze-all", history.out.getPath() });
		assertEquals("artefactName;numberOfCommit;diffTime\na.Foo.m();1;86400", read(new File(project, "time/longMethodTime.csv")));
		assertEquals("artefactName;numberOfCommit;diffTime", read(new File(project, "time/cdsbpTime.csv")));
	}

	@Test
	public void timeOverlapOrdersTheSmellsOfEachArtefact() throws Exception {
		SmellHistory history = new SmellHistory(folder.getRoot());
		File project = new File(history.out, "proj");
		new File(project, "stats/time").mkdirs();
		new File(project, "trend").mkdirs();
		for (File trend : history.badSmell.listFiles((dir, name) -> name.contains("_trend_"))) {
			Files.copy(trend.toPath(), new File(project, "trend/" + trend.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Old_Main.main(new String[] { "time-overlap", project.getPath() });
		assertEquals(new HashSet<String>(Arrays.asList("a.Foo,blob_complex_class_spaghetti_code_fd", "a.Bar,blob_cdsbp_complex_class_spaghetti_code_fd")),
				new HashSet<String>(Arrays.asList(read(new File(project, "stats/time/time_overlap.csv")).split("\n"))));
	}
}
