package it.unisa.bsic.RQs.why;

import static org.junit.Assert.assertEquals;

import it.unisa.bsic.test.ExperienceTest;
import it.unisa.bsic.test.NewComerTest;
import it.unisa.bsic.versioning.GitRepository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.commons.io.FileUtils;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ExperienceTest and NewComerTest read their fixed path; it is made for the run and removed after,
 * and the test is skipped when a repository is already there.
 */
public class DriversTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void driversPrintExperienceAndNewcomers() throws Exception {
		File data = new File("/home/jdoe/out/gitRepository.data");
		File made = data.getParentFile();
		// Walk up to the highest missing folder, so the finally block removes only folders this
		// test created.
		while (!made.getParentFile().exists())
			made = made.getParentFile();
		// Skipped when the folder of the data file already exists, so nothing already there is
		// overwritten or deleted.
		Assume.assumeFalse(made.exists());
		// mkdirs returns false when the folders cannot be made, which also skips the test.
		Assume.assumeTrue(data.getParentFile().mkdirs());
		try {
			GitRepository repository = new GitRepository();
			repository.setDirectory(TaggingRepo.create(folder.newFolder("proj")));
			repository.initialize();
			repository.save(data.getPath());
			assertEquals("0 LOW\n1 LOW\n2 LOW\n2 LOW\n3 HIGH\n", printed(() -> ExperienceTest.main(new String[0])));
			assertEquals("0 TRUE\n1 TRUE\n2 TRUE\n", printed(() -> NewComerTest.main(new String[0])));
		} finally {
			FileUtils.deleteDirectory(made);
		}
	}

	/** The lines the driver prints that begin with a commit index. */
	private static String printed(Runnable driver) {
		PrintStream standard = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			driver.run();
		} finally {
			System.setOut(standard);
		}
		StringBuilder lines = new StringBuilder();
		for (String line : buffer.toString().split("\n")) {
			// Only lines made of a commit index, a space and a value are kept; any other output is
			// dropped.
			if (line.matches("\\d+ .*"))
				lines.append(line).append('\n');
		}
		return lines.toString();
	}
}
