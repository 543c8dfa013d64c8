/*
 * Wraps a modal Swing color chooser behind the ColorableView interface. clear builds the dialog
 * with a single GolfColorChooserPanel and attaches the OK and cancel listeners, which write
 * straight into this object's package-visible color and result fields. refresh then shows the
 * dialog, after which getCount reports the outcome and getModel wraps the chosen color.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.GolfProperties;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

import unnamed.GolfViewManager;
import unnamed.GolfColorChooserPanel;
import unnamed.ColorValue;
import unnamed.ComponentWrapper;
import unnamed.IColorValue;

public class ColorChooserDialog implements ColorableView {
    Color color = null;
    // 1: OK, 2: キャンセル
    int result = 2;
    JColorChooser chooser = new JColorChooser();
    private JDialog dialog;
    private ConfigReader resources = null;
    private GolfProperties properties = null;

    public ColorChooserDialog(ConfigReader resources, GolfProperties properties) {
    	this.resources = resources;
    	this.properties = properties;
    }

    @Override
    public void refresh() {
        // clear must have run first, since it is what creates the dialog. Because the dialog is
        // modal, this call returns only once OK or cancel has closed it.
        dialog.show();
    }

    @Override
    public void clear() {
    	GolfColorChooserPanel[] rr = new GolfColorChooserPanel[1];
    	rr[0] = new GolfColorChooserPanel(resources, properties);
    	chooser.setChooserPanels(rr);
        dialog = JColorChooser.createDialog(((ComponentWrapper)GolfViewManager.getContext()).getComponent(), 
        		resources.getString("ui.dialog.color_chooser.title"), true, 
        		chooser, new ColorOkListener(this), new ColorCancelListener(this));
        dialog.setResizable(false);
    }

    @Override
    public int getCount() {
        return result;
    }

    @Override
    public IColorValue getModel() {
        // color stays null until OK has been pressed at least once.
        return new ColorValue(color);
    }

    @Override
    public void setColor(Color color) {
    	// Only panels of type GolfColorChooserPanel get the color; any other panel is left as it
    	// is.
    	for (int i = 0; i < chooser.getChooserPanels().length; i++){
    		if (chooser.getChooserPanels()[i] instanceof GolfColorChooserPanel) {
    			((GolfColorChooserPanel)chooser.getChooserPanels()[i]).setColor(color);
    		}
    	}
    	
    }

}
