/*
 * Draws tree icons for conflict items by overlaying each element's base icon with a status marker
 * chosen from the node's user object. getElementIcon chooses add, delete, modify or no marker. The
 * start-icon, end-icon and name-suffix hooks are overridden to add nothing, so the overlay is the
 * only mark on a node.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.Icon;

class ConflictTreeIconRenderer extends ModelTreeCellRenderer {
    ConflictTreeIconRenderer(DiagramTreeModel model){
        super(model);
    }

    @Override
	protected Icon getElementIcon(UModelElement elem, Object userObject) {
        Icon ic = super.getElementIcon(elem, userObject);
        // Modify is the default marker; plain string nodes and inactive items replace it with
        // null, so they get no overlay.
        String status = "modify";
        if (userObject instanceof String) {
            status = null;
        } else if (userObject instanceof DiffItem) {
            DiffItem item = (DiffItem) userObject;
            if (! item.isActive()) {
                status = null;
            } else if (item instanceof DependencyLinkItem) {
                // A link item with both sides present, or both absent, keeps the modify marker.
                if (item.getBaseObject()!= null &&
                        item.getComparedObject() == null) {
                    status = "delete";
                } else if (item.getBaseObject() == null &&
                        item.getComparedObject() != null) {
                    status = "add";
                }
            } else if (item instanceof DependencyDiffItem ||
                    item instanceof ContainerDiffItem) {
                // A valid link keeps modify; an invalid one is marked delete when this node's
                // element is the item's start element, and add when it is the end element.
                if (!isInvalidLink(item)) {
                } else if (getStartElement(item)==elem) {
                    status = "delete";
                } else if (getEndElement(item)==elem) {
                    status = "add";
                }
            }
        }
        return IconFactory.overlayStatusIcon(ic, status);
    }
    @Override
	protected Icon getStartIcon(DiffItem item, UModelElement elem) {
        return null;
    }
    @Override
	protected Icon getEndIcon(DiffItem item, UModelElement elem) {
        return null;
    }
	@Override
	protected String getNameSuffix(UModelElement elem) {
		return "";
	}
}
