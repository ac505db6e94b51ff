/*
 * Builds a nine-row sample for project ant and a list mapping repository URLs to project names,
 * runs Sample.analyzeEcosystem and then Sample.split, and checks the commit URLs and the three
 * parts.
 */
package it.unisa.bsic.longevity;

import static org.junit.Assert.assertEquals;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Sample driver: commit URLs of the sampled smells, then the result split in three parts.
 */
public class SampleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sampleRowsBecomeCommitUrlsSplitInThreeParts() throws Exception {
		// The trailing slash is needed because every path below is built by appending to dir.
		String dir = tmp.getRoot().getPath() + "/";
		String rows = "project,file,intro,fix,a,b,c,d,e,smell\n";
		for (int i = 1; i <= 9; i++) {
			// The fourth column holds fixN, and the expected URL is built from it rather than from
			// the intro column.
			rows += "ant,F" + i + ".java,i" + i + ",fix" + i + ",0,0,0,0,0,blob\n";
		}
		FileUtility.writeFile(rows, dir + "original/apache.csv");
		// jmeter comes first, so the ant URL has to be found by its project name and not taken
		// from the first line.
		FileUtility.writeFile("https://github.com/apache/jmeter,jmeter\nhttps://github.com/apache/ant,ant\n", dir + "apache.list.csv");

		Sample.analyzeEcosystem(dir + "original/apache.csv", dir + "apache.list.csv", dir + "complete/apache.csv");
		String complete = FileUtility.readFile(dir + "complete/apache.csv");
		String[] lines = complete.split("\n");
		// One header line plus nine rows; lines[3] is the third data row, which belongs to F3.
		assertEquals(10, lines.length);
		assertEquals("url,file,smell,operation", lines[0]);
		assertEquals("https://github.com/apache/ant/commit/fix3,F3.java,blob,", lines[3]);

		Sample.split(dir + "complete/apache.csv", dir + "split/apache");
		for (int part = 1; part <= 3; part++) {
			String[] partLines = FileUtility.readFile(dir + "split/apache_" + part + ".csv").split("\n");
			assertEquals("url,file,smell,operation", partLines[0]);
			// Nine rows split into three parts of three rows each, and every part repeats the
			// header.
			assertEquals(3, partLines.length - 1);
			// Part p starts at row 3p-2 (F1, F4, F7), so the rows keep their order and are cut
			// into consecutive blocks.
			assertEquals("https://github.com/apache/ant/commit/fix" + (3 * part - 2) + ",F" + (3 * part - 2) + ".java,blob,", partLines[1]);
		}
	}
}
