/*
 * Handles drag-and-drop onto a sequence diagram: sequence diagrams dropped on it become
 * interaction uses, and suitable classifiers become classifier roles. While candidates are
 * dragged, each classifier role near the pointer gets an outline in the feedback layer, and
 * roleBoxes maps each role to its outline. Those highlighted roles are the ones an interaction use
 * covers when the drop is turned into commands, and onDropEnd clears them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleDnDCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInteractionUseDnDCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BodyRect;
import unnamed.TypedActionEvent;

/**
 * シーケンス図のDnDMode
 */
public class SequenceDiagramDnDMode extends DiagramDnDMode {

    /**
     * 強調表示中のクラスロールと、その枠線図形の対応.
     */
    private Map roleBoxes = new HashMap();

    /**
     * 受付可能な型かを判定する。
     * 
     * @param data
     *            比較対象
     * @return 受付の対象の場合はtrue
     */
    @Override
    protected boolean isAcceptable(Object data) {
        // A sequence diagram is accepted only if it is not the diagram being shown, so a diagram
        // cannot be dropped onto itself.
        if (data instanceof USequenceDiagram) {
            return data != diagramView.getDiagram();
        } else if (data instanceof UClassifier) {
            // Components, nodes, artifacts, ER entities and the ER-model classifier kinds checked
            // below are refused as role bases; any other classifier is accepted, and a use case
            // only when the setting allows it.
            if (data instanceof UComponent || data instanceof UNode
                    || data instanceof UArtifact) {
                return false;
            } else if (data instanceof EREntity) {
                return false;
            } else if (ERModelUtils.isDomain((UClassifier) data)
                    || ERModelUtils.isExternalEntity((UClassifier) data)
                    || ERModelUtils.isDataStore((UClassifier) data)
                    || ERModelUtils.isRequirement((UClassifier) data)
                    || ERModelUtils.isTestCase((UClassifier) data)) {
                return false;
            } else if (data instanceof UUseCase) {
                return AppState.settings
                        .getBoolean("basic.seq_col.allow_usecase_base_class");
            }
            return true;
        }
        return false;
    }

    /**
     * ModelElement列を分け、インタラクションユースとクラスロールの作成コマンドを実行する。
     * 
     * @param e
     *            DropTargetDropEvent
     * @param modelset
     *            入力列
     */
    @Override
    protected void createPresentations(DropTargetDropEvent e, Set modelset) {
        // Elements that are neither sequence diagrams nor classifiers fall into neither set and
        // are ignored.
        Set seqDiagramSet = new HashSet();
        Set clsRoleSet = new HashSet();

        Iterator it = modelset.iterator();
        while (it.hasNext()) {
            UModelElement me = (UModelElement) it.next();
            if (me instanceof USequenceDiagram) {
                seqDiagramSet.add(me);
            } else if (me instanceof UClassifier) {
                clsRoleSet.add(me);
            }
        }
        // This check uses the roles highlighted during the drag, not seqDiagramSet, so the
        // interaction use is created only when at least one role outline is shown.
        if (!getRolePresentations().isEmpty()) {
            CreateInteractionUseDnDCommand cmd1= new CreateInteractionUseDnDCommand();
            cmd1.setModels(seqDiagramSet);
            cmd1.setDiagram(diagramView.getDiagram());
            cmd1.setLocation(toDiagramPoint(e));
            // The new interaction use covers exactly the roles that are outlined at the moment of
            // the drop.
            cmd1.setCoveredPresentations(getRolePresentations());

            executeCommand(new TypedActionEvent(diagramView.getElementList(), 0,
                    "CreateInteractonUseDnD", cmd1, 0));
        }
        // Classifier roles are created separately and only when at least one classifier was
        // dropped; both commands get the same drop point.
        if(!clsRoleSet.isEmpty()){
            CreateClassifierRoleDnDCommand cmd2 = new CreateClassifierRoleDnDCommand();
            cmd2.setModels(clsRoleSet);
            cmd2.setDiagram(diagramView.getDiagram());
            cmd2.setLocation(toDiagramPoint(e));
            executeCommand(new TypedActionEvent(diagramView.getElementList(), 0,
                    "CreateClassifierRoleDnD", cmd2, 0));
        }
    }

    /**
     * 内包されたクラスロールと当たり判定し、選択をする。
     * 
     * @param candidates
     *            キャンディデートリスト
     * @param pnt
     *            ドラッグポイント
     */
    @Override
    protected void onCandidatesDragged(List candidates, Pnt2d pnt) {
        // Every classifier role on the diagram is tested at each drag event, so outlines follow
        // the pointer as it moves.
        List presentations = diagramView.getDiagram().getPresentations();
        for (Object obj : presentations) {
            if (obj instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation rolePre =
                        (IClassifierRolePresentation) obj;
                // A role counts as enclosed when its centre X lies between the pointer X and 80
                // units to its right. With pnt.x 100, a centre at 150 is enclosed and a centre at
                // 190 is not.
                boolean isEnclosed = (pnt.x <= rolePre.getCenterX() && pnt.x
                        + 80.0 >= rolePre
                        .getCenterX());
                // 包含されているものは登録
                if (isEnclosed) {
                    addRoleBox(rolePre);
                } else {
                    removeRoleBox(rolePre);
                }
            }
        }
    }
    
    /**
     * Adds an outline the size and position of the role to the feedback layer and repaints it.
     */
    private void addRoleBox(IRectPresentation p) {
        // The map check keeps repeated drag events from stacking more than one outline on the same
        // role.
        if (!roleBoxes.containsKey(p)) {
            Pnt2d loc = p.getLocation();
            double w = p.getWidth();
            double h = p.getHeight();
            BodyRect model = new BodyRect(loc.x, loc.y, w, h);

            roleBoxes.put(p, model);
            model.setColorIndex(11);
            model.setLineStyle(0);
            model.setDrawMode(2);

            addFeedback(model);

            paintFeedback();
        }
    }

    /**
     * Removes the role's outline from the map and the feedback layer and repaints, if one was
     * shown; a role that has no outline is left alone.
     */
    private void removeRoleBox(IRectPresentation p) {
        if (roleBoxes.containsKey(p)) {
            BodyRect model = (BodyRect) roleBoxes.remove(p);
            feedbackLayer.removeElement(model);
            model = null;

            paintFeedback();
        }
    }

    /**
     * iteratorを反復させ削除する。
     */
    @Override
    protected void onDropEnd() {
        paintFeedback();
        // Every outline still held in the map is taken off the feedback layer before the map is
        // emptied, so no highlight outlives the drop.
        Set keys = roleBoxes.keySet();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            BodyRect model = (BodyRect) roleBoxes.get(i
                    .next());

            
            feedbackLayer.removeElement(model);
            model = null;
        }
        roleBoxes.clear();
    }

    /**
     * The cast holds because roleBoxes keys are only added from classifier role presentations in
     * onCandidatesDragged.
     */
    private List getRolePresentations() {
        List roles = new ArrayList();
        for (Iterator i = roleBoxes.keySet().iterator(); i.hasNext();) {
            IClassifierRolePresentation rolePre = (IClassifierRolePresentation) i
                    .next();
            roles.add(rolePre);
        }
        return roles;
    }
    
    /**
     * ドロップ動作を実行する。
     * @param dtde
     *            DropTargetDropEvent
     */
    @Override
    public void drop(DropTargetDropEvent dtde) {
        // The tracker wraps the drop event so that registered listeners can report whether they
        // completed the drop.
        DropEventTracker e = new DropEventTracker(dtde);

        if (listeners.size() != 0) {
            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                DropTargetListener listener = (DropTargetListener) i.next();
                listener.drop(e);
            }
        }
        // If a listener completed the drop, the edit is finished and drag mode is switched off on
        // the view element. Otherwise, local transfers go to dropOnDiagram and external ones to
        // handleDropEvent.
        if (e.getDropCompleted()) {
            DiagramViewElement dve = diagramView.getDiagramElement().getViewElement();
            finishEdit(null, true);
            dve.setDragMode(false);
        } else {
            if (dtde.isLocalTransfer()) {
                dropOnDiagram(dtde);
            } else {
                handleDropEvent(e);
            }
        }
    }

}
