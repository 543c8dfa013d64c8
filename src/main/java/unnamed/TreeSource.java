package unnamed;

import java.util.List;

/**
 * Source of the nodes of a selection tree: its root, each node's children, and which nodes hold
 * children or may be chosen.
 */
public interface TreeSource {

    Object getRoot();

    /**
     * Independent of isSelectable: a node may hold children, be chosen, both or neither.
     */
    boolean isContainer(Object node);

    boolean isSelectable(Object node);

    List getChildren(Object node);
}
