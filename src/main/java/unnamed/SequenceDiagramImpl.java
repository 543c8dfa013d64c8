/*
 * Adapts a UML sequence diagram to the API by mapping a fixed set of string-keyed display
 * properties onto the diagram's own settings. getProperties snapshots the argument, the frame
 * visibility and seven boolean flags. setProperty takes the same keys back: it first hands the
 * pair to the inherited setter, then stores the argument as given, or validates and parses a
 * boolean for the other keys. Failures from the model layer are turned into
 * InvalidEditingException codes.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IInteraction;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;

import java.util.Arrays;
import java.util.HashMap;

public class SequenceDiagramImpl extends DiagramAdapter implements ISequenceDiagram {

    USequenceDiagram sequenceDiagram;
    
    public SequenceDiagramImpl(USequenceDiagram uml) {
        super(uml);
        this.sequenceDiagram = uml;
    }

    @Override
    public IInteraction getInteraction() {
    	// Only the first interaction of the diagram's collaboration is returned; a collaboration
    	// with no interactions makes get(0) throw.
    	UInteraction inter = (UInteraction)sequenceDiagram.getCollaboration().getInteractions().get(0);
        return (IInteraction) ElementPresentationMapper.getInstance().createModelElement(inter);
    }

    @Override
    public HashMap getProperties() {
        HashMap props = new HashMap();
        props.put("frame_visibility", getFrameVisibility());
        props.put("argument", sequenceDiagram.getArgument());
        // Flags are stored as the strings true or false, so they round-trip through setProperty,
        // which accepts only those exact spellings.
        props.put("message_index_visibility", String.valueOf(sequenceDiagram.isMessageIndexVisible()));
        props.put("flat_message_index", String.valueOf(sequenceDiagram.isFlatMessageIndex()));
        props.put("message_parameter_initial_visibility", String.valueOf(sequenceDiagram.isMessageParamVisible()));
        props.put("message_parameter_type_initial_visibility", String.valueOf(sequenceDiagram.isMessageParamTypeVisible()));
        props.put("operation.parameter.directionkind.visibility", String.valueOf(sequenceDiagram.isMessageParamDirectionKindVisible()));
        props.put("message_return_value_variable_initial_visibility", String.valueOf(sequenceDiagram.isMessageReturnValueVariableVisible()));
        props.put("message_return_value_initial_visibility", String.valueOf(sequenceDiagram.isMessageReturnValueVisible()));

        return props;
    }

    @Override
    public void setProperty(String name, String value) throws InvalidEditingException {    	
        // The inherited setter runs first for every name, before any key is matched here, and
        // because it sits outside the try its exception escapes unwrapped.
        super.setProperty(name, value);
        try {
			if("argument".equals(name)) {
				sequenceDiagram.setArgument(value);
			} else {
				String[] choice = {"frame_visibility",
									"message_index_visibility",
									"flat_message_index",
									"message_parameter_initial_visibility",
									"message_parameter_type_initial_visibility",
									"operation.parameter.directionkind.visibility",
									"message_return_value_variable_initial_visibility",
									"message_return_value_initial_visibility"};
				// Only exact lowercase true or false pass; for example, TRUE is rejected here even
				// though Boolean.valueOf would read it as true. This exception is thrown inside
				// the try, so the catch-all below rewraps it as hasException with the same
				// message.
				if (Arrays.asList(choice).contains(name)) {
					if (!this
							.isBooleanString(value))
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
				}

				// Names outside the list also reach this parse, then match no branch, so apart
				// from the inherited setter they change nothing.
				boolean theValue = Boolean.valueOf(value);
				if ("frame_visibility".equals(name)) {
					SimpleDiagram.getFramePresentation(sequenceDiagram)
							.setVisibility(theValue);
				} else if ("message_index_visibility".equals(name)) {
					sequenceDiagram.setMessageIndexVisible(theValue);
				} else if ("flat_message_index".equals(name)) {
					sequenceDiagram.setFlatMessageIndex(theValue);
				} else if ("message_parameter_initial_visibility".equals(name)) {
					sequenceDiagram.setMessageParamVisible(theValue);
				} else if ("message_parameter_type_initial_visibility"
						.equals(name)) {
					sequenceDiagram.setMessageParamTypeVisible(theValue);
				} else if ("operation.parameter.directionkind.visibility"
						.equals(name)) {
					sequenceDiagram.setMessageParamDirectionKindVisible(theValue);
				} else if ("message_return_value_variable_initial_visibility"
						.equals(name)) {
					sequenceDiagram.setMessageReturnValueVariableVisible(theValue);
				} else if ("message_return_value_initial_visibility"
						.equals(name)) {
					sequenceDiagram.setMessageReturnValueVisible(theValue);
				}
			}
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException("hasException", e.getMessage());
		}
    }
    
    private boolean isBooleanString(String value) {
    	return (String.valueOf(true).equals(value) || String.valueOf(false).equals(value));
    }
}
