/*
 * Holds the class and method names of one feature envy finding. Equality and hash both use the
 * pair, so two findings with the same names collapse to one entry in a set or map.
 */
package it.unisa.bsic.bean.badsmell;

import java.util.Objects;

/**
 * An artefact affected by this smell, equal to another by its name fields.
 */
public class FeatureEnvy {

	private String className;
	private String methodName;

	public FeatureEnvy() {
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FeatureEnvy)) {
			return false;
		}
		FeatureEnvy other = (FeatureEnvy) obj;
		// Both names must match, so the same method name in another class is a different finding.
		return Objects.equals(className, other.className) && Objects.equals(methodName, other.methodName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(className, methodName);
	}
}
