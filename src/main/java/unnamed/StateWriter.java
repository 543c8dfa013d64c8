/*
 * Adds input and output pin listings for the state writers that extend it. writePins reads the
 * pins from the state's simple-model wrapper and writes each list under its own heading, one
 * paragraph per pin, formatted as name or name:type.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;

/**
 * <状態または内部要素>が用いられます。
 * 
 */
public class StateWriter extends StateVertexRtfWriter {

    private UState state;


    public StateWriter(UState state) {
        super(state);
        this.state = state;
    }


    /**
     * 入力ピンと出力ピンを出力します。
     * 
     * @param indentLevel
     *            インデントレベル
     */
    protected void writePins(int indentLevel) {
        // The cast requires the wrapper returned for this state to be a SimpleState; any other
        // type throws a ClassCastException.
        SimpleState simpleState = (SimpleState) SimpleUmlUtil.getSimpleUml(this.state);
        List inputPins = simpleState.getInputPins();
        List outputPins = simpleState.getOutputPins();

        addPinList(inputPins, RtfKeys.av, indentLevel);
        addPinList(outputPins, RtfKeys.aw, indentLevel);
    }


    private void addPinList(List pins, String title, int indentLevel) {
        // Under hide-empty, an empty pin list writes nothing, not even its heading; otherwise the
        // heading is written alone.
        if (isHideEmpty() && pins.isEmpty()) {
            return;
        }

        addElement(new RtfExportParagraph(title, indentLevel));

        for (Iterator i = pins.iterator(); i.hasNext();) {
            UObjectFlowState pin = (UObjectFlowState) i.next();

            StringBuilder pinName = new StringBuilder(pin.getNameString());
            // The type is appended only when the pin has a classifier-in-state that itself has a
            // classifier; for example, pin 'in' typed Order gives 'in:Order', and a nameless pin
            // of that type gives ':Order'.
            if (pin.getType() != null) {
                UClassifierInState classifier = (UClassifierInState) pin.getType();
                if (classifier.getType() != null) {
                    pinName.append(":");
                    pinName.append(classifier.getType().getNameString());
                }
            }
            // A pin with neither a name nor a classifier type leaves the builder empty, so the
            // RtfKeys.ax text is written in its place.
            String pinValue = (pinName.length() == 0) ? RtfKeys.ax : pinName.toString();
            addElement(new RtfExportParagraph(indentLevel, pinValue));
        }
    }
}
