/*
 * Builds Release lists from text files in one directory. Each line containing release_issued is
 * split on commas: the first field is the name and the second is a yyyy-MM-dd date. Files whose
 * names contain _issues, _links or _log are skipped. One overload keeps only files whose names
 * relate to a given system, and the other reads every remaining file. The result follows directory
 * listing order and then line order, with no sorting.
 */
package it.unisa.bsic.RQs.why.assignProjectStatus;

import it.unisa.bsic.bean.Release;
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/***
 * This class has been defined to retrieve releases of considered software ecosystems
 */

public class Utility {
	
	public List<Release> getReleasesFor(String pPathToEcosystemReleases, String pSystem){
		List<Release> releases = new ArrayList<Release>();
		File pathToReleases = new File(pPathToEcosystemReleases);
		Pattern comma = Pattern.compile(",");
		// listFiles returns null when the path is not a readable directory, and in that case an
		// empty list is returned.
		if(pathToReleases.listFiles()!=null){
			for(File file : pathToReleases.listFiles()){
				// Matching is by substring in either direction; for example, system foo-core
				// matches both a file named foo and one named foo-core.csv.
				if((file.getName().contains(pSystem) || pSystem.contains(file.getName())) && !file.getName().contains("_issues") && !file.getName().contains("_links") && !file.getName().contains("_log")){
					try{
						List<String> unparsedReleases = filterContent(FileUtility.readFile(file.getAbsolutePath()));
						for(String unparsedRelease : unparsedReleases){
							Release release = new Release();
							release.setName(comma.split(unparsedRelease)[0]);
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
							// Each kept line needs at least two comma-separated fields; any fields
							// after the date are ignored.
							String dateInString = comma.split(unparsedRelease)[1];
							try {
								// If the date does not parse, setReleaseDate is skipped but the
								// release is still added.
								release.setReleaseDate(formatter.parse(dateInString));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							releases.add(release);
						}
					}
					catch(IOException ex){
						ex.printStackTrace();
					}
				}
			}
			return releases;
		}
		else 
			return releases;
	}
	
	public List<Release> getReleasesFor(String pPathToEcosystemReleases){
		List<Release> releases = new ArrayList<Release>();
		File pathToReleases = new File(pPathToEcosystemReleases);
		Pattern comma = Pattern.compile(",");
		// Unlike the filtered overload, there is no null check, so the path must be an existing
		// directory.
		for(File file : pathToReleases.listFiles()){
			if(!file.getName().contains("_issues") && !file.getName().contains("_links") && !file.getName().contains("_log")){
				try{
					List<String> unparsedReleases = filterContent(FileUtility.readFile(file.getAbsolutePath()));
					for(String unparsedRelease : unparsedReleases){
						Release release = new Release();
						release.setName(comma.split(unparsedRelease)[0]);
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String dateInString = comma.split(unparsedRelease)[1];
						try {
							release.setReleaseDate(formatter.parse(dateInString));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						releases.add(release);
					}
				}
				catch(IOException ex){
					ex.printStackTrace();
				}
			}
		}
		return releases;
	}
	
	private List<String> filterContent(String pContent){
		List<String> unparsedReleases = new ArrayList<String>();
		Pattern newLine = Pattern.compile("\n");
		for(String line : newLine.split(pContent)){
			// Only lines containing this marker are treated as releases; all other lines, such as
			// headers, are dropped.
			if(line.contains("release_issued")){
				unparsedReleases.add(line);
			}
		}
		return unparsedReleases;
	}
}
