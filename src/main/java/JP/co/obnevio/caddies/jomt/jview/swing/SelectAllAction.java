/*
 * Selects all text in the owning PlainTextDialog's text pane, for both the Select All button and
 * the popup menu item.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction extends AbstractAction {

  final PlainTextDialog owner;

  SelectAllAction(PlainTextDialog owner) {
      this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
      owner.textPane.selectAll();
  }
}
