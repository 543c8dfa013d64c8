package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.CompositeViewPeer;

import java.awt.BorderLayout;

import unnamed.ComponentWrapper;
import unnamed.EventHandler;

/**
 * Dialog peer of a window view. The dialog comes from SwingDialogView; an attached view's base
 * component fills the centre of the dialog until it is detached.
 */
public abstract class ActionTextFigure extends SwingDialogView implements CompositeViewPeer {

    @Override
    public void attachView(EventHandler view) {
        dialog.getContentPane().add(BorderLayout.CENTER,
                ((ComponentWrapper) view.getBaseComponent()).getSwingComponent());
    }

    @Override
    public void detachView(EventHandler view) {
        dialog.getContentPane().remove(((ComponentWrapper) view.getBaseComponent()).getSwingComponent());
    }
}
