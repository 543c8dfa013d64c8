/*
 * Renders cells of the read-only element table by unwrapping TypedValue cells into displayable
 * values. In the element column, a hyperlink, or a tagged value that parses as a hyperlink, is
 * shown as a label with the link name. In the tagged-value case that label takes its colours from
 * the owning dialog's table. All other TypedValue cells are replaced by a value chosen by their
 * type tag, and the default renderer then draws the result.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ElementTableCellRenderer extends DefaultTableCellRenderer {
    /**
     * Dialog whose table supplies the selection and normal colours for hyperlink labels.
     */
    final ReadOnlyElementsDialog owner;

    public ElementTableCellRenderer(ReadOnlyElementsDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        // The element column is located by its localized header text on every render call.
        if (column == JomtUtilities.getColumnIndex(table,
                ReadOnlyElementsDialog.localize("projectview.table.header.element.label")) &&
                value instanceof TypedValue) {
            Object elem = ((TypedValue) value).getValue();
            if (elem instanceof Hyperlink) {
                // Returned as a bare label, without the colours that the tagged-value branch below
                // applies.
                return new JLabel(((Hyperlink) elem).getName());
            } else if (elem instanceof UTaggedValue) {
                UTaggedValue v = (UTaggedValue) elem;
                Hyperlink link = HyperlinkHelper.parseHyperlink(v);
                if (link != null) {
                    JLabel l = new JLabel(link.getName());
                    // Opacity is needed for the background to be painted; the colours copy the
                    // table's, because this label replaces the default renderer's component.
                    l.setOpaque(true);
                    if (isSelected) {
                        l.setForeground(this.owner.table.getSelectionForeground());
                        l.setBackground(this.owner.table.getSelectionBackground());
                    } else {
                        l.setForeground(this.owner.table.getForeground());
                        l.setBackground(this.owner.table.getBackground());
                    }
                    return l;
                }
            }
        }
        // Cells outside the element column, and tagged values that are not links, arrive here.
        // Type "normal" shows a tagged value's body text or the raw object. "alias1" to "alias3"
        // show the matching alias of a model element. "definition" shows the wrapped object. Any
        // other type leaves the TypedValue itself for the default renderer.
        if (value instanceof TypedValue) {
            TypedValue tv = (TypedValue) value;
            String type = tv.getType();
            Object elem = tv.getValue();
            if ("normal".equals(type)) {
                if (elem instanceof UTaggedValue) {
                    String val = ((UTaggedValue) elem).getValue().getBody();
                    value = val;
                } else {
                    value = elem;
                }
            } else if ("alias1".equals(type)) {
                if (elem instanceof UModelElement) {
                    // The wrapper from getSimpleUml is cast to SimpleModelElement to reach the
                    // alias getters.
                    String a1 = ((SimpleModelElement) SimpleUmlUtil
                            .getSimpleUml((UModelElement) elem)).getAlias1();
                    value = a1;
                }
            } else if ("alias2".equals(type)) {
                if (elem instanceof UModelElement) {
                    String a2 = ((SimpleModelElement) SimpleUmlUtil
                            .getSimpleUml((UModelElement) elem)).getAlias2();
                    value = a2;
                }
            } else if ("alias3".equals(type)) {
                if (elem instanceof UModelElement) {
                    String a3 = ((SimpleModelElement) SimpleUmlUtil
                            .getSimpleUml((UModelElement) elem)).getAlias3();
                    value = a3;
                }
            } else if ("definition".equals(type)) {
                value = elem;
            }
        }
        return super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
    }
}
