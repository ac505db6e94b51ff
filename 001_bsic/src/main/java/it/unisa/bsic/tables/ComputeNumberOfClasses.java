/*
 * Counts the Java files under each project directory and keeps the smallest and largest count in
 * static fields that persist across calls.
 */
package it.unisa.bsic.tables;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.util.Vector;

public class ComputeNumberOfClasses {
	
	public static int total = 0;
	public static int min = 10000;
	public static int max = 0;

	public static void computeNumberOfClasses(String pDir) {
		File dir = new File(pDir);
		for(File project : dir.listFiles()) {
			if (project.isDirectory()) {
				Vector<File> javaFiles = FileUtility.listJavaFiles(project);
				// Projects with no Java files are skipped, so they never pull the minimum to zero.
				if(!javaFiles.isEmpty()) {
					if(javaFiles.size() > max)
						max = javaFiles.size();
					if (javaFiles.size() < min)
						min = javaFiles.size();
				}	
			}
		}
		
	}
	
}
