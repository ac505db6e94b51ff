package it.unisa.bsic.algorithm;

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
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The steps of the analysis of one repository, each working on folders of files.
 */
public class Process {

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
	 * The class smells' snapshot prefixes and the number of leading fields that tell one trend
	 * line from the previous, as MemoryProcess counts them; long methods come apart.
	 */
	private static final String[] CLASS_SMELLS = { "blob", "cdsbp", "complexClass", "spaghettiCode", "fd" };
	private static final int[] CLASS_FIELDS = { 10, 11, 10, 10, 10 };
	private static final String METHOD_SMELL = "longMethod";
	private static final int METHOD_FIELDS = 5;

	/**
	 * Adds the times and hash of each commit to its snapshots of every smell.
	 */
	public void addInfo(String badSmellDirectory) {
		for (String smell : CLASS_SMELLS) {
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

	public void calculateMetricsDiffOnlyAndRename(File workDirectory, String outputDirectory, int firstCommit, String type) {
		throw new UnsupportedOperationException("issue B");
	}

	public void analyzeTestSmells(File workDirectory, String outputDirectory) {
		throw new UnsupportedOperationException("issue E");
	}

	/**
	 * Applies the commit's changes of .java files to the working copy: added and modified files
	 * are written with their content at the commit, deleted files removed, and a renamed file
	 * removed from its old path and written to its new one.
	 */
	void applyJavaChanges(File workDirectory, Commit commit) {
		for (Change change : commit.getChanges()) {
			if (change.getOldPath() != null && change.getOldPath().endsWith(".java")) {
				new File(workDirectory, change.getOldPath()).delete();
			}
			String path = change.getFile().getPath();
			if (!path.endsWith(".java")) {
				continue;
			}
			File javaFile = new File(workDirectory, path);
			if (change.getType().equals(Change.DELETED)) {
				javaFile.delete();
			} else {
				FileUtility.writeFile(Git.gitShow(gitRepository.getDirectory(), change.getFile(), commit), javaFile.getPath());
			}
		}
	}
}
