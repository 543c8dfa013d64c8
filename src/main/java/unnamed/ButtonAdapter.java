/*
 * Abstract ButtonListener that only hands its button to ButtonBase. It implements no listener
 * method itself.
 */
package unnamed;

import javax.swing.AbstractButton;

public abstract class ButtonAdapter extends ButtonBase implements
		ButtonListener {

	/**
	 * コンストラクタ．
	 * 
	 * @param button
	 *            コントロールするボタン
	 */
	public ButtonAdapter(AbstractButton button) {
		super(button);
	}

}
