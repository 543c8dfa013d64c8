package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * Factory class to generate model editor
 */
public interface IModelEditorFactory {

	/**
	 * Get basic model editor, which can edit UML model and modify elements included in UML model.
	 * @return basic model editor interface
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	BasicModelEditor getBasicModelEditor() throws InvalidEditingException;

	/**
	 * Get ER Model Editor.
	 * @return ER model editor interface
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	ERModelEditor getERModelEditor() throws InvalidEditingException;

	/**
	 * Get UseCase model editor, which can add UseCase elements to UML model
	 * @return UseCase model editor interface
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	UseCaseModelEditor getUseCaseModelEditor() throws InvalidEditingException;

	/**
	 * Get Composite structure model editor, which can add Composite structure elements to UML model.
	 * @return Composite structure model editor interface
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	CompositeStructureModelEditor getCompositeStructureModelEditor() throws InvalidEditingException;

	/**
	 * Get Mindmap Diagram Editor. 
	 * @return Mindmap Diagram Editor
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	MindmapEditor getMindmapDiagramEditor() throws InvalidEditingException;

	/**
	 * Get SysML Model Editor.
	 * @return SysML Model Editor
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	SysmlModelEditor getSysmlModelEditor() throws InvalidEditingException;
}
