/*
 * Swing peer for a diagram view. init has the delegate diagram view build its view and gives it a
 * gray color model. It then puts the given view's component in the center of the container held by
 * the delegate's model. reset empties that container. Both methods reach the delegate through the
 * private cast helper, so the delegate must be an AbstractDiagramView.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.jomt.jview.AbstractDiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewPeer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import unnamed.ColorValue;
import unnamed.ComponentWrapper;
import unnamed.EventHandler;
import unnamed.ParentWrapper;
import unnamed.TitledComponent;

public abstract class AbstractPanelView extends FrameHandler implements DiagramViewPeer {
    @Override
    public void init(final EventHandler view, final TitledComponent handler, boolean isMainDiagram) {
        init().createView(handler,isMainDiagram);
        ColorValue colorValue = new ColorValue(Color.gray);
        init().setModel(colorValue);
        // The cast assumes the delegate's getModel returns a ParentWrapper whose component is an
        // AWT Container.
        ParentWrapper diagramPanel = (ParentWrapper)init().getModel();
        ComponentWrapper viewComponent = (ComponentWrapper)view.getComponent();
        ((Container)diagramPanel.getComponent()).add(BorderLayout.CENTER, viewComponent.getComponent());
    }

    private AbstractDiagramView init() {
        return (AbstractDiagramView)delegate;
    }

    @Override
    public void reset() {
        ParentWrapper diagramPanel = (ParentWrapper)init().getModel();
        ((Container)diagramPanel.getComponent()).removeAll();
    }

}
