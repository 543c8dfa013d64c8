package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.Image;
import java.awt.geom.Point2D;

/**
 * This interface has the functionality for editing Mindmap.
 */
public interface MindmapEditor extends DiagramEditor {
	/**
	 * Create a MindmapDiagram and add it to INamedElement.
	 * @param parent a parent of MindmapDiagram. It cannot be null.
	 * @param name name of diagram. It cannot be null. 
	 * @return created MindmapDiagram.
	 * @throws InvalidEditingException if you cannot create MindmapDiagram. 
	 */
	IMindMapDiagram createMindmapDiagram(INamedElement parent, String name) throws InvalidEditingException;

	/**
	 * Add a attached topic node presentation to parent node.
	 * 
	 * @param parentNode the parent node of this new node presentation.
	 * @param topicText topic name.
	 * @return added node INodePresentation.
	 * @throws InvalidEditingException if cannot create.
	 */
	INodePresentation createTopic(INodePresentation parentNode, String topicText) throws InvalidEditingException;

	/**
	 * Add a attached topic node presentation to parent node.
	 * 
	 * @param parentNode the parent node of this new node presentation.
	 * @param topicText topic name.
	 * @param note note. It cannot be null.
	 * @return added node INodePresentation.
	 * @throws InvalidEditingException if cannot create.
	 */
	INodePresentation createTopic(INodePresentation parentNode, String topicText, String note) throws InvalidEditingException;

	/**
	 * Add a attached topic node presentation to parent node.
	 * 
	 * @param parentNode the parent node of this new node presentation.
	 * @param topicText topic name.
	 * @param branchPosition position to insert new node .
	 *         position is IMMMConstants.TOPICPOSITION_CHILD/FIRST/LAST.
	 * @return added node INodePresentation.
	 * @throws InvalidEditingException if cannot create.
	 */
	INodePresentation createTopic(INodePresentation parentNode, String topicText, int branchPosition) throws InvalidEditingException;

	/**
	 * Add a attached topic node presentation to parent node.
	 * 
	 * @param parentNode the parent node of this new node presentation.
	 * @param topicText topic name.
	 * @param branchPosition position to insert new node. 
	 *         position is IMMMConstants.TOPICPOSITION_CHILD/FIRST/LAST.
	 * @param note note.
	 * @return added node INodePresentation.
	 * @throws InvalidEditingException if cannot create.
	 */
	INodePresentation createTopic(INodePresentation parentNode, String topicText, int branchPosition, String note) throws InvalidEditingException;

	/**
	 * Add a floating topic node presentation.
	 * 
	 * @param topicName topic name.It cannot be null.
	 * @param position position of this node. It cannot be null.
	 * @return added node INodePresentation.
	 * @throws InvalidEditingException if cannot create. 
	 */
	INodePresentation createFloatingTopic(String topicName, Point2D position) throws InvalidEditingException;

	/**
	 * Move topic node presentation to parent node.
	 * 
	 * @param target the node to move,  topic node or floating node.
	 * @param parentNode new parent node.
	 * @throws InvalidEditingException if cannot move.
	 */
	void moveTo(INodePresentation target, INodePresentation parentNode) throws InvalidEditingException;

	/**
	 * Move topic node presentation to parent node.
	 * 
	 * @param target the node to move,  topic node or floating node.
	 * @param parentNode new parent node.
	 * @param branchPosition position to insert new node .
	 *        position is IMMMConstants.TOPICPOSITION_CHILD/FIRST/LAST. 
	 * @throws InvalidEditingException if cannot move.
	 */
	void moveTo(INodePresentation target, INodePresentation parentNode, int branchPosition) throws InvalidEditingException;

	/**
	 * Move topic node presentation to parent node.
	 * 
	 * @param target the node to move,  topic node or floating node.
	 * @param parentNode new parent node.
	 * @param text new topic name. Only Topic node.
	 * @throws InvalidEditingException
	 */
	void moveTo(INodePresentation target, INodePresentation parentNode, String text) throws InvalidEditingException;

	/**
	 * Move topic node presentation to parent node.
	 * 
	 * @param target the node to move,  topic node or floating node.
	 * @param parentNode new parent node.
	 * @param branchPosition position to insert new node .
	 *        position is IMMMConstants.TOPICPOSITION_CHILD/FIRST/LAST. 
	 * @param text new topic name. Only Topic node.
	 * @throws InvalidEditingException if cannot move.
	 */
	void moveTo(INodePresentation target, INodePresentation parentNode, int branchPosition, String text) throws InvalidEditingException;

	/**
	 * Delete children of node.
	 * 
	 * @param node parent node.
	 * @throws InvalidEditingException
	 */
	void deleteChildren(INodePresentation node) throws InvalidEditingException;

	/**
	 * Add link presentation to MMModel. 
	 * Only MMTopic elements can be linked to each other.
	 * 
	 * @param source MMTopic element with direction.
	 * @param target MMTopic element without direction.
	 * @return Added LinkPresentation.
	 * @throws InvalidEditingException if cannot create.
	 */
	ILinkPresentation createMMLinkPresentation(INodePresentation source, INodePresentation target) throws InvalidEditingException;

	/**
	 * Set image to node.
	 * 
	 * @param node target node.
	 * @param image image.
	 * @throws InvalidEditingException if cannot set.
	 */
	void setImage(INodePresentation node, Image image) throws InvalidEditingException;

	/**
	 * Delete image from node.
	 * 
	 * @param node target node.
	 * @throws InvalidEditingException
	 */
	void deleteImage(INodePresentation node) throws InvalidEditingException;

	/**
	 * Set size of image.
	 * 
	 * @param node target node.
	 * @param width cannot be minus.
	 * @param height cannot be minus.
	 * @throws InvalidEditingException
	 */
	void setImageSize(INodePresentation node, double width, double height) throws InvalidEditingException;

	/**
	 * Set appearance of boundary of node.
	 * 
	 * @param node target node.
	 * @param isVisible whether the boundary is shown.
	 * @throws InvalidEditingException
	 */
	void setBoundaryVisibility(INodePresentation node, boolean isVisible) throws InvalidEditingException;

	/**
	 * Change a topic to a detached leaf topic.
	 * 
	 * @param node target node. Only Topic node.
	 * @throws InvalidEditingException if cannot change. 
	 */
	void changeToFloatingTopic(INodePresentation node) throws InvalidEditingException;
}
