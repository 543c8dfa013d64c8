package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

/**
 * Factory class to generate diagram editor
 */
public interface IDiagramEditorFactory {

	/**
	 * Get Class Diagram Editor interface.
	 * @return Class diagram editor interface 
	 * @throws InvalidUsingException when selected model is old style model
	 */
	public ClassDiagramEditor getClassDiagramEditor() throws InvalidUsingException;

	/**
	 * Get Composite structure Diagram Editor.
	 * @return Composite structure diagram editor interface 
	 * @throws InvalidUsingException when old style mode is false
	 */
	public CompositeStructureDiagramEditor getCompositeStructureDiagramEditor() throws InvalidUsingException;

	/**
	 * Get Use Case Diagram Editor.
	 * @return Use Case diagram editor interface 
	 * @throws InvalidUsingException when selected model is old style model
	 */
	public UseCaseDiagramEditor getUseCaseDiagramEditor() throws InvalidUsingException;

	/**
	 * get StateMachine Diagram Editor.
	 * @return StateMachine diagram editor interface 
	 * @throws InvalidUsingException when selected model is old style model
	 */
	public StateMachineDiagramEditor getStateMachineDiagramEditor() throws InvalidUsingException;

	/**
	 * get Sequence Diagram Editor.
	 * @return Sequence diagram editor interface 
	 * @throws InvalidUsingException when selected model is old style model
	 */
	public SequenceDiagramEditor getSequenceDiagramEditor() throws InvalidUsingException;

	/**
	 * get ER Diagram Editor.
	 * @return ER diagram editor interface 
	 * @throws InvalidUsingException when selected model is old style model
	 */
	public ERDiagramEditor getERDiagramEditor() throws InvalidUsingException;

	/**
	 * get Requirement Diagram Editor.
	 * @return Requirement diagram editor interface
	 * @throws InvalidUsingException when selected model is old style model
	 */
	public RequirementDiagramEditor getRequirementDiagramEditor() throws InvalidUsingException;

	/**
	 * get Mindmap Diagram editor.
	 * @return Mindmap diagram editor interface
	 * @throws InvalidUsingException when selected model is old style model
	 */
	public MindmapEditor getMindmapEditor() throws InvalidUsingException ;

	/**
	 * get Block Definition Diagram editor.
	 * @return Block Definition Diagram editor interface
	 * @throws InvalidUsingException when selected model is old style model
	 */
	BlockDefinitionDiagramEditor getBlockDefinitionDiagramEditor() throws InvalidUsingException;

	/**
	 * get Internal Block Diagram editor.
	 * @return Internal Block Diagram editor interface
	 * @throws InvalidUsingException when selected model is old style model
	 */
	InternalBlockDiagramEditor getInternalBlockDiagramEditor() throws InvalidUsingException;

	/**
	 * get Parametric Diagram editor.
	 * @return Parametric Diagram editor interface
	 * @throws InvalidUsingException when selected model is old style model
	 */
	ParametricDiagramEditor getParametricDiagramEditor() throws InvalidUsingException;

	/**
	 * Get Activity Diagram Editor.
	 * @return Activity diagram editor interface
	 * @throws InvalidUsingException when selected model is old style model
	 */
	ActivityDiagramEditor getActivityDiagramEditor() throws InvalidUsingException;

}
