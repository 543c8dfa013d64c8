/*
 * Toolbar UI that turns the toolbar vertical whenever it floats and allows docking only near the
 * left or right edge of the target component.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import com.fenralia.judebiz.view.BasicCustomizeToolBarUI;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JToolBar;

/**
 * 
 * カスタマイズツールバーのUIです。
 * 
 */
public class CustomizeToolBarUI extends BasicCustomizeToolBarUI {

	/**
	 * {@inheritDoc}
	 */
	public void setFloating(boolean b, Point p) {
		super.setFloating(b, p);
		if (b) {
			// Only on becoming floating; docking back leaves the orientation to the base class.
			setOrientation(VERTICAL);
		}
	}

	/**
	 * {@inheritDoc}
	 */
    public boolean canDock(Component component, Point p) {
        boolean result = false;

        // componentの領域にpointオブジェクトがマッチングするかどうかの判定
        if (component.contains(p)) {

            // ツールバーの厚みを取得
            int size =
                toolBar.getOrientation() == JToolBar.HORIZONTAL ? toolBar
                    .getSize().height
                    : toolBar.getSize().width;

            // Bands as thick as the toolbar along the top and bottom refuse docking, side bands
            // accept it, and the middle refuses. For example, with a horizontal toolbar 30 high
            // over an 800x600 area, (10,300) docks while (400,10) and (400,300) do not.
            if (p.y < size) {
                result = false;
            } else if (p.y > component.getSize().height - size) {
                result = false;
            } else if (p.x < size) {
                result = true;
            } else if (p.x > component.getSize().width - size) {
                result = true;
            }
        }
        return result;
    }

	/**
	 * Orientationを取得します。
	 * 
	 * @return 常に JToolBar.VERTICAL が返されます。
	 */
	@Override
	public int getHorizontalOrientation() {
        // Even the horizontal orientation is reported as vertical.
        return JToolBar.VERTICAL;
	};
}
