/*
 * Defines a checked exception that reports why a model-editing request was refused, carrying a
 * short identifier key alongside a readable message. Code that raises it passes one of the KEY and
 * MESSAGE constant pairs below to the constructor. Code that catches it branches on getKey() and
 * shows getMessage() to the user. Both values are set once at construction and never change. The
 * exception keeps its own copies of them rather than handing the message to the Exception
 * superclass.
 */
package com.fenralia.jude.api.inf.exception;

/**
 * Because it extends Exception and not RuntimeException, every method that throws it must declare
 * it, and every caller must catch or rethrow it.
 */
public class InvalidEditingException extends Exception {
    /**
     * Identifier of the failure kind. Callers compare it with equals against the *_KEY constants,
     * and any string, including null, is accepted.
     */
    private String key;
    /**
     * Text returned by getMessage. The constructor never passes it to super, so this field is the
     * only place the text is held.
     */
    private String message;
    /**
     * Each condition is a KEY constant holding a stable identifier plus a MESSAGE constant with
     * the same name stem holding English text. As compile-time constants they are copied into
     * calling classes, so a changed value reaches those classes only after they are recompiled.
     */
    public static final String HAS_EXCEPTION_KEY = "hasException";
    public static final String HAS_EXCEPTION_MESSAGE =
    		"An exception has occurred.";
    public static final String NO_TARGET_CLASSIFIER_KEY="noTargetClassifier";
    public static final String NO_TARGET_CLASSIFIER_MESSAGE="Target classifier doesn't exist.";
    /**
     * The next five pairs report that a group of API calls is unavailable in the editions named by
     * their messages. Which pair applies is chosen by whoever constructs the exception, not by
     * this class.
     */
    public static final String ILLEGAL_MERGE_VERSION_ERROR_KEY="illegalMergeVersionError";
    public static final String ILLEGAL_MERGE_VERSION_ERROR_MESSAGE="Merge API is not available in Astah community, SysML.";
    public static final String ILLEGAL_READ_ONLY_MERGE_VERSION_ERROR_KEY="illegalReadOnlyMergeVersionError";
    public static final String ILLEGAL_READ_ONLY_MERGE_VERSION_ERROR_MESSAGE="ReadOnly Merge API is not available in Astah community, UML, SysML.";
    public static final String ILLEGAL_VERSION_ERROR_KEY="illegalVersionError";
    public static final String ILLEGAL_VERSION_ERROR_MESSAGE="Editing API is not available in Astah community.";
    public static final String ILLEGAL_SYSML_VERSION_ERROR_KEY="illegalSysMLVersionError";
    public static final String ILLEGAL_SYSML_VERSION_ERROR_MESSAGE="Editing API for SysML is not available in Astah community, UML, professional.";
    public static final String ILLEGAL_PRO_VERSION_ERROR_KEY="illegalProVersionError";
    public static final String ILLEGAL_PRO_VERSION_ERROR_MESSAGE="Editing API for professional is not available in Astah SysML.";
    /**
     * General wrong-argument condition. The more specific invalid-* pairs further down name the
     * particular kind of argument at fault, so they tell the user more.
     */
    public static final String PARAMETER_ERROR_KEY="parameterError";
    public static final String PARAMETER_ERROR_MESSAGE="Parameter should be set correctly.";
    public static final String MULTI_ER_MODEL_ERROR_KEY="multiERModelError";
    public static final String MULTI_ER_MODEL_ERROR_MESSAGE="Only one ER Model is allowed in an Astah project.";
    public static final String NAME_DOUBLE_ERROR_KEY="nameDoubleError";
    public static final String NAME_DOUBLE_ERROR_MESSAGE="An element with the same name already exists.";
    /**
     * Its message reports an edit made without a transaction. CAN_NOT_MERGE_IN_TRANSACTION below
     * reports the reverse condition for merging.
     */
    public static final String BAD_TRANSACTION_KEY="badTransaction";
    public static final String BAD_TRANSACTION_MESSAGE="Transaction should be set.";
    public static final String ILLEGALMODELTYPE_ERROR_KEY="illegalModelType";
    public static final String ILLEGALMODELTYPE_ERROR_MESSAGE="Please check the model type.";
    public static final String TAGGEDVALUE_TARGET_ERROR_KEY = "taggedValueTargetError";
	public static final String TAGGEDVALUE_TARGET_ERROR_MESSAGE = "TaggedValue cannot be set to this element.";
    public static final String HAS_INVALID_MODEL_KEY = "hasInvalidModel";
    public static final String HAS_INVALID_MODEL_MESSAGE =
    		"Invalid models are found.";
    /**
     * Loop and already-exists conditions come as separate pairs per relationship kind: subtype,
     * generalization, template binding, realization, usage and anonymous bound class. A handler
     * matching one kind's key will not catch the same condition for another kind.
     */
    public static final String SUBTYPE_LOOP_KEY = "subtypeLoopError";
    public static final String SUBTYPE_LOOP_MESSAGE = "Subtype relationship loops are not permitted";
	public static final String SUBTYPE_EXIST_KEY = "subtypeExists";
	public static final String SUBTYPE_EXIST_MESSAGE = "This subtype relationship already exists.";
	public static final String SELF_RELATION_KEY ="selfRelationError";
    public static final String SELF_RELATION_MESSAGE ="Cannot create recursive relationship.";
    public static final String LEAF_ERROR_KEY ="leafError";
    public static final String LEAF_ERROR_MESSAGE ="Leaf elements cannot have child elements.";
	/**
	 * Its paired message is CLASSIFIER_LOOP_ERROR_MESSAGE, not CLASSIFIER_LOOP_MESSAGE. The key
	 * text is exactly as written here, so match against the constant instead of retyping the
	 * string.
	 */
	public static final String CLASSIFIER_LOOP_KEY = "classfierLoopError";
	public static final String CLASSIFIER_LOOP_ERROR_MESSAGE = "Generalization relationship loops are not permitted.";
	public static final String NO_ASSOCIATION_END_ERROR_KEY = "noAssociationEnd";
    public static final String NO_ASSOCIATION_END_ERROR_MESSAGE="AssociationEnd does not exist.";
    public static final String GENERALIZATION_EXIST_KEY = "generalizationExists";
	public static final String GENERALIZATION_EXIST_MESSAGE = "The generalization relationship already exists.";
    public static final String INVALID_MULTIPLICITY_KEY = "invalidMultiplicity";
    public static final String INVALID_MULTIPLICITY_MESSAGE="Multiplicity is invalid.";
    public static final String INVALID_PARENT_KEY = "invalidParent";
    public static final String INVALID_PARENT_MESSAGE = "Parent is invalid.";
    public static final String INVALID_TEMPLATE_KEY = "invalidTemplateBinding";
	public static final String INVALID_TEMPLATE_MESSAGE = "Invalid template binding. A template binding can be set from a class to a template class.";
	/**
	 * The stored key text itself ends in "Key". Code matching it has to use this exact value,
	 * which the constant guarantees.
	 */
	public static final String INVALID_RELATION_KEY = "invalidRelationKey";
	public static final String INVALID_RELATION_MESSAGE = "Target/Source of relationship is invalid.";
	public static final String TEMPLATE_BINDING_LOOP_ERROR_KEY = "templateBindingLoopError";
	public static final String TEMPLATE_BINDING_LOOP_ERROR_MESSAGE = "Template binding relationship loops are not permitted.";
	public static final String FORBID_SUBSYSTEM_KEY = "cannotSetSubsystem";
	public static final String FORBID_SUBSYSTEM_MESSAGE = "Subsystem cannot be set to a template paramter.";
    public static final String MUST_SUB_CLASS_ERROR_KEY = "mustBeSubClass";
    public static final String MUST_SUB_CLASS_ERROR_MESSAGE = "It must be a sub class of parameter type";
	public static final String REALIZATION_EXIST_KEY = "realizationExists";
	public static final String REALIZATION_EXIST_MESSAGE = "The realization relationship already exists.";
	public static final String INVALID_TEMPLATE_PARAMETER_KEY = "invalidParameter";
	public static final String INVALID_TEMPLATE_PARAMETER_MESSAGE = "This parameter is not set in the template class.";
	public static final String ANONYMOUS_BOUND_CLASS_LOOP_KEY ="anonymousBoundClassLoopError";
	public static final String ANONYMOUS_BOUND_CLASS_LOOP_MESSAGE ="AnonymousBoundClass relationship loops are not permitted.";
	/**
	 * The stored key text is templateParamTypeError, which does not follow the constant's name, so
	 * only the constant should be used for matching.
	 */
	public static final String TEMPLATE_PARAM_DEFAULT_VALUE_ERROR_KEY ="templateParamTypeError";
	public static final String TEMPLATE_PARAM_DEFAULT_VALUE_ERROR_MESSAGE ="This default value cannot be set to the template parameter.";
	public static final String TEMPLATE_PARAM_ACTUAL_VALUE_ERROR_KEY = "templateParamActualError";
	public static final String TEMPLATE_PARAM_ACTUAL_VALUE_ERROR_MESSAGE = "This actual value cannot be set to the template parameter.";
	/**
	 * Its message lives in the constant ending in _KEY_MESSAGE, which departs from the usual
	 * KEY/MESSAGE naming, so look it up by that full name.
	 */
	public static final String IERRElATIONSHIP_SETFORIGENKEY_FAIL_KEY="foreignKeyFailError";
	public static final String IERRElATIONSHIP_SETFORIGENKEY_FAIL_KEY_MESSAGE="Please check the type and name of the relationship.";
	public static final String INVALID_REALIZATION_KEY = "invalidRalization";
    public static final String INVALID_REALIZATION_MESSAGE = "Invalid realization. Please add a realization to an interface.";
	public static final String REALIZATION_LOOP_ERROR_KEY = "realizationLoopError";
    public static final String REALIZATION_LOOP_ERROR_MESSAGE = "Realization relationship loops are not permitted.";
	public static final String USAGE_LOOP_ERROR_KEY = "usageLoopError";
	public static final String USAGE_LOOP_ERROR_MESSAGE = "Usage relationsip loops are not permitted.";
	public static final String USAGE_EXIST_KEY = "usageExists";
	public static final String USAGE_EXIST_MESSAGE = "The usage relationship already exists.";
	public static final String NO_NAME_ERROR_KEY = "noNameError";
	public static final String NO_NAME_ERROR_MESSAGE = "Name of the element should be input.";
    public static final String INVALID_USAGE_KEY = "invalidUsage";
    public static final String INVALID_USAGE_MESSAGE = "Invalid usage. Please add a usage to an interface.";
    public static final String PARENT_REQUIRED_ERROR_KEY ="parentRequiredError";
    public static final String PARENT_REQUIRED_ERROR_MESSAGE ="Parent should be required for an identifying relationships.";
    public static final String INVALID_DIRECTION_KEY = "invalidDirectionError";
    public static final String INVALID_DIRECTION_MESSAGE =
    		"Direction Kind is invalid. Please input in, out or inout.";
    /**
     * Mind-map pairs. Per the messages, a move is refused when the target topic is in another
     * diagram or is the topic itself, and the root topic of a mind map cannot be deleted.
     */
    public static final String INVALID_MINDMAP_TOPIC_MOVE_ERROR_KEY = "invalidMindMapTopicMoveError";
    public static final String INVALID_MINDMAP_TOPIC_MOVE_ERROR_MESSAGE =
    		"A topic is moved to another topic in a different diagram or to itself.";
    public static final String MINDMAP_ROOT_TOPIC_DELETE_ERROR_KEY = "mindmapRootTopicDeleteError";
    public static final String MINDMAP_ROOT_TOPIC_DELETE_ERROR_MESSAGE =
    		"Root topic in a mindmap cannot be deleted.";
    public static final String INVALID_LENGTH_PRICISION_ERROR_KEY = "invalidLengthPricisionError";
    public static final String INVALID_LENGTH_PRICISION_ERROR_MESSAGE = 
    		"Length and Pricision should reference the constraint of the datatype.";
    /**
     * These two merge keys start with an upper-case letter, unlike most others. Because equals is
     * case-sensitive, a hand-typed lower-case variant would never match.
     */
    public static final String CAN_NOT_MERGE_WHEN_CURRENT_HAS_REFERENCE_PROJRCT_KEY = "CanNotMergeWhenCurrentHasReferenceProject";
    public static final String CAN_NOT_MERGE_WHEN_CURRENT_HAS_REFERENCE_PROJRCT_MESSAGE = 
    		"Can not merge when the current project has reference models.";
    public static final String CAN_NOT_MERGE_IN_TRANSACTION_KEY = "CanNotMergeInTransaction";
    public static final String CAN_NOT_MERGE_IN_TRANSACTION_MESSAGE = 
    		"Can not merge in transaction.";
    /**
     * ER index pairs. Per the messages, every attribute of an index must belong to the index's
     * parent entity, and only a unique index may be set on a relationship.
     */
    public static final String INVALID_ATTRIBUTE_FOR_ERINDEX_ERROR_KEY = "invalidAttributeForERIndexError";
    public static final String INVALID_ATTRIBUTE_FOR_ERINDEX_ERROR_MESSAGE =
    		"All attributes should belong to the parent EREntity.";
    public static final String INVALID_ERINDEX_FOR_RELATIONSHIP_ERROR_KEY =  "invalidERIndexForRelationshipError";
    public static final String INVALID_ERINDEX_FOR_RELATIONSHIP_ERROR_MESSAGE =
    		"Nonunique ERIndex cannot set for ERRelationship.";
    /**
     * The alias, hyperlink and type-modifier pairs all report that a property cannot be set on the
     * given model element. They differ only in which property was refused.
     */
    public static final String INVALID_ALIAS_MODEL_ERROR_KEY = "invalidAliasModelError";
    public static final String INVALID_ALIAS_MODEL_ERROR_MESSAGE = "Alias can not be set to the model.";
    public static final String INVALID_HYPERLINK_MODEL_ERROR_KEY = "invalidHyperlinkModelError";
    public static final String INVALID_HYPERLINK_MODEL_ERROR_MESSAGE = "Hyperlink can not be set to the model.";    	
    public static final String INVALID_TYPE_MODIFIER_MODEL_ERROR_KEY = "invalidTypeModifierModelError";
    public static final String INVALID_TYPE_MODIFIER_MODEL_ERROR_MESSAGE = "Type Modifier can not be set to the model.";
    /**
     * From here on, most pairs concern diagrams and their presentations: missing or wrong diagram,
     * owner, location, container and source or target of links.
     */
    public static final String NO_TARGET_DIAGRAM_KEY="noTargetDiagram";
	public static final String NO_TARGET_DIAGRAM_MESSAGE = "Target Diagram is not set.";
	public static final String INVALID_DIAGRAM_ERROR_KEY = "invalidDiagram";
	public static final String INVALID_DIAGRAM_ERROR_MESSAGE = "A diagram of an element is not correct.";
    public static final String INVALID_NOTE_ANCHOR_KEY = "invalidNoteAnchor";
    public static final String INVALID_NOTE_ANCHOR_MESSAGE = "Invalid NoteAnchor. Please add a NoteAnchor to a Note.";
    public static final String INVALID_OWNER_KEY = "invalidOwner";
	public static final String INVALID_OWNER_MESSAGE = "Owner is invalid.";
	public static final String ILLEGAL_DIAGRAM_TYPE_KEY = "illegalDiagramType";
	public static final String ILLEGAL_DIAGRAM_TYPE_MESSAGE = "Diagram type is illegal.";
	public static final String OUT_OF_CONTAINER_KEY = "outOfContainer";
	public static final String OUT_OF_CONTAINER_MESSAGE = "Location is out of container.";
	/**
	 * Duplicated-* pairs report that something was given twice. For history and time constraint,
	 * the messages state that only one is allowed.
	 */
	public static final String DUPLICATED_HISTORY_KEY = "duplicatedHistory";
	public static final String DUPLICATED_HISTORY_MESSAGE = "Only one history is allowed.";
	public static final String INVALID_SOURCE_KEY = "invalidSource";
	public static final String INVALID_SOURCE_MESSAGE = "Source is invalid.";
	public static final String INVALID_TARGET_KEY = "invalidTarget";
	public static final String INVALID_TARGET_MESSAGE = "Target is invalid";
	public static final String SAME_DIAGRAM_ERROR_KEY ="sameDiagramError";
	public static final String SAME_DIAGRAM_ERROR_MESSAGE ="A SubmachineState cannot be created on the same diagram.";
	public static final String LOCATION_ERROR_KEY ="locationError";
	public static final String LOCATION_ERROR_MESSAGE ="A parent is exist in the spcified location";
	public static final String DUPLICATED_OUTGOING_KEY = "duplicatedOutGoingError";
	public static final String DUPLICATED_OUTGOING_MESSAGE ="OutGoing is duplicated.";
	public static final String DUPLICATED_INCOMING_KEY = "duplicatedInComingError";
	public static final String DUPLICATED_INCOMING_MESSAGE ="InComing is duplicated.";
	/**
	 * Reported when the edit target is read-only. It is separate from the edition-based pairs near
	 * the top, which concern which API is available rather than the state of the target.
	 */
	public static final String READ_ONLY_KEY = "readOnly";
	public static final String READ_ONLY_MESSAGE = "Target is read-only.";
	public static final String INVALID_CRUD_VALUE_KEY ="invalidCRUDValue";
	public static final String INVALID_CRUD_VALUE_MESSAGE ="Value set for CRUD is invalid";
	public static final String INVALID_VALUE_SET_TARGET_KEY ="invalidValueSetTarget";
	public static final String INVALID_VALUE_SET_TARGET_MESSAGE ="Value cannot be set.";
	public static final String NO_LIFELINE_COVERED_KEY ="noLifelineCovered";
	public static final String NO_LIFELINE_COVERED_MESSAGE ="No lifeline be covered.";
	public static final String DUPLICATED_TIME_CONSTRAINT_KEY ="duplicatedTimeConstraint";
	public static final String DUPLICATED_TIME_CONSTRAINT_MESSAGE ="Only one time constraint is allowed.";
	public static final String CONSTRAINT_PARAMETER_PRESENTATION_EXISTS_KEY = "constraintParameterPresentationExists";
	public static final String CONSTRAINT_PARAMETER_PRESENTATION_EXISTS_MESSAGE = "The constraint parameter presentation already exists.";
	
	/**
	 * Stores both arguments without checking them, so nothing ties a key to its paired message and
	 * a mismatched pair is kept as given. The implicit super() call passes no message, so
	 * Throwable's own detail message stays null and getCause() returns null.
	 */
	public InvalidEditingException(String key, String message) {
        this.key = key;
        this.message = message;
    }
    
    /**
     * Returns the key exactly as passed in, null included. Branch on this value, not on the
     * message text, which is meant for display.
     */
    public String getKey() {
        return key;
    }
    
    /**
     * Overrides Throwable.getMessage so that getLocalizedMessage and toString show the stored
     * text. For example, a NAME_DOUBLE_ERROR pair prints as the class name, a colon, then "An
     * element with the same name already exists."; with a null message toString prints only the
     * class name.
     */
    public String getMessage() {
        return message;
    }
}
