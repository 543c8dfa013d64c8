/*
 * Renders cells of the search result table. In the element-name column, a TypedValue that holds a
 * Hyperlink, or a tagged value that parses into one, becomes a separate JLabel showing the link
 * name. Every other TypedValue is unwrapped into display text according to its type string and
 * drawn by DefaultTableCellRenderer. Each render that reaches the default path also updates the
 * owning panel's skip button, using the panel's table selection and result list.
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

/**
 * テーブルに表示するセルのレンダラー。
 */
class ElementCellRenderer extends DefaultTableCellRenderer {
    final ProjectSearchPanel searchPanel;

    public ElementCellRenderer(ProjectSearchPanel panel) {
        super();
        this.searchPanel = panel;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        // The element column is identified by its localized header label rather than by a fixed
        // index.
        if (column == JomtUtilities.getColumnIndex(
                table,
                ProjectSearchPanel.getResourceString("projectview.table.header.element.label"))) {
            // 要素名の列
            if (value instanceof TypedValue) {
                Object tVal = ((TypedValue) value).getValue();
                // This label keeps the JLabel defaults, so no background is painted and selection
                // colors are not applied. This path also returns before the skip-button update
                // below.
                if (tVal instanceof Hyperlink) {
                    Hyperlink elm = (Hyperlink) tVal;
                    JLabel label = new JLabel(elm.getName());
                    return label;
                } else if (tVal instanceof UTaggedValue) {
                    Hyperlink elm =
                            HyperlinkHelper.parseHyperlink((UTaggedValue) tVal);
                    // When parsing yields null, the value falls through to the type-based
                    // unwrapping below.
                    if (elm != null) {
                        JLabel label = new JLabel(elm.getName());
                        // Opaque is needed for the background color to be painted. The colors come
                        // from the panel's table, not from the table argument.
                        label.setOpaque(true);
                        if (isSelected) {
                            label.setForeground(searchPanel.table.getSelectionForeground());
                            label.setBackground(searchPanel.table.getSelectionBackground());
                        } else {
                            label.setForeground(searchPanel.table.getForeground());
                            label.setBackground(searchPanel.table.getBackground());
                        }
                        return label;
                    }
                }
            }
        }
        // Mapping by type: "normal" shows the tagged value's body or the raw value, "alias1" to
        // "alias3" show that alias of the model element, and "definition" shows the raw value. An
        // unknown type, or an alias type on a non-UModelElement, leaves the TypedValue itself,
        // which is drawn through its toString.
        if (value instanceof TypedValue) {
            TypedValue tv = (TypedValue) value;
            String type = tv.getType();
            Object val = tv.getValue();
            if ("normal".equals(type)) {
                if (val instanceof UTaggedValue) {
                    value = ((UTaggedValue) val).getValue().getBody();
                } else {
                    value = val;
                }
            } else if ("alias1".equals(type)) {
                if (val instanceof UModelElement) {
                    value = ((SimpleModelElement)
                            SimpleUmlUtil.getSimpleUml(
                                    (UModelElement) val)).getAlias1();
                }
            } else if ("alias2".equals(type)) {
                if (val instanceof UModelElement) {
                    value = ((SimpleModelElement)
                            SimpleUmlUtil.getSimpleUml(
                                    (UModelElement) val)).getAlias2();
                }
            } else if ("alias3".equals(type)) {
                if (val instanceof UModelElement) {
                    value = ((SimpleModelElement)
                            SimpleUmlUtil.getSimpleUml(
                                    (UModelElement) val)).getAlias3();
                }
            } else if ("definition".equals(type)) {
                value = val;
            }
        }
        // 選択行以降の結果の数に応じてボタンの有効状態を切り替え
        int selection = searchPanel.table.getSelectedRow();
        if (searchPanel.skipButton != null) {
            // Example: with 10 results and row 8 selected, 10 - 8 = 2 leaves the button enabled,
            // while row 9 gives 1 and disables it. With no selection, getSelectedRow returns -1,
            // so any nonempty list enables it.
            if (searchPanel.results.size() - selection < 2) {
                searchPanel.skipButton.setEnabled(false);
            } else {
                searchPanel.skipButton.setEnabled(true);
            }
        }
        return super.getTableCellRendererComponent(
                table,
                value,
                isSelected,
                hasFocus,
                row,
                column);
    }
}
