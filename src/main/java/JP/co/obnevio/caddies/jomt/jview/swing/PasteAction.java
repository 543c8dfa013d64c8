/*
 * Pastes the clipboard into the owning PlainTextDialog's text pane at the caret, replacing any
 * selection; it sits in the popup menu.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PasteAction extends AbstractAction {

  final PlainTextDialog owner;

  PasteAction(PlainTextDialog owner) {
      this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
      owner.textPane.paste();
  }
}
