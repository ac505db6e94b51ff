/*
 * Loads the artifact names listed in five "_true_regression.csv" files and writes a filtered copy
 * of each. A copy keeps only the rows whose artifact appears in none of the other four lists.
 * initBadSmellArtefacts must run before filterBadSmellOverlap, because isAnotherBadSmell reads the
 * five lists it fills.
 */
package it.unisa.bsic.algorithm;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class Overlap {

	/**
	 * These lists stay null until initBadSmellArtefacts assigns them.
	 */
	List<String> blobs;
	List<String> cdsbps;
	List<String> complexClasses;
	List<String> longMethods;
	List<String> spaghettiCode;

	public void initBadSmellArtefacts(String rootDirectoryPath) {
		// Paths are built by plain concatenation, so rootDirectoryPath needs a trailing separator.
		blobs = intitArtefacts(rootDirectoryPath + "blob_true_regression.csv");
		cdsbps = intitArtefacts(rootDirectoryPath + "cdsbp_true_regression.csv");
		complexClasses = intitArtefacts(rootDirectoryPath + "complexClass_true_regression.csv");
		longMethods = intitArtefacts(rootDirectoryPath + "longMethod_true_regression.csv");
		spaghettiCode = intitArtefacts(rootDirectoryPath + "spaghettiCode_true_regression.csv");

		System.out.println("Blobs");
		for(String s: blobs){
			System.out.println(s);
		}
		System.out.println("cdsbps");
		for(String s: cdsbps){
			System.out.println(s);
		}
		System.out.println("complexClasses");
		for(String s: complexClasses){
			System.out.println(s);
		}
		System.out.println("longMethods");
		for(String s: longMethods){
			System.out.println(s);
		}
		System.out.println("spaghettiCode");
		for(String s: spaghettiCode){
			System.out.println(s);
		}
	}

	/**
	 * Skips the header and keeps the first comma-separated field of each row. A missing file gives
	 * an empty list, and a read error keeps the rows read so far.
	 */
	public List<String> intitArtefacts(String filePath) {
		List<String> toReturn = new ArrayList<String>();
		BufferedReader br = null;

		String line = "";
		try {
			br = new BufferedReader(new FileReader(filePath));
			boolean firstLine = true;
			try {
				while ((line = br.readLine()) != null) {
					if (firstLine) {
						firstLine = false;
					} else {
						String[] lineInfo = line.split(",");
						toReturn.add(lineInfo[0]);
					}
				}
				br.close();
			} catch (Exception e) {
				System.out.println("Error during init artefacts");
				e.printStackTrace();
			}
		} catch (Exception e) {
			System.out.println("Missing file!");
		}
		return toReturn;
	}

	public void filterBadSmellOverlap(String rootDirectoryPath) {

		filterBadSmellOverlap(rootDirectoryPath+"blob_true_regression.csv", rootDirectoryPath+"blob_true_regression_no_overlap.csv", "blob");
		filterBadSmellOverlap(rootDirectoryPath+"cdsbp_true_regression.csv", rootDirectoryPath+"cdsbp_true_regression_no_overlap.csv", "cdsbp");
		filterBadSmellOverlap(rootDirectoryPath+"complexClass_true_regression.csv", rootDirectoryPath+"complexClass_true_regression_no_overlap.csv", "complex_class");
		filterBadSmellOverlap(rootDirectoryPath+"longMethod_true_regression.csv", rootDirectoryPath+"longMethod_true_regression_no_overlap.csv", "long_method");
		filterBadSmellOverlap(rootDirectoryPath+"spaghettiCode_true_regression.csv", rootDirectoryPath+"spaghettiCode_true_regression_no_overlap.csv", "spaghetti_code");
	}

	/**
	 * The header is always copied, and each later row is kept unless its first column names an
	 * artifact of another smell. A missing input file prints a message and returns before any
	 * output file is created.
	 */
	public void filterBadSmellOverlap(String inputFilePath, String outputFilePath, String badSmell) {
		BufferedReader br = null;
		FileWriter fw = null;
		PrintWriter pw = null;
		
		String line = "";
		try {
			try{
				br = new BufferedReader(new FileReader(inputFilePath));
			} catch (Exception e) {
				System.out.println("Missing file!");
				return;
			}
			try {
				fw = new FileWriter(outputFilePath);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			pw = new PrintWriter(fw);
			
			boolean firstLine = true;
			while ((line = br.readLine()) != null) {
				if (firstLine) {
					pw.println(line);
					firstLine = false;
				} else {
					String[] lineInfo = line.split(",");
					if(!isAnotherBadSmell(lineInfo[0], badSmell))
						pw.println(line);
				}
			}
			pw.flush();
		} catch (Exception e) {
			System.out.println("Error during init artefacts");
			e.printStackTrace();
		} finally {
			// Closes both streams and ignores any errors from closing.
			IOUtils.closeQuietly(pw, br);
		}
		return;
	}

	/**
	 * Builds all five lists and drops the one for the given smell, so only the other smells are
	 * checked. An unrecognised smell name keeps all five. For example, "Foo" listed under blob and
	 * longMethod returns true when filtering blob.
	 */
	public boolean isAnotherBadSmell(String artefact, String badSmell){
		List<List<String>> badSmells = new ArrayList<List<String>>();
		badSmells.add(blobs);
		badSmells.add(cdsbps);
		badSmells.add(complexClasses);
		badSmells.add(longMethods);
		badSmells.add(spaghettiCode);

		
		if(badSmell.equalsIgnoreCase("blob"))
			badSmells.remove(blobs);
		else if(badSmell.equalsIgnoreCase("cdsbp"))
			badSmells.remove(cdsbps);
		else if(badSmell.equalsIgnoreCase("complex_class"))
			badSmells.remove(complexClasses);
		else if(badSmell.equalsIgnoreCase("long_method"))
			badSmells.remove(longMethods);
		else if(badSmell.equalsIgnoreCase("spaghetti_code"))
			badSmells.remove(spaghettiCode);
		
		for(List<String> list: badSmells){
			if(containArtefact(list, artefact))
				return true;
		}
		return false;
	}
	
	/**
	 * Names are compared case-insensitively.
	 */
	public boolean containArtefact(List<String> list, String artefact){
		for(String art: list){
			if(art.equalsIgnoreCase(artefact))
				return true;
		}
		return false;
	}
}
