/*
 * JTextArea that, when JomtUtilities2 reports auto-adjusting look and feels, takes a text field's
 * font in every constructor. This keeps text areas and text fields on the same font. Otherwise the
 * area keeps Swing's own text area font.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 自動アジャストフラグがオンの場合はデフォルトのフォントを利用します。
 * 
 */
public class ScaledTextArea extends JTextArea {

    /**
     * コンストラクタ．
     * 
     */
    public ScaledTextArea() {
        super();
        applyFont();
    }

    /**
     * コンストラクタ．
     * 
     * @param text
     *            テキスト文字列
     */
    public ScaledTextArea(String text) {
        super(text);
        applyFont();
    }

    /**
     * コンストラクタ．
     * 
     * @param rows
     *            行数
     * @param columns
     *            列数
     */
    public ScaledTextArea(int rows, int columns) {
        super(rows, columns);
        applyFont();
    }

    /**
     * 自動アジャストが有効な場合、JTextField のフォントをこのコントロールに適用します。
     */
    private void applyFont() {
        if (!JomtUtilities2.isAutoAdjustScaleLookAndFeels())
            return;
        // A throwaway JTextField is built only to read the font the current look and feel gives
        // text fields.
        setFont(new JTextField().getFont());
    }
}
