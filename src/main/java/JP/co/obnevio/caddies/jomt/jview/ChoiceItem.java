/*
 * Pairs a stored option value with the label and optional icon shown for it in a combo box;
 * getValue gives what is saved, while toString returns the label so default rendering shows the
 * text.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.Icon;

public class ChoiceItem {

    private String value;
    private String label;
    private Icon icon;
    final MindmapPropertyPanel panel;

    protected ChoiceItem(MindmapPropertyPanel panel, String value, String label) {
        this.panel = panel;
        this.value = value;
        this.label = label;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String toString() {
        return label;
    }
}
