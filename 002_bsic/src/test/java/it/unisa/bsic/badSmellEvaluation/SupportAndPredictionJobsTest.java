package it.unisa.bsic.badSmellEvaluation;

import static it.unisa.bsic.longevity.SmellHistory.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.longevity.SmellHistory;
import it.unisa.bsic.main.Main;
import it.unisa.bsic.prediction.PredictionFileCreator;

import java.io.File;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Main support-evaluation and the two files of PredictionFileCreator on SmellHistory.
 */
public class SupportAndPredictionJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void supportEvaluationExportsEachClassAtItsFirstSmellyCommit() throws Exception {
		SmellHistory history = new SmellHistory(folder.getRoot());
		File output = folder.newFolder("support");
		Main.main(new String[] { "support-evaluation", history.out.getPath() + "/", history.root.getPath() + "/repos/", output.getPath() + "/" });
		// one file per smelly trend: blob, complex class, spaghetti code and fd for both classes,
		// cdsbp for a.Bar only
		assertEquals(9, output.list().length);
		HashSet<String> blobs = new HashSet<String>();
		for (File file : output.listFiles((dir, name) -> name.startsWith("blob_"))) {
			blobs.add(read(file));
		}
		assertEquals(new HashSet<String>(Arrays.asList("package a; public class Foo { int x; int y; }", "package a; public class Bar { }")), blobs);
		// a missing output folder stops the job on the file it cannot write
		UncheckedIOException missing = assertThrows(UncheckedIOException.class, () -> Main.main(new String[] { "support-evaluation",
				history.out.getPath() + "/", history.root.getPath() + "/repos/", output.getPath() + "/missing/" }));
		// The message names the file that could not be written.
		assertTrue(missing.getMessage().contains("/missing/blob_"));
	}

	@Test
	public void predictionFilesGiveTheSlopesOfTheMetrics() throws Exception {
		SmellHistory history = new SmellHistory(folder.getRoot());
		String root = history.out.getPath() + "/";
		File survival = new File(folder.getRoot(), "survival.csv");
		PredictionFileCreator.createSurvivalFile(root, "blob", 2, survival.getPath());
		String[] lines = read(survival).split("\n");
		assertEquals(true, lines[0].startsWith("ArtifactName;time;smelly;loc;lcom;wmc;rfc;cbo;nom;noa;dit;noc;loc_last;"));
		assertEquals(7, lines.length);
		// third line of a.Foo: LOC 5, 8, 12 and LCOM 3, 4, 6; the last two
		// lines only for the _last slopes
		assertEquals(true, Arrays.asList(lines).contains("a.Foo;3;true;3.5;1.5;2.0;3.5;0.0;1.0;1.5;0.0;0.0;4.0;2.0;2.0;4.0;0.0;1.0;2.0;0.0;0.0"));

		File prediction = new File(folder.getRoot(), "prediction.csv");
		PredictionFileCreator.createPredictionFile(root, "complexClass", 2, 2, prediction.getPath());
		// a.Bar has one trend line and is smelly at once: only a.Foo, smelly later
		assertEquals("a.Foo;3.0;1.0;2.0;3.0;0.0;1.0;1.0;0.0;0.0;3.0;1.0;2.0;3.0;0.0;1.0;1.0;0.0;0.0;true", read(prediction).split("\n")[1]);
	}
}
