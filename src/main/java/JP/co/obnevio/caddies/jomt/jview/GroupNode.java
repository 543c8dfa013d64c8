/*
 * Holds a key and label pair for the alias filter dialog; toString returns the label, so a list
 * displaying the node shows that text.
 */
package JP.co.obnevio.caddies.jomt.jview;

class GroupNode {
    public String key;
    public String label;

    public GroupNode(AliasFilterDialog owner, String key, String label) {
        this.owner = owner;
        this.key = key;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
    final AliasFilterDialog owner;
}
