package it.unisa.bsic.statisticalAnalysis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs an R script with Rscript, giving it two arguments.
 */
public class R {

	/**
	 * Runs "Rscript scriptPath input output", waits for it and prints R's output and errors. A
	 * script that fails is reported and the caller goes on.
	 * 
	 * @param scriptPath path of the R script.
	 * @param input first argument of the script.
	 * @param output second argument of the script.
	 */
	public static void execute(String scriptPath, String input, String output) {
		try {
			ProcessBuilder builder = new ProcessBuilder("Rscript", scriptPath, input, output);
			builder.redirectErrorStream(true);
			Process process = builder.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
				System.out.println(line);
			reader.close();
			int exitCode = process.waitFor();
			if (exitCode != 0)
				System.out.println("R script " + scriptPath + " failed (exit code " + exitCode + ") on " + input + " " + output);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}
	}
}
