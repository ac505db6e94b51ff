/*
 * Builds a list of distinct commit authors from a GitRepository and answers lookups on it. init
 * must run first, because the lookup methods read the list it creates. It also points each later
 * commit by an already known email at the stored Author, so all commits by one person share one
 * object.
 */
package it.unisa.bsic.author;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.CodeVersioningSystemRepository;
import it.unisa.bsic.versioning.GitRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GitAuthorRepository implements AuthorRepository, Serializable {

	private static final long serialVersionUID = -5477271051898976097L;
	List<Author> authors;

	@Override
	public void init(CodeVersioningSystemRepository repoData) {
		authors = new ArrayList<Author>();

		// The cast throws ClassCastException for any repository that is not a GitRepository.
		GitRepository gitRepo = (GitRepository) repoData;
		List<Commit> commits = gitRepo.getCommits();
		for (Commit c : commits) {
			Author authorInRepository = findAuthor(c.getAuthor());
			if (authorInRepository == null) {
				authors.add(c.getAuthor());
			} else {
				// Link the existing author in the repository to the commit
				c.setAuthor(authorInRepository);
			}

		}

	}

	public List<Author> getAuthors() {
		return authors;
	}

	public Author getAuthorByName(String name) {
		for (Iterator<Author> iterator = authors.iterator(); iterator.hasNext();) {
			Author a = iterator.next();
			if (a.getName().equalsIgnoreCase(name)) {
				return a;
			}
		}
		return null;
	}

	public Author getAuthorByEmail(String email) {
		for (Iterator<Author> iterator = authors.iterator(); iterator.hasNext();) {
			Author a = iterator.next();
			if (a.getEmail().equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	public Author findAuthor(Author a) {
		for (Iterator<Author> iterator = authors.iterator(); iterator.hasNext();) {
			Author at = iterator.next();
			if (a.getEmail().equalsIgnoreCase(at.getEmail())) {
				return at;
			}
		}
		return null;
	}

}
