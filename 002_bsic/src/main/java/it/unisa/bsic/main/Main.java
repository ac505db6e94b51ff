/*
 * Runs a command-line driver for a study of code smells across many Git projects, picking one
 * analysis by the first argument. The run-process command loops over every project subdirectory of
 * a root. For each one it builds the repository and smell data, derives time data from it, runs
 * the time and trend statistics, and ends with a smell overlap file. Each step reads files that
 * the step before it wrote under the project's output folder, so their order matters. Most other
 * commands hand their path arguments straight to one analysis class, and report also aggregates
 * results across all projects.
 */
package it.unisa.bsic.main;

import it.unisa.bsic.RQs.why.CommitTagging;
import it.unisa.bsic.algorithm.CalculateOverlap;
import it.unisa.bsic.algorithm.LifeTime;
import it.unisa.bsic.algorithm.TimeOverlap;
import it.unisa.bsic.analyzer.TimeAnalyzer;
import it.unisa.bsic.badSmellEvaluation.SupportEvaluation;
import it.unisa.bsic.longevity.Aggregator;
import it.unisa.bsic.longevity.Developers;
import it.unisa.bsic.longevity.Distance;
import it.unisa.bsic.longevity.Frequency;
import it.unisa.bsic.longevity.Longevity;
import it.unisa.bsic.statisticalAnalysis.Report;
import it.unisa.bsic.statisticalAnalysis.StatisticalAnalysis;
import it.unisa.bsic.tables.ComputeLOC;
import it.unisa.bsic.tables.ComputeNumberOfClasses;
import it.unisa.bsic.tables.ComputeNumberOfCommits;
import it.unisa.bsic.versioning.GitRepository;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.Arrays;

/**
 * 
 * Questa classe contiene il main del progetto
 * 
 */
public class Main {
		
	/**
	 * Command names compared case-insensitively with args[0]; all seventeen differ even ignoring
	 * case, so at most one branch of main runs per call.
	 */
	public final static String RUNPROCESS = "run-process";
	public final static String REPORT = "report";
	public final static String WHY = "why";
	public final static String WHYSEQUENCE = "why-sequence";
	public final static String WHYALL = "why-all";
	public final static String TABLES_DATA = "table-data";
	public final static String SUPPORT_EVALUATION = "support-evaluation";
	public final static String LIFETIME = "lifetime";
	public final static String OVERLAP = "overlap";
	public final static String LONGEVITY = "longevity";
	public final static String AGGREGATE_LONGEVITY = "aggregate-longevity";
	public final static String INIT_REPOSITORIES = "init-repositories";
	public final static String DISTANCE = "distance";
	public final static String DISTANCE_ALL = "distance-all";
	public final static String FREQUENCY = "frequency";
	public final static String DEVELOPER = "developer";
	public final static String BAD_SMELL = "bad-smell";
	
	/**
	 * The branches are separate if statements, not else-if, but since the names are distinct only
	 * the matching one acts; an unknown command falls through every branch and the program exits
	 * without output.
	 */
	public static void main(String[] args) {
			
		// With no arguments this throws ArrayIndexOutOfBoundsException; each branch then reads its
		// own positional arguments with the same effect when too few are given.
		String choice = args[0]; 
		
		if(choice.equalsIgnoreCase(RUNPROCESS)) {
			
			// Only run-process, init-repositories and bad-smell pass their paths through
			// checkPath, because they build child paths by plain concatenation; the other commands
			// pass raw arguments on.
			String rootDirectory = checkPath(args[1]);
			String outputDirectory = checkPath(args[2]);
			File file = new File(rootDirectory);
			// Keeps only subdirectories, each taken as one project; File.list returns null when
			// the root is not a readable directory, and the sort below would then throw.
			String[] directories = file.list(new FilenameFilter() {
				  public boolean accept(File current, String name) {
					    return new File(current, name).isDirectory();
					  }
					});
			
			// The fourth argument is handed unchanged to init and on to the metrics calculation.
			String type = args[3];
						
			// Sorting with the default-locale Collator makes the project order repeatable between
			// runs on the same locale.
			Arrays.sort(directories,Collator.getInstance());
			
			for(String dir : directories) {
				
				// Forces a collection before each project so objects left by the previous
				// project's analysis are reclaimed first.
				Main.gc();
				
				System.out.println("Project: " + dir);				
				// With root "/repos/" and dir "alpha", repositoryPath is "/repos/alpha/" and
				// projectDirectory is outputDirectory + "alpha/", so every output of one project
				// stays under its own folder.
				String repositoryPath = rootDirectory + dir + '/';
				String projectDirectory = outputDirectory + dir + '/';
				
				// Writes gitRepository.data and the bad_smell/ files, which every later step in
				// this loop reads.
				GitRepository repository = init(repositoryPath, projectDirectory, type);
					
				// Reads the bad_smell files just produced and writes per-smell time data under
				// time/, the input of timeStatistics below.
				analyzeTime(projectDirectory + "bad_smell", repository, projectDirectory);				
				
				File timeDirecotry = new File(projectDirectory + "stats/time/");
				File trendDirectory = new File(projectDirectory + "stats/trend/");
				// stats/time/ must exist before timeStatistics and timeOverlap write into it.
				timeDirecotry.mkdirs();
				trendDirectory.mkdirs();
				
				// Each statistics step catches its own exceptions, so a failure in one still lets
				// the trend steps and the overlap run for this project.
				timeStatistics(projectDirectory + "time/", projectDirectory + "stats/time/");
				trendFittingStatistics(projectDirectory + "bad_smell/", projectDirectory + "stats/trend/");
				trendRegressionStatistics(projectDirectory + "bad_smell/", projectDirectory + "stats/trend/");

				// Writes stats/time/time_overlap.csv from the bad_smell files.
				timeOverlap(projectDirectory);
							
				Main.gc();
				
			}		
			
		}
		
		// Paths are used as given here; report adds its own "/" before each file name, so a
		// trailing slash is not needed.
		if(choice.equalsIgnoreCase(REPORT)) {
			String rootDirectory = args[1];
			String reportDirectory = args[2];
			report(rootDirectory, reportDirectory);
		}
		
		// why, why-sequence and why-all take the same three paths and differ only in which
		// CommitTagging entry point they call.
		if(choice.equalsIgnoreCase(WHY)) {
			String rootDirectory = args[1];	
			String outputDirectory = args[2];
			String ecosystemDirectory = args[3]; 
			CommitTagging commitTagging = new CommitTagging();
			commitTagging.execute(rootDirectory, outputDirectory, ecosystemDirectory);
		}
		
		if(choice.equalsIgnoreCase(WHYSEQUENCE)) {
			String rootDirectory = args[1];	
			String outputDirectory = args[2];
			String ecosystemDirectory = args[3]; 
			CommitTagging commitTagging = new CommitTagging();
			commitTagging.executeForSequences(rootDirectory, outputDirectory, ecosystemDirectory);
		}
		
		if(choice.equalsIgnoreCase(WHYALL)) {
			String rootDirectory = args[1];	
			String outputDirectory = args[2];
			String ecosystemDirectory = args[3]; 
			CommitTagging commitTagging = new CommitTagging();
			commitTagging.executeForAll(rootDirectory, outputDirectory, ecosystemDirectory);
		}
		
		if(choice.equalsIgnoreCase(TABLES_DATA)) {
			
			String path = args[1];
			
			ComputeLOC.computeLOC(path);
					
			// The counters are static fields filled by the compute call just above, so they must
			// be read only after it; dividing by 1000 prints the figures in thousands of lines.
			System.out.println("Total KLOC: " + ComputeLOC.totalLOC / 1000);
			System.out.println("Min KLOC: " + ComputeLOC.min / 1000);
			System.out.println("Max KLOC: " + ComputeLOC.max / 1000);
						
			ComputeNumberOfClasses.computeNumberOfClasses(path);
			System.out.println("Min Number of Classes: " + ComputeNumberOfClasses.min);
			System.out.println("Max Number of Classes: " + ComputeNumberOfClasses.max);
			
			int numberOfCommits = ComputeNumberOfCommits.calculateNumberOfCommit(path);
			System.out.println("Number of Commits: " + numberOfCommits);
					
		}
		
		// Takes three paths: the analyzed results root, the repository root and the output folder.
		if(choice.equalsIgnoreCase(SUPPORT_EVALUATION)) {
			String analyzedRootDirectory = args[1];
			String repositoryRootDirectory = args[2];
			String outputDirectory = args[3];
			SupportEvaluation support = new SupportEvaluation();
			support.supportEvaluation(analyzedRootDirectory,repositoryRootDirectory, outputDirectory);
		}
		
		if(choice.equalsIgnoreCase(LIFETIME)) {
			String rootDirectory = args[1];
			String outputFile = args[2];
			System.out.println("Lifetime...");
			LifeTime.calculateLifeTime(rootDirectory, outputFile);		
		}
		
		if(choice.equalsIgnoreCase(OVERLAP)) {
			String rootDirectory = args[1];
			CalculateOverlap.calculateOverlap(rootDirectory);
		}
		
		if(choice.equalsIgnoreCase(LONGEVITY)) {
			String rootDirectory = args[1];
			Longevity.analyzeProjects(rootDirectory);
		}
		
		// Combines per-project longevity results from the root into the given output folder.
		if(choice.equalsIgnoreCase(AGGREGATE_LONGEVITY)) {
			String rootDirectory = args[1];
			String ouptutDirectory = args[2];
			Aggregator.aggregateResults(rootDirectory, ouptutDirectory);
		}
		
		if(choice.equalsIgnoreCase(INIT_REPOSITORIES)) {
		
			// Like run-process but only builds and saves the repository of each project, with no
			// metrics, statistics or garbage collection between projects.
			String rootDirectory = checkPath(args[1]);
			String outputDirectory = checkPath(args[2]);
			File file = new File(rootDirectory);
			String[] directories = file.list(new FilenameFilter() {
				  public boolean accept(File current, String name) {
					    return new File(current, name).isDirectory();
					  }
					});
			
			Arrays.sort(directories,Collator.getInstance());
			
			for(String dir : directories) {
				
				System.out.println("Project: " + dir);				
				String repositoryPath = rootDirectory + dir + '/';
				String projectDirectory = outputDirectory + dir + '/';
				
				initOnly(repositoryPath, projectDirectory);
				
				}
		} 
		
		// The distances must be computed before aggregation reads them; the "_censored" suffix
		// passed here selects the censored result files, while distance-all calls the overload
		// without it.
		if(choice.equalsIgnoreCase(DISTANCE)) {
			
			String rootDirectory = args[1];	
			String initializedRepositories = args[2];
			String outputDirectory = args[3]; 
			Distance.computeDistanceCensoredData(rootDirectory, initializedRepositories);
			Distance.aggregateResult(rootDirectory, outputDirectory, "_censored");
			
		}
		
			
		if(choice.equalsIgnoreCase(DISTANCE_ALL)) {
			
			String rootDirectory = args[1];	
			String initializedRepositories = args[2];
			String outputDirectory = args[3]; 
			Distance.computeDistanceCensoredDataAll(rootDirectory, initializedRepositories);
			Distance.aggregateResult(rootDirectory, outputDirectory);
			
		}
		
		if(choice.equalsIgnoreCase(FREQUENCY)) {
			String rootDirectory = args[1];
			Frequency.computeFrequency(rootDirectory);
		}
		
		
		// The developer analysis runs first and writes the per-project results that
		// aggregateResult then gathers into outputDirectory.
		if(choice.equalsIgnoreCase(DEVELOPER)) {
			
			String rootDirectory = args[1];	
			String initializedRepositories = args[2];
			String outputDirectory = args[3]; 
			
			Developers.performDeveloperAnalysis(rootDirectory, initializedRepositories);
			Developers.aggregateResult(rootDirectory, outputDirectory);
			
		}
		
		// Runs only the init step of run-process for each project; the returned repository is
		// discarded, leaving the saved repository and bad_smell files on disk.
		if(choice.equalsIgnoreCase(BAD_SMELL)) {
			
			String rootDirectory = checkPath(args[1]);
			String outputDirectory = checkPath(args[2]);
			File file = new File(rootDirectory);
			String[] directories = file.list(new FilenameFilter() {
				  public boolean accept(File current, String name) {
					    return new File(current, name).isDirectory();
					  }
					});
			
			String type = args[3];
						
			Arrays.sort(directories,Collator.getInstance());
			
			for(String dir : directories) {
				
				Main.gc();
				
				System.out.println("Project: " + dir);				
				String repositoryPath = rootDirectory + dir + '/';
				String projectDirectory = outputDirectory + dir + '/';
				
				init(repositoryPath, projectDirectory, type);

				}
			
		}
		
	}

	/**
	 * Builds cross-project reports: creates the report folder, runs the summary report and the
	 * overall fitting, then per-smell time and trend statistics that read CSV files from that
	 * folder and write a matching _stats or Stats file beside each.
	 */
	private static void report(String rootDirectory, String reportDirectory) {
		File reportDirecotry = new File(reportDirectory);
		// mkdirs also creates missing parents and leaves an existing folder as it is, so a report
		// can be rerun into the same place.
		reportDirecotry.mkdirs();
		Report.executeReport(rootDirectory, reportDirectory);
		// The timeAnalysisAll calls that follow use one input per smell, blobAll.csv through
		// functionalDecompositionAll.csv, each paired with an output of the same name plus Stats.
		StatisticalAnalysis.trendAnalysisFittingAll(rootDirectory, reportDirectory);
		
		/**
		 * Time Analysis all projects
		 * */
				
		StatisticalAnalysis.timeAnalysisAll(reportDirectory + "/blobAll.csv", reportDirectory + "/blobAllStats.csv");
		StatisticalAnalysis.timeAnalysisAll(reportDirectory + "/cdsbpAll.csv", reportDirectory + "/cdsbpAllStats.csv");
		StatisticalAnalysis.timeAnalysisAll(reportDirectory + "/complexClassAll.csv", reportDirectory + "/complexClassAllStats.csv");
		StatisticalAnalysis.timeAnalysisAll(reportDirectory + "/spaghettiCodeAll.csv", reportDirectory + "/spaghettiCodeAllStats.csv");
		StatisticalAnalysis.timeAnalysisAll(reportDirectory + "/functionalDecompositionAll.csv", reportDirectory + "/functionalDecompositionAllStats.csv");
		
		/**
		 * Trend Analysis all projects
		 * */
		
		/**
		 * Blob
		 * */
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/blob_false_regression_all.csv", reportDirectory + "/blob_false_regression_all_stats.csv", true);
		// For every smell, trend statistics are run on five inputs: false and true regression,
		// false and true limited, and the false average only; the flag is true for each smell
		// except cdsbp.
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/blob_true_regression_all.csv", reportDirectory + "/blob_true_regression_all_stats.csv", true);
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/blob_false_regression_limited_all.csv", reportDirectory + "/blob_false_regression_limited_all_stats.csv", true);
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/blob_true_regression_limited_all.csv", reportDirectory + "/blob_true_regression_limited_all_stats.csv", true);
		
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/blob_false_regression_average_all.csv", reportDirectory + "/blob_false_regression_average_all_stats.csv", true);
		
		
		/**
		 * CDSBP
		 * */
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/cdsbp_false_regression_all.csv", reportDirectory + "/cdsbp_false_regression_all_stats.csv", false);
		// The cdsbp calls pass false as the third argument where every other smell passes true.
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/cdsbp_true_regression_all.csv", reportDirectory + "/cdsbp_true_regression_all_stats.csv", false);
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/cdsbp_false_regression_limited_all.csv", reportDirectory + "/cdsbp_false_regression_limited_all_stats.csv", false);
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/cdsbp_true_regression_limited_all.csv", reportDirectory + "/cdsbp_true_regression_limited_all_stats.csv", false);
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/cdsbp_false_regression_average_all.csv", reportDirectory + "/cdsbp_false_regression_average_all_stats.csv", false);
		
		/**
		 * Complex Class
		 * */
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/complexClass_false_regression_all.csv", reportDirectory + "/complexClass_false_regression_all_stats.csv", true);
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/complexClass_true_regression_all.csv", reportDirectory + "/complexClass_true_regression_all_stats.csv", true);
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/complexClass_false_regression_limited_all.csv", reportDirectory + "/complexClass_false_regression_limited_all_stats.csv", true);
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/complexClass_true_regression_limited_all.csv", reportDirectory + "/complexClass_true_regression_limited_all_stats.csv", true);
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/complexClass_false_regression_average_all.csv", reportDirectory + "/complexClass_false_regression_average_all_stats.csv", true);
		
		/**
		 * Spaghetti Code
		 * */
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/spaghettiCode_false_regression_all.csv", reportDirectory + "/spaghettiCode_false_regression_all_stats.csv", true);
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/spaghettiCode_true_regression_all.csv", reportDirectory + "/spaghettiCode_true_regression_all_stats.csv", true);
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/spaghettiCode_false_regression_limited_all.csv", reportDirectory + "/spaghettiCode_false_regression_limited_all_stats.csv", true);
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/spaghettiCode_true_regression_limited_all.csv", reportDirectory + "/spaghettiCode_true_regression_limited_all_stats.csv", true);
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/spaghettiCode_false_regression_average_all.csv", reportDirectory + "/spaghettiCode_false_regression_average_all_stats.csv", true);
		
		/**
		 * Func Dec
		 * */
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/fd_false_regression_all.csv", reportDirectory + "/fd_false_regression_all_stats.csv", true);
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/fd_true_regression_all.csv", reportDirectory + "/fd_true_regression_all_stats.csv", true);
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/fd_false_regression_limited_all.csv", reportDirectory + "/fd_false_regression_limited_all_stats.csv", true);
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/fd_true_regression_limited_all.csv", reportDirectory + "/fd_true_regression_limited_all_stats.csv", true);
		
		StatisticalAnalysis.trendAnalysisAll(reportDirectory + "/fd_false_regression_average_all.csv", reportDirectory + "/fd_false_regression_average_all_stats.csv", true);
		
	}

	/**
	 * Prepares one project: creates work/ and bad_smell/ under outputDirectory, loads the Git
	 * repository, saves it to gitRepository.data, then computes metrics into bad_smell/;
	 * outputDirectory must end with "/" because names are appended directly.
	 */
	public static GitRepository init(String repositoryPath, String outputDirectory, String type) {
			
			File workDirectory = new File(outputDirectory + "work/");
			File badSmellDirectory = new File(outputDirectory + "bad_smell/");
			workDirectory.mkdirs();
			badSmellDirectory.mkdirs();
			
			it.unisa.bsic.algorithm.Process process = new it.unisa.bsic.algorithm.Process();
			
			// The repository must be loaded before it can be saved or analyzed, so this call comes
			// first.
			process.initGitRepository(repositoryPath);
			process.saveGitRepository(outputDirectory + "gitRepository.data");
			// The work directory and bad_smell folder created above are passed here; type is the
			// fourth command-line argument, passed on unchanged.
			process.calculateMetricsDiffOnlyAndRename(workDirectory, outputDirectory + "bad_smell/", 0, type);
			
			
			// Returns the repository held by the Process so the caller can feed it to the time
			// analysis without reading the saved file back.
			return process.getGitRepository(); 
		}
	
	/**
	 * Same preparation as init up to saving gitRepository.data, without computing metrics; it
	 * still creates an empty bad_smell/ folder.
	 */
	public static GitRepository initOnly(String repositoryPath, String outputDirectory) {
		
		File workDirectory = new File(outputDirectory + "work/");
		File badSmellDirectory = new File(outputDirectory + "bad_smell/");
		workDirectory.mkdirs();
		badSmellDirectory.mkdirs();
		
		it.unisa.bsic.algorithm.Process process = new it.unisa.bsic.algorithm.Process();
		
		process.initGitRepository(repositoryPath);
		process.saveGitRepository(outputDirectory + "gitRepository.data");
		
		return process.getGitRepository(); 
	}
	
	/**
	 * Creates time/ under the project folder, then has TimeAnalyzer read the smell files with the
	 * repository and write its output into that folder.
	 */
	private static void analyzeTime(String badSmellDirectory, GitRepository repository, String projectDirectory) {
		File timeDirecotry = new File(projectDirectory + "time/");
		timeDirecotry.mkdirs();
		
		TimeAnalyzer timeAnalyzer = new TimeAnalyzer(badSmellDirectory, repository);
		// The output path is given without a trailing slash ("…/time"), while main later reads the
		// same folder as "time/".
		timeAnalyzer.analyzeTime(projectDirectory + "time");
	}
	
	/**
	 * Computes time statistics for five smell keys: blob, cdsbp, complex_class, fd and
	 * spaghetti_code.
	 */
	private static void timeStatistics(String inputDirectory, String outputDirectory) {
		
		/**
		 * Time Analysis
		 * */
		
		System.out.println("Time Analysis...");
		
		// Any exception stops the remaining smells for this project and is printed; the project
		// loop continues.
		try {
		
		StatisticalAnalysis.timeAnalysis(inputDirectory, outputDirectory, "blob");
		StatisticalAnalysis.timeAnalysis(inputDirectory, outputDirectory, "cdsbp");
		StatisticalAnalysis.timeAnalysis(inputDirectory, outputDirectory, "complex_class");
		StatisticalAnalysis.timeAnalysis(inputDirectory, outputDirectory, "fd");
		StatisticalAnalysis.timeAnalysis(inputDirectory, outputDirectory, "spaghetti_code");
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs trend fitting for the same five smell keys, each once with true and once with false,
	 * reading bad_smell/ and writing to stats/trend/.
	 */
	private static void trendFittingStatistics(String inputDirectory, String outputDirectory) {
		
		/**
		 * Trend Analysis
		 * */
		
		System.out.println("Trend Fitting Analysis...");			
		
		// An exception here skips the remaining fitting calls for this project only; it is printed
		// and main goes on to the regression step.
		try {
		
		StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, true, "blob");
		StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, false, "blob");
		StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, true, "cdsbp");
		StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, false, "cdsbp");
		StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, true, "complex_class");
		StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, false, "complex_class");
		StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, true, "fd");
		StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, false, "fd");
		StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, true, "spaghetti_code");
		StatisticalAnalysis.trendAnalysisFitting(inputDirectory, outputDirectory, false, "spaghetti_code");
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Mirrors trendFittingStatistics with the regression variant: same five smells, same
	 * true/false pairs, same input and output folders.
	 */
	private static void trendRegressionStatistics(String inputDirectory, String outputDirectory) {
		
		/**
		 * Trend Analysis
		 * */
		
		System.out.println("Trend Regression Analysis...");			
		
		// A failure stops the remaining regression calls, prints the trace, and returns so main
		// can still compute the overlap.
		try {
		
		StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, true, "blob");
		StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, false, "blob");
		StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, true, "cdsbp");
		StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, false, "cdsbp");
		StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, true, "complex_class");
		StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, false, "complex_class");
		StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, true, "fd");
		StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, false, "fd");
		StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, true, "spaghetti_code");
		StatisticalAnalysis.trendAnalysisRegression(inputDirectory, outputDirectory, false, "spaghetti_code");
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Time overlap
	 * */
	
	private static void timeOverlap(String rootDirectory) {
		
		// All six smell types must be loaded before initArtefacts and the overlap calculation,
		// which work on the loaded set.
		TimeOverlap overlap = new TimeOverlap();
		overlap.initBadSmell(rootDirectory + "bad_smell/", "blob");
		overlap.initBadSmell(rootDirectory + "bad_smell/", "complex_class");
		overlap.initBadSmell(rootDirectory + "bad_smell/", "cdsbp");
		// long_method is loaded only for the overlap; the time and trend statistics above do not
		// cover it.
		overlap.initBadSmell(rootDirectory + "bad_smell/", "long_method");
		overlap.initBadSmell(rootDirectory + "bad_smell/", "spaghetti_code");
		overlap.initBadSmell(rootDirectory + "bad_smell/", "fd");
		overlap.initArtefacts();
		// The output goes into stats/time/, which main creates before this runs.
		overlap.calculateTimeOverlap(rootDirectory + "stats/time/time_overlap.csv");
		
	}
	
	/**
	 * Appends "/" when missing so callers can concatenate child names: "/data/repos" becomes
	 * "/data/repos/", and "/data/repos/" is unchanged.
	 */
	private static String checkPath(String path) {
		// The path must be non-empty: for "" charAt(-1) throws StringIndexOutOfBoundsException.
		if(path.charAt(path.length() - 1) != '/') {
			path += '/';
		}
		return path;
	}
	
	/**
	 * Chiama esplicitamente la garbage collection finché un oggetto non più referenziato non viene raccolto
	 * 
	 * */
	
	public static void gc() {
			// A fresh object whose only strong reference is dropped two lines below, so it is
			// weakly reachable and serves as a sign that a collection has run.
			Object obj = new Object();
	        // Raw WeakReference type; get() returns Object, which is enough for the null check
	        // below.
	        WeakReference ref = new WeakReference<Object>(obj);
	        obj = null;
	        // The loop ends only when the weak reference has been cleared, so this can spin and
	        // block while the JVM ignores the System.gc() requests.
	        while(ref.get() != null) {
	                // System.gc() is only a request to the JVM, so it is repeated until the weakly
	                // held object has actually been collected.
	                System.gc();
	        }
	}
	
}
