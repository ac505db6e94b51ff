package it.unisa.bsic.statisticalAnalysis;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class Report {

	/**
	 * Runs the same sequence as executeReport on fixed paths, except that the report path is given
	 * whole here instead of being built from the output directory.
	 */
	public static void main(String[] args) {
		printBadSmellInstancesReport("/home/analyst/Desktop/BSIC/analyzed/android", "/home/analyst/Desktop/BSIC/analyzed/reports/report.csv");
		mergeFiles("/home/analyst/Desktop/BSIC/analyzed/android", "/home/analyst/Desktop/BSIC/analyzed/reports/");
		mergeRegressionData("/home/analyst/Desktop/BSIC/analyzed/android", "/home/analyst/Desktop/BSIC/analyzed/reports/", "");
		mergeRegressionData("/home/analyst/Desktop/BSIC/analyzed/android", "/home/analyst/Desktop/BSIC/analyzed/reports/", "_limited");
		mergeRegressionData("/home/analyst/Desktop/BSIC/analyzed/android", "/home/analyst/Desktop/BSIC/analyzed/reports/", "_average");
	}
	
	/**
	 * This method generates the instances report and the merged .csv files with the specified input path and output path.
	 * 
	 * @param pRoot Root directory to parse.
	 * @param pOutputDirPath Output directory.
	 */
	public static void executeReport(String pRoot, String pOutputDirPath){
		// Only this call receives a full file path; the other calls get the directory and choose
		// their own file names inside it.
		printBadSmellInstancesReport(pRoot, pOutputDirPath + "/report.csv");
		mergeFiles(pRoot, pOutputDirPath);
		// The suffix selects which regression files are read and is carried into the output names,
		// so these three calls write three separate sets of ten files.
		mergeRegressionData(pRoot, pOutputDirPath, "");
		mergeRegressionData(pRoot, pOutputDirPath, "_limited");
		mergeRegressionData(pRoot, pOutputDirPath, "_average");
	}
	
	/**
	 * This method prints the report for every system saved in a csv file.
	 * The method takes as input the root path where the analyzed projects are stored and the output file path.
	 * 
	 * @param pRoot The root directory to parse
	 * @param pOutputPath The output file path. You must define the whole path including the file name and extension.
	 */
	public static void printBadSmellInstancesReport(String pRoot,
			String pOutputPath) {
		File root = new File(pRoot);
		// Splitting on "\n" alone means each line keeps any trailing "\r" from Windows line
		// endings.
		Pattern newLine = Pattern.compile("\n");
		String output="system;blobFound;cdsbpFound;complexClassFound;spaghettiCodeFound;functionalDecompositionFound;tot\n";
		// listFiles returns null when pRoot is not a readable directory, and the loop then throws
		// NullPointerException; plain files under the root are skipped by the check below.
		for(File system:root.listFiles()){
			if(system.isDirectory()){
				try {
					output+=system.getName()+";";
					int tot=0;
					File blobFile=new File(system.getAbsolutePath()+"/time/blobTime.csv");
					// The row count is the number of split pieces minus one for the header;
					// String.split drops trailing empty pieces, so the text "h\na\nb\n" gives
					// ["h","a","b"] and a count of 2. Text holding only a header gives 0.
					output+=newLine.split(FileUtility.readFile(blobFile.getAbsolutePath())).length-1+";";
					// The same file is read a second time to add its count to the running total
					// for this system.
					tot+=newLine.split(FileUtility.readFile(blobFile.getAbsolutePath())).length-1;
					File cdsbpFile=new File(system.getAbsolutePath()+"/time/cdsbpTime.csv");
					output+=newLine.split(FileUtility.readFile(cdsbpFile.getAbsolutePath())).length-1+";";
					tot+=newLine.split(FileUtility.readFile(cdsbpFile.getAbsolutePath())).length-1;
					File complexClassFile=new File(system.getAbsolutePath()+"/time/complexClassTime.csv");
					output+=newLine.split(FileUtility.readFile(complexClassFile.getAbsolutePath())).length-1+";";
					tot+=newLine.split(FileUtility.readFile(complexClassFile.getAbsolutePath())).length-1;
					File spaghettiCodeFile=new File(system.getAbsolutePath()+"/time/spaghettiCodeTime.csv");
					output+=newLine.split(FileUtility.readFile(spaghettiCodeFile.getAbsolutePath())).length-1+";";
					tot+=newLine.split(FileUtility.readFile(spaghettiCodeFile.getAbsolutePath())).length-1;
					File functionalDecompositionFile=new File(system.getAbsolutePath()+"/time/fdTime.csv");
					output+=newLine.split(FileUtility.readFile(functionalDecompositionFile.getAbsolutePath())).length-1+";";
					tot+=newLine.split(FileUtility.readFile(functionalDecompositionFile.getAbsolutePath())).length-1;
					// The last column sums the five counts, e.g. counts 3, 0, 1, 2 and 0 give a
					// total of 6.
					output+=tot+"\n";
				} catch (IOException e) {
					// A missing or unreadable file ends the row after the counts read so far.
					output+="\n";
					e.printStackTrace();
				}
			}
		}
		// Rows follow listFiles order, which java.io.File does not promise to be sorted.
		FileUtility.writeFile(output, pOutputPath);
		
	}
	
	/**
	 * Reads ten regression files per system (true and false for five smells) whose names end in
	 * pFileToMerge before ".csv", and writes their merged data rows to ten files with "_all"
	 * appended. For example, "_limited" reads blob_true_regression_limited.csv and writes
	 * blob_true_regression_limited_all.csv.
	 */
	public static void mergeRegressionData(String pRoot, String pOutputDirPath,String pFileToMerge){
		File root = new File(pRoot);
		Pattern newLine = Pattern.compile("\n");
		String trueBlobs="className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC\n";
		String falseBlobs="className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC\n";
		// The cdsbp headers carry an extra NOPA column, which is why the cdsbp NA filters below
		// compare against eleven fields instead of ten.
		String trueCdsbp="className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,NOPA,DIT,NOC\n";
		String falseCdsbp="className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,NOPA,DIT,NOC\n";
		String trueComplexClasses="className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC\n";
		String falseComplexClasses="className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC\n";
		String trueSpaghettiCodes="className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC\n";
		String falseSpaghettiCodes="className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC\n";
		String trueFunctionalDecompositions="className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC\n";
		String falseFunctionalDecompositions="className,LOC,LCOM,WMC,RFC,CBO,NOM,NOA,DIT,NOC\n";
		String[] lines;
		for(File system:root.listFiles()){
			if(system.isDirectory()){
				// One try covers all ten files of a system, so an IOException stops the remaining
				// files of that system while rows already appended are kept.
				try {
					File blobFile=new File(system.getAbsolutePath()+"/stats/trend/blob_true_regression"+pFileToMerge+".csv");
					// A missing file is skipped silently, so a system may add rows to some outputs
					// and not others.
					if(blobFile.exists()){
						lines=newLine.split(FileUtility.readFile(blobFile.getAbsolutePath()));
						// Starting at index 1 drops each input's header; the merged output has a
						// single header set at its start.
						for(int k=1;k<lines.length;k++){
							// Only a row made entirely of NA values is dropped, by exact string
							// comparison; a row with any real value, or with extra spaces or a
							// trailing "\r", is kept.
							if(!lines[k].equals("NA,NA,NA,NA,NA,NA,NA,NA,NA,NA"))
								trueBlobs+=lines[k]+"\n";
						}
					}
					File falseBlobFile=new File(system.getAbsolutePath()+"/stats/trend/blob_false_regression"+pFileToMerge+".csv");
					if(falseBlobFile.exists()){
						lines=newLine.split(FileUtility.readFile(falseBlobFile.getAbsolutePath()));
						for(int k=1;k<lines.length;k++){
							if(!lines[k].equals("NA,NA,NA,NA,NA,NA,NA,NA,NA,NA"))
								falseBlobs+=lines[k]+"\n";
						}
					}
					File cdsbpFile=new File(system.getAbsolutePath()+"/stats/trend/cdsbp_true_regression"+pFileToMerge+".csv");
					if(cdsbpFile.exists()){
						lines=newLine.split(FileUtility.readFile(cdsbpFile.getAbsolutePath()));
						for(int k=1;k<lines.length;k++){
							// Eleven NA fields match the eleven-column cdsbp layout.
							if(!lines[k].equals("NA,NA,NA,NA,NA,NA,NA,NA,NA,NA,NA"))
								trueCdsbp+=lines[k]+"\n";
						}
					}
					File falseCdsbpFile=new File(system.getAbsolutePath()+"/stats/trend/cdsbp_false_regression"+pFileToMerge+".csv");
					if(falseCdsbpFile.exists()){
						lines=newLine.split(FileUtility.readFile(falseCdsbpFile.getAbsolutePath()));
						for(int k=1;k<lines.length;k++){
							if(!lines[k].equals("NA,NA,NA,NA,NA,NA,NA,NA,NA,NA,NA"))
								falseCdsbp+=lines[k]+"\n";
						}
					}
					File complexClassesFile=new File(system.getAbsolutePath()+"/stats/trend/complexClass_true_regression"+pFileToMerge+".csv");
					if(complexClassesFile.exists()){
						lines=newLine.split(FileUtility.readFile(complexClassesFile.getAbsolutePath()));
						for(int k=1;k<lines.length;k++){
							if(!lines[k].equals("NA,NA,NA,NA,NA,NA,NA,NA,NA,NA"))
								trueComplexClasses+=lines[k]+"\n";
						}
					}
					File falseComplexClassesFile=new File(system.getAbsolutePath()+"/stats/trend/complexClass_false_regression"+pFileToMerge+".csv");
					if(falseComplexClassesFile.exists()){
						lines=newLine.split(FileUtility.readFile(falseComplexClassesFile.getAbsolutePath()));
						for(int k=1;k<lines.length;k++){
							if(!lines[k].equals("NA,NA,NA,NA,NA,NA,NA,NA,NA,NA"))
								falseComplexClasses+=lines[k]+"\n";
						}
					}
					File spaghettiCodesFile=new File(system.getAbsolutePath()+"/stats/trend/spaghettiCode_true_regression"+pFileToMerge+".csv");
					if(spaghettiCodesFile.exists()){
						lines=newLine.split(FileUtility.readFile(spaghettiCodesFile.getAbsolutePath()));
						for(int k=1;k<lines.length;k++){
							if(!lines[k].equals("NA,NA,NA,NA,NA,NA,NA,NA,NA,NA"))
								trueSpaghettiCodes+=lines[k]+"\n";
						}
					}
					File falseSpaghettiCodesFile=new File(system.getAbsolutePath()+"/stats/trend/spaghettiCode_false_regression"+pFileToMerge+".csv");
					if(falseSpaghettiCodesFile.exists()){
						lines=newLine.split(FileUtility.readFile(falseSpaghettiCodesFile.getAbsolutePath()));
						for(int k=1;k<lines.length;k++){
							if(!lines[k].equals("NA,NA,NA,NA,NA,NA,NA,NA,NA,NA"))
								falseSpaghettiCodes+=lines[k]+"\n";
						}
					}
					File functionalDecompositionsFile=new File(system.getAbsolutePath()+"/stats/trend/fd_true_regression"+pFileToMerge+".csv");
					if(functionalDecompositionsFile.exists()){
						lines=newLine.split(FileUtility.readFile(functionalDecompositionsFile.getAbsolutePath()));
						for(int k=1;k<lines.length;k++){
							if(!lines[k].equals("NA,NA,NA,NA,NA,NA,NA,NA,NA,NA"))
								trueFunctionalDecompositions+=lines[k]+"\n";
						}
					}
					File falseFunctionalDecompositionsFile=new File(system.getAbsolutePath()+"/stats/trend/fd_false_regression"+pFileToMerge+".csv");
					if(falseFunctionalDecompositionsFile.exists()){
						lines=newLine.split(FileUtility.readFile(falseFunctionalDecompositionsFile.getAbsolutePath()));
						for(int k=1;k<lines.length;k++){
							if(!lines[k].equals("NA,NA,NA,NA,NA,NA,NA,NA,NA,NA"))
								falseFunctionalDecompositions+=lines[k]+"\n";
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// All ten outputs are written even when no input existed, in which case each file holds
		// only its header.
		FileUtility.writeFile(trueBlobs, pOutputDirPath+"/blob_true_regression"+pFileToMerge+"_all.csv");
		FileUtility.writeFile(trueCdsbp, pOutputDirPath+"/cdsbp_true_regression"+pFileToMerge+"_all.csv");
		FileUtility.writeFile(trueComplexClasses, pOutputDirPath+"/complexClass_true_regression"+pFileToMerge+"_all.csv");
		FileUtility.writeFile(trueSpaghettiCodes, pOutputDirPath+"/spaghettiCode_true_regression"+pFileToMerge+"_all.csv");
		FileUtility.writeFile(trueFunctionalDecompositions, pOutputDirPath+"/fd_true_regression"+pFileToMerge+"_all.csv");
		FileUtility.writeFile(falseBlobs, pOutputDirPath+"/blob_false_regression"+pFileToMerge+"_all.csv");
		FileUtility.writeFile(falseCdsbp, pOutputDirPath+"/cdsbp_false_regression"+pFileToMerge+"_all.csv");
		FileUtility.writeFile(falseComplexClasses, pOutputDirPath+"/complexClass_false_regression"+pFileToMerge+"_all.csv");
		FileUtility.writeFile(falseSpaghettiCodes, pOutputDirPath+"/spaghettiCode_false_regression"+pFileToMerge+"_all.csv");
		FileUtility.writeFile(falseFunctionalDecompositions, pOutputDirPath+"/fd_false_regression"+pFileToMerge+"_all.csv");
	}
	
	/**
	 * Concatenates the data rows of the five time files of every system into one file per smell,
	 * so each combined file has as many data rows as the matching column of report.csv totals
	 * across systems.
	 */
	public static void mergeFiles(String pRoot, String pOutputDirPath){
		File root = new File(pRoot);
		Pattern newLine = Pattern.compile("\n");
		// Input rows are copied unchanged; the header assumes semicolon-separated rows with these
		// three columns.
		String blobs="artefactName;numberOfCommits;diffTime\n";
		String cdsbp="artefactName;numberOfCommits;diffTime\n";
		String complexClasses="artefactName;numberOfCommits;diffTime\n";
		String spaghettiCodes="artefactName;numberOfCommits;diffTime\n";
		String functionalDecompositions="artefactName;numberOfCommits;diffTime\n";
		String[] lines;
		for(File system:root.listFiles()){
			if(system.isDirectory()){
				try {
					File blobFile=new File(system.getAbsolutePath()+"/time/blobTime.csv");
					// Unlike mergeRegressionData there is no existence check here, so a failed
					// read of one file ends this system's contribution and the files after it in
					// this sequence are not read.
					lines=newLine.split(FileUtility.readFile(blobFile.getAbsolutePath()));
					for(int k=1;k<lines.length;k++){
						blobs+=lines[k]+"\n";
					}
					File cdsbpFile=new File(system.getAbsolutePath()+"/time/cdsbpTime.csv");
					lines=newLine.split(FileUtility.readFile(cdsbpFile.getAbsolutePath()));
					for(int k=1;k<lines.length;k++){
						cdsbp+=lines[k]+"\n";
					}
					File complexClassesFile=new File(system.getAbsolutePath()+"/time/complexClassTime.csv");
					lines=newLine.split(FileUtility.readFile(complexClassesFile.getAbsolutePath()));
					for(int k=1;k<lines.length;k++){
						complexClasses+=lines[k]+"\n";
					}
					File spaghettiCodesFile=new File(system.getAbsolutePath()+"/time/spaghettiCodeTime.csv");
					lines=newLine.split(FileUtility.readFile(spaghettiCodesFile.getAbsolutePath()));
					for(int k=1;k<lines.length;k++){
						spaghettiCodes+=lines[k]+"\n";
					}
					File functionalDecompositionsFile=new File(system.getAbsolutePath()+"/time/fdTime.csv");
					lines=newLine.split(FileUtility.readFile(functionalDecompositionsFile.getAbsolutePath()));
					for(int k=1;k<lines.length;k++){
						functionalDecompositions+=lines[k]+"\n";
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Output names do not all mirror the input names: fdTime.csv rows go to
		// functionalDecompositionAll.csv.
		FileUtility.writeFile(blobs, pOutputDirPath+"/blobAll.csv");
		FileUtility.writeFile(cdsbp, pOutputDirPath+"/cdsbpAll.csv");
		FileUtility.writeFile(complexClasses, pOutputDirPath+"/complexClassAll.csv");
		FileUtility.writeFile(spaghettiCodes, pOutputDirPath+"/spaghettiCodeAll.csv");
		FileUtility.writeFile(functionalDecompositions, pOutputDirPath+"/functionalDecompositionAll.csv");
	}
	
}
