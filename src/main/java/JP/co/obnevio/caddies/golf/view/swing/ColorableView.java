/*
 * Contract for a color-model view that sets a color, counts, clears and refreshes.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Color;

import unnamed.IColorValue;

public interface ColorableView {
	IColorValue getModel();

	void setColor(Color color);

	int getCount();

	void clear();
	
	void refresh();
}
