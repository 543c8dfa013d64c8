package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.jomt.jviewElement.TextViewBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import unnamed.ButtonHandle;
import unnamed.ColorablePresentation;
import unnamed.CommandDispatcher;
import unnamed.DiagramElement;
import unnamed.Knob;
import unnamed.PanelWidgetImpl;
import unnamed.PopupMenuHandle;
import unnamed.TextComponentHolder;
import unnamed.TypedActionEvent;

/**
 * 図エディタの既定の選択モード（jude.default_selection_command_manager）。エディタの既定モードとして置かれ、
 * ほかのモードが積まれていない間だけ働く。クリックで一番手前の要素を選び（Shift で追加）、選んだものを
 * ドラッグすると MoveCommand で動かし、空いた所からのドラッグで囲んだ要素を選び、右クリックでポップアップメニューを出し、
 * 空いた所か構造を持つクラスの中のダブルクリックで図の既定の要素を作る（CreationCommandFactory）。
 * 動かすのと作るのは、図が編集できる時だけ。
 */
public class SelectionMode extends DiagramMode {

    /** ドラッグを始めた所（モデル座標）。要素の上で押していなければ null */
    private Pnt2d pressed;

    /** 空いた所で押した所（モデル座標）: そこからのドラッグで囲んだ要素を選ぶ。 */
    private Pnt2d bandStart;

    /** The box whose corner knob is dragged, and which corner that is. */
    private IRectPresentation resized;
    private boolean resizeLeft, resizeTop;

    /** The label whose text is being typed on the diagram (its text field lies over it), or null. */
    private AbstractLabelView editing;

    /** The text shown when the label's field opened (an attribute's or operation's full signature): Enter on it changes nothing. */
    private String editStart;

    private boolean isIdle() {
        return diagramView.getViewModel().getModeStack().isEmpty();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // キー（マインドマップのトピックのキーなど）が図に届くように
        finishLabelEdit(true);
        e.getComponent().requestFocusInWindow();
        if (isIdle() && e.isPopupTrigger()) {
            showPopupMenu(e);
        }
        if (!isIdle() || !MouseButtons.isLeftClick(e)) {
            return;
        }
        // a selected figure's button (an association end's multiplicity button) runs its command
        ButtonHandle button = buttonAt(toModelPoint(e));
        if (button != null && diagramView.isEditingEnabled()) {
            DiagramElement figures = button;
            while (figures.getParent() != null) {
                figures = figures.getParent();
            }
            List named = namedIn(figures, new ArrayList());
            button.getLabel().actionPerformed(new ActionEvent(e.getSource(), e.getID(), ""));
            diagramView.refreshView();
            // the name of the attribute or operation that the button added is typed at once
            startEdit(newFeatureLabel(figures, named), e.getComponent(), null);
            // a button that starts a mode (a flow chart shape's flow button, SetMode%...) hands it the
            // press, so the drag draws from the shape
            List modes = diagramView.getViewModel().getModeStack();
            if (!modes.isEmpty()) {
                ((unnamed.ColorablePresentation) modes.get(modes.size() - 1)).mousePressed(e);
            }
            return;
        }
        // a corner knob of a selected box resizes it
        resized = diagramView.isEditingEnabled() ? knobAt(toModelPoint(e)) : null;
        if (resized != null) {
            pressed = toModelPoint(e);
            return;
        }
        DiagramElement top = select(e);
        pressed = top == null ? null : toModelPoint(e);
        bandStart = top == null ? toModelPoint(e) : null;
    }

    /** The button of a selected figure (or of the figure it belongs to) at the point, or null. */
    private ButtonHandle buttonAt(Pnt2d at) {
        for (Object o : selectionHandler.getSelectedItems()) {
            for (DiagramElement d = (DiagramElement) o; d != null; d = d.getParent()) {
                for (Object c : d.listChildren()) {
                    if (c instanceof ButtonHandle && ((ButtonHandle) c).containsPoint(at.x, at.y)) {
                        return (ButtonHandle) c;
                    }
                }
            }
        }
        return null;
    }

    /** The model elements that the labels under the element name. */
    private static List namedIn(DiagramElement d, List into) {
        if (d instanceof TextViewBase && d.getUserData() instanceof ModelElementUserObject) {
            into.add(((ModelElementUserObject) d.getUserData()).getElement());
        }
        for (Object c : d.listChildren()) {
            namedIn((DiagramElement) c, into);
        }
        return into;
    }

    /** The label under the element that names an attribute or operation not named before, or null. */
    private static AbstractLabelView newFeatureLabel(DiagramElement d, List named) {
        if (d instanceof TextViewBase && d.isVisible() && d.getUserData() instanceof ModelElementUserObject) {
            Object element = ((ModelElementUserObject) d.getUserData()).getElement();
            if (element instanceof UFeature && !named.contains(element)) {
                return (AbstractLabelView) d;
            }
        }
        for (Object c : d.listChildren()) {
            AbstractLabelView label = newFeatureLabel((DiagramElement) c, named);
            if (label != null) {
                return label;
            }
        }
        return null;
    }

    /**
     * After a tool bar button made a topic for the selected one (Child topic), its name is typed at
     * once, as after the topic's key.
     */
    public static void editMadeByButton(TypedActionEvent e, List made) {
        DiagramView view = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        if (e == null || !(e.getSource() instanceof AbstractButton) || made.isEmpty() || view == null
                || view.getViewModel().getDefaultModes() == null || !(view.getElementList() instanceof PanelWidgetImpl)) {
            return;
        }
        for (ColorablePresentation mode : view.getViewModel().getDefaultModes()) {
            if (mode instanceof SelectionMode) {
                view.refreshView();
                SelectionMode selection = (SelectionMode) mode;
                selection.startEdit(selection.nameLabelOf((IUPresentation) made.get(0)),
                        ((PanelWidgetImpl) view.getElementList()).getComponent(), null);
            }
        }
    }

    /** The box whose corner knob (shown while it is selected) is at the point, or null. */
    private IRectPresentation knobAt(Pnt2d at) {
        for (Object o : selectionHandler.getSelectedItems()) {
            IJomtPresentation p = getPresentation((DiagramElement) o);
            for (Object c : ((DiagramElement) o).listChildren()) {
                if (c instanceof Knob && p instanceof IRectPresentation && Math.abs(((Knob) c).getLeft() + 3 - at.x) <= 5
                        && Math.abs(((Knob) c).getTop() + 3 - at.y) <= 5) {
                    resizeLeft = at.x < ((IRectPresentation) p).getCenterX();
                    resizeTop = at.y < ((IRectPresentation) p).getCenterY();
                    return (IRectPresentation) p;
                }
            }
        }
        return null;
    }

    /** Moves the dragged corner of the resized box to the point, keeping the opposite corner. */
    private ResizeCommand resizeTo(Pnt2d to) {
        double dx = to.x - pressed.x, dy = to.y - pressed.y;
        double w = Math.max(resized.getMinWidth(), resized.getWidth() + (resizeLeft ? -dx : dx));
        double h = Math.max(resized.getMinHeight(), resized.getHeight() + (resizeTop ? -dy : dy));
        ResizeCommand command = new ResizeCommand();
        command.setPresentation(resized);
        command.setMoveVector(new Vec2d(resizeLeft ? resized.getWidth() - w : 0, resizeTop ? resized.getHeight() - h : 0));
        command.setSize(w, h);
        return command;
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
     * (diagramview.popupmenu.diagram_popup) on an empty place, an ER relationship's, a use case's,
     * a class's, a message's, a subtype relationship's or any other element's.
     */
    private void showPopupMenu(MouseEvent e) {
        IJomtPresentation p = getPresentation(select(e));
        UElement model = p == null ? null : p.getModel();
        PopupMenuHandle popup;
        if (model instanceof ERRelationship) {
            popup = diagramView.findPresentationAtAlt(e, p, model);
        } else {
            popup = diagramView.findPresentation("diagramview.popupmenu."
                    + (p == null ? "diagram" : model instanceof UUseCase ? "usecase" : model instanceof UClassifier ? "class"
                        : model instanceof UAssociation ? "association" : model instanceof UCompositeState && !(getDiagram() instanceof UActivityDiagram) ? "state"
                        : model instanceof UMessage ? "message" : model instanceof ERSubtypeRelationship ? "er_subtype_relationship" : "element") + "_popup");
            // the commands of the popup (an association end's aggregation) take the clicked place
            Pnt2d at = toModelPoint(e);
            CommandDispatcher.getInstance().setPoint(new Point((int) at.x, (int) at.y));
        }
        if (popup == null) {
            return;
        }
        if (p == null) {
            diagramView.handlePresentationMouse(popup, e);
        } else if (model instanceof UClassifier) {
            diagramView.highlightClassifier((UClassifier) model, popup);
        } else if (p instanceof ICompositeStatePresentation && !(getDiagram() instanceof UActivityDiagram)) {
            // the state's Add region and Delete region items
            diagramView.highlightCompositeState((UCompositeState) model, popup);
        } else if (model instanceof ERSubtypeRelationship) {
            // checks Complete or Incomplete and lists the parent's attributes under Discriminator
            diagramView.highlightRelationship((ERSubtypeRelationship) model, popup);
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
        if (resized != null && dragging) {
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "Resize", resizeTo(toModelPoint(e)), e.getModifiers()));
            diagramView.refreshView();
        } else if (pressed != null && dragging && diagramView.isEditingEnabled() && moveTopics(e)) {
            diagramView.refreshView();
        } else if (pressed != null && dragging && diagramView.isEditingEnabled()) {
            MoveCommand command = new MoveCommand();
            if ("StateChart Diagram".equals(getDiagram().getDiagramType())) {
                // a state dropped into another becomes its sub-state
                MoveStateCommand move = new MoveStateCommand();
                move.setTopState((UCompositeState) ((UStateChartDiagram) getDiagram()).getStateMachine().getTop());
                command = move;
            }
            command.setDiagram(getDiagram());
            command.setTargetPoint(toModelPoint(e));
            UPresentation[] moved = diagramView.getSelectedPresentations();
            command.setPresentations(moved);
            Vec2d move = new Vec2d(pressed, toModelPoint(e));
            // Snap to the grid when moving with the mouse (System properties), or Ctrl while it is off:
            // the nearest edge or centre of the first moved box lands on a grid line
            if (GridSnapUtil.shouldSnapMouse(e) && moved.length > 0 && moved[0] instanceof IRectPresentation) {
                Rectangle2d box = ((IRectPresentation) moved[0]).getBoundsRect();
                move = new Vec2d(move.x + GridSnapUtil.getSnapDeltaX(box, move.x, getUndoManager()),
                        move.y + GridSnapUtil.getSnapDeltaY(box, move.y, getUndoManager()));
            }
            command.setMoveVector(move);
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "Move", command, e.getModifiers()));
            diagramView.refreshView();
        } else if (bandStart != null && MouseButtons.isLeftClick(e)) {
            Pnt2d end = toModelPoint(e);
            Rectangle band = new Rectangle((int) Math.min(bandStart.x, end.x), (int) Math.min(bandStart.y, end.y),
                    (int) Math.abs(end.x - bandStart.x), (int) Math.abs(end.y - bandStart.y));
            if (!band.isEmpty()) {
                diagramView.zoomToRectDefault(band, 0);
                diagramView.refreshView();
            }
        }
        pressed = null;
        resized = null;
        bandStart = null;
        dragging = false;
    }

    /**
     * Topics dragged on a mind map go under the topic they are dropped by, at the place among its children
     * that TopicPositionFinder finds (a drop at their own place moves nothing); false when no topic is there.
     */
    private boolean moveTopics(MouseEvent e) {
        List topics = new ArrayList();
        for (UPresentation p : diagramView.getSelectedPresentations()) {
            if (p instanceof IMMTopicPresentation && !((IMMTopicPresentation) p).isRoot()) {
                topics.add(p);
            }
        }
        if (!(getDiagram() instanceof UMindMapDiagram) || topics.isEmpty()) {
            return false;
        }
        Collections.sort(topics, new TopicYComparator());
        IMMTopicPresentation dropped = (IMMTopicPresentation) topics.get(0);
        TopicPositionFinder finder = new TopicPositionFinder();
        finder.collectTopics(getDiagram().getPresentations(), topics);
        if (finder.findDropTarget(dropped, toModelPoint(e)) == null) {
            return false;
        }
        if (!finder.isSameTarget(dropped)) {
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "MoveMMtopic", finder.createMoveCommand(topics), e.getModifiers()));
        }
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        List hits = findObjects(e, 0);
        IJomtPresentation hit = findPresentation(hits);
        // inside a structured class (composite structure, internal block) the class holds what is made
        boolean structured = hit instanceof IClassifierPresentation && ((IClassifierPresentation) hit).getClassType() == 1
                // inside a state (not on its name) a sub-state is made
                || hit instanceof ICompositeStatePresentation && "StateChart Diagram".equals(getDiagram().getDiagramType())
                        && !(findTopObject(hits) instanceof AbstractLabelView);
        if (!isIdle() || !diagramView.isEditingEnabled() || e.getClickCount() != 2 || !MouseButtons.isLeftClick(e)) {
            return;
        }
        // a double-click on a submachine state (not on its name) opens the diagram of its state machine
        if (hit instanceof ISubmachineStatePresentation && !(findTopObject(hits) instanceof AbstractLabelView)) {
            executeCommand(CreationCommandFactory.createOpenNestedDiagramCommand(e, (ISubmachineStatePresentation) hit));
            return;
        }
        if (hits.isEmpty() || structured) {
            TypedActionEvent command = CreationCommandFactory.createCommand(e, diagramView, coordinateConverter,
                    structured ? (IRectPresentation) hit : null);
            if (command != null) {
                List before = new ArrayList(getDiagram().getPresentations());
                executeCommand(command);
                editMade(before, e.getComponent());
            }
            return;
        }
        // a double-click on a name (or on a box, for its name) lets the name be typed
        for (Object o : hits) {
            if (o instanceof TextViewBase && ((TextViewBase) o).isVisible()) {
                startEdit((AbstractLabelView) o, e.getComponent(), null);
                return;
            }
        }
        if (hit != null) {
            startEdit(nameLabelOf(hit), e.getComponent(), null);
        }
    }

    /** The name of what a command made (a presentation not in the list before it) is typed at once. */
    private void editMade(List before, Component canvas) {
        List made = new ArrayList(getDiagram().getPresentations());
        made.removeAll(before);
        if (!made.isEmpty()) {
            startEdit(nameLabelOf((IUPresentation) made.get(0)), canvas, null);
        }
    }

    /** The label that shows the presentation's name (a label of it holding its model), or null. */
    private AbstractLabelView nameLabelOf(IUPresentation p) {
        List hits = selectionHandler.findItems(PresentationUtil.getBoundsRect(Collections.singletonList(p), true).getBounds(), 0, false);
        for (Object o : hits) {
            DiagramElement d = (DiagramElement) o;
            while (d.getParent() != null && d.getParent().getUserData() instanceof ModelElementUserObject) {
                d = d.getParent();
            }
            AbstractLabelView label = findLabel(d, p);
            if (label != null) {
                return label;
            }
        }
        return null;
    }

    private static AbstractLabelView findLabel(DiagramElement d, IUPresentation p) {
        if (d instanceof TextViewBase && d.isVisible() && d.getUserData() instanceof ModelElementUserObject) {
            ModelElementUserObject uo = (ModelElementUserObject) d.getUserData();
            // a label without an element that holds a key (a process's ID) shows a tagged value, not the name
            // a line's name label holds the line's name presentation
            if ((uo.getPresentation() == p || p instanceof IPathPresentation && uo.getPresentation() == ((IPathPresentation) p).getNamePresentation()) && (uo.getElement() == null ? uo.getObject() == null : uo.getElement() == p.getModel())) {
                return (AbstractLabelView) d;
            }
        }
        for (Object c : d.listChildren()) {
            AbstractLabelView label = findLabel((DiagramElement) c, p);
            if (label != null) {
                return label;
            }
        }
        return null;
    }

    /**
     * Shows the label's text field over the label (TextViewBase.setFlag attaches it and hands it the
     * keys), holding its text, or the typed text when one is given. Enter takes it, Escape drops it.
     */
    private void startEdit(AbstractLabelView label, Component canvas, String typed) {
        finishLabelEdit(true);
        if (label == null || !(canvas instanceof Container) || !diagramView.isEditingEnabled()) {
            return;
        }
        // what is named is the selection, as after a click on it (the topic keys act on it); it is set
        // before the field's text, as a view laid out on leaving the selection (an action) resets its name
        selectionHandler.clearSelection();
        diagramView.selectElement(label);
        selectionHandler.setHoles(Collections.singletonList(label));
        JTextComponent field = (JTextComponent) ((TextComponentHolder) label.getTextLayout()).getTextComponent();
        Object uo = label.getUserData();
        editStart = uo != null ? uo.toString() : label.getTextModel().getText();
        if (isFeature(label)) {
            // an attribute or operation of a class box starts with its full signature, which the box's layout holds
            label.refreshStereotype();
            editStart = field.getText();
        }
        field.setText(typed != null ? typed : editStart);
        field.setSize(0, 0);
        label.setFlag(true);
        diagramView.refreshView();
        if (field.getParent() == null) {
            label.setFlag(false);
            return;
        }
        editing = label;
        if (typed != null) {
            field.setCaretPosition(typed.length());
        }
        field.requestFocusInWindow();
    }

    /** Ends the typing on the diagram: the typed text goes to the model (processDirectEdit) or is dropped. */
    private void finishLabelEdit(boolean take) {
        if (editing == null) {
            return;
        }
        AbstractLabelView label = editing;
        editing = null;
        JTextComponent field = (JTextComponent) ((TextComponentHolder) label.getTextLayout()).getTextComponent();
        String old = label.getTextModel().getText();
        String name = String.valueOf(label.getUserData());
        Container canvas = field.getParent();
        // the name is shown again (a refused edit detaches the field itself, see cancelEdit)
        label.setFlag(false);
        if (take && !field.getText().equals(editStart)) {
            label.getTextModel().setText(field.getText());
            processDirectEdit(null, label);
        }
        if (isFeature(label)) {
            // the signature that the box's layout now holds, changed if the model took the text
            label.refreshStereotype();
        }
        // a refused name leaves the old one shown
        if (name.equals(String.valueOf(label.getUserData())) && (!isFeature(label) || field.getText().equals(editStart))) {
            label.getTextModel().setText(old);
        }
        if (canvas != null) {
            canvas.remove(field);
            canvas.requestFocusInWindow();
        }
        diagramView.refreshView();
    }

    private static boolean isFeature(AbstractLabelView label) {
        return label.getUserData() instanceof ModelElementUserObject && JomtUtilities.isFeatureNode(label);
    }

    /** Enter (handed on by the label's text field) takes the typed text, Escape drops it. */
    @Override
    public void keyReleased(KeyEvent e) {
        if (editing != null && (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
            e.consume();
            finishLabelEdit(e.getKeyCode() == KeyEvent.VK_ENTER);
            return;
        }
        super.keyReleased(e);
    }

    /** A letter or digit typed on a selected element starts typing its name. */
    @Override
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (editing == null && isIdle() && Character.isLetterOrDigit(c) && !e.isControlDown() && !e.isAltDown()) {
            startEditOnSelection(e.getComponent(), String.valueOf(c));
        }
    }

    private void startEditOnSelection(Component canvas, String typed) {
        UPresentation[] selected = diagramView.getSelectedPresentations();
        if (selected.length > 0) {
            startEdit(nameLabelOf(selected[0]), canvas, typed);
        }
    }

    /** マインドマップでは、トピックのキー（ResourceManager）が選ばれているトピックの子、兄弟、親を作り、枝を開閉する。 */
    @Override
    public void keyPressed(KeyEvent e) {
        if (editing != null) {
            return;
        }
        if (isIdle() && e.getKeyCode() == KeyEvent.VK_F2) {
            e.consume();
            startEditOnSelection(e.getComponent(), null);
            return;
        }
        if (isIdle() && diagramView.isEditingEnabled() && e.getKeyCode() == KeyStrokes.getKeyCode(
                MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.delete_from_diagram.key")) {
            e.consume();
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "DeleteFromDgm", null, e.getModifiers()));
            diagramView.refreshView();
            return;
        }
        UPresentation[] selected = diagramView.getSelectedPresentations();
        if (isIdle() && diagramView.isEditingEnabled() && KeyStrokes.isUpOrArrowKey(e) && selected.length > 0
                && !(getDiagram() instanceof UMindMapDiagram)) {
            // the arrow keys move the selection by one unit, or to the next grid line (AlignmentSnapper)
            e.consume();
            AlignmentSnapper snapper = new AlignmentSnapper();
            snapper.setViewPanel(viewport);
            Pnt2d to = snapper.getMovedAnchorPoint(e, selected);
            MoveCommand command = new MoveCommand();
            command.setDiagram(getDiagram());
            command.setTargetPoint(to);
            command.setPresentations(selected);
            command.setMoveVector(new Vec2d(snapper.getAnchorPoint(selected), to));
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "Move", command, e.getModifiers()));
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
            List before = new ArrayList(getDiagram().getPresentations());
            executeCommand(new TypedActionEvent(e.getSource(), e.getID(), name, null, e.getModifiers()));
            diagramView.refreshView();
            editMade(before, e.getComponent());
        }
    }
}
