/*
 * Drops models onto a composite structure diagram by handing the view, the raw drop event, the
 * models and the current target presentation to one creation command, then finishing the edit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

import unnamed.TypedActionEvent;

/**
 * 
 * コンポジット構造ダイアグラム上のドラッグ＆ドロップモード
 */
public class CompositeStructureDiagramDnDMode extends DiagramDnDMode {

	@Override
	protected void createPresentations(DropTargetDropEvent event, Set models) {
		CreateDndPresentationCommand c = new CreateDndPresentationCommand();
		c.setDiagramView(diagramView);
		c.setDropEvent(event);
		c.setModels(models);
		c.setTargetPresentation(targetPresentation);
		executeCommand(new TypedActionEvent(
				diagramView.getElementList(), 0, "CreateDndPresentationCommand", c, 0));
		finishEdit(null, true);
	}

}
