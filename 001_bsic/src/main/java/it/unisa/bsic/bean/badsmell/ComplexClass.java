package it.unisa.bsic.bean.badsmell;

import java.util.Objects;

/**
 * An artefact affected by this smell, equal to another by its name fields.
 */
public class ComplexClass {

	private String className;

	public ComplexClass() {
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Equality rests on the class name alone. Objects.equals makes two null names match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ComplexClass)) {
			return false;
		}
		ComplexClass other = (ComplexClass) obj;
		return Objects.equals(className, other.className);
	}

	/**
	 * Uses the same field as equals, so equal instances share a hash bucket.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(className);
	}
}
