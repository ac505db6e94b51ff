package it.unisa.bsic.tables;

import static org.junit.Assert.assertEquals;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checks that ComputeNumberOfIssues counts one per line of the *_issues files, subfolders
 * included, and ignores other files: 3 + 1 = 4, with ant_log's two lines left out.
 */
public class TableDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void issuesCountOneLinePerIssue() throws Exception {
		File root = tmp.newFolder("ecosystem");
		FileUtility.writeFile("1;bug\n2;bug\n3;feature\n", new File(root, "ant_issues").getPath());
		FileUtility.writeFile("4;bug\n", new File(root, "sub/jmeter_issues").getPath());
		FileUtility.writeFile("a\nb\n", new File(root, "ant_log").getPath());
		// total is static and only grows, so the test checks the increase rather than the value.
		int before = ComputeNumberOfIssues.total;
		ComputeNumberOfIssues.computeNumberOfIssues(root.getPath());
		assertEquals(4, ComputeNumberOfIssues.total - before);
	}
}
