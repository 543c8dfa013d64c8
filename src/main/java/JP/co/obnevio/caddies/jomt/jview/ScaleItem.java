package JP.co.obnevio.caddies.jomt.jview;

class ScaleItem {

	private int percent;
	final PagePreviewDialog dialog;

	/**
	 * Constructs a scale item.
	 * @param dialog the owning dialog
	 * @param percent the scaling in %
	 */
	public ScaleItem(PagePreviewDialog dialog, int percent) {
		this.dialog = dialog;
		this.percent = percent;
	}

	/**
	 * Returns the scaling.
	 * @return the scaling as a factor (percent / 100)
	 */
	public float getScale() {
		// Float division: 50 gives 0.5f, 150 gives 1.5f.
		return (float) percent / (float) 100;
	}

	/**
	 * The text shown in the scale combo, for example "50%".
	 */
	public String toString() {
		return "" + percent + "%";
	}
}
