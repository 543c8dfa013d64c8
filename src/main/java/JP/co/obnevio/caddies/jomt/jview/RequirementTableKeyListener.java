/*
 * Turns key presses on the requirement table into commands. Each branch reads a key code from the
 * diagram editor properties under its own entry and compares it with the pressed key. The first
 * match wins, so if two entries share a code only the earlier command runs. A command runs only
 * when the view's isEditable holds, and the delete branch also needs the menu shortcut modifier.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.ConvertRequirementToUseCaseFromTableCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateBrotherRequirementFromTableCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementFromTableCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenRequirementSourceViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenRequirementTargetViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.KeyStrokes;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RequirementTableKeyListener extends KeyAdapter {

    /**
     * The owning view, asked on each key press whether commands may run.
     */
    final RequirementTableView view;

    RequirementTableKeyListener(RequirementTableView view) {
        super();
        this.view = view;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        RequirementTableView.logger.debug("keyPressed {}", e);
        // The menu shortcut mask is Ctrl on most platforms and Command on macOS; only the delete
        // branch tests it.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int modifiers = toolkit.getMenuShortcutKeyMask();
        // 'Add child'
        if (e.getKeyCode()
                == KeyStrokes.
                getKeyCode(MessageBundles.getDiagramEditorProps(),
                "diagramview.popupmenu.umodel_element_table.add_child.key")) {
            // When isEditable is false, no command runs but the key is still consumed below.
            if (view.isEditable()) {
                new CreateRequirementFromTableCommand().execute();
            }
            // Consuming the event stops JTable's own key bindings from acting on the same key
            // after this listener.
            e.consume();
            // 'Add brother'
        } else if (e.getKeyCode()
                == KeyStrokes.
                getKeyCode(MessageBundles.getDiagramEditorProps(),
                "diagramview.popupmenu.umodel_element_table.add_brother.key")) {
            if (view.isEditable()) {
                new CreateBrotherRequirementFromTableCommand().execute();
            }
            e.consume();
            // 'Add source'
        } else if (e.getKeyCode()
                == KeyStrokes.
                getKeyCode(MessageBundles.getDiagramEditorProps(),
                "diagramview.popupmenu.umodel_element_table.add_source.key")) {
            if (view.isEditable()) {
                new OpenRequirementSourceViewCommand().execute();
            }
            e.consume();
            // 'Add target'
        } else if (e.getKeyCode()
                == KeyStrokes.
                getKeyCode(MessageBundles.getDiagramEditorProps(),
                "diagramview.popupmenu.umodel_element_table.add_target.key")) {
            if (view.isEditable()) {
                new OpenRequirementTargetViewCommand().execute();
            }
            e.consume();
            // 'Convert to use case'
        } else if (e.getKeyCode()
                == KeyStrokes.
                getKeyCode(MessageBundles.getDiagramEditorProps(),
                "diagramview.popupmenu.umodel_element_table.convert_to_usecase.key")) {
            if (view.isEditable()) {
                new ConvertRequirementToUseCaseFromTableCommand().execute();
            }
            e.consume();
            // 'Delete'
        } else if (e.getKeyCode()
                == KeyStrokes.
                getKeyCode(MessageBundles.getDiagramEditorProps(),
                "diagramview.popupmenu.delete_from_model.key")) {
            // Any bit of the shortcut mask in the event modifiers passes. For example, with Ctrl
            // as the mask, the configured key pressed with Ctrl deletes, while the key alone is
            // only consumed.
            if (((e.getModifiers() & modifiers) != 0)
                    && view.isEditable()) {
                JomtUtilities.getDeleteFromModelCommand().execute();
            }
            e.consume();
        }
    }
}
