/*
 * Opens the owning PlainTextDialog's popup menu at the point where the text pane was pressed.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.Event;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TextPopupMouseListener extends MouseAdapter {

  final PlainTextDialog owner;

  TextPopupMouseListener(PlainTextDialog owner) {
      this.owner = owner;
  }

  @Override
  public void mousePressed(MouseEvent mouseEvent) {
        // A right-button press sets META_MASK in the legacy modifiers, so right presses open the
        // menu as well.
        if ((mouseEvent.getModifiers() & Event.META_MASK) != 0) {
            owner.popupMenu.show(owner.textPane, mouseEvent.getX(), mouseEvent.getY());
            mouseEvent.consume();
        }
  }
}
