/*
 * Shared helpers over per-commit snapshot files, each named inputPath plus a commit number plus
 * .csv and holding semicolon-separated rows. findFirstInstance walks backward from a commit to
 * find when a value first appeared, and the analyzers call it. initArtefacts collects distinct
 * values, and analyzeTrend writes a history for each value that keeps only the rows whose leading
 * fields changed. addInfo rewrites every snapshot with commit metadata columns, and analyzeTime
 * measures the time from a file's first row to each flagged row. Snapshots that cannot be read are
 * reported and skipped, and later commits are still processed.
 */
package it.unisa.bsic.analyzer;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.Storage;
import it.unisa.scam14.utility.FileUtility;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class CSV {

	public static List<Storage> initializeSnapshots(String inputPath, int numberOfCommit, String type)
	{
		List<Storage> snapshots = new ArrayList<Storage>();
		
		for(int i = 0; i < numberOfCommit; i++)
		{
			String csvFile = inputPath + i + ".csv";
			Storage snapshot = new Storage();
			List<String> content = new ArrayList<String>();
			BufferedReader br = null;
			String line = "";
	 
			try {
	 
				try {
					br = new BufferedReader(new FileReader(csvFile));
				} catch (Exception e) {
					System.out.println("Missing file!");
					// Because missing snapshots are skipped, list positions can differ from commit
					// numbers; numCommit keeps the real number.
					continue;
				}
	 
				while ((line = br.readLine()) != null) {
	 
				        content.add(line);
				}
				
				snapshot.setNumCommit(i);
				snapshot.setContent(content);
				snapshot.setType(type);
				snapshots.add(snapshot);
	 
				br.close();
				
			} catch (Exception e) {
				System.out.println("Error during initializing snapshots");
				e.printStackTrace();
			}
		}
		
		return snapshots;
	}
	
	public static void exportStorage(Storage storage, String outputFile)
	{
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		PrintWriter pw = new PrintWriter(fw);
		
		for(String line : storage.getContent())
		{
			// Line breaks inside an entry are removed so that each stored entry becomes exactly
			// one output line.
			String lineToPrint = line.replace("\n", "").replace("\r", "");
			pw.println(lineToPrint);
		}
		
		pw.flush();
		pw.close();
		try {
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void exportFile(String content, String outputFile)
	{
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		PrintWriter pw = new PrintWriter(fw);
		
		pw.println(content);
		
		pw.flush();
		pw.close();
		try {
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static int findFirstInstance(String inputPath, int currentCommit, String toFind, int field)
	{
		// Passing the same value and field twice makes the full overload's second test repeat its
		// first.
		return findFirstInstance(inputPath, currentCommit, toFind, field, toFind, field);
	}
	
	/**
	 * The same, for the rows that hold toFind in field and alsoToFind in alsoField.
	 */
	public static int findFirstInstance(String inputPath, int currentCommit, String toFind, int field, String alsoToFind, int alsoField)
	{
		int result = 0;
		
		// Walks from the commit just before currentCommit down to 0 and stops at the first
		// snapshot with no matching row; the result is the commit after that one. Example: with
		// currentCommit 5 and matches in 4 and 3 but not in 2, the result is 3. If every earlier
		// snapshot matches, the result stays 0.
		for(int i = currentCommit - 1; i >= 0; i--)
		{
			String csvFile = inputPath + i + ".csv";
			BufferedReader br = null;
			String line = "";
			String cvsSplitBy = ";";
	 
			try {
				boolean found = false;			
				
				try {
					br = new BufferedReader(new FileReader(csvFile));
				} catch (Exception e) {
					System.out.println("Missing file!");
					// A missing snapshot does not end the search, so a gap counts as if the value
					// were present.
					continue;
				}
	 
				while ((line = br.readLine()) != null) {
	 
				        String[] commitInfo = line.split(cvsSplitBy);
				        
				        if(commitInfo[field].equalsIgnoreCase(toFind) && commitInfo[alsoField].equalsIgnoreCase(alsoToFind))
				        {
				        	found = true;
				        	break;
				        }
				        
				}
	 
				if(!found)
				{
					br.close();
					result = i + 1;
					break;
				}
				br.close();
			} catch (Exception e) {
				// A read or index error, such as a row shorter than the field index, abandons this
				// snapshot, and the loop moves on to the earlier one.
				System.out.println("Error during finding Commit which Introcudeced Class");
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(br);
			}
		}
		
		return result;
	}
	
	public static List<String> initArtefacts(String inputPath, int currentCommit, int field)
	{
		 List<String> artefacts = new ArrayList<String>();
		// Collects each distinct value of field in first-seen order, starting from the newest
		// commit. The duplicate test is case-sensitive, unlike the matching in the other methods
		// here.
		for(int i = currentCommit - 1; i >= 0; i--)
		{
			String csvFile = inputPath + i + ".csv";
			BufferedReader br = null;
			String line = "";
			String cvsSplitBy = ";";
	 
			try {
			
				try {
					br = new BufferedReader(new FileReader(csvFile));
				} catch (Exception e) {
					System.out.println("Missing file!");
					continue;
				}
	 
				while ((line = br.readLine()) != null) {
	 
				        String[] commitInfo = line.split(cvsSplitBy);
				        
				        if(!artefacts.contains(commitInfo[field]))
				        	artefacts.add(commitInfo[field]);
				        
				}
	 
				br.close();
				
			} catch (Exception e) {
				System.out.println("Error during finding Commit which Introcudeced Class");
				e.printStackTrace();
			}
		}
		
		return artefacts;
	}
	
	public static void analyzeTrend(List<String> artefacts, int numberOfCommit, String inputPath, String outputPath, int field, int numberOfFieldsToConsider)
	{
		int index = 0;
		
		for(String artefact : artefacts)
		{
			// Reset for each artefact, so its first matching row is always written. The exception
			// is numberOfFieldsToConsider 0: the empty key then always equals this value, and
			// nothing is printed.
			String previousCommitLine = "";
			
			FileWriter fw = null;
			
			try {
				fw = new FileWriter(outputPath + index + ".csv");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			PrintWriter pw = new PrintWriter(fw);			
			
			for(int i = 0; i < numberOfCommit; i++)
			{
				String csvFile = inputPath + i + ".csv";
				BufferedReader br = null;
				String line = "";
				String cvsSplitBy = ";";
		 
				try {
		 
					try {
						br = new BufferedReader(new FileReader(csvFile));
					} catch (Exception e) {
						System.out.println("Missing file!");
						continue;
					}
		 
					while ((line = br.readLine()) != null) {
		 
					        String[] commitInfo = line.split(cvsSplitBy);
					        
					        if(commitInfo[field].equalsIgnoreCase(artefact))
					        {
					        	
					        	String metricsLine = "";
					        	// The key is the first numberOfFieldsToConsider fields, each
					        	// followed by a semicolon. A row with fewer fields throws, and the
					        	// rest of that snapshot is skipped.
					        	for(int j = 0; j < numberOfFieldsToConsider; j++)
					        	{
					        		metricsLine = metricsLine + commitInfo[j] + cvsSplitBy;
					        	}
					        	
					        	/*
					        	 * Print if metrics have changed
					        	 */
					        	if(!previousCommitLine.equalsIgnoreCase(metricsLine))
					        	{
					        		// Example: keys A;10; at commits 0 and 1 and A;12; at commit 2
					        		// write only the rows from commits 0 and 2.
					        		pw.println(line);
					        		previousCommitLine = metricsLine;
					        	}
					        }
					}
		 
					br.close();
					
				} catch (Exception e) {
					System.out.println("Error during Blob Analyzing");
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(br);
				}
			}
			
			index++;
			pw.flush();
			pw.close();
			try {
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void addInfo(String inputPath, List<Commit> commits)
	{
		int index = 0;
		Pattern newLine = Pattern.compile("\n");
		
		for(Commit commit : commits)
		{
			// The file number is the commit's position in the list, so the commits must be in the
			// same order as the snapshot numbers.
			String inputPathFile = inputPath + index + ".csv";	
		    String content;
		    String newContent = "";
			
			try {
				content = FileUtility.readFile(inputPathFile);
				String[] lines = newLine.split(content);
				int nol = 0;
				
				for(String line : lines)
				{
					// The first line is treated as the header and gets three column names; every
					// later line gets this commit's values. Each call appends the three columns
					// again.
					if(nol == 0)
					{
						newContent = newContent + line + ";author-time;committer-time;commit-hash" + "\n";
						nol++;
					}
					else
					{
						newContent = newContent + line + ";" + commit.getAuthorTime() + ";" + commit.getCommitterTime() + ";" + commit.getCommitHash() + "\n";
					}
				}
				
				// Only a file that was read is rewritten, so an unreadable one keeps its data.
				FileUtility.writeFile(newContent, inputPathFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			index++;
		}
	}
	
	public static void analyzeTime(String inputPath, int numberOfCommit, String outputPath, int fieldArtefactName, int fieldIsBadSmell, int fieldTime)
	{
		FileWriter fw = null;
		try {
			fw = new FileWriter(outputPath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		PrintWriter pw = new PrintWriter(fw);
		
		for(int i = 0; i < numberOfCommit; i++)
		{
			String csvFile = inputPath + i + ".csv";
			BufferedReader br = null;
			String line = "";
			String cvsSplitBy = ";";
			int lineNumber = 0;
			long introducedArtefactTime = 0;
	 
			try {
	 
				try {
					br = new BufferedReader(new FileReader(csvFile));
				} catch (Exception e) {
					System.out.println("Missing file!");
					continue;
				}
	 
				while ((line = br.readLine()) != null) {
	 
				        String[] commitInfo = line.split(cvsSplitBy);
				        
				        // The first row's time is the baseline for the whole snapshot, so it must
				        // parse as a long; otherwise the exception skips the rest of the file.
				        if(lineNumber == 0)
				        {
				        	introducedArtefactTime = Long.parseLong(commitInfo[fieldTime]);
				        }
				        
				        if(commitInfo[fieldIsBadSmell].equalsIgnoreCase("true"))
				        {
				        	long diffTime = Long.parseLong(commitInfo[fieldTime]) - introducedArtefactTime;			        	
				        	
				        	// lineNumber counts from the first row, which is included. Example: a
				        	// baseline of 1000 and a flagged row 3 with time 1600 print
				        	// name;3;600.
				        	pw.println(commitInfo[fieldArtefactName] + ";" + lineNumber + ";" + diffTime);
				        }
				        
				        lineNumber++;
				        
				}
	 
				br.close();
				
			} catch (Exception e) {
				System.out.println("Error during Blob Analyzing");
				e.printStackTrace();
			}
		}
		
		pw.flush();
		pw.close();
		try {
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
