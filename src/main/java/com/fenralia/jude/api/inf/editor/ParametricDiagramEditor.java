package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IConstraintBlock;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IParametricDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * This interface has the functionality for editing Parametric Diagram.
 */
public interface ParametricDiagramEditor extends BasicDiagramEditor {

	/**
	 * Create a Parametric Diagram and add it to Block element.
	 * @param parentBlock Block that the diagram will be included to, which cannot be nullable.
	 * @return created Parametric Diagram.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.model.IParametricDiagram}.
	 */
	IParametricDiagram createParametricDiagram(IBlock parentBlock, String name) throws InvalidEditingException;

	/**
	 * Create a Parametric Diagram and add it to Block element.
	 * @param parentBlock Constraint Block that the diagram will be included to, which cannot be nullable.
	 * @return created Parametric Diagram.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.model.IParametricDiagram}.
	 */
	IParametricDiagram createParametricDiagram(IConstraintBlock parentBlock, String name) throws InvalidEditingException;

	/**
	 * Add a node presentation which is included in the diagram. 
	 * @param nodeElement the model element About {@link com.fenralia.jude.api.inf.presentation.INodePresentation} that you want to create, which cannot be nullable.
	 * @param position Position is the left-top of {@link INodePresentation}.
	 * @return added node {@link INodePresentation}
	 * @throws InvalidEditingException if {@link INodePresentation} cannot be added to the diagram.
	 */
	INodePresentation createNodePresentation(IElement nodeElement, Point2D position)
			throws InvalidEditingException;

	/**
	 * Add a node presentation into per Block that is included in the diagram. 
	 * @param nodeElement the model element About INodePresentation that you want to create, which cannot be nullable.
	 * @param parent the parent node of this new node presentation, which cannot be nullable.
	 * @param position to insert new node.
	 * @return added node ${@link INodePresentation}
	 * @throws InvalidEditingException if {@link INodePresentation} cannot be added to the diagram.
	 */
	INodePresentation createNodePresentation(IElement nodeElement, INodePresentation parent, Point2D position) throws InvalidEditingException;

	/**
	 * Add an arc presentation which is included in the diagram.
	 * @param lineElement the model element About {@link com.fenralia.jude.api.inf.presentation.ILinkPresentation} that you want to create, which cannot be nullable.
	 * @param source source node of {@link ILinkPresentation} that you want to create, which cannot be nullable.
	 * @param target target node of {@link ILinkPresentation} that you want to create, which cannot be nullable.
	 * @return added link {@link ILinkPresentation}
	 * @throws InvalidEditingException if {@link ILinkPresentation} cannot be added to the diagram.
	 */
	ILinkPresentation createLinkPresentation(IElement lineElement, INodePresentation source, INodePresentation target) throws InvalidEditingException;

	/**
	 * Add a value property node presentation which is included in the diagram. 
	 * @param name The name of value property, which cannot be nullable.
	 * @param position to insert new node.
	 * @return added node ${@link INodePresentation}
	 * @throws InvalidEditingException if {@link INodePresentation} cannot be added to the diagram.
	 */
	INodePresentation createValuePropertyPresentation(String name, Point2D position) throws InvalidEditingException;

	/**
	 * Add a value property node presentation which is included in the diagram. 
	 * @param attributes The attributes of value property.
	 * @param position to insert new node.
	 * @return added node ${@link INodePresentation}
	 * @throws InvalidEditingException if {@link INodePresentation} cannot be added to the diagram.
	 */
	INodePresentation createValuePropertyPresentation(IAttribute[] attributes, Point2D position) throws InvalidEditingException;
}
