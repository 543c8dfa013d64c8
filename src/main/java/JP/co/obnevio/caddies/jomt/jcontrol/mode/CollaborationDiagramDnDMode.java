/*
 * Lets classifiers be dropped onto a collaboration diagram: isAcceptable filters each dragged
 * model, and createPresentations turns the whole accepted set into classifier roles with one
 * command placed at the drop point.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleDnDCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

import unnamed.TypedActionEvent;

/**
 * 
 * コラボレーションダイアグラム上のドラッグ＆ドロップモード
 */
public class CollaborationDiagramDnDMode extends DiagramDnDMode {

	@Override
	protected boolean isAcceptable(Object model) {
		// Only classifiers pass; any other model is refused at once.
		if (!(model instanceof UClassifier)) {
			return false;
		}
		if ((model instanceof UComponent)
			|| (model instanceof UNode)
			|| (model instanceof UArtifact)|| model instanceof EREntity
			|| ERModelUtils.isDomain((UClassifier)model)
			|| ERModelUtils.isExternalEntity((UClassifier)model)
			|| ERModelUtils.isDataStore((UClassifier)model)
			|| ERModelUtils.isRequirement((UClassifier)model)
			|| ERModelUtils.isTestCase((UClassifier)model)) {
			return false;
		}

		// Use cases are accepted only when the sequence and collaboration setting that allows use
		// cases as base classes is on.
		if(model instanceof UUseCase){
			return AppState.settings.getBooleanOrDefault("basic.seq_col.allow_usecase_base_class");
		}
		return true;
	}

	@Override
	protected void createPresentations(DropTargetDropEvent event, Set models) {

		CreateClassifierRoleDnDCommand c =
			new CreateClassifierRoleDnDCommand();
		c.setModels(models);
		c.setDiagram(diagramView.getDiagram());
		c.setLocation(toDiagramPoint(event));
		// All accepted models go into a single command, with the diagram's element list as the
		// event source.
		executeCommand(new TypedActionEvent(
				diagramView.getElementList(), 0, "CreateClassifierRoleDnD", c, 0));
	}

}
