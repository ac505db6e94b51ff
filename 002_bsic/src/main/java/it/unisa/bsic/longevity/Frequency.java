/*
 * Counts, for each of five smell types, how many rows of that type's distance CSV name each file
 * (second comma field), and writes per-type and combined frequency CSVs. It prints how many files
 * each pair of types shares. It then writes change reports that join each file's frequency with
 * its project and a change count. analyzeSmellCorrelation fills the shared projectMapping and
 * changeMapping maps, and analyzeAllSmellCorrelation later reads them, so that order must hold.
 * All paths are built by plain string concatenation, so directory arguments need a trailing
 * separator.
 */
package it.unisa.bsic.longevity;

import it.unisa.scam14.utility.FileUtility;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Frequency {

	/**
	 * Runs the full analysis with fixed input and output locations; it takes no command-line
	 * arguments.
	 */
	public static void main(String[] args) {
		computeFrequencyAndCorrelation("/home/researcher/Desktop/projects/bsic/stats/interval/", 
				"/home/researcher/Desktop/projects/bsic/analyzed/apache/",
				"/home/researcher/Desktop/projects/bsic/stats/interval/cdsbp_spaghettiCode_overlap.csv",
				"/home/researcher/Desktop/projects/bsic/stats/interval/cdsbp_blob_overlap.csv");
	}
	
	/**
	 * The four output paths are files written in full, not appended to, and each smell-type file
	 * is read twice: once for counting and once for project lookup.
	 */
	public static void computeFrequencyAndCorrelation(String rootDirectory,
			String trendRoot, String outputOverlap1, String outputOVerlap2) {
		String blob = rootDirectory + "blob_distance.csv";
		Map<String, Integer> blobFreq = analyzeSmellType(blob);
		exportFrequency(blobFreq, rootDirectory + "blob_freq.csv");
		
		String cdsbp = rootDirectory + "cdsbp_distance.csv";
		Map<String, Integer> cdsbpFreq = analyzeSmellType(cdsbp);
		exportFrequency(cdsbpFreq, rootDirectory + "cdsbp_freq.csv");
		
		String complexClass = rootDirectory + "complexClass_distance.csv";
		Map<String, Integer> complexClassFreq = analyzeSmellType(complexClass);
		exportFrequency(complexClassFreq, rootDirectory + "complexClass_freq.csv");
		
		String fd = rootDirectory + "fd_distance.csv";
		Map<String, Integer> fdFreq = analyzeSmellType(fd);
		exportFrequency(fdFreq, rootDirectory + "fd_freq.csv");
		
		String spaghettiCode = rootDirectory + "spaghettiCode_distance.csv";
		Map<String, Integer> spaghettiCodeFreq = analyzeSmellType(spaghettiCode);
		exportFrequency(spaghettiCodeFreq, rootDirectory + "spaghettiCode_freq.csv");

		// The total combines blob, cdsbp, complexClass and spaghettiCode only. A file counted 2 in
		// blob and 1 in cdsbp gets 3.
		Map<String, Integer> totalFrequency = new HashMap<String, Integer>();
		mergeFrequency(blobFreq, totalFrequency);
		mergeFrequency(cdsbpFreq, totalFrequency);
		mergeFrequency(complexClassFreq, totalFrequency);
		mergeFrequency(spaghettiCodeFreq, totalFrequency);
		exportFrequency(totalFrequency, rootDirectory + "total_freq.csv");		
		
		// Overlap is symmetric, so each unordered pair of the five types is computed once, giving
		// ten counts.
		int blob1 = computeCoOccurrence(blobFreq, cdsbpFreq);
		int blob2 = computeCoOccurrence(blobFreq, complexClassFreq);
		int blob3 = computeCoOccurrence(blobFreq, fdFreq);
		int blob4 = computeCoOccurrence(blobFreq, spaghettiCodeFreq);

		int cdsbp1 = computeCoOccurrence(cdsbpFreq, complexClassFreq);
		int cdsbp2 = computeCoOccurrence(cdsbpFreq, fdFreq);
		int cdsbp3 = computeCoOccurrence(cdsbpFreq, spaghettiCodeFreq);

		int cc1 = computeCoOccurrence(complexClassFreq, fdFreq);
		int cc2 = computeCoOccurrence(complexClassFreq, spaghettiCodeFreq);

		int fd1 = computeCoOccurrence(fdFreq, spaghettiCodeFreq);

		System.out.println("Blob-cdsbp: " + blob1);
		System.out.println("Blob-cc: " + blob2);
		System.out.println("Blob-fd: " + blob3);
		System.out.println("Blob-sp: " + blob4);

		System.out.println("cdsbp-cc: " + cdsbp1);
		System.out.println("cdsbp-fd: " + cdsbp2);
		System.out.println("cdsbp-sp: " + cdsbp3);

		System.out.println("cc-fd: " + cc1);
		System.out.println("cc-sp: " + cc2);
		
		System.out.println("fd-sp: " + fd1);
		
		// now do the smell-change
		Map<String, String> projectMapping = new HashMap<String, String>();
		// One file can appear under several smell types. Each later call overwrites its project
		// and change count, so spaghettiCode's values win over earlier types for files it shares
		// with them.
		Map<String, Integer> changeMapping = new HashMap<String, Integer>();
		analyzeSmellCorrelation(blobFreq, "blob", rootDirectory, trendRoot, projectMapping, changeMapping);
		analyzeSmellCorrelation(cdsbpFreq, "cdsbp", rootDirectory, trendRoot, projectMapping, changeMapping);
		analyzeSmellCorrelation(complexClassFreq, "complexClass", rootDirectory, trendRoot, projectMapping, changeMapping);
		analyzeSmellCorrelation(fdFreq, "fd", rootDirectory, trendRoot, projectMapping, changeMapping);
		analyzeSmellCorrelation(spaghettiCodeFreq, "spaghettiCode", rootDirectory, trendRoot, projectMapping, changeMapping);
		// Must run after the five calls above, because it unboxes changeMapping entries. Every key
		// of totalFrequency comes from a type already processed there.
		analyzeAllSmellCorrelation(totalFrequency, rootDirectory, projectMapping, changeMapping);
		
		// The lists keep the HashMap iteration order of cdsbpFreq, so their line order is not
		// stable between runs.
		List<String> cdsbp_spaghettiCode = computeOVerlap(cdsbpFreq, spaghettiCodeFreq);
		List<String> cdsbp_blob = computeOVerlap(cdsbpFreq, blobFreq);
		printOverlap(cdsbp_spaghettiCode, outputOverlap1);
		printOverlap(cdsbp_blob, outputOVerlap2);
	}
	
	/**
	 * Writes one file name per line with a trailing newline; an empty list produces an empty file.
	 */
	public static void printOverlap(List<String> overlap, String output) {
		String content = "";
		for(String file: overlap) {
			content += file + "\n";
		}
		FileUtility.writeFile(content, output);
	}
	
	/**
	 * Returns the keys of smell1 that are also keys of smell2; the frequency values are ignored.
	 */
	public static List<String> computeOVerlap(Map<String, Integer> smell1, Map<String, Integer> smell2) {
		List<String> overlap = new ArrayList<String>();
		for(String file: smell1.keySet()) {
			if(smell2.containsKey(file))
				overlap.add(file);
		}
		return overlap;
	}
	
	/**
	 * Performs the same counting, exporting and pair printing as computeFrequencyAndCorrelation,
	 * without the change reports or overlap files.
	 */
	public static void computeFrequency(String rootDirectory) {
		String blob = rootDirectory + "blob_distance.csv";
		Map<String, Integer> blobFreq = analyzeSmellType(blob);
		exportFrequency(blobFreq, rootDirectory + "blob_freq.csv");
		
		String cdsbp = rootDirectory + "cdsbp_distance.csv";
		Map<String, Integer> cdsbpFreq = analyzeSmellType(cdsbp);
		exportFrequency(cdsbpFreq, rootDirectory + "cdsbp_freq.csv");
		
		String complexClass = rootDirectory + "complexClass_distance.csv";
		Map<String, Integer> complexClassFreq = analyzeSmellType(complexClass);
		exportFrequency(complexClassFreq, rootDirectory + "complexClass_freq.csv");
		
		String fd = rootDirectory + "fd_distance.csv";
		Map<String, Integer> fdFreq = analyzeSmellType(fd);
		exportFrequency(fdFreq, rootDirectory + "fd_freq.csv");
		
		String spaghettiCode = rootDirectory + "spaghettiCode_distance.csv";
		Map<String, Integer> spaghettiCodeFreq = analyzeSmellType(spaghettiCode);
		exportFrequency(spaghettiCodeFreq, rootDirectory + "spaghettiCode_freq.csv");

		Map<String, Integer> totalFrequency = new HashMap<String, Integer>();
		mergeFrequency(blobFreq, totalFrequency);
		mergeFrequency(cdsbpFreq, totalFrequency);
		mergeFrequency(complexClassFreq, totalFrequency);
		mergeFrequency(spaghettiCodeFreq, totalFrequency);
		exportFrequency(totalFrequency, rootDirectory + "total_freq.csv");		
		
		int blob1 = computeCoOccurrence(blobFreq, cdsbpFreq);
		int blob2 = computeCoOccurrence(blobFreq, complexClassFreq);
		int blob3 = computeCoOccurrence(blobFreq, fdFreq);
		int blob4 = computeCoOccurrence(blobFreq, spaghettiCodeFreq);

		int cdsbp1 = computeCoOccurrence(cdsbpFreq, complexClassFreq);
		int cdsbp2 = computeCoOccurrence(cdsbpFreq, fdFreq);
		int cdsbp3 = computeCoOccurrence(cdsbpFreq, spaghettiCodeFreq);

		int cc1 = computeCoOccurrence(complexClassFreq, fdFreq);
		int cc2 = computeCoOccurrence(complexClassFreq, spaghettiCodeFreq);

		int fd1 = computeCoOccurrence(fdFreq, spaghettiCodeFreq);

		System.out.println("Blob-cdsbp: " + blob1);
		System.out.println("Blob-cc: " + blob2);
		System.out.println("Blob-fd: " + blob3);
		System.out.println("Blob-sp: " + blob4);

		System.out.println("cdsbp-cc: " + cdsbp1);
		System.out.println("cdsbp-fd: " + cdsbp2);
		System.out.println("cdsbp-sp: " + cdsbp3);

		System.out.println("cc-fd: " + cc1);
		System.out.println("cc-sp: " + cc2);
		
		System.out.println("fd-sp: " + fd1);
	}
	
	/**
	 * Writes one row per file using project and change values cached by earlier
	 * analyzeSmellCorrelation calls. A key absent from changeMapping would throw a
	 * NullPointerException at unboxing.
	 */
	private static void analyzeAllSmellCorrelation(Map<String, Integer> frequency, 
			String rootDirectory, Map<String, String> projectMapping, Map<String, Integer> changeMapping) {
		String outputFile = rootDirectory + "all_change.csv";
		String outputContent = FREQUENCY_REPORT_HEADER;
		
		for(Map.Entry<String, Integer> entry: frequency.entrySet()) {
			String filename = entry.getKey();
			String project = projectMapping.get(filename);
			int changes = changeMapping.get(filename);
			String line = project + "," + filename + "," + changes + "," + entry.getValue();
			outputContent += "\n" + line;
		}
		
		FileUtility.writeFile(outputContent, outputFile); 
	}

	/**
	 * For each file in the frequency map, this looks up its project in the type's distance CSV and
	 * counts the lines of its trend file. It writes the result to <type>_change.csv and caches
	 * both values in the shared maps.
	 */
	private static void analyzeSmellCorrelation(Map<String, Integer> frequency, 
			String smellType, String rootDirectory, String trendRoot, 
			Map<String, String> projectMapping, Map<String, Integer> changeMapping) {
		// prepare change file
		String outputFile = rootDirectory + smellType + "_change.csv";
		// prepare project file
		String projectFile = rootDirectory + smellType + "_distance.csv";
		String projectContent = "";
		// A read failure is only printed here; the empty content then splits to one empty line,
		// which getProject cannot index past its first field.
		try {
			projectContent = FileUtility.readFile(projectFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The regex splits on both Unix and Windows line endings.
		String[] projectLines = projectContent.split("\\r?\\n");
		
		String outputContent = FREQUENCY_REPORT_HEADER;
		
		for(Map.Entry<String, Integer> entry: frequency.entrySet()) {
			String filename = entry.getKey();
			String project = getProject(projectLines, filename);
			projectMapping.put(filename, project);
			int changes = getChanges(trendRoot, project, filename, smellType);
			changeMapping.put(filename, changes);
			String line = (project + "," + filename + "," + changes + "," + entry.getValue());
			outputContent += "\n" + line;
		}
		FileUtility.writeFile(outputContent, outputFile); 
	}

	/**
	 * Returns the number of files present in both maps, whatever their counts.
	 */
	private static int computeCoOccurrence(Map<String, Integer> smell1,
			Map<String, Integer> smell2) {
		int coOccurrence = 0;
		for(String file: smell1.keySet()) {
			if(smell2.containsKey(file))
				coOccurrence++;
		}
		
		return coOccurrence;
	}

	/**
	 * Rows follow HashMap order; an empty map yields just the header line.
	 */
	public static void exportFrequency(Map<String, Integer> frequency, String outputFile) {
		
		String outputContent = "file,frequency";
		for(Map.Entry<String, Integer> entry: frequency.entrySet()) {
			String fileName = entry.getKey();
			Integer freq = entry.getValue();
			String line = fileName + "," + freq;
			outputContent += "\n" + line;
		}
		FileUtility.writeFile(outputContent, outputFile); 
	}
	
	/**
	 * Updates totalFrequency in place, treating a missing entry as zero, so repeated calls
	 * accumulate.
	 */
	public static void mergeFrequency(Map<String, Integer> frequency, Map<String, Integer> totalFrequency) {
		for(Map.Entry<String, Integer> entry: frequency.entrySet()) {
			String fileName = entry.getKey();
			Integer freq = entry.getValue();
			Integer freq2 = totalFrequency.get(fileName);
			if(freq2 == null)
				freq2 = 0;
			Integer totalFreq = freq + freq2;
			totalFrequency.put(fileName, totalFreq);
		}
		
	}

	/**
	 * Each data row adds one to the count of the file in its second field, so three rows naming
	 * the same file give it 3. Read failures become UncheckedIOException.
	 */
	public static Map<String, Integer> analyzeSmellType(String file) {
		// output file setup
		Map<String, Integer> frequency = new HashMap<String, Integer>();

		// read input file
		String content = "";
		try {
			content = FileUtility.readFile(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// String.split drops trailing empty strings, so a final newline adds no row. A row with
		// fewer than two fields throws ArrayIndexOutOfBoundsException.
		String lines[] = content.split("\\r?\\n");
		boolean first = true;
		for (String line : lines) {
			// The first line is treated as a header and skipped.
			if (first) {
				first = false;
				continue;
			}
			String[] lineInfo = line.split(",");
			String fileName = lineInfo[1];

			Integer freq = frequency.get(fileName);
			if (freq == null)
				freq = 0;
			freq++;
			frequency.put(fileName, freq);

		}
		return frequency;

	}
	
	

	/**
	 * Column header shared by the per-type and combined change reports.
	 */
	private static String FREQUENCY_REPORT_HEADER = "project,file,changes,smellFrequency";
	

	/**
	 * The count includes any header line. An empty file still gives 1, because splitting ""
	 * returns one element.
	 */
	private static int getChanges(String root, String project,
			String targetFile, String smellType) {
		// When getProject found no project, the empty string places the lookup directly under root
		// plus "/bad_smell/".
		String filepath = root + project + "/bad_smell/"+ targetFile + 
				"_" + smellType + "_trend_true.csv";
		return getLines(filepath).length;
	}
	
	/**
	 * Unlike analyzeSmellCorrelation's own read, a failure here stops the run.
	 */
	private static String[] getLines(String file) {
		String content = "";
		try {
			content = FileUtility.readFile(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return content.split("\\r?\\n");
	}
	
	/**
	 * Scans every line, header included, and returns the first field of the first line whose
	 * second field equals targetFile. It returns "" when no line matches.
	 */
	private static String getProject(String[] lines, String targetFile) {
		for (String line : lines) {
			String[] lineInfo = line.split(",");
			String fileName = lineInfo[1];
			if(targetFile.equals(fileName))
				return lineInfo[0];
		}

		return "";
	}

}
