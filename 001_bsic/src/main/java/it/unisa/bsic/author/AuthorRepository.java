package it.unisa.bsic.author;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.versioning.CodeVersioningSystemRepository;

import java.util.List;

/**
 * The Interface AuthorRepository.
 */
public interface AuthorRepository {

	/**
	 * Initializes the authors from the given repository.
	 *
	 * @param repoData the repo data
	 */
	void init(CodeVersioningSystemRepository repoData);

	/**
	 * Gets the authors.
	 *
	 * @return the authors
	 */
	List<Author> getAuthors();

	/**
	 * Gets the author by name.
	 *
	 * @param name the name
	 * @return the author by name
	 */
	Author getAuthorByName(String name);

	/**
	 * Gets the author by email.
	 *
	 * @param email the email
	 * @return the author by email
	 */
	Author getAuthorByEmail(String email);

}
