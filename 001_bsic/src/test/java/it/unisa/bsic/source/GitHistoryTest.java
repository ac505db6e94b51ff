/*
 * Checks Git.extractCommit, Git.generateChanges and Git.gitShow against a two-commit repository
 * built fresh before each test. The setup commits three files, then deletes two, rewrites one and
 * adds another, so the second commit holds one modification, one deletion and one rename. The
 * tests compare parsed metadata, change kinds and per-line numbers with what that edit implies.
 */
package it.unisa.bsic.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.TempGitRepository;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GitHistoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Commit ids returned when the history is built, compared with the ids extractCommit parses.
	 */
	private TempGitRepository repo;
	private String first;
	private String second;

	/**
	 * First commit adds three files; the second edits A.java (a line added at 2, line 4 removed,
	 * lines 7-8 replaced), deletes Gone.java and renames Old.java to Ren.java adding line 8.
	 */
	@Before
	public void history() throws Exception {
		repo = new TempGitRepository(tmp.newFolder("repo"));
		repo.write("A.java", "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n").write("Gone.java", "x\ny\nz\n")
				.write("Old.java", "a\nb\nc\nd\ne\nf\ng\n");
		first = repo.commit("Ann", "ann@x.org", 1000000000L, "first");
		new File(repo.dir, "Gone.java").delete();
		new File(repo.dir, "Old.java").delete();
		// Ren.java is Old.java plus one line, similar enough for git to report a rename rather
		// than a deletion and an addition.
		repo.write("A.java", "1\nnew\n2\n3\n5\n6\nSEVEN\nEIGHT\n9\n10\n").write("Ren.java", "a\nb\nc\nd\ne\nf\ng\nh\n");
		// The blank line parts subject from body: the test expects subject "second" and body "the
		// body".
		second = repo.commit("Bob", "bob@x.org", 1000003600L, "second\n\nthe body");
	}

	@Test
	public void extractCommitReadsCommitsOldestFirstWithTimesAndKinds() {
		// The flag asks for file changes as well; with false, every commit comes back with an
		// empty change list.
		List<Commit> commits = Git.extractCommit(repo.dir, true);
		assertEquals(2, commits.size());
		Commit c1 = commits.get(0);
		Commit c2 = commits.get(1);
		assertEquals(first, c1.getCommitHash());
		assertEquals(second, c2.getCommitHash());
		assertEquals("Ann", c1.getAuthor().getName());
		assertEquals("ann@x.org", c1.getAuthor().getEmail());
		assertEquals("committer@example.org", c1.getCommitter().getEmail());
		assertEquals(1000000000L, c1.getAuthorTime());
		// The committer values differ from those passed to commit: a fixed e-mail and a time 60
		// seconds after the author time.
		assertEquals(1000000060L, c1.getCommitterTime());
		assertEquals("second", c2.getSubject());
		assertEquals("the body", c2.getBody());

		assertEquals(3, c1.getChanges().size());
		for (Change change : c1.getChanges()) {
			assertEquals(Change.ADDED, change.getType());
		}
		assertEquals(Change.MODIFIED, find(c2.getChanges(), "A.java").getType());
		assertEquals(Change.DELETED, find(c2.getChanges(), "Gone.java").getType());
		Change renamed = find(c2.getChanges(), "Ren.java");
		assertEquals(Change.RENAMED, renamed.getType());
		assertEquals("Old.java", renamed.getOldPath());

		for (Commit commit : Git.extractCommit(repo.dir, false)) {
			assertTrue(commit.getChanges().isEmpty());
		}
	}

	@Test
	public void generateChangesNumbersAddedRemovedAndModifiedLinesAndShowReadsFiles() {
		// generateChanges works from a commit read without changes, so it computes the change list
		// on its own.
		Commit commit = Git.extractCommit(repo.dir, false).get(1);
		List<Change> changes = Git.generateChanges(repo.dir, commit);
		assertEquals(3, changes.size());
		Change a = find(changes, "A.java");
		assertEquals(Arrays.asList(2), a.getAddedlines());
		assertEquals(Arrays.asList(4), a.getRemovedlines());
		assertEquals(Arrays.asList(7, 8), a.getModifiedlines());
		// A deleted file reports every one of its old lines as removed.
		assertEquals(Arrays.asList(1, 2, 3), find(changes, "Gone.java").getRemovedlines());
		Change renamed = find(changes, "Ren.java");
		// For the rename only the appended eighth line counts; the moved content is neither
		// removed nor modified.
		assertEquals(Arrays.asList(8), renamed.getAddedlines());
		assertTrue(renamed.getRemovedlines().isEmpty() && renamed.getModifiedlines().isEmpty());
		// gitShow reads a file as it was at a commit, even one deleted later; it takes a path and
		// an id, or a File and a Commit.
		assertEquals("x\ny\nz\n", Git.gitShow(repo.dir, "Gone.java", first));
		assertEquals("a\nb\nc\nd\ne\nf\ng\nh\n", Git.gitShow(repo.dir, new File("Ren.java"), commit));
	}

	/**
	 * Finds the change whose file path matches exactly, failing the test when there is none.
	 */
	private static Change find(List<Change> changes, String path) {
		for (Change change : changes) {
			if (change.getFile().getPath().equals(path)) {
				return change;
			}
		}
		throw new AssertionError("no change of " + path);
	}
}
