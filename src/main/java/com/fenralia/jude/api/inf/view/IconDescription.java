/*
 * Enumerates the icons a plugin can request from IIconManager. Each constant holds a description
 * key and an IconType. The one-argument constructor defaults the type to DIAGRAM_EDITOR, so only
 * PROJECT, PACKAGE, MODEL and SUBSYSTEM, which are built with the two-argument constructor, are
 * PROJECT_VIEW. Editor keys are lowercase and begin with a diagram-family prefix, while the
 * project-view keys are CamelCase names ending in Icon. Inserting a constant anywhere but the end
 * shifts the ordinal() values of those after it.
 */
package com.fenralia.jude.api.inf.view;

/*
 * UmlClass以外を取得する際はprefixを使用すること
 *
 */
public enum IconDescription {
	
	UML_CLASS_CLASS("uml_class_class"),
	UML_CLASS_PACKAGE("uml_class_package"),
	UML_CLASS_SUBSYSTEM("uml_class_subsystem"),
	/**
	 * These two keys spell the word as assocation while UML_CLASS_ASSOCIATION_CLASS spells
	 * association; getDescription returns each string exactly as written here.
	 */
	UML_CLASS_ASSOCATION("uml_class_assocation"),
	UML_CLASS_UNI_ASSOCATION("uml_class_uni_assocation"),
	UML_CLASS_ASSOCIATION_CLASS("uml_class_association_class"),
	UML_CLASS_GENERALIZATION("uml_class_generalization"),
	UML_CLASS_REALIZATION("uml_class_realization"),
	UML_CLASS_INTERFACE("uml_class_interface"),
	UML_CLASS_DEPENDENCY("uml_class_dependency"),
	UML_CLASS_ENTITY("uml_class_entity"),
	UML_CLASS_BOUNDARY("uml_class_boundary"),
	UML_CLASS_CONTROL("uml_class_control"),
	UML_CLASS_OBJECT("uml_class_object"),
	UML_CLASS_LINK("uml_class_link"),
	UML_CLASS_ATTR("uml_class_attr"),
	UML_CLASS_OPE("uml_class_ope"),
	
	UML_USECASE_USECASE("uml_usecase_usecase"),
	UML_USECASE_ACTOR("uml_usecase_actor"),
	UML_USECASE_EXTEND("uml_usecase_extend") ,
	UML_USECASE_INCLUDE("uml_usecase_include"),
	
	UML_STATECHART_INITIALSTATE("uml_statechart_initialstate"),
	UML_STATECHART_STATE("uml_statechart_state"),
	UML_STATECHART_FINALSTATE("uml_statechart_finalstate"),
	UML_STATECHART_TRANSITION("uml_statechart_transition"),
	UML_STATECHART_SHALLOWHISTORY("uml_statechart_shallowhistory"),
	UML_STATECHART_DEEPHISTORY("uml_statechart_deephistory"),
	UML_STATECHART_JUNCTIONPOINT("uml_statechart_junctionpoint"),
	UML_STATECHART_CHOICE("uml_statechart_choice"),
	UML_STATECHART_FORK("uml_statechart_fork"),
	UML_STATECHART_JOIN("uml_statechart_join"),
	UML_STATECHART_SUBSTATE("uml_statechart_substate"),
	UML_STATECHART_ENTRY_POINT("uml_statechart_entrypoint"),
	UML_STATECHART_EXIT_POINT("uml_statechart_exitpoint"),
	
	UML_ACTIVITY_SWIMLANE("uml_activity_swimlane"),
	UML_ACTIVITY_ACTION("uml_activity_action"),
	UML_ACTIVITY_SIGNALSENDING("uml_activity_signalsending"),
	UML_ACTIVITY_SIGNALRECEIPT("uml_activity_signalreceipt"),
	UML_ACTIVITY_OBJECTNODE("uml_activity_objectnode"),
	/**
	 * The key repeats the activity segment, so it cannot be built mechanically from the constant
	 * name.
	 */
	UML_ACTIVITY_PARAMETER_NODE("uml_activity_activity_parameter_node"),
	UML_ACTIVITY_PROCESS("uml_activity_process"),
	
	/**
	 * Every sequence constant uses seqence in both its name and its key.
	 */
	UML_SEQENCE_OBJECT("uml_seqence_object"),
	UML_SEQENCE_MESSAGE("uml_seqence_message"),
	UML_SEQENCE_ASYNCHRONOUSMESSAGE("uml_seqence_asynchronousmessage"),
	UML_SEQENCE_CREATEMESSAGE("uml_seqence_createmessage"),
	UML_SEQENCE_DESTROYMESSAGE("uml_seqence_destroymessage"),
	UML_SEQENCE_RETURNMESSAGE("uml_seqence_returnmessage"),
	UML_SEQENCE_TERMINATION("uml_seqence_termination"),
	UML_SEQENCE_COMBINED_FRAGMENT("uml_seqence_combined_fragment"),
	UML_SEQENCE_INTERACTION_USE("uml_seqence_interaction_use"),
	UML_SEQENCE_STATE_INVARIANT("uml_seqence_state_invariant"),
	UML_SEQENCE_DURATION_CONSTRAINT("uml_seqence_duration_constraint"),
	UML_SEQENCE_TIME_CONSTRAINT("uml_seqence_time_constraint"),
	
	UML_COMPONENT_COMPONENT("uml_component_component"),
	UML_COMPONENT_CLASSIFIER("uml_component_classifier"),
	UML_COMPONENT_ARTIFACT("uml_component_artifact"),
	
	UML_DEPLOYMENT_NODE("uml_deployment_node"),
	UML_DEPLOYMENT_NODEINSTANCE("uml_deployment_nodeinstance"),
	UML_DEPLOYMENT_COMPONENTINSTANCE("uml_deployment_componentinstance"),
	
	UML_COMPOSITE_STRUCTURE_CLASS("uml_composite_structure_class"),
	UML_COMPOSITE_STRUCTURE_PART("uml_composite_structure_part"),
	UML_COMPOSITE_STRUCTURE_PART_EXTERNAL("uml_composite_structure_part_external"),
	UML_COMPOSITE_STRUCTURE_CONNECTOR("uml_composite_structure_connector"),
	UML_COMPOSITE_STRUCTURE_PORT("uml_composite_structure_port"),
	UML_COMPOSITE_STRUCTURE_PROVIDED_INTERFACE("uml_composite_structure_provided_interface"),
	UML_COMPOSITE_STRUCTURE_REQUIRED_INTERFACE("uml_composite_structure_required_interface"),
	
	ER_ERMODEL("er_ermodel"),
	ER_DOMAINS("er_domains"),
	ER_DOMAIN("er_domain"),
	ER_ENTITY("er_entity"),
	ER_ATTRIBUTE("er_attribute"),
	ER_ATTRIBUTE_PK("er_attribute_pk"),
	ER_IDENTIFYING_RELATIONSHIP("er_identifying_relationship"),
	ER_IDENTIFYING_RELATIONSHIP_IE("er_identifying_relationship_ie") ,
	ER_NON_IDENTIFYING_RELATIONSHIP("er_non_identifying_relationship"),
	ER_NON_IDENTIFYING_RELATIONSHIP_IE("er_non_identifying_relationship_ie"),
	ER_MANY_TO_MANY_RELATIONSHIP("er_many_to_many_relationship"),
	ER_MANY_TO_MANY_RELATIONSHIP_IE("er_many_to_many_relationship_ie"),
	ER_SUBTYPE("er_subtype"),
	ER_SUBTYPE_IE("er_subtype_ie"),
	
	
	DATA_FLOW_EXTERNAL_ENTITY("data_flow_external_entity"),
	DATA_FLOW_PROCESSBOX("data_flow_processbox"),
	DATA_FLOW_DATASTORE("data_flow_datastore"),
	DATA_FLOW_DATAFLOW("data_flow_dataflow"),
	DATA_FLOW_ANCHOR("data_flow_anchor"),
	
	REQUIREMENT_REQUIREMENT("requirement_requirement"),
	REQUIREMENT_TEST_CASE("requirement_test_case"),
	REQUIREMENT_RATIONAL("requirement_rational"),
	REQUIREMENT_PROBLEM("requirement_problem"),
	
	SYSML_BLOCK_BLOCK("sysml_block_block"),
	SYSML_BLOCK_INTERFACEBLOCK("sysml_block_interfaceblock"),
	/**
	 * This key drops the block_ segment that the constant name carries.
	 */
	SYSML_BLOCK_CONSTRAINT_BLOCK("sysml_constraint_block"),
	SYSML_BLOCK_VALUETYPE("sysml_block_valuetype"),
	SYSML_BLOCK_UNIT("sysml_block_unit"),
	SYSML_BLOCK_QUANTITYKIND("sysml_block_quantitykind"),
	/**
	 * The port keys join their words with no underscore, as fullport and proxyport.
	 */
	SYSML_BLOCK_FULL_PORT("sysml_block_fullport"),
	SYSML_BLOCK_PROXY_PORT("sysml_block_proxyport"),
	
	SYSML_INTERNALBLOCK_ITEM_FLOW("sysml_internal_block_item_flow"),
	
	/**
	 * The key repeats sysml after the parametric prefix.
	 */
	SYSML_PARAMETRIC_VALUEPROPERTY("sysml_parametric_sysml_value_property"),
	SYSML_PARAMETRIC_CONSTRAINT_PROPERTY("sysml_parametric_constraint_property"),
	SYSML_PARAMETRIC_CONSTRAINT_PARAMETER("sysml_parametric_constraint_parameter"),
	
	/**
	 * Keys for whole-diagram icons share the uml_dgm_ prefix.
	 */
	UML_DGM_CLASS("uml_dgm_class"),
	UML_DGM_USECASE("uml_dgm_usecase"),
	UML_DGM_STATECHART("uml_dgm_statechart"),
	UML_DGM_ACTIVITY("uml_dgm_activity"),
	UML_DGM_SEQUENCE("uml_dgm_sequence"),
	UML_DGM_COLLABORATION("uml_dgm_collaboration"),
	UML_DGM_COMPONENT("uml_dgm_component"),
	UML_DGM_DEPLOYMENT("uml_dgm_deployment"),
	UML_DGM_COMPOSITESTRUCTURE("uml_dgm_compositestructure"),
	
	FLOW_DGM("flow_dgm"),
	DATA_FLOW_DGM("data_flow_dgm"),
	ER_DGM("er_dgm"),
	CRUD_DGM("crud_dgm"),
	REQUIREMENT_REQUIREMENT_DIAGRAM("requirement_requirement_diagram"),
	REQUIREMENT_REQUIREMENT_TABLE("requirement_requirement_table"),
	
	/**
	 * SysML diagram keys use the sysml_dgm_ prefix even though the constant names have no DGM
	 * part.
	 */
	SYSML_BLOCK_DIAGRAM("sysml_dgm_block_diagram"),
	SYSML_INTERNALBLOCK_DIAGRAM("sysml_dgm_internal_block_diagram"),
	SYSML_PARAMETRIC_DIAGRAM("sysml_dgm_parametric_diagram"),
	
	TRACEABILITY_MAP("traceability_map"),
	
	/**
	 * The space before the parenthesis has no effect on the constant.
	 */
	UML_MINDMAP_TOPIC ("uml_mindmap_topic"),
	UML_MINDMAP_LINK ("uml_mindmap_link"),
	UML_MINDMAP_BOUNDARY ("uml_mindmap_boundary"),
	UML_MINDMAP_DGM ("uml_mindmap_dgm"),

	/**
	 * The two-argument constructor marks these as PROJECT_VIEW icons with CamelCase keys.
	 */
	PROJECT("ProjectPackageIcon",IconType.PROJECT_VIEW),
	PACKAGE("PackageIcon",IconType.PROJECT_VIEW),
	
	/**
	 * This constant ends in DGM, but its key sits under the uml_class_ prefix.
	 */
	MODEL_DGM("uml_class_model"),
	/**
	 * Shares the key uml_class_subsystem with UML_CLASS_SUBSYSTEM, so getDescription returns equal
	 * strings for both and the key alone does not identify one constant.
	 */
	SUBSYSTEM_DGM("uml_class_subsystem"),
	
	/**
	 * The pin keys live under the uml_activity_ prefix despite the DGM suffix.
	 */
	INPUT_PIN_DGM("uml_activity_inputpin"),
	OUTPUT_PIN_DGM("uml_activity_outputpin"),

	/**
	 * The semicolon ends the constant list, since fields and constructors follow.
	 */
	MODEL("ModelIcon",IconType.PROJECT_VIEW),
	SUBSYSTEM("SubsystemIcon",IconType.PROJECT_VIEW);

	/**
	 * Set once in the constructor and never reassigned in this enum, though it is not declared
	 * final.
	 */
	private String description;
	private IconType type;
	
	/**
	 * Used only by the four project-view constants; every other constant goes through the
	 * one-argument form.
	 */
	IconDescription(String description, IconType type) {
		this.description = description;
		this.type = type;
	}
	
	/**
	 * Delegates with DIAGRAM_EDITOR, so every constant given only a key is typed as an editor
	 * icon.
	 */
	IconDescription(String description) {
		this(description, IconType.DIAGRAM_EDITOR);
	}
	
	
	public String getDescription() {
		return description;
	}
	
	public IconType getType() {
		return type;
	}

	/**
	 * Splits the icons into two kinds, diagram-editor and project-view, returned by getType.
	 */
	public enum IconType {
		DIAGRAM_EDITOR,
		PROJECT_VIEW
	}

}
