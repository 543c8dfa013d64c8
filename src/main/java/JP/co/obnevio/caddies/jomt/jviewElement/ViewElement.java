/*
 * Declares the one method every view element shares: reporting its bounding rectangle.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

public interface ViewElement {

	/**
	 * ViewElementの境界を表すを取得する。
	 * @return 境界を表すRectangle2dを返す。
	 */
	Rectangle2d getBounds();

}
