package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;

/**
 * UML2 の要素の補正。端がストアにない要素を指しているコネクタと、
 * 所有者を失ったコネクタを削除する。
 */
public class CorrectUML2Command extends CorrectModelCommand {

    @Override
    protected int correct(JomtEntityStore doc) {
        int count = 0;
        for (Iterator it = entities(doc, UConnector.class).iterator(); it.hasNext();) {
            UConnector connector = (UConnector) it.next();
            // A connector whose owner is set but gone from the store is broken at once, and its
            // ends are not scanned.
            boolean broken = connector.getOwner() != null && !doc.contains(connector.getOwner());
            // Every connector end in the store is scanned for each connector. Only ends whose
            // namespace is this connector count, and the scan stops at the first broken one.
            for (Iterator ends = entities(doc, UConnectorEnd.class).iterator(); ends.hasNext() && !broken;) {
                UConnectorEnd end = (UConnectorEnd) ends.next();
                if (end.getNamespace() != connector) {
                    continue;
                }
                UConnectableElement role = end.getRole();
                UProperty part = end.getPartWithPort();
                broken = (role != null && !doc.contains(role)) || (part != null && !doc.contains(part));
            }
            // Removed only while the connector is still stored, so a connector already gone is not
            // counted.
            if (broken && doc.contains(connector)) {
                SimpleUmlUtil.getSimpleUml(connector).remove();
                count++;
            }
        }
        return count;
    }
}
