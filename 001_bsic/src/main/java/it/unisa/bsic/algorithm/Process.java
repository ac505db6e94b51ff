package it.unisa.bsic.algorithm;

import com.github.javaparser.ast.CompilationUnit;
import it.unisa.bsic.analyzer.BlobAnalyzer;
import it.unisa.bsic.analyzer.CDSBPAnalyzer;
import it.unisa.bsic.analyzer.CSV;
import it.unisa.bsic.analyzer.ComplexClassAnalyzer;
import it.unisa.bsic.analyzer.FeatureEnvyAnalyzer;
import it.unisa.bsic.analyzer.LongMethodAnalyzer;
import it.unisa.bsic.analyzer.MisplacedClassAnalyzer;
import it.unisa.bsic.analyzer.SpaghettiCodeAnalyzer;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.badsmell.Blob;
import it.unisa.bsic.bean.badsmell.CDSBP;
import it.unisa.bsic.bean.badsmell.ComplexClass;
import it.unisa.bsic.bean.badsmell.FeatureEnvy;
import it.unisa.bsic.bean.badsmell.LongMethod;
import it.unisa.bsic.bean.badsmell.MisplacedClass;
import it.unisa.bsic.bean.badsmell.SpaghettiCode;
import it.unisa.bsic.source.Git;
import it.unisa.bsic.versioning.GitRepository;
import it.unisa.scam14.beans.ClassArtifact;
import it.unisa.scam14.beans.MethodArtifact;
import it.unisa.scam14.computation.TestSmellDetector;
import it.unisa.scam14.computation.TestSmellDetector.TestClass;
import it.unisa.scam14.main.Main;
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * The steps of the analysis of one repository, each working on folders of files.
 */
public class Process {

	/**
	 * The class smells' snapshot prefixes and the number of leading fields that tell one trend
	 * line from the previous, as MemoryProcess counts them; long methods come apart.
	 */
	private static final String[] CLASS_SMELLS = { "blob", "cdsbp", "complexClass", "spaghettiCode", "fd" };
	/**
	 * Parallel to CLASS_SMELLS by index; cdsbp needs one field more because its rows also hold
	 * NOPA. Change both arrays together.
	 */
	private static final int[] CLASS_FIELDS = { 10, 11, 10, 10, 10 };
	private static final String METHOD_SMELL = "longMethod";
	private static final int METHOD_FIELDS = 5;

	/** The smell types as callers name them, their file prefixes and the snapshot columns before the times. */
	private static final String[] SMELL_TYPES = { "blob", "cdsbp", "complex_class", "spaghetti_code", "fd", "long_method",
			"feature_envy", "misplaced_class" };
	/**
	 * SMELL_TYPES, SMELL_PREFIXES and SMELL_HEADERS are parallel by index, and each header must
	 * list the columns that classRow or methodRow writes for that prefix.
	 */
	private static final String[] SMELL_PREFIXES = { "blob", "cdsbp", "complexClass", "spaghettiCode", "fd", "longMethod",
			"featureEnvy", "misplacedClass" };
	private static final String[] SMELL_HEADERS = { "name;flag;LOC;LCOM;WMC;RFC;CBO;NOM;NOA;DIT;NOC",
			"name;flag;LOC;LCOM;WMC;RFC;CBO;NOM;NOA;NOPA;DIT;NOC", "name;flag;LOC;LCOM;WMC;RFC;CBO;NOM;NOA;DIT;NOC",
			"name;flag;LOC;LCOM;WMC;RFC;CBO;NOM;NOA;DIT;NOC", "name;flag;LOC;LCOM;WMC;RFC;CBO;NOM;NOA;DIT;NOC",
			"name;flag;LOC;NOP;CC;CBO", "method;class;flag;enviedClass;ownClassUses;enviedClassUses",
			"class;package;flag;enviedPackage;ownPackageUses;enviedPackageUses" };

	/**
	 * Null until one of the init methods runs; every other method uses it without a check.
	 */
	GitRepository gitRepository;

	public Process() {
	}

	public void initGitRepository(String repositoryPath) {
		gitRepository = new GitRepository();
		gitRepository.setDirectory(new File(repositoryPath));
		gitRepository.initialize();
	}

	/**
	 * On any failure the stack trace is printed and gitRepository keeps its previous value.
	 */
	public void initGitRepositoryFromFile(String filePath) {
		// A file holding another type throws ClassCastException, which is caught below like any
		// read failure.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(filePath))) {
			gitRepository = (GitRepository) in.readObject();
			System.out.println("Num commit: " + gitRepository.getCommits().size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveGitRepository(String filePath) {
		gitRepository.save(filePath);
	}

	public GitRepository getGitRepository() {
		return gitRepository;
	}

	/**
	 * Adds the times and hash of each commit to its snapshots of every smell.
	 */
	public void addInfo(String badSmellDirectory) {
		for (String smell : CLASS_SMELLS) {
			// Feature envy and misplaced class snapshots are not touched here.
			CSV.addInfo(badSmellDirectory + "/" + smell + "_", gitRepository.getCommits());
		}
		CSV.addInfo(badSmellDirectory + "/" + METHOD_SMELL + "_", gitRepository.getCommits());
	}

	public void filterBadSmells(String badSmellDirectory) {
		FilteringBadSmells.filteringBadSmells(badSmellDirectory, gitRepository.getCommits());
	}

	/**
	 * Stores on the repository the class names found in the snapshots of all class smells.
	 */
	public void initClasses(String badSmellDirectory) {
		List<String> classes = new ArrayList<String>();
		for (String smell : CLASS_SMELLS) {
			// The list keeps names in first-seen order across smells, and analyzeTrend numbers its
			// files in that order; a set would lose the order.
			for (String name : CSV.initArtefacts(badSmellDirectory + "/" + smell + "_", gitRepository.getCommits().size(), 0)) {
				if (!classes.contains(name)) {
					classes.add(name);
				}
			}
		}
		gitRepository.setClasses(classes);
	}

	public void initMethods(String badSmellDirectory) {
		gitRepository.setMethods(CSV.initArtefacts(badSmellDirectory + "/" + METHOD_SMELL + "_", gitRepository.getCommits().size(), 0));
	}

	/**
	 * Writes outputDirectory/<prefix>_trend_<n>.csv for each class and method stored on the
	 * repository by initClasses and initMethods, numbered in their order.
	 */
	public void analyzeTrend(String inputDirectory, String outputDirectory) {
		new File(outputDirectory).mkdirs();
		int numberOfCommit = gitRepository.getCommits().size();
		for (int i = 0; i < CLASS_SMELLS.length; i++) {
			CSV.analyzeTrend(gitRepository.getClasses(), numberOfCommit, inputDirectory + "/" + CLASS_SMELLS[i] + "_",
					outputDirectory + "/" + CLASS_SMELLS[i] + "_trend_", 0, CLASS_FIELDS[i]);
		}
		CSV.analyzeTrend(gitRepository.getMethods(), numberOfCommit, inputDirectory + "/" + METHOD_SMELL + "_",
				outputDirectory + "/" + METHOD_SMELL + "_trend_", 0, METHOD_FIELDS);
	}

	/**
	 * Writes outputDirectory/<prefix>.csv for each smell: one row per smelly artefact, at the first
	 * commit that flags it, with the commit that introduced it.
	 */
	public void analyzeBadSmells(String inputDirectory, String outputDirectory) {
		analyzeBadSmells(inputDirectory, outputDirectory, null);
	}

	/**
	 * Also writes outputDirectory/<prefix>_smelly_trend_<n>.csv, every snapshot line of each
	 * smelly artefact; the rows of analyzeBadSmells go to inputDirectory/<prefix>.csv.
	 */
	public void analyzeBadSmellTrends(String inputDirectory, String outputDirectory) {
		// inputDirectory is passed as the output folder too, so the per-smell rows are written
		// beside the snapshots.
		analyzeBadSmells(inputDirectory, inputDirectory, outputDirectory);
	}

	private void analyzeBadSmells(String in, String out, String trendDirectory) {
		new File(out).mkdirs();
		int n = gitRepository.getCommits().size();
		List<Blob> blobs = BlobAnalyzer.analyze(in + "/blob_", n, out + "/blob.csv");
		List<CDSBP> cdsbps = CDSBPAnalyzer.analyze(in + "/cdsbp_", n, out + "/cdsbp.csv");
		List<ComplexClass> complexClasses = ComplexClassAnalyzer.analyze(in + "/complexClass_", n, out + "/complexClass.csv");
		List<SpaghettiCode> spaghettiCodes = SpaghettiCodeAnalyzer.analyze(in + "/spaghettiCode_", n, out + "/spaghettiCode.csv");
		List<LongMethod> longMethods = LongMethodAnalyzer.analyze(in + "/longMethod_", n, out + "/longMethod.csv");
		List<FeatureEnvy> featureEnvies = FeatureEnvyAnalyzer.analyze(in + "/featureEnvy_", n, out + "/featureEnvy.csv");
		List<MisplacedClass> misplacedClasses = MisplacedClassAnalyzer.analyze(in + "/misplacedClass_", n, out + "/misplacedClass.csv");
		// With no trend folder, only the per-smell rows are written.
		if (trendDirectory == null) {
			return;
		}
		new File(trendDirectory).mkdirs();
		BlobAnalyzer.analyzeTrend(blobs, n, in + "/blob_", trendDirectory + "/blob_smelly_trend_");
		CDSBPAnalyzer.analyzeTrend(cdsbps, n, in + "/cdsbp_", trendDirectory + "/cdsbp_smelly_trend_");
		ComplexClassAnalyzer.analyzeTrend(complexClasses, n, in + "/complexClass_", trendDirectory + "/complexClass_smelly_trend_");
		SpaghettiCodeAnalyzer.analyzeTrend(spaghettiCodes, n, in + "/spaghettiCode_", trendDirectory + "/spaghettiCode_smelly_trend_");
		LongMethodAnalyzer.analyzeTrend(longMethods, n, in + "/longMethod_", trendDirectory + "/longMethod_smelly_trend_");
		FeatureEnvyAnalyzer.analyzeTrend(featureEnvies, n, in + "/featureEnvy_", trendDirectory + "/featureEnvy_smelly_trend_");
		MisplacedClassAnalyzer.analyzeTrend(misplacedClasses, n, in + "/misplacedClass_", trendDirectory + "/misplacedClass_smelly_trend_");
	}

	/**
	 * From commit firstCommit (0 = the whole history; for a later one the working copy starts as
	 * the tree of the commit before it) to the last, oldest first: applies the commit's Java
	 * changes to the working copy, runs the detector on it and writes the snapshot files
	 * <prefix>_<i>.csv into outputDirectory. At the end writes one trend file
	 * <artefact>_<prefix>_trend_<true|false>.csv per class or method and smell, with a line for
	 * each commit after which the artefact's columns before the times changed. type is the smell
	 * to compute (blob, cdsbp, complex_class, spaghetti_code, fd, long_method, feature_envy,
	 * misplaced_class), empty for all. The working copy is emptied first.
	 */
	public void calculateMetricsDiffOnlyAndRename(File workDirectory, String outputDirectory, int firstCommit, String type) {
		List<Commit> commits = gitRepository.getCommits();
		// Deletes the whole workDirectory tree, and no error is raised when it is missing; never
		// point it at a folder that holds anything else.
		FileUtils.deleteQuietly(workDirectory);
		workDirectory.mkdirs();
		new File(outputDirectory).mkdirs();
		// Seeding with the tree of the previous commit lets the loop apply only the diff of
		// firstCommit. firstCommit may equal the list size; then the loop does nothing.
		if (firstCommit > 0) {
			gitRepository.getSnapshot(commits.get(firstCommit - 1), workDirectory);
		}
		// One detector serves every snapshot.
		Main detector = new Main();
		Map<String, Map<String, List<String>>> trends = new LinkedHashMap<String, Map<String, List<String>>>();
		for (int i = firstCommit; i < commits.size(); i++) {
			Commit commit = commits.get(i);
			System.out.println("snapshot: " + i + "/" + commits.size());
			applyJavaChanges(workDirectory, commit);
			ArrayList<ClassArtifact> classArtifacts = new ArrayList<ClassArtifact>();
			ArrayList<MethodArtifact> methodArtifacts = new ArrayList<MethodArtifact>();
			// Rows below read only element 0 of each artefact's value lists.
			detector.computeRules(workDirectory.getAbsolutePath(), i, commit.getAuthorTime(), commit.getCommitterTime(),
					commit.getCommitHash(), classArtifacts, methodArtifacts, new ArrayList<String>(), new ArrayList<String>(), type);
			for (int s = 0; s < SMELL_TYPES.length; s++) {
				// type must not be null. It is matched ignoring case, and an empty type selects
				// every smell.
				if (!type.isEmpty() && !type.equalsIgnoreCase(SMELL_TYPES[s])) {
					continue;
				}
				String prefix = SMELL_PREFIXES[s];
				StringBuilder snapshot = new StringBuilder(SMELL_HEADERS[s] + ";author-time;committer-time;commit-hash\n");
				List<String> rows = new ArrayList<String>();
				// Long method and feature envy rows come from method artefacts; every other smell
				// reads class artefacts.
				if (prefix.equals("longMethod") || prefix.equals("featureEnvy")) {
					for (MethodArtifact artifact : methodArtifacts) {
						rows.add(methodRow(prefix, artifact) + ";" + artifact.getAuthorTime().get(0) + ";"
								+ artifact.getCommitterTime().get(0) + ";" + artifact.getCommitHash().get(0));
					}
				} else {
					for (ClassArtifact artifact : classArtifacts) {
						rows.add(classRow(prefix, artifact) + ";" + artifact.getAuthorTime().get(0) + ";"
								+ artifact.getCommitterTime().get(0) + ";" + artifact.getCommitHash().get(0));
					}
				}
				for (String row : rows) {
					snapshot.append(row).append("\n");
					// Feature envy and misplaced class rows go to snapshots only, never to trend
					// files.
					if (!prefix.equals("featureEnvy") && !prefix.equals("misplacedClass")) {
						// The trend key is the row text up to the first ";", the artefact name;
						// LinkedHashMap keeps first-seen order for the files written at the end.
						List<String> trend = trends.computeIfAbsent(prefix, p -> new LinkedHashMap<String, List<String>>())
								.computeIfAbsent(row.substring(0, row.indexOf(';')), a -> new ArrayList<String>());
						// A line is kept only when the columns before the times differ from the
						// last kept line. For example, metrics unchanged from commit 3 to 7 keep
						// only commit 3's line. A commit where the artefact is absent adds
						// nothing.
						if (trend.isEmpty() || !withoutTimes(trend.get(trend.size() - 1)).equals(withoutTimes(row))) {
							trend.add(row);
						}
					}
				}
				// Written even with no rows, as a header-only file.
				FileUtility.writeFile(snapshot.toString(), new File(outputDirectory, prefix + "_" + i + ".csv").getPath());
			}
		}
		for (Map.Entry<String, Map<String, List<String>>> smell : trends.entrySet()) {
			for (Map.Entry<String, List<String>> trend : smell.getValue().entrySet()) {
				boolean smelly = false;
				for (String row : trend.getValue()) {
					// Column 1 is the flag in every tracked row, so a single flagged line names
					// the file _true.
					smelly |= row.split(";")[1].equals("true");
				}
				// Trend files are written only after the last commit, so a failure mid-history
				// leaves the snapshots but no trend files.
				FileUtility.writeFile(String.join("\n", trend.getValue()) + "\n", new File(outputDirectory,
						trend.getKey() + "_" + smell.getKey() + "_trend_" + smelly + ".csv").getPath());
			}
		}
	}

	private static String classRow(String prefix, ClassArtifact a) {
		if (prefix.equals("misplacedClass")) {
			return a.getName() + ";" + a.getPackageName() + ";" + a.getIsMisplacedClass().get(0) + ";"
					+ a.getEnviedPackage().get(0) + ";" + a.getOwnPackageUses().get(0) + ";" + a.getEnviedPackageUses().get(0);
		}
		// Any prefix not listed here reads getIsFunctionalDecomposition, which is how fd gets its
		// flag.
		List<Boolean> flags = prefix.equals("blob") ? a.getIsGodClass() : prefix.equals("cdsbp") ? a.getIsCdsbp()
				: prefix.equals("complexClass") ? a.getIsComplexClass()
				: prefix.equals("spaghettiCode") ? a.getIsSpaghettiCode() : a.getIsFunctionalDecomposition();
		return a.getName() + ";" + flags.get(0) + ";" + a.getLoc().get(0) + ";" + a.getLcom().get(0) + ";"
				+ a.getWmc().get(0) + ";" + a.getRfc().get(0) + ";" + a.getCbo().get(0) + ";" + a.getNom().get(0) + ";"
				+ a.getNoa().get(0) + ";" + (prefix.equals("cdsbp") ? a.getNopa().get(0) + ";" : "")
				+ a.getDit().get(0) + ";" + a.getNoc().get(0);
	}

	private static String methodRow(String prefix, MethodArtifact a) {
		if (prefix.equals("featureEnvy")) {
			return a.getName() + ";" + a.getClassName() + ";" + a.getIsFeatureEnvy().get(0) + ";" + a.getEnviedClass().get(0)
					+ ";" + a.getOwnClassUses().get(0) + ";" + a.getEnviedClassUses().get(0);
		}
		return a.getName() + ";" + a.getIsLongMethod().get(0) + ";" + a.getLoc().get(0) + ";" + a.getNop().get(0) + ";"
				+ a.getCc().get(0) + ";" + a.getCbo().get(0);
	}

	/** The row without its last three columns (author time, committer time, hash). */
	private static String withoutTimes(String row) {
		// The row must hold at least three ";": for "A;true;10;7;9;h" the result is "A;true;10".
		// With fewer, lastIndexOf gives -1 and substring throws.
		int end = row.length();
		for (int i = 0; i < 3; i++) {
			end = row.lastIndexOf(';', end - 1);
		}
		return row.substring(0, end);
	}

	/**
	 * From the first commit to the last, brings the .java files of the working copy along as the
	 * metrics step does and finds the test smells of the test classes in the files each commit
	 * changed; then writes, per test class and smell, <testClass>_<smell>_trend_<true|false>.csv
	 * (true when any line is flagged) with one line per commit that changed the class's file:
	 * testClass;flag;testMethods;smellyTestMethods;authorTime;committerTime;commitHash.
	 */
	public void analyzeTestSmells(File workDirectory, String outputDirectory) {
		Map<String, List<String>> trends = new LinkedHashMap<String, List<String>>();
		for (Commit commit : gitRepository.getCommits()) {
			// Unlike calculateMetricsDiffOnlyAndRename, the working copy is not emptied first;
			// files already in it stay until a commit deletes them.
			applyJavaChanges(workDirectory, commit);
			for (Change change : commit.getChanges()) {
				File javaFile = new File(workDirectory, change.getFile().getPath());
				// Files the commit deleted no longer exist in the working copy and are skipped
				// along with non-Java files.
				if (!javaFile.getName().endsWith(".java") || !javaFile.exists()) {
					continue;
				}
				for (TestClass testClass : testClasses(javaFile)) {
					for (int i = 0; i < TestSmellDetector.SMELLS.length; i++) {
						int smelly = testClass.smellyMethods[i];
						// Keys join class name and smell, so a test class of the same name in two
						// files shares one trend.
						trends.computeIfAbsent(testClass.name + "_" + TestSmellDetector.SMELLS[i], k -> new ArrayList<String>())
								.add(testClass.name + ";" + (smelly > 0) + ";" + testClass.testMethods + ";" + smelly + ";"
										+ commit.getAuthorTime() + ";" + commit.getCommitterTime() + ";" + commit.getCommitHash());
					}
				}
			}
		}
		for (Map.Entry<String, List<String>> trend : trends.entrySet()) {
			boolean smelly = false;
			StringBuilder content = new StringBuilder();
			for (String line : trend.getValue()) {
				smelly |= line.split(";")[1].equals("true");
				content.append(line).append("\n");
			}
			// The output folder is joined without a separator, so outputDirectory must end with
			// one.
			FileUtility.writeFile(content.toString(), outputDirectory + trend.getKey() + "_trend_" + smelly + ".csv");
		}
	}

	/**
	 * The test classes of the file with their smells; none when it cannot be read or parsed.
	 */
	private static List<TestClass> testClasses(File javaFile) {
		try {
			CompilationUnit unit = TestSmellDetector.parse(FileUtility.readFile(javaFile.getPath()));
			// A null parse result yields no test classes, the same as a read failure.
			return unit == null ? new ArrayList<TestClass>() : TestSmellDetector.testClasses(unit);
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList<TestClass>();
		}
	}

	/**
	 * Applies the commit's changes of .java files to the working copy: added and modified files
	 * are written with their content at the commit, deleted files removed, and a renamed file
	 * removed from its old path and written to its new one.
	 */
	void applyJavaChanges(File workDirectory, Commit commit) {
		for (Change change : commit.getChanges()) {
			// The old path is removed before anything is written, so a rename never leaves a stale
			// copy. A rename from .java to another extension only removes the old file.
			if (change.getOldPath() != null && change.getOldPath().endsWith(".java")) {
				new File(workDirectory, change.getOldPath()).delete();
			}
			String path = change.getFile().getPath();
			if (!path.endsWith(".java")) {
				continue;
			}
			File javaFile = new File(workDirectory, path);
			// Compared with equals, so type must not be null; any other type, RENAMED included,
			// rewrites the file with its content at the commit.
			if (change.getType().equals(Change.DELETED)) {
				javaFile.delete();
			} else {
				FileUtility.writeFile(Git.gitShow(gitRepository.getDirectory(), change.getFile(), commit), javaFile.getPath());
			}
		}
	}
}
