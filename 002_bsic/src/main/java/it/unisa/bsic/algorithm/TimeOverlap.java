/*
 * Finds, for each artefact, the order in which six bad smells were first detected and writes one
 * CSV line per artefact. initBadSmell must run for every smell type to fill its map with an
 * earliest detection time per artefact, taken from the first "true" row of each matching trend
 * file. initArtefacts then collects the union of names. calculateTimeOverlap repeatedly takes the
 * smell with the lowest remaining time through getFirstBadSmell. It removes each entry it uses, so
 * one call empties the maps and a second call would print bare names.
 */
package it.unisa.bsic.algorithm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/*
 * 
 * input
 * 		micro path
 * 
 * Time analysis for overlap badsmell
 * 
 */
public class TimeOverlap {
	
	/**
	 * Each map holds artefact name to earliest detection time for one smell; it stays null until
	 * initBadSmell handles that smell.
	 */
	HashMap<String, Integer> blobs;
	HashMap<String, Integer> cdsbps;
	HashMap<String, Integer> complexClasses;
	HashMap<String, Integer> longMethods;
	HashMap<String, Integer> spaghettiCode;
	HashMap<String, Integer> fds;
	
	/**
	 * Each name from the six maps appears once, ordered by map from blob to fd, and in HashMap
	 * iteration order within a map.
	 */
	List<String> artefacts;
	
	public void calculateTimeOverlap(String outputFilePath){
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputFilePath);
		} catch (IOException e1) {
			throw new UncheckedIOException(e1);
		}
		PrintWriter pw = new PrintWriter(fw);
		
		// Example: artefact A with blob at 5, fd at 5 and long_method at 9 gives blob first, fd
		// with the same time, then long_method, printed as "A,blob_fd,long_method".
		for(String artefact : artefacts){
			String toPrint = artefact+",";
			int previousTime = 0;
			String type;
			boolean firstTime = true;
			// Each pass removes the chosen smell's entry from its map, so the loop ends once
			// getFirstBadSmell finds nothing left and returns "".
			while(!(type = getFirstBadSmell(artefact)).isEmpty()){
				int currentTime = 0;
				if(type.equals("blob")){
					currentTime = blobs.get(artefact);
					blobs.remove(artefact);
				} else if(type.equals("cdsbp")){
					currentTime = cdsbps.get(artefact);
					cdsbps.remove(artefact);
				} else if(type.equals("complex_class")){
					currentTime = complexClasses.get(artefact);
					complexClasses.remove(artefact);
				} else if(type.equals("long_method")){
					currentTime = longMethods.get(artefact);
					longMethods.remove(artefact);
				} else if(type.equals("spaghetti_code")){
					currentTime = spaghettiCode.get(artefact);
					spaghettiCode.remove(artefact);
				} else if(type.equals("fd")){
					currentTime = fds.get(artefact);
					fds.remove(artefact);
				}
				
				// The first smell follows the comma after the name; later smells join with "_"
				// when their time equals the previous smell's, otherwise with ",".
				if(firstTime){
					firstTime = false;
				} else if(previousTime == currentTime){
					toPrint = toPrint + "_";
				} else {
					toPrint = toPrint + ",";
				}
				previousTime = currentTime;
				toPrint += type;
				
			}
			
			pw.println(toPrint);
		}
		
		try {
			pw.flush();
			pw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Every map must be filled by initBadSmell first; a long method adds the class that owns it.
	 */
	public void initArtefacts() {
		artefacts = new ArrayList<String>();
		addArtefacts(blobs);
		addArtefacts(cdsbps);
		addArtefacts(complexClasses);
		addArtefacts(longMethods);
		addArtefacts(spaghettiCode);
		addArtefacts(fds);
	}

	private void addArtefacts(HashMap<String, Integer> badSmellMap) {
		for(Map.Entry<String,Integer> bs : badSmellMap.entrySet()){
			// Names already listed are skipped, so an artefact flagged by several smells keeps the
			// position of its first map.
			if(!artefacts.contains(bs.getKey())){
				artefacts.add(bs.getKey());
			}
		}
	}

	/**
	 * badSmell picks both the file suffix and the target map; matching ignores case, e.g.
	 * "complex_class" reads files ending in "complexClass_trend_true.csv", with or without the
	 * export number before ".csv" ("complexClass_trend_true3.csv", "complexClass_trend_true_3.csv").
	 */
	public void initBadSmell(String directory, String badSmell) {
		System.out.println("BadSmell: " + badSmell);
		String suffix="";
		if(badSmell.equalsIgnoreCase("blob")) {
			suffix = "blob";
		} else if(badSmell.equalsIgnoreCase("cdsbp")) {
			suffix = "cdsbp";
		} else if(badSmell.equalsIgnoreCase("complex_class")){
			suffix = "complexClass";
		} else if(badSmell.equalsIgnoreCase("long_method")){
			suffix = "longMethod";			
		} else if(badSmell.equalsIgnoreCase("spaghetti_code")){
			suffix = "spaghettiCode";
		} else if(badSmell.equalsIgnoreCase("fd")){
			suffix = "fd";
		}
		
		// An unrecognised badSmell leaves only "_trend_true.csv" as the suffix and assigns no map
		// below.
		suffix += "_trend_true.csv";

		// A name found in several files (a class with several long methods) keeps the earliest
		// time.
		HashMap<String,Integer> badSmells = new HashMap<String,Integer>();
		for (File file : getFiles(directory, suffix)) {
			analyzeFile(file, badSmells, badSmell);
		}
		
		if(badSmell.equalsIgnoreCase("blob")) {
			this.blobs = badSmells;
		}
		else if(badSmell.equalsIgnoreCase("cdsbp")) {
			this.cdsbps = badSmells;
		}
		else if(badSmell.equalsIgnoreCase("complex_class")){
			this.complexClasses = badSmells;
		}
		else if(badSmell.equalsIgnoreCase("long_method")){
			this.longMethods = badSmells;			
		}
		else if(badSmell.equalsIgnoreCase("spaghetti_code")){
			this.spaghettiCode = badSmells;
		}
		else if(badSmell.equalsIgnoreCase("fd")){
			this.fds = badSmells;
		}
	}

	private void analyzeFile(File file, HashMap<String,Integer> badSmells, String badSmell) {

		// Index of the detection-time column, which differs per smell; it stays 0 for an
		// unrecognised name.
		int fieldTime=0;
		if(badSmell.equalsIgnoreCase("blob")) {
			fieldTime = 11;
		}
		else if(badSmell.equalsIgnoreCase("cdsbp")) {
			fieldTime = 12;
		}
		else if(badSmell.equalsIgnoreCase("complex_class")){
			fieldTime = 11;
		}
		else if(badSmell.equalsIgnoreCase("long_method")){
			fieldTime = 6;			
		}
		else if(badSmell.equalsIgnoreCase("spaghetti_code")){
			fieldTime = 11;
		}
		else if(badSmell.equalsIgnoreCase("fd")){
			fieldTime = 11;
		}
		
		BufferedReader br = null;
		String line = "";
		try {
			try {
				br = new BufferedReader(new FileReader(file));
			} catch (Exception e) {
				System.out.println("Missing file!");
				return;
			}
			while ((line = br.readLine()) != null) {
				String[] lineInfo = line.split(";");
				// Rows whose second column is not "true" are skipped, and the break below stops at
				// the first "true" row, so each file adds at most one time.
				if(!lineInfo[1].equalsIgnoreCase("true")) {continue;}
				String artefactName = lineInfo[0];
				if(badSmell.equals("long_method")) {
					// - strip the method name to keep the owning class
					String className = "";
					// e.g. "pkg.Foo.bar" becomes "pkg.Foo"; a name without any dot becomes the
					// empty string.
					String[] parts = artefactName.split("\\.");
					for(int i=0;i<parts.length-1;i++){
						if(i==0) {
							className += parts[i];
						} else {
							className += "." + parts[i];
						}
					}
					artefactName = className;
				}
				int time = Integer.parseInt(lineInfo[fieldTime]);
				if (!badSmells.containsKey(artefactName) || time < badSmells.get(artefactName)) {
					badSmells.put(artefactName, time);
				}
				break;
			}
		} catch (Exception e) {
			System.out.println("Error during init artefacts");
			System.out.println("line: " + line);
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(br);
		}
	}

	private File[] getFiles(String directory, final String suffix) {
		File dir = new File(directory);
		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.replaceFirst("_?[0-9]+\\.csv$", ".csv").endsWith(suffix);
			}
		});
		// listFiles gives null when the directory is missing or unreadable; the empty array then
		// leaves that smell's map empty.
		if (files != null) {
			return files;
		} else {
			return new File[0];
		}
	}

	private String getFirstBadSmell(String artefact) {
		String type = "";
		// Strict < means that on equal times the smell checked earlier wins, in the order blob,
		// cdsbp, complex_class, long_method, spaghetti_code, fd, which fixes the order inside an
		// "_" group.
		Integer min = Integer.MAX_VALUE;
		Integer bTime = blobs.get(artefact);
		if(bTime != null && bTime < min){
			min = bTime;
			type = "blob";
		}
		bTime = cdsbps.get(artefact);
		if(bTime != null && bTime < min){
			min = bTime;
			type = "cdsbp";
		}
		bTime = complexClasses.get(artefact);
		if(bTime != null && bTime < min){
			min = bTime;
			type = "complex_class";
		}
		bTime = longMethods.get(artefact);
		if(bTime != null && bTime < min){
			min = bTime;
			type = "long_method";
		}
		bTime = spaghettiCode.get(artefact);
		if(bTime != null && bTime < min){
			min = bTime;
			type = "spaghetti_code";
		}
		bTime = fds.get(artefact);
		if(bTime != null && bTime < min){
			min = bTime;
			type = "fd";
		}
		return type;
	}

}
