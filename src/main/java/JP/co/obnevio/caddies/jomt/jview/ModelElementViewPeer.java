/*
 * Peer contract behind ModelElementView: it takes the diagram once in init, then shows elements,
 * reports unsaved edits through isDirty, and is disposed on removal.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.SwingViewContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.EventObject;

public interface ModelElementViewPeer extends SwingViewContext {

    void init(ScrollableView diagram);

    void refresh();

    void showElement(UElement element, EventObject e);

    ScrollableView getDiagram();

    void dispose();

    boolean isDirty();

}
