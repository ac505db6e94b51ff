/*
 * Runs ArtefactReader and then Filtering on a manual evaluation folder. The reader turns each
 * listed artefact file into a qualified class name taken from its package line. Filtering then
 * keeps the rows of the original files whose names are among those positives. The second step
 * reads what the first wrote, so the order of the calls matters.
 */
package it.unisa.bsic.badSmellEvaluation;

import static org.junit.Assert.assertEquals;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ArtefactReader and Filtering drivers, in this order, on a manual evaluation folder.
 */
public class ManualEvaluationTest {

	private static final String[] SMELLS = { "blob", "complexClass", "cdsbp", "fd", "spaghettiCode" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void positiveArtefactsAreNamedThenFiltered() throws Exception {
		String dir = tmp.getRoot().getPath() + "/";
		// Both output folders are created before the drivers run.
		new File(dir + "positive").mkdirs();
		new File(dir + "positive_files").mkdirs();
		FileUtility.writeFile("package org.foo;\n\npublic final class Big {\n}\n", dir + "artefacts/Big.java");
		FileUtility.writeFile("package org.bar;\nclass Small {}\n", dir + "artefacts/Small.java");
		// Every smell gets the same list and input files; the assertions check the cdsbp and fd
		// outputs.
		for (String smell : SMELLS) {
			FileUtility.writeFile("Big.java\nSmall.java\n", dir + "manual_list/" + smell + "_list_positive.csv");
			FileUtility.writeFile("name;commits;time\norg.foo.Big;3;10\norg.x.Other;1;1\n", dir + "original_files/" + smell + "All.csv");
			FileUtility.writeFile("className,LOC\n\"org.bar.Small\",1.5\n", dir + "original_files/" + smell + "_true_regression_all.csv");
			FileUtility.writeFile("file,tag\norg.foo.Big,x\n", dir + "original_files/" + smell + "_tagged.csv");
			FileUtility.writeFile("file,tag\norg.bar.Small,seq\n", dir + "original_files/" + smell + "_tagged_sequence.csv");
		}

		ArtefactReader.readArtefact(dir);
		// Names follow the list order. Big's final modifier and Small's missing public do not
		// change the names.
		assertEquals("org.foo.Big\norg.bar.Small\n", FileUtility.readFile(dir + "positive/cdsbp_artefact_positive.csv"));

		Filtering.performFiltering(dir);
		// Headers and rows for other classes are dropped. The quoted name in the regression file
		// still matches, and both tagged files are merged into one, the plain one first.
		assertEquals("org.foo.Big;3;10\n", FileUtility.readFile(dir + "positive_files/fdAll_positive.csv"));
		assertEquals("\"org.bar.Small\",1.5\n", FileUtility.readFile(dir + "positive_files/fd_true_regression_all_positive.csv"));
		assertEquals("org.foo.Big,x\norg.bar.Small,seq\n", FileUtility.readFile(dir + "positive_files/fd_tagged_positive.csv"));
	}
}
