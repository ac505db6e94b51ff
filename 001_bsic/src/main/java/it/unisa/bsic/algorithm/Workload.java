/*
 * Rates how busy a commit's author was in the month of that commit. It splits the repository's
 * history into fixed-length months, measured from the first commit's author time to the last
 * commit's. It counts the author's commits in each month and trims leading and trailing empty
 * months. The commit's count is then compared with the quartiles of what remains.
 */
package it.unisa.bsic.algorithm;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.statisticalAnalysis.BasicStatistics;
import it.unisa.bsic.versioning.GitRepository;

import java.util.ArrayList;
import java.util.List;

public class Workload {
	
	private final static long SECONDS_IN_MONTH = 2629743; //about 30.44 days
	private static final int LOW_WORKLOAD = 0;
	private static final int MEDIUM_WORKLOAD = 1;
	private static final int HIGH_WORKLOAD = 2;
	
	private GitRepository gitRepository;
	private long startTime;
	private long endTime;
	private ArrayList<Double> workload;
	
	public Workload(GitRepository gitRepository){
		this.gitRepository = gitRepository;
		// Takes the first and last entries of the commit list as the start and end of the history,
		// so the list must not be empty.
		this.initRepositoryTime();
	}
	
	private void initRepositoryTime() {
		this.startTime = this.gitRepository.getCommits().get(0).getAuthorTime();
		this.endTime = this.gitRepository.getCommits().get(this.gitRepository.getCommits().size()-1).getAuthorTime();
	}

	/**
	 * The commit's value is read before trimming, so its index matches the untrimmed monthly list.
	 * A count at or below Q1 is low, one at or above Q3 is high, and anything between is medium.
	 */
	public int calculateWorkload(Commit commit){
		
		this.calculateWorkload(commit.getAuthor());
		int period = this.getPeriodOfTime(commit.getAuthorTime());
		double valueWorkload = this.workload.get(period);
		this.removeFirstMonths();
		this.removeLastMonths();
		double quartiles[] = BasicStatistics.Quartiles(this.workload);
		if(valueWorkload<=quartiles[0])
			return LOW_WORKLOAD;
		else if(valueWorkload>=quartiles[2])
			return HIGH_WORKLOAD;
		else
			return MEDIUM_WORKLOAD;
	}

	/**
	 * Fills one count per full month starting from startTime, then adds one final partial month.
	 * For example, a history 2.5 months long gives three entries.
	 */
	private void calculateWorkload(Author author) {
		
		this.workload = new ArrayList<Double>();
		long startAnalyzedPeriod = this.startTime;
		long endAnalyzedPeriod = startTime+SECONDS_IN_MONTH;
		while(endAnalyzedPeriod<=this.endTime){
			this.workload.add(Double.valueOf(this.getCommitInPeriod(startAnalyzedPeriod, endAnalyzedPeriod, author).size()));
			startAnalyzedPeriod = endAnalyzedPeriod;
			endAnalyzedPeriod = startAnalyzedPeriod+SECONDS_IN_MONTH;
		}
		this.workload.add(Double.valueOf(this.getCommitInPeriod(startAnalyzedPeriod, endAnalyzedPeriod, author).size()));
	}
	
	private List<Commit> getCommitInPeriod(long start, long end, Author author){
		List<Commit> toReturn = new ArrayList<Commit>();
		for(Commit commit : gitRepository.getCommits()){
			if(commit.getAuthorTime()>=start && commit.getAuthorTime()<end 
												&& commit.getAuthor().equals(author)){
				toReturn.add(commit);
			}
		}
		return toReturn;
	}

	/**
	 * Uses the same month boundaries as calculateWorkload. A time in no full month falls into the
	 * final partial month, whose index is the number of full months.
	 */
	private int getPeriodOfTime(long commitTime) {
		int period = 0;
		
		long startAnalyzedPeriod = this.startTime;
		long endAnalyzedPeriod = startTime+SECONDS_IN_MONTH;
		while(endAnalyzedPeriod<=this.endTime){
			if(commitTime>=startAnalyzedPeriod && commitTime<endAnalyzedPeriod)
				return period;
			startAnalyzedPeriod = endAnalyzedPeriod;
			endAnalyzedPeriod = startAnalyzedPeriod+SECONDS_IN_MONTH;
			period++;
		}
		
		return period;
	}

	private void removeFirstMonths() {
		int i;
		int indexToRemove = -1;
		for(i=0; i<this.workload.size() && this.workload.get(i)==0; i++){
			indexToRemove++;
		}
		for(i=0; i<=indexToRemove; i++){
			this.workload.remove(0);
		}
	}
	
	private void removeLastMonths() {
		int i;
		int indexToRemove = -1;
		// Stops at index 1, so one entry always remains, even if every month is zero.
		for(i=this.workload.size()-1; i>0 && this.workload.get(i)==0; i--){
			indexToRemove++;
		}
		for(i=0; i<=indexToRemove; i++){
			this.workload.remove(this.workload.size()-1);
		}
	}

	public String getWorkload(int workload) {
		if(workload == LOW_WORKLOAD)
			return "low";
		else if(workload == MEDIUM_WORKLOAD)
			return "medium";
		else
			return "high";
	}
}
