package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * This class provides the method to create CompositeStructureDiagram elements and
 * its elements.
 */
public interface CompositeStructureDiagramEditor extends StructureDiagramEditor{

	/**
	 * Creates an CompositeStructureDiagram.
	 * 
	 * @param parent
	 *            parent of the CompositeStructureDiagram
	 * @param name
	 *            name of the CompositeStructureDiagram
	 * @return the created CompositeStructureDiagram
	 * @throws InvalidEditingException
	 *             if this operation can't be done
	 */
	ICompositeStructureDiagram createCompositeStructureDiagram(INamedElement parent, String name)
			throws InvalidEditingException;

	/**
     * Creates ClassPresentation on the diagram. <br>
     * 1. For modelElement, create ClassPresentation that refer to the created model element. <br>
     * If null, create new model element. (In the meantime, triggers from other diagrams' views
     * are ignored and only use connected diagram.)<br>
     * 2. For parent, specify ClassPresentation you want to add.
     * If null, add presentation on diagram.</p><br>
     * 3. For bounds, create a new bounds.<br>
     *
	 * 
	 * @param modelElement the IClassifier on the diagram to create presentation
     * @param parent the parent presentation of created classpresentation. <br>
     * If null, add presentation on diagram.
	 * @param bounds can not be Point2D(0.0,0.0)
     *
	 * @return the ClassPresentation
	 * @throws InvalidEditingException 
	 *             if this operation can't be done
	 */
	INodePresentation createStructuredClassPresentation(IElement modelElement, INodePresentation parent, Point2D bounds)
			throws InvalidEditingException;

	/**
     * Creates ClassPresentation on the diagram. <br>
     * 1. For modelElement, create ClassPresentation that refer to the created model element. <br>
     * If null, create new model element. (In the meantime, triggers from other diagrams' views
     * are ignored and only use connected diagram.)<br>
     * 2. For bounds, create a new bounds.<br>
     *
	 * 
	 * @param modelElement the IClassifier on the diagram to create presentation
	 * @param bounds can not be Point2D(0.0,0.0)
     *
	 * @return the ClassPresentation
	 * @throws InvalidEditingException 
	 *             if this operation can't be done
	 */
	INodePresentation createStructuredClassPresentation(IElement modelElement, Point2D bounds)
			throws InvalidEditingException;

	/**
     * Creates PortPresentation on the diagram.<br>
     * 1. Create new model element refer to the created port. 
     * (In the meantime, triggers from other diagrams' views are ignored and 
     * only use connected diagram.)
     * 2. For classPresentation, specify ClassPresentation you want to add.<br>
     * 3. For bounds, create a new bounds.<br>     
     * 4. Can specify on the stereotypes of the port. 
     * Every contents has been limited <br>
     * 4-1 : Don't permit text including "/" and "::" inside stereotypes.<br>
     * (ex:java.uml, structure profile)<br>
     * 4-2 : Don't permit inputting between brankets for import messages.<br>
     *     (In the meantime, behavior ignores if inputting these)<br>     
     *
     * @param classPresentation is the class owns the created port
     * @param name is the port name
     * @param stereotypes is the stereotypes of the port
     * @param bounds is the location of the port
     *
     * @return the PortPresentation
     * @throws InvalidEditingException
     *             if this operation can't be done
	 */
	INodePresentation createPortPresentation(INodePresentation classPresentation, String name, String stereotypes, Point2D bounds)
			throws InvalidEditingException;

	/**
     * Creates PortPresentation on the diagram.<br>
     * 1. For port, create PortPresentation that refers to the IPort specified. 
     * If null, create new model element.<br>
     *  (In the meantime, triggers from other diagrams' 
     * views are ignored and only use connected diagram.)
     * 2. For classPresentation, specify ClassPresentation you want to add.<br>
     * 3. For bounds, create a new bounds.<br>
     *
	 * @param classPresentation is the class owns the created port
     * @param port is the port the presentation refers to
     * @param bounds can not be Point2D(0.0,0.0)
     *
	 * 
     * @return the PortPresentation
     * @throws InvalidEditingException
     *             if this operation can't be done
     */
	INodePresentation createPortPresentation(INodePresentation classPresentation, IPort port, Point2D bounds)
			throws InvalidEditingException;

	/**
     * Creates PortPresentation on the diagram.<br>
     * 1. Create new model element refer to the created port. 
     * <p>(In the meantime, triggers from other diagrams' views are ignored and 
     * only use connected diagram.) <br>
     * 2. For classPresentation, specify ClassPresentation you want to add.
     * 3. Created presentation might overlap with existing other PortPresentation and 
     * can not be unchanged. Please use an overload that takes a location.
     * 
     * @param classPresentation is the class owns the created port
     *
     * @return the port
     * @throws InvalidEditingException
     *             if this operation can't be done
     */
	INodePresentation createPortPresentation(INodePresentation classPresentation) throws InvalidEditingException;

	/**
     * Creates provided InterfacePresentation. <Br>
     * 1. For parent is ClassPresentation
     *
     * @return the provided InterfacePresentation(NodePresentation)
     * @throws InvalidEditingException
     *             if this operation can't be done
     */
	INodePresentation createProvidedInterfacePresentation(INodePresentation owner) throws InvalidEditingException;

    /**
     * Displays offered interfaces presentations.
     * 
     * @param classifierPresentation Offering ports
     * @param point default position
     * 
     * @throws InvalidEditingException
     */
    public void showInterfacePresentations(INodePresentation classifierPresentation, Point2D point) throws InvalidEditingException;

	/**
     * Creates provided InterfacePresentation. <Br>
     * 1. Create internal PortPresentation and add if parents are StructuredClassPresentation
     * 2. Creates external PortPresentation and add if parents are pakage, node,
     * or component presentations. 
     * 3. For point, specify the position PortPresentation created.<br>
     *
     * @return the provided InterfacePresentation(NodePresentation)
     * @throws InvalidEditingException
     *             if this operation can't be done
     */
	INodePresentation createProvidedInterfacePresentation(INodePresentation owner, Point2D point) throws InvalidEditingException;

	/**
     * Creates provided InterfacePresentation. <Br>
     * 1. Create internal PortPresentation and add if parents are StructuredClassPresentation
     * 2. Creates external PortPresentation and add if parents are pakage, node,
     * or component presentations.
     * 3. For point, specify the position PortPresentation created.<br>
     *
     * @return the provided InterfacePresentation(NodePresentation)
     * @throws InvalidEditingException
     *             if this operation can't be done
     */
	INodePresentation createProvidedInterfacePresentation(INodePresentation owner, IClass iface, Point2D point) throws InvalidEditingException;

	/**
     * Creates required InterfacePresentation. <Br>
     * 1. Creates internal PortPresentation and add if parents are StructuredClassPresentation.
     * 2. Creates external PortPresentation and add if parents are pakage, node,
     * or component presentations.
     *
     * @return the InterfacePresentation(NodePresentation)
     * @throws InvalidEditingException
     *             if this operation can't be done
     */
	INodePresentation createRequiredInterfacePresentation(INodePresentation owner) throws InvalidEditingException;

	/**
     * Creates RequiredInterfacePresentation. <Br>
     * 1. Create internal PortPresentation and add if parents are StructuredClassPresentation.
     * 2. Creates external PortPresentation and add if parents are pakage, node,
     * or component presentations.
     * 3. For point, specify the position PortPresentation created.<br>
     *
     * @return the RequiredInterfacePresentation(NodePresentation)
     * @throws InvalidEditingException
     *             if this operation can't be done
     */
	INodePresentation createRequiredInterfacePresentation(INodePresentation owner, Point2D point) throws InvalidEditingException;

	/**
     * Creates required InterfacePresentation. <Br>
     * 1. Internal creates PortPresentation and add if parents are StructuredClassPresentation
     * 2. External creates PortPresentation and add if parents are pakage, node, and component presentations.
     * 3. For point, specify the position PortPresentation created.<br>
     *
     * @return the RequiredInterfacePresentation(NodePresentation)
     * @throws InvalidEditingException
     *             if this operation can't be done
     */
	INodePresentation createRequiredInterfacePresentation(INodePresentation owner, IClass iface, Point2D point) throws InvalidEditingException;

	/**
     * Creates Connector in StructuredClassPresentation.<Br>
     * 1. Create new model element refers to the created connector. 
     * If null, create new model element.
     * 2. For role1 and role2, specify the role names of the model element Connector connect. 
     * 3. this property is automatically turn on when parent is packahe or node presentation.
     * 4. FromInside means the permission of connecting Port inside from inside the class when ture
     * 5. Cannot change after it is connected.
     *
     * @param source is PortPresentation created Connector connected
     * @param target is PortPresentation connected Connector
     * @return cpnnector created
     * @throws InvalidEditingException
     *             if this operation can't be done
     */
	ILinkPresentation createConnectorPresentation(INodePresentation source, INodePresentation target, String fromInside)throws InvalidEditingException;



}
