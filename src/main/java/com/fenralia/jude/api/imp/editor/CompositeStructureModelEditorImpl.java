package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import com.fenralia.jude.api.inf.editor.CompositeStructureModelEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IUsage;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.util.ArrayList;
import java.util.List;

import unnamed.ElementAdapter;
import unnamed.ElementPresentationMapper;

/**
 * Creates connectors between parts and the realizations and usages of ports; every call must run
 * inside the API's transaction.
 */
class CompositeStructureModelEditorImpl implements CompositeStructureModelEditor {

    private final ProjectAccessor projectAccessor;

    CompositeStructureModelEditorImpl(ProjectAccessor projectAccessor) {
        this.projectAccessor = projectAccessor;
    }

    /**
     * Both parts must belong to the same classifier, which owns the connector. An end with a port
     * connects to that port on its part; an end without one connects to the part itself.
     */
    @Override
    public IConnector createConnector(IAttribute source, IPort sourcePort, IAttribute target,
            IPort targetPort) throws InvalidEditingException {
        // An adapter whose model element is not a UProperty fails these casts with a
        // ClassCastException rather than an editing error.
        UProperty sourcePart = (UProperty) uml(source);
        UProperty targetPart = (UProperty) uml(target);
        UClassifier parent = sourcePart.getOwner();
        // Parts without an owner, or with different owners, are refused. The shared owner becomes
        // the connector's owner.
        if (parent == null || parent != targetPart.getOwner()) {
            throw parameterError();
        }
        // Each end is the port when one is given, else the part itself, in source, target order.
        UConnectableElement[] ends = {
                sourcePort == null ? sourcePart : (UConnectableElement) uml(sourcePort),
                targetPort == null ? targetPart : (UConnectableElement) uml(targetPort) };
        // This list stays empty when neither end has a port. Otherwise it holds two entries in end
        // order: the part for a port end and null for a plain end. Example: a target port alone
        // gives [null, targetPart].
        List partsWithPort = new ArrayList();
        if (sourcePort != null || targetPort != null) {
            partsWithPort.add(sourcePort == null ? null : sourcePart);
            partsWithPort.add(targetPort == null ? null : targetPart);
        }
        try {
            UConnector connector = new SimpleConnector(store()).createConnector(parent, ends, partsWithPort);
            return (IConnector) wrap(connector);
        } catch (BadTransactionException e) {
            throw badTransaction();
        }
    }

    @Override
    public IRealization createRealization(IPort client, IClass supplier, String name)
            throws InvalidEditingException {
        UModelElement port = uml(client);
        UModelElement classifier = uml(supplier);
        try {
            SimpleUsage simple = new SimpleUsage(store());
            UUsage realization = simple.createRealization(port, classifier);
            // Naming follows creation, so a null name is refused only after the realization
            // exists.
            setName(realization, name);
            return (IRealization) wrap(realization);
        } catch (BadTransactionException e) {
            throw badTransaction();
        }
    }

    @Override
    public IUsage createUsage(IPort client, IClass supplier, String name)
            throws InvalidEditingException {
        UModelElement port = uml(client);
        UModelElement classifier = uml(supplier);
        try {
            UUsage usage = new SimpleUsage(store()).createUsage(port, classifier);
            setName(usage, name);
            return (IUsage) wrap(usage);
        } catch (BadTransactionException e) {
            throw badTransaction();
        }
    }

    private void setName(UModelElement element, String name) throws InvalidEditingException {
        if (name == null) {
            throw parameterError();
        }
        // An empty name leaves the element's name as it was.
        if (!name.isEmpty()) {
            new SimpleModelElement(store(), element).setName(name);
        }
    }

    private JomtEntityStore store() throws InvalidEditingException {
        // Without an open project there is no store, and this is reported as a bad transaction.
        if (!projectAccessor.hasProject()) {
            throw badTransaction();
        }
        // The store comes from the application's current project, not through the accessor.
        return AppState.projectContext.getProject().doc;
    }

    private static UModelElement uml(IElement element) throws InvalidEditingException {
        // Only adapters from this API carry a model element. Anything else is a parameter error.
        if (!(element instanceof ElementAdapter)) {
            throw parameterError();
        }
        return ((ElementAdapter) element).getModelElement();
    }

    private static IElement wrap(UModelElement element) {
        return ElementPresentationMapper.getInstance().getElement(element);
    }

    private static InvalidEditingException parameterError() {
        return new InvalidEditingException(InvalidEditingException.PARAMETER_ERROR_KEY,
                InvalidEditingException.PARAMETER_ERROR_MESSAGE);
    }

    private static InvalidEditingException badTransaction() {
        return new InvalidEditingException(InvalidEditingException.BAD_TRANSACTION_KEY,
                InvalidEditingException.BAD_TRANSACTION_MESSAGE);
    }
}
