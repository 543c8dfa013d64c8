/*
 * Button action that closes the window behind a ProjectDialogView by casting the owner's delegate
 * to ModelElementWindow and calling close.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.ModelElementWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseViewAction extends AbstractAction {
    final ProjectDialogView owner;
    CloseViewAction(ProjectDialogView pView){
        owner = pView;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        ((ModelElementWindow)owner.delegate).close();
    }
}
