/*
 * Builds semicolon-separated datasets from per-artifact metric-history CSV files stored under each
 * project's bad_smell folder. Both public methods list the root's project subdirectories in
 * collator order and pick files whose names contain the smell type between underscores. Each
 * file's rows become slopes of metric columns 2 to 10, computed once over a window of rows and
 * once over its last lastCommits rows. The survival variant emits one row per input row using the
 * growing prefix. The prediction variant reads a fixed-length prefix, skips histories already
 * smelly and labels each row from the file name; both append to the output file.
 */
package it.unisa.bsic.prediction;

import it.unisa.bsic.statisticalAnalysis.Slope;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PredictionFileCreator {

	/**
	 * For each file, time numbers rows from 1 and currentLines grows by one row per step, so
	 * output row k uses input rows 1..k; with lastCommits 3, time 5 uses rows 3 to 5 for the _last
	 * slopes.
	 */
	public static void createSurvivalFile(final String rootDirectory, final String smellType, final int lastCommits, final String outputFilePath) {

		Slope slopeCalculator = new Slope();
		FileWriter fwSurv = null;
		PrintWriter pwSurv = null;
		try {
			fwSurv = new FileWriter(outputFilePath, true);
			pwSurv = new PrintWriter(fwSurv);
		} catch (IOException e) {
			e.printStackTrace();
		}
		File file = new File(rootDirectory);
		String[] directories = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});
		// Sorting with a Collator fixes the order in which projects appear in the output.
		Arrays.sort(directories, Collator.getInstance());
		pwSurv.println("ArtifactName;time;smelly;loc;lcom;wmc;rfc;cbo;nom;noa;dit;noc;loc_last;lcom_last;wmc_last;rfc_last;cbo_last;nom_last;noa_last;dit_last;noc_last");
		int indexProj = 0;
		int totalProj = directories.length;
		for( String dir : directories) {
			System.out.println("Project: " + dir);
			indexProj++;
			// rootDirectory is concatenated directly, so it must end with a path separator.
			String directoryPath = rootDirectory + dir + "/bad_smell/";
			File[] files = getFilesBySmellType(directoryPath, smellType);
			int index = 0;
			int total = files.length;
			for( File f : files ) {
				System.out.println("Proj: " + indexProj + "/" + totalProj + " - File: " + index++ + "/" + total);
				List<String> lines = getAllLines(f);
				List<String> currentLines = new ArrayList<String>();
				int time = 1;
				for( String line : lines ) {
					currentLines.add(line);
					String[] lineInfo = line.split(";");
					
					// Column 0 is the artifact name and column 1 the smelly flag, copied as is;
					// columns 2 to 10 hold the metrics.
					String outputLine = lineInfo[0] + ";" + time + ";" + lineInfo[1] + ";";
					// m runs 2 to 10, giving nine slopes that line up with loc through noc in the
					// header.
					for( int m = 2; m < 11; m++ ) {
						outputLine += getSlopeForMetric(currentLines, m, slopeCalculator) + ";";
					}
					List<String> lastLines = getLastLines(currentLines, lastCommits);
					for( int m = 2; m < 11; m++ ) {
						outputLine += getSlopeForMetric(lastLines, m, slopeCalculator) + ";";
					}
					// drop the trailing separator
					outputLine = outputLine.substring(0, outputLine.length()-1);

					pwSurv.println(outputLine);
					pwSurv.flush();
					time++;
				}
			}
		}

		try {
			pwSurv.close();
			fwSurv.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the survival file, each input file yields at most one row, summarising its first
	 * totalCommits rows with the label appended last.
	 */
	public static void createPredictionFile(final String rootDirectory, final String smellType, final int totalCommits, final int lastCommits, final String outputFilePath) {
		Slope slopeCalculator = new Slope();
		FileWriter fwPred = null;
		PrintWriter pwPred = null;
		try {
			fwPred = new FileWriter(outputFilePath, true);
			pwPred = new PrintWriter(fwPred);
		} catch (IOException e) {
			e.printStackTrace();
		}
		File file = new File(rootDirectory);

		String[] directories = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});
		Arrays.sort(directories, Collator.getInstance());
		pwPred.println("ArtifactName;loc;lcom;wmc;rfc;cbo;nom;noa;dit;noc;loc_last;lcom_last;wmc_last;rfc_last;cbo_last;nom_last;noa_last;dit_last;noc_last;willBeSmelly");
		int indexProj = 0;
		int totalProj = directories.length;
		for( String dir : directories) {
			System.out.println("Project: " + dir);
			indexProj++;
			String directoryPath = rootDirectory + dir + "/bad_smell/";
			File[] files = getFilesBySmellType(directoryPath, smellType);
			int index = 0;
			int total = files.length;
			for( File f : files ) {
				System.out.println("Proj: " + indexProj + "/" + totalProj + " - File: " + index++ + "/" + total);
				List<String> lines = getLines(totalCommits, f);
				// getLines returns null when a file has fewer than totalCommits rows, so short
				// histories are skipped, and any row already flagged true excludes the file.
				if( lines != null && !isAlreadySmelly(lines) ) {
					String outputLine = getArtifactName(lines) + ";";

					for( int m = 2; m < 11; m++ ) {
						outputLine += getSlopeForMetric(lines, m, slopeCalculator) + ";";
					}
					List<String> lastLines = getLastLines(lines, lastCommits);
					for( int m = 2; m < 11; m++ ) {
						outputLine += getSlopeForMetric(lastLines, m, slopeCalculator) + ";";
					}
					// The label comes from the file name suffix, not from any row inside the
					// window.
					outputLine += willBeSmelly(f);

					pwPred.println(outputLine);
					pwPred.flush();
				}
			}
		}

		try {
			pwPred.close();
			fwPred.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read errors are swallowed, so the rows read before the failure are returned, possibly none.
	 */
	private static List<String> getAllLines(File file) {
		List<String> lines = new ArrayList<String>();
		BufferedReader br = null;
		String line = "";
		try {
			br = new BufferedReader(new FileReader(file));
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
			br.close();
		}
		catch (Exception e) {}

		return lines;
	}

	private static File[] getFilesBySmellType( String directoryPath, final String smellType ) {

		File dir = new File(directoryPath);
		return dir.listFiles(new FilenameFilter(){
			@Override
			public boolean accept(File dir, String name) {
				// With smellType S, a name containing _S_ matches but one containing only _SS_
				// does not.
				return name.contains("_" + smellType + "_");
			}
		});
	}

	// Returns the first numberOfLines lines, or null if the file is shorter.
	private static List<String> getLines(int numberOfLines, File file) {
		List<String> lines = new ArrayList<String>();
		BufferedReader br = null;
		String line = "";
		int index = numberOfLines;
		try {
			br = new BufferedReader(new FileReader(file));
			while ((line = br.readLine()) != null) {
				if( index > 0 ) {
					index--;
					lines.add(line);
				}
				else {
					break;
				}
			}
			br.close();
		}
		catch (Exception e) {}

		// index reaches 0 only once numberOfLines rows were kept; asking for 5 from a 3-row file
		// leaves index 2 and yields null.
		if( index == 0 ) {
			return lines;
		}
		else {
			return null;
		}		
	}


	private static String getArtifactName(List<String> lines) {
		String[] lineInfo =  lines.get(0).split(";");
		return lineInfo[0];
	}

	private static boolean isAlreadySmelly(List<String> lines) {
		for( String line : lines ) {
			// A substring test on the whole row; since metric columns are parsed as integers,
			// ;true; matches a true smelly flag in column 1.
			if( line.contains(";true;") ){
				return true;
			}
		}
		return false;
	}

	private static boolean willBeSmelly(File file) {
		return file.getAbsolutePath().endsWith("true.csv");
	}


	/**
	 * Fewer than two rows give slope 0; otherwise column metric is parsed as an int from every row
	 * and passed to Slope in row order.
	 */
	private static double getSlopeForMetric(List<String> lines, int metric, Slope slopeCalculator) {
		if( lines.size() < 2 ) {
			return 0;
		}
		else {
			List<Integer> values = new ArrayList<Integer>();
			for( String line : lines ) {
				String[] lineInfo = line.split(";");
				values.add(Integer.parseInt(lineInfo[metric]));
			}
			return slopeCalculator.getSlope(values);
		}

	}

	private static List<String> getLastLines( List<String> lines, int numberOfLastLines ) {
		List<String> lastLines = new ArrayList<String>();
		// Clamping at 0 returns every row when fewer exist: size 4 with 10 requested starts at 0,
		// size 10 with 3 requested starts at 7.
		int startIndex = Math.max(0, lines.size()-numberOfLastLines);
		for( int i = startIndex; i < lines.size(); i++ ) {
			lastLines.add(lines.get(i));
		}
		return lastLines;
	}

}
