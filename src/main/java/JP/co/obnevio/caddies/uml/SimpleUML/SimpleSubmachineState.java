/*
 * Wraps a USubmachineState model element for editing: it creates the state, links it to the state
 * machine it embeds, and exchanges its settings through parameter maps under "s9" (the machine's
 * name) and "s28" (the chosen diagram list). The link runs both ways: the state points to its
 * submachine, and the machine keeps a list of the states that point back. setSubmachine updates
 * both sides and marks each changed entity modified. getParameters builds the map that
 * setParameters reads back, and validation checks that the submachine is stored and lists this
 * state among its inverses.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleSubmachineState extends SimpleCompositeState{

	/**
	 * Cached typed view of the wrapped element, set by setElement; most methods dereference it, so
	 * an element must be set before they run.
	 */
	private USubmachineState uSubmachineState;

	public SimpleSubmachineState() {}

	public SimpleSubmachineState(EntityStore entityStore) {
		super(entityStore);
	}

	public SimpleSubmachineState(EntityStore entityStore, USubmachineState uss) {
		super(entityStore);
		setElement(uss);
	}

	/**
	 * USubmachineStateの作成
	 * @param parentState 親
	 * @param stateMachine サブマシン
	 * @return 作成したサブマシン
	 */
	public USubmachineState createSubmachineState(
		UCompositeState parentState,
		UStateMachine stateMachine) {
		// The new state is registered in the entity store before it is linked, so the submachine
		// link and parent membership refer to a stored entity.
		USubmachineStateImp submachineStateImp = new USubmachineStateImp();
		entityStore.addEntity(submachineStateImp);

		setElement(submachineStateImp);
		setSubmachine(stateMachine);

		if(parentState != null) {
			// A temporary wrapper around the parent is used only to add the new state as a
			// subvertex; with a null parent the state stays unattached.
			SimpleCompositeState simpleParent = new SimpleCompositeState(entityStore, parentState);
			simpleParent.addSubvertex(submachineStateImp);
		}

		return submachineStateImp;
	}

	public USubmachineState createSubmachineState(
		UCompositeState parentState,
		String name,
		UStateMachine stateMachine) {
		// The name is set after creation because setName acts on the element that the creating
		// call has just installed.
		USubmachineState state = createSubmachineState(parentState, stateMachine);
		setName(name);
		return state;
	}

	void setElement(UElement element) {
		// Other element types still go to the superclass, but they leave the cached submachine
		// state unchanged.
		if(element instanceof USubmachineState) {
			uSubmachineState = (USubmachineState)element;
		}
		super.setElement(element);
	}

	/**
	 * サブマシンを参照している要素への通知
	 */
	protected void notifyObserverModels() {
		if(uSubmachineState.getSubmachine() == null) {
			return;
		}

		// Each state that references the same submachine is notified, which includes this state
		// itself.
		List invList = uSubmachineState.getSubmachine().getSubmahinceInvs();
		for(int i =0; i < invList.size(); i++) {
			notify((UModelElement)invList.get(i));
		}
	}

	public void setParameters(Map parameters) {
		// The "s28" list comes from getParameters; its "<<Unspecified>>" marker is stripped, so a
		// list holding only that marker becomes empty and detaches the current diagram.
		List s28 = (List)parameters.get("s28");
		if(s28 != null){
			if(s28.contains("<<Unspecified>>")){
				s28.remove("<<Unspecified>>");
			}
			if(s28.isEmpty()) {
				removeDiagram();
			} else if(setParamStateMachine(s28)) {
				// When a different machine is assigned, "s9" is dropped so that the old name is
				// not written onto the newly chosen machine.
				parameters.remove("s9");
			}
		}

		Object s9 = (String)parameters.get("s9");
		UStateMachine stateMachine = uSubmachineState.getSubmachine();
		if(stateMachine != null && s9 != null) {
			SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(stateMachine);
			// An empty name falls back to the machine's current name, unless isStop tells the
			// method to return before the superclass applies the remaining parameters.
			if(((String)s9).equals("")) {
				if(isStop()) {
					return;
				}
				s9 = stateMachine.getNameString();
			}
			simpleUml.setName((String)s9);
		}
		super.setParameters(parameters);

	}

	private boolean setParamStateMachine(List s28) {
		//既に関連しているDiagramと同じか前だったらSubmachineStateのremoveと
		//Submachine操作を回避
		UStateChartDiagram oldSMD = getOldStatemachineDiagram();
		// Returns false when the first selected diagram is the one already holding the submachine,
		// so the existing link is not torn down and rebuilt.
		if(oldSMD != null && (oldSMD == null || oldSMD == (UStateChartDiagram)s28.get(0))) {
			return false;
		}
		addStateMachine(((UStateChartDiagram)s28.get(0)).getStateMachine());
		return true;
	}

	/**
	 * 新規にStateMachine(Diagram)使用をセットする
	 * @param stateMachine
	 */
	public void addStateMachine(UStateMachine stateMachine) {
		// Any current diagram link is cleared first, and a null machine leaves the state with no
		// submachine.
		removeDiagram();

		if(stateMachine != null) {
			setSubmachine(stateMachine);
		}
	}

	/**
	 * 現在のサブマシンを持つDiagramを取得
	 */
	private UStateChartDiagram getOldStatemachineDiagram() {
		UStateChartDiagram stateMachineDiagram = null;
		UDiagram diagram = null;
		if(uSubmachineState.getSubmachine() != null){
			diagram = uSubmachineState.getSubmachine().getDiagram();
		}
		if(diagram != null && diagram instanceof UStateChartDiagram) {
			stateMachineDiagram = (UStateChartDiagram)diagram;
		}

		return stateMachineDiagram;
	}

	/**
	 * 現在のサブマシンを持つDiagramとの関連を削除
	 */
	private void removeDiagram() {
		UStateChartDiagram stateMachineDiagram = null;

		if(uSubmachineState.getSubmachine() == null) {
			return;
		}

		UDiagram diagram = uSubmachineState.getSubmachine().getDiagram();
		// For a state chart diagram, the machine is taken out of the diagram's behaviors and this
		// state is dropped from the diagram machine's inverse list before the link is cleared;
		// otherwise setSubmachine(null) drops the inverse.
		if(diagram instanceof UStateChartDiagram) {
			stateMachineDiagram = (UStateChartDiagram)diagram;

			EntityStore.markModified(stateMachineDiagram);
			stateMachineDiagram.removeBehavior(uSubmachineState.getSubmachine());

			EntityStore.markModified(stateMachineDiagram.getStateMachine());
			stateMachineDiagram
				.getStateMachine()
				.removeSubmahinceInv(
					uSubmachineState);
			removeStateMachine();
		} else {
			setSubmachine(null);
		}
	}

	/**
	 * StateMachineの関連を削除する
	 */
	public void removeStateMachine() {
		EntityStore.markModified(uSubmachineState);
		uSubmachineState.setSubmachine(null);
	}

	public Map getParameters() {
		Map params = super.getParameters();
		if(uSubmachineState != null) {
			UStateMachine machine = uSubmachineState.getSubmachine();
			if(machine == null) {
				params.put("s9", "");
			} else {
				params.put("s9", machine.getNameString());
			}
		}

		UDiagram diagram = null;
		if(uSubmachineState.getSubmachine() != null) {
			diagram = uSubmachineState.getSubmachine().getDiagram();
		}

		List values = new ArrayList();
		// The list always holds exactly one entry, either the diagram or the "<<Unspecified>>"
		// marker that setParameters strips back out.
		if(diagram != null && diagram instanceof UStateChartDiagram) {
			values.add(0, (UStateChartDiagram)diagram);
		} else {
			values.add(0, "<<Unspecified>>");
		}
		params.put("s28", values);

		return params;
	}

	public void remove() {
		// Unlinking first removes this state from the machine's inverse list before the superclass
		// removes the element itself.
		setSubmachine(null);
		super.remove();
	}

	/**
	 * サブマシンを差し替え、双方向の関連を更新する
	 * @param machine 新しいサブマシン (null可)
	 */
	public void setSubmachine(UStateMachine machine) {
		// For example, moving from machine A to machine B removes this state from A's inverses,
		// adds it to B's inverses, and then stores B on the state.
		UStateMachine oldMachine = uSubmachineState.getSubmachine();
		if(oldMachine != null) {
			EntityStore.markModified(oldMachine);
			oldMachine.removeSubmahinceInv(uSubmachineState);
		}

		if(machine != null) {
			EntityStore.markModified(machine);
			machine.addSubmahinceInv(uSubmachineState);
		}
		EntityStore.markModified(uSubmachineState);
		uSubmachineState.setSubmachine(machine);
	}

	protected boolean isStop() {
		return false;
	}

	public void validReferenceModel() {
		super.validReferenceModel();
		UStateMachine machine = uSubmachineState.getSubmachine();
		if(machine != null) {
			EntityStore.markModified(machine);
			// Re-adds this state to its machine's inverse list; this is needed after references
			// are restored, because the state may have been missing from that list.
			machine.addSubmahinceInv(uSubmachineState);
		}
	}

	public void validate() {
		validateSubmachine();
		super.validate();
	}

	private void validateSubmachine() {
		UStateMachine machine = uSubmachineState.getSubmachine();
		if(machine != null) {
			// Reports a machine that is not held in the entity store, and also reports a machine
			// whose inverse list omits this state.
			if(!entityStore.containsEntity(machine)) {
				entityStoreErrorMsg(machine, "submachine");
			}
			if(!machine.getSubmahinceInvs().contains(uSubmachineState)) {
				inverseErrorMsg(machine, "submachine");
			}
		}
	}
}
