package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * This interface has the functionality for editing Structure Diagram.
 */
public interface StructureDiagramEditor extends BasicDiagramEditor {

	/**
	 * Add a node presentation which is included in the diagram.
	 * @param nodeElement the model element About INodePresentation that you want to create, which cannot be nullable.
	 * @param position Position is the left-top of INodePresentation.
	 * @return added node INodePresentation
	 * @throws InvalidEditingException if INodePresentation cannot be added to the diagram.
	 */
	INodePresentation createNodePresentation(IElement nodeElement, Point2D position)
	throws InvalidEditingException;

	/**
	 * Add a node presentation into a compartment of parent presentation which is included in the diagram. 
	 * @param nodeElement the model element About INodePresentation that you want to create, which cannot be nullable.
	 * @param parentNode the parent node of this new node presentation, which cannot be nullable.
	 * @param position Position is the left-top of INodePresentation.
	 * @return added node INodePresentation
	 * @throws InvalidEditingException if INodePresentation cannot be added to the diagram.
	 */
	INodePresentation createNodePresentation(IElement nodeElement, INodePresentation parentNode,
			Point2D position) throws InvalidEditingException;
	
	/**
	 * Add an arc presentation which is included in the diagram.
	 * @param lineElement the model element About ILinkPresentation that you want to create, which cannot be nullable.
	 * @param source source node of ILinkPresentation that you want to create, which cannot be nullable.
	 * @param target target node of ILinkPresentation that you want to create, which cannot be nullable.
	 * @return added link ILinkPresentation
	 * @throws InvalidEditingException if ILinkPresentation cannot be added to the diagram.
	 */
	ILinkPresentation createLinkPresentation(IElement lineElement, INodePresentation source, INodePresentation target) throws InvalidEditingException;

	/**
	 * Add a containment link presentation to the diagram.
	 * @param source source presentation of ILinkPresentation that you want to create.
	 * @param target target presentation of ILinkPresentation that you want to create.
	 * @return added containment link ILinkPresentation
	 * @throws InvalidEditingException if ILinkPresentation cannot be added to the diagram.
	 */
	ILinkPresentation createContainmentLinkPresentation(INodePresentation source, INodePresentation target) throws InvalidEditingException;
	
	/**
	 * When given ILinkPresentation belongs to a GeneralizationGroup, get it.<br>
	 * Otherwise, get null.
	 * @param link Link to get GeneralizationGroup
	 * @return GeneralizationGroup added. if not added, return null.
	 */
	INodePresentation getGeneralizationGroup(ILinkPresentation link);

	/**
	 * Create a GeneralizationGroup with the given link presentations
	 * @param links link presentations
	 * @param generalizationGroupColor  colour of generalization group
	 * @return GeneralizationGroup created
	 * @throws InvalidEditingException if you cannot create GeneralizationGroup with the given link presentations.
	 */
	INodePresentation createGeneralizationGroup(ILinkPresentation[] links,
			String generalizationGroupColor) throws InvalidEditingException;
	
	/**
	 * If the given Link presenetation has the Containment Group, return Containment Group. 
	 * else return null. 
	 * @param link link presentation
	 * @return containment group
	 */
	INodePresentation getContainmentGroup(ILinkPresentation link);

	/**
	 * Create a ContainmentGroup with the given link presentations
	 * @param links Link presentations
	 * @param label label of the group
	 * @return contianment group
	 * @throws InvalidEditingException  if you cannot create the containment group
	 */
	INodePresentation createContainmentGroup(ILinkPresentation[] links, String label) throws InvalidEditingException;

}
