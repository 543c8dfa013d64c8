package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * This interface has the functionality for editing StateMachine Diagram.
 */
public interface StateMachineDiagramEditor extends BehaviorDiagramEditor {

	/**
	 * Create a StateMachine Diagram and add it to INamedElement.
	 * @param parent a parent of StateMachine Diagram. It cannot be null.
	 * @param name name of diagram. It cannot be null. 
	 * @return created StateMachine Diagram.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.model.IStateMachineDiagram}.
	 */
	IStateMachineDiagram createStatemachineDiagram(INamedElement parent, String name)
			throws InvalidEditingException;

	/**
	 * Create a state.
	 * @param name if name is null, add "Unnamed". 
	 * @param parent a parent node of the new state.
	 * @param leftTop the LeftTop of the new state. It cannot be null.
	 * @return created state.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createState(String name, INodePresentation parent, Point2D leftTop)
	throws InvalidEditingException;

	/**
	 * Add a region to the state.
	 * @param targetState target state to add region.
	 * @param isVertical is vertical.
	 * @throws InvalidEditingException if you cannot add region.
	 */
	void addRegion(INodePresentation targetState, boolean isVertical)
	throws InvalidEditingException;

	/**
	 * Delete a region from the state.
	 * @param targetState target state to delete region.
	 * @param index  index of region to be removed
	 * @throws InvalidEditingException if you cannot delete region.
	 */
	void deleteRegion(INodePresentation targetState, int index) throws InvalidEditingException;

	/**
	 * Create a initial pseudo state to the parent node.
	 * @param parent a parent node of the new initial pseudo state.
	 * @param leftTop the LeftTop of the new state. It cannot be null.
	 * @return created initial pseudo state.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createInitialPseudostate(INodePresentation parent, Point2D leftTop)
	throws InvalidEditingException;

	/**
	 * Create a final state to the parent node.
	 * @param parent a parent node of the new final state.
	 * @param leftTop the LeftTop of the new state. It cannot be null.
	 * @return created final state.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createFinalState(INodePresentation parent, Point2D leftTop)
	throws InvalidEditingException;

	/**
	 * Create a choice pseudo state to the parent node.
	 * @param parent a parent node of the new choice pseudo state.
	 * @param leftTop the LeftTop of the new state. It cannot be null.
	 * @return created choice pseudo state.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createChoicePseudostate(INodePresentation parent, Point2D leftTop)
			throws InvalidEditingException;

	/**
	 * Create a junction pseudo state to the parent node.
	 * @param parent a parent node of the new junction pseudo state.
	 * @param leftTop the LeftTop of the new state. It cannot be null.
	 * @return created junction pseudo state.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createJunctionPseudostate(INodePresentation parent, Point2D leftTop)
	throws InvalidEditingException;

	/**
	 * Create a fork pseudo state to the parent node.
	 * @param parent a parent node of the new fork pseudo state.
	 * @param leftTop the LeftTop of the new state. It cannot be null.
	 * @param width width of the new state. It cannot be negative.
	 * @param height height of the new state. It cannot be negative.
	 * @return created fork pseudo state.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createForkPseudostate(INodePresentation parent, Point2D leftTop, double width, double height)
	throws InvalidEditingException;

	/**
	 * Create a join pseudo state to the parent node.
	 * @param parent a parent node of the new join pseudo state.
	 * @param leftTop the LeftTop of the new state. It cannot be null.
	 * @param width width of the new state. It cannot be negative.
	 * @param height height of the new state. It cannot be negative.
	 * @return created join pseudo state.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createJoinPseudostate(INodePresentation parent, Point2D leftTop, double width, double height)
	throws InvalidEditingException;

	/**
	 * Create a shallow history pseudo state to the parent node.
	 * @param parent a parent node of the new shallow history pseudo state.
	 * @param leftTop the LeftTop of the new state. It cannot be null.
	 * @return created shallow history pseudo state.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createShallowHistoryPseudostate(INodePresentation parent,
			Point2D leftTop) throws InvalidEditingException;

	/**
	 * Create a deep history pseudo state to the parent node.
	 * @param parent a parent node of the new deep history pseudo state.
	 * @param leftTop the LeftTop of the new state. It cannot be null.
	 * @return created deep history pseudo state.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createDeepHistoryPseudostate(INodePresentation parent, Point2D leftTop)
	throws InvalidEditingException;

	/**
	 * Create a submachine state to the parent node.
	 * @param parent a parent node of the new submachine state.
	 * @param stateMachineDiagram StateMachineDiagram for submachine State. It cannot be null.
	 * @param leftTop the LeftTop of the new state. It cannot be null.
	 * @return created submachine state.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createSubmachineState(INodePresentation parent, IStateMachineDiagram stateMachineDiagram, Point2D leftTop)
	throws InvalidEditingException;

	/**
	 * Create a transition.
	 * @param source the source state of the new transition. It cannot be null.
	 * @param target the target state of the new transition. It cannot be null.
	 * @return created transition.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.ILinkPresentation}.
	 */
	ILinkPresentation createTransition(INodePresentation source, INodePresentation target)
	throws InvalidEditingException;

	/**
	 * Change parent of the state.
	 * @param targetState target state for change parent.
	 * @param parent new parent node. It cannot be null.
	 * @throws InvalidEditingException if you cannot change it.
	 */
	void changeParentOfState(INodePresentation targetState, INodePresentation parent)
			throws InvalidEditingException;

	/**
	 * Create a entry point to the parent node.
	 * @param name if name is null, add "Unnamed". 
	 * @param parent a parent node of the new entry point.
	 * @param leftTop the LeftTop of the new entry point. It cannot be null.
	 * @return created entry point.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createEntryPoint(String name, INodePresentation parent, Point2D leftTop)
			throws InvalidEditingException;

	/**
	 * Create a exit point to the parent node.
	 * @param name if name is null, add "Unnamed". 
	 * @param parent a parent node of the new exit point.
	 * @param leftTop the LeftTop of the new exit point. It cannot be null.
	 * @return created exit point.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.presentation.INodePresentation}.
	 */
	INodePresentation createExitPoint(String name, INodePresentation parent, Point2D leftTop)
			throws InvalidEditingException;
}
