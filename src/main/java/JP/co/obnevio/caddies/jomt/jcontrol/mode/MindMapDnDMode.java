/*
 * Handles drops onto a mind map diagram, turning project-view selections into new topics. On
 * dragEnter a TopicPositionFinder collects the diagram's topic presentations. On each
 * highlightCandidates call it picks the target topic and positions three feedback shapes, and
 * dragExit and resetState clear it. At drop time dropOnDiagram reads the selected models and
 * topics, narrows them with filterAcceptable and isAcceptable, and hands them on.
 * createPresentations then dispatches a CreateMMTopicDnDCommand whose side, parent topic and child
 * index come from the finder. Highlighting relies on dragEnter having collected the topics first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMMTopicDnDCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BodyRect;
import unnamed.Polyline;
import unnamed.TypedActionEvent;

/**
 * マップダイアグラム用のDnDモード。
 * Setから、トピックＰｒｅｓ、モデル要素を選択する。
 *
 */
public class MindMapDnDMode extends DiagramDnDMode {

    /**
     * ドロップ位置の矩形。
     */
    private BodyRect dropLayout;

    /**
     * ドロップ位置の矩形２。
     */
    private Polyline secondLayout;

    /**
     * ドロップ位置の計算を司る委譲オブジェクト。
     */
    private TopicPositionFinder layoutHelper = new TopicPositionFinder();

    /**
     * コンストラクタ。
     */
    public MindMapDnDMode() {
        super();

        // Both shapes are built once here and reused for every drag. dragEnter adds them as
        // feedback, and highlightCandidates lays them out or resets them.
        dropLayout = layoutHelper.createLineRect(4);
        secondLayout = layoutHelper.createHandleRect(4);
    }

    /**
     *MAPダイアグラム用のフィルタリング。
     * @param files ProjectItem(UModelElement)
     * @return Set
     */
    @Override
    protected Set filterAcceptable(Set files) {
        // Being a HashSet, it holds a model only once, even when both a presentation here and the
        // parent's filter supply it.
        Set acceptableObjects = new HashSet();

        Iterator it = files.iterator();
        while (it.hasNext()) {
            Object obj = it.next();

            if (obj instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) obj;
                // Topic presentations are kept as presentations rather than as their models. A
                // topic that isAcceptable rejects is left out.
                if (isAcceptable(topic)) {
                    acceptableObjects.add(topic);
                    continue;
                }
            } else if (isInterfaceStereotype(obj)) {
                acceptableObjects.add(((IUPresentation) obj).getModel());
                continue;
            } else if (isActionState(obj)) {
                acceptableObjects.add(((IUPresentation) obj).getModel());
                continue;
            }
        }

        //Add Model Element
        acceptableObjects.addAll(super.filterAcceptable(files));

        return acceptableObjects;
    }

    private boolean isInterfaceStereotype(Object obj) {
        // Composite-state presentations always match; submachine-state presentations match only
        // when they are not subactivity states.
        if (obj instanceof ICompositeStatePresentation
            || (obj instanceof ISubmachineStatePresentation
                && !(obj instanceof ISubactivityStatePresentation))) {
            return true;
        }
        return false;
    }

    private boolean isActionState(Object obj) {
        if (obj instanceof IActionStatePresentation
            || obj instanceof ISubactivityStatePresentation) {
            return true;
        }
        return false;
    }

    /**
     * プロジェクトモデルと名前のないモデル要素は受け付けない。
     * @param obj ProjectItem(ProjectModel)
     * @return true:受け付け可能
     */
    @Override
    protected boolean isAcceptable(Object obj) {
        // This is an identity comparison against the current project model.
        if (obj == ModelQueries.getCurrentProjectModel()) {
            return false;
        }
        // An unnamed model element is refused. Objects that are not model elements pass, unless
        // they are the project model.
        if (obj instanceof UModelElement
            && ((UModelElement) obj).getNameString().equals("")) {
            return false;
        }
        return true;
    }

    /**
     * マインドマップダイアグラム用のトピックを作成するコマンドを実行。
     * @param e DnDEvent
     * @param semanticModels Set
     */
    @Override
    protected void createPresentations(DropTargetDropEvent e, Set semanticModels) {
        CreateMMTopicDnDCommand command = new CreateMMTopicDnDCommand();
        command.setModels(semanticModels);
        command.setDiagram(diagramView.getDiagram());

        // The finder decides the side, and only "left" or "right" is ever sent.
        if (layoutHelper.isPositionLeft()) {
            command.setDirection("left");
        } else {
            command.setDirection("right");
        }

        command.setLocation(toDiagramPoint(e));

        //ははのレベル。
        if (targetPresentation != null && targetPresentation instanceof IMMTopicPresentation) {
            // Dropping onto a topic makes that topic the parent of the new topics; with no topic
            // target, no parent is set.
            command.setParentTopic((IMMTopicPresentation) targetPresentation);
            // A folded parent gets no child index, so the command is given none for it.
            if (!((IMMTopicPresentation) targetPresentation).isFolded()) {
                command.setChildIndex(layoutHelper.getChildIndex());
            }
        }

        executeCommand(new TypedActionEvent(diagramView.getElementList(), 0, "CreateMMTopicDnDCommand", command, 0));
    }

    @Override
    public void dragEnter(DropTargetDragEvent e) {
        // Topics are gathered once per drag, and later highlightCandidates calls search what was
        // collected here.
        layoutHelper.collectTopics(diagramView.getDiagram().getPresentations(), null);
        lastPoint.x = e.getLocation().getX();
        lastPoint.y = e.getLocation().getY();

        // All three shapes join the feedback, so they are drawn throughout the drag.
        addFeedback(feedbackRect);
        addFeedback(dropLayout);
        addFeedback(secondLayout);

        ModeControl.resetOrRefresh(diagramView.getElementList());
    }

    /**
     * 基底のリセット。
     * Mode内部ののリセット。
     * @param e DnDEvent
     */
    @Override
    public void dragExit(DropTargetEvent e) {
        super.dragExit(e);

        // The finder is cleared after the parent's reset, so the next dragEnter starts from a
        // fresh collection.
        layoutHelper.clearTopics();
    }

    /**
     * ドロップ先のトピック、モデルを設定する。
     * @param presentations List
     * @param point Pnt2d
     */
    @Override
    protected void highlightCandidates(List presentations, Pnt2d point) {
        // The presentations argument is ignored. The target comes from the topics collected on
        // dragEnter, and a miss sets targetPresentation to null.
        targetPresentation = layoutHelper.findDropTarget(null, point);

        if (targetPresentation != null) {
            // On a hit the three shapes are laid out around the target. On a miss they are reset,
            // so no stale feedback stays visible.
            layoutHelper.layoutDropRects(null, null, feedbackRect, dropLayout, secondLayout);
        } else {
            layoutHelper.resetRects(feedbackRect, dropLayout, secondLayout);
        }
    }

    /**
     * プロジェクトからのペースト。
     * @param e DnDEvent
     */
    @Override
    protected void dropOnDiagram(DropTargetDropEvent e) {
        // A drop on a diagram that is not the current editor is ignored entirely.
        if (diagramView != AppState.uiState.getCurrentDiagramEditor()) {
            return;
        }

        //プロジェクトビューで選択されているモデルとトピック
        Set filenames = AppState.commandSupport.getSelectedModelsAndTopicsFromProjectView();

        //一時的に無効にする。
        DiagramViewElement diagram = diagramView.getDiagramElement().getViewElement();
        // Pending edits are finished and auto-update is turned off before topics are created.
        // Every return path below turns auto-update back on.
        finishEdit(null, true);
        diagram.setAutoUpdate(false);

        // The selection comes from the project view, not from the drag's transferable, and a null
        // or empty selection creates nothing.
        if (filenames != null && filenames.size() != 0) {
            Set selected = filterAcceptable(filenames);
            // When nothing survives filtering, auto-update is restored before the early return.
            if (selected.size() == 0) {
                diagram.setAutoUpdate(true);
                return;
            }

            createPresentations(e, selected);
            finishDrop(e);
        }

        //もとに戻す。
        diagram.setAutoUpdate(true);
    }

    @Override
    protected void resetState() {
        super.resetState();
        // As in dragExit, clearing the finder here keeps topics collected in one drag from
        // carrying into the next.
        layoutHelper.clearTopics();
    }
}
