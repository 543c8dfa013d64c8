package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IInterfaceBlock;
import com.fenralia.jude.api.inf.model.IInternalBlockDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * This interface has the functionality for editing Internal Block Diagram.
 */
public interface InternalBlockDiagramEditor extends BasicDiagramEditor {

	/**
	 * Create an Internal Block Diagram and add it to Block element.
	 * @param parentBlock Block that the diagram will be included to, which cannot be nullable.
	 * @return created Internal Block Diagram.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.model.IInternalBlockDiagram}.
	 */
	IInternalBlockDiagram createInternalBlockDiagram(IBlock parentBlock, String name) throws InvalidEditingException;

	/**
	 * Create an Internal Block Diagram and add it to Block element of Interface Block.
	 * @param parentInterfaceBlock Interface Block of Block that the diagram will be included to, which cannot be nullable.
	 * @return created Internal Block Diagram.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.model.IInternalBlockDiagram}.
	 */
	IInternalBlockDiagram createInternalBlockDiagram(IInterfaceBlock parentInterfaceBlock, String name) throws InvalidEditingException;

	/**
	 * Add a node presentation which is included in the diagram.
	 * @param nodeElement the model element About {@link INodePresentation} that you want to create, which cannot be nullable.
	 * @param position Position is the left-top of {@link INodePresentation}.
	 * @return added node {@link INodePresentation}
	 * @throws InvalidEditingException if {@link INodePresentation} cannot be added to the diagram.
	 */
	INodePresentation createNodePresentation(IElement nodeElement, Point2D position) throws InvalidEditingException;

	/**
	 * Add a node presentation into a compartment of parent presentation which is included in the diagram. 
	 * @param nodeElement the model element About {@link INodePresentation} that you want to create, which cannot be nullable.
	 * @param parent the parent node of this new node presentation, which cannot be nullable.
	 * @param position Position is the left-top of {@link INodePresentation}.
	 * @return added node {@link INodePresentation}
	 * @throws InvalidEditingException if {@link INodePresentation} cannot be added to the diagram.
	 */
	INodePresentation createNodePresentation(IElement nodeElement, INodePresentation parent, Point2D position) throws InvalidEditingException;

	/**
	 * Add a provided interface node presentation which is included in the diagram. 
	 * @param part the parent node of new {@link INodePresentation}, which cannot be nullable.
	 * @param position Position is the left-top of {@link INodePresentation}.
	 * @return added node {@link INodePresentation}
	 * @throws InvalidEditingException if {@link INodePresentation} cannot be added to the diagram.
	 */
	INodePresentation createProvidedInterfacePresentation(INodePresentation part, Point2D position) throws InvalidEditingException;

	/**
	 * Add a required interface node presentation which is included in the diagram. 
	 * @param part the parent node of new {@link INodePresentation}, which cannot be nullable.
	 * @param position Position is the left-top of {@link INodePresentation}.
	 * @return added node {@link INodePresentation}
	 * @throws InvalidEditingException if {@link INodePresentation} cannot be added to the diagram.
	 */
	INodePresentation createRequiredInterfacePresentation(INodePresentation part, Point2D position) throws InvalidEditingException;

	/**
	 * Add an arc presentation which is included in the diagram.
	 * @param lineElement the model element About {@link ILinkPresentation} that you want to create, which cannot be nullable.
	 * @param source source node of {@link ILinkPresentation} that you want to create, which cannot be nullable.
	 * @param target target node of {@link ILinkPresentation} that you want to create, which cannot be nullable.
	 * @return added link {@link ILinkPresentation}
	 * @throws InvalidEditingException if {@link ILinkPresentation} cannot be added to the diagram.
	 */
	ILinkPresentation createLinkPresentation(IElement lineElement, INodePresentation source, INodePresentation target) throws InvalidEditingException;

}
