/*
 * Runs Process.calculateMetricsDiffOnlyAndRename on a five-commit history built once for the
 * class, and checks the files it writes. These are one semicolon-separated snapshot per smell and
 * commit, named smell_index.csv, and one trend file per artefact and smell. The working folder it
 * fills is expected to match the tree of the last commit processed. Each test writes into its own
 * new folder under the shared temporary folder.
 */
package it.unisa.bsic.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Process.calculateMetricsDiffOnlyAndRename over a history that grows a class into
 * "class data should be private", touches another class, then renames one and deletes the other.
 */
public class ProcessSmellsTest {

	/**
	 * A class rule, so the history made in makeHistory stays in place across both tests.
	 */
	@ClassRule
	public static TemporaryFolder temporary = new TemporaryFolder();

	private static SmellRepository repository;

	/**
	 * Commits 0 to 4 are one day apart. They add no Java, then add A and B, then give A three
	 * public fields, then change only B. The last commit moves B to C, rewrites it and removes A.
	 */
	@BeforeClass
	public static void makeHistory() throws IOException {
		repository = new SmellRepository(temporary.newFolder("shop"));
		repository.write("README", "shop\n");
		repository.commit("no java yet");
		repository.write("src/p/A.java", "package p;\n\npublic class A {\n\tint x;\n}\n");
		repository.write("src/p/B.java", "package p;\n\npublic class B {\n}\n");
		repository.commit("A and B");
		repository.write("src/p/A.java", "package p;\n\npublic class A {\n\tint x;\n\tpublic int a;\n\tpublic int b;\n\tpublic int c;\n}\n");
		repository.commit("A shows its data");
		repository.write("src/p/B.java", "package p;\n\npublic class B {\n\tint size() {\n\t\treturn 1;\n\t}\n}\n");
		repository.commit("B only");
		repository.git(null, "mv", "src/p/B.java", "src/p/C.java");
		repository.write("src/p/C.java", "package p;\n\npublic class C {\n\tint size() {\n\t\treturn 1;\n\t}\n}\n");
		repository.git(null, "rm", "-q", "src/p/A.java");
		repository.commit("B becomes C, A goes");
	}

	/**
	 * Each call makes a fresh Process reading the same repository.
	 */
	private static Process process() {
		Process process = new Process();
		process.initGitRepository(repository.dir.getPath());
		return process;
	}

	private static List<String> lines(File file) throws IOException {
		return Files.readAllLines(file.toPath());
	}

	@Test
	public void writesASnapshotPerCommitAndATrendLinePerChange() throws IOException {
		File out = temporary.newFolder();
		File work = new File(out, "work");
		File badSmell = new File(out, "bad_smell");
		Process process = process();
		// With start index 0 and an empty smell name, snapshots are expected for all eight smells
		// at each of the five commits. The bad-smell path ends with a slash here and not in the
		// other test.
		process.calculateMetricsDiffOnlyAndRename(work, badSmell.getPath() + "/", 0, "");

		List<String> hashes = new ArrayList<String>();
		process.getGitRepository().getCommits().forEach(c -> hashes.add(c.getCommitHash()));
		for (String prefix : new String[] { "blob", "cdsbp", "complexClass", "spaghettiCode", "fd", "longMethod", "featureEnvy", "misplacedClass" }) {
			for (int i = 0; i < 5; i++) {
				assertTrue(prefix + "_" + i, new File(badSmell, prefix + "_" + i + ".csv").isFile());
			}
		}
		// Commit 0 has no Java file, so its snapshot holds the header alone.
		assertEquals(Arrays.asList("name;flag;LOC;LCOM;WMC;RFC;CBO;NOM;NOA;NOPA;DIT;NOC;author-time;committer-time;commit-hash"),
				lines(new File(badSmell, "cdsbp_0.csv")));
		List<String> third = lines(new File(badSmell, "cdsbp_2.csv"));
		// At commit 2 A has four fields, three of them public, and is flagged. Both times are
		// FIRST_TIME plus two days because this is the third commit.
		assertEquals("p.A;true;6;0;0;0;0;0;4;3;1;0;" + (SmellRepository.FIRST_TIME + 2 * 86400) + ";"
				+ (SmellRepository.FIRST_TIME + 2 * 86400) + ";" + hashes.get(2), third.get(1));
		assertEquals("p.B;false", third.get(2).substring(0, 9));

		// After the rename and the deletion only C is left, in the working copy and the snapshot.
		List<String> last = lines(new File(badSmell, "cdsbp_4.csv"));
		assertEquals(2, last.size());
		assertTrue(last.get(1).startsWith("p.C;false;"));
		assertTrue(new File(work, "src/p/C.java").isFile());
		assertFalse(new File(work, "src/p/B.java").exists());
		assertFalse(new File(work, "src/p/A.java").exists());

		// A: added, then changed; the commit that changed only B adds no line to A's trend.
		List<String> trendA = lines(new File(badSmell, "p.A_cdsbp_trend_true.csv"));
		assertEquals(2, trendA.size());
		assertTrue(trendA.get(0).startsWith("p.A;false;") && trendA.get(0).endsWith(hashes.get(1)));
		assertTrue(trendA.get(1).startsWith("p.A;true;") && trendA.get(1).endsWith(hashes.get(2)));
		// A, flagged at commit 2, has only a _true trend; B and C are never flagged and get _false
		// files.
		assertFalse(new File(badSmell, "p.A_cdsbp_trend_false.csv").exists());
		List<String> trendB = lines(new File(badSmell, "p.B.size()_longMethod_trend_false.csv"));
		// size() first appears at commit 3 and its class becomes C at commit 4, so the method has
		// one trend line.
		assertEquals(1, trendB.size());
		// B's blob trend has one line for commit 1 and one for commit 3, the two commits that
		// change B.
		assertEquals(2, lines(new File(badSmell, "p.B_blob_trend_false.csv")).size());
		assertEquals(1, lines(new File(badSmell, "p.C_fd_trend_false.csv")).size());
	}

	@Test
	public void startsFromTheTreeBeforeALaterCommitAndComputesOneSmell() throws IOException {
		File out = temporary.newFolder();
		File badSmell = new File(out, "bad_smell");
		File work = new File(out, "work");
		// Left over from an earlier run: must not be taken for a class of this one.
		new File(work, "old").mkdirs();
		Files.write(new File(work, "old/Stale.java").toPath(), "class Stale {}".getBytes());
		// Start index 3 with only cdsbp: the run begins from the tree of commit 2. So commit 3's
		// snapshot holds A, still flagged, and B, and the stale file adds no row.
		process().calculateMetricsDiffOnlyAndRename(work, badSmell.getPath(), 3, "cdsbp");

		String[] files = badSmell.list();
		Arrays.sort(files);
		// Only snapshots 3 and 4 and the cdsbp trends are expected, with no output for any other
		// smell.
		assertArrayEquals(new String[] { "cdsbp_3.csv", "cdsbp_4.csv", "p.A_cdsbp_trend_true.csv",
				"p.B_cdsbp_trend_false.csv", "p.C_cdsbp_trend_false.csv" }, files);
		List<String> first = lines(new File(badSmell, "cdsbp_3.csv"));
		assertEquals(3, first.size());
		assertTrue(first.get(1).startsWith("p.A;true;"));
		assertTrue(first.get(2).startsWith("p.B;false;"));
	}
}
