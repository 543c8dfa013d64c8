package unnamed;

/**
 * アフィン変換のうち、平行移動を表します。
 */
public class Translation extends TransformState {

	double offsetX;
	double offsetY;

	/**
	 * 原点が変化しないアフィン変換を作成します。
	 * 
	 */
	public Translation() {
		this(0, 0);
	}

	/**
	 * 指定した距離分、原点が移動するアフィン変換を作成します。
	 * 
	 * @param offsetX	X方向移動距離
	 * @param offsetY	Y方向移動距離
	 */
	public Translation(double offsetX, double offsetY) {
		setOffset(offsetX, offsetY);
	}

	/**
	 * 距離を設定します。
	 * 
	 * @param offsetX	X方向移動距離
	 * @param offsetY	Y方向移動距離
	 */
	public void setOffset(double offsetX, double offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * グラフィックスコンテキストにアフィン変換を適用します。
	 */
	@Override
	public void apply(DrawContext context) {
		// Translates relative to the current transform, so calling apply twice adds the offset
		// twice.
		context.translate(offsetX, offsetY);
	}

	/**
	 * Undoes one apply: moves the origin back by the offset.
	 */
	public void restore(DrawContext context) {
		context.translate(-offsetX, -offsetY);
	}
}
