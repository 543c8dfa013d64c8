/*
 * Handles drag-and-drop onto a state machine diagram by accepting only state chart diagrams that
 * are not activity diagrams, and turning the dropped set into a submachine-state creation command
 * placed at the drop point.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubmachineStateCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

import unnamed.TypedActionEvent;

/**
 * ステートマシン図のDnDMode
 */
public class StateChartDiagramDnDMode extends DiagramDnDMode {
    
	
	/**
	 * ステートマシン図(アクティビティ図を除く)のみ、受け入れるようにする。
	 */
	@Override
	protected boolean isAcceptable(Object data) {
        if (isInterfaceStereotype(data)) {
            return true;
        }
		return false;
		
	}
	
	/**
	 * Despite its name, this only checks the diagram type; an activity diagram is a state chart
	 * diagram subtype and is excluded here.
	 */
	private boolean isInterfaceStereotype(Object data) {
        if (data instanceof UStateChartDiagram
                && !(data instanceof UActivityDiagram)) {
            return true;
		} else {
		    return false;
		}
	}
	
	@Override
	protected void createPresentations(DropTargetDropEvent event, Set inputList){
		// An empty set ends the edit without creating any command.
		if (inputList.isEmpty()) {
			finishEdit(null, true);
			return;
		}
		CreateSubmachineStateCommand cmd = new CreateSubmachineStateCommand();
		cmd.setModels(inputList);
		cmd.setDiagram(diagramView.getDiagram());
		cmd.setLocation(toDiagramPoint(event));

		executeCommand(new TypedActionEvent(this, 0,
				"CreateSubmachineState", cmd, 0));
		// The edit is finished after the command runs, on both the empty and the non-empty path.
		finishEdit(null, true);
	}
}
