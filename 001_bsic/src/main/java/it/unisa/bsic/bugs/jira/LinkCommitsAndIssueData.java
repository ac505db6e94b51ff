/*
 * Collects the issues of one system that were closed or resolved as fixed within a date range and
 * merges the two lists without repeats. It then loads the commits of that system's local Git
 * repository. For each issue it writes one semicolon-separated CSV row per linked commit. Linking
 * happens in getCommitGivenFixedIssue, which main calls only for issues of type Bug, Improvement
 * or New Feature. The static folder and release fields build both the repository path and the
 * output file name.
 */
package it.unisa.bsic.bugs.jira;

import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.issues.Comment;
import it.unisa.bsic.bean.issues.Issue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class LinkCommitsAndIssueData {

	public static String resultsFolder = "/Users/jdoe/Documents/markosWorkspace/CapturePerformedChanges/data/results/";
	public static String releaseName = "1.7";
	public static String subsystemOfInterest = "trunk/";
	public static String addressJira = System.getProperty("bsic.jira.address", "http://jira.codehaus.org/");
	public static String repositoriesFolder = "/Users/jdoe/Documents/markosWorkspace/CapturePerformedChanges/data/repositories/";

	public static void main(String[] args) throws Exception {

		String startIntervalDate = "2011-12-02";
		String endIntervalDate = "2012-09-11";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String system = "CODEC";
		// Both parse results are discarded; these calls only make main stop with a ParseException,
		// before any extraction, if a date is not in yyyy-MM-dd form.
		df.parse(startIntervalDate);
		df.parse(endIntervalDate);

		// Specify here the issues to be extracted
		Vector<Issue> allIssues = IssuesExtraction.getBugsFromJiraApache(
				system, "Closed", "Fixed", startIntervalDate, endIntervalDate);
		Vector<Issue> resolvedFixed = IssuesExtraction.getBugsFromJiraApache(
				system, "Resolved", "Fixed", startIntervalDate, endIntervalDate);
		// contains relies on Issue equality, so a resolved issue already in the closed list is not
		// added a second time.
		for (Issue s : resolvedFixed)
			if (!allIssues.contains(s)) {
				allIssues.add(s);
			}
		System.out.println("2. ISSUES EXTRACTED - " + allIssues.size()
				+ " ISSUES");

	
		FileOutputStream fsCode = new FileOutputStream(resultsFolder + system
				+ "_" + releaseName + "_linkChangesIssues.csv");
		PrintStream pwCode = new PrintStream(fsCode);
		pwCode.println("IssueType;IssueId;Link;Title;CommitId");

		// Commits are extracted once and reused for every issue rather than re-read from the
		// repository per issue.
		Vector<Commit> repositoryCommits=new Vector<Commit>(it.unisa.bsic.source.Git.extractCommit(new java.io.File(repositoriesFolder + system), true));
		for (Issue issue : allIssues) {
			// Types are compared as exact strings, so an issue of any other type writes no rows.
			if (issue.getType().equals("Bug")) {
				Vector<Commit> commits = getCommitGivenFixedIssue(repositoryCommits, issue);
				if (commits != null) {
					for (Commit commit : commits)
						pwCode.println("BUG_FIX;" + issue.getBugId() + ";"
								+ issue.getLink() + ";" + issue.getSummary()
								+ ";" + commit.getCommitHash());
				}

			} else {
				if (issue.getType().equals("Improvement")) {
					Vector<Commit> commits = getCommitGivenFixedIssue(repositoryCommits, issue);
					if (commits != null) {
						for (Commit commit : commits)
							pwCode.println("IMPROVEMENT;" + issue.getBugId()
									+ ";" + issue.getLink() + ";"
									+ issue.getSummary() + ";"
									+ commit.getCommitHash());
					}
				} else {
					if (issue.getType().equals("New Feature")) {
						Vector<Commit> commits = getCommitGivenFixedIssue(repositoryCommits, issue);
						if (commits != null) {
							for (Commit commit : commits)
								pwCode.println("NEW_FEATURE;"
										+ issue.getBugId() + ";"
										+ issue.getLink() + ";"
										+ issue.getSummary() + ";"
										+ commit.getCommitHash());
						}
					}
				}
			}
		}

		// Closing the PrintStream also closes the file stream beneath it and flushes all written
		// rows.
		pwCode.close();

	}

	/**
	 * Links commits in stages. If any commit's text contains the issue id, those commits alone are
	 * returned. Otherwise it adds commits touching a listed changed file, then commits whose
	 * author name equals a comment author.
	 */
	public static Vector<Commit> getCommitGivenFixedIssue(Vector<Commit> commits, Issue issue) throws IOException {

		Vector<Commit> results=new Vector<Commit>();
		for(Commit c:commits){
			// Joining subject and body with a space lets the id match as a substring in either
			// part.
			String corpus=c.getSubject()+" "+c.getBody();
			if(corpus.contains(issue.getBugId()) && !(results.contains(c))){
				results.add(c);
			} 
		}
		if(results.size()>0){
			return results;
		} // Match the files changed in the issue to the commits in which those files have been changed
		else if(issue.getChangedFiles().size()>0){
			for(Commit commit:commits){
				Vector<String> changesModifiedInTheIssue=issue.getChangedFiles();
				for(String changedFile:changesModifiedInTheIssue){
					for(Change change:commit.getChanges())
						if(change.getFile().getPath().contains(changedFile)){
							results.add(commit);
						}
				}
			}	
		}
		// Reached only when the id stage found nothing, whether or not the file stage added
		// commits.
		Vector<Comment> comments=issue.getComments();
		for(Comment comment:comments){
			for(Commit commit:commits)
				if(comment.getAuthor().equals(commit.getAuthor().getName())){
					results.add(commit);
				}
		}
	

		// An empty vector, not null, comes back when no stage matches.
		return results;
	}








}
