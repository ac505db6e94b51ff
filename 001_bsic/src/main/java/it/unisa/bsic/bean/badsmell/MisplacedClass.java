/*
 * Holds a class name with the package it sits in for one misplaced class finding. Equality and
 * hash use both fields, so the same class name in two packages gives two distinct entries.
 */
package it.unisa.bsic.bean.badsmell;

import java.util.Objects;

/**
 * An artefact affected by this smell, equal to another by its name fields.
 */
public class MisplacedClass {

	private String className;
	private String packageName;

	public MisplacedClass() {
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MisplacedClass)) {
			return false;
		}
		MisplacedClass other = (MisplacedClass) obj;
		// Objects.equals treats two null fields as equal, so beans whose names were never set are
		// equal to each other.
		return Objects.equals(className, other.className) && Objects.equals(packageName, other.packageName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(className, packageName);
	}
}
