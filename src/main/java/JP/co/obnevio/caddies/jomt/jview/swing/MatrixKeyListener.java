/*
 * Maps key presses in the CRUD matrix to edits and actions. The start-editing key runs the view's
 * set-matrix-value action, and the configured delete key clears the cell. With the menu shortcut
 * modifier, the configured copy and paste keys fire cached command actions. Cell values are
 * written by sending a command through the shared command dispatcher.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMatrixValueCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SwitchMatrixValueCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.KeyStrokes;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import unnamed.CommandAction;
import unnamed.CommandDispatcher;

class MatrixKeyListener extends KeyAdapter {
   final CrudDiagramView view;

     MatrixKeyListener(CrudDiagramView view) {
        this.view = view;
   }

   /**
    * Plain C, R, U and D keys set the matching letter in the cell. With the menu shortcut modifier
    * or Alt held, they do nothing.
    */
   @Override
   public void keyPressed(KeyEvent event) {
      // The shortcut mask is Ctrl on most platforms and Command on macOS.
      int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
      // Branches are tested in order, so a configured key equal to C, R, U or D is taken by the
      // matching letter branch first, and only one branch runs per press.
      if (event.getKeyCode() == KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.action.start_editing_node.key")) {
         this.view.executeSetMatrixValue();
      } else if (event.getKeyCode() == KeyEvent.VK_C) {
         // The menu shortcut is tested against the older modifier bits, while Alt is tested
         // against the extended modifier mask.
         if ((event.getModifiers() & shortcutMask) == 0 && (event.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != InputEvent.ALT_DOWN_MASK) {
            this.setMatrixValue("C");
         }
      } else if (event.getKeyCode() == KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.matrix.copy.key")) {
         // Copy runs only with the shortcut modifier held, and not when the target name is "J".
         // The paste branch applies the same condition.
         if ((event.getModifiers() & shortcutMask) != 0 && !MessageBundles.getTargetName().equals("J")) {
            this.performAction(event, "CopyMatrix");
         }
      } else if (event.getKeyCode() == KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.matrix.paste.key")) {
         if ((event.getModifiers() & shortcutMask) != 0 && !MessageBundles.getTargetName().equals("J")) {
            this.performAction(event, "Paste");
         }
      } else if (event.getKeyCode() == KeyEvent.VK_R) {
         if ((event.getModifiers() & shortcutMask) == 0 && (event.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != InputEvent.ALT_DOWN_MASK) {
            this.setMatrixValue("R");
         }
      } else if (event.getKeyCode() == KeyEvent.VK_U) {
         if ((event.getModifiers() & shortcutMask) == 0 && (event.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != InputEvent.ALT_DOWN_MASK) {
            this.setMatrixValue("U");
         }
      } else if (event.getKeyCode() == KeyEvent.VK_D) {
         if ((event.getModifiers() & shortcutMask) == 0 && (event.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != InputEvent.ALT_DOWN_MASK) {
            this.setMatrixValue("D");
         }
      } else if (event.getKeyCode() == KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.delete_from_diagram.key")) {
         // An empty string is written for the delete key, clearing the cell.
         this.setMatrixValue("");
      }

   }

   /**
    * A new SwitchMatrixValueCommand is built for each press and run by the singleton dispatcher,
    * so each edit goes through the dispatcher as its own command.
    */
   private void setMatrixValue(String value) {
      SetMatrixValueCommand command = new SwitchMatrixValueCommand();
      command.setValue(value);
      CommandDispatcher.getInstance().execute(command);
   }

   // Actions are created lazily and cached per command name.
   private void performAction(KeyEvent event, String commandName) {
      // The map lives on the view, so actions created here are shared with any other code using
      // the same map.
      if (this.view.popupMenus == null) {
         this.view.popupMenus = new HashMap();
      }

      CommandAction action = (CommandAction)this.view.popupMenus.get(commandName);
      if (action == null) {
         action = new CommandAction(commandName);
         this.view.popupMenus.put(commandName, action);
      }

      // The synthetic event takes this listener as its source, the key event's ID as its id and
      // the command name as its action command.
      action.actionPerformed(new ActionEvent(this, event.getID(), commandName));
   }
}
