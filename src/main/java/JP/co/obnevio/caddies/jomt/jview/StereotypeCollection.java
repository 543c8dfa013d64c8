/*
 * Declares a collection of stereotypes that accepts additions and exposes its members through an
 * iterator.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.Iterator;

public interface StereotypeCollection {
    public void addStereotype(UStereotype me);
    public Iterator stereotypeIterator();
}
