package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A figure with a position and size in model coordinates. Only the top-left corner goes through
 * the current transform. Width and height are passed through rounded and unscaled.
 */
public abstract class BoundedFigure extends DiagramElement {

	/**
	 * figure
	 */
	protected AppContext figure;

	/**
	 * Figureの左上x座標
	 */
	double x;

	/**
	 * Figureの左上y座標
	 */
	double y;

	/**
	 * Figureの幅
	 */
	double width;

	/**
	 * Figureの高さ
	 */
	double height;

	/**
	 * Reused on every render to avoid allocating a point per frame, so rendering from more than
	 * one thread at a time would be unsafe.
	 */
	private Pnt2d tmpPoint = new Pnt2d();

	/**
	 * デフォルトのコンストラクター
	 */
	public BoundedFigure() {
		this(null, 0, 0, 0, 0);
	}

	/**
	 * コンストラクター
	 *
	 * @param	AppContext
	 * @param	double	x座標
	 * @param	double	y座標
	 * @param	double	width
	 * @param	double	height
	 */
	public BoundedFigure(AppContext figure, double x, double y, double width, double height) {

		setFigure(figure);
		setGeometry(x, y, width, height);

	}

	/**
	 * 対応する Figureをセットする。
	 * @param	Figure
	 */
	public void setFigure(AppContext figure) {
		this.figure = figure;
	}


	/**
	 * 対応する Figureを返す。
	 * @return	Figure
	 */
	public AppContext getFigure() {
		return figure;
	}

	/**
	 * ジオメトリをセットする。
	 *
	 * @param	double	x座標
	 * @param	double	y座標
	 * @param	double	width
	 * @param	double	height
	 */
	public void setGeometry(double x, double y, double width, double height) {

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

	}

	/**
	 * Figureの左上x座標を返す。
	 *
	 * @return	x座標
	 */
	public double getX() {
		return x;
	}

	/**
	 * Figureの幅を返す。
	 *
	 * @return	width
	 */
	public double getWidth() {
	  return width;
	}

	/**
	 * Figureの高さを返す。
	 *
	 * @return	height
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void applyVisibility() {
	    //Figure is already set the visible at the render() method.
	}

	@Override
	public void render(GraphicsContext gc) {
		// dirty ends up true whenever the figure is visible, even if the canvas cannot draw it
		// yet.
		dirty = false;
		if (visible) {
			dirty = true;
			if (!gc.figure.isDrawable()) {
				return;
			}
			// グラフコントローラを取得
			DrawContext context = gc.getGraphics();

			// 変換を表すグラフクエリ
			TransformState c = null;

			// コマンドを実施
			int count = commands.size();
			// The transform state is saved once through the first command, all commands are
			// applied, and the saved transform is restored after the corner is mapped.
			if (count > 0) {
				c = (TransformState)commands.get(0);
				c.saveTransform(context);
				for (int i = 0; i < count; i++) {
					((TransformState)commands.get(i)).apply(context);
				}
			}

			// For example, a corner of (10.4, 20.6) under the identity transform gives bounds
			// x=10, y=21.
			tmpPoint.set(x, y);
			context.getTransform().transform(tmpPoint, tmpPoint);

			// 変換をもとに戻す
			if (c != null) {
				c.restoreTransform(context);
			}

			// バウンズを設定
			figure.setBounds(
					(int)Math.round(tmpPoint.x),
					(int)Math.round(tmpPoint.y),
					(int)Math.round(width),
					(int)Math.round(height) );

			// 描画
			gc.figure.addFigure(figure);
		}
	}

}
