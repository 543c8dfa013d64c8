/*
 * Adapts a UObjectFlowState to the IObjectNode API, so callers see an object node with a base
 * class, an in-state, and ordering, upper bound, control, effect, exception and stream properties.
 * The node's type is a UClassifierInState, which holds both the base classifier and its states.
 * The other properties are tagged values reached through the SimpleObjectFlowState wrapper, and
 * each getter returns the tag's body text. Every setter runs checkEditable and checkEditingState
 * before touching the model, then edits through a SimpleUmlUtil wrapper. Where that wrapper can
 * throw UMLSemanticsException, the setter turns it into an InvalidEditingException marked
 * "parameterError".
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IObjectNode;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUseCase;

public class ObjectNodeImpl extends ActivityNode implements IObjectNode {

    /**
     * The adapted flow state. The same object is handed to the superclass constructor, so
     * ActivityNode and this class read and write one element.
     */
    private UObjectFlowState flowState;

    /**
     * コンストラクタ.
     *
     * @param state
     */
    public ObjectNodeImpl(UObjectFlowState state) {
        super(state);
        flowState = state;
    }

    /**
     * The node's name is the name of its type, the classifier-in-state, not the flow state's own
     * name. A node without a type yields "" rather than null.
     */
    public String getName() {
        if (flowState.getType() != null) {
            return flowState.getType().getNameString();
        }
        return "";
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#getBase()
     */
    public IClass getBase() {
        // The flow state's type is read as a UClassifierInState. Its inner classifier is mapped
        // through ElementPresentationMapper to the API class, and a node without a type gives
        // null.
        UClassifierInState classifier = (UClassifierInState) flowState.getType();
        if (classifier != null) {
            IClass base = (IClass) ElementPresentationMapper.getInstance().createModelElement(
                    classifier.getType());
            return base;
        }
        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#getInState()
     */
    public String getInState() {
        UClassifierInState classifier = (UClassifierInState) flowState.getType();
        // Only the first state in the list is reported. With no type or an empty state list the
        // result is null, unlike getName's "".
        if (classifier != null && !classifier.getInStates().isEmpty()) {
            UModelElement model = (UModelElement) classifier.getInStates().get(0);
            return model.getNameString();
        }
        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#setBase(com.fenralia.jude.api
     * .inf .model.IClass)
     */
    public void setBase(IClass base) throws InvalidEditingException {
        // Both checks run before the argument is looked at, so an uneditable model fails the same
        // way whatever base is given.
        checkEditable();
        checkEditingState();
        // Use cases, requirements and test cases are IClass too, but are refused as a base here.
        if (base instanceof IUseCase || base instanceof IRequirement || base instanceof ITestCase) {

            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        // The edit goes to the existing classifier-in-state held as the flow state's type. It
        // changes that object's inner classifier rather than replacing the type on the flow state.
        SimpleClassifierInState simple = (SimpleClassifierInState) SimpleUmlUtil
                .getSimpleUml(flowState.getType());
        if (base != null) {
            // The given class must be a ClassElement whose UML element is a UClassifier, or the
            // casts throw ClassCastException.
            simple.setType((UClassifier) ((ClassElement) base).getUmlElement());
        } else {
            // Passing null clears the base but keeps the classifier-in-state itself.
            simple.setType(null);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#setInState(java.lang.String)
     */
    public void setInState(String inState) throws InvalidEditingException {
        checkEditable();
        checkEditingState();
        // Null is stored as an empty state name, so passing null and passing "" have the same
        // effect.
        if (inState == null) {
            inState = "";
        }

        // the new state goes to the project's store, as VertexState.setEntry makes its action
        SimpleUmlUtil.setEntityStore(AppState.projectContext.getProject().doc);
        // The state name goes to the wrapper as a plain string, and the wrapper makes the model
        // change from it.
        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(flowState);
        simple.setInStateParam(inState);
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#getOrdering()
     */
    public String getOrdering() {
        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(flowState);
        UTaggedValue orderingTag = simple.getOrdering();
        // Without an ordering tag the result is null, while getUpperBound returns "" in the same
        // case.
        if (orderingTag != null) {
            return orderingTag.getValue().getBody();
        }
        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#setOrdering(java.lang.String)
     */
    public void setOrdering(String ordering) throws InvalidEditingException {
        checkEditable();
        checkEditingState();
        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(flowState);
        try {
            // A value the wrapper rejects with UMLSemanticsException surfaces as "parameterError",
            // and the original exception is not attached.
            simple.setOrdering(ordering);
        } catch (UMLSemanticsException e) {
            InvalidEditingException ex = new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
            throw ex;
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#getUpperBound()
     */
    public String getUpperBound() {
        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(flowState);
        UTaggedValue upperBoundTag = simple.getUpperBound();
        if (upperBoundTag != null) {
            return upperBoundTag.getValue().getBody();
        }
        // An absent upper bound tag reads as "", not null.
        return "";
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#setUpperBound(java.lang.String)
     */
    public void setUpperBound(String upperBound) throws InvalidEditingException {
        checkEditable();
        checkEditingState();
        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil
                .getSimpleUml(flowState);
        // No UMLSemanticsException is caught here, so whatever the wrapper throws reaches the
        // caller unchanged.
        simple.setUpperBound(upperBound);
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#isControl()
     */
    public boolean isControl() {

        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(flowState);
        UTaggedValue controlTag = simple.getControl();
        if (controlTag != null) {
            // Boolean.valueOf is true only for "true" in any letter case. For example, a body of
            // "TRUE" gives true, while "yes" or "1" give false, and an absent tag gives false.
            return Boolean.valueOf(controlTag.getValue().getBody()).booleanValue();
        }
        return false;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#setControl(boolean)
     */
    public void setControl(boolean control) throws InvalidEditingException {
        checkEditable();
        checkEditingState();
        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil
                .getSimpleUml(flowState);
        // As in setUpperBound, wrapper failures are not translated here.
        simple.setControl(control);
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#getEffect()
     */
    public String getEffect() {

        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(flowState);
        UTaggedValue effectTag = simple.getEffect();
        if (effectTag != null) {
            // An absent effect tag gives null.
            return effectTag.getValue().getBody();
        }
        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#setEffect(java.lang.String)
     */
    public void setEffect(String effect) throws InvalidEditingException {
        checkEditable();
        checkEditingState();
        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(flowState);
        try {
            // Rejected effects are mapped to "parameterError" in the same way as orderings.
            simple.setEffect(effect);
        } catch (UMLSemanticsException e) {
            InvalidEditingException ex = new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
            throw ex;
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#isException()
     */
    public boolean isException() {

        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(flowState);
        UTaggedValue exceptionTag = simple.getException();
        if (exceptionTag != null) {
            // The exception tag is parsed by the same Boolean.valueOf rule as the control tag.
            return Boolean.valueOf(exceptionTag.getValue().getBody()).booleanValue();
        }
        return false;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#setException(boolean)
     */
    public void setException(boolean isException) throws InvalidEditingException {
        checkEditable();
        checkEditingState();
        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil
                .getSimpleUml(flowState);
        // Wrapper failures pass through untranslated, as in setControl.
        simple.setException(isException);
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#getStream()
     */
    public String getStream() {

        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(flowState);
        UTaggedValue streamTag = simple.getStream();
        if (streamTag != null) {
            // An absent stream tag gives null.
            return streamTag.getValue().getBody();
        }
        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.fenralia.jude.api.inf.model.IObjectNode#setStream(java.lang.String)
     */
    public void setStream(String stream) throws InvalidEditingException {
        checkEditable();
        checkEditingState();
        SimpleObjectFlowState simple = (SimpleObjectFlowState) SimpleUmlUtil.getSimpleUml(flowState);
        try {
            // Rejected streams become "parameterError", and the wrapper's exception is dropped.
            simple.setStream(stream);
        } catch (UMLSemanticsException e) {
            InvalidEditingException ex = new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
            throw ex;
        }
    }
}
