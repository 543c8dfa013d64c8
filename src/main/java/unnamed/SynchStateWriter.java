/*
 * Handles the SynchState vertex on top of the inherited StateVertex handling. Its bound is read
 * either from an XML attribute or from a nested SynchState.bound element, and is written back as a
 * bound attribute.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchStateImp;

import org.xml.sax.helpers.AttributesImpl;

public class SynchStateWriter extends StateVertexWriter {
    private USynchState synchState;

    public SynchStateWriter(USynchState synchState) {
        super(synchState);
        this.synchState = synchState;
        elementName = "SynchState";

    }

    public static void registerRules() {
        // create object
        digester.addObjectCreate("!*/SynchState", USynchStateImp.class);

        ElementHandler.registerType("SynchState");

        // fields
        digester
                .addSetProperties("!*/SynchState", "bound", "bound");
        digester.addSetNext("!*/SynchState/SynchState.bound", "setBound", Number.class
                .getName());

    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        // String.valueOf always yields non-null, non-empty text, even "null" for a null object, so
        // this check always passes and the bound attribute is always added.
        String bound = String.valueOf(synchState.getBound());
        if (bound != null && bound.length() > 0) {
            XmiWriter.addAttribute(atts, "bound", bound);
        }
    }
}
