/*
 * Draws random samples of smell-tagged files for manual validation and writes a summary sheet for
 * them. extractSample fills five per-smell directories under samplePath by copying randomly chosen
 * files from the eclipse and android trees. createSummaryFile then lists what those directories
 * hold, so it reflects a sample only after extraction has run. main runs only the summary step.
 * The five extract methods share one pattern and differ only in destination folder, target count
 * and file-name tag.
 */
package it.unisa.bsic.badSmellEvaluation;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.io.FileUtils;

public class SampleCreator {

	/**
	 * Target number of files in each sample directory. Extraction loops until that directory's
	 * file count equals this value.
	 */
	private static final int BLOB_SAMPLE = 241;
	private static final int CDSBP_SAMPLE = 317;
	private static final int CC_SAMPLE = 166;
	private static final int SC_SAMPLE = 65;
	private static final int FD_SAMPLE = 318;

	/**
	 * Root holding the eclipse and android subdirectories that samples are drawn from.
	 */
	private static String filesPath = "/Users/researcher/Documents/PhD/Papers/Working/Antipatterns/Bad Smell Inducing Change/Data Analysis/decor-manual-validation/";
	/**
	 * Destination root; the per-smell sample folders and summary.csv are placed beneath it.
	 */
	private static String samplePath = "/Users/researcher/Documents/PhD/Papers/Working/Antipatterns/Bad Smell Inducing Change/Data Analysis/decor-manual-validation/samples/";

	public static void main(String[] args) {
		createSummaryFile();
	}

	public static void createSummaryFile() {
		File blobSamples = new File(samplePath + "/blobSamples/");
		File cdsbpSamples = new File(samplePath + "/cdsbpSamples/");
		File complexClassSamples = new File(samplePath + "/complexClassSamples/");
		File spaghettiCodeSamples = new File(samplePath + "/spaghettiCodeSamples/");
		File fdSamples = new File(samplePath + "/fdSamples/");

		// One row per sample file across all five folders, each starting with FALSE in the
		// isBadSmell column. The macOS .DS_Store metadata file is left out.
		String summary = "fileName;isBadSmell\n";
		for (File file : blobSamples.listFiles()) {
			if (!file.getName().equals(".DS_Store"))
				summary += file.getName() + ";FALSE\n";
		}

		for (File file : cdsbpSamples.listFiles()) {
			if (!file.getName().equals(".DS_Store"))
				summary += file.getName() + ";FALSE\n";
		}

		for (File file : complexClassSamples.listFiles()) {
			if (!file.getName().equals(".DS_Store"))
				summary += file.getName() + ";FALSE\n";
		}

		for (File file : spaghettiCodeSamples.listFiles()) {
			if (!file.getName().equals(".DS_Store"))
				summary += file.getName() + ";FALSE\n";
		}

		for (File file : fdSamples.listFiles()) {
			if (!file.getName().equals(".DS_Store"))
				summary += file.getName() + ";FALSE\n";
		}

		FileUtility.writeFile(summary, samplePath + "/summary.csv");
	}

	public static void extractSample() {
		// All five extractions share one Random instance, so each extraction's draws depend on the
		// draws made before it.
		Random random = new Random();

		File eclipseSample = new File(filesPath + "eclipse/");
		File androidSample = new File(filesPath + "android/");

		File sample = new File(samplePath);
		if (!sample.exists())
			sample.mkdirs();

		System.out.println("Extracting blob sample...");
		extractBlobSample(random, eclipseSample, androidSample);
		System.out.println("Extracting cdsbp sample...");
		extractCDSBPSample(random, eclipseSample, androidSample);
		System.out.println("Extracting complex class sample...");
		extractComplexClassSample(random, eclipseSample, androidSample);
		System.out.println("Extracting spaghetti code sample...");
		extractSpaghettiCodeSample(random, eclipseSample, androidSample);
		System.out.println("Extracting functional decomposition sample...");
		extractFunctionalDecompositionSample(random, eclipseSample, androidSample);
	}

	private static void extractBlobSample(Random random, File eclipseSample, File androidSample) {
		File blobSamples = new File(samplePath + "/blobSamples");
		if (!blobSamples.exists())
			blobSamples.mkdirs();

		// Each pass flips a fair coin to choose eclipse or android, then draws uniformly among
		// that tree's matching files. A file's chance therefore depends on how many matches its
		// tree has. For example, with 10 blob files under eclipse and 40 under android, each
		// eclipse file has a 1/20 chance per pass and each android file 1/80.
		while (blobSamples.listFiles().length != BLOB_SAMPLE) {
			File directoryWhereGetActualSample = null;

			if (random.nextBoolean()) {
				directoryWhereGetActualSample = eclipseSample;
			} else {
				directoryWhereGetActualSample = androidSample;
			}

			Vector<File> files = listFiles(directoryWhereGetActualSample, "blob");
			File selected = files.get(random.nextInt(files.size()));

			// A draw whose name already exists in the destination is discarded and the loop tries
			// again. The sample therefore holds distinct file names even when both trees contain
			// the same name.
			if (isDestinationValid(blobSamples, selected)) {
				try {
					FileUtils.copyFileToDirectory(selected, blobSamples);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void extractCDSBPSample(Random random, File eclipseSample, File androidSample) {
		File cdsbpSamples = new File(samplePath + "/cdsbpSamples");
		if (!cdsbpSamples.exists())
			cdsbpSamples.mkdirs();

		while (cdsbpSamples.listFiles().length != CDSBP_SAMPLE) {
			File directoryWhereGetActualSample = null;

			if (random.nextBoolean()) {
				directoryWhereGetActualSample = eclipseSample;
			} else {
				directoryWhereGetActualSample = androidSample;
			}

			Vector<File> files = listFiles(directoryWhereGetActualSample, "cdsbp");
			File selected = files.get(random.nextInt(files.size()));

			if (isDestinationValid(cdsbpSamples, selected)) {
				try {
					FileUtils.copyFileToDirectory(selected, cdsbpSamples);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void extractComplexClassSample(Random random, File eclipseSample, File androidSample) {
		File complexClassSamples = new File(samplePath + "/complexClassSamples");
		if (!complexClassSamples.exists())
			complexClassSamples.mkdirs();

		while (complexClassSamples.listFiles().length != CC_SAMPLE) {
			File directoryWhereGetActualSample = null;

			if (random.nextBoolean()) {
				directoryWhereGetActualSample = eclipseSample;
			} else {
				directoryWhereGetActualSample = androidSample;
			}

			Vector<File> files = listFiles(directoryWhereGetActualSample, "complexClass");
			File selected = files.get(random.nextInt(files.size()));

			if (isDestinationValid(complexClassSamples, selected)) {
				try {
					FileUtils.copyFileToDirectory(selected, complexClassSamples);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void extractSpaghettiCodeSample(Random random, File eclipseSample, File androidSample) {
		File spaghettiCodeSamples = new File(samplePath + "/spaghettiCodeSamples");
		if (!spaghettiCodeSamples.exists())
			spaghettiCodeSamples.mkdirs();

		while (spaghettiCodeSamples.listFiles().length != SC_SAMPLE) {
			File directoryWhereGetActualSample = null;

			if (random.nextBoolean()) {
				directoryWhereGetActualSample = eclipseSample;
			} else {
				directoryWhereGetActualSample = androidSample;
			}

			Vector<File> files = listFiles(directoryWhereGetActualSample, "spaghettiCode");
			File selected = files.get(random.nextInt(files.size()));

			if (isDestinationValid(spaghettiCodeSamples, selected)) {
				try {
					FileUtils.copyFileToDirectory(selected, spaghettiCodeSamples);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void extractFunctionalDecompositionSample(Random random, File eclipseSample, File androidSample) {
		File fdSamples = new File(samplePath + "/fdSamples");
		if (!fdSamples.exists())
			fdSamples.mkdirs();

		while (fdSamples.listFiles().length != FD_SAMPLE) {
			File directoryWhereGetActualSample = null;

			if (random.nextBoolean()) {
				directoryWhereGetActualSample = eclipseSample;
			} else {
				directoryWhereGetActualSample = androidSample;
			}

			// Matching uses contains, so fd_ picks only names with fd directly followed by an
			// underscore. The other tags match anywhere in the name.
			Vector<File> files = listFiles(directoryWhereGetActualSample, "fd_");
			File selected = files.get(random.nextInt(files.size()));

			if (isDestinationValid(fdSamples, selected)) {
				try {
					FileUtils.copyFileToDirectory(selected, fdSamples);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Compares names only, not content or source tree.
	 */
	private static boolean isDestinationValid(File pDirectory, File pToCheck) {
		for (File file : pDirectory.listFiles()) {
			if (file.getName().equals(pToCheck.getName()))
				return false;
		}
		return true;
	}

	/**
	 * Walks the tree depth first, collecting regular files whose name contains pToSearch; for
	 * example, blob matches blob_Foo.csv. An unreadable or non-directory argument yields an empty
	 * vector.
	 */
	private static Vector<File> listFiles(File pDirectory, String pToSearch) {
		File[] fList;
		Vector<File> matchingFiles = new Vector<File>();

		if ((fList = pDirectory.listFiles()) != null) {
			for (File file : fList) {
				if (file.isFile()) {
					if (file.getName().contains(pToSearch))
						matchingFiles.add(file);
				} else if (file.isDirectory()) {
					// The rebuilt File names the same path as file. The recursive results are
					// appended after any files already found at this level.
					File directory = new File(file.getAbsolutePath());
					matchingFiles.addAll(listFiles(directory, pToSearch));
				}
			}
			return matchingFiles;
		} else
			return matchingFiles;
	}

}
