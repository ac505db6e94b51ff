/*
 * Defines what a version-control backend offers: an initialize call returning a boolean, and
 * commit lookups by ID, author or committer.
 */
package it.unisa.bsic.versioning;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.Committer;

import java.util.List;

public interface CodeVersioningSystemRepository {
	public boolean initialize();

	public Commit getCommitByID(String commitID);

	public List<Commit> getCommitsByAuthor(Author author);

	public List<Commit> getCommitsByCommitter(Committer committer);
}
