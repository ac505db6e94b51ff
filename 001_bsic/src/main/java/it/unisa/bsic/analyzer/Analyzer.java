/*
 * Turns per-commit CSV snapshots into per-artefact histories and measures when smells appear. Each
 * snapshot is a list of ";"-separated lines. addInfo appends author time, committer time and hash
 * to every line. initArtefacts collects the artefact names, and analyzeTrend or analyzeTrendFaster
 * builds one trend per artefact. analyzeTime then reads those trends to find, for each artefact,
 * how many changes and how much time passed before it was first flagged.
 */
package it.unisa.bsic.analyzer;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.Storage;
import it.unisa.bsic.versioning.GitRepository;
import it.unisa.scam14.filtering.FilteringBlob;
import it.unisa.scam14.filtering.FilteringComplexClass;
import it.unisa.scam14.filtering.FilteringLongMethod;
import it.unisa.scam14.filtering.FilteringSpaghettiCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Analyzer {

	private static final String cvsSplitBy = ";";
	
	/**
	 * Collects the distinct values in column field from every line, header lines included.
	 */
	public static List<String> initArtefacts(List<Storage> snapshots, int field){
		List<String> artefacts = new ArrayList<String>();
		for(Storage snapshot : snapshots){
			for(String line : snapshot.getContent()){
				String[] lineInfo = line.split(cvsSplitBy);
				if(!artefacts.contains(lineInfo[field])){
					artefacts.add(lineInfo[field]);
				}
			}
		}
		return artefacts;
	}
	
	/**
	 * Skips each snapshot's header line. A line is kept only when its leading fields differ from
	 * the last kept line for that artefact, so unchanged states collapse into one. Each artefact
	 * name must be in artefacts, because map.get returns null otherwise. The trends come out in
	 * HashMap order, not in artefact order.
	 */
	public static List<Storage> analyzeTrendFaster(List<String> artefacts, List<Storage> snapshots, int field, int numberOfFieldToConsider){
		
		List<Storage> trends = new ArrayList<Storage>();
		Map<String, Storage> map = new HashMap<String, Storage>();
		for(String artefact : artefacts){
			Storage stor = new Storage();
			stor.setContent(new ArrayList<String>());
			map.put(artefact, stor);
		}
		for(Storage snapshot : snapshots){
			boolean firstLine = true;
			for(String line : snapshot.getContent()){
				if(firstLine){
					firstLine = false;
					continue;
				}
				String[] lineInfo = line.split(cvsSplitBy);
				Storage artefactStorage = map.get(lineInfo[field]);
				if(artefactStorage.getContent().size()>0){
					String previousLine = artefactStorage.getContentLine(artefactStorage.getContent().size()-1);
					if(areDifferentLines(previousLine, line, numberOfFieldToConsider))
						artefactStorage.getContent().add(line);
				}else{
					artefactStorage.getContent().add(line);
				}
			}
		}
		for(Storage s : map.values()){
			trends.add(s);
		}
		
		
		return trends;
	}
	
	/**
	 * Matches artefact names ignoring case and does not skip header lines. previousLine starts as
	 * "", so the first match is always kept.
	 */
	public static List<Storage> analyzeTrend(List<String> artefacts, List<Storage> snapshots, int field, int numberOfFieldToConsider){
		
		List<Storage> trends = new ArrayList<Storage>();
		for(String artefact : artefacts){
			Storage trend = new Storage();
			List<String> content = new ArrayList<String>();
			// The artefact's last kept line, across the snapshots.
			String previousLine = "";
			for(Storage snapshot : snapshots){
				for(String line : snapshot.getContent()){
					String[] lineInfo = line.split(cvsSplitBy);
					if(lineInfo[field].equalsIgnoreCase(artefact)){
						if(previousLine.equalsIgnoreCase(""))
							content.add(line);
						else if(areDifferentLines(previousLine, line, numberOfFieldToConsider)){
							content.add(line);
						}
						previousLine = content.get(content.size() - 1);
					}	
				}
			}
			trend.setContent(content);
			trends.add(trend);
		}
		return trends;
	}
	
	/**
	 * Compares the leading fields, ignoring case.
	 */
	private static boolean areDifferentLines(String previousLine, String line, int numberOfFieldToConsider) {
		// Both lines need at least numberOfFieldToConsider fields. For example, with n=2, "A;1;x"
		// and "a;1;y" count as equal.
		String firstLine = "";
		String secondLine = "";
		String[] splittedFirstLine = previousLine.split(cvsSplitBy);
		String[] splittedSecondLine = line.split(cvsSplitBy);
		for(int i=0; i<numberOfFieldToConsider; i++){
			firstLine += splittedFirstLine[i] + cvsSplitBy;
			secondLine += splittedSecondLine[i] + cvsSplitBy;
		}
		if(firstLine.equalsIgnoreCase(secondLine))
			return false;
		else
			return true;
	}
	
	/**
	 * fieldTime is the author-time column, and fieldTime+2 is the commit-hash column written by
	 * addInfo. The header line is added once. For each trend, only its first smelly line is used:
	 * numberOfCommit is the number of kept lines before it, and diffTime is its time minus the
	 * time of the first line. If parsing fails, the introduction time and index stay 0.
	 */
	public static Storage analyzeTime(List<Storage> trends, int fieldArtefactName, int fieldIsBadSmell, int fieldTime, int realfirstCommit, GitRepository repository){
		
		Storage times = new Storage();
		List<String> content = new ArrayList<String>();
		boolean firstTrend = true;
		for(Storage trend : trends){
			
			//header
			if(firstTrend){
				firstTrend = false;
				String contentFirstLine = "artefactName"+cvsSplitBy+"numberOfCommit"+cvsSplitBy+"diffTime";
				content.add(contentFirstLine);
			}
			
			boolean firstLine = true;
			int numberOfCommit = 0;
			long introductionArtefactTime = 0;
			int indxIntroductionArtefactCommit = 0;
			for(String line : trend.getContent()){
				
				if(firstLine){
					try{
						introductionArtefactTime = Long.parseLong(trend.getContentLine(0).split(cvsSplitBy)[fieldTime]);
						indxIntroductionArtefactCommit=repository.getCommits().indexOf(repository.getCommitByID(trend.getContentLine(0).split(cvsSplitBy)[fieldTime+2]));
					}catch(Exception e){
						
					}
					firstLine = false;
				}
				
				String[] lineInfo = line.split(cvsSplitBy);
				if(lineInfo[fieldIsBadSmell].equalsIgnoreCase("true")){
					long badSmellDetectionTime = Long.parseLong(lineInfo[fieldTime]);
					long diffTime = badSmellDetectionTime - introductionArtefactTime;
					String contentLine = lineInfo[fieldArtefactName]+cvsSplitBy+numberOfCommit+cvsSplitBy+diffTime;
					if(numberOfCommit==0)
						System.out.println("introduction: "+indxIntroductionArtefactCommit);
					// A smell on the artefact's first line is dropped when that line's commit
					// index is no more than realfirstCommit+1.
					if(numberOfCommit==0 && indxIntroductionArtefactCommit<=realfirstCommit+1)
						break;//skip smells already present when the artefact was first seen
					else
						content.add(contentLine);
					break;
				}
				numberOfCommit++;
			}
		}
		times.setContent(content);
		
		return times;
	}
	
	/**
	 * Files are named from the prefix, the smelly flag and the position, for example
	 * outputPath+"true3.csv".
	 */
	public static void exportTrendStorage(List<Storage> trends, String outputPath, int fieldIsBadSmell){
		int index = 0;
		for(Storage trend : trends){
			boolean isBadSmell = false;
			for(String line : trend.getContent()){	
				String[] lineInfo = line.split(cvsSplitBy);
				if(lineInfo[fieldIsBadSmell].equalsIgnoreCase("true")){
					isBadSmell = true;
					break;
				}
			}
			CSV.exportStorage(trend, outputPath+isBadSmell+index+".csv");
			index++;
		}
	}

	public static void addInfo(List<Storage> snapshots, List<Commit> commits) {
		
		int indexSnapshot = 0;
		for(Storage snapshot : snapshots){
			Commit commit = commits.get(indexSnapshot);
			int indexLine = 0;
			for(String line : snapshot.getContent()){
				String newLine = "";
				if(indexLine == 0)
					newLine = line+cvsSplitBy+"author-time"+cvsSplitBy+"committer-time"+cvsSplitBy+"commit-hash";
				else
					newLine = line+cvsSplitBy+commit.getAuthorTime()+cvsSplitBy+commit.getCommitterTime()+cvsSplitBy+commit.getCommitHash()+"\n";
				snapshot.setContentLine(indexLine, newLine);
				indexLine++;
			}
			indexSnapshot++;
		}
	}

	/**
	 * Each line is passed to the filter for its snapshot type, together with its index. Snapshots
	 * of any other type are left as they are.
	 */
	public static void filterSmells(List<Storage> snapshots, List<Commit> commits) {
		
		for(Storage snapshot : snapshots){
			int indexLine = 0;
			for(String line : snapshot.getContent()){
				if(snapshot.getType().equals("blob")){
					snapshot.setContentLine(indexLine, FilteringBlob.applyFilter(line, indexLine));
				}else if (snapshot.getType().equals("long_method")){
					snapshot.setContentLine(indexLine, FilteringLongMethod.applyFilter(line, indexLine));
				}else if (snapshot.getType().equals("complex_class")){
					snapshot.setContentLine(indexLine, FilteringComplexClass.applyFilter(line, indexLine));
				}else if (snapshot.getType().equals("spaghetti_code")){
					snapshot.setContentLine(indexLine, FilteringSpaghettiCode.applyFilter(line, indexLine));
				}
				indexLine++;
			}
		}
	}
	
	
}
