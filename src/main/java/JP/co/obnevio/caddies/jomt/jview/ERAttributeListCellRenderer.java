/*
 * List renderer that shows an ER attribute by its name, followed by its alias in parentheses when
 * the alias is not empty.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import unnamed.AliasResolver;

/**
 * ListCellRenderer
 */
public class ERAttributeListCellRenderer extends DefaultListCellRenderer {

    @Override
	public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
        Component comp
            = super.getListCellRendererComponent(
                  list, value, index, isSelected, cellHasFocus);
        // The text is set after the default setup, which had filled it from the value's string
        // form; every item must be an ERAttribute. For example, name "id" with alias "code" shows
        // "id (code)", and an empty alias shows just "id".
        String name = ((ERAttribute)value).getNameString();
        String alias = AliasResolver.getAlias3((ERAttribute)value);
        if ("".equals(alias)) {
            setText(name);
        } else {
            setText(name + " (" +  alias + ")");
        }
        return comp;
    }
}
