/*
 * Close button handler for a PlainTextDialog: it removes the side bar view from the shared UI
 * state, then hides the owner's dialog.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction {

  final PlainTextDialog owner;

  CloseDialogAction(PlainTextDialog owner) {
      this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
      AppState.uiState.removeSideBarView();
      owner.dialog.setVisible(false);
  }
}
