package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import com.fenralia.jude.api.inf.editor.CompositeStructureDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The composite structure diagram editor: structured classes, ports on them, provided and required
 * interfaces drawn as lollipops and sockets, and connectors between parts and ports.
 */
class CompositeStructureDiagramEditorImpl extends StructureDiagramEditorImpl implements CompositeStructureDiagramEditor {

    /** Notation of an interface shown as a ball (provided) and as a socket (required). */
    private static final int PROVIDED_NOTATION = 1;
    private static final int REQUIRED_NOTATION = 3;

    CompositeStructureDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    @Override
    public ICompositeStructureDiagram createCompositeStructureDiagram(INamedElement parent, String name)
            throws InvalidEditingException {
        return (ICompositeStructureDiagram) wrap(createDiagram(parent, name, UDiagram.COMPOSITESTRUCTURE_DIAGRAM));
    }

    @Override
    public INodePresentation createStructuredClassPresentation(IElement modelElement, INodePresentation parent,
            Point2D bounds) throws InvalidEditingException {
        return createNodePresentation(modelElement, parent, bounds);
    }

    @Override
    public INodePresentation createStructuredClassPresentation(IElement modelElement, Point2D bounds)
            throws InvalidEditingException {
        return createNodePresentation(modelElement, null, bounds);
    }

    /** A new port of the class, with the stereotypes given comma separated. */
    @Override
    public INodePresentation createPortPresentation(INodePresentation classPresentation, String name,
            String stereotypes, Point2D bounds) throws InvalidEditingException {
        UClassifier owner = classifierOf(classPresentation);
        SimplePort simple = new SimplePort(store());
        UPort port = simple.createPort(owner, name(name));
        if (stereotypes != null) {
            String[] names = stereotypes.split(",");
            for (int i = 0; i < names.length; i++) {
                String stereotype = names[i].trim();
                if (stereotype.contains("/") || stereotype.contains("::")) {
                    throw parameterError();
                }
                if (!stereotype.isEmpty()) {
                    simple.addStereotype(stereotype);
                }
            }
        }
        return createNode(port, uml(classPresentation).getDiagram(), classPresentation, bounds);
    }

    @Override
    public INodePresentation createPortPresentation(INodePresentation classPresentation, IPort port, Point2D bounds)
            throws InvalidEditingException {
        classifierOf(classPresentation);
        return createNode(element(port, UPort.class), uml(classPresentation).getDiagram(), classPresentation, bounds);
    }

    /** A new port of the class, on the class box's top left corner. */
    @Override
    public INodePresentation createPortPresentation(INodePresentation classPresentation) throws InvalidEditingException {
        UPort port = new SimplePort(store()).createPort(classifierOf(classPresentation));
        return createNode(port, uml(classPresentation).getDiagram(), classPresentation, classPresentation.getLocation());
    }

    private static UClassifier classifierOf(INodePresentation presentation) throws InvalidEditingException {
        Object model = uml(presentation).getModel();
        if (!(model instanceof UClassifier)) {
            throw parameterError();
        }
        return (UClassifier) model;
    }

    @Override
    public INodePresentation createProvidedInterfacePresentation(INodePresentation owner) throws InvalidEditingException {
        return createInterfacePresentation(owner, null, null, true);
    }

    @Override
    public INodePresentation createProvidedInterfacePresentation(INodePresentation owner, Point2D point)
            throws InvalidEditingException {
        return createInterfacePresentation(owner, null, point, true);
    }

    @Override
    public INodePresentation createProvidedInterfacePresentation(INodePresentation owner, IClass iface, Point2D point)
            throws InvalidEditingException {
        return createInterfacePresentation(owner, iface, point, true);
    }

    @Override
    public INodePresentation createRequiredInterfacePresentation(INodePresentation owner) throws InvalidEditingException {
        return createInterfacePresentation(owner, null, null, false);
    }

    @Override
    public INodePresentation createRequiredInterfacePresentation(INodePresentation owner, Point2D point)
            throws InvalidEditingException {
        return createInterfacePresentation(owner, null, point, false);
    }

    @Override
    public INodePresentation createRequiredInterfacePresentation(INodePresentation owner, IClass iface, Point2D point)
            throws InvalidEditingException {
        return createInterfacePresentation(owner, iface, point, false);
    }

    /**
     * Shows an interface that the owner (a class, part or port) realizes or uses: a new interface
     * "I" + owner name when none is given, the realization or usage when the owner has none to it
     * yet, the interface as ball or socket (by default right of the owner) and the line between.
     */
    private INodePresentation createInterfacePresentation(INodePresentation owner, IClass iface, Point2D point,
            boolean provided) throws InvalidEditingException {
        IUPresentation ownerP = uml(owner);
        if (!(ownerP.getModel() instanceof UModelElement)) {
            throw parameterError();
        }
        UModelElement client = ownerP.getModel();
        UClassifier supplier;
        if (iface == null) {
            supplier = new SimpleInterface(store()).createInterface(client.getNamespace(), "I" + client.getNameString());
        } else {
            supplier = element(iface, UClassifier.class);
            if (!ClassifierUtil.isInterfaceClassifier(supplier)) {
                throw parameterError();
            }
        }
        UUsage relation = findRelation(client, supplier, provided);
        if (relation == null) {
            SimpleUsage simple = new SimpleUsage(store());
            relation = provided ? simple.createRealization(client, supplier) : simple.createUsage(client, supplier);
        }
        if (point == null) {
            point = new Point2D.Double(owner.getLocation().getX() + owner.getWidth() + 60, owner.getLocation().getY());
        }
        UDiagram diagram = ownerP.getDiagram();
        INodePresentation shown = createNode(supplier, diagram, null, point);
        IUPresentation shownP = uml(shown);
        if (shownP instanceof IClassifierPresentation) {
            ((IClassifierPresentation) shownP).setNotationType(provided ? PROVIDED_NOTATION : REQUIRED_NOTATION);
        }
        addLink(new UsagePresentation(), relation, diagram, ownerP, shownP);
        return shown;
    }

    /** The realization (provided) or plain usage (required) from client to supplier, if any. */
    private static UUsage findRelation(UModelElement client, UClassifier supplier, boolean provided) {
        for (Iterator i = client.getClientDependencys().iterator(); i.hasNext();) {
            UDependency dependency = (UDependency) i.next();
            if (dependency instanceof UUsage && dependency.getSupplier().contains(supplier)
                    && ClassifierUtil.isRealizeDependency(dependency) == provided) {
                return (UUsage) dependency;
            }
        }
        return null;
    }

    /**
     * Shows every interface the classifier realizes or uses, one below the other from the point.
     */
    @Override
    public void showInterfacePresentations(INodePresentation classifierPresentation, Point2D point)
            throws InvalidEditingException {
        UClassifier classifier = classifierOf(classifierPresentation);
        if (point == null) {
            throw parameterError();
        }
        List relations = new ArrayList(classifier.getClientDependencys());
        double y = point.getY();
        for (Iterator i = relations.iterator(); i.hasNext();) {
            UDependency dependency = (UDependency) i.next();
            if (!(dependency instanceof UUsage) || dependency.getSupplier().isEmpty()) {
                continue;
            }
            Object supplier = dependency.getSupplier().get(0);
            if (!ClassifierUtil.isInterfaceClassifier((UModelElement) supplier)) {
                continue;
            }
            createInterfacePresentation(classifierPresentation, (IClass) wrap((UModelElement) supplier),
                    new Point2D.Double(point.getX(), y), ClassifierUtil.isRealizeDependency(dependency));
            y += 60;
        }
    }

    /**
     * A connector between two parts, or ports shown on parts, of one structured class. A port on the
     * class's own frame may be connected from inside the class only when fromInside is "true".
     */
    @Override
    public ILinkPresentation createConnectorPresentation(INodePresentation source, INodePresentation target,
            String fromInside) throws InvalidEditingException {
        IUPresentation from = uml(source);
        IUPresentation to = uml(target);
        boolean inside = "true".equalsIgnoreCase(fromInside);
        if (!inside && (isFramePort(from) || isFramePort(to))) {
            throw parameterError();
        }
        IConnector connector = new CompositeStructureModelEditorImpl(projectAccessor).createConnector(
                part(from), port(from), part(to), port(to));
        return addLink(new ConnectorPresentation(), element(connector, UModelElement.class), from.getDiagram(), from, to);
    }

    private static IAttribute part(IUPresentation presentation) throws InvalidEditingException {
        Object model = presentation.getModel();
        if (model instanceof UPort) {
            for (Iterator i = presentation.getServers().iterator(); i.hasNext();) {
                Object server = ((IUPresentation) i.next()).getModel();
                if (server instanceof UProperty) {
                    return (IAttribute) wrap((UProperty) server);
                }
            }
            return (IAttribute) wrap((UPort) model);
        }
        if (!(model instanceof UProperty)) {
            throw parameterError();
        }
        return (IAttribute) wrap((UProperty) model);
    }

    private static boolean isFramePort(IUPresentation presentation) throws InvalidEditingException {
        return presentation.getModel() instanceof UPort && port(presentation) == null;
    }

    private static IPort port(IUPresentation presentation) throws InvalidEditingException {
        Object model = presentation.getModel();
        if (model instanceof UPort && part(presentation) != wrap((UPort) model)) {
            return (IPort) wrap((UPort) model);
        }
        return null;
    }
}
