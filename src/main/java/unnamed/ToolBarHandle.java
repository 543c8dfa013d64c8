/*
 * Base handle exposing toolbar UI, orientation and indexed button.
 */
package unnamed;

import javax.swing.plaf.ToolBarUI;

/**
 * ツールバーを表します。
 */
public interface ToolBarHandle extends Base {
	ToolBarUI getUI();

	int getOrientation();

	AppContext getButton(int paramInt);
}
