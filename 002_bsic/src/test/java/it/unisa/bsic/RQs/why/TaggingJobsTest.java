/*
 * Runs the why, why-sequence, why-all and developer commands of Main on the TaggingRepo repository
 * and checks chosen columns of the CSVs they write. Setup builds the repository under repos/proj,
 * writes the release list to ecosystem/proj, and writes under out/proj/bad_smell one blob trend
 * for app.Foo flagged at the fourth commit, plus the relevant-commit CSV naming that commit. row
 * then picks the output line holding a value and maps its cells by header.
 */
package it.unisa.bsic.RQs.why;

import static org.junit.Assert.assertEquals;

import it.unisa.bsic.main.Main;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The commands why, why-sequence, why-all and developer as the README starts them, on the
 * repository of TaggingRepo. The trend file of app.Foo is written by hand, with its first line
 * flagged at the fourth commit (Ann, 2020-04-01), together with the relevant-commit CSV that the
 * R script gives for it.
 */
public class TaggingJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * repos, out and ecosystem are the folders handed to Main; tweak holds the id of the fourth,
	 * newest commit.
	 */
	private File repos, out, ecosystem;
	private String tweak;

	@Before
	public void setUp() throws Exception {
		repos = folder.newFolder("repos");
		File project = TaggingRepo.create(new File(repos, "proj"));
		tweak = TaggingRepo.hash(project, 4);
		ecosystem = folder.newFolder("ecosystem");
		Files.writeString(new File(ecosystem, "proj").toPath(), TaggingRepo.RELEASES);
		out = folder.newFolder("out");
		File badSmell = new File(out, "proj/bad_smell");
		badSmell.mkdirs();
		// The commit times carry no zone; adding Z parses them as UTC, matching the +0000 dates of
		// the commits, and the epoch seconds fill both time fields of the trend line.
		long time = Instant.parse(TaggingRepo.COMMITS[3][1] + "Z").getEpochSecond();
		// The trend line ends with the two times and the commit id, which tie the smell to the
		// tweak commit.
		Files.writeString(new File(badSmell, "app.Foo_blob_trend_true.csv").toPath(),
				"app.Foo;true;9;0;1;1;0;1;0;1;0;" + time + ";" + time + ";" + tweak + "\n");
		// Quoted CSV with a header and one row mapping app.Foo to the tweak commit.
		Files.writeString(new File(badSmell, "commitsToTag.csv").toPath(),
				"\"file\",\"commitID\"\n\"app.Foo\",\"" + tweak + "\"\n");
	}

	@Test
	public void whyTagsTheCommitThatIntroducedTheSmell() throws Exception {
		// a trend naming a commit that the repository does not hold is skipped
		Files.writeString(new File(out, "proj/bad_smell/app.Gone_blob_trend_true.csv").toPath(),
				"app.Gone;true;9;0;1;1;0;1;0;1;0;0;0;" + "0".repeat(40) + "\n");
		// Folder arguments end with a slash, as the job appends file and project names to them
		// directly.
		Main.main(new String[] { "why", repos + "/", out + "/", ecosystem.getPath() });
		Map<String, String> row = row(new File(out, "blob_tagged.csv"), tweak);
		// The message comes back without its comma, which lets row split cells on plain commas;
		// trim drops surrounding spaces.
		assertEquals("Tweak output again", row.get("commitMessage").trim());
		assertEquals("ENHANCEMENT", row.get("COMMIT-GOAL"));
		assertEquals("ONE-YEAR", row.get("PROJECT-STARTUP"));
		assertEquals("ONE-WEEK", row.get("WORKING-ON-RELEASE"));
		assertEquals("high", row.get("experience"));
		assertEquals("false", row.get("newComer"));
		assertEquals("medium", row.get("workload"));
	}

	@Test
	public void whySequenceAddsFileExperienceAndOwnership() throws Exception {
		// why-sequence writes its own file, adding file-level experience and ownership columns.
		Main.main(new String[] { "why-sequence", repos + "/", out + "/", ecosystem.getPath() });
		Map<String, String> row = row(new File(out, "blob_tagged_sequence.csv"), tweak);
		assertEquals("high", row.get("experience-on-file"));
		assertEquals("true", row.get("ownership"));
		assertEquals("false", row.get("newComer"));
	}

	@Test
	public void whyAllWritesBothKinds() throws Exception {
		// a first project with no smelly commit leaves the header to the next one
		TaggingRepo.create(new File(repos, "a"));
		// why-all writes both files, so both are checked from one run.
		Main.main(new String[] { "why-all", repos + "/", out + "/", ecosystem.getPath() });
		assertEquals("ONE-WEEK", row(new File(out, "blob_tagged.csv"), tweak).get("WORKING-ON-RELEASE"));
		assertEquals("true", row(new File(out, "blob_tagged_sequence.csv"), tweak).get("ownership"));
	}

	@Test
	public void developerDescribesWhoIntroducedAndFixedTheSmell() throws Exception {
		File initialized = folder.newFolder("initialized");
		File analyzed = folder.newFolder("analyzed");
		File aggregated = folder.newFolder("aggregated");
		// init-repositories must run first: developer reads the repositories from the initialized
		// folder.
		Main.main(new String[] { "init-repositories", repos.getPath(), initialized.getPath() });
		File intervals = new File(analyzed, "proj/stats/intervals");
		intervals.mkdirs();
		File project = new File(repos, "proj");
		String header = "file,introductionCommitID,fixCommitID,numModificationCommits,censored,numOfcommits,numOfdays\n";
		// The other four smell kinds get header-only interval files, so only the blob interval
		// yields a row.
		for (String prefix : new String[] { "cdsbp", "complexClass", "fd", "spaghettiCode" })
			Files.writeString(new File(intervals, prefix + "_distance.csv").toPath(), header);
		// The interval runs from the third commit, which introduces the smell, to the tweak
		// commit, which fixes it.
		Files.writeString(new File(intervals, "blob_distance.csv").toPath(),
				header + "app.Foo," + TaggingRepo.hash(project, 3) + "," + tweak + ",1,false,2,60\n");
		// developer writes its per-smell rows, including blob_dev.csv, into the aggregated folder.
		Main.main(new String[] { "developer", analyzed + "/", initialized + "/", aggregated + "/" });
		// Bob's commit also adds BigFoo.java, whose ownership is not Foo.java's
		Map<String, String> row = row(new File(aggregated, "blob_dev.csv"), "app.Foo");
		assertEquals("bob@example.org", row.get("intr_dev"));
		assertEquals("false", row.get("intr_isOwner"));
		assertEquals("low", row.get("intr_generalExperience"));
		assertEquals("ann@example.org", row.get("fix_dev"));
		assertEquals("true", row.get("fix_isOwner"));
		assertEquals("high", row.get("fix_generalExperience"));
		assertEquals("high", row.get("fix_fileExperience"));
		assertEquals("false", row.get("sameDev"));
	}

	/** The row of a CSV holding the given value, keyed by the header's column names. */
	private static Map<String, String> row(File csv, String value) throws Exception {
		// Every line after the header is scanned; the first row with a cell equal to value wins,
		// otherwise the test fails listing all lines.
		List<String> lines = Files.readAllLines(csv.toPath());
		String[] header = lines.get(0).split(",");
		for (String line : lines.subList(1, lines.size())) {
			// The -1 limit keeps trailing empty cells, so cell indexes still line up with the
			// header.
			String[] cells = line.split(",", -1);
			if (List.of(cells).contains(value)) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < header.length; i++)
					row.put(header[i], cells[i]);
				return row;
			}
		}
		throw new AssertionError("no row with " + value + " in " + lines);
	}
}
