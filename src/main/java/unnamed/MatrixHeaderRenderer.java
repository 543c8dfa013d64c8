/*
 * Renders the header cells of a matrix table as one-line labels. setValue turns a header cell
 * presentation into the text. It may prefix a process box ID, and it indents the name with four
 * spaces unless row groups are hidden. getTableCellRendererComponent picks the background from a
 * per-row color array, or else from the diagram's header color styles. paintComponent then fills
 * that background and draws the text itself, and the constructor's diagram is the source for the
 * style lookups made through it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MatrixHeaderRenderer extends DefaultTableCellRenderer {
    private UMatrixDiagram diagram;
    /**
     * Background per row index, set through setColors; while it is null or shorter than the row
     * count, the rows past its end take the style color from getHeaderColor.
     */
    private Color colors[];

    public MatrixHeaderRenderer(UMatrixDiagram diagram) {
        super();
        this.diagram = diagram;
    }

    public void setColors(Color[] colors) {
        this.colors = colors;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // antialiasing setting
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // 背景塗りつぶし
        g2.setColor(getBackground());
        // super.paintComponent is not called, so the whole cell is filled here before drawing;
        // without this the area behind the text would not be painted.
        g2.fillRect(0, 0, getWidth(), getHeight());

        // テキストを縦方向中央に配置する
        double cellHeight = getHeight();
        double textHeight = getFont().getSize();
        g2.setColor(getForeground());
        // The baseline is half the cell height plus half the font point size, e.g. a 20 pixel cell
        // with a 12 point font gives y = 10 + 6 = 16, and x = 1 keeps the text against the left
        // edge.
        g2.drawString(getText(), 1, (int) ((cellHeight / 2.0)
                                           + (textHeight / 2.0)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component com = super.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);
        // Selected cells keep the background the superclass chose for the selection.
        if (!isSelected) {
            // The bound is checked against row, which is also the index into the array.
            if (colors != null && row < colors.length) {
                com.setBackground(colors[row]);
            } else {
                // This passes null when neither header color style is set.
                com.setBackground(getHeaderColor(value));
            }
        }
        return com;
    }

    /**
     * ダイアグラム設定からヘッダの背景色を取得する
     * @param value 設定値
     * @return 背景色
     */
    private Color getHeaderColor(Object value) {
        // Total header cells try their own style key first and fall through to the general header
        // color when it is unset.
        if (value instanceof ITotalHeaderCellPresentation) {
            IColorValue totalColor =
            PresentationShapeChecks.getColorStyle(diagram, "matrix.function_total_header.color"); //$NON-NLS-1$

            if (totalColor != null) {
                return totalColor.getColor();
            }
        }

        IColorValue headerColor =
        PresentationShapeChecks.getColorStyle(diagram, "matrix.function_header.color"); //$NON-NLS-1$

        if (headerColor != null) {
            return headerColor.getColor();
        } else {
            return null;
        }
    }

    /**
     * ヘッダに表示する文字列を設定する。
     *
     * @param value :表示するヘッダ名
     */
    @Override
    protected void setValue(Object value) {
        // The superclass sets the text from value.toString(), but it is replaced below, so a value
        // that is not an IHeaderCellPresentation ends with empty text; e.g. a plain String "abc"
        // is shown as "".
        super.setValue(value);
        String displayName = ""; //$NON-NLS-1$
        if (value instanceof IHeaderCellPresentation) {
            IHeaderCellPresentation hcp = (IHeaderCellPresentation) value;
            UModelElement me = hcp.getModel();
            if (isRowGroupHidden(hcp)) {
                // 行グループを表示しない場合は名前だけをセットする
                displayName = getDisplayName(hcp);
            } else {
                String name1;
                if (MatrixUtilities.isShowDFDProcessBoxID(diagram) && me instanceof USubactivityState) {
                    if (ERModelUtils.isProcessBox(me)) {
                        USubactivityState subAct = (USubactivityState) me;
                        String dfdId = subAct.getDFDProcessBoxId();
                        // E.g. ID "P1" and name "Order" give "[P1]Order", shown as "
                        // [P1]Order"; an empty ID gives the bare name.
                        if (dfdId.equals("")) { //$NON-NLS-1$
                            name1 = getDisplayName(hcp);
                        } else {
                            name1 = "[" + dfdId + "]" + getDisplayName(hcp); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    } else {
                        name1 = getDisplayName(hcp);
                    }
                } else {
                    name1 = getDisplayName(hcp);
                }
                // ヘッダの名前セット
                displayName = "    " + name1 + ""; //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        // ヘッダ名が変わった場合のみ設定する
        if (!(displayName.equals(this.getText()))) {
            this.setText(displayName);
        }
    }
    /** 行グループを表示しないヘッダかどうかを返す。
     *
     */
    private boolean isRowGroupHidden(IHeaderCellPresentation ihcp) {
        // Total headers and diagram headers always count as hidden, whatever the style says.
        if (ihcp instanceof ITotalHeaderCellPresentation) { // 合計ヘッダ
            return true;
        }
        if (ihcp.getModel() instanceof UDiagram) { // ダイアグラムのヘッダ
            return true;
        }
        // The style is read from the cell's own diagram, not from the renderer's diagram field.
        return !PresentationShapeChecks.getBooleanStyle(ihcp.getDiagram(), "crud.row.group.visibility"); //$NON-NLS-1$
    }
    /**
     * 改行を半角スペースに変換
     * @param hcp ヘッダセル
     * @return 変換済みの文字列
     */
    private String getDisplayName(IHeaderCellPresentation hcp) {
        // Only action state and subactivity state names have each newline character turned into a
        // space, e.g. "Check" newline "Stock" becomes "Check Stock"; other models keep their line
        // breaks.
        String name = hcp.getName();
        if (hcp.getModel() instanceof UActionState) {
          name = name.replaceAll("\n", " ");
        } else if (hcp.getModel() instanceof USubactivityState) {
          name = name.replaceAll("\n", " ");
        }

        return name;
    }

}
