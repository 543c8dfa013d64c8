package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERDiagram;
import com.fenralia.jude.api.inf.model.IERSchema;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * This interface has the functionality for editing ER Diagram.
 */
public interface ERDiagramEditor extends BasicDiagramEditor {

	/**
	 * Create an ER Diagram and add it to ERModel.
	 * @param parent a parent schema of ER diagram. It cannot be null.
	 * @param name name of diagram. It cannot be null. 
	 * @return created ER Diagram.
	 * @throws InvalidEditingException if you cannot create {@link IERDiagram}.
	 */
	IERDiagram createERDiagram(IERSchema parent, String name) throws InvalidEditingException;

	/**
	 * Create a node presentation which is included in the diagram.
	 * @param nodeElement the model element About {@link INodePresentation} that you want to create.
	 * @param position Position is the left-top of {@link INodePresentation}.
	 * @return added node {@link INodePresentation}
	 * @throws InvalidEditingException if {@link INodePresentation} cannot be added to the diagram.
	 */
	INodePresentation createNodePresentation(IElement nodeElement, Point2D position) throws InvalidEditingException;

	/**
	 * Create an arc presentation which is included in the diagram.
	 * @param linkElement the model element About {@link ILinkPresentation} that you want to create.
	 * @param source source node of {@link ILinkPresentation} that you want to create.
	 * @param target target node of {@link ILinkPresentation} that you want to create.
	 * @return added link {@link ILinkPresentation}
	 * @throws InvalidEditingException if {@link ILinkPresentation} cannot be added to the diagram.
	 */
	ILinkPresentation createLinkPresentation(IElement linkElement, INodePresentation source,
			INodePresentation target) throws InvalidEditingException;


	/**
	 * When given ILinkPresentation belongs to a SubtypeRelationshipsGroup, get it.<br>
	 * Otherwise, get null.
	 * 
	 * @param link Link presentation to get SubtypeRelationshipsGroup
	 * @return SubtypeRelationshipsGroup presentation added. if not added, return null.
	 */
	INodePresentation getSubtypeRelationshipGroup(ILinkPresentation link);

	/**
	 * Create a SubtypeRelationshipsGroup with the given link presentations
	 * 
	 * @param links link presentations
	 * @param superEntityName  super entity name
	 * @return SubtypeRelationshipsGroup presentation created
	 * @throws InvalidEditingException if you cannot create SubtypeRelationshipsGroup with the given link presentations.
	 */
	INodePresentation createSubtypeRelationshipGroup(ILinkPresentation[] links, String superEntityName) throws InvalidEditingException;
}
