package it.unisa.bsic.bean.badsmell;

import java.util.Objects;

/**
 * An artefact affected by this smell, equal to another by its name fields.
 */
public class LongMethod {

	private String methodName;

	public LongMethod() {
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}

	/**
	 * Only the method name counts, so same-named methods of different classes collapse into one
	 * entry in a set.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LongMethod)) {
			return false;
		}
		LongMethod other = (LongMethod) obj;
		return Objects.equals(methodName, other.methodName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(methodName);
	}
}
