/*
 * Works out, for each artefact, the order in which its bad smells first appeared. initBadSmell
 * must be run once for each of the six smell kinds: it scans the "<kind>_trend_true.csv" files in
 * a directory and maps each artefact to the earliest time at which that kind was flagged.
 * initArtefacts then merges the keys of all six maps into one list. calculateTimeOverlap writes
 * one line per artefact, listing its smells from earliest to latest. It empties the maps as it
 * goes.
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

public class TimeOverlap {

	/**
	 * Artefact name to the earliest time at which it was flagged as a blob; the five maps below do
	 * the same for the other smell kinds.
	 */
	HashMap<String, Integer> blobs;
	HashMap<String, Integer> cdsbps;
	HashMap<String, Integer> complexClasses;
	HashMap<String, Integer> longMethods;
	HashMap<String, Integer> spaghettiCode;
	HashMap<String, Integer> fds;
	
	/**
	 * Distinct artefact names across all six maps, in first-seen order; filled by initArtefacts.
	 */
	List<String> artefacts;
	
	/**
	 * Each output line starts with the artefact name. Smells flagged at the same time are joined
	 * with "_", and those at different times are separated with ",". For example, blob=5, cdsbp=5
	 * and long_method=8 give "Foo,blob_cdsbp,long_method". An I/O failure on opening the file is
	 * rethrown unchecked.
	 */
	public void calculateTimeOverlap(String outputFilePath){
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputFilePath);
		} catch (IOException e1) {
			throw new UncheckedIOException(e1);
		}
		PrintWriter pw = new PrintWriter(fw);
		
		for(String artefact : artefacts){
			String toPrint = artefact + ",";
			int previousTime = 0;
			boolean firstTime = true;
			String type;
			// Each pass removes the smell just taken from its map. That lets getFirstBadSmell find
			// the next earliest one, and the loop ends once none are left. A second call therefore
			// finds the maps empty.
			while(!(type = getFirstBadSmell(artefact)).equals("")){
				int currentTime = 0;
				if(type.equals("blob")){
					currentTime = blobs.get(artefact);
					blobs.remove(artefact);
				}else if(type.equals("cdsbp")){
					currentTime = cdsbps.get(artefact);
					cdsbps.remove(artefact);
				}else if(type.equals("complex_class")){
					currentTime = complexClasses.get(artefact);
					complexClasses.remove(artefact);
				}else if(type.equals("long_method")){
					currentTime = longMethods.get(artefact);
					longMethods.remove(artefact);
				}else if(type.equals("spaghetti_code")){
					currentTime = spaghettiCode.get(artefact);
					spaghettiCode.remove(artefact);
				}else if(type.equals("fd")){
					currentTime = fds.get(artefact);
					fds.remove(artefact);
				}
				if(firstTime)
					firstTime = false;
				else if(previousTime == currentTime)
					toPrint += "_";
				else
					toPrint += ","; 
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
	 * Requires all six maps to be set by initBadSmell beforehand. The contains check keeps each
	 * name once, even when it appears under several smells.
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
		for(Map.Entry<String, Integer> bs : badSmellMap.entrySet()){
			if(!artefacts.contains(bs.getKey())){
				artefacts.add(bs.getKey());
			}
		}
	}

	/**
	 * The suffix picks which trend files are read, for example "complex_class" selects files
	 * ending in "complexClass_trend_true.csv". The result replaces the map for that kind. An
	 * unknown kind reads files ending in "_trend_true.csv" and assigns no map.
	 */
	public void initBadSmell(String directory, String badSmell) {
		System.out.println("BadSmell: "+badSmell);
		String suffix = "";
		if(badSmell.equalsIgnoreCase("blob"))
			suffix = "blob";
		else if(badSmell.equalsIgnoreCase("cdsbp"))
			suffix = "cdsbp";
		else if(badSmell.equalsIgnoreCase("complex_class"))
			suffix = "complexClass";
		else if(badSmell.equalsIgnoreCase("long_method"))
			suffix = "longMethod";
		else if(badSmell.equalsIgnoreCase("spaghetti_code"))
			suffix = "spaghettiCode";
		else if(badSmell.equalsIgnoreCase("fd"))
			suffix = "fd";
		suffix += "_trend_true.csv";
		
		HashMap<String, Integer> badSmells = new HashMap<String, Integer>();
		for(File file : getFiles(directory, suffix)){
			analyzeFile(file, badSmells, badSmell);
		}
		if(badSmell.equalsIgnoreCase("blob"))
			this.blobs = badSmells;
		else if(badSmell.equalsIgnoreCase("cdsbp"))
			this.cdsbps = badSmells;
		else if(badSmell.equalsIgnoreCase("complex_class"))
			this.complexClasses = badSmells;
		else if(badSmell.equalsIgnoreCase("long_method"))
			this.longMethods = badSmells;
		else if(badSmell.equalsIgnoreCase("spaghetti_code"))
			this.spaghettiCode = badSmells;
		else if(badSmell.equalsIgnoreCase("fd"))
			this.fds = badSmells;
	}
	
	/**
	 * Only the first line of the file whose second column is "true" is recorded. fieldTime is the
	 * column index that holds the time for each smell kind.
	 */
	private void analyzeFile(File file, HashMap<String, Integer> badSmells, String badSmell) {
		
		int fieldTime = 0;
		if(badSmell.equalsIgnoreCase("blob"))
			fieldTime = 11;
		else if(badSmell.equalsIgnoreCase("cdsbp"))
			fieldTime = 12;
		else if(badSmell.equalsIgnoreCase("complex_class"))
			fieldTime = 11;
		else if(badSmell.equalsIgnoreCase("long_method"))
			fieldTime = 6;
		else if(badSmell.equalsIgnoreCase("spaghetti_code"))
			fieldTime = 11;
		else if(badSmell.equalsIgnoreCase("fd"))
			fieldTime = 11;
		
		BufferedReader br = null;
		String line = "";
		String cvsSplitBy = ";";
		try {
			try {
				br = new BufferedReader(new FileReader(file));
			} catch (Exception e) {
				System.out.println("Missing file!");
				return;
			}
			while ((line = br.readLine()) != null) {
				String[] lineInfo = line.split(cvsSplitBy);
				if(lineInfo[1].equalsIgnoreCase("true")){
					String artefactName = lineInfo[0];
					if(badSmell.equals("long_method")){
						// strip the method name to keep the owning class
						String className = "";
						// Drops the last dotted segment, so "a.b.C.m" becomes "a.b.C".
						String[] parts = artefactName.split("\\.");
						for(int i=0; i<parts.length-1; i++){
							if(i==0)
								className += parts[i];
							else
								className += "."+parts[i];
						}
						artefactName = className;
					}
					int time = Integer.parseInt(lineInfo[fieldTime]);
					// A class with several long methods keeps the earliest of their times.
					if(!badSmells.containsKey(artefactName) || time < badSmells.get(artefactName))
						badSmells.put(artefactName, time);
					// Stops at the first flagged line, so later rows of the file are never read.
					break;
				}
			}
		} catch (Exception e) {
			System.out.println("Error during init artefacts");
			System.out.println("line: "+line);
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(br);
		}
	}

	private File[] getFiles(String directory, final String suffix){
		File dir = new File(directory);
		File[] files = dir.listFiles(new FilenameFilter() { 
		         public boolean accept(File dir, String filename)
		              { return filename.endsWith(suffix); }
		} );
		
		if(files != null)
			return files;
		else
			return new File[0];
	}
	
	/**
	 * Returns "" when the artefact is in no map, which ends the loop in calculateTimeOverlap.
	 * Because the comparison is strict, a tie goes to the kind that is checked first, in the order
	 * blob, cdsbp, complex_class, long_method, spaghetti_code, fd.
	 */
	private String getFirstBadSmell(String artefact){
		String type = "";
		Integer min = Integer.MAX_VALUE; 
		Integer bTime = blobs.get(artefact);
		if(bTime != null && bTime<min){
			min = bTime;
			type = "blob";
		}
		bTime = cdsbps.get(artefact);
		if(bTime != null && bTime<min){
			min = bTime;
			type = "cdsbp";
		}
		bTime = complexClasses.get(artefact);
		if(bTime != null && bTime<min){
			min = bTime;
			type = "complex_class";
		}
		bTime = longMethods.get(artefact);
		if(bTime != null && bTime<min){
			min = bTime;
			type = "long_method";
		}
		bTime = spaghettiCode.get(artefact);
		if(bTime != null && bTime<min){
			min = bTime;
			type = "spaghetti_code";
		}
		bTime = fds.get(artefact);
		if(bTime != null && bTime<min){
			min = bTime;
			type = "fd";
		}
		return type;
	}
}
