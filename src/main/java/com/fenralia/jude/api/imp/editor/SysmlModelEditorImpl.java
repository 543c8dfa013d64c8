package com.fenralia.jude.api.imp.editor;

import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.badTransaction;
import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.classifier;
import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.element;
import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.name;
import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.parameterError;
import static com.fenralia.jude.api.imp.editor.BasicDiagramEditorImpl.wrap;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActor;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.editor.SysmlModelEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IBindingConnector;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IConstraintBlock;
import com.fenralia.jude.api.inf.model.IConstraintParameter;
import com.fenralia.jude.api.inf.model.IConstraintProperty;
import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.IFlowProperty;
import com.fenralia.jude.api.inf.model.IInterfaceBlock;
import com.fenralia.jude.api.inf.model.IItemFlow;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IQuantityKind;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IUnit;
import com.fenralia.jude.api.inf.model.IUsage;
import com.fenralia.jude.api.inf.model.IValueAttribute;
import com.fenralia.jude.api.inf.model.IValueType;
import com.fenralia.jude.api.inf.model.IValueTypeProperty;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The SysML model editor: blocks and their kin through SysMLUtil, SysML properties as attributes or
 * association ends marked the way the SysML tools mark them, and everything else as the basic model
 * editor does it.
 */
class SysmlModelEditorImpl extends BasicModelEditorImpl implements SysmlModelEditor {

    /**
     * Connectors, realizations and usages on ports are handed to this composite structure editor,
     * built on the same project accessor.
     */
    private final CompositeStructureModelEditorImpl structure;

    SysmlModelEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
        structure = new CompositeStructureModelEditorImpl(projectAccessor);
    }

    @Override
    public IBlock createBlock(IPackage parent, String name) throws InvalidEditingException {
        // The package and block overloads differ only in the parent's type: a package parent is
        // taken as a UPackage, a block parent as a UClassifier.
        return (IBlock) wrap(SysMLUtil.createBlock(store(), element(parent, UPackage.class), name(name)));
    }

    @Override
    public IBlock createBlock(IBlock parent, String name) throws InvalidEditingException {
        return (IBlock) wrap(SysMLUtil.createBlock(store(), element(parent, UClassifier.class), name(name)));
    }

    @Override
    public IInterfaceBlock createInterfaceBlock(IPackage parent, String name) throws InvalidEditingException {
        // The three parent overloads meet in the namespace helper below; a package parent must be
        // a UPackage, block parents a UClassifier.
        return createInterfaceBlock(element(parent, UPackage.class), name);
    }

    @Override
    public IInterfaceBlock createInterfaceBlock(IBlock parent, String name) throws InvalidEditingException {
        return createInterfaceBlock(element(parent, UClassifier.class), name);
    }

    @Override
    public IInterfaceBlock createInterfaceBlock(IInterfaceBlock parent, String name) throws InvalidEditingException {
        return createInterfaceBlock(element(parent, UClassifier.class), name);
    }

    private IInterfaceBlock createInterfaceBlock(UNamespace parent, String name) throws InvalidEditingException {
        return (IInterfaceBlock) wrap(SysMLUtil.createInterfaceBlock(store(), parent, name(name)));
    }

    @Override
    public IConstraintBlock createConstraintBlock(IPackage parent, String name) throws InvalidEditingException {
        return createConstraintBlock(element(parent, UPackage.class), name);
    }

    @Override
    public IConstraintBlock createConstraintBlock(IBlock parent, String name) throws InvalidEditingException {
        return createConstraintBlock(element(parent, UClassifier.class), name);
    }

    @Override
    public IConstraintBlock createConstraintBlock(IConstraintBlock parent, String name) throws InvalidEditingException {
        return createConstraintBlock(element(parent, UClassifier.class), name);
    }

    private IConstraintBlock createConstraintBlock(UNamespace parent, String name) throws InvalidEditingException {
        return (IConstraintBlock) wrap(SysMLUtil.createConstraintBlock(store(), parent, name(name)));
    }

    @Override
    public IConstraintParameter createConstraintParameter(IConstraintBlock parent, String name, IValueType type)
            throws InvalidEditingException {
        // Constraint parameters are attributes of the constraint block, marked by the last branch
        // of featured.
        return (IConstraintParameter) featured(parent, name, element(type, UClassifier.class), "constraintParameter");
    }

    @Override
    public IConstraintParameter createConstraintParameter(IConstraintBlock parent, String name, String typeName)
            throws InvalidEditingException {
        return (IConstraintParameter) featured(parent, name, classifier(typeName), "constraintParameter");
    }

    @Override
    public IValueType createValueType(IPackage parent, String name) throws InvalidEditingException {
        return (IValueType) wrap(SysMLUtil.createValueType(store(), element(parent, UPackage.class), name(name)));
    }

    @Override
    public IValueType createValueType(IBlock parent, String name) throws InvalidEditingException {
        return (IValueType) wrap(SysMLUtil.createValueType(store(), element(parent, UClassifier.class), name(name)));
    }

    @Override
    public IUnit createUnit(IPackage parent, String name) throws InvalidEditingException {
        return (IUnit) wrap(SysMLUtil.createUnit(store(), element(parent, UPackage.class), name(name)));
    }

    @Override
    public IUnit createUnit(IBlock parent, String name) throws InvalidEditingException {
        return (IUnit) wrap(SysMLUtil.createUnit(store(), element(parent, UClassifier.class), name(name)));
    }

    @Override
    public IQuantityKind createQuantityKind(IPackage parent, String name) throws InvalidEditingException {
        return (IQuantityKind) wrap(SysMLUtil.createQuantityKind(store(), element(parent, UPackage.class), name(name)));
    }

    @Override
    public IQuantityKind createQuantityKind(IBlock parent, String name) throws InvalidEditingException {
        return (IQuantityKind) wrap(SysMLUtil.createQuantityKind(store(), element(parent, UClassifier.class), name(name)));
    }

    @Override
    public IFlowProperty createFlowProperty(IClass parent, String name, IClass type) throws InvalidEditingException {
        return (IFlowProperty) featured(parent, name, element(type, UClassifier.class), "flowProperty");
    }

    @Override
    public IFlowProperty createFlowProperty(IClass parent, String name, String typeName) throws InvalidEditingException {
        return (IFlowProperty) featured(parent, name, classifier(typeName), "flowProperty");
    }

    @Override
    public IValueAttribute createValueAttribute(IClass parent, String name, IClass type) throws InvalidEditingException {
        return (IValueAttribute) featured(parent, name, element(type, UClassifier.class), "valueProperty");
    }

    @Override
    public IValueAttribute createValueAttribute(IClass parent, String name, String typeName) throws InvalidEditingException {
        return (IValueAttribute) featured(parent, name, classifier(typeName), "valueProperty");
    }

    @Override
    public IValueTypeProperty createValueTypeProperty(IValueType parent, String name, IValueType type)
            throws InvalidEditingException {
        return (IValueTypeProperty) featured(parent, name, element(type, UClassifier.class), "valueProperty");
    }

    @Override
    public IValueTypeProperty createValueTypeProperty(IValueType parent, String name, String typeName)
            throws InvalidEditingException {
        return (IValueTypeProperty) featured(parent, name, classifier(typeName), "valueProperty");
    }

    /** An attribute marked as a SysML property of the given kind, as the SysML property tools do. */
    private IAttribute featured(IClass parent, String name, UClassifier type, String kind) throws InvalidEditingException {
        // The attribute is created and then marked through this one store.
        JomtEntityStore store = store();
        UAttribute attribute = new SimpleAttribute(store).createAttribute(element(parent, UClassifier.class), type, name(name));
        // Only "flowProperty" and "valueProperty" are tested; any other kind string,
        // "constraintParameter" among them, marks a constraint parameter. Value attributes and
        // value-type properties share the "valueProperty" mark.
        if ("flowProperty".equals(kind)) {
            SysMLUtil.setFlowPropertyFeature(store, attribute);
        } else if ("valueProperty".equals(kind)) {
            SysMLUtil.setValuePropertyFeature(store, attribute);
        } else {
            SysMLUtil.setConstraintParameterFeature(store, attribute);
        }
        return (IAttribute) wrap(attribute);
    }

    /** A connector between parts (or ports on them) tagged as an item flow. */
    @Override
    public IItemFlow createItemFlow(IAttribute source, IPort sourcePort, IAttribute target, IPort targetPort)
            throws InvalidEditingException {
        UConnector connector = connector(source, sourcePort, target, targetPort);
        SimpleConnector simple = new SimpleConnector(store(), connector);
        // The item flow is marked twice: by the "itemflow" stereotype and by the
        // "jude.sysml.itemflow" tag set to "true".
        simple.addStereotype("itemflow");
        simple.addTaggedValue("jude.sysml.itemflow", "true");
        return (IItemFlow) wrap(connector);
    }

    /** A connector between constraint parameters (or the properties themselves) marked as binding. */
    @Override
    public IBindingConnector createBindingConnector(IAttribute source, IConstraintParameter sourceParameter,
            IAttribute target, IConstraintParameter targetParameter) throws InvalidEditingException {
        UConnector connector = connector(source, sourceParameter, target, targetParameter);
        // The binding mark is applied by SysMLUtil to a connector built the same way as an item
        // flow's.
        SysMLUtil.setBindingConnectorFeature(store(), connector);
        return (IBindingConnector) wrap(connector);
    }

    /**
     * Both properties belong to one classifier, which owns the connector; an end with an inner
     * element connects to it on its property.
     */
    private UConnector connector(IAttribute source, IAttribute sourceEnd, IAttribute target, IAttribute targetEnd)
            throws InvalidEditingException {
        UProperty sourcePart = element(source, UProperty.class);
        UProperty targetPart = element(target, UProperty.class);
        UClassifier parent = sourcePart.getOwner();
        // Both parts must have one and the same owner, which becomes the connector's owner; an
        // unowned source part, or parts of different classifiers, are a parameter error.
        if (parent == null || parent != targetPart.getOwner()) {
            throw parameterError();
        }
        // Each end is the inner element when one is given, else the part itself. For a source port
        // p on part a and a target part b with no port, ends is {p, b} and partsWithPort is {a,
        // null}.
        UConnectableElement[] ends = {
                sourceEnd == null ? sourcePart : element(sourceEnd, UConnectableElement.class),
                targetEnd == null ? targetPart : element(targetEnd, UConnectableElement.class) };
        List partsWithPort = new ArrayList();
        // With no inner element on either side the list stays empty instead of holding two nulls;
        // when it is filled, its entries line up with ends.
        if (sourceEnd != null || targetEnd != null) {
            partsWithPort.add(sourceEnd == null ? null : sourcePart);
            partsWithPort.add(targetEnd == null ? null : targetPart);
        }
        try {
            return new SimpleConnector(store()).createConnector(parent, ends, partsWithPort);
        } catch (BadTransactionException e) {
            throw badTransaction();
        }
    }

    @Override
    public IPackage createViewPackage(IPackage parent, String name) throws InvalidEditingException {
        IPackage view = createPackage(parent, name);
        // A view package is an ordinary package that gets the "view" stereotype after it is
        // created.
        new SimpleModelElement(store(), element(view, UModelElement.class)).addStereotype("view");
        return view;
    }

    @Override
    public IPort createPort(IBlock parent, String name) throws InvalidEditingException {
        // The cast to IClass selects the inherited createPort overload; without it this call would
        // resolve to this same method and recurse without end.
        return createPort((IClass) parent, name);
    }

    @Override
    public IPort createPort(IInterfaceBlock parent, String name) throws InvalidEditingException {
        // The same cast as above, here for interface blocks.
        return createPort((IClass) parent, name);
    }

    @Override
    public IPort createFullPort(IBlock parent, String name) throws InvalidEditingException {
        return typedPort(parent, name, "full");
    }

    @Override
    public IPort createFullPort(IInterfaceBlock parent, String name) throws InvalidEditingException {
        return typedPort(parent, name, "full");
    }

    @Override
    public IPort createProxyPort(IBlock parent, String name) throws InvalidEditingException {
        return typedPort(parent, name, "proxy");
    }

    @Override
    public IPort createProxyPort(IInterfaceBlock parent, String name) throws InvalidEditingException {
        return typedPort(parent, name, "proxy");
    }

    private IPort typedPort(IClass parent, String name, String portType) throws InvalidEditingException {
        IPort port = createPort(parent, name);
        // The port is created plain, then tagged; setPortType accepts both fixed kinds passed in
        // here.
        setPortType(port, portType);
        return port;
    }

    /**
     * The port kind is the "jude.sysml.port.type" tag read by SysMLUtil.isFullPort / isProxyPort:
     * "full" or "proxy" (with or without the guillemets); an empty kind makes a plain port.
     */
    @Override
    public void setPortType(IPort port, String portTypeId) throws InvalidEditingException {
        UPort uport = element(port, UPort.class);
        // The port is converted before the kind is checked, so a bad port fails first; a null kind
        // is an error, not a request for a plain port.
        if (portTypeId == null) {
            throw parameterError();
        }
        // Guillemets and surrounding blanks are dropped and case is ignored: " <<Full>> " becomes
        // "Full" and is stored as "<<full>>".
        String kind = portTypeId.replace("<<", "").replace(">>", "").trim();
        SimplePort simple = new SimplePort(store(), uport);
        // An empty kind, such as "" or "<<>>", removes the tag and leaves a plain port.
        if (kind.isEmpty()) {
            simple.removeTaggedValue("jude.sysml.port.type");
        } else if ("full".equalsIgnoreCase(kind) || "proxy".equalsIgnoreCase(kind)) {
            simple.setTaggedValue("jude.sysml.port.type", "<<" + kind.toLowerCase() + ">>");
        } else {
            throw parameterError();
        }
    }

    @Override
    public IDependency createAllocateDependency(INamedElement client, INamedElement supplier, String name)
            throws InvalidEditingException {
        return createDependency(client, supplier, name, "allocate");
    }

    @Override
    public IConnector createConnector(IAttribute source, IPort sourcePort, IAttribute target, IPort targetPort)
            throws InvalidEditingException {
        return structure.createConnector(source, sourcePort, target, targetPort);
    }

    @Override
    public IRealization createRealization(IPort client, IClass supplier, String name) throws InvalidEditingException {
        return structure.createRealization(client, supplier, name);
    }

    @Override
    public IUsage createUsage(IPort client, IClass supplier, String name) throws InvalidEditingException {
        return structure.createUsage(client, supplier, name);
    }

    /** A part: the composite association end typed by the block, owned by the owner block. */
    @Override
    public IAttribute createPart(IBlock owner, String name, IBlock type) throws InvalidEditingException {
        return part(owner, name, element(type, UClassifier.class));
    }

    @Override
    public IAttribute createActorPart(IBlock owner, String name, IClass type) throws InvalidEditingException {
        // An actor part is built exactly like a block part; only the declared type of the type
        // argument differs.
        return part(owner, name, element(type, UClassifier.class));
    }

    @Override
    public IAttribute createPart(IBlock owner, String name, String typeName) throws InvalidEditingException {
        return part(owner, name, classifier(typeName));
    }

    private IAttribute part(IClass owner, String name, UClassifier type) throws InvalidEditingException {
        UClassifier whole = element(owner, UClassifier.class);
        // A null type is rejected before the association end is created.
        if (type == null) {
            throw parameterError();
        }
        return (IAttribute) wrap(new SimpleAssociationEnd(store()).createPart(null, type, whole, name(name)));
    }

    /** A reference: a plain association end typed by the referenced block. */
    @Override
    public IAttribute createReference(IClass owner, String name, IClass type) throws InvalidEditingException {
        return reference(owner, name, element(type, UClassifier.class));
    }

    @Override
    public IAttribute createReference(IClass parent, String name, String typeName) throws InvalidEditingException {
        return reference(parent, name, classifier(typeName));
    }

    private IAttribute reference(IClass owner, String name, UClassifier type) throws InvalidEditingException {
        UClassifier referrer = element(owner, UClassifier.class);
        // As with parts, a null type is rejected before the end is created.
        if (type == null) {
            throw parameterError();
        }
        // createExternalPart takes no name, so the end is named in a second step.
        UModelElement end = new SimpleAssociationEnd(store()).createExternalPart(null, type, referrer);
        new SimpleModelElement(store(), end).setName(name(name));
        return (IAttribute) wrap(end);
    }

    @Override
    public IConstraintProperty createConstraintProperty(IClass parent, String name, IConstraintBlock type)
            throws InvalidEditingException {
        return constraintProperty(parent, name, element(type, UClassifier.class));
    }

    @Override
    public IConstraintProperty createConstraintProperty(IClass parent, String name, String typeName)
            throws InvalidEditingException {
        return constraintProperty(parent, name, classifier(typeName));
    }

    private IConstraintProperty constraintProperty(IClass parent, String name, UClassifier type)
            throws InvalidEditingException {
        UClassifier owner = element(parent, UClassifier.class);
        // The type must be a constraint block as SysMLUtil recognises it; a type name that
        // resolves to a plain block is a parameter error.
        if (type == null || !SysMLUtil.isConstraintBlock(type)) {
            throw parameterError();
        }
        return (IConstraintProperty) wrap(SysMLUtil.createConstraintProperty(store(), null, type, owner, name(name)));
    }

    @Override
    public IClass createActor(IPackage parent, String name) throws InvalidEditingException {
        return (IClass) wrap(new SimpleActor(store()).createActor(element(parent, UPackage.class), name(name)));
    }
}
