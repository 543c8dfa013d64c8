package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;

/**
 * This class provides create methods of Comment.
 */
public interface BasicDiagramEditor extends DiagramEditor {
	/**
	 * Creates a Comment. <br>
	 * 
	 * @param body
	 *            the body of the Comment.
	 * @param point
	 *            the location of the Comment.
	 * @return the created Comment.
	 * @throws InvalidEditingException
	 *             when editing is invalid.
	 */
	INodePresentation createNote(String body, Point2D point)
			throws InvalidEditingException;

	/**
	 * Creates a ProblemNote. <br>
	 * 
	 * @param body
	 *            the body of the ProblemNote.
	 * @param point
	 *            the location of the ProblemNote.
	 * @return the created Comment.
	 * @throws InvalidEditingException
	 *             when editing is invalid.
	 */
	INodePresentation createProblemNote(String body, Point2D point)
			throws InvalidEditingException;

	/**
	 * Creates a RationaleNote. <br>
	 * 
	 * @param body
	 *            the body of the RationaleNote.
	 * @param point
	 *            the location of the RationaleNote.
	 * @return the created Comment.
	 * @throws InvalidEditingException
	 *             when editing is invalid.
	 */
	INodePresentation createRationaleNote(String body, Point2D point)
			throws InvalidEditingException;

	/**
	 * Creates a connection between a comment and a model element.<br>
	 * 
	 * @param comment
	 *            a source comment.
	 * @param element
	 *            a target model element.
	 * @throws InvalidEditingException
	 *             when editing is invalid.
	 * @return the link of the comment and the model element.
	 */
	ILinkPresentation createNoteAnchor(INodePresentation comment,
			IPresentation element) throws InvalidEditingException;
			
	/**
	 * Creates a connection between a comment and a model element with a IModelElement in specified diagram.<br>
	 * 
	 * @param comment
	 *            a source comment.
	 * @param element
	 *            a target model element.
	 * @param diagram
	 *            a specified diagram.
	 * @throws InvalidEditingException
	 *             when editing is invalid.
	 * @return the link of the comment and the model element.
	 */
	ILinkPresentation createNoteAnchor(INodePresentation comment,
			IPresentation element, IElement diagram) throws InvalidEditingException;
}
