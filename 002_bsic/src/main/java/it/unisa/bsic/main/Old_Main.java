/*
 * Command-line driver that picks one pipeline step from the first argument and runs it on a git
 * repository or on every subfolder of a repositories folder. The steps share a folder layout per
 * project: init writes gitRepository.data, work/ and bad_smell/; analyze reads those and writes
 * time/ and trend/; the statistics step reads time/ and trend/ into stats/time/ and stats/trend/;
 * overlap steps read those and write summaries such as stats/time/time_overlap.csv. The batch
 * commands (calculate-all, calculate, run-process) chain these steps per project in sorted folder
 * order and force a garbage collection between projects. Every path is built by string
 * concatenation, so checkPath adds the trailing slash first.
 */
package it.unisa.bsic.main;

import it.unisa.bsic.algorithm.MemoryProcess;
import it.unisa.bsic.algorithm.OneStepProcess;
import it.unisa.bsic.algorithm.Overlap;
import it.unisa.bsic.algorithm.TimeOverlap;
import it.unisa.bsic.constant.BadSmell;
import it.unisa.bsic.statisticalAnalysis.StatisticalAnalysis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.Arrays;

public class Old_Main {

	/**
	 * Command names accepted as args[0]; main compares with equalsIgnoreCase, so "INIT" and "init"
	 * pick the same branch, and an unknown name matches no branch and the program does nothing.
	 */
	public static final String INIT = "init";
	public static final String INIT_FROM_FILE = "init-from-file";
	public static final String INIT_ALL = "init-all";
	public static final String ANALYZE = "analyze";
	public static final String ANALYZE_ALL = "analyze-all";
	public static final String STATISTICS = "statistics";
	public static final String FILTEROVERLAP = "filter-overlap";
	public static final String TIMEOVERLAP = "time-overlap";
	public static final String CALCULATEALL = "calculate-all";
	public static final String CALCULATE = "calculate";
	public static final String RUNPROCESS = "run-process";

	public static void main(String args[]) {
		// args[0] must be present; with no arguments this throws ArrayIndexOutOfBoundsException,
		// and each branch then reads its own further arguments by position.
		String whatToDo = args[0];
		if (whatToDo.equalsIgnoreCase(INIT)) {
			// checkPath ensures a trailing '/', so "repo" becomes "repo/" and later concatenations
			// like outputDirectory + "work/" give "out/work/" rather than "outwork/".
			String repositoryPath = checkPath(args[1]);
			String outputDirectory = checkPath(args[2]);
			init(repositoryPath, outputDirectory);
		} else if (whatToDo.equalsIgnoreCase(INIT_FROM_FILE)) {
			// init repository from file
			String projectsFile = args[1];
			// Each line of the projects file is expected as "name,repositoryPath"; the name
			// becomes a subfolder of the output root, e.g. "p1,/git/p1" initializes into
			// outputRoot + "p1/".
			String outputRootDirectory = checkPath(args[2]);

			String line = "";
			String lineInfo[];

			// The catch is outside the loop, so a bad line (for example one with no comma, which
			// throws on lineInfo[1]) or a failing init stops every line after it.
			try (BufferedReader br = new BufferedReader(new FileReader(projectsFile))) {
				while ((line = br.readLine()) != null) {
					lineInfo = line.split(",");
					String projectName = lineInfo[0];
					String projectRepository = checkPath(lineInfo[1]);
					File outputProjectDirectory = new File(outputRootDirectory + projectName + "/");
					outputProjectDirectory.mkdirs();
					init(projectRepository, outputRootDirectory + projectName + "/");
				}
			} catch (Exception e) {
				System.out.println("Error during initializing snapshots");
				e.printStackTrace();
			}
		} else if (whatToDo.equalsIgnoreCase(INIT_ALL)) {

			String repositoriesDirectory = checkPath(args[1]);
			String outputDirectory = checkPath(args[2]);

			initAll(repositoriesDirectory, outputDirectory);
		} else if (whatToDo.equalsIgnoreCase(ANALYZE)) {
			String badSmellType = args[1];
			String directory = checkPath(args[2]);
			analyze(badSmellType, directory);
		} else if (whatToDo.equalsIgnoreCase(ANALYZE_ALL)) {
			String rootDirectory = checkPath(args[1]);
			analyzeAll(rootDirectory);
		} else if (whatToDo.equalsIgnoreCase(STATISTICS)) {

			String rootDirectory = checkPath(args[1]);
			File timeDirecotry = new File(rootDirectory + "stats/time/");
			File trendDirectory = new File(rootDirectory + "stats/trend/");
			// stats/time/ and stats/trend/ are created before the statistics calls so they have
			// folders to write into.
			timeDirecotry.mkdirs();
			trendDirectory.mkdirs();

			// Time and trend statistics read the time/ and trend/ folders written by analyze, so
			// analyze must have run on this root first.
			timeStatistics(rootDirectory + "time/", rootDirectory + "stats/time/");
			trendFittingStatistics(rootDirectory + "trend/", rootDirectory + "stats/trend/");
			trendRegressionStatistics(rootDirectory + "trend/", rootDirectory + "stats/trend/");

		} else if (whatToDo.equalsIgnoreCase(FILTEROVERLAP)) {
			String rootDirectory = checkPath(args[1]);
			Overlap overlap = new Overlap();
			// Both calls use the same Overlap object and read stats/trend/, so artefacts are
			// loaded before filtering and the statistics command must already have filled that
			// folder.
			overlap.initBadSmellArtefacts(rootDirectory + "stats/trend/");
			overlap.filterBadSmellOverlap(rootDirectory + "stats/trend/");

			// summaryOverlap is called once for each of five smell names, after
			// filterBadSmellOverlap has run on the same folder.
			StatisticalAnalysis.summaryOverlap(rootDirectory + "stats/trend/", "blob");
			StatisticalAnalysis.summaryOverlap(rootDirectory + "stats/trend/", "complex_class");
			StatisticalAnalysis.summaryOverlap(rootDirectory + "stats/trend/", "cdsbp");
			StatisticalAnalysis.summaryOverlap(rootDirectory + "stats/trend/", "long_method");
			StatisticalAnalysis.summaryOverlap(rootDirectory + "stats/trend/", "spaghetti_code");
		} else if (whatToDo.equalsIgnoreCase(TIMEOVERLAP)) {
			String rootDirectory = checkPath(args[1]);
			// Reads trend/ from analyze and writes stats/time/time_overlap.csv, which needs
			// stats/time/ created earlier by the statistics command.
			timeOverlap(rootDirectory, rootDirectory + "trend/");
		} else if (whatToDo.equalsIgnoreCase(CALCULATEALL)) {
			String rootDirectory = checkPath(args[1]);
			String outputDirectory = checkPath(args[2]);

			File file = new File(rootDirectory);
			// Only subdirectory names are kept; if rootDirectory is missing or not a directory,
			// File.list returns null and the sort below throws NullPointerException.
			String[] directories = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File current, String name) {
					return new File(current, name).isDirectory();
				}
			});

			// Collator order makes projects run in the same locale-aware alphabetical sequence on
			// every run.
			Arrays.sort(directories, Collator.getInstance());
			for (String dir : directories) {

				// Collecting before and after each project keeps objects from the previous project
				// from piling up across the loop.
				gc();
				System.out.println("Project: " + dir);

				String repositoryPath = rootDirectory + dir + '/';
				String projectDirectory = outputDirectory + dir + '/';

				// Unlike the statistics command, the trend statistics here read bad_smell/ written
				// by init rather than trend/ from analyze, no time statistics run, and the stats
				// folders are made by hand because init does not create them.
				init(repositoryPath, projectDirectory);
				new File(projectDirectory + "stats/time/").mkdirs();
				new File(projectDirectory + "stats/trend/").mkdirs();
				trendFittingStatistics(projectDirectory + "bad_smell/", projectDirectory + "stats/trend/");
				trendRegressionStatistics(projectDirectory + "bad_smell/", projectDirectory + "stats/trend/");
				timeOverlap(projectDirectory, projectDirectory + "bad_smell/");

				gc();

			}
		} else if (whatToDo.equalsIgnoreCase(CALCULATE)) {
			String rootDirectory = checkPath(args[1]);
			String outputDirectory = checkPath(args[2]);

			File file = new File(rootDirectory);
			String[] directories = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File current, String name) {
					return new File(current, name).isDirectory();
				}
			});

			Arrays.sort(directories, Collator.getInstance());
			for (String dir : directories) {

				gc();
				System.out.println("Project: " + dir);

				String repositoryPath = rootDirectory + dir + '/';
				String projectDirectory = outputDirectory + dir + '/';

				// initAndMetrics writes time/ and trend/ itself, so the statistics below read
				// those folders and no separate analyze step is needed.
				initAndMetrics(repositoryPath, projectDirectory);

				File timeDirecotry = new File(projectDirectory + "stats/time/");
				File trendDirectory = new File(projectDirectory + "stats/trend/");
				timeDirecotry.mkdirs();
				trendDirectory.mkdirs();

				timeStatistics(projectDirectory + "time/", projectDirectory + "stats/time/");
				trendFittingStatistics(projectDirectory + "trend/", projectDirectory + "stats/trend/");
				trendRegressionStatistics(projectDirectory + "trend/", projectDirectory + "stats/trend/");
				// The overlap reads trend/ from initAndMetrics and writes into stats/time/,
				// created just above.
				timeOverlap(projectDirectory, projectDirectory + "trend/");

				gc();

			}
		} else if (whatToDo.equalsIgnoreCase(RUNPROCESS)) {
			// run-process runs the same steps as calculate-all, in the same order, for each sorted
			// project folder.
			String rootDirectory = checkPath(args[1]);
			String outputDirectory = checkPath(args[2]);

			File file = new File(rootDirectory);
			String[] directories = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File current, String name) {
					return new File(current, name).isDirectory();
				}
			});

			Arrays.sort(directories, Collator.getInstance());
			for (String dir : directories) {

				gc();
				System.out.println("Project: " + dir);

				String repositoryPath = rootDirectory + dir + '/';
				String projectDirectory = outputDirectory + dir + '/';

				init(repositoryPath, projectDirectory);
				new File(projectDirectory + "stats/time/").mkdirs();
				new File(projectDirectory + "stats/trend/").mkdirs();
				trendFittingStatistics(projectDirectory + "bad_smell/", projectDirectory + "stats/trend/");
				trendRegressionStatistics(projectDirectory + "bad_smell/", projectDirectory + "stats/trend/");
				timeOverlap(projectDirectory, projectDirectory + "bad_smell/");

				gc();

			}
		}
	}

	/**
	 * Reads the trend files in trendDirectory (trend/ of analyze or calculate, or bad_smell/ of
	 * init); fd is loaded too, as TimeOverlap reads its map for every artefact. Artefacts are
	 * built only after all smells are loaded, and the result is written to
	 * stats/time/time_overlap.csv, so that folder must already exist.
	 */
	private static void timeOverlap(String rootDirectory, String trendDirectory) {
		TimeOverlap overlap = new TimeOverlap();
		overlap.initBadSmell(trendDirectory, "blob");
		overlap.initBadSmell(trendDirectory, "complex_class");
		overlap.initBadSmell(trendDirectory, "cdsbp");
		overlap.initBadSmell(trendDirectory, "long_method");
		overlap.initBadSmell(trendDirectory, "spaghetti_code");
		overlap.initBadSmell(trendDirectory, "fd");
		overlap.initArtefacts();
		overlap.calculateTimeOverlap(rootDirectory + "stats/time/time_overlap.csv");
	}

	/**
	 * Treats each subfolder of rootDirectory as an init output and runs analyze once per smell
	 * returned by BadSmell.getAllBadSmell(); the folders are not sorted here, so their order is
	 * whatever File.list returns.
	 */
	private static void analyzeAll(String rootDirectory) {
		// Analyze all snapshots

		File file = new File(rootDirectory);
		String[] directories = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});

		for (String dir : directories) {
			System.out.println("Project: " + dir);
			String projectDirectory = rootDirectory + dir + '/';
			for (String badSmell : BadSmell.getAllBadSmell())
				analyze(badSmell, projectDirectory);
		}
	}
	
	/**
	 * Runs init once per subfolder of repositoriesDirectory, in Collator order, writing each
	 * project to outputDirectory + folder name + "/"; it needs the same non-null folder listing as
	 * the other batch loops.
	 */
	private static void initAll(String repositoriesDirectory, String outputDirectory) {
		// init all repository contained in a folder
		File file = new File(repositoriesDirectory);
		String[] directories = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File current, String name) {
				return new File(current, name).isDirectory();
			}
		});

		Arrays.sort(directories, Collator.getInstance());
		for (String dir : directories) {
			System.out.println("Project: " + dir);
			String repositoryPath = repositoriesDirectory + dir + '/';
			String projectDirectory = outputDirectory + dir + '/';
			init(repositoryPath, projectDirectory);
		}
	}
	
	/**
	 * Runs the time analysis for five smells in a fixed order, each reading inputDirectory and
	 * writing into outputDirectory, which the callers create beforehand.
	 */
	private static void timeStatistics(String inputDirectory, String outputDirectory) {
		System.out.println("Time Analysis...");
		
		try {
			// An exception for one smell skips every smell after it in this list and is printed.
			StatisticalAnalysis.timeAnalysis(inputDirectory, outputDirectory, "blob");
			StatisticalAnalysis.timeAnalysis(inputDirectory, outputDirectory, "cdsbp");
			StatisticalAnalysis.timeAnalysis(inputDirectory, outputDirectory, "complex_class");
			StatisticalAnalysis.timeAnalysis(inputDirectory, outputDirectory, "long_method");
			StatisticalAnalysis.timeAnalysis(inputDirectory, outputDirectory, "spaghetti_code");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each smell is analyzed twice, first with true and then with false; as all calls share one
	 * try, an exception skips every later call in the list and is only printed.
	 */
	private static void trendFittingStatistics(String inputDirectory, String outputDirectory) {
		System.out.println("Trend Fitting Analysis...");
		
		try {

			StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, true, "blob");
			StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, false, "blob");
			StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, true, "cdsbp");
			StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, false, "cdsbp");
			StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, true, "complex_class");
			StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, false, "complex_class");
			StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, true, "long_method");
			StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, false, "long_method");
			StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, true, "spaghetti_code");
			StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, false, "spaghetti_code");
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same call pattern as trendFittingStatistics, two calls per smell with true then false, with
	 * one exception ending the remaining calls.
	 */
	private static void trendRegressionStatistics(String inputDirectory, String outputDirectory) {
		System.out.println("Trend Regression Analysis...");
		
		try {

			StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, true, "blob");
			StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, false, "blob");
			StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, true, "cdsbp");
			StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, false, "cdsbp");
			StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, true, "complex_class");
			StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, false, "complex_class");
			StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, true, "long_method");
			StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, false, "long_method");
			StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, true, "spaghetti_code");
			StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, false, "spaghetti_code");
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All steps share state inside one MemoryProcess and run in this fixed sequence: the
	 * repository saved by init is reloaded from gitRepository.data, snapshots for one smell come
	 * from bad_smell, and trend and time results are computed before anything is exported.
	 */
	private static void analyze(String badSmellType, String directory) {

		MemoryProcess process = new MemoryProcess();
		process.initGitRepositoryFromFile(directory + "gitRepository.data");
		process.initializeSnapshots(directory + "bad_smell", badSmellType);
		process.initArtefacts(badSmellType);
		process.analyzeTrend(badSmellType);
		process.findRealFirstCommit();
		process.analyzeTime(badSmellType);

		// time/ and trend/ are created just before export, and absolute paths of those folders are
		// passed to the export calls.
		File timeDirecotry = new File(directory + "time/");
		File trendDirectory = new File(directory + "trend/");
		timeDirecotry.mkdirs();
		trendDirectory.mkdirs();

		process.exportTimeStorage(timeDirecotry.getAbsolutePath(), badSmellType);
		process.exportTrendsStorage(trendDirectory.getAbsolutePath(), badSmellType);

	}

	/**
	 * Creates work/ and bad_smell/, loads the repository at repositoryPath, saves it to
	 * gitRepository.data for analyze to reload, and then computes metrics into bad_smell/ using
	 * work/.
	 */
	private static void init(String repositoryPath, String outputDirectory) {

		File workDirectory = new File(outputDirectory + "work/");
		File badSmellDirectory = new File(outputDirectory + "bad_smell/");
		workDirectory.mkdirs();
		badSmellDirectory.mkdirs();

		it.unisa.bsic.algorithm.Process process = new it.unisa.bsic.algorithm.Process();
		process.initGitRepository(repositoryPath);
		process.saveGitRepository(outputDirectory + "gitRepository.data");
		process.calculateMetricsDiffOnlyAndRename(workDirectory, outputDirectory + "bad_smell/", 0, "");

	}

	/**
	 * Builds the same repository as init but never saves gitRepository.data; a OneStepProcess on
	 * that repository computes metrics in work/ and writes time results to time/ and trends to
	 * trend/.
	 */
	private static void initAndMetrics(String repositoryPath, String outputDirectory) {
		File workDirectory = new File(outputDirectory + "work/");
		File badSmellDirectory = new File(outputDirectory + "bad_smell/");
		File timeDirecotry = new File(outputDirectory + "time/");
		File trendDirectory = new File(outputDirectory + "trend/");

		workDirectory.mkdirs();
		badSmellDirectory.mkdirs();
		timeDirecotry.mkdirs();
		trendDirectory.mkdirs();

		it.unisa.bsic.algorithm.Process process = new it.unisa.bsic.algorithm.Process();
		process.initGitRepository(repositoryPath);
		OneStepProcess oneStepProcess = new OneStepProcess(process.getGitRepository());
		oneStepProcess.calculateMetrics(workDirectory);

		oneStepProcess.timeAnalysis(outputDirectory + "time/");
		oneStepProcess.exportTrends(outputDirectory + "trend/");

	}

	/**
	 * Appends '/' only when missing: "repos/a" becomes "repos/a/" and "repos/a/" is unchanged; an
	 * empty string throws StringIndexOutOfBoundsException at charAt(-1), and a path ending in '\'
	 * still gets '/' appended.
	 */
	private static String checkPath(String path) {
		if (path.charAt(path.length() - 1) != '/')
			path += '/';
		return path;
	}

	// Forces a garbage collection by waiting until a weakly referenced object is cleared
	public static void gc() {
		Object obj = new Object();
		WeakReference ref = new WeakReference<Object>(obj);
		// Dropping the only strong reference lets the collector clear the weak reference; the loop
		// keeps calling System.gc until ref.get() returns null, which shows a collection has
		// actually run.
		obj = null;
		while (ref.get() != null) {
			System.gc();
		}
	}

}
