/*
 * Button action that opens the property pane through PropertyView.reset, which puts the divider at
 * the middle.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenPropertyAction extends AbstractAction {
    final PropertyView owner;
    OpenPropertyAction(PropertyView pView) {
        owner = pView;
    }
    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.reset();
    }

}
