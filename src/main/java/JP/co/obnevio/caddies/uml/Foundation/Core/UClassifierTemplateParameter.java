/*
 * Adds a substitutability flag, with setter and getter, to a template parameter.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;


public interface UClassifierTemplateParameter extends UTemplateParameter {

	void setAllowSubstitutable(boolean isSubstitutable);

	boolean allowSubstitutable();
}
