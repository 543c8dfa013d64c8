/*
 * Handles the StubState vertex: two digester rules read its referenceState name, and writeChildren
 * writes that name, after the StateVertex children, as a plain StubState.referenceState text
 * element.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubStateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import org.xml.sax.SAXException;

public class StubStateWriter extends StateVertexWriter {
	private UStubState stubState;
    public StubStateWriter(UStubState stubState) {
		super(stubState);
		this.stubState = stubState;
		elementName = "StubState";
	}

	public static void registerRules() {
		// create object
		digester.addObjectCreate("!*/StubState", UStubStateImp.class);

        ElementHandler.registerType("StubState");

		// fields
		digester.addSetNext("!*/StubState.referenceState/?", "setReferenceState", UName.class.getName());
        // A second rule, on the StubState/StubState.referenceState path, sets the referenceState
        // property as a UName, next to the setNext rule for nested objects.
        digester.addTypedPropertySetter("!*/StubState/StubState.referenceState", "referenceState", UName.class);
	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		String base = "StubState";
		String name = "";

		// referenceState
		name = "referenceState";
		UName refState = stubState.getReferenceState();
		if (refState != null) {
			String value = refState.toString();
			// A name whose text has length zero writes no element at all.
			if (value.length() > 0) {
				XmiWriter.writeElement("org.omg.xmi.namespace.UML", base + "." + name, value);
			}
		}
	}
}
