package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

/**
 * Factory class to generate model editor
 */
public class ModelEditorFactory {

	/**
	 * Get basic model editor, which can edit UML model and modify elements included in UML model.
	 * @return basic model editor interface
	 * @throws ClassNotFoundException 
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	static public BasicModelEditor getBasicModelEditor() throws ClassNotFoundException, InvalidEditingException{
		// Every getter in this class follows the same pattern of one lookup followed by one
		// delegated call, with no state kept between calls.
		return getModelEditorFactory().getBasicModelEditor();
	}

	/**
	 * Get ER Model Editor.
	 * @return ER model editor interface
	 * @throws ClassNotFoundException 
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	static public ERModelEditor getERModelEditor() throws ClassNotFoundException, InvalidEditingException {
		return getModelEditorFactory().getERModelEditor();
	}

	/**
	 * Get UseCase model editor, which can add UseCase elements to UML model
	 * @return UseCase model editor interface
	 * @throws ClassNotFoundException 
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	static public UseCaseModelEditor getUseCaseModelEditor() throws ClassNotFoundException, InvalidEditingException {
		return getModelEditorFactory().getUseCaseModelEditor();
	}

	/**
	 * Get Composite structure model editor, which can add Composite structure elements to UML model.
	 * @return Composite structure model editor interface
	 * @throws ClassNotFoundException 
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	static public CompositeStructureModelEditor getCompositeStructureModelEditor() throws ClassNotFoundException, InvalidEditingException {
		return getModelEditorFactory().getCompositeStructureModelEditor();
	}

	/**
	 * Get Mindmap Diagram Editor. 
	 * @return Mindmap Diagram Editor
	 * @throws ClassNotFoundException 
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	public static MindmapEditor getMindmapDiagramEditor() throws ClassNotFoundException, InvalidEditingException {
		// The returned editor type matches the one declared by IModelEditorFactory for mindmap
		// diagrams, even though this class lives with model editors.
		return getModelEditorFactory().getMindmapDiagramEditor();
	}

	/**
	 * Returns a model editor factory. 
	 * @return generated model editor factory
	 */
	static private IModelEditorFactory getModelEditorFactory() throws ClassNotFoundException{
		// The factory is looked up again on every call and never cached, so each editor comes from
		// whatever project accessor is current at that moment. This lookup is the only source of
		// the ClassNotFoundException that every public method here declares.
		return ProjectAccessorFactory.getProjectAccessor().getModelEditorFactory();
	}

	/**
	 * Get SysML Model Editor.
	 * @return SysML Model Editor
	 * @throws ClassNotFoundException 
	 * @throws InvalidEditingException when selected model is old style model.
	 */
	public static SysmlModelEditor getSysmlModelEditor() throws ClassNotFoundException, InvalidEditingException {
		// Delegates directly to the factory. Any InvalidEditingException raised for an old style
		// model passes through to the caller unchanged.
		return getModelEditorFactory().getSysmlModelEditor();
	}
}
