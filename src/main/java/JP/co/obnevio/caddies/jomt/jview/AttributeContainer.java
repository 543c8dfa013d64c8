/*
 * Type that takes UAttribute values through addAttribute and hands its attributes out through an
 * untyped Iterator.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import java.util.Iterator;

public interface AttributeContainer {
	public Iterator getAttributeIterator();
	public void addAttribute(UAttribute attr);
}
