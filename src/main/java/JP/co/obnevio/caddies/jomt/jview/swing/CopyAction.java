/*
 * Copies the selection in the owning PlainTextDialog's text pane to the clipboard, for both the
 * Copy button and the popup menu item.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {

  final PlainTextDialog owner;

  CopyAction(PlainTextDialog owner) {
      this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
      owner.textPane.copy();
  }
}
