package it.unisa.bsic.bean.badsmell;

import java.util.Objects;

/**
 * An artefact affected by this smell, equal to another by its name fields.
 */
public class SpaghettiCode {

	private String className;

	public SpaghettiCode() {
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Equality rests on the class name alone. Two null names match, and a subclass with the same
	 * name does too.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SpaghettiCode)) {
			return false;
		}
		SpaghettiCode other = (SpaghettiCode) obj;
		return Objects.equals(className, other.className);
	}

	@Override
	public int hashCode() {
		return Objects.hash(className);
	}
}
