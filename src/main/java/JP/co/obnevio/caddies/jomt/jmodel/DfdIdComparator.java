/*
 * Orders model elements lexically by the body of their "jude.dfd.id" tagged value.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Comparator;

final class DfdIdComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2){
        UModelElement e1 = (UModelElement)o1;
        UModelElement e2 = (UModelElement)o2;
        UTaggedValue tv1 = e1.getTaggedValue("jude.dfd.id");
        // An element without the tag compares as "", so it sorts before tagged ones. IDs compare
        // as text, so "10" precedes "9".
        String id1 = "";
        if (tv1 != null) {
            id1 = tv1.getValue().getBody();
        }
        UTaggedValue tv2 = e2.getTaggedValue("jude.dfd.id");
        String id2 = "";
        if (tv2 != null) {
            id2 = tv2.getValue().getBody();
        }
        return id1.compareTo(id2);
    }
}
