/*
 * Builds a list of distinct commit authors from a Git repository and answers case-insensitive
 * lookups by name or email.
 */
package it.unisa.bsic.author;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.versioning.CodeVersioningSystemRepository;
import it.unisa.bsic.versioning.GitRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GitAuthorRepository implements AuthorRepository, Serializable{

	private static final long serialVersionUID = -5477271051898976097L;
	List<Author> authors;
	
	/**
	 * Must run before the getters, which otherwise see a null list. Authors are deduplicated by
	 * email, ignoring case. A commit whose author matches an earlier one is given that first
	 * Author object, so every commit with the same email shares one instance.
	 */
	public void init(CodeVersioningSystemRepository repository) {
		authors = new ArrayList<Author>();
		// Throws ClassCastException for any repository that is not a GitRepository.
		GitRepository gitRepository = (GitRepository) repository;
		List<Commit> commits = gitRepository.getCommits();
		for(Commit c : commits) {
			Author authorInRepository = findAuthor(c.getAuthor());
			if(authorInRepository == null)
				authors.add(c.getAuthor());
			else
				c.setAuthor(authorInRepository);
		}
	}
	
	@Override
	public List<Author> getAuthors() {
		return authors;
	}

	@Override
	public Author getAuthorByName(String name) {
		// The first match wins, and null is returned when no author has that name.
		for(Author a : authors) {
			if(a.getName().equalsIgnoreCase(name))
				return a;
		}
		return null;
	}

	@Override
	public Author getAuthorByEmail(String email) {
		for(Author a : authors) {
			if(a.getEmail().equalsIgnoreCase(email))
				return a;
		}
		return null;
	}

	public Author findAuthor(Author author) {
		for(Author a : authors) {
			if(author.getEmail().equalsIgnoreCase(a.getEmail()))
				return a;
		}
		return null;
	}
	
}
