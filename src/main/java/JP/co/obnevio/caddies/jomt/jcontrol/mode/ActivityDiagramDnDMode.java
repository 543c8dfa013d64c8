/*
 * Handles dragging model elements onto an activity diagram or a data flow diagram. isAcceptable
 * filters each dragged model by diagram kind, and createPresentations splits the accepted set into
 * diagrams and other elements, running one creation command for each part. During the drag, two
 * swimlane frames are added as feedback, moved by dispatchCandidates and zeroed again by
 * resetState.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDfdProcessBoxCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubactivityStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import com.fenralia.judebiz.model.FlowChartChecker;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BodyRect;
import unnamed.TypedActionEvent;

/**
 * 
 * アクティビティダイアグラム上のドラッグ＆ドロップモード
 */
public class ActivityDiagramDnDMode extends DiagramDnDMode {

	/**
	 * アクティビティパーティション
	 */
	protected ISwimlanePresentation swimlanePresentation = null;

	/**
	 * ハイライトされるアクティビティパーティション
	 */
	protected ISwimlanePresentation highlightedSwimlane = null;

	/**
	 * アクティビティパーティション枠
	 */
	protected BodyRect swimlaneRect =
		new BodyRect(0.0, 0.0, 0.0, 0.0);

	/**
	 * ハイライトされたアクティビティパーティション枠
	 */
	protected BodyRect highlightedSwimlaneRect;

	/**
	 * コンストラクタです。
	 */
	public ActivityDiagramDnDMode() {
		// Both feedback frames get the same colour index, line width and style, and start as
		// zero-size rectangles until a swimlane supplies their bounds.
		swimlaneRect.setColorIndex(11);
		swimlaneRect.setLineWidth(2);
		swimlaneRect.setStyle(0);
		highlightedSwimlaneRect = new BodyRect(0.0, 0.0, 0.0, 0.0);
		highlightedSwimlaneRect.setColorIndex(11);
		highlightedSwimlaneRect.setLineWidth(2);
		highlightedSwimlaneRect.setStyle(0);
	}

	@Override
	protected boolean isAcceptable(Object model) {

		// Flowcharts accept no drop at all, so this check must come before the data flow diagram
		// test.
		if (FlowChartChecker.isFlowChart(diagramView.getDiagram())) {
			return false;
		}

		// On a data flow diagram only data stores, external entities, unnamed template bindings,
		// use cases, ER entities and other data flow diagrams are accepted; every other model
		// falls through to the refusal below.
		if (DataFlowDiagramChecker.isDfdDiagram(diagramView.getDiagram())) {
			if ((model instanceof UClassifier)) {
				if (ERModelUtils.isDataStore((UClassifier) model)
					|| ERModelUtils.isExternalEntity((UClassifier) model)
					|| AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) model)
					|| model instanceof UUseCase
					|| model instanceof EREntity) {
					return true;
				}
			} else if (model instanceof UDiagram) {
				return DataFlowDiagramChecker.isDfdDiagram((UDiagram) model);
			}
			return false;
		} else if (model instanceof UActivityDiagram) {
			// Outside data flow diagrams, any activity diagram is accepted; it later becomes a
			// subactivity state.
			return true;
		} else if ((model instanceof UClassifier)) {
			// Nodes, components, use cases, ER entities, domains, data stores, external entities,
			// requirements and test cases are refused; any other classifier is accepted.
			if (model instanceof UNode
				|| model instanceof UComponent
				|| model instanceof UUseCase
				|| model instanceof EREntity
				|| ERModelUtils.isDomain((UClassifier) model)
				|| ERModelUtils.isDataStore((UClassifier) model)
				|| ERModelUtils.isExternalEntity((UClassifier) model)
				|| ERModelUtils.isRequirement((UClassifier) model)
				|| ERModelUtils.isTestCase((UClassifier) model)) {
				return false;
			} else {
				return true;
			}
		}
		// Anything that is neither an activity diagram nor a classifier is refused.
		return false;
	}

	@Override
	protected void createPresentations(DropTargetDropEvent event, Set models) {
		// Diagrams among the dropped models are split off; on a data flow diagram they become
		// process boxes, elsewhere subactivity states.
		Set entities = allAreDomainEntities(models);
		UDiagram diagram = diagramView.getDiagram();
		if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
			CreateDfdProcessBoxCommand c1 = new CreateDfdProcessBoxCommand();
			c1.setModels(entities);
			c1.setDiagram(diagramView.getDiagram());
			c1.setLocation(toDiagramPoint(event));
			executeCommand(new TypedActionEvent(
					this, 0, "CreateDfdProcessBox", c1, 0));
			
			// Removing the diagrams modifies the caller's set in place and leaves only the other
			// elements for the second command, so no model is handled by both commands.
			models.removeAll(entities);
			CreateActivityDiagramElementDndCommand c2 =
				new CreateActivityDiagramElementDndCommand();
			c2.setModels(models);
			c2.setDiagram(diagramView.getDiagram());
			c2.setLocation(toDiagramPoint(event));
			executeCommand(new TypedActionEvent(
					this, 0, "CreateActivityDiagramElementDnd", c2, 0));
		} else {
			// 外側へのドロップは無視する
			if (diagram instanceof UActivityDiagram
				&& !DiagramBoundsChecker.isPointInSwimlanes(
					toDiagramPoint(event), (UActivityDiagram) diagram)) {
				// A drop on an activity diagram outside every swimlane creates nothing, not even
				// for the non-diagram models.
				return;
			}
			CreateSubactivityStateCommand c1 = new CreateSubactivityStateCommand();
			c1.setModels(entities);
			c1.setDiagram(diagramView.getDiagram());
			c1.setLocation(toDiagramPoint(event));
			executeCommand(new TypedActionEvent(
					this, 0, "CreateSubactivityState", c1, 0));
			
			models.removeAll(entities);
			CreateActivityDiagramElementDndCommand c2 = new CreateActivityDiagramElementDndCommand();
			c2.setModels(models);
			c2.setDiagram(diagramView.getDiagram());
			c2.setLocation(toDiagramPoint(event));
			c1.setLocation(toDiagramPoint(event));
			executeCommand(new TypedActionEvent(
					this, 0, "CreateActivityDiagramElementDnd", c2, 0));
		}
	}
	/** 引数で渡ってきたモデル要素を調べてUDiagramかどうかを判定する */
	private Set allAreDomainEntities(Set models) {
		// The result holds only the UDiagram instances: a set of one activity diagram and one
		// class yields a one-element set containing the diagram.
		Set entities = new HashSet();
		for (Iterator iter = models.iterator(); iter.hasNext();) {
			// The cast requires every dropped object to be a UModelElement; any other type throws
			// ClassCastException.
			UModelElement model = (UModelElement) iter.next();
			if (model instanceof UDiagram) {
				entities.add(model);
			}
		}
		return entities;
	}
	
	@Override
	protected void dispatchCandidates(List candidates, Pnt2d location) {
		// The superclass handles candidate targets first; then both swimlane frames are updated
		// for the pointer location, and each returned swimlane is stored so the next call receives
		// it.
		super.dispatchCandidates(candidates, location);
		swimlanePresentation = updateSwimlane(swimlanePresentation,
			swimlaneRect, location);
		highlightedSwimlane = updateSwimlaneAlt(highlightedSwimlane,
			highlightedSwimlaneRect, location);
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// The swimlane frames are registered as drag feedback before the superclass processes the
		// enter event.
		addFeedback(swimlaneRect);
		addFeedback(highlightedSwimlaneRect);
		super.dragEnter(dtde);
	}

	@Override
	protected void resetState() {
		// Both frames are collapsed to zero size so a later drag does not begin with a stale
		// swimlane outline.
		swimlaneRect.setBoundsAll(0.0, 0.0, 0.0, 0.0);
		highlightedSwimlaneRect.setBoundsAll(0.0, 0.0, 0.0, 0.0);
		super.resetState();
	}

}
