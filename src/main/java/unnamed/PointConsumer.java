package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * 点を受け取って処理します。
 */
public interface PointConsumer {

	/**
	 * 点を処理します。
	 */
	void accept(Pnt2d paramPoint2d);
}
