package it.unisa.bsic.tables;

import static org.junit.Assert.assertEquals;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * ComputeTableData: the lines of every .java file below each project folder.
	 */
	@Test
	public void locCountsTheJavaLinesOfEveryProject() throws Exception {
		File root = tmp.newFolder("repositories");
		FileUtility.writeFile("class A {\n}\n", new File(root, "one/src/A.java").getPath());
		FileUtility.writeFile("x\ny\nz\n", new File(root, "one/notes.txt").getPath());
		FileUtility.writeFile("class B {\nint b;\n}\n", new File(root, "two/B.java").getPath());
		int before = ComputeLOC.totalLOC;
		ComputeLOC.computeLOC(root.getPath());
		assertEquals(5, ComputeLOC.totalLOC - before);
		assertEquals(3, ComputeLOC.max);
	}

	@Test
	public void issuesCountOneLinePerIssue() throws Exception {
		File root = tmp.newFolder("ecosystem");
		FileUtility.writeFile("1;bug\n2;bug\n3;feature\n", new File(root, "ant_issues").getPath());
		FileUtility.writeFile("4;bug\n", new File(root, "sub/jmeter_issues").getPath());
		FileUtility.writeFile("a\nb\n", new File(root, "ant_log").getPath());
		int before = ComputeNumberOfIssues.total;
		ComputeNumberOfIssues.computeNumberOfIssues(root.getPath());
		assertEquals(4, ComputeNumberOfIssues.total - before);
	}
}
