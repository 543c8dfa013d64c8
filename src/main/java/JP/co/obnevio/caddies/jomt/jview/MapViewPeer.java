package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.SwingViewContext;

import unnamed.BodyRect;
import unnamed.DiagramLayer;
import unnamed.ElementContainer;
import unnamed.Viewport;

/**
 * Toolkit peer of MapView: draws the shown diagram in small, with the rectangle of the editor's
 * visible area on top.
 */
public interface MapViewPeer extends SwingViewContext {

    void createComponents();

    ElementContainer getContainer();

    Viewport getViewport();

    DiagramLayer getRootCell();

    void disposeDiagram();

    void repaintDiagram();

    void showDiagram(DiagramView diagram);

    BodyRect getModeHandler();

    void dispose();

    void updateLookAndFeel();
}
