package unnamed;

/**
 * The headings and labels of the RTF export.
 */
public final class RtfKeys {

    /**
     * These are compile-time constants, so classes that use them hold copies of the text. A change
     * takes effect there only after those classes are compiled again.
     */
    public static final String ACTIVITY_DIAGRAM_HIERARCHY = "Activity Diagram Hierarchy";
    public static final String ATTRIBUTE_GROUP = "Attributes";
    public static final String CLASSIFIERS_HEADING = "Classifiers";
    public static final String CLASSIFIER_LIST = "Classifier List";
    public static final String CLASSIFIER_SCOPE_LABEL = "Classifier Scope";
    public static final String CLASSIFIER_SECTION = "Classifiers";
    /**
     * Several constants hold the same text, such as "Definition", "Name", "Type" and "ID". Each is
     * separate, so changing one leaves the others as they are.
     */
    public static final String COLUMN_DESCRIPTION = "Definition";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_TYPE = "Type";
    public static final String CONNECTIONS = "Connections";
    public static final String CONSTRAINTS = "Constraints";
    public static final String DATA_FLOW_DIAGRAM_HIERARCHY = "Data Flow Diagram Hierarchy";
    public static final String DATA_STORE_SECTION = "Data Stores";
    public static final String DECLARATION_GROUP = "Declaration";
    public static final String DEFAULT_VALUE_COLUMN = "Default Value";
    public static final String DEFINITION = "Definition";
    public static final String DEFINITION_HEADER = "Definition";
    public static final String DEFINITION_LABEL = "Definition";
    public static final String DERIVED_LABEL = "Derived";
    public static final String DESCRIPTION_COLUMN = "Definition";
    public static final String DETAILS = "Details";
    public static final String DFD_ID = "ID";
    public static final String DFD_LIST = "Data Flow Element List";
    public static final String DFD_OPERATION = "Operation";
    public static final String DIAGRAM_HEADING = "Diagrams";
    public static final String DIAGRAM_LIST = "Diagram List";
    public static final String ELEMENTS = "Elements";
    public static final String EXTERNAL_ENTITY_SECTION = "External Entities";
    public static final String FROZEN_LABEL = "Frozen";
    public static final String GROUPS = "Groups";
    public static final String ID_LABEL = "ID";
    public static final String INCOMING_DEPENDENCIES = "Incoming Dependencies";
    public static final String INITIAL_VALUE_LABEL = "Initial Value";
    public static final String INTRODUCTION_TITLE = "Introduction";
    public static final String MULTIPLICITY_LABEL = "Multiplicity";
    public static final String NAME = "Name";
    public static final String NAMESPACE = "Namespace";
    public static final String NAME_COLUMN = "Name";
    public static final String NAME_HEADER = "Name";
    public static final String NAME_LABEL = "Name";
    public static final String NAVIGABILITY_LABEL = "Navigability";
    public static final String OPERATION_GROUP = "Operations";
    public static final String OUTGOING_DEPENDENCIES = "Outgoing Dependencies";
    public static final String PACKAGE_LABEL = "Package";
    public static final String PACKAGE_LIST_TITLE = "Package List";
    public static final String PARAMETER_LABEL = "Parameters";
    public static final String RELATED_ELEMENTS = "Related Elements";
    public static final String REQUIREMENT_ID = "ID";
    public static final String REQUIREMENT_LIST = "Requirement List";
    public static final String REQUIREMENT_SECTION = "Requirements";
    public static final String REQUIREMENT_TEXT = "Text";
    public static final String ROLE_NAME_LABEL = "Role Name";
    public static final String SOURCE = "Source";
    public static final String STEREOTYPES = "Stereotypes";
    public static final String STEREOTYPE_LABEL = "Stereotype";
    public static final String SUBSYSTEM_TYPE = "Subsystem";
    public static final String TABLE_NAME_LABEL = "Table Name";
    public static final String TAGGED_VALUES = "Tagged Values";
    public static final String TARGET = "Target";
    public static final String TEMPLATE_PARAMETER_GROUP = "Template Parameters";
    public static final String TEST_CASE_LIST = "Test Case List";
    public static final String TEST_CASE_SECTION = "Test Cases";
    public static final String TEXT_LABEL = "Text";
    public static final String TYPE = "Type";
    public static final String TYPE_COLUMN = "Type";
    public static final String USECASE_LIST = "Use Case List";
    public static final String USECASE_SECTION = "Use Cases";
    public static final String VALUE = "Value";
    public static final String VISIBILITY_LABEL = "Visibility";
    /**
     * The constants from here down to the end of this list are also plain text labels, and the
     * same rules apply to them. Some of them repeat texts defined above.
     */
    public static final String P = "Extension Points";
    public static final String Q = "Use Case Description";
    public static final String W = "Template";
    public static final String aA = "Activity Diagram Elements";
    public static final String aB = "Flowchart Elements";
    public static final String aC = "Data Flow Diagram Elements";
    public static final String aF = "Definition";
    public static final String aG = "Name";
    public static final String aH = "Type";
    public static final String ac = "Classifier";
    public static final String ad = "Object Flow State";
    public static final String ae = "Object Flow States";
    public static final String af = "Parameter Nodes";
    public static final String ah = "Action States";
    public static final String ai = "Processes";
    public static final String ak = "Subactivity States";
    public static final String am = "Partitions";
    public static final String an = "Swimlanes";
    public static final String ap = "Submachine";
    public static final String aq = "Process Diagram";
    public static final String ar = "Processes";
    public static final String as = "Data Store";
    public static final String at = "External Entity";
    public static final String au = "Data Flows";
    public static final String av = "Input Pins";
    public static final String aw = "Output Pins";
    public static final String ax = "(no name)";
    public static final String u = "Source";
    public static final String v = "Target";

    // Names the diagram, ER and hyperlink sections use.
    public static final String ATTRIBUTES = ATTRIBUTE_GROUP;
    public static final String CLASSIFIER_SCOPE = CLASSIFIER_SCOPE_LABEL;
    public static final String COMMENT = "Comment";
    public static final String DERIVED = DERIVED_LABEL;
    public static final String END_NAME = ROLE_NAME_LABEL;
    public static final String FROZEN = FROZEN_LABEL;
    public static final String HYPERLINKS = "Hyperlinks";
    public static final String INDEXES = "Indexes";
    public static final String INITIAL_VALUE = INITIAL_VALUE_LABEL;
    public static final String KIND = "Kind";
    public static final String MATRIX_TABLE = "Matrix Table";
    public static final String MULTIPLICITY = MULTIPLICITY_LABEL;
    public static final String NAVIGABILITY = NAVIGABILITY_LABEL;
    public static final String PATH = "Path";
    public static final String VISIBILITY = VISIBILITY_LABEL;

    /**
     * No instances; the class only holds constants.
     */
    private RtfKeys() {
    }
}
