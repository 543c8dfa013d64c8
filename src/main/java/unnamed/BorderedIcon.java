/*
 * ImageIcon that paints its image one pixel higher than asked, then draws a 2-pixel bar in the
 * icon's colour along the image's bottom edge. The colour is black unless a constructor or
 * setColor sets it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class BorderedIcon
  extends ImageIcon {

	private Color	color		= Color.BLACK;

	public BorderedIcon(Image image,Color color) {
	
		this(image);

		this.color = color;
	}

	public BorderedIcon(Image image) {
		super(image);
	}
	
	public BorderedIcon(URL url,Color color) {

		super(url);

		this.color = color;
	}
	
	/**
	 * 色コードを設定します。
	 * 
	 * @param color	色コード
	 */
	public void setColor(Color color) {
		
		this.color = color;
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
	
	    // Drawn one pixel up so that the bar below overlaps the image's last row. For a 16x16
	    // image at (10,10), the image starts at y=9 and the bar spans x 8 to 26, y 24 to 26.
	    super.paintIcon(c, g, x, y - 1);
	    
	    g.setColor(this.color);

	    int h = getImage().getHeight(null);
	    int w = getImage().getWidth(null);
	    
	    final int	lineW	= 2;
	    
	    // The bar starts 2 pixels left of x and is w+2 wide, so it covers the image width plus a
	    // 2-pixel lead.
	    g.drawRect(x-lineW,(y-1)+h-1,w+lineW,lineW);
	    g.fillRect(x-lineW,(y-1)+h-1,w+lineW,lineW);
	}
}
