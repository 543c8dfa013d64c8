package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;

import org.xml.sax.SAXException;

/**
 * Writes a submachine state on top of the composite state fields.
 */
public class SubmachineStateWriter extends CompositeStateXmi {
	private USubmachineState submachineState;

    public SubmachineStateWriter(USubmachineState submachineState) {
		super(submachineState);
		this.submachineState = submachineState;
		elementName = "SubmachineState";
	}

	public static void registerRules() {
		// create object
		digester.addObjectCreate("!*/SubmachineState", USubmachineStateImp.class);

        ElementHandler.registerType("SubmachineState");

		// fields
		digester.addSetProperties("!*/SubmachineState", "isConcurrent", "concurrent");
		digester.addSetNext("!*/SubmachineState.submachine/?", "setSubmachine", UStateMachine.class.getName());
	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		String base = "SubmachineState";
		String name = "";

		// submachine
		name = "submachine";
		UStateMachine sub = submachineState.getSubmachine();
		// The submachine reference is written only when this state is among the elements chosen
		// for export, so a state written only for context does not point at a left-out machine.
		if (included && sub != null) {
			XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
			XmiWriterBase.writeIdref(sub, "StateMachine");
			XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
		}
	}
}
