package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * This interface has the functionality for editing Sequence Diagram.
 */
public interface SequenceDiagramEditor extends BehaviorDiagramEditor {

	/**
	 * Create a Sequence Diagram and add it to INamedElement.
	 * @param parent a parent of Sequence Diagram. It cannot be null.
	 * @param name name of diagram. It cannot be null. 
	 * @return created Sequence Diagram.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.model.ISequenceDiagram}.
	 */
	ISequenceDiagram createSequenceDiagram(INamedElement parent, String name)
	throws InvalidEditingException;

	/**
	 * Create a life line.
	 * @param name the name of life line. It cannot be null. 
	 * @param top the top position from the top of parent diagram.  It cannot be negative.
	 * @return created life line.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createLifeline(String name, double top) throws InvalidEditingException;

	/**
	 * Create a combined fragment.
	 * @param operator the operator name of combined fragment. It cannot be null.
	 * @param operand the operand(guard) of combined fragment. It cannot be null.
	 * @param start the start point of combined fragment. It cannot be null.
	 * @param width the width of combined fragment. It cannot be negative.
	 * @param height the height of combined fragment. It cannot be negative.
	 * @return created combined fragment.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createCombinedFragment(String operator, String operand, Point2D start, double width, double height)
	throws InvalidEditingException;

	/**
	 * Create an interaction use.
	 * @param name name of the interaction use. It cannot be null.
	 * @param operand the operand(guard) of interaction use. It cannot be null.
	 * @param parent a parent Sequence Diagram of the interaction use. It cannot be null.
	 * @param start the start point of interaction use. It cannot be null.
	 * @param width the width of interaction use. It cannot be negative.
	 * @param height the height of interaction use. It cannot be negative.
	 * @return created interaction use.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createInteractionUse(String name, String operand, ISequenceDiagram parent,
			Point2D start, double width, double height)
	throws InvalidEditingException;

	/**
	 * Create a state invariant.
	 * @param parent the parent life line of the state invariant. It cannot be null.
	 * @param operand the operand of state invariant. It cannot be null.
	 * @param top the top position. It cannot be negative.
	 * @return created state invariant.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createStateInvariant(INodePresentation parent, String operand, double top)
	throws InvalidEditingException;

	/**
	 * Create a termination.
	 * @param parent the parent life line of the termination. It cannot be null.
	 * @return created termination.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createTermination(INodePresentation parent) throws InvalidEditingException;

	/**
	 * Create a message.
	 * @param messageName the name of message. It cannot be null.
	 * @param sourceLifeline the source lifeline of message. It cannot be null.
	 * @param targetLifeline the target lifeline of message. It cannot be null.
	 * @param top the top position of message. It cannot be negative.
	 * @return created message.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.ILinkPresentation}.
	 */
	ILinkPresentation createMessage(String messageName, INodePresentation sourceLifeline,
			INodePresentation targetLifeline, double top)
	throws InvalidEditingException;

	/**
	 * Create a create message.
	 * @param messageName the name of message.  It cannot be null.
	 * @param sourceLifeline the source lifeline of message.  It cannot be null.
	 * @param targetLifeline the target lifeline of message. It cannot be null.
	 * @param top the top position of message. It cannot be negative.
	 * @return created create message.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.ILinkPresentation}.
	 */
	ILinkPresentation createCreateMessage(String messageName, INodePresentation sourceLifeline,
			INodePresentation targetLifeline, double top)
	throws InvalidEditingException;

	/**
	 * Create a destroy message.
	 * @param messageName the name of message.  It cannot be null.
	 * @param sourceLifeline the source lifeline of message.  It cannot be null.
	 * @param targetLifeline the target lifeline of message. It cannot be null.
	 * @param top the top position of message. It cannot be negative.
	 * @return created destroy message.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.ILinkPresentation}.
	 */
	ILinkPresentation createDestroyMessage(String messageName, INodePresentation sourceLifeline,
			INodePresentation targetLifeline, double top)
	throws InvalidEditingException;

	/**
	 * Create a return message.
	 * @param messageName the name of message. It cannot be null.
	 * @param beforeMessage the message presentation before return message. It cannot be null.
	 * @return created return message.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.ILinkPresentation}.
	 */
	ILinkPresentation createReturnMessage(String messageName, ILinkPresentation beforeMessage)
	throws InvalidEditingException;

	/**
	 * Create a lost message.
	 * @param messageName the name of message. It cannot be null.
	 * @param sourceLifeline the source lifeline of message. It cannot be null.
	 * @param endPoint the end point of message. It cannot be null.
	 * @return created lost message.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.ILinkPresentation}.
	 */
	ILinkPresentation createLostMessage(String messageName, INodePresentation sourceLifeline, Point2D endPoint)
	throws InvalidEditingException;

	/**
	 * Create a found message.
	 * @param messageName the name of message. It cannot be null.
	 * @param startPoint the start point. It cannot be null.
	 * @param targetLifeline the target lifeline. It cannot be null.
	 * @return created found message.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.ILinkPresentation}.
	 */
	ILinkPresentation createFoundMessage(String messageName, Point2D startPoint, INodePresentation targetLifeline) throws InvalidEditingException;

	/**
	 * Create a duration constraint.
	 * @param expression the expression of duration constraint. It cannot be null.
	 * @param from the first message of duration constraint. It cannot be null.
	 * @param to the second message of duration constraint. It cannot be null.
	 * @return created duration constraint.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.ILinkPresentation}.
	 */
	ILinkPresentation createDurationConstraint(String expression, ILinkPresentation from, ILinkPresentation to) throws InvalidEditingException;

	/**
	 * Create a time constraint.
	 * @param expression the expression of time constraint. It cannot be null.
	 * @param message the message of time constraint. It cannot be null.
	 * @return created time constraint.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createTimeConstraint(String expression, ILinkPresentation message) throws InvalidEditingException;


}
