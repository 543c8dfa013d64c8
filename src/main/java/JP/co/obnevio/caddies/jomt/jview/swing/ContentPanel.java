/*
 * Swing peer that hosts a property panel for one model element. init takes the panel out of the
 * given PanelWrapper. refresh wraps it in a new BorderLayout panel and registers that panel with
 * the delegate, and showElement passes UModelElement selections to it. dispose releases the panel
 * and clears the field, so later calls to showElement or dispose return early.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.jomt.jview.ModelElementViewPeer;
import JP.co.obnevio.caddies.jomt.jview.ScrollableView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.util.EventObject;

import javax.swing.JPanel;

import unnamed.PropertyViewPanel;
import unnamed.ViewAdapterBase;

public class ContentPanel extends FrameHandler implements ModelElementViewPeer {
	
	protected PropertyViewPanel view = null;
	private JPanel panel = null;
	
    @Override
    public void init(ScrollableView scrollView) {
        // The scroll view must be a PanelWrapper holding a PropertyViewPanel, or the casts throw
        // ClassCastException.
        this.view = (PropertyViewPanel)((PanelWrapper)scrollView).getComponent();
    }
    @Override
    public void refresh() {
		panel = new JPanel(new BorderLayout());
        panel.add("Center", view);
        panel.setPreferredSize(new Dimension(100, 100));

        ViewAdapterBase adapter = new ViewAdapterBase(panel);
        delegate.addComponent(adapter);
        // a property window (ViewWindowBase) shows the view's base component
        delegate.setBaseComponent(adapter);
    }
    @Override
    public void showElement(final UElement modelElement, final EventObject event) {
        if (view == null || view == null) {
            return;
        }

        // Elements that are not a UModelElement are ignored silently.
        if (modelElement instanceof UModelElement) {
            view.setModelElement((UModelElement) modelElement, event);
        }
    }
    @Override
    public ScrollableView getDiagram() {
        return new PanelWrapper(view);
    }

    @Override
    public void dispose() {
        if (view == null || view == null) {
            return;
        }

        view.dispose();
        view = null;
    }
    @Override
    public boolean isDirty() {
        // The dirty state is whatever the panel's input check reports.
        return view.checkInputData();
    }
    @Override
    public void focusGained(FocusEvent e) {
        ((ModelElementView)delegate).focusGained(e);
    }
}
