/*
 * Drives a smell-history pipeline over one GitRepository for five smell types (blob, cdsbp,
 * complex_class, long_method and spaghetti_code), keeping the snapshot, trend and time Storage
 * results of each type in fields. Each public step picks its fields from the badSmellType string,
 * ignoring case, and does nothing for any other string. Data flows from initializeSnapshots to
 * addInfo and filterBadSmells on the snapshots. initArtefacts then stores artefact names in the
 * repository, analyzeTrend builds trends from those names and the snapshots, and analyzeTime
 * builds times from the trends and realFirstcommit, followed by the exports. save and init carry
 * every result field together through a StoragePool, so later stages can run from a loaded file.
 */
package it.unisa.bsic.algorithm;

import it.unisa.bsic.analyzer.Analyzer;
import it.unisa.bsic.analyzer.CSV;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.Storage;
import it.unisa.bsic.bean.StoragePool;
import it.unisa.bsic.versioning.GitRepository;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

public class MemoryProcess {
	
	/**
	 * Must be set through setGitRepository or initGitRepositoryFromFile before
	 * initializeSnapshots, addInfo, filterBadSmells, initArtefacts, analyzeTrend, analyzeTime,
	 * findRealFirstCommit or saveGitRepository, because each of these dereferences it.
	 */
	GitRepository gitRepository;
	
	/**
	 * Rebuilt by save and replaced by init; it only carries the fifteen result fields to and from
	 * disk.
	 */
	StoragePool storagePool;
	
	/**
	 * Per-smell snapshot lists, read from CSV by initializeSnapshots and then passed to addInfo,
	 * filterBadSmells, initArtefacts and analyzeTrend.
	 */
	List<Storage> blobSnapshots;
	List<Storage> cdsbpSnapshots;
	List<Storage> complexClassSnapshots;
	List<Storage> longMethodSnapshots;
	List<Storage> spaghettiCodeSnapshots;
	
	/**
	 * Per-smell trend lists, written by analyzeTrend and read by analyzeTime and
	 * exportTrendsStorage.
	 */
	List<Storage> blobTrends;
	List<Storage> cdsbpTrends;
	List<Storage> complexClassTrends;
	List<Storage> longMethodTrends;
	List<Storage> spaghettiCodeTrends;
	
	/**
	 * Per-smell time results, written by analyzeTime and exported by exportTimeStorage.
	 */
	Storage blobTime;
	Storage cdsbpTime;
	Storage complexClassTime;
	Storage longMethodTime;
	Storage spaghettiCodeTime;
	
	
	/**
	 * Number of leading commits without a .java change, set by findRealFirstCommit and passed to
	 * every analyzeTime call. It stays 0 if that method has not run first.
	 */
	int realFirstcommit = 0;
	
	/**
	 * Reads the CSV files under a per-type prefix, passing the repository's commit count. The
	 * prefixes blob_, longMethod_, complexClass_ and spaghettiCode_ match the files
	 * FilteringBadSmells filters, while cdsbp_ files are not filtered there.
	 */
	public void initializeSnapshots(String inputPath, String badSmellType){
		int numberOfCommit = gitRepository.getCommits().size();
		if(badSmellType.equalsIgnoreCase("blob")){
		
			System.out.println("Initializing Blob Snapshots...");
			blobSnapshots = CSV.initializeSnapshots(inputPath + "/blob_", numberOfCommit, "blob");
			
		} else if(badSmellType.equalsIgnoreCase("cdsbp")){
			
			System.out.println("Initializing CDSBP Snapshots...");
			cdsbpSnapshots = CSV.initializeSnapshots(inputPath + "/cdsbp_", numberOfCommit, "cdsbp");			

		} else if(badSmellType.equalsIgnoreCase("complex_class")){
			
			System.out.println("Initializing Complex Class Snapshots...");
			complexClassSnapshots = CSV.initializeSnapshots(inputPath + "/complexClass_", numberOfCommit, "complex_class");

		}else if(badSmellType.equalsIgnoreCase("long_method")){
			
			System.out.println("Initializing Long Method Snapshots...");
			longMethodSnapshots = CSV.initializeSnapshots(inputPath + "/longMethod_", numberOfCommit, "long_method");
			
		}else if(badSmellType.equalsIgnoreCase("spaghetti_code")){
			
			System.out.println("Initializing Spaghetti Code Snapshots...");
			spaghettiCodeSnapshots = CSV.initializeSnapshots(inputPath + "/spaghettiCode_", numberOfCommit, "spaghetti_code");
			
		}
	}
	
	/**
	 * Hands the chosen snapshots and the repository commits to Analyzer.addInfo. If
	 * initializeSnapshots has not run for the same type, the field is still null and null is what
	 * gets passed.
	 */
	public void addInfo(String badSmellType){
		
		List<Commit> commits =  gitRepository.getCommits();
		
		if(badSmellType.equalsIgnoreCase("blob")){
			System.out.println("AddInfo Blob...");
			Analyzer.addInfo(blobSnapshots, commits);
		}else if(badSmellType.equalsIgnoreCase("cdsbp")){
			System.out.println("AddInfo CDSBP...");
			Analyzer.addInfo(cdsbpSnapshots, commits);
		}else if(badSmellType.equalsIgnoreCase("complex_class")){
			System.out.println("AddInfo Complex Class...");
			Analyzer.addInfo(complexClassSnapshots, commits);	
		}else if(badSmellType.equalsIgnoreCase("long_method")){
			System.out.println("AddInfo Long Method...");
			Analyzer.addInfo(longMethodSnapshots, commits);
		}else if(badSmellType.equalsIgnoreCase("spaghetti_code")){
			System.out.println("AddInfo Spaghetti Code...");
			Analyzer.addInfo(spaghettiCodeSnapshots, commits);
		}
		
	}
	
	/**
	 * Same dispatch as addInfo, but through Analyzer.filterSmells.
	 */
	public void filterBadSmells(String badSmellType){
		
		List<Commit> commits =  gitRepository.getCommits();
		
		if(badSmellType.equalsIgnoreCase("blob")){
			System.out.println("Filter Bad Smells Blob...");
			Analyzer.filterSmells(blobSnapshots, commits);

		}else if(badSmellType.equalsIgnoreCase("cdsbp")){
			System.out.println("Filter Bad Smells CDSBP...");
			Analyzer.filterSmells(cdsbpSnapshots, commits);	
			
		}else if(badSmellType.equalsIgnoreCase("complex_class")){
			System.out.println("Filter Bad Smells Complex Class...");
			Analyzer.filterSmells(complexClassSnapshots, commits);	
			
		}else if(badSmellType.equalsIgnoreCase("long_method")){	
			System.out.println("Filter Bad Smells Long Method...");
			Analyzer.filterSmells(longMethodSnapshots, commits);	
			
		}else if(badSmellType.equalsIgnoreCase("spaghetti_code")){
			System.out.println("Filter Bad Smells Spaghetti Code...");
			Analyzer.filterSmells(spaghettiCodeSnapshots, commits);	
		}		
	}
	
	/**
	 * long_method is the only type whose artefacts are stored as methods; all the others go to the
	 * repository's class list. Running this for a second class-level type therefore replaces the
	 * first type's class list before analyzeTrend reads it.
	 */
	public void initArtefacts(String badSmellType){
		if(badSmellType.equalsIgnoreCase("blob")){
			System.out.println("Init Artefacts Blob...");
			initClasses(blobSnapshots);

		}else if(badSmellType.equalsIgnoreCase("cdsbp")){
			System.out.println("Init Artefacts CDSBP...");
			initClasses(cdsbpSnapshots);	
			
		}else if(badSmellType.equalsIgnoreCase("complex_class")){
			System.out.println("Init Artefacts Complex Class...");
			initClasses(complexClassSnapshots);	
			
		}else if(badSmellType.equalsIgnoreCase("long_method")){
			System.out.println("Init Artefacts Long Method...");
			initMethods(longMethodSnapshots);	
			
		}else if(badSmellType.equalsIgnoreCase("spaghetti_code")){
			System.out.println("Init Artefacts Spaghetti Code...");
			initClasses(spaghettiCodeSnapshots);			
		}
	}
	
	/**
	 * Both helpers call Analyzer.initArtefacts with the same argument 0. They differ only in
	 * whether the result replaces the repository's classes or its methods.
	 */
	public void initClasses(List<Storage> storages){
		List<String> classes = Analyzer.initArtefacts(storages,0);
		gitRepository.setClasses(classes);
	}

	public void initMethods(List<Storage> storages){
		List<String> methods = Analyzer.initArtefacts(storages,0);
		gitRepository.setMethods(methods);
	}
	
	/**
	 * Reads the names stored by initArtefacts: long_method uses the method names and every other
	 * type uses the class names. The last argument evaluates to 10 for blob, complex class and
	 * spaghetti code, 11 for cdsbp and 5 for long method.
	 */
	public void analyzeTrend(String badSmellType){
		List<String> classes = gitRepository.getClasses();
		List<String> methods = gitRepository.getMethods();
				
		if(badSmellType.equalsIgnoreCase("blob")){
			System.out.println("Blob Trend Analysis...");
			blobTrends = Analyzer.analyzeTrendFaster(classes, blobSnapshots, 0, 14-4);
		}else if(badSmellType.equalsIgnoreCase("cdsbp")){
			System.out.println("CDSBP Trend Analysis...");
			cdsbpTrends = Analyzer.analyzeTrendFaster(classes, cdsbpSnapshots, 0, 15-4);	

		}else if(badSmellType.equalsIgnoreCase("complex_class")){
			System.out.println("Complex Class Trend Analysis...");
			complexClassTrends = Analyzer.analyzeTrendFaster(classes, complexClassSnapshots, 0, 14-4);

		}else if(badSmellType.equalsIgnoreCase("long_method")){	
			System.out.println("Long Method Trend Analysis...");
			longMethodTrends = Analyzer.analyzeTrendFaster(methods, longMethodSnapshots, 0, 9-4);	

		}else if(badSmellType.equalsIgnoreCase("spaghetti_code")){
			System.out.println("Spaghetti Code Trend Analysis...");
			spaghettiCodeTrends = Analyzer.analyzeTrendFaster(classes, spaghettiCodeSnapshots, 0, 14 - 4);
		}	
	}
	
	/**
	 * Needs analyzeTrend to have run for the same type, since it reads that trend field. For each
	 * type the fourth argument is one larger than the last argument analyzeTrend used, e.g. for
	 * blob 15-4 = 11 against 14-4 = 10.
	 */
	public void analyzeTime(String badSmellType){

		if(badSmellType.equalsIgnoreCase("blob")){
			System.out.println("Blob Time Analysis...");
			blobTime = Analyzer.analyzeTime(blobTrends, 0, 1, 15-4, realFirstcommit, gitRepository);			
		}else if(badSmellType.equalsIgnoreCase("cdsbp")){
			System.out.println("CDSBP Time Analysis...");
			cdsbpTime = Analyzer.analyzeTime(cdsbpTrends, 0, 1, 16-4, realFirstcommit, gitRepository);
			
		}else if(badSmellType.equalsIgnoreCase("complex_class")){
			System.out.println("Complex Class Time Analysis...");
			complexClassTime = Analyzer.analyzeTime(complexClassTrends, 0, 1, 15-4, realFirstcommit, gitRepository);
			
		}else if(badSmellType.equalsIgnoreCase("long_method")){	
			System.out.println("Long Method Time Analysis...");
			longMethodTime = Analyzer.analyzeTime(longMethodTrends, 0, 1, 10-4, realFirstcommit, gitRepository);
			
		}else if(badSmellType.equalsIgnoreCase("spaghetti_code")){
			System.out.println("Spaghetti Code Time Analysis...");
			spaghettiCodeTime = Analyzer.analyzeTime(spaghettiCodeTrends, 0, 1, 15-4, realFirstcommit, gitRepository);
		}	
	}
	
	/**
	 * initGitRepositoryFromFile expects a Java-serialized GitRepository at the path it is given.
	 */
	public void saveGitRepository(String filePath){
		gitRepository.save(filePath);
	}
	
	/**
	 * Any failure, such as a missing file or another class in the stream, is printed and
	 * swallowed, so callers cannot tell it happened. The previous repository stays set unless both
	 * the read and the cast succeeded.
	 */
	public void initGitRepositoryFromFile(String filePath){
		try (FileInputStream fileIn = new FileInputStream(filePath);
				ObjectInputStream in = new ObjectInputStream(fileIn)) {
			gitRepository = (GitRepository) in.readObject();
			
			System.out.println("Num commit: " + gitRepository.getCommits().size());
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
	}
	
	public GitRepository getGitRepository(){
		return gitRepository;
	}
	
	public void setGitRepository(GitRepository gitRepository){
		this.gitRepository = gitRepository;
	}
	
	/**
	 * Copies references to all fifteen result fields into a fresh pool. Smells never processed are
	 * saved as null and come back as null through init.
	 */
	public void save(String filePath){

		storagePool = new StoragePool();
		
		storagePool.blobSnapshots = blobSnapshots;
		storagePool.cdsbpSnapshots = cdsbpSnapshots;
		storagePool.complexClassSnapshots = complexClassSnapshots;
		storagePool.longMethodSnapshots = longMethodSnapshots;
		storagePool.spaghettiCodeSnapshots = spaghettiCodeSnapshots;
		
		storagePool.blobTrends = blobTrends;
		storagePool.cdsbpTrends = cdsbpTrends;
		storagePool.complexClassTrends = complexClassTrends;
		storagePool.longMethodTrends = longMethodTrends;
		storagePool.spaghettiCodeTrends = spaghettiCodeTrends;
		
		storagePool.blobTime = blobTime;
		storagePool.cdsbpTime = cdsbpTime;
		storagePool.complexClassTime = complexClassTime;
		storagePool.longMethodTime = longMethodTime;
		storagePool.spaghettiCodeTime = spaghettiCodeTime;
				
		storagePool.save(filePath);
	}
	
	/**
	 * Loads a pool written by save and fills the snapshot, trend and time fields from it.
	 */
	public void init(String filePath){
		
		// A failure while reading or casting is printed and not rethrown, and the result fields
		// keep their previous values.
		try (FileInputStream fileIn = new FileInputStream(filePath);
				ObjectInputStream in = new ObjectInputStream(fileIn)) {
			storagePool = (StoragePool) in.readObject();
			
			blobSnapshots = storagePool.blobSnapshots;
			cdsbpSnapshots = storagePool.cdsbpSnapshots;
			complexClassSnapshots = storagePool.complexClassSnapshots;
			longMethodSnapshots = storagePool.longMethodSnapshots;
			spaghettiCodeSnapshots = storagePool.spaghettiCodeSnapshots;
			
			blobTrends = storagePool.blobTrends;
			cdsbpTrends = storagePool.cdsbpTrends;
			complexClassTrends = storagePool.complexClassTrends;
			longMethodTrends = storagePool.longMethodTrends;
			spaghettiCodeTrends = storagePool.spaghettiCodeTrends;
			
			blobTime = storagePool.blobTime;
			cdsbpTime = storagePool.cdsbpTime;
			complexClassTime = storagePool.complexClassTime;
			longMethodTime = storagePool.longMethodTime;
			spaghettiCodeTime = storagePool.spaghettiCodeTime;
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}
	
	/**
	 * Writes only the chosen type's time result to a fixed file name, e.g. directory out gives
	 * out/blobTime.csv for blob. analyzeTime or init must have filled that field first.
	 */
	public void exportTimeStorage(String ouputDirectory, String badSmellType){
		System.out.println("Exporting Time Storage...");
		if(badSmellType.equalsIgnoreCase("blob")){			
			CSV.exportStorage(blobTime, ouputDirectory + "/blobTime.csv");
		} else if(badSmellType.equalsIgnoreCase("cdsbp")){
			CSV.exportStorage(cdsbpTime, ouputDirectory + "/cdsbpTime.csv");
		} else if(badSmellType.equalsIgnoreCase("complex_class")){
			CSV.exportStorage(complexClassTime, ouputDirectory + "/complexClassTime.csv");

		}else if(badSmellType.equalsIgnoreCase("long_method")){		
			CSV.exportStorage(longMethodTime, ouputDirectory + "/longMethodTime.csv");

		}else if(badSmellType.equalsIgnoreCase("spaghetti_code")){		
			CSV.exportStorage(spaghettiCodeTime, ouputDirectory + "/spaghettiCodeTime.csv");

		}
	}
	
	/**
	 * Passes a file-name prefix such as out/blob_trend_ together with the value 1 to
	 * Analyzer.exportTrendStorage.
	 */
	public void exportTrendsStorage(String ouputDirectory, String badSmellType){

		System.out.println("Exporting Trend Storage...");

		if(badSmellType.equalsIgnoreCase("blob")){			
			Analyzer.exportTrendStorage(blobTrends, ouputDirectory + "/" +  "blob_trend_" , 1);
		} else if(badSmellType.equalsIgnoreCase("cdsbp")){
			Analyzer.exportTrendStorage(cdsbpTrends, ouputDirectory + "/" +  "cdsbp_trend_" , 1);
		} else if(badSmellType.equalsIgnoreCase("complex_class")){
			Analyzer.exportTrendStorage(complexClassTrends, ouputDirectory + "/" +  "complexClass_trend_" , 1);

		}else if(badSmellType.equalsIgnoreCase("long_method")){		
			Analyzer.exportTrendStorage(longMethodTrends, ouputDirectory + "/" +  "longMethod_trend_" , 1);

		}else if(badSmellType.equalsIgnoreCase("spaghetti_code")){		
			Analyzer.exportTrendStorage(spaghettiCodeTrends, ouputDirectory + "/" +  "spaghettiCode_trend_" , 1);

		}
	}
	
	// counts the leading commits that touch no .java file
	public void findRealFirstCommit(){
		// Example: if commits 0 and 1 change only a README and commit 2 changes src/A.java, the
		// loop stops at commit 2 with realFirstcommit 2. If no commit has a .java path, the count
		// ends equal to the number of commits. Counting starts from the field's current value, not
		// from 0.
		for(Commit commit: gitRepository.getCommits()){
			Change javaChange = null;
			for(Change ch : commit.getChanges()){
				// contains matches .java anywhere in the path, not only as the file extension.
				if(ch.getFile().getPath().contains(".java")){
					javaChange = ch;
					break;
				}
			}
			if(javaChange != null){
				System.out.println(javaChange.getFile().getPath());
				System.out.println("realdFirstCommit: " + realFirstcommit);
				break;
			}
			realFirstcommit++;
		}
	}
}
