/*
 * Checks the commit-goal and project-status tagging rules on commits built in memory, without a
 * repository. CommitGoal.tagCommit is given only a subject and body, and ProjectStatus.tagCommit
 * is given only a committer time and a release calendar. Each helper builds a fresh Commit, runs
 * one tagger and reads back the tags the assertions compare.
 */
package it.unisa.bsic.RQs.why.assignProjectStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.Release;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class TaggingRulesTest {

	private static Commit commit(String subject, String body, String time) {
		Commit commit = new Commit();
		commit.setSubject(subject);
		commit.setBody(body);
		// A null time leaves the committer time at 0, which the goal checks use because they set
		// only text. Otherwise the ISO instant becomes epoch seconds.
		commit.setCommitterTime(time == null ? 0 : Instant.parse(time).getEpochSecond());
		return commit;
	}

	private static String goal(String subject, String body) {
		Commit commit = commit(subject, body, null);
		CommitGoal.tagCommit(commit);
		return commit.getTags().get("COMMIT-GOAL");
	}

	@Test
	public void commitGoals() {
		assertEquals("BUG-FIXING", goal("Fixed the parser", ""));
		// Bug wording in the body is expected to win over refactoring and feature wording in the
		// subject.
		assertEquals("BUG-FIXING", goal("Refactor and add support", "Closes a crash"));
		// A null body must be accepted.
		assertEquals("REFACTORING", goal("Extract method and add tests", null));
		assertEquals("REFACTORING", goal("Code clean-up", ""));
		assertEquals("NEW-FEATURE", goal("Implement export", ""));
		assertEquals("NEW-FEATURE", goal("Update", "Adds a new option"));
		// Text with none of the wording above is expected to fall back to ENHANCEMENT.
		assertEquals("ENHANCEMENT", goal("Faster default output; debug prefix", ""));
	}

	private static List<Release> calendar(String... dates) {
		List<Release> releases = new ArrayList<Release>();
		for (String date : dates) {
			Release release = new Release();
			release.setName(date);
			// Each release is named after its date and falls at midnight UTC.
			release.setReleaseDate(Date.from(Instant.parse(date + "T00:00:00Z")));
			releases.add(release);
		}
		return releases;
	}

	private static String tags(String time, List<Release> releases) {
		Commit commit = commit("", "", time);
		ProjectStatus.tagCommit(commit, releases);
		// A tag that was not set would read as "null" here, so each comparison also checks that
		// both tags were set.
		return commit.getTags().get("PROJECT-STARTUP") + " " + commit.getTags().get("WORKING-ON-RELEASE");
	}

	@Test
	public void releaseTagsAroundAKnownCalendar() {
		List<Release> releases = calendar("2020-01-01", "2020-02-02", "2020-04-05", "2021-03-01");
		// PROJECT-STARTUP counts from the first release and WORKING-ON-RELEASE up to the next one.
		// Four days after 2020-01-01 gives ONE-WEEK, and about 27 days before 2020-02-02 gives
		// ONE-MOUNTH. On the next line, 2020-02-01 is 31 days after the first release (ONE-YEAR)
		// and under a day before the next (ONE-DAY).
		assertEquals("ONE-WEEK ONE-MOUNTH", tags("2020-01-05T10:00:00Z", releases));
		assertEquals("ONE-YEAR ONE-DAY", tags("2020-02-01T10:00:00Z", releases));
		assertEquals("ONE-YEAR ONE-WEEK", tags("2020-03-30T10:00:00Z", releases));
		assertEquals("ONE-YEAR MORE-THAN-ONE-MOUNTH", tags("2020-04-06T10:00:00Z", releases));
		// More than a year after 2020-01-01 turns startup into MORE-THAN-ONE-YEAR, and 2021-03-01
		// is under four weeks ahead, hence ONE-MOUNTH.
		assertEquals("MORE-THAN-ONE-YEAR ONE-MOUNTH", tags("2021-02-01T10:00:00Z", releases));
	}

	@Test
	public void afterTheLastReleaseTheTagsAreDrawnAsForMissingData() {
		// Past the last release the assertions only check that each tag is one of its allowed
		// values, so the test holds whichever value is picked.
		String[] tags = tags("2021-06-01T10:00:00Z", calendar("2020-01-01", "2021-03-01")).split(" ");
		assertTrue(List.of("ONE-WEEK", "ONE-MOUNTH", "ONE-YEAR", "MORE-THAN-ONE-YEAR").contains(tags[0]));
		assertTrue(List.of("ONE-DAY", "ONE-WEEK", "ONE-MOUNTH", "MORE-THAN-ONE-MOUNTH").contains(tags[1]));
	}
}
