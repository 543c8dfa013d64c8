/*
 * Header renderer that paints through VerticalLabelUI. For each header cell it sets the indent
 * that the UI reads while drawing: 5 when column groups are hidden and 25 when they are shown. The
 * UI is installed again whenever updateUI runs, so a look-and-feel change keeps the rotated
 * painting.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 縦向きのヘッダレンダラクラス
 * DefaultTableCellRendererを継承する。<br>
 * 縦向きのテキストを描画する。
 *
 */
public class VerticalHeaderRenderer extends DefaultTableCellRenderer {
    /**
     * 縦向きかどうか
     */
    private boolean vertical = false;

    /**
     * Read directly by VerticalLabelUI at paint time; a value that is not a header cell keeps the
     * indent left by the previous cell.
     */
    int indent = 5;

    /**
     * コンストラクタ。<br>
     * 縦向きかどうかの指定。
     *
     * @param vertical true 縦向き
     */
    public VerticalHeaderRenderer(boolean vertical) {
        this.vertical = vertical;
        // The superclass constructor already called updateUI before this field was set, so the UI
        // is installed again here with the real flag.
        setUI(new VerticalLabelUI(this, this.vertical));
    }

    /**
     * GUI要素を更新する。
     */
    @Override
    public void updateUI() {
        super.updateUI();
        setUI(new VerticalLabelUI(this, this.vertical));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent (
        JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof IHeaderCellPresentation) {
            // 列グループ非表示時のレンダラの設定
            if (isRowGroupHidden((IHeaderCellPresentation) value)) {
                setIndent(5);
            } else{
                // 列グループ表示時のレンダラの設定
                setIndent(25);
            }
        }

        setBorder(BorderFactory.createRaisedBevelBorder());

        return comp;
    }

    /**
     * インデントを設定する。
     *
     * @param indent indent
     */
    private void setIndent(int indent){
        this.indent = indent;
    }

    /**
     * 列グループを表示しないヘッダかどうかを返す。
     *
     */
    private boolean isRowGroupHidden(IHeaderCellPresentation ihcp) {
        if (ihcp instanceof ITotalHeaderCellPresentation) { // 合計ヘッダ
            return true;
        }
        if (ihcp.getModel() instanceof UDiagram) { // ダイアグラムのヘッダ
            return true;
        }
        // Total headers and diagram headers always count as hidden; the others follow the column
        // group style of the cell's own diagram.
        return !PresentationShapeChecks.getBooleanStyle(ihcp.getDiagram(), "crud.column.group.visibility"); //$NON-NLS-1$
    }
}
