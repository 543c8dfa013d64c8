/*
 * Draws entries of RelationshipKeyTab's key combo box: ERIndex items show their name string, and
 * other items such as the "PK" entry show their toString. The highlighted entry uses the list's
 * selection colours.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERIndex;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * インデックスコンボボックスレンダラークラス
 */
public class IndexRenderer extends JLabel
    implements ListCellRenderer {

	final RelationshipKeyTab owner;

    /**
     * インデックスの場合はその名前を表示するセルを返します。
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        if (value instanceof ERIndex) {
            setText(((ERIndex)value).getNameString());
        }
        else {
            setText(value.toString());
        }
        return this;
    }

    /**
     * コンストラクター
     */
    public IndexRenderer(RelationshipKeyTab owner) {
        super();
		this.owner = owner;
        // Opaque so that the background set for each entry is actually painted; a JLabel draws no
        // background by default.
        setOpaque(true);
        setVerticalAlignment(JLabel.CENTER);
    }
}
