/*
 * Renders the text cells of the conflict table. Unselected rows alternate between the table
 * background and a darker shade. The cell in the kind column gets the icon of the model element
 * behind the row's difference item. That element comes from the item's base object, or from the
 * compared object when the base is absent or a string.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * マージダイアログの衝突項目表をレンダリングするクラス。
 */
public class ConflictCellRenderer extends DefaultTableCellRenderer {

    /**
     * レンダリングを行う。
     *
     * 種類列には要素のアイコンを表示する。
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {

        super.getTableCellRendererComponent(table, value,
            isSelected, hasFocus, row, column);

        if (!isSelected) {
            Color bgColor = table.getBackground();

            //偶数行は少し暗い背景色にする。
            if (row % 2 == 0) {
                // Each channel is lowered by 20 only when all three exceed 20, so a white
                // background (255,255,255) becomes (235,235,235) on rows 0, 2, 4 and so on; a
                // background with any channel at 20 or below is kept as it is, so no component
                // goes negative.
                if (bgColor.getRed() > 20
                    && bgColor.getGreen() > 20
                    && bgColor.getBlue() > 20) {
                    setBackground(new Color(bgColor.getRed() - 20,
                        bgColor.getGreen() - 20,
                        bgColor.getBlue() - 20));
                } else {
                    setBackground(bgColor);
                }
            } else {
                setBackground(bgColor);
            }
        }

        try {
            // The kind column is found by the same localized header text the panel uses as its
            // column name; when that column is absent, getColumnIndex throws
            // IllegalArgumentException and the icon is left unchanged.
            int ind = table.getColumnModel().getColumnIndex(localizeLabel("projectview.table.header.kind.label"));
            if (column == ind) {
                // With the check column present the item sits in model column 1, otherwise in
                // column 0, so column 1 is tried first and column 0 is the fallback.
                Object valueAt = table.getModel().getValueAt(row, 1);
                if (!(valueAt instanceof DiffItem)) {
                    valueAt = table.getModel().getValueAt(row, 0);
                }
                UElement element = elementOf(valueAt);
                setIcon(IconFactory.getElementIcon(element));
            } else {
                setIcon(null);
            }
        } catch (IllegalArgumentException ignore) {
            //種類列が無い場合はcolumnIndexが見つからない。
            //ここでは無視してよい。
        }

        return this;
    }

    /**
     * Falls back to the key itself when the bundle has no message, so the header lookup always
     * gets a non-null string.
     */
    private String localizeLabel(String key) {
        String label = MessageBundles.getMessage(key);
        if (label == null) {
            return key;
        }
        return label;
    }

    /**
     * valueが差分項目であれば、対応するモデル要素を返す。
     */
    private UElement elementOf(Object value) {
        UElement element = null;
        if (value instanceof DiffItem) {
            // ベースオブジェクトが無いか文字列なら比較オブジェクトを使う。
            DiffItem item = (DiffItem) value;
            Object pivot = item.getBaseObject();
            if (pivot == null || (pivot instanceof String)) {
                pivot = item.getComparedObject();
            }
            if (pivot instanceof ModelElementUserObject) {
                element = ((ModelElementUserObject) pivot).getElement();
            } else if (pivot instanceof UElement) {
                // An ownership stands for the element it owns, so its owned element supplies the
                // icon.
                if (pivot instanceof UElementOwnership) {
                    element
                        = ((UElementOwnership) pivot).getOwnedElement();
                } else {
                    element = (UElement) pivot;
                }
            } else if (pivot instanceof IUPresentation) {
                element = ((IUPresentation) pivot).getModel();
            }
        }
        // Null when value is not a difference item or its pivot is none of the handled types; the
        // icon factory then receives null.
        return element;
    }
}
