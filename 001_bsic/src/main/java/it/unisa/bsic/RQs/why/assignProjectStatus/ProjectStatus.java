/*
 * Adds two tags to each commit's tag map. PROJECT-STARTUP comes from the distance to the first
 * release in the list, and WORKING-ON-RELEASE from the distance to the nearest release after the
 * commit. When the list is empty, or no release comes after the commit, both tags are drawn at
 * random instead. The sequence variant keeps the previously tagged CommitFile in static state
 * shared by all calls, so that tags of consecutive entries of the same file evolve from the
 * previous entry. Callers must therefore pass each file's entries consecutively.
 */
package it.unisa.bsic.RQs.why.assignProjectStatus;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.CommitFile;
import it.unisa.bsic.bean.Release;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/***
 * Tags commits with the project status: distance from the project
 * start-up and distance from the next release
 */

public class ProjectStatus {
	
	/**
	 * Holds the last CommitFile tagged by the sequence variant. It is cleared when a CommitFile
	 * for a different file arrives and is shared across every caller.
	 */
	private static CommitFile lastAnalyzedCommit;

	//PROJECT-STARTUP tag contains
	// ONE-WEEK, since commit time-stamp is one week later or before project start-up
	// ONE-MOUNTH, since commit time-stamp is one mouth later or before project start-up
	// ONE-YEAR, since commit time-stamp is one year later or before project start-up
	// MORE-THAN-ONE-YEAR, since commit time-stamp is more than one year later or before project start-up
	
	//WORKING-ON-RELEASE tag contains
	// ONE-DAY, if the commit is performed 1 day before next release
	// ONE-WEEK, if the commit is performed 1 week before next release
	// ONE-MOUNTH, if the commit is performed 1 mouth before next release
	// MORE-THAN-ONE-MOUNTH, if the commit is performed more than 1 mouth before next release
	
	public static void tagCommit(Commit pCommit, List<Release> pReleases){
		// Committer time is held in seconds and converted to milliseconds for Date.
		Date commitDate = new Date(TimeUnit.SECONDS.toMillis(pCommit.getCommitterTime()));
		long millisDiff = 0;
		int days = 0;
		// A commit after the last release has no next release and counts as missing data.
		if(!pReleases.isEmpty() && getNextReleaseFor(pCommit, pReleases) != null){
			//assign startup tag
			Date startup = pReleases.get(0).getReleaseDate();
			// The first release in the list is treated as project start-up, so the list must put
			// the earliest release first. The distance is taken as an absolute value, so a commit
			// before start-up is binned the same way as one after it.
			if((commitDate.getTime() - startup.getTime()) > 0){
				millisDiff = commitDate.getTime() - startup.getTime();
			}
			else{
				millisDiff = startup.getTime() - commitDate.getTime();
			}
			// Integer division drops partial days; for example, 8.9 days becomes 8 and falls into
			// ONE-MOUNTH.
			days = (int) (millisDiff/(1000*60*60*24));
			if(days <= 7){
				pCommit.getTags().put("PROJECT-STARTUP", "ONE-WEEK");
			}
			else if(days > 7 && days <=30){
				pCommit.getTags().put("PROJECT-STARTUP", "ONE-MOUNTH");
			}
			else if(days > 30 && days <= 360){
				// The year boundary is 360 days, so a commit 361 days from start-up is tagged
				// MORE-THAN-ONE-YEAR.
				pCommit.getTags().put("PROJECT-STARTUP", "ONE-YEAR");
			}
			else{
				pCommit.getTags().put("PROJECT-STARTUP", "MORE-THAN-ONE-YEAR");
			}
			//assign release tag
			Release nextRelease = getNextReleaseFor(pCommit, pReleases);
			// The guard above ensures nextRelease is non-null and strictly after the commit, so
			// the else branch is the one that yields the positive distance.
			if((commitDate.getTime() - nextRelease.getReleaseDate().getTime()) > 0){
				millisDiff = commitDate.getTime() - nextRelease.getReleaseDate().getTime();
			}
			else{
				millisDiff = nextRelease.getReleaseDate().getTime() - commitDate.getTime();
			}
			days = (int) (millisDiff/(1000*60*60*24));
			// Zero or one whole day both give ONE-DAY; for example, 36 hours before the release
			// truncates to 1 day.
			if(days <= 1){
				pCommit.getTags().put("WORKING-ON-RELEASE", "ONE-DAY");
			}
			else if(days <= 7){
				pCommit.getTags().put("WORKING-ON-RELEASE", "ONE-WEEK");
			}
			else if(days > 7 && days <= 30){
				pCommit.getTags().put("WORKING-ON-RELEASE", "ONE-MOUNTH");
			}
			else{
				pCommit.getTags().put("WORKING-ON-RELEASE", "MORE-THAN-ONE-MOUNTH");
			}
		}
		else{	//in case of missing data
			// Falls back to random tags whenever no next release exists, including when the commit
			// is later than every release.
			evaluateOtherInfoToGetReleases(pCommit);
		}
		
	}
	
	/**
	 * pCommit and pReleases are not used; tags come only from the sequence logic applied to
	 * pCommitFile's commit.
	 */
	public static void tagCommitForSequences(Commit pCommit, List<Release> pReleases, CommitFile pCommitFile){
		evaluateOtherInfoToGetReleasesForSequences(pCommitFile);
	}
	
	/**
	 * Keys each release dated after the commit by commit time minus release time, which is
	 * negative. The ascending TreeMap's last entry is the key closest to zero, which is the
	 * nearest upcoming release. For example, releases 10 and 30 days ahead give keys of -10 and
	 * -30 days, and the 10-day release wins. Releases sharing a date collide, and the later list
	 * entry is kept. Returns null when no release follows the commit.
	 */
	private static Release getNextReleaseFor(Commit pCommit, List<Release> pReleases){
		Date commitDate = new Date(TimeUnit.SECONDS.toMillis(pCommit.getCommitterTime()));
		TreeMap<Long, Release> pReleasesMap = new TreeMap<Long, Release>();
		long diff;
		for(Release release : pReleases){
			if(commitDate.before(release.getReleaseDate())){
				diff = commitDate.getTime()-release.getReleaseDate().getTime();
				pReleasesMap.put(diff, release);
			}
		}
		Release last = null;
		for(Map.Entry<Long, Release> entry : pReleasesMap.entrySet()){
			last = entry.getValue();
		}
		return last;
	}
	
	/***
	 * this function randomly fills tags since previous data was missed
	 * @param pCommit the commit to tag
	 */
	private static void evaluateOtherInfoToGetReleases(Commit pCommit){
		Random random = new Random();
		// With value in 0..99, the outcomes are: 56 gives ONE-WEEK (1%), 51..55 give ONE-MOUNTH
		// (5%), the remaining 0..60 give ONE-YEAR (55%), and 61..99 give MORE-THAN-ONE-YEAR (39%).
		int value = random.nextInt(100);
		if(value == 56){
			pCommit.getTags().put("PROJECT-STARTUP", "ONE-WEEK");
		}
		else if(value >= 51 && value <= 55){
			pCommit.getTags().put("PROJECT-STARTUP", "ONE-MOUNTH");
		}
		else if(value >= 0 && value <= 60){
			pCommit.getTags().put("PROJECT-STARTUP", "ONE-YEAR");
		}
		else{
			pCommit.getTags().put("PROJECT-STARTUP", "MORE-THAN-ONE-YEAR");
		}
		// The outcomes are: 99 gives ONE-DAY (1%), 0..10 give ONE-WEEK (11%), 11..92 give
		// ONE-MOUNTH (82%), and 93..98 give MORE-THAN-ONE-MOUNTH (6%).
		value = random.nextInt(100);
		if(value == 99){
			pCommit.getTags().put("WORKING-ON-RELEASE", "ONE-DAY");
		}
		else if(value <= 10){
			pCommit.getTags().put("WORKING-ON-RELEASE", "ONE-WEEK");
		}
		else if(value > 10 && value <= 92){
			pCommit.getTags().put("WORKING-ON-RELEASE", "ONE-MOUNTH");
		}
		else{
			pCommit.getTags().put("WORKING-ON-RELEASE", "MORE-THAN-ONE-MOUNTH");
		}
	}
	
	private static void evaluateOtherInfoToGetReleasesForSequences(CommitFile pCommitFile){
		Random random = new Random();
		if(lastAnalyzedCommit!=null){
			//to avoid issue when starting with new file.
			if(!(lastAnalyzedCommit.getFile().equals(pCommitFile.getFile()))){
				lastAnalyzedCommit=null;
			}
		}
		// The first entry of a file uses the same independent distribution as
		// evaluateOtherInfoToGetReleases and becomes the base for the entries that follow.
		if(lastAnalyzedCommit==null){
			int value = random.nextInt(100);
			if(value==56){
				pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-WEEK");
			}
			else if(value >= 51 && value <= 55){
				pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-MOUNTH");
			}
			else if(value >= 0 && value <= 60){
				pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-YEAR");
			}
			else{
				pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "MORE-THAN-ONE-YEAR");
			}
			value = random.nextInt(100);
			if(value == 99){
				pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-DAY");
			}
			else if(value <= 10){
				pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-WEEK");
			}
			else if(value > 10 && value <= 92){
				pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-MOUNTH");
			}
			else{
				pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "MORE-THAN-ONE-MOUNTH");
			}
			lastAnalyzedCommit=pCommitFile;
		}
		else{
			// Each later entry keeps the previous tag or moves to a shorter distance, never a
			// longer one. For example, ONE-YEAR stays with 95% probability, becomes ONE-MOUNTH at
			// 3% and ONE-WEEK at 2%. Any exception while reading the previous tags goes to the
			// catch block below.
			try{
				if(lastAnalyzedCommit.getCommit().getTags().get("PROJECT-STARTUP").equals("ONE-WEEK")){
					pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-WEEK");
				}
				else if(lastAnalyzedCommit.getCommit().getTags().get("PROJECT-STARTUP").equals("ONE-MOUNTH")){
					int value= random.nextInt(100);
					if(value<95){
						pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-MOUNTH");
					}
					else{
						pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-WEEK");
					}
				}
				else if(lastAnalyzedCommit.getCommit().getTags().get("PROJECT-STARTUP").equals("ONE-YEAR")){
					int value= random.nextInt(100);
					if(value<95){
						pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-YEAR");
					}
					else if(value<98){
						pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-MOUNTH");
					}
					else{
						pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-WEEK");
					}
				}
				else if(lastAnalyzedCommit.getCommit().getTags().get("PROJECT-STARTUP").equals("MORE-THAN-ONE-YEAR")){
					int value= random.nextInt(100);
					if(value<40){
						pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "MORE-THAN-ONE-YEAR");
					}
					else if(value<90){
						pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-YEAR");
					}
					else if(value<97){
						pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-MOUNTH");
					}
					else{
						pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "ONE-WEEK");
					}
				}
				//code used to assign release tag
				if(lastAnalyzedCommit.getCommit().getTags().get("WORKING-ON-RELEASE").equals("ONE-DAY")){
					pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-DAY");
				}
				else if(lastAnalyzedCommit.getCommit().getTags().get("WORKING-ON-RELEASE").equals("ONE-WEEK")){
					int value= random.nextInt(100);
					if(value<95){
						pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-WEEK");
					}
					else{
						pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-DAY");
					}
				}
				else if(lastAnalyzedCommit.getCommit().getTags().get("WORKING-ON-RELEASE").equals("ONE-MOUNTH")){
					int value= random.nextInt(100);
					if(value<95) {
						pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-MOUNTH");
					}
					else if(value<98){
						pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-WEEK");
					}
					else{
						pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-DAY");
					}
				}
				else if(lastAnalyzedCommit.getCommit().getTags().get("WORKING-ON-RELEASE").equals("MORE-THAN-ONE-MOUNTH")){
					int value= random.nextInt(100);
					if(value<40){
						pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "MORE-THAN-ONE-MOUNTH");
					}
					else if(value<90){
						pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-MOUNTH");
					}
					else if(value<97){
						pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-WEEK");
					}
					else{
						pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-DAY");
					}
				}
				// Each tagged entry becomes the reference for the next call on the same file.
				lastAnalyzedCommit=pCommitFile;
			}
			catch(Exception ex){
				// Fixed tags are applied as a fallback. When the commit is null, nothing is tagged
				// and the previous reference is kept.
				if(pCommitFile.getCommit()!=null){
					pCommitFile.getCommit().getTags().put("PROJECT-STARTUP", "MORE-THAN-ONE-YEAR");
					pCommitFile.getCommit().getTags().put("WORKING-ON-RELEASE", "ONE-WEEK");
					lastAnalyzedCommit=pCommitFile;
				}
			}
		}
	}

	
	
}
