package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * This class provides the method to create ActivityDiagram elements and
 * its elements.
 */
public interface ActivityDiagramEditor extends BehaviorDiagramEditor{
	/**
	 * Creates an ActivityDiagram.
	 * 
	 * @param parent
	 *            parent of the ActivityDiagram
	 * @param name
	 *            name of the ActivityDiagram
	 * @return the created ActivityDiagram
	 * @throws InvalidEditingException
	 *             if this operation can't be done
	 */
	IActivityDiagram createActivityDiagram(INamedElement parent, String name)
			throws InvalidEditingException;


	/**
	 * Creates a partition on the ActivityDiagram.<br>
     * 1. For the partitionRoot, specify the top Partition.<br>
     * 2. For isHorizontal, specify the direction of the Partition you want to create.
     * (true : horizontal / false : vertical)<br>
     *
     * @param partitionRoot  the top Partition
     * @param name  the name of the Partition
     * @param isHorizontal  the direction of the Partition you want to create, Horizontal(true) or Vertical(false)
     *
	 */
	INodePresentation createPartition(INodePresentation partitionRoot
			, INodePresentation inputRoot
			, String name
			, boolean isHorizontal) throws InvalidEditingException, InvalidUsingException;

	
    /**
     * Creates an InitialNode and gives it the name. <br>
     * Dont set Point2D(0,0).
     * 
     * @param name
     *            the name of the InitialNode
     * @param point
     *            the location of the InitialNode
     * @throws InvalidEditingException
     *             if you pass null or if you dont have permission
     */
    INodePresentation createInitialNode(String name, Point2D point)
            throws InvalidEditingException;

    /**
     * Creates an ActivityFinal Node and gives it the name.
     * 
     * @param name
     *            the name of the ActivityFinalNode
     * @param point
     *            the location of the ActivityFinalNode
     * @throws InvalidEditingException
     *             if you dont have permission
     */
    INodePresentation createFinalNode(String name, Point2D point)
        throws InvalidEditingException;

    /**
     * Creates an Action and gives it the name.
     * 
     * @param name
     *            the Action name
     * @param point
     *            the location of the Action
     * @throws InvalidEditingException
     *             if you dont have permission
     */
    INodePresentation createAction(String name, Point2D point)
            throws InvalidEditingException;
    
    /**
     * Creates a FlowFinalNode and gives it the name.
     * 
     * @param name
     *            the name of the FlowFinalNode
     * @param point
     *            the location of the FlowFinalNode
     * @throws InvalidEditingException
     *             if you dont have permission
     */
    INodePresentation createFlowFinalNode(String name, Point2D point)
        throws InvalidEditingException;
    
    /**
     * Creates a SendSignalAction and gives it the name. 
     * Please single-byte spaces are undedined string.
     * 
     * @param name
     *            the SendSignalAction name
     * @param point
     *            the location of the SendSignalAction
     * @throws InvalidEditingException
     *             if you dont have permission
     */
    INodePresentation createSendSignalAction(String name, Point2D point)
            throws InvalidEditingException;
    
    /**
     * Creates a AcceptEventAction and gives it the name.
     * Please single-byte spaces are undedined string. 
     * 
     * @param name
     *            the AcceptEventAction name
     * @param point
     *            the location of the AcceptEventAction
     * @throws InvalidEditingException
     *             if you dont have permission
     */
    INodePresentation createAcceptEventAction(String name, Point2D point)
            throws InvalidEditingException;
    
    
    /**
     * Creates a AcceptTimeEventAction and gives it the name.
     * 
     * @param name
     *            the AcceptTimeEventAction name
     * @param point
     *            the location of the AcceptTimeEventAction
     * @throws InvalidEditingException
     *             if you dont have permission
     */
    INodePresentation createAcceptTimeEventAction(String name, Point2D point)
            throws InvalidEditingException;
    
	/**
	 * Creates a callBehaviorAction and gives it the name.
	 * 
	 * @param name
	 *            the callBehaviorAction name
	 * @param diagram
	 *            the diagram call
	 * @param point
	 *            the location of the callBehaviorAction
	 * @throws InvalidEditingException
	 *             if you dont have permission
	 */
	INodePresentation createCallBehaviorAction(String name,
			IActivityDiagram diagram, Point2D point)
			throws InvalidEditingException;
	/**
	* Creates a Pin in Activities diagram
	* @param name
	*              Name of the pin
	* @param type 
	*              Type of the pin
	* @param direction 
	*              direction of the pin
	* @param activity the node that owns the pin
	* @param point location of the pin
	* @return the created pin
	* @throws InvalidEditingException
	*/
	
	INodePresentation createPin(String name, IClass type,boolean direction ,INodePresentation activity, Point2D point)
	throws InvalidEditingException;
	
	/**
	* create flow between two node
	* @param source  is Source node	
	* @param target is Target node
	* @return the created flow
	* @throws InvalidEditingException
	*/
	ILinkPresentation createFlow(INodePresentation source,INodePresentation target) throws InvalidEditingException;
    
    /**
     * Creates a new ObjectNode. Type of object is specified by a type.
     * @param name  the name of object node
     * @param type 	the type of this object node
	 * @param point location of new object node
	 * @return INodePresentation ObjectNode
     * @throws InvalidEditingException
     */
	INodePresentation createObjectNode(String name, IClass type, Point2D point)
	           throws InvalidEditingException;

    /**
     * Creates a new ActivityParameterNode.
     * @param name  the name of activity parameter node
     * @param type 	the type of this activity parameter node
	 * @param point location of new activity parameter node
	 * @return INodePresentation	 ActivityParameterNode
     * @throws InvalidEditingException
     */
	INodePresentation createActivityParameterNode(String name, IClass type, Point2D point)
	           throws InvalidEditingException;
	
    /**
     * Creates a new Process.
     * @param name  the name of Process
	 * @param point location of new Process
	 * @return INodePresentation	 Process
     * @throws InvalidEditingException
     */
	INodePresentation createProcess(String name, Point2D point)
	           throws InvalidEditingException;

	/**
	 * Creates a DecisionNode or MergeNode.<br>
     * 1. For target, specify the "Flow".<br>
     * 2. For point, specify the location of node you want to create.<br>
     * 3. Attach to Flow automatically and createDecisionNode(Merge Node) if the target doesn't have guard,
     * Attach to Flow automatically and createMergeNode(Decision Node) if the target have guard.<br>
     *
	 * 
	 * @param target    the target to create DecisionNode or MergeNode
	 * @param point     location of DecisionNode or MergeNode
     *
	 * @return the Decision or Merge Node
	 * @throws InvalidEditingException 
	 *             if this operation can't be done
	 */
	INodePresentation createDecisionMergeNode(INodePresentation target, Point2D point)
	       throws InvalidEditingException;

	/**
	 * Creates a ForkNode.<br>
     * 1. For target, specify the "Flow".<br>
     * 2. For point, specify the left_top point of node you want to create.<br>
     * 
     * @param width  the width of the ForkNode
     * @param height  the height of the ForkNode
     *
	 * @return the ForkNode(INodePresentation of UMLSimpleNodePresentation)
	 * @throws InvalidEditingException 
	 *             if this operation can't be done
	 */
	INodePresentation createForkNode(INodePresentation target, Point2D point
			, double width, double height)
			throws InvalidEditingException;

	/**
	 * Creates a ForkNode.<br>
     * 1. For target, specify the "Flow".<br>
     * 2. For point, specify the left_top point of node you want to create.<br>
     *
	 * @return the ForkNode(INodePresentation of UMLSimpleNodePresentation)
	 * @throws InvalidEditingException 
	 *             if this operation can't be done
	 */
	INodePresentation createForkNode(INodePresentation target, Point2D point)
			throws InvalidEditingException;

	/**
	 * Creates a JoinNode.<br>
     * 1. For target, specify the "Flow".<br>
     * 2. For point, specify the left_top point of node you want to create.<br>
     * 
     * @param width  the width of the JoinNode
     * @param height  the height of the JoinNode
     *
	 * @return the JoinNode(INodePresentation of UMLSimpleNodePresentation)
	 * @throws InvalidEditingException 
	 *             if this operation can't be done
	 */
	INodePresentation createJoinNode(INodePresentation target, Point2D point
			, double width, double height)
			throws InvalidEditingException;
	
	/**
	 * Creates a JoinNode.<br>
     * 1. For target, specify the "Flow".<br>
     * 2. For point, specify the left_top point of node you want to create.<br>
     *
	 * @return the JoinNode(INodePresentation of UMLSimpleNodePresentation)
	 * @throws InvalidEditingException 
	 *             if this operation can't be done
	 */
	INodePresentation createJoinNode(INodePresentation target, Point2D point)
			throws InvalidEditingException;

	/**
	 * Creates a Connector.<br>
     * 
     * @return the Connector
	 * @throws InvalidEditingException 
	 *             if this operation can't be done
	 */
	public INodePresentation createConnector(String name, Point2D point)throws InvalidEditingException;

	/**
	 * Creates a Dependency.<br>
     * 
     * @param name  the name of the dependency
	 * @throws InvalidEditingException
	 *             when editing is invalid
	 *             
	 * @return the created dependency part
	 */
	public ILinkPresentation createDependency(String name, INodePresentation client, INodePresentation supplier)throws InvalidEditingException;
}
