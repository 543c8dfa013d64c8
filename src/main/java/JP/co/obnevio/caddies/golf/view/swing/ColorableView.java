package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Color;

import unnamed.ColorValue2;

public interface ColorableView {
	ColorValue2 getModel();

	void setColor(Color color);

	int getCount();

	void clear();
	
	void refresh();
}
