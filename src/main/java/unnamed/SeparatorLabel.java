/*
 * A label used by the operation cell renderer that can draw a horizontal rule along its bottom
 * edge. The renderer turns the rule on and off with setSeparatorVisible. When it is on,
 * paintComponent draws a black line that starts after the left inset and any icon, and ends at the
 * pixel width of the text before the first ':' plus 21.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * 水平線付きラベルです。
 *
 * @see OperationCellRenderer
 */
class SeparatorLabel extends JLabel {

    /** 水平線の表示設定です。 */
    private boolean separatorVisible;

    /** このオペレーション設定ラベルの保持オーナーです。 */
    final OperationCellRenderer owner;

    /**
     * オペレーション設定ラベルを構築します。
     *
     * @param renderer このラベルの保持オーナー
     */
    SeparatorLabel(OperationCellRenderer renderer) {
        super();
        owner = renderer;
    }

    /**
     * このオペレーション設定ラベルの水平線の表示設定を変更します。
     *
     * @param b 水平線を表示する場合は true
     */
    final void setSeparatorVisible(boolean b) {
        separatorVisible = b;
    }

    /**
     * コンポーネントを描画します。
     *
     * @param g グラフィックコンテキスト
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (separatorVisible) {
            super.paintComponent(g);
            g.setColor(Color.BLACK);

            // コンポーネントの左側余白。
            Insets insets = getInsets();
            int insetWidth = insets.left;

            // アイコンが設定されていれば間隔も含めて左側余白に加える。
            if (null != getIcon()) {
                // The icon width and the icon-text gap are both added, so the line starts where
                // the text starts.
                insetWidth += getIcon().getIconWidth() + getIconTextGap();
            }

            // 水平線のY座標。
            int y = getHeight() - 1 - insets.bottom;

            // 区切り文字 ':' の位置。なければテキスト全体を対象にする。
            int separatorIndex = getText().indexOf(':');
            // With no ':' in the text the whole text is measured; for 'run(): void', only 'run()'
            // is measured.
            if (0 > separatorIndex) {
                separatorIndex = getText().length();
            }

            // 区切り文字より前のテキスト幅を基準に水平線を描画する。
            g.drawLine(insetWidth,
                       y,
                       (int) TextMetrics.getStringWidth(getFont(), 
                                 getText().substring(0, separatorIndex))+21,
                       getHeight() - 1 - insets.bottom);
        }
    }
}
