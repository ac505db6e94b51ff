/*
 * Counts lines across the Java files of each project directory under a root and folds each
 * project's count into static total, minimum and maximum, which keep growing across calls.
 */
package it.unisa.bsic.tables;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class ComputeLOC {
	
	public static int totalLOC = 0;
	public static int min = 100000;
	public static int max = 0;
	
	public static void computeLOC(String pDir) {
		File dir = new File(pDir);
		for(File project : dir.listFiles()) {
			if (project.isDirectory()) {
				int loc = 0;
				Vector<File> javaFiles = FileUtility.listJavaFiles(project);
				if (!javaFiles.isEmpty()) {
					for (File file : javaFiles) {
						try {
							loc += FileUtility.readFile(file.getAbsolutePath()).split("\n").length;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (loc > max)
						max = loc;
					// A project whose files yield zero lines leaves the minimum unchanged.
					if (loc < min && loc > 0)
						min = loc;							
					totalLOC += loc;
				}	
			}
		}
	}

}
