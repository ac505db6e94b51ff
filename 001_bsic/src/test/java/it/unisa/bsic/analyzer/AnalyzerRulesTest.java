/*
 * Checks Analyzer rules on hand-written snapshot and trend data. These cover the introduction rows
 * built from per-commit snapshots, the column CSV.addInfo appends, the time to smell, and which
 * trend lines are kept. writeSnapshots writes each snapshot as the header plus rows to prefix +
 * index + ".csv".
 */
package it.unisa.bsic.analyzer;

import static org.junit.Assert.assertEquals;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.Storage;
import it.unisa.bsic.versioning.GitRepository;
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules under the introduction rows and the time to smell.
 */
public class AnalyzerRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void introductionIsTheStartOfTheUnbrokenRunBeforeTheFirstFlag() throws Exception {
		String prefix = folder.getRoot() + "/spaghettiCode_";
		String header = "name;flag\n";
		// X is present at 0, gone at 1, back at 2 and flagged at 3 and 4; Y is flagged at 0
		String[] snapshots = { "X;false\nY;true", "Y;true", "X;false\nY;false", "X;true", "X;true" };
		writeSnapshots(prefix, header, snapshots);
		String rows = folder.getRoot() + "/spaghettiCode.csv";
		// Y is flagged at 0, so its row is all zeros. X's row reads 3, 2, 1: first flagged at 3,
		// and introduced at 2, where its unbroken run starts after its absence at 1, so 3 minus 2
		// is 1. The output has no header.
		SpaghettiCodeAnalyzer.analyze(prefix, snapshots.length, rows);
		assertEquals("Y;0;0;0\nX;3;2;1\n", FileUtility.readFile(rows));
	}

	@Test
	public void featureEnvyMethodIsIntroducedWithItsClass() throws Exception {
		String prefix = folder.getRoot() + "/featureEnvy_";
		// m of B from commit 0, m of A from commit 2, flagged at 3
		String[] snapshots = { "m;B;false", "m;B;false", "m;A;false\nm;B;false", "m;A;true\nm;B;false" };
		writeSnapshots(prefix, "method;class;flag\n", snapshots);
		String rows = folder.getRoot() + "/featureEnvy.csv";
		FeatureEnvyAnalyzer.analyze(prefix, snapshots.length, rows);
		// m of A counts from commit 2, when it first appears with class A, not from commit 0, when
		// m of B appeared. m of B is never flagged and gives no row.
		assertEquals("m;A;3;2;1;2;1\n", FileUtility.readFile(rows));
	}

	@Test
	public void addInfoLeavesASnapshotItCannotReadAlone() throws Exception {
		String prefix = folder.getRoot() + "/blob_";
		FileUtility.writeFile("name;flag\nX;true", prefix + "0.csv");
		Commit commit = new Commit();
		commit.setCommitHash("h");
		// There are two commits but only snapshot 0 exists. The hash is appended as a last column,
		// and snapshot 1 is not created.
		CSV.addInfo(prefix, Arrays.asList(commit, commit));
		assertEquals(true, FileUtility.readFile(prefix + "0.csv").endsWith(";h\n"));
		assertEquals(false, new File(prefix + "1.csv").exists());
	}

	private static void writeSnapshots(String prefix, String header, String[] snapshots) {
		for (int i = 0; i < snapshots.length; i++) {
			FileUtility.writeFile(header + snapshots[i], prefix + i + ".csv");
		}
	}

	private static Storage trend(String... lines) {
		Storage storage = new Storage();
		storage.setContent(new ArrayList<String>(Arrays.asList(lines)));
		return storage;
	}

	@Test
	public void timeToSmellSkipsOnlySmellsPresentWhenTheArtefactCameWithTheFirstCommits() {
		GitRepository repository = new GitRepository();
		for (int i = 0; i < 5; i++) {
			Commit commit = new Commit();
			commit.setCommitHash("h" + i);
			repository.getCommits().add(commit);
		}
		// name;flag;time;committer-time;hash: the hash two columns after the time
		List<Storage> trends = Arrays.asList(
				trend("Early;true;100;0;h1"),
				trend("Late;true;300;0;h3"),
				trend("Grown;false;100;0;h1", "Grown;false;150;0;h2", "Grown;true;400;0;h4"),
				trend("Clean;false;100;0;h0"));
		Storage times = Analyzer.analyzeTime(trends, 0, 1, 2, 0, repository);
		// Early, flagged from its first line at h1, is dropped, while Late, flagged from its first
		// line at h3, is kept with zeros. Grown's diffTime 300 is 400 minus 100, from its first
		// line to its flagged line. Clean is never flagged and gives no row.
		assertEquals(Arrays.asList("artefactName;numberOfCommit;diffTime", "Late;0;0", "Grown;2;300"), times.getContent());
	}

	@Test
	public void trendKeepsALineOnlyWhenItsFieldsChange() {
		// The second line equals the first and is dropped; the third differs in its last field and
		// is kept.
		List<Storage> trends = Analyzer.analyzeTrend(Arrays.asList("X"), Arrays.asList(trend("X;1;2"), trend("X;1;2"), trend("X;1;3")), 0, 3);
		assertEquals(Arrays.asList("X;1;2", "X;1;3"), trends.get(0).getContent());
	}
}
