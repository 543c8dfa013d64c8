/*
 * Renders combo box entries in the list's selection or normal colors and font, and while an entry
 * is selected puts the tooltip string at the same position in the tooltips array onto the list.
 * The editor reference is stored but not used in the shown code.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * コンボボックスのルックの実装クラス。
 */
class ComboBoxItemRenderer extends BasicComboBoxRenderer {

    /**
     * コンボボックスの値ごとのコメントを配置した配列。
     * @uml.property  name="tooltips"
     */
    final String[] tooltips;

    final PropertyEditor editor;

    /**
     * コンボボックスの値ごとのコメントを定義した配列を指定してコンボボックスのルックのインスタンスを生成する。
     *
     * @param inTooltips コンボボックスの値ごとのコメントを定義した配列。
     */
    ComboBoxItemRenderer(PropertyEditor inEditor, String[] inTooltips) {
        super();
        editor = inEditor;
        tooltips = inTooltips;
    }

    public Component getListCellRendererComponent(
            JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            // Swing passes index -1 when the renderer draws the combo box's own displayed value
            // rather than a popup row, so there is no array slot to read in that case.
            if (index > -1) {
                list.setToolTipText(tooltips[index]);
            }
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setFont(list.getFont());
        // A null entry renders as empty text.
        setText((value == null) ? "" : value.toString());
        return this;
    }
}
