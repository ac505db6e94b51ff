/*
 * Builds the shop repository once for the class and runs Main's bad-smell and run-process commands
 * on it; each test writes into a new folder of the shared temporary folder. makeShop is also used
 * by OldMainJobsTest.
 */
package it.unisa.bsic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.TempGitRepository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The bad-smell and run-process commands on one repository whose class p.Data turns into "class
 * data should be private" in its second commit.
 */
public class SmellJobsTest {

	/**
	 * A class rule, so the repository made in makeRepository stays in place for every test.
	 */
	@ClassRule
	public static TemporaryFolder temporary = new TemporaryFolder();

	private static File repositories;

	@BeforeClass
	public static void makeRepository() throws Exception {
		repositories = temporary.newFolder("repos");
		makeShop(repositories);
	}

	/** The repository shop in the folder, where p.Data turns into cdsbp a day after it is added. */
	static File makeShop(File repositories) {
		TempGitRepository shop = new TempGitRepository(new File(repositories, "shop"));
		// The second commit is exactly 86400 seconds after the first, which is the diffTime
		// run-process is expected to report.
		String first = TempGitRepository.at(1600000000L), second = TempGitRepository.at(1600086400L);
		// The first version has one package-private field and the second has three public fields;
		// only the second is expected to be flagged cdsbp.
		shop.write("p/Data.java", "package p;\n\npublic class Data {\n\tint a;\n}\n");
		shop.commit("Ann", "ann@example.org", first, first, "data");
		shop.write("p/Data.java", "package p;\n\npublic class Data {\n\tpublic int a;\n\tpublic int b;\n\tpublic int c;\n}\n");
		shop.commit("Ann", "ann@example.org", second, second, "open data");
		return shop.dir;
	}

	private static List<String> names(File directory) {
		// File.list gives no fixed order, so the names are sorted before they are compared.
		String[] names = directory.list();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	@Test
	public void badSmellWritesEverySmellOrOne() throws IOException {
		File all = temporary.newFolder("all");
		// An empty last argument asks for every smell; "blob" below asks for blob only.
		Main.main(new String[] { "bad-smell", repositories.getPath(), all.getPath(), "" });
		assertTrue(new File(all, "shop/gitRepository.data").isFile());
		List<String> files = names(new File(all, "shop/bad_smell"));
		for (String prefix : new String[] { "blob", "cdsbp", "complexClass", "spaghettiCode", "fd", "longMethod", "featureEnvy", "misplacedClass" }) {
			// There is one snapshot per commit and smell: _0 and _1 for the two commits.
			assertTrue(prefix, files.contains(prefix + "_0.csv") && files.contains(prefix + "_1.csv"));
		}
		assertTrue(files.contains("p.Data_cdsbp_trend_true.csv"));
		assertTrue(files.contains("p.Data_blob_trend_false.csv"));

		File one = temporary.newFolder("one");
		Main.main(new String[] { "bad-smell", repositories.getPath(), one.getPath(), "blob" });
		// Only the blob snapshots and a false blob trend are present, because p.Data is never
		// flagged as blob.
		assertEquals(Arrays.asList("blob_0.csv", "blob_1.csv", "p.Data_blob_trend_false.csv"), names(new File(one, "shop/bad_smell")));
	}

	@Test
	public void runProcessTimesTheSmells() throws IOException {
		File out = temporary.newFolder("process");
		Main.main(new String[] { "run-process", repositories.getPath(), out.getPath(), "" });
		// p.Data is flagged one commit and one day after it first appears.
		assertEquals(Arrays.asList("artefactName;numberOfCommit;diffTime", "p.Data;1;86400"),
				Files.readAllLines(new File(out, "shop/time/cdsbpTime.csv").toPath()));
		assertEquals(Arrays.asList("artefactName;numberOfCommit;diffTime"),
				Files.readAllLines(new File(out, "shop/time/blobTime.csv").toPath()));
		assertEquals(Arrays.asList("p.Data,cdsbp"), Files.readAllLines(new File(out, "shop/stats/time/time_overlap.csv").toPath()));
	}
}
