package it.unisa.bsic.constant;

/**
 * The smell types that MemoryProcess knows.
 */
public class BadSmell {

	public static String[] getAllBadSmell() {
		// A new array on each call, so a caller may change it freely.
		return new String[] { "blob", "cdsbp", "complex_class", "long_method", "spaghetti_code" };
	}
}
