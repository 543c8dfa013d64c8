/*
 * Peer for diagram views: init runs when the view is built, reset when it is removed.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.SwingViewContext;

import unnamed.EventHandler;
import unnamed.TitledComponent;

public interface DiagramViewPeer extends SwingViewContext{

	void init(EventHandler eventHandler, TitledComponent title,
	boolean uniqueKey);

	void reset();
    
}
