package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.TreeSource;

/**
 * The project's packages and the classes and interfaces in them, for the source export dialogs.
 */
class ModelTreeSource implements TreeSource {

    public Object getRoot() {
        return ModelQueries.getCurrentProjectModel();
    }

    /**
     * Only packages are opened, so classes and interfaces are leaves even when they own nested
     * elements.
     */
    public boolean isContainer(Object node) {
        return node instanceof UPackage;
    }

    public boolean isSelectable(Object node) {
        return node instanceof UPackage || JudeToLanguageCommand.isSourceType(node);
    }

    public List getChildren(Object node) {
        List children = new ArrayList();
        // The node is cast to UPackage, so this must be called only for nodes isContainer accepts.
        // Elements that are not selectable are left out of the tree.
        for (Iterator it = ((UPackage) node).getAllOwnedElements().iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            if (isSelectable(e)) {
                children.add(e);
            }
        }
        return children;
    }
}
