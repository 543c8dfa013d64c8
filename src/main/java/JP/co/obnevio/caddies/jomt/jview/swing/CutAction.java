/*
 * Cuts the selection in the owning PlainTextDialog's text pane to the clipboard; PlainTextDialog
 * adds it to its right-click popup menu.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CutAction extends AbstractAction {

  final PlainTextDialog owner;

  CutAction(PlainTextDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    owner.textPane.cut();
  }
}
