package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jcontrol.ModeManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

/**
 * ツールバーのボタンで置く要素（テストケース、データフロー図のプロセス、データストア、外部エンティティ）の
 * モード。ボタンのコマンドをクリックした所で（CommandDispatcher.setPoint）もう一度実行し、
 * モードの固定がなければ選択モードへ戻る。
 */
public class PlaceElementMode extends DiagramMode {

    /** The button's command (name%argument) that a click runs. */
    private String command;

    /**
     * A command run from a tool bar button puts the editor in this mode and keeps its button pressed:
     * true then, and the command places nothing yet.
     */
    public static boolean waitForClick(TypedActionEvent e) {
        // This returns false unless the event came from a tool bar button while a diagram editor
        // is open.
        if (e == null || !(e.getSource() instanceof AbstractButton) || AppState.uiState.getCurrentDiagramEditor() == null) {
            return false;
        }
        ModeManager.getInstance().enterSetMode(PlaceElementMode.class.getSimpleName());
        // enterSetMode is relied on to push the new PlaceElementMode onto the top of the stack, so
        // the command is stored in that instance.
        List modes = AppState.uiState.getCurrentDiagramEditor().getViewModel().getModeStack();
        ((PlaceElementMode) modes.get(modes.size() - 1)).command = e.getActionCommand();
        ((AbstractButton) e.getSource()).setSelected(true);
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!diagramView.isEditingEnabled() || !MouseButtons.isLeftClick(e)) {
            return;
        }
        e.consume();
        Pnt2d at = toModelPoint(e);
        // The point is truncated to whole units (10.7 becomes 10). It is set only for this run and
        // cleared straight after, so later commands do not reuse it.
        CommandDispatcher.getInstance().setPoint(new Point((int) at.x, (int) at.y));
        // A snapshot taken before the command runs. The presentations that exist afterwards but
        // not here are the ones it placed.
        List before = new ArrayList(getDiagram().getPresentations());
        executeCommand(new TypedActionEvent(e.getSource(), e.getID(), command, e.getModifiers(), 1));
        CommandDispatcher.getInstance().setPoint(null);
        diagramView.refreshView();
        // the placed element is selected, as a placed class is: a key typed next names it
        List made = new ArrayList(getDiagram().getPresentations());
        made.removeAll(before);
        if (!made.isEmpty()) {
            selectionHandler.clearSelection();
            // If the command placed several presentations, only the first new one is selected.
            diagramView.selectPresentation((IUPresentation) made.get(0));
        }
        ModeManager.getInstance().resetModeIfUnlocked(false);
    }
}
