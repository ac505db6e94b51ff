package it.unisa.bsic.bean.badsmell;

import java.util.Objects;

/**
 * An artefact affected by this smell, equal to another by its name fields.
 */
public class Blob {

	private String className;

	public Blob() {
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof lets a subclass compare equal, and null is never equal. Two null class names
		// are equal.
		if (!(obj instanceof Blob)) {
			return false;
		}
		Blob other = (Blob) obj;
		return Objects.equals(className, other.className);
	}

	@Override
	public int hashCode() {
		// Built from the same field as equals, so equal blobs share a hash in sets and maps.
		return Objects.hash(className);
	}
}
