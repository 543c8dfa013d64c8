/*
 * Draws a small filled triangle pointing down, centred in a box of the given width and height, in
 * the component's foreground colour or gray when it is disabled. The three corners are worked out
 * once in the constructor, and paintIcon only fills them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/** JToolBar中のDropDownButtonを生成するときに使用する <code>Icon</code>. */
class ArrowIcon implements Icon {
    /** x座標. */
    private int[] xPoints = new int[3];
    /** y座標. */
    private int[] yPoints = new int[3];
    /** 幅. */
    int width = 0;
    /** 高さ. */
    int height = 0;

    /**
     * オブジェクトを生成する.
     * @param width 幅
     * @param height 高さ
     */
    public ArrowIcon(int width, int height) {
        this.width = width;
        this.height = height;
        // The base is 60% of the width, rounded down. For a 10x20 icon the base is 6, which gives
        // the corners (2,7), (8,7) and (5,13): a flat top edge and a tip below it.
        int base = (int) Math.floor(width * 0.6);
        xPoints[0] = (width - base) / 2;
        yPoints[0] = (height - base) / 2;

        xPoints[1] = xPoints[0] + base;
        yPoints[1] = yPoints[0];

        xPoints[2] = width / 2;
        yPoints[2] = (height + base) / 2;
    }

    /** {@inheritDoc} */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // 矢印の描画設定.
        Graphics2D g2 = Graphics2D.class.cast(g);
        // Anti-aliasing smooths the slanted edges of the triangle.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // 色設定.
        if (c.isEnabled()) {
            g.setColor(c.getForeground());
        } else {
            g.setColor(Color.gray);
        }
        // 描画.
        g.translate(x, y);
        // The stored corners are relative to the icon, so the origin is shifted to (x, y) before
        // filling and shifted back afterwards, leaving the caller's Graphics as it was.
        g.fillPolygon(xPoints, yPoints, xPoints.length);
        g.translate(-x, -y);
    }

    /** {@inheritDoc} */
    public int getIconWidth() {
        return width;
    }

    /** {@inheritDoc} */
    public int getIconHeight() {
        return height;
    }
}
