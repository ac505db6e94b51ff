package it.unisa.bsic.statisticalAnalysis;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class represents the main interface to the statistical analysis of the project.
 */
public class StatisticalAnalysis {
	
	/**
	 * Method to produce the boxplots for the number of relevant commits for each sequence. Selects the correct R script
	 * for the given bad smell.
	 * 
	 * @param trendDirectory path to the TrendAnalysis directory.
	 * @param outputFile path to the OutputFile that will contain the plotted figures.
	 * @param badSmell it is the bad smell applied.
	 */
	public static void relevantCommitsInSequences(String trendDirectory, String outputFile, String badSmell) {
		// An unrecognised bad smell leaves this empty, so R.execute is then called with an empty
		// script path.
		String script = "";
		if(badSmell.equals("blob")){
			script = createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/relevantCommit/relevant_commit_blob.R");
		}
		else if(badSmell.equals("cdsbp")){
			script = createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/relevantCommit/relevant_commit_cdsbp.R");
		}
		else if(badSmell.equals("complex_class")){
			script = createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/relevantCommit/relevant_commit_complexClass.R");
		}
		else if(badSmell.equals("fd")){
			script = createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/relevantCommit/relevant_commit_fd.R");
		}
		else if(badSmell.equals("spaghetti_code")){
			script = createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/relevantCommit/relevant_commit_spaghettiCode.R");
		}
		// Every branch falls through to this call; there is no early return for an unknown smell.
		System.out.println("Executing Script");
		R.execute(script, trendDirectory, outputFile);
	}
		
	/**
	 * Method to obtain the summary of trend analysis with fitting in all the project of each bad smell. 
	 * 
	 * @param rootDirectory it represents the directory where it is stored the result of experiment.
	 * @param outputDirectory it represents the directory (would be) where the result should be saved.
	 */
	public static void trendAnalysisFittingAll(String rootDirectory, String outputDirectory){
		
		String script = createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/general/fitting.R");
		R.execute(script, rootDirectory, outputDirectory);	
	}
	
	/**
	 * Method to obtain the average trend among all the project for each bad smell either only 9 commit or 10 commit. 
	 * 
	 * @param inputFile it represents the input directory.
	 * @param outputFile it represents the output file (would be) where the result should be saved.
	 * @param has9Fields true for 9 commit, false for 10 commit.
	 */
	public static void trendAnalysisAll(String inputFile, String outputFile, boolean has9Fields){
		// Only the two script variants exist, chosen by the 9- or 10-commit layout of the input.
		String script = "";
		if(has9Fields)
			script = createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/general/trend_analysis_regression_summary_all_9.R");
		else
			script = createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/general/trend_analysis_regression_summary_all_10.R");	
		R.execute(script, inputFile, outputFile);
	}
	
	/**
	 * Method to calculate the summary of time among all the project for each bad smell. 
	 * 
	 * @param inputFile it represents the input directory.
	 * @param outputFile it represents the output file (would be) where the result should be saved.
	 */
	public static void timeAnalysisAll(String inputFile, String outputFile){		
		String script = createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/time/time_analysis.R");
		R.execute(script, inputFile, outputFile);
	}
	
	
	/**
	 * Method to calculate the summary of time among all the project for a specific bad smell. 
	 * 
	 * @param inputDirectory it represents the input directory.
	 * @param outputDirectory it represents the output file (would be) where the result should be saved.
	 * @param badSmell it is the bad smell applied.
	 */
	public static void timeAnalysis(String inputDirectory, String outputDirectory, String badSmell){
		// The smell suffix and the Time.csv/TimeStats.csv endings are appended with no separator,
		// so both directories must end with a path separator. Example: "in/" and "blob" give
		// "in/blobTime.csv".
		String inputFile = inputDirectory;		
		String outputFile = outputDirectory;
		
		if(badSmell.equalsIgnoreCase("blob")){
			inputFile = inputFile+"blob";
			outputFile = outputFile+"blob";
		}

		else if(badSmell.equalsIgnoreCase("cdsbp")){
			inputFile = inputFile+"cdsbp";
			outputFile = outputFile+"cdsbp";
		}

		else if(badSmell.equalsIgnoreCase("complex_class")){
			inputFile = inputFile+"complexClass";
			outputFile = outputFile+"complexClass";
		}

		else if(badSmell.equalsIgnoreCase("long_method")){
			inputFile = inputFile+"longMethod";
			outputFile = outputFile+"longMethod";
		}

		else if(badSmell.equalsIgnoreCase("fd")){
			inputFile = inputFile+"fd";
			outputFile = outputFile+"fd";
		}

		else if(badSmell.equalsIgnoreCase("spaghetti_code")){
			inputFile = inputFile+"spaghettiCode";
			outputFile = outputFile+"spaghettiCode";
		}
		// An unknown smell still gets the suffix, giving e.g. "in/Time.csv".
		inputFile = inputFile+"Time.csv";
		outputFile = outputFile+"TimeStats.csv";
		
		// The same script serves timeAnalysisAll; only the file names differ.
		String script = createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/time/time_analysis.R");
		R.execute(script, inputFile, outputFile);
	
	}

	/**
	 * Method to select the correct R script of the question about trend analysis with fitting.
	 * Runs both the unlimited and the limited version of the script.
	 * 
	 * @param inputDirectory it represents the input directory.
	 * @param outputDirectory it represents the output file (would be) where the result should be saved.
	 * @param averageInterval it represents a flag of the experiment which is about the average result.
	 * @param badSmell it is the bad smell applied.
	 */
	public static void trendAnalysisFitting(String inputDirectory, String outputDirectory, boolean averageInterval, String badSmell) {
		// Each smell maps to a folder and a file prefix of the same name, e.g. "cdsbp/cdsbp". An
		// unknown smell leaves the prefix empty and yields a resource path such as
		// "/R_scripts/trend/_trend_analysis_fitting.R".
		String script = "";
		
		if(badSmell.equalsIgnoreCase("blob"))
			script+="blob/blob";
		else if(badSmell.equalsIgnoreCase("cdsbp"))
			script+="cdsbp/cdsbp";
		else if(badSmell.equalsIgnoreCase("complex_class"))
			script+="complexClass/complexClass";
		else if(badSmell.equalsIgnoreCase("long_method"))
			script+="longMethod/longMethod";
		else if(badSmell.equalsIgnoreCase("spaghetti_code"))
			script+="spaghettiCode/spaghettiCode";
		else if(badSmell.equalsIgnoreCase("fd"))
			script+="fd/fd";
		
		if(averageInterval)
			script+="_trend_analysis_fitting_average_interval.R";
		else
			script+="_trend_analysis_fitting.R";
		
		// The limited and unlimited variants share the relative path and differ only in the top
		// folder.
		String scriptNoLimited = "/R_scripts/trend/"+script;
		String scriptLimited = "/R_scripts/trend_limited/"+script;
		
		// Both temp scripts are created before either runs, so a missing resource surfaces before
		// any R execution.
		scriptNoLimited = createTempScript("/it/unisa/bsic/statisticalAnalysis"+scriptNoLimited);
		scriptLimited = createTempScript("/it/unisa/bsic/statisticalAnalysis"+scriptLimited);

		// Both variants write to the same output directory, the unlimited one first.
		R.execute(scriptNoLimited, inputDirectory, outputDirectory);
		R.execute(scriptLimited, inputDirectory, outputDirectory);
	}
	
	/**
	 * Method to select the correct R script of the question about trend analysis with regression.
	 * Runs both the unlimited and the limited version of the script.
	 * 
	 * @param inputDirectory it represents the input directory.
	 * @param outputDirectory it represents the output file (would be) where the result should be saved.
	 * @param averageInterval it represents a flag of the experiment which is about the average result.
	 * @param badSmell it is the bad smell applied.
	 */
	public static void trendAnalysisRegression(String inputDirectory, String outputDirectory, boolean averageInterval, String badSmell) {
		// Same mapping as trendAnalysisFitting, with regression script names.
		String script = "";
		
		if(badSmell.equalsIgnoreCase("blob"))
			script+="blob/blob";
		else if(badSmell.equalsIgnoreCase("cdsbp"))
			script+="cdsbp/cdsbp";
		else if(badSmell.equalsIgnoreCase("complex_class"))
			script+="complexClass/complexClass";
		else if(badSmell.equalsIgnoreCase("long_method"))
			script+="longMethod/longMethod";
		else if(badSmell.equalsIgnoreCase("spaghetti_code"))
			script+="spaghettiCode/spaghettiCode";
		else if(badSmell.equalsIgnoreCase("fd"))
			script+="fd/fd";
		
		if(averageInterval)
			script+="_trend_analysis_regression_average_interval.R";
		else
			script+="_trend_analysis_regression.R";
		
		String scriptNoLimited = "/R_scripts/trend/"+script;
		String scriptLimited = "/R_scripts/trend_limited/"+script;
		
		scriptNoLimited = createTempScript("/it/unisa/bsic/statisticalAnalysis"+scriptNoLimited);
		scriptLimited = createTempScript("/it/unisa/bsic/statisticalAnalysis"+scriptLimited);

		R.execute(scriptNoLimited, inputDirectory, outputDirectory);
		R.execute(scriptLimited, inputDirectory, outputDirectory);
	}
	
	/**
	 * Method to obtain the summary of trend overlap. 
	 * 
	 * @param inputDirectory it represents the input directory.
	 * @param badSmell it is the bad smell applied.
	 */
	public static void summaryOverlap(String inputDirectory, String badSmell) {
		// Unlike the other selectors, fd has no entry here.
		String script = "/R_scripts/trend/";
		
		if(badSmell.equalsIgnoreCase("blob"))
			script+="blob/blob_trend_analysis_regression_summary.R";
		else if(badSmell.equalsIgnoreCase("cdsbp"))
			script+="cdsbp/cdsbp_trend_analysis_regression_summary.R";
		else if(badSmell.equalsIgnoreCase("complex_class"))
			script+="complexClass/complexClass_trend_analysis_regression_summary.R";
		else if(badSmell.equalsIgnoreCase("long_method"))
			script+="longMethod/longMethod_trend_analysis_regression_summary.R";
		else if(badSmell.equalsIgnoreCase("spaghetti_code"))
			script+="spaghettiCode/spaghettiCode_trend_analysis_regression_summary.R";
		
		script = createTempScript("/it/unisa/bsic/statisticalAnalysis"+script);
		// This script takes only an input directory; an empty string is passed as the second
		// argument.
		R.execute(script, inputDirectory,"");
	}
	
	/**
	 * Method to copy an R script from the classpath resources into a temporary file.
	 * 
	 * @param scriptPath main script.
	 * @return A String that contains the path of the temporary file for the script, or an empty String on I/O error.
	 */
	public static String createTempScript(String scriptPath) {
		// getResourceAsStream returns null for a missing resource, so the reader throws
		// NullPointerException, not IOException, and that is not caught here.
		try{
			String line = "";
			// Get Script R from resources
			BufferedReader txtReader = new BufferedReader(new InputStreamReader(StatisticalAnalysis.class.getResourceAsStream(scriptPath)));
			
			// Create a temp file
			File temp = File.createTempFile("temp-R-script", ".R");
			temp.deleteOnExit();
					
			//Create writer
			BufferedWriter bw = new BufferedWriter(new FileWriter(temp));
					
			//Load R Script
			while((line = txtReader.readLine())!=null)
				bw.write(line+"\n");
			
			// close buffer of writing
			bw.close();
			txtReader.close();
				
			// The temp file is deleted when the program ends.
			return temp.getAbsolutePath();
		} catch (IOException e) {
			 e.printStackTrace();
			 // Callers do not check for this empty path and pass it straight to R.execute.
			 return "";
		}
	}
}
