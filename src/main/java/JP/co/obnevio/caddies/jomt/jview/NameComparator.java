package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

/**
 * Orders the diagrams of a HierarchyTreeModel by getNameString(); both arguments must be
 * UModelElement.
 */
final class NameComparator implements Comparator {

    final HierarchyTreeModel owner;

    NameComparator(HierarchyTreeModel owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2) {
        return ((UModelElement) o1).getNameString().compareTo(((UModelElement) o2).getNameString());
    }
}
