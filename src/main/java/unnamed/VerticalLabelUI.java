/*
 * Label UI that draws the text turned a quarter turn counterclockwise when vertical is set, and as
 * a normal label otherwise. The full text is kept instead of the clipped one. The rotated text is
 * placed using the owner renderer's indent.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * VerticalHeaderRendererの実装クラス。
 * BasicLabelUIを継承する。
 *
 */
class VerticalLabelUI extends BasicLabelUI {
    /** 縦向きかどうかを示す。 */
	private boolean vertical = false;

	final VerticalHeaderRenderer owner;

    /**
     * コンストラクタ。<br>
     * 縦向きかどうかの指定。
     *
     * @param vertical true 縦向き
     */
    public VerticalLabelUI
        (final VerticalHeaderRenderer owner, boolean vertical) {
	    super();
	    this.owner = owner;
	    this.vertical = vertical;
	}

	/**
     * {@inheritDoc}
	 */
	@Override
    protected String layoutCL(
	    JLabel label, FontMetrics fontMetrics, String text, Icon icon,
	    Rectangle viewR, Rectangle iconR, Rectangle textR)
	{
	    // 省略されていない元のテキストを返す。
	    super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
	    // The superclass still fills the icon and text rectangles, but its shortened string is
	    // dropped.
	    return text;
	}

	// 回転表示のために、superで使用されるメソッドをオーバーライド。
	@Override
    protected void paintEnabledText(
		JLabel label, Graphics g, String s, int textX, int textY)
	{
	   Graphics2D g2 = (Graphics2D)g;
	   g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	   g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

	   if(this.vertical){
		   // After rotating by -90 degrees, a point (x, y) lands on screen at (y, -x). Drawing at
		   // x = indent - height starts the text indent pixels above the bottom edge, with the
		   // baseline at textX + 10; e.g. a 100 pixel tall label with indent 25 starts 75 pixels
		   // down.
		   g2.rotate(-Math.PI/2);

		   // 回転後の座標系で、インデントを加味した位置に描画する
		   super.paintEnabledText(label, g, s, -label.getSize().height+owner.indent, textX+10);
	   } else {
		   super.paintEnabledText(label, g, s, textX, textY);
	   }
	}
}
