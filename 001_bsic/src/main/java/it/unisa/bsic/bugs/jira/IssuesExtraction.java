package it.unisa.bsic.bugs.jira;

import it.unisa.bsic.bean.issues.Issue;
import java.util.Vector;

public class IssuesExtraction {

	public static Vector<Issue> getBugsFromJiraApache(String system, String status, String resolution, String startDate, String endDate) {
		throw new UnsupportedOperationException("issue F");
	}
}
