package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.SwingViewContext;

/**
 * Peer contract: buildView runs at construction, updateView on each refresh.
 */
public interface ModelSelectionPeer extends SwingViewContext{

	void buildView();
	
	void updateView();
	
}
