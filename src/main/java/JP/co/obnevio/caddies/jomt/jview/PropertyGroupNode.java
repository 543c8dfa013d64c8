/*
 * Holds a property group's settings key and label for the dialog's tree; toString supplies the
 * label the tree displays.
 */
package JP.co.obnevio.caddies.jomt.jview;

/**
 * Tree node of a property group.
 */
class PropertyGroupNode {

    public String key;

    public String label;

    final ProjectPropertyDialog owner;

    public PropertyGroupNode(ProjectPropertyDialog owner, String key, String label) {
        this.owner = owner;
        this.key = key;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
