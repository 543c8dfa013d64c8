/*
 * Button action that collapses the owning PropertyView's property pane through hideProperty, which
 * also swaps the button.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HidePropertyAction extends AbstractAction {
    final PropertyView owner;
    HidePropertyAction(PropertyView pView) {
        owner = pView;
    }
    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.hideProperty();
    }

}
