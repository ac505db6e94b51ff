package it.unisa.bsic.bean;

import java.io.Serializable;

/**
 * A person who writes or commits code, known by name and e-mail; one e-mail is one developer.
 */
public class Developer implements Serializable {

	/**
	 * Developers are saved with serialized commits; changing this value makes saved ones fail to
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Developer other = (Developer) obj;
		// The name plays no part in equality. Case is ignored, two null e-mails are equal, and an
		// instance of another class never equals this one.
		return email == null ? other.email == null : email.equalsIgnoreCase(other.email);
	}

	@Override
	public int hashCode() {
		// Lowercased so that e-mails equal under equalsIgnoreCase give the same hash.
		return email == null ? 0 : email.toLowerCase().hashCode();
	}
}
