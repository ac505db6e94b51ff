package it.unisa.bsic.bean.badsmell;

import java.util.Objects;

/**
 * An artefact affected by this smell, equal to another by its name fields.
 */
public class CDSBP {

	private String className;

	public CDSBP() {
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Only the class name counts. Two null names are equal, and a subclass instance with the same
	 * name also matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CDSBP)) {
			return false;
		}
		CDSBP other = (CDSBP) obj;
		return Objects.equals(className, other.className);
	}

	/**
	 * Built from the same field as equals, so equal instances hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(className);
	}
}
