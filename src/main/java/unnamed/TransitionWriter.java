/*
 * Maps the XMI Transition element to a UTransition and back. registerRules adds digester rules
 * that create a UTransitionImp and hand it its guard, effect, trigger, source, target and owning
 * state machine, with inverse rules linking the effect and the machine back to the transition.
 * writeChildren writes the same six fields after the inherited children: guard, effect and trigger
 * nested in full, and source, target and machine as idrefs. A null field is skipped.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import org.xml.sax.SAXException;

public class TransitionWriter extends ElementHandler {
	private UTransition transition;

	public TransitionWriter(UTransition transition) {
		super(transition);
		this.transition = transition;
		elementName = "Transition";
	}

	public static void registerRules() {
		// create object
		digester.addObjectCreate("!*/Transition", UTransitionImp.class);

		ElementHandler.registerType("Transition");

		// fields
		digester.addSetNext("!*/Transition.guard/?", "setGuard", UGuard.class.getName());
		digester.addSetNext("!*/Transition.effect/?", "setEffect", UAction.class.getName());
		// The inverse rule hands the transition to setEffectInv, so the action keeps a link back
		// to its transition next to setEffect.
		digester.addSetInverse("!*/Transition.effect/?", "setEffectInv", UTransition.class.getName());
		digester.addSetNext("!*/Transition.trigger/?", "setTrigger", UEvent.class.getName());
		digester.addSetNext("!*/Transition.source/?", "setSource", UStateVertex.class.getName());
		digester.addSetNext("!*/Transition.target/?", "setTarget", UStateVertex.class.getName());
		// The owning machine is read through setTransitionsInv, the inverse of
		// StateMachine.transitions, and the machine lists the transition again.
		digester.addSetNext("!*/Transition.stateMachine/?", "setTransitionsInv", UStateMachine.class.getName());
		digester.addSetInverse("!*/Transition.stateMachine/?", "addTransition", UTransition.class.getName());
	}

	@Override
	public void writeChildren() throws SAXException {
		// The inherited children are written before any transition field.
		super.writeChildren();
		String base = "Transition";
		String name = "";

		// guard
		name = "guard";
		UGuard guard = transition.getGuard();
		if (guard != null) {
			XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
			// Guard, effect and trigger are nested in full through XmiUtil, which takes an
			// IExObservable; a model object that is not one fails with a ClassCastException.
			XmiUtil.writeElement((IExObservable) guard);
			XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
		}

		// effect
		name = "effect";
		UAction effect = transition.getEffect();
		if (effect != null) {
			XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
			XmiUtil.writeElement((IExObservable) effect);
			XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
		}

		// trigger
		name = "trigger";
		UEvent trigger = transition.getTrigger();
		if (trigger != null) {
			XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
			XmiUtil.writeElement((IExObservable) trigger);
			XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
		}

		// source
		name = "source";
		// Source and target are written only as idrefs tagged StateVertex, so a transition never
		// nests a vertex.
		UStateVertex source = transition.getSource();
		if (source != null) {
			XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
			XmiWriterBase.writeIdref(source, "StateVertex");
			XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
		}

		// target
		name = "target";
		UStateVertex target = transition.getTarget();
		if (target != null) {
			XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
			XmiWriterBase.writeIdref(target, "StateVertex");
			XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
		}

		// stateMachine
		name = "stateMachine";
		// The owner is read from getTransitionsInv, the same field the stateMachine rule fills
		// through setTransitionsInv, so reading and then writing a transition keeps its machine
		// reference.
		UStateMachine stateMachine = transition.getTransitionsInv();
		if (stateMachine != null) {
			XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
			XmiWriterBase.writeIdref(stateMachine, "StateMachine");
			XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
		}
	}
}
