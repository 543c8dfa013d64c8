/*
 * Wraps one UObjectFlowState model element so callers can edit it through the entity store,
 * calling EntityStore.prepareChange before each change to a model element. The object-node
 * properties (ordering, upper bound, control, effect, exception and stream) are kept as tagged
 * values on the element. Their setters remove the tag on null, empty or false input and reject
 * text outside fixed lists, and static label helpers turn a stored tag back into display text.
 * getParameters and setParameters carry the same properties, plus the type name and first
 * in-state, through a string map under short keys. setElement must bind the element first, through
 * a constructor or a create method, because nearly every method dereferences it. remove,
 * validReferenceModel and validate also reach the state's UClassifierInState type, that type's
 * classifier for data stores and external entities, and the state's parameters.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SimpleObjectFlowState extends SimpleSimpleState {

    /**
     * Returned by the ordering, effect and stream label helpers when the tag is absent or holds a
     * value outside the allowed list.
     */
    public static final String UNSPECIFIED = "<<Unspecified>>";

    public static final String UNORDERED = "unordered";

    public static final String ORDERED = "ordered";

    public static final String LIFO = "LIFO";

    public static final String FIFO = "FIFO";

    /**
     * Allowed ordering values: setOrdering throws for anything else, and getOrderingLabel shows
     * anything else as UNSPECIFIED.
     */
    private static final List OBJECT_NODE_ORDERING_KIND = Arrays.asList(new String[] {
            UNORDERED, ORDERED, LIFO, FIFO });

    public static final String CREATE = "create";

    public static final String READ = "read";

    public static final String UPDATE = "update";

    public static final String DELETE = "delete";

    /**
     * Allowed effect values, checked by setEffect and getEffectLabel the same way as ordering.
     */
    private static final List PARAMETER_EFFECT_KIND = Arrays.asList(new String[] {
            CREATE, READ, UPDATE, DELETE });

    public static final String STREAM = "stream";

    public static final String NONSTREAM = "nonstream";

    /**
     * Allowed stream values, checked by setStream and getStreamLabel.
     */
    private static final List STREAM_KIND = Arrays.asList(new String[] {
            STREAM, NONSTREAM });

    /**
     * Stays null until setElement receives a UObjectFlowState.
     */
    private UObjectFlowState uObjectFlowState;

    /**
     * Leaves both the entity store and the element unset.
     */
    public SimpleObjectFlowState() {
    }

    public SimpleObjectFlowState(EntityStore store) {
        super(store);
    }

    public SimpleObjectFlowState(EntityStore store, UObjectFlowState objectFlowState) {
        super(store);
        setElement(objectFlowState);
    }

    /**
     * Only a UObjectFlowState replaces the field; any other element still reaches the superclass
     * while the field keeps its earlier value.
     */
    void setElement(UElement element) {
        if (element instanceof UObjectFlowState) {
            this.uObjectFlowState = (UObjectFlowState) element;
        }
        super.setElement(element);
    }

    public String getName() {
        // The name is read from the type, not from the state itself, so this throws
        // NullPointerException when no type is set and ClassCastException when the type is not a
        // UClassifierInState.
        return ((UClassifierInState) uObjectFlowState.getType()).getNameString();
    }

    /**
     * Writes the name to both the state and its type, so getName, which reads the type, returns
     * the same text.
     */
    public void setName(String newName) {
        EntityStore.prepareChange(uObjectFlowState);
        uObjectFlowState.setNameString(newName);
        UClassifierInState classifierInState = (UClassifierInState) uObjectFlowState.getType();
        if (classifierInState != null) {
            EntityStore.prepareChange(classifierInState);
            classifierInState.setNameString(newName);
        }
    }

    public UTaggedValue getOrdering() {
        return ERModelUtils.getObjectNodeOrdering(uObjectFlowState);
    }

    /**
     * The list check is case-sensitive: "FIFO" is stored, "fifo" throws, and null or "" removes
     * the tag.
     */
    public void setOrdering(String ordering) {
        if (ordering == null || ordering.length() == 0) {
            removeTaggedValue("jude.uml.objectnode.ordering");
        } else {
            if (OBJECT_NODE_ORDERING_KIND.contains(ordering)) {
                setTaggedValue("jude.uml.objectnode.ordering", ordering);
            } else {
                throw new UMLSemanticsException("invalid_objectnode_ordering.message");
            }
        }
    }

    /**
     * Works from a tag body: "LIFO" gives "LIFO", "stack" gives UNSPECIFIED, and a null tag gives
     * UNSPECIFIED.
     */
    public static String getOrderingLabel(UTaggedValue taggedValue) {
        String orderingLabel = UNSPECIFIED;

        if (taggedValue != null) {
            String ordering = taggedValue.getValue().getBody();
            if (OBJECT_NODE_ORDERING_KIND.contains(ordering)) {
                orderingLabel = ordering;
            }
        }
        return orderingLabel;
    }

    public UTaggedValue getUpperBound() {
        return ERModelUtils.getObjectNodeUpperBound(uObjectFlowState);
    }

    /**
     * Any non-empty text is stored as is, with no check of its content.
     */
    public void setUpperBound(String upperBound) {
        if (upperBound == null || upperBound.length() == 0) {
            removeTaggedValue("jude.uml.objectnode.upperbound");
        } else {
            setTaggedValue("jude.uml.objectnode.upperbound", upperBound);
        }
    }

    /**
     * Unlike the other label helpers, an absent tag gives "" here, and the body is returned
     * without any check.
     */
    public static String getUpperBoundLabel(UTaggedValue taggedValue) {
        String upperBoundLabel = "";

        if (taggedValue != null) {
            upperBoundLabel = taggedValue.getValue().getBody();
        }
        return upperBoundLabel;
    }

    public UTaggedValue getControl() {
        return ERModelUtils.getObjectNodeControl(uObjectFlowState);
    }

    /**
     * false removes the tag rather than storing "false", so an absent tag means false, which
     * getControlValue relies on.
     */
    public void setControl(boolean control) {
        if (!control) {
            removeTaggedValue("jude.uml.objectnode.control");
        } else {
            setTaggedValue("jude.uml.objectnode.control", Boolean.TRUE.toString());
        }
    }

    public static boolean getControlValue(UTaggedValue taggedValue) {
        if (taggedValue == null) {
            return false;
        } else {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other body
            // counts as false.
            return Boolean.parseBoolean(taggedValue.getValue().getBody());
        }
    }

    public UTaggedValue getEffect() {
        return ERModelUtils.getObjectNodeEffect(uObjectFlowState);
    }

    /**
     * Same rules as setOrdering, against the effect list.
     */
    public void setEffect(String effect) {
        if (effect == null || effect.length() == 0) {
            removeTaggedValue("jude.uml.objectnode.effect");
        } else {
            if (PARAMETER_EFFECT_KIND.contains(effect)) {
                setTaggedValue("jude.uml.objectnode.effect", effect);
            } else {
                throw new UMLSemanticsException("invalid_objectnode_effect.message");
            }
        }
    }

    public static String getEffectLabel(UTaggedValue taggedValue) {
        String effectLabel = UNSPECIFIED;

        if (taggedValue != null) {
            String effect = taggedValue.getValue().getBody();
            if (PARAMETER_EFFECT_KIND.contains(effect)) {
                effectLabel = effect;
            }
        }
        return effectLabel;
    }

    public UTaggedValue getException() {
        return ERModelUtils.getObjectNodeException(uObjectFlowState);
    }

    /**
     * Like setControl, false is stored as the absence of the tag.
     */
    public void setException(boolean exception) {
        if (!exception) {
            removeTaggedValue("jude.uml.objectnode.exception");
        } else {
            setTaggedValue("jude.uml.objectnode.exception", Boolean.TRUE.toString());
        }
    }

    public static boolean getExceptionValue(UTaggedValue taggedValue) {
        if (taggedValue == null) {
            return false;
        } else {
            return Boolean.parseBoolean(taggedValue.getValue().getBody());
        }
    }

    public UTaggedValue getStream() {
        return ERModelUtils.getObjectNodeStream(uObjectFlowState);
    }

    /**
     * Same rules as setOrdering, against the stream list.
     */
    public void setStream(String stream) {
        if (stream == null || stream.length() == 0) {
            removeTaggedValue("jude.uml.objectnode.stream");
        } else {
            if (STREAM_KIND.contains(stream)) {
                setTaggedValue("jude.uml.objectnode.stream", stream);
            } else {
                throw new UMLSemanticsException("invalid_objectnode_stream.message");
            }
        }
    }

    public static String getStreamLabel(UTaggedValue taggedValue) {
        String streamLabel = UNSPECIFIED;

        if (taggedValue != null) {
            String stream = taggedValue.getValue().getBody();
            if (STREAM_KIND.contains(stream)) {
                streamLabel = stream;
            }
        }
        return streamLabel;
    }

    /**
     * The new element is added to the store and bound, with no container, type or name; getName
     * fails until a type is set.
     */
    public UObjectFlowState createObjectFlowState() {
        UObjectFlowStateImp objectFlowState = new UObjectFlowStateImp();
        entityStore.add(objectFlowState);
        setElement(objectFlowState);
        return objectFlowState;
    }

    /**
     * setContainer is called even when ns is null; only the subvertex registration through
     * SimpleCompositeState is skipped then.
     */
    public UObjectFlowState createObjectFlowState(UCompositeState ns) {
        UObjectFlowStateImp objectFlowState = new UObjectFlowStateImp();
        entityStore.add(objectFlowState);
        setElement(objectFlowState);
        setContainer(ns);
        if (ns != null) {
            new SimpleCompositeState(entityStore, ns).addSubvertex(objectFlowState);
        }
        return objectFlowState;
    }

    /**
     * Builds a normal object flow state and adds a tag whose value is "true"; validateType then
     * checks this state against its classifier.
     */
    public UObjectFlowState createDataStore(UCompositeState ns) {
        UObjectFlowState dataStore = createObjectFlowState(ns);

        SimpleTaggedValue value = new SimpleTaggedValue(entityStore);
        value.createTaggedValue(dataStore);
        value.setTag("jude.dfd.kind.datastore");
        value.setValue("true");
        return dataStore;
    }

    /**
     * Same as createDataStore, but with the external-entity tag.
     */
    public UObjectFlowState createExternalEntity(UCompositeState ns) {
        UObjectFlowState externalEntity = createObjectFlowState(ns);

        SimpleTaggedValue value = new SimpleTaggedValue(entityStore);
        value.createTaggedValue(externalEntity);
        value.setTag("jude.dfd.kind.external_entity");
        value.setValue("true");
        return externalEntity;
    }

    /**
     * setName puts the name on the state and, only when a type is already set, on the type as
     * well.
     */
    public UObjectFlowState createObjectFlowState(String name) {
        UObjectFlowState state = this.createObjectFlowState();
        this.setName(name);
        return state;
    }

    /**
     * Keeps both sides of the link in step: the state leaves the old type's inverse list and joins
     * the new one's. classifier must not be null, since addTypeInv is called on it.
     */
    public void setType(UClassifier classifier) {
        EntityStore.prepareChange(uObjectFlowState);
        if (uObjectFlowState.getType() != null) {
            EntityStore.prepareChange(uObjectFlowState.getType());

            uObjectFlowState.getType().removeTypeInv(uObjectFlowState);
        }
        uObjectFlowState.setType(classifier);
        EntityStore.prepareChange(classifier);

        classifier.addTypeInv(uObjectFlowState);
    }

    public void addParameter(UParameter parameter) {
        EntityStore.prepareChange(uObjectFlowState);
        uObjectFlowState.addParameter(parameter);
    }

    public void removeParameter(UParameter parameter) {
        EntityStore.prepareChange(uObjectFlowState);
        uObjectFlowState.removeParameter(parameter);
    }

    /**
     * Removal order: the type's link and possibly its classifier, then the type itself, then each
     * parameter, and last the state through the superclass.
     */
    public void remove() {

        // Set so that SimpleUmlUtil.getSimpleUml finds wrappers in this same store.
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.prepareChange(uObjectFlowState);
        // Saved so the wrapper can be bound to this state again after the nested removals.
        UObjectFlowState objectFlowState = uObjectFlowState;
        UClassifier tmpClassifier = null;

        // UClassifierInState と接続している UClassifier をチェック
        // DataStore か ExternalEntity なら remove する
        UClassifierInState cis = (UClassifierInState) uObjectFlowState.getType();

        // An untyped state skips straight to removing its parameters.
        if (cis != null) {
            SimpleUml cisSimpleUml = SimpleUmlUtil.getSimpleUml(cis);

            if (cisSimpleUml != null) {
                ((SimpleClassifierInState) cisSimpleUml).removeTypeInv(uObjectFlowState);

                UClassifier classifier = cis.getType();

                // The classifier is removed only when the state is a data store or external entity
                // and the classifier is one of those kinds too; any other classifier outlives the
                // state.
                if (classifier != null
                        && (ERModelUtils.isDataStoreObjectFlowState(uObjectFlowState) || ERModelUtils.isExternalEntityObjectFlowState(uObjectFlowState))
                        && (ERModelUtils.isDataStore(classifier) || ERModelUtils.isExternalEntity(classifier))) {
                    // classifier の typeInv を空にしてから削除する
                    SimpleClassifier classifierUml = new SimpleClassifier(entityStore, classifier);
                    classifierUml.removeAllTypeInv();
                    classifierUml.remove();
                }
                // The classifier-in-state is removed after the state has left its inverse list.
                cisSimpleUml.remove();
            }
            setElement(objectFlowState);
            // tmpClassifier is always null here, so this clears the state's type.
            uObjectFlowState.setType(tmpClassifier);
        }
        // Parameter を削除する。
        Object[] tmpArray = uObjectFlowState.getParameters().toArray();

        for (int i = 0; i < tmpArray.length; i++) {
            SimpleUml param = SimpleUmlUtil.getSimpleUml((UParameter) tmpArray[i]);

            if (param != null) {
                param.remove();
            }
        }

        setElement(objectFlowState);

        // The superclass removes the state itself only after its dependents are gone.
        super.remove();
    }

    /**
     * Adds this state's entries to the superclass map. Tag bodies are copied raw, so a stored
     * ordering "stack" appears under "o27" as "stack" rather than UNSPECIFIED. Control and
     * exception always appear as "true" or "false", for example "c28" is "false" when the tag is
     * absent. When no element is bound, only the superclass entries are returned.
     */
    public Map getParameters() {
        Map parameters = super.getParameters();

        if (uObjectFlowState != null) {
            UClassifier type = (UClassifierInState) uObjectFlowState.getType();
            if (type == null) {
                parameters.put("t9", ""); // name

            } else {
                parameters.put("t9", type.getNameString()); // name
            }

            // Only the first in-state is reported; with no type or no in-states the entry is "".
            List inStatelist = type == null ? null : ((UClassifierInState) type).getInStates();
            if (inStatelist == null || inStatelist.isEmpty()) {
                parameters.put("i15", ""); // state
            } else {
                parameters.put("i15",
                        ((UState) (inStatelist.get(0))).getNameString()); // state
            }

            UTaggedValue value = getOrdering();
            if (value == null) {
                parameters.put("o27", ""); // ordering
            } else {
                parameters.put("o27", value.getValue().getBody()); // ordering
            }

            value = getUpperBound();
            if (value == null) {
                parameters.put("u4", ""); // upperbound
            } else {
                parameters.put("u4", value.getValue().getBody()); // upperbound
            }

            boolean control = getControlValue(getControl());
            parameters.put("c28", String.valueOf(control)); // control

            value = getEffect();
            if (value == null) {
                parameters.put("e11", ""); // effect
            } else {
                parameters.put("e11", value.getValue().getBody()); // effect
            }

            boolean exception = getExceptionValue(getException());
            parameters.put("E24", String.valueOf(exception)); // exception

            value = getStream();
            if (value == null) {
                parameters.put("s29", ""); // stream
            } else {
                parameters.put("s29", value.getValue().getBody()); // stream
            }
        }
        return parameters;
    }

    /**
     * Order matters: the type name is set before the in-state, which needs a type, and the tags
     * follow. A missing key clears its property, since null removes the ordering, upper bound,
     * effect and stream tags and parses as false for control and exception. Missing "t9" or "i15"
     * leaves name and in-state as they are. An invalid ordering, effect or stream throws after the
     * earlier setters have already applied.
     */
    public void setParameters(Map rev) {
        String typeLabel = (String) rev.get("t9"); // name
        String inStateLabel = (String) rev.get("i15"); // state
        String ordering = (String) rev.get("o27"); // ordering
        String upperBound = (String) rev.get("u4"); // upperBound
        String control = (String) rev.get("c28"); // control
        String effect = (String) rev.get("e11"); // effect
        String exception = (String) rev.get("E24"); // exception
        String stream = (String) rev.get("s29"); // stream

        setTypeParam(typeLabel);
        setInStateParam(inStateLabel);

        setOrdering(ordering);
        setUpperBound(upperBound);
        setControl(Boolean.parseBoolean(control));
        setEffect(effect);
        setException(Boolean.parseBoolean(exception));
        setStream(stream);

        super.setParameters(rev);
    }

    /**
     * A null label leaves the name unchanged; any other text goes to both state and type through
     * setName.
     */
    private void setTypeParam(String typeLabel) {
        if (typeLabel != null) {
            this.setName(typeLabel);
        }
    }

    /**
     * null leaves the in-state untouched. "" removes only the first in-state, if there is a type.
     * Other text renames the first in-state, or creates one when there is none; a type must be set.
     */
    public void setInStateParam(String inStateLabel) {
        if (inStateLabel != null) {
            if (inStateLabel.equals("")) {
                UClassifierInState cis = (UClassifierInState) uObjectFlowState.getType();
                if (cis != null && cis.getInStates().size() > 0) {
                    UState inState = (UState) cis.getInStates().get(0);
                    SimpleClassifierInState simpleCis = new SimpleClassifierInState(entityStore, cis);
                    simpleCis.removeInState(inState);
                }
            } else {
                UClassifierInState cis = (UClassifierInState) uObjectFlowState.getType();
                // With no in-states, a new state is created in the store under this label and
                // added; otherwise the first is renamed.
                if (cis.getInStates().isEmpty()) {
                    UState state = new SimpleState(entityStore).createState(inStateLabel);
                    SimpleClassifierInState simpleCis = new SimpleClassifierInState(entityStore, cis);
                    simpleCis.addInState(state);

                } else {
                    UState state = (UState) cis.getInStates().get(0);
                    new SimpleState(entityStore, state).setName(inStateLabel);
                }
            }
        }
    }

    /**
     * After the superclass, re-registers the type and each parameter in the entity store, resets
     * the type's inverse list to hold just this state, and lets the type check its own references.
     */
    public void validReferenceModel() {
        super.validReferenceModel();

        UClassifierInState cis = (UClassifierInState) uObjectFlowState.getType();
        if (cis != null) {
            // typeInv をこのオブジェクトフロー状態だけにし直す
            cis.removeAllTypeInv();
            cis.addTypeInv(uObjectFlowState);
            entityStore.add(cis);
            SimpleUml simpleCis = new SimpleClassifierInState(entityStore, cis);
            simpleCis.validReferenceModel();
        }

        List params = uObjectFlowState.getParameters();
        for (int i = 0; i < params.size(); i++)
            entityStore.add((UParameter) params.get(i));
    }

    /**
     * Takes the type's elements out of the store before the state's own, which the superclass
     * handles.
     */
    public void removeElementFromEntityStore() {

        UClassifierInState cis = (UClassifierInState) uObjectFlowState.getType();
        if (cis != null) {
            new SimpleClassifierInState(entityStore, cis).removeElementFromEntityStore();
        }
        super.removeElementFromEntityStore();
    }

    public void validate() {
        validateType();
        validateTypeInv();
        validateParameters();
        super.validate();
    }

    /**
     * Checks that the type is in the store and lists this state in its inverse. An external-entity
     * state needs an external-entity classifier behind its type, and a data-store state a
     * data-store classifier; the external-entity test is tried first. An untyped state is an error
     * only for those two kinds.
     */
    private void validateType() {
        // type:UClassifierInState 0-1
        UClassifier type = uObjectFlowState.getType();
        if (type != null) {
            if (!entityStore.contains(type)) {
                entityStoreErrorMsg(type, "type");
            }
            if (!type.getTypeInv().contains(uObjectFlowState)) {
                inverseErrorMsg(type, "type");
            }
            if (ERModelUtils.isExternalEntityObjectFlowState(uObjectFlowState)) {
                UClassifier tmp = ((UClassifierInState) type).getType();
                if (!ERModelUtils.isExternalEntity(tmp)) {
                    errorMsg(tmp, "not ExternalEntity Classifier");
                }
            } else if (ERModelUtils.isDataStoreObjectFlowState(uObjectFlowState)) {
                UClassifier tmp = ((UClassifierInState) type).getType();
                if (!ERModelUtils.isDataStore(tmp)) {
                    errorMsg(tmp, "not DataStore Classifier");
                }
            }
        } else {
            if (ERModelUtils.isExternalEntityObjectFlowState(uObjectFlowState)
                    || ERModelUtils.isDataStoreObjectFlowState(uObjectFlowState)) {
                nullErrorMsg(uObjectFlowState, "type");
            }
        }
    }

    private void validateTypeInv() {
    }

    private void validateParameters() {
    }
}
