/*
 * Declares the editing operations for a SysML model. They create blocks, interface and constraint
 * blocks, value types, units, quantity kinds, packages, requirements and test cases under a given
 * owner, and add properties, ports, parts and references to them. They link elements through
 * associations, connectors, item flows and typed dependencies, and delete or re-parent elements.
 * Each create method returns the new element, so a created block can be passed as the parent or
 * type of later calls. Every method declares InvalidEditingException, so callers handle it around
 * each edit.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IBindingConnector;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IConstraint;
import com.fenralia.jude.api.inf.model.IConstraintBlock;
import com.fenralia.jude.api.inf.model.IConstraintParameter;
import com.fenralia.jude.api.inf.model.IConstraintProperty;
import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IFlowProperty;
import com.fenralia.jude.api.inf.model.IGeneralization;
import com.fenralia.jude.api.inf.model.IInterfaceBlock;
import com.fenralia.jude.api.inf.model.IItemFlow;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IParameter;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IQuantityKind;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.ITaggedValue;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUnit;
import com.fenralia.jude.api.inf.model.IUsage;
import com.fenralia.jude.api.inf.model.IValueAttribute;
import com.fenralia.jude.api.inf.model.IValueType;
import com.fenralia.jude.api.inf.model.IValueTypeProperty;

/**
 * Methods that take either a type object or a type name come in pairs. A literal null for the type
 * argument does not compile, because the IClass and String overloads are equally specific, so a
 * cast is needed to pick one.
 */
public interface SysmlModelEditor {

    /**
     * Which overload runs depends on the declared type of the parent argument, not its runtime
     * type, so a block held in an IPackage variable picks the package overload.
     */
    IBlock createBlock(IPackage parent, String name) throws InvalidEditingException;

    IBlock createBlock(IBlock parent, String name) throws InvalidEditingException;

    IInterfaceBlock createInterfaceBlock(IPackage parent, String name) throws InvalidEditingException;

    IInterfaceBlock createInterfaceBlock(IBlock parent, String name) throws InvalidEditingException;

    IInterfaceBlock createInterfaceBlock(IInterfaceBlock parent, String name) throws InvalidEditingException;

    IConstraintBlock createConstraintBlock(IPackage parent, String name) throws InvalidEditingException;

    IConstraintBlock createConstraintBlock(IBlock parent, String name) throws InvalidEditingException;

    IConstraintBlock createConstraintBlock(IConstraintBlock parent, String name) throws InvalidEditingException;

    /**
     * Here the parameter's type must be a value type, unlike attribute-style members that accept
     * any IClass; the String overload names the type instead.
     */
    IConstraintParameter createConstraintParameter(IConstraintBlock parent, String name, IValueType type) throws InvalidEditingException;

    IConstraintParameter createConstraintParameter(IConstraintBlock parent, String name, String typeName) throws InvalidEditingException;

    IValueType createValueType(IPackage parent, String name) throws InvalidEditingException;

    IValueType createValueType(IBlock parent, String name) throws InvalidEditingException;

    IUnit createUnit(IPackage parent, String name) throws InvalidEditingException;

    IUnit createUnit(IBlock parent, String name) throws InvalidEditingException;

    IQuantityKind createQuantityKind(IPackage parent, String name) throws InvalidEditingException;

    IQuantityKind createQuantityKind(IBlock parent, String name) throws InvalidEditingException;

    /**
     * Flow properties and value attributes accept any IClass owner, not only blocks, since the
     * parent is typed IClass.
     */
    IFlowProperty createFlowProperty(IClass parent, String name, IClass type) throws InvalidEditingException;

    IFlowProperty createFlowProperty(IClass parent, String name, String typeName) throws InvalidEditingException;

    IValueAttribute createValueAttribute(IClass parent, String name, IClass type) throws InvalidEditingException;

    IValueAttribute createValueAttribute(IClass parent, String name, String typeName) throws InvalidEditingException;

    /**
     * Value type properties nest inside a value type and are themselves typed by a value type.
     */
    IValueTypeProperty createValueTypeProperty(IValueType parent, String name, IValueType type) throws InvalidEditingException;

    IValueTypeProperty createValueTypeProperty(IValueType parent, String name, String typeName) throws InvalidEditingException;

    /**
     * Each end is given as an attribute together with a port, so a flow between two part ports
     * names four elements.
     */
    IItemFlow createItemFlow(IAttribute source, IPort sourcePort, IAttribute target, IPort targetPort) throws InvalidEditingException;

    /**
     * Binding connector ends pair an attribute with a constraint parameter rather than with a
     * port.
     */
    IBindingConnector createBindingConnector(IAttribute source, IConstraintParameter sourceParameter, IAttribute target, IConstraintParameter targetParameter) throws InvalidEditingException;

    IPackage createPackage(IPackage parent, String name) throws InvalidEditingException;

    /**
     * Takes the same parameters as createPackage; the view package is still returned as IPackage.
     */
    IPackage createViewPackage(IPackage parent, String name) throws InvalidEditingException;

    IModel createModel(IPackage parent, String name) throws InvalidEditingException;

    IClass createInterface(IPackage parent, String name) throws InvalidEditingException;

    IClass createInterface(IClass parent, String name) throws InvalidEditingException;

    IAttribute createAttribute(IClass parent, String name, IClass type) throws InvalidEditingException;

    /**
     * Plain, full and proxy ports each accept a block or interface block owner, and all return
     * IPort, so the kind of port is not visible from the return type.
     */
    IPort createPort(IBlock parent, String name) throws InvalidEditingException;

    IPort createPort(IInterfaceBlock parent, String name) throws InvalidEditingException;

    IPort createFullPort(IBlock parent, String name) throws InvalidEditingException;

    IPort createFullPort(IInterfaceBlock parent, String name) throws InvalidEditingException;

    IPort createProxyPort(IBlock parent, String name) throws InvalidEditingException;

    IPort createProxyPort(IInterfaceBlock parent, String name) throws InvalidEditingException;

    IAttribute createAttribute(IClass parent, String name, String typeName) throws InvalidEditingException;

    IOperation createOperation(IClass parent, String name, IClass type) throws InvalidEditingException;

    IOperation createOperation(IClass parent, String name, String typeName) throws InvalidEditingException;

    IParameter createParameter(IOperation parent, String name, IClass type) throws InvalidEditingException;

    IParameter createParameter(IOperation parent, String name, String typeName) throws InvalidEditingException;

    /**
     * Both ends must be classes; the two role name strings label the source and target ends, while
     * name labels the association itself.
     */
    IAssociation createAssociation(IClass source, IClass target, String name, String sourceRoleName, String targeRoleName) throws InvalidEditingException;

    IAssociationClass createAssociationClass(IClass source, IClass target, String name, String sourceRoleName, String targetRoleName) throws InvalidEditingException;

    IGeneralization createGeneralization(IClass client, IClass supplier, String name) throws InvalidEditingException;

    IRealization createRealization(IClass client, IClass supplier, String name) throws InvalidEditingException;

    IUsage createUsage(IClass client, IClass supplier, String name) throws InvalidEditingException;

    /**
     * General and allocate dependencies accept any named elements, while the requirement
     * relationships below narrow one or both ends to IRequirement or ITestCase.
     */
    IDependency createDependency(INamedElement client, INamedElement supplier, String name) throws InvalidEditingException;

    IDependency createAllocateDependency(INamedElement client, INamedElement supplier, String name) throws InvalidEditingException;

    IDependency createDeriveReqtDependency(IRequirement client, IRequirement supplier, String name) throws InvalidEditingException;

    IDependency createCopyDependency(IRequirement client, IRequirement supplier, String name) throws InvalidEditingException;

    IDependency createSatisfyDependency(INamedElement client, IRequirement supplier, String name) throws InvalidEditingException;

    /**
     * Verification runs from a test case, as client, to a requirement, as supplier.
     */
    IDependency createVerifyDependency(ITestCase client, IRequirement supplier, String name) throws InvalidEditingException;

    IDependency createRefineDependency(INamedElement client, IRequirement supplier, String name) throws InvalidEditingException;

    IDependency createTraceDependency(IRequirement client, IRequirement supplier, String name) throws InvalidEditingException;

    /**
     * Tagged values attach to any element, with both key and value given as strings.
     */
    ITaggedValue createTaggedValue(IElement element, String name, String value) throws InvalidEditingException;

    IConstraint createConstraint(INamedElement parent, String constraintName) throws InvalidEditingException;

    IRequirement createRequirement(IPackage parent, String name) throws InvalidEditingException;

    IRequirement createRequirement(IRequirement parent, String name) throws InvalidEditingException;

    ITestCase createTestCase(IPackage parent, String name) throws InvalidEditingException;

    ITestCase createTestCase(ITestCase parent, String name) throws InvalidEditingException;

    /**
     * delete takes any element, while changeParent needs named elements for both the moved element
     * and its new owner.
     */
    void delete(IElement element) throws InvalidEditingException;

    void changeParent(INamedElement element, INamedElement newParentElement) throws InvalidEditingException;

    /**
     * Connector ends take the same attribute and port pairs as createItemFlow.
     */
    IConnector createConnector(IAttribute source, IPort sourcePort, IAttribute target, IPort targetPort) throws InvalidEditingException;

    /**
     * These overloads let a port, not only a class, be the client of a realization or usage.
     */
    IRealization createRealization(IPort client, IClass supplier, String name) throws InvalidEditingException;

    IUsage createUsage(IPort client, IClass supplier, String name) throws InvalidEditingException;

    /**
     * The port type is given by an identifier string, not by a model object.
     */
    void setPortType(IPort port, String portTypeId) throws InvalidEditingException;

    /**
     * Parts need a block owner; this overload types them by a block, while createActorPart accepts
     * any class as the type.
     */
    IAttribute createPart(IBlock owner, String name, IBlock type) throws InvalidEditingException;

    IAttribute createActorPart(IBlock owner, String name, IClass type) throws InvalidEditingException;

    IAttribute createPart(IBlock owner, String name, String typeName) throws InvalidEditingException;

    /**
     * References, unlike parts, accept any class as owner.
     */
    IAttribute createReference(IClass owner, String name, IClass type) throws InvalidEditingException;

    IAttribute createReference(IClass parent, String name, String typeName) throws InvalidEditingException;

    /**
     * Constraint properties are typed by a constraint block and may be owned by any class.
     */
    IConstraintProperty createConstraintProperty(IClass parent, String name, IConstraintBlock type) throws InvalidEditingException;

    IConstraintProperty createConstraintProperty(IClass parent, String name, String typeName) throws InvalidEditingException;

    /**
     * Actors are returned as IClass, and this interface creates them only directly in a package.
     */
    IClass createActor(IPackage parent, String name) throws InvalidEditingException;
}
