package it.unisa.bsic.algorithm;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Collator;
import java.util.Arrays;

/**
 * Filters the smell overlap of every analysed project under a root folder.
 */
public class CalculateOverlap {

	/**
	 * For every project folder under the root, in collator order, writes the
	 * "_true_regression_no_overlap.csv" files of its stats/trend/ folder.
	 * 
	 * @param rootDirectory folder that holds the analysed projects.
	 */
	public static void calculateOverlap(String rootDirectory) {
		File root = new File(rootDirectory);
		// rootDirectory must be an existing, readable folder: list returns null otherwise, and the
		// sort below then throws.
		String[] directories = root.list(new FilenameFilter() {
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});
		// Collator.getInstance() uses the default locale, so the project order follows that
		// locale's rules rather than plain char order.
		Arrays.sort(directories, Collator.getInstance());
		for (String dir : directories) {
			System.out.println("Project: " + dir);
			// The trend path keeps its trailing "/", and both Overlap calls get the same folder.
			String trendDirectory = new File(root, dir).getPath() + "/stats/trend/";
			Overlap overlap = new Overlap();
			overlap.initBadSmellArtefacts(trendDirectory);
			overlap.filterBadSmellOverlap(trendDirectory);
		}
	}
}
