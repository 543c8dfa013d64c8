/*
 * Renders each combo box list entry as a label, using the text from JomtUtilities.transferString
 * and highlighting the selected entry. When the highlighted popup entry is wider than the combo
 * box it was built for, its full text goes into the list's tooltip. The combo box is kept from
 * construction, and its current width is read on every render.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ActualParameterRenderer extends JLabel  implements ListCellRenderer {
    private JComboBox comboBox = null;

    public ActualParameterRenderer(JComboBox box) {
        this.comboBox = box;
        // A JLabel is not opaque by default, so without this the backgrounds set while rendering
        // would not be painted.
        setOpaque(true);
    }


    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        setText(toText(value));

        if(isSelected) {
            // Inside this branch isSelected is always true, so these ternaries always pick the
            // light-blue background and white text.
            setBackground(isSelected ? new Color(0x9999ff) :Color.white);
            setForeground(isSelected ? Color.white : Color.black);

            // A negative index means the combo's own display area is being drawn rather than a
            // popup row, so the tooltip is left unchanged then.
            if(-1 < index) {
                if(isTooWide(toText(value))) {
                     list.setToolTipText(toText(value));
                } else {
                    list.setToolTipText(null);
                }
            }
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        return this;
    }

    // リストの表示内容がコンボボックスより長いかどうか判断する
    private boolean isTooWide(String text) {
        int width = (int)TextMetrics.getWidth(TextMetrics.getDefaultFont(), text);

       // A width of 0, as before the combo is laid out, gives false, so no tooltip is set.
       boolean isTooWide = ( 0 < comboBox.getWidth() )&&
                                    ( width > comboBox.getWidth() );
        return isTooWide;
    }


    protected String toText(Object obj) {
        return JomtUtilities.transferString(obj);
    }

}
