package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import unnamed.ButtonHandle;
import unnamed.DiagramElement;
import unnamed.PopupMenuHandle;
import unnamed.TypedActionEvent;

/**
 * 図エディタの既定の選択モード（jude.default_selection_command_manager）。エディタの既定モードとして置かれ、
 * ほかのモードが積まれていない間だけ働く。クリックで一番手前の要素を選び（Shift で追加）、選んだものを
 * ドラッグすると MoveCommand で動かし、空いた所か構造を持つクラスの中のダブルクリックで図の既定の要素を作る
 * （CreationCommandFactory）。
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
        if (isIdle() && e.isPopupTrigger()) {
            showPopupMenu(e);
        }
        if (!isIdle() || !MouseButtons.isLeftClick(e)) {
            return;
        }
        DiagramElement top = select(e);
        pressed = top == null ? null : toModelPoint(e);
    }

    /** Selects the topmost element under the mouse (Shift adds it), or clears the selection when there is none. */
    private DiagramElement select(MouseEvent e) {
        DiagramElement top = findTopObject(findObjects(e, 0));
        if (top == null || !top.isSelected()) {
            if (!e.isShiftDown()) {
                selectionHandler.clearSelection();
            }
            if (top != null) {
                diagramView.selectElement(top);
                // tells the selection's listeners (the project tree, the property view)
                selectionHandler.setHoles(Collections.singletonList(top));
            }
            diagramView.refreshView();
        }
        return top;
    }

    /**
     * The right-clicked element is selected and the popup menu of its kind is shown: the diagram's
     * (diagramview.popupmenu.diagram_popup) on an empty place, an ER relationship's, a class's or any
     * other element's.
     */
    private void showPopupMenu(MouseEvent e) {
        IJomtPresentation p = getPresentation(select(e));
        UElement model = p == null ? null : p.getModel();
        PopupMenuHandle popup;
        if (model instanceof ERRelationship) {
            popup = diagramView.findPresentationAtAlt(e, p, model);
        } else {
            popup = diagramView.findPresentation("diagramview.popupmenu."
                    + (p == null ? "diagram" : model instanceof UClassifier ? "class" : "element") + "_popup");
        }
        if (popup == null) {
            return;
        }
        if (p == null) {
            diagramView.handlePresentationMouse(popup, e);
        } else if (model instanceof UClassifier) {
            diagramView.highlightClassifier((UClassifier) model, popup);
        }
        popup.show(e.getComponent(), e.getX(), e.getY());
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
        if (isIdle() && e.isPopupTrigger()) {
            showPopupMenu(e);
        }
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
        List hits = findObjects(e, 0);
        IJomtPresentation hit = findPresentation(hits);
        // inside a structured class (composite structure, internal block) the class holds what is made
        boolean structured = hit instanceof IClassifierPresentation && ((IClassifierPresentation) hit).getClassType() == 1;
        if (isIdle() && diagramView.isEditingEnabled() && e.getClickCount() == 2 && MouseButtons.isLeftClick(e)
                && (hits.isEmpty() || structured)) {
            TypedActionEvent command = CreationCommandFactory.createCommand(e, diagramView, coordinateConverter,
                    structured ? (IRectPresentation) hit : null);
            if (command != null) {
                executeCommand(command);
            }
        }
    }

    /** マインドマップでは、トピックのキー（ResourceManager）が選ばれているトピックの子、兄弟、親を作り、枝を開閉する。 */
    @Override
    public void keyPressed(KeyEvent e) {
        if (isIdle() && diagramView.isEditingEnabled() && e.getKeyCode() == KeyStrokes.getKeyCode(
                MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.delete_from_diagram.key")) {
            e.consume();
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "DeleteFromDgm", null, e.getModifiers()));
            diagramView.refreshView();
            return;
        }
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
