package JP.co.obnevio.caddies.uml.util;

/**
 * An element that can check that it is well formed; the check throws a UML exception when not.
 */
public interface EnsureWellDefined {
	/**
	 * Returns normally when the element is well formed; otherwise it throws.
	 */
	void ensureWellFormed();
}
