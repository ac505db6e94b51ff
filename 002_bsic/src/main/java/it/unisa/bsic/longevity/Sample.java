/*
 * Builds, for each of three ecosystems, a CSV of commit links. Each sample row's project name is
 * matched against a URL list, and the URL, fix column, file and smell are written with an empty
 * operation column. Each completed CSV is then cut into three files that share the header. main
 * must run analyzeEcosystem before split, because split reads the files that analyzeEcosystem
 * writes.
 */
package it.unisa.bsic.longevity;

import it.unisa.scam14.utility.FileUtility;

import java.io.IOException;
import java.util.Arrays;

public class Sample {

	/**
	 * These are column indices into a comma-split sample row. A row with fewer than ten fields
	 * throws ArrayIndexOutOfBoundsException when SMELL is read.
	 */
	private final static int PROJECT = 0;
	private final static int FILE = 1;
	private final static int FIX = 3;
	private final static int SMELL = 9;

	public static void main(String[] args) {
		// Android
		System.out.println("************ Android ************");
		analyzeEcosystem(
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/originalSample/android.csv",
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/URLs/android.list.csv",
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/completeSample/android.csv");
		// Apache
		System.out.println("************ Apache ************");
		analyzeEcosystem(
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/originalSample/apache.csv",
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/URLs/apache.list.csv",
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/completeSample/apache.csv");
		// Eclipse
		System.out.println("************ Eclipse ************");
		analyzeEcosystem(
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/originalSample/eclipse.csv",
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/URLs/eclipse.list.csv",
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/completeSample/eclipse.csv");

		split("/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/completeSample/android.csv",
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/split/android");
		split("/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/completeSample/apache.csv",
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/split/apache");
		split("/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/completeSample/eclipse.csv",
				"/home/scratch/jdoe/projects/survivabilityCodeSmell/sample/split/eclipse");
	}

	/**
	 * Returns the first field of the first URL-list line that contains the project. With no match
	 * it prints the project and returns an empty string, so that row's link becomes just
	 * "/commit/" plus the fix.
	 */
	private static String findURL(String[] URLs, String project) {
		for (String line : URLs) {
			// Case-insensitive match of a whole field, such as the name after the URL.
			if (Arrays.asList(line.toLowerCase().split(",")).contains(project.toLowerCase()))
				return line.split(",")[0];
		}
		System.out.println(project);
		return "";
	}

	public static void analyzeEcosystem(String samplePath, String URLsPath,
			String output) {
		String outputContent = "url,file,smell,operation\n";
		String URLContent = "";
		String sampleContent = "";
		// A failed read is only printed. The content stays an empty string, which gives an output
		// file holding only the header.
		try {
			URLContent = FileUtility.readFile(URLsPath);
			sampleContent = FileUtility.readFile(samplePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[] URLs = URLContent.split(System.getProperty("line.separator"));
		String[] samples = sampleContent.split(System
				.getProperty("line.separator"));
		// The first sample line is a header and is skipped.
		boolean first = true;
		for (String sample : samples) {
			if (first) {
				first = false;
				continue;
			}
			String[] sampleInfo = sample.split(",");
			String project = sampleInfo[PROJECT];
			String url = findURL(URLs, project);
			String file = sampleInfo[FILE];
			String fix = sampleInfo[FIX];
			String smell = sampleInfo[SMELL];
			// For a URL U and a fix value F this gives U/commit/F.
			String newUrl = url + "/commit/" + fix;
			// The trailing comma leaves the operation column empty in every row.
			String newLine = newUrl + "," + file + "," + smell + ",";
			outputContent += newLine + "\n";
		}
		FileUtility.writeFile(outputContent, output);
	}

	public static void split(String file, String output) {
		String sampleContent = "";
		try {
			sampleContent = FileUtility.readFile(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[] samples = sampleContent.split(System
				.getProperty("line.separator"));
		// Data rows exclude the header at index 0; first = (n-1)/3 with n lines. Example: 10 lines
		// give first=3, second=6, so part 1 gets rows 1-3, part 2 gets rows 4-6, part 3 gets rows
		// 7-9, and the last part takes the remainder.
		int first = (samples.length - 1) / 3;
		int second = first * 2;
		// Each part starts with the header line, so all three files can be read as CSVs on their
		// own.
		String firstContent = samples[0] + "\n";
		String secondtContent = samples[0] + "\n";
		String thirdContent = samples[0] + "\n";
		boolean firstLine = true;
		// With only a header line, no row is read and each file holds the header alone.
		for (int i = 1; i < samples.length; i++) {
			if (i <= first)
				firstContent += samples[i] + "\n";
			else if (i <= second)
				secondtContent += samples[i] + "\n";
			else
				thirdContent += samples[i] + "\n";
		}
		// The parts are written as output plus _1.csv, _2.csv and _3.csv.
		FileUtility.writeFile(firstContent, output + "_1.csv");
		FileUtility.writeFile(secondtContent, output + "_2.csv");
		FileUtility.writeFile(thirdContent, output + "_3.csv");
	}

}
