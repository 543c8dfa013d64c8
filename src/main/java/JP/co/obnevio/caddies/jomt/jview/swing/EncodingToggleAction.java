/*
 * Toggles the owning PlainTextDialog between two texts taken from its target. The convert button's
 * own label holds the state, and each click swaps the label and replaces the pane's whole text.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.DebugFlags;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EncodingToggleAction extends AbstractAction {

  final PlainTextDialog owner;

  EncodingToggleAction(PlainTextDialog owner) {
      this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
      String label = owner.convertButton.getText();
      if (label.equals("To ASCII")) {
          owner.convertButton.setText("To JIS");
          owner.textPane.setText(owner.getTarget().getModelName());
      } else if (label.equals("To JIS")) {
          // The first click comes here, since buildView labels the button "To JIS".
          owner.convertButton.setText("To ASCII");
          owner.textPane.setText(owner.getTarget().getModelPath());
      } else {
          DebugFlags.reportUnreachable();
      }
  }
}
