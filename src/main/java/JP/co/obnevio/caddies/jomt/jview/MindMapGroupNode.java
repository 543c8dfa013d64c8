/*
 * Pairs a group key with its display label for the options tree, where toString supplies the text
 * shown for each row.
 */
package JP.co.obnevio.caddies.jomt.jview;

class MindMapGroupNode {
    public String key, label;
    final MindMapDialog dialog;

    public MindMapGroupNode(MindMapDialog aMindMapDialog, String key,
            String label) {
        super();
        dialog = aMindMapDialog;
        this.key = key;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
