/*
 * Picks a bundled R script by analysis kind and smell name, copies it from the classpath into a
 * temporary file, and hands that file's path, together with input and output locations, to
 * R.execute. Each public method builds a resource path under
 * /it/unisa/bsic/statisticalAnalysis/R_scripts, calls the private createTempScript, then calls
 * R.execute, in that order, because R.execute receives only the temporary copy's path. The trend
 * fitting and regression methods do this twice with the same directories, once for the trend
 * folder and once for trend_limited. No fields exist, so calls share no state, and each call
 * creates fresh temporary files.
 */
package it.unisa.bsic.statisticalAnalysis;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class StatisticalAnalysis {
	/**
	 * Uses equals rather than equalsIgnoreCase, so the smell name must match exactly in case; for
	 * example "Blob" selects no script here, while timeAnalysis accepts it.
	 */
	public static void relevantCommitsInSequences(String trendDir, String output, String badSmell){
		String script = "";
		if(badSmell.equals("blob"))
			script = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/relevantCommit/relevant_commit_blob.R");
		else if(badSmell.equals("cdsbp"))
			script = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/relevantCommit/relevant_commit_cdsbp.R");
		else if(badSmell.equals("complex_class"))
			script = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/relevantCommit/relevant_commit_complexClass.R");
		else if(badSmell.equals("fd"))
			script = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/relevantCommit/relevant_commit_fd.R");
		else if(badSmell.equals("spaghetti_code"))
			script = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/relevantCommit/relevant_commit_spaghettiCode.R");
		System.out.println("Executing Script");
		R.execute(script, trendDir, output);
	}
	
	/**
	 * Runs one general fitting script over whole directories, with no per-smell selection.
	 */
	public static void trendAnalysisFittingAll(String inputDirectory, String outputDirectory) {
		String script = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/general/fitting.R");
		R.execute(script, inputDirectory, outputDirectory);
	}
	
	/**
	 * with9Fields only chooses between the _9 and _10 summary scripts, and both receive the same
	 * two directories.
	 */
	public static void trendAnalysisAll(String inputDirectory, String outputDirectory, boolean with9Fields) {
		String script;
		if(with9Fields)
			script = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/general/trend_analysis_regression_summary_all_9.R");
		else
			script = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/general/trend_analysis_regression_summary_all_10.R");
		
		R.execute(script, inputDirectory, outputDirectory);
	}

	/**
	 * Uses the same time_analysis.R as timeAnalysis, but passes the directories as given instead
	 * of building file names from them.
	 */
	public static void timeAnalysisAll(String inputDirectory, String outputDirectory) {
		String script = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/time/time_analysis.R");
		R.execute(script, inputDirectory, outputDirectory);
	}
	
	/**
	 * Builds file paths by plain string concatenation, so both directory arguments need a trailing
	 * separator: "data/" with "complex_class" gives "data/complexClassTime.csv", and "out/" gives
	 * "out/complexClassTimeStats.csv".
	 */
	public static void timeAnalysis(String inputDirectory, String outputDirectory, String badSmell) {
		String inputFile = inputDirectory;
		String outputFile = outputDirectory;
		
		if (badSmell.equalsIgnoreCase("blob")) {
			inputFile += "blob";
			outputFile += "blob";
		}
		else if (badSmell.equalsIgnoreCase("cdsbp")) {
			inputFile += "cdsbp";
			outputFile += "cdsbp";
		}
		else if (badSmell.equalsIgnoreCase("complex_class")) {
			inputFile += "complexClass";
			outputFile += "complexClass";
		}
		else if (badSmell.equalsIgnoreCase("long_method")) {
			inputFile += "longMethod";
			outputFile += "longMethod";
		}
		else if (badSmell.equalsIgnoreCase("fd")) {
			inputFile += "fd";
			outputFile += "fd";
		}
		else if (badSmell.equalsIgnoreCase("spaghetti_code")) {
			inputFile += "spaghettiCode";
			outputFile += "spaghettiCode";
		}
		// When no smell name matched, only the suffixes are appended, so "data/" becomes
		// "data/Time.csv".
		inputFile += "Time.csv";
		outputFile += "TimeStats.csv";
		
		String script = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis/R_scripts/time/time_analysis.R");
		R.execute(script, inputFile, outputFile);
	}
	
	/**
	 * The smell name supplies both the subfolder and the file prefix, and averageInterval picks
	 * the suffix: "long_method" with true yields
	 * "longMethod/longMethod_trend_analysis_fitting_average_interval.R".
	 */
	public static void trendAnalysisFitting(String inputDirectory, String outputDirectory, boolean averageInterval, String badSmell){
		String script = "";
		if(badSmell.equalsIgnoreCase("blob"))
			script += "blob/blob";
		else if(badSmell.equalsIgnoreCase("cdsbp"))
			script += "cdsbp/cdsbp";
		else if(badSmell.equalsIgnoreCase("complex_class"))
			script += "complexClass/complexClass";
		else if(badSmell.equalsIgnoreCase("long_method"))
			script += "longMethod/longMethod";
		else if(badSmell.equalsIgnoreCase("spaghetti_code"))
			script += "spaghettiCode/spaghettiCode";
		else if(badSmell.equalsIgnoreCase("fd"))
			script += "fd/fd";
		
		if(averageInterval)
			script += "_trend_analysis_fitting_average_interval.R";
		else
			script += "_trend_analysis_fitting.R";
		
		// The same relative name is looked up under both trend and trend_limited, so each script
		// is expected in both folders. The leading slash in the full path makes
		// getResourceAsStream resolve it from the classpath root.
		String scriptNoLimited = "/R_scripts/trend/" + script;
		String scriptLimited = "/R_scripts/trend_limited/" + script;
		
		String scriptCreated = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis" + scriptNoLimited);
		String scriptCreatedLimited = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis" + scriptLimited);
		
		// The unlimited script runs first, then the limited one, and both read and write the same
		// directories.
		R.execute(scriptCreated, inputDirectory, outputDirectory);
		R.execute(scriptCreatedLimited, inputDirectory, outputDirectory);
	}
	
	/**
	 * Mirrors trendAnalysisFitting but selects the regression scripts: "fd" with false yields
	 * "fd/fd_trend_analysis_regression.R".
	 */
	public static void trendAnalysisRegression(String inputDirectory, String outputDirectory, boolean averageInterval, String badSmell) {
		String script = "";
		if(badSmell.equalsIgnoreCase("blob"))
			script += "blob/blob";
		else if(badSmell.equalsIgnoreCase("cdsbp"))
			script += "cdsbp/cdsbp";
		else if(badSmell.equalsIgnoreCase("complex_class"))
			script += "complexClass/complexClass";
		else if(badSmell.equalsIgnoreCase("long_method"))
			script += "longMethod/longMethod";
		else if(badSmell.equalsIgnoreCase("spaghetti_code"))
			script += "spaghettiCode/spaghettiCode";
		else if(badSmell.equalsIgnoreCase("fd"))
			script += "fd/fd";
		if(averageInterval)
			script += "_trend_analysis_regression_average_interval.R";
		else
			script += "_trend_analysis_regression.R";
		
		String scriptNoLimited = "/R_scripts/trend/" + script;
		String scriptLimited = "/R_scripts/trend_limited/" + script;
		
		String scriptCreated = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis" + scriptNoLimited);
		String scriptCreatedLimited = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis" + scriptLimited);
		
		R.execute(scriptCreated, inputDirectory, outputDirectory);
		R.execute(scriptCreatedLimited, inputDirectory, outputDirectory);
	}

	/**
	 * Selects the per-smell regression summary script from the trend folder only and passes an
	 * empty string as the output argument.
	 */
	public static void summaryOverlap(String inputDirectory, String badSmell) {
		String script = "/R_scripts/trend/";
		
		if(badSmell.equalsIgnoreCase("blob"))
			script += "blob/blob_trend_analysis_regression_summary.R";
		else if(badSmell.equalsIgnoreCase("cdsbp"))
			script += "cdsbp/cdsbp_trend_analysis_regression_summary.R";
		else if(badSmell.equalsIgnoreCase("complex_class"))
			script += "complexClass/complexClass_trend_analysis_regression_summary.R";
		else if(badSmell.equalsIgnoreCase("long_method"))
			script += "longMethod/longMethod_trend_analysis_regression_summary.R";
		else if(badSmell.equalsIgnoreCase("spaghetti_code"))
			script += "spaghettiCode/spaghettiCode_trend_analysis_regression_summary.R";
		
		String scriptCreated = StatisticalAnalysis.createTempScript("/it/unisa/bsic/statisticalAnalysis" + script);
		
		R.execute(scriptCreated, inputDirectory, "");
	}

	/**
	 * Copies a classpath resource into a new temporary .R file so that R.execute can be given a
	 * file path, and returns that file's absolute path. On IOException it prints the stack trace
	 * and returns "".
	 */
	private static String createTempScript(String inputFile) {
		try{
			String line = "";
			BufferedReader txtReader;

			txtReader = new BufferedReader(new InputStreamReader(StatisticalAnalysis.class.getResourceAsStream(inputFile)));
			File temp = File.createTempFile("temp-R-script", ".R");
			// The file is removed only when the JVM exits, so it stays available while R.execute
			// uses it. Copies from repeated calls accumulate until then.
			temp.deleteOnExit();
			BufferedWriter bw = new BufferedWriter(new FileWriter(temp));
			
			// readLine strips line terminators and each line is rewritten with "\n", so the copy
			// has Unix line endings whatever the resource used.
			while ((line = txtReader.readLine()) != null){
				bw.write(line+"\n");
			}
			// Closing flushes the buffer; the path is returned only after the content is written.
			bw.close();
			txtReader.close();
			return temp.getAbsolutePath();
		}catch(IOException e){
			e.printStackTrace();
		}
		// Reached only after an IOException.
		return "";
	}
}
