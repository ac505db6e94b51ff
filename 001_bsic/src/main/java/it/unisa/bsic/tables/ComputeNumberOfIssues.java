/*
 * Adds the line count of each issue file listed under a directory to a static total that keeps
 * growing across calls.
 */
package it.unisa.bsic.tables;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class ComputeNumberOfIssues {
	
	public static int total = 0;

	public static void computeNumberOfIssues(String pDir) {
		File dir = new File(pDir);
		Vector<File> issueFiles = FileUtility.listIssueFiles(dir);
		for(File issueFile : issueFiles) {
			try {
				total += FileUtility.readFile(issueFile.getAbsolutePath()).split("\n").length;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
}
