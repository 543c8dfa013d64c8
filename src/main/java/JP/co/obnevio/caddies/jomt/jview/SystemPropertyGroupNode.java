/*
 * Tree entry for one settings group: key selects the group's settings and cached editor in the
 * dialog, and label is the text the tree shows through toString.
 */
package JP.co.obnevio.caddies.jomt.jview;

class SystemPropertyGroupNode {
    /**
     * @uml.property  name="key"
     */
    public String key;

    /**
     * @uml.property  name="label"
     */
    public String label;

    final SystemPropertiesDialog dialog;

    public SystemPropertyGroupNode(SystemPropertiesDialog dialog, String key, String label) {
        this.dialog = dialog;
        this.key = key;
        this.label = label;
    }

    public String toString() {
        return label;
    }

}
