/*
 * Checks the experience buckets and the newcomer rule on a GitRepository whose commit list the
 * test fills by hand, without git. The commit helper appends each commit, so a commit's list index
 * is its position in history. Experience is asked for an author's standing before a given commit,
 * over the whole repository or one file, and getExperience turns that into low, medium or high.
 * NewComer answers per author and commit index.
 */
package it.unisa.bsic.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.GitRepository;

import java.io.File;

import org.junit.Test;

public class ExperienceNewComerTest {

	private static final long DAY = 24 * 60 * 60;

	private final GitRepository repository = new GitRepository();

	private static Author author(String name) {
		Author author = new Author();
		author.setName(name);
		author.setEmail(name + "@example.org");
		return author;
	}

	private Commit commit(Author author, long time, String path) {
		Commit commit = new Commit();
		// Hashes c0, c1 and so on follow the list size, so every hash is unique.
		commit.setCommitHash("c" + repository.getCommits().size());
		commit.setAuthor(author);
		commit.setAuthorTime(time);
		commit.setCommitterTime(time);
		// One modified file per commit; this path is what the per-file experience counts.
		commit.getChanges().add(new Change(new File(path), Change.MODIFIED, null));
		repository.getCommits().add(commit);
		return commit;
	}

	/**
	 * Before the tagged commit: a 1, b 2, c 3 and d 4 commits, all on F.java but c's (G.java), so
	 * the quartiles are 1.75 and 3.25 over the repository and 1.5 and 3 over F.java; a's five
	 * commits after it must not count.
	 */
	@Test
	public void experienceBuckets() {
		Author a = author("a"), b = author("b"), c = author("c"), d = author("d");
		// Indexes 0 to 9 become days 0 to 9: a commits once, b twice, c three times and d four
		// times.
		Author[] authors = { a, b, b, c, c, c, d, d, d, d };
		for (int i = 0; i < authors.length; i++)
			commit(authors[i], i * DAY, authors[i] == c ? "src/G.java" : "src/F.java");
		Commit tagged = commit(d, 20 * DAY, "src/F.java");
		// These five commits by a fall after the tagged commit, so a still counts one commit and
		// stays low.
		for (int i = 0; i < 5; i++)
			commit(a, (30 + i) * DAY, "src/F.java");
		Experience experience = new Experience(repository);

		assertEquals("low", experience.getExperience(experience.calculateExperienceBasedOnNumberOfCommit(a, tagged)));
		assertEquals("medium", experience.getExperience(experience.calculateExperienceBasedOnNumberOfCommit(b, tagged)));
		assertEquals("medium", experience.getExperience(experience.calculateExperienceBasedOnNumberOfCommit(c, tagged)));
		assertEquals("high", experience.getExperience(experience.calculateExperienceBasedOnNumberOfCommit(d, tagged)));
		// An author with no commits counts zero and is expected in the low bucket.
		assertEquals("low", experience.getExperience(experience.calculateExperienceBasedOnNumberOfCommit(author("e"), tagged)));

		assertEquals("low", experience.getExperience(experience.calculateExperience("src/F.java", a, tagged)));
		assertEquals("medium", experience.getExperience(experience.calculateExperience("src/F.java", b, tagged)));
		// All of c's commits are on G.java, so c counts zero on F.java.
		assertEquals("low", experience.getExperience(experience.calculateExperience("src/F.java", c, tagged)));
		assertEquals("high", experience.getExperience(experience.calculateExperience("src/F.java", d, tagged)));
		// No commit touches H.java, so even d is low there.
		assertEquals("low", experience.getExperience(experience.calculateExperience("src/H.java", d, tagged)));
	}

	/**
	 * a is still a newcomer at day 20 but not at day 31. b starts at day 25 and is still one at
	 * day 50, 25 days into its first month.
	 */
	@Test
	public void newcomerForAMonthFromTheFirstCommit() {
		Author a = author("a"), b = author("b");
		commit(a, 0, "src/F.java");
		commit(a, 20 * DAY, "src/F.java");
		commit(b, 25 * DAY, "src/F.java");
		commit(a, 31 * DAY, "src/F.java");
		commit(b, 50 * DAY, "src/F.java");
		NewComer newComer = new NewComer(repository);

		assertTrue(newComer.isNewComer(a, 0));
		assertTrue(newComer.isNewComer(a, 1));
		assertTrue(newComer.isNewComer(b, 2));
		assertFalse(newComer.isNewComer(a, 3));
		assertTrue(newComer.isNewComer(b, 4));
		// An index of -1 names no commit and is expected to give false.
		assertFalse(newComer.isNewComer(a, -1));
	}
}
