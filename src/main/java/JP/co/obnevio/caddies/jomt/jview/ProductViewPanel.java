package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.SwingViewContext;

/**
 * Swing panel contract with initialize, refresh and reset lifecycle calls.
 */
public interface ProductViewPanel extends SwingViewContext{
	
	void initialize();
	
	void refresh();
	
	void reset();
    
}
