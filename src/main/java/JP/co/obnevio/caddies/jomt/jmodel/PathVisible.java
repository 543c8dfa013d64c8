/*
 * Declares how to set and read a path visibility option chosen by an integer id.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface PathVisible {

	/**
	 * 選択したオプションを設定
	 */
	void setPathVisibility(int id);

	int getPathVisibility();

}
