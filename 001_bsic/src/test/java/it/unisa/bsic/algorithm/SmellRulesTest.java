/*
 * Checks FilteringBadSmells on hand-written snapshots. Rows for test code get their flag set to
 * false, and every other column and row stays as written.
 */
package it.unisa.bsic.algorithm;

import static org.junit.Assert.assertArrayEquals;

import it.unisa.bsic.bean.Commit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The test-code filter of the snapshots.
 */
public class SmellRulesTest {

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	@Test
	public void theFilterTurnsOffTestCodeOnly() throws IOException {
		File dir = temporary.newFolder();
		String header = "name;flag;LOC;LCOM;WMC;RFC;CBO;NOM;NOA;DIT;NOC;author-time;committer-time;commit-hash";
		// Test code here is a class name starting or ending with Test, or a test or tests package.
		// A Testing package is not expected to count.
		Files.write(new File(dir, "blob_0.csv").toPath(), Arrays.asList(header, "p.OrderTest;true;1;2", "p.TestOrder;true;1;2",
				"p.tests.Order;true;1;2", "p.test.Order;true;1;2", "p.Order;true;1;2", "p.Testing.Order;true;1;2"));
		// For a method row only its class decides. A test class's method is turned off, while a
		// method named test-something or taking a test-class parameter keeps its flag.
		Files.write(new File(dir, "longMethod_0.csv").toPath(), Arrays.asList("name;flag;LOC",
				"p.OrderTest.run(p.Order);true;60", "p.Order.testRun(p.OrderTest);true;60"));
		// The list has one commit, matching the single snapshot index 0 written for each smell.
		FilteringBadSmells.filteringBadSmells(dir.getPath(), Arrays.asList(new Commit()));
		assertArrayEquals(new String[] { header, "p.OrderTest;false;1;2", "p.TestOrder;false;1;2", "p.tests.Order;false;1;2",
				"p.test.Order;false;1;2", "p.Order;true;1;2", "p.Testing.Order;true;1;2" },
				Files.readAllLines(new File(dir, "blob_0.csv").toPath()).toArray());
		assertArrayEquals(new String[] { "name;flag;LOC", "p.OrderTest.run(p.Order);false;60", "p.Order.testRun(p.OrderTest);true;60" },
				Files.readAllLines(new File(dir, "longMethod_0.csv").toPath()).toArray());
	}
}
