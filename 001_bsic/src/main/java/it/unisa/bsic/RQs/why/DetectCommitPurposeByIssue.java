/*
 * Links each issue of one project to commits of a git repository loaded from a file, and writes a
 * semicolon-separated CSV with one row per issue. Issue JSON from IssueExtraction goes through
 * IssueParser into a text format, which is also saved to disk. IssueConverter then turns that text
 * into beans, and Linker matches each bean against every commit of the repository.
 */
package it.unisa.bsic.RQs.why;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.issues.Issue;
import it.unisa.bsic.bugs.github.IssueConverter;
import it.unisa.bsic.bugs.github.IssueExtraction;
import it.unisa.bsic.bugs.github.IssueParser;
import it.unisa.bsic.bugs.github.Linker;
import it.unisa.scam14.utility.FileUtility;

import java.util.List;
import java.util.Vector;

public class DetectCommitPurposeByIssue {
	
	public static void main(String[] args) {
		String projectName="fb-android";
		it.unisa.bsic.algorithm.Process process=new it.unisa.bsic.algorithm.Process();
		IssueExtraction issueExtractor=new IssueExtraction();
		IssueParser issueParser=new IssueParser();
		IssueConverter issueConverter=new IssueConverter();
		Linker linker=new Linker();
		String output="issueID;commitID;type\n";
		
		// This load must come before the loop, because getGitRepository supplies the commits that
		// each issue is matched against.
		process.initGitRepositoryFromFile("/Users/jdoe/Desktop/fb-android-gitRepository.data");
		
		String json=issueExtractor.getJSONIssues(projectName);
		String fileFormat=issueParser.parse(json);
		FileUtility.writeFile(fileFormat, "/Users/jdoe/Desktop/fileFormat-why.csv");
		Vector<Issue> issues=issueConverter.convertInIssueBeans(fileFormat);
		
		for(Issue issue : issues) {
			List<Commit> commits=linker.linkBugToCommit(issue, process.getGitRepository().getCommits());
			if(commits!=null) {
				if(commits.size()>0) {
					// Only the first linked commit is written, even when Linker returns several;
					// the issue type fills the third column.
					output+=issue.getBugId()+";"+commits.get(0).getCommitHash()+";"+issue.getType()+"\n";
				}
				else {
					// An empty result and a null result both produce the same none;none row.
					output+=issue.getBugId()+";none;none\n";
				}
			}
			else
				output+=issue.getBugId()+";none;none\n";
		}
		
		FileUtility.writeFile(output, "/Users/jdoe/Desktop/RQ3-why.csv");
	}

}
