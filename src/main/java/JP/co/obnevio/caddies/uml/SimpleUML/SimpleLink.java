/*
 * Wraps a ULink and manages its link ends through SimpleLinkEnd wrappers. createLink stores the
 * new link, places it in a namespace and creates one end per given instance, reusing a single
 * SimpleLinkEnd wrapper for every end. remove, removeElementFromEntityStore and
 * validReferenceModel walk the link's connections and hand each end to a wrapper of its own kind.
 * validate requires at least two ends that are in the store and point back to this link.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;
import java.util.List;

public class SimpleLink extends SimpleModelElement {

    private ULink uLink;

    SimpleLink() {
        super();
    }

    public SimpleLink(EntityStore store) {
        super(store);
    }

    public SimpleLink(EntityStore store, ULink uLink) {
        super(store);
        setElement(uLink);
    }

    public void setElement(UElement element) {
        // Unlike the other wrappers' setElement, a null element also clears uLink.
        if (element instanceof ULink || element == null) {
            this.uLink = (ULink) element;
        }
        super.setElement(element);
    }

    public ULink createLink(UNamespace uNamespace, UInstance[] instances) {
        ULinkImp link = new ULinkImp();
        entityStore.addEntity(link);
        setElement(link);
        setNamespace(uNamespace, link);
        SimpleLinkEnd linkEnd = new SimpleLinkEnd(entityStore);
        // Creates one end per instance, in array order. An empty array gives a link with no ends,
        // which validate reports.
        for (int i = 0; i < instances.length; i++) {
            linkEnd.createLinkEnd(uNamespace, link, instances[i], null);
        }
        return link;
    }

    public void remove() {
        EntityStore.markModified(uLink);
        SimpleUmlUtil.setEntityStore(entityStore);
        // The store is handed to SimpleUmlUtil before the end wrappers are looked up. The
        // connections are copied first so the loop does not walk a list the removals may change.
        Object[] ary = uLink.getConnections().toArray();
        for (int i = 0; i < ary.length; i++) {
            SimpleUmlUtil.getSimpleUml((ULinkEnd) ary[i])
                    .remove();
        }
        super.remove();
    }

    @Override
    public void validReferenceModel() {
        super.validReferenceModel();
        SimpleLinkEnd linkEnd = new SimpleLinkEnd(entityStore);
        List list = uLink.getConnections();
        for (int i = 0; i < list.size(); i++) {
            ULinkEnd le = (ULinkEnd) list.get(i);
            // Each end gets its link back reference and is added to the store before the shared
            // wrapper rebuilds its own references.
            le.setLink(uLink);
            entityStore.addEntity(le);
            linkEnd.setElement(le);
            linkEnd.validReferenceModel();
        }
    }

    public void removeElementFromEntityStore() {
        List connections = uLink.getConnections();
        for (Iterator it = connections.iterator(); it.hasNext();) {
            ULinkEnd le = (ULinkEnd) (it.next());
            // Null entries are skipped. Each end leaves the store before the link itself does.
            if (le != null) {
                SimpleLinkEnd laLinkEnd = new SimpleLinkEnd(entityStore, le);
                laLinkEnd.removeElementFromEntityStore();
            }
        }
        super.removeElementFromEntityStore();
    }

    @Override
    public void validate() {
        List connections = uLink.getConnections();
        // A link needs at least two ends. A link with fewer is reported, but its ends are still
        // checked.
        if (connections.size() < 2) {
            sizeErrorMsg(connections, "connections");
        }
        for (Iterator iter = connections.iterator(); iter.hasNext();) {
            ULinkEnd linkEnd = (ULinkEnd) iter.next();
            if (!entityStore.containsEntity(linkEnd)) {
                entityStoreErrorMsg(linkEnd, "connection");
            }
            if (linkEnd.getLink() != uLink) {
                inverseErrorMsg(linkEnd, "connection");
            }
        }
        super.validate();
    }
}
