package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;

import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.ButtonHandle;
import unnamed.DiagramElement;
import unnamed.TypedActionEvent;

/**
 * 図エディタの既定の選択モード（jude.default_selection_command_manager）。エディタの既定モードとして置かれ、
 * ほかのモードが積まれていない間だけ働く。クリックで一番手前の要素を選び（Shift で追加）、選んだものを
 * ドラッグすると MoveCommand で動かし、空いた所のダブルクリックで図の既定の要素を作る（CreationCommandFactory）。
 * 動かすのと作るのは、図が編集できる時だけ。
 */
public class SelectionMode extends DiagramMode {

    /** ドラッグを始めた所（モデル座標）。要素の上で押していなければ null */
    private Pnt2d pressed;

    private boolean isIdle() {
        return diagramView.getViewModel().getModeStack().isEmpty();
    }

    /**
     * A press on a selected shape's button (a flow chart shape's flow button, SetMode%...) runs the
     * button's command and hands the press on to the mode that it starts, so the drag draws from the shape.
     */
    private boolean pressButton(MouseEvent e) {
        for (Object o : findObjects(e, 0)) {
            if (o instanceof ButtonHandle) {
                ((ButtonHandle) o).getLabel().actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
                java.util.List modes = diagramView.getViewModel().getModeStack();
                if (!modes.isEmpty()) {
                    ((unnamed.ColorablePresentation) modes.get(modes.size() - 1)).mousePressed(e);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (isIdle() && MouseButtons.isLeftClick(e) && pressButton(e)) {
            return;
        }
        // キー（マインドマップのトピックのキーなど）が図に届くように
        e.getComponent().requestFocusInWindow();
        if (!isIdle() || !MouseButtons.isLeftClick(e)) {
            return;
        }
        DiagramElement top = findTopObject(findObjects(e, 0));
        if (top == null || !top.isSelected()) {
            if (!e.isShiftDown()) {
                selectionHandler.clearSelection();
            }
            if (top != null) {
                diagramView.selectElement(top);
            }
            diagramView.refreshView();
        }
        pressed = top == null ? null : toModelPoint(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (pressed != null) {
            dragging = true;
            handleMouseEvent(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (pressed != null && dragging && diagramView.isEditingEnabled()) {
            MoveCommand command = new MoveCommand();
            command.setDiagram(getDiagram());
            command.setPresentations(diagramView.getSelectedPresentations());
            command.setMoveVector(new Vec2d(pressed, toModelPoint(e)));
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "Move", command, e.getModifiers()));
            diagramView.refreshView();
        }
        pressed = null;
        dragging = false;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (isIdle() && diagramView.isEditingEnabled() && e.getClickCount() == 2 && MouseButtons.isLeftClick(e) && findObjects(e, 0).isEmpty()) {
            TypedActionEvent command = CreationCommandFactory.createCommand(e, diagramView, coordinateConverter, null);
            if (command != null) {
                executeCommand(command);
            }
        }
    }

    /** マインドマップでは、トピックのキー（ResourceManager）が選ばれているトピックの子、兄弟、親を作り、枝を開閉する。 */
    @Override
    public void keyPressed(KeyEvent e) {
        if (!isIdle() || !diagramView.isEditingEnabled() || !(getDiagram() instanceof UMindMapDiagram)) {
            return;
        }
        String name = ResourceManager.isCreateParentTopicKey(e) ? "CreateMMParentTopic"
                : ResourceManager.isCreatePreviousBrotherTopicKey(e) ? "CreateMMBrotherTopic%previous"
                : ResourceManager.isCreateChildTopicKey(e) ? "CreateMMTopic"
                : ResourceManager.isCreateBrotherTopicKey(e) ? "CreateMMBrotherTopic"
                : ResourceManager.isOpenCloseTopicKey(e) ? "OpenCloseMMTopic" : null;
        if (name != null) {
            e.consume();
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), name, null, e.getModifiers()));
            diagramView.refreshView();
        }
    }
}
