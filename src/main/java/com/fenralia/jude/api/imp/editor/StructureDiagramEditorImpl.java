package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jcontrol.SharedStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import com.fenralia.jude.api.inf.editor.StructureDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * What the structure diagram editors share: showing model elements and relations on the current
 * diagram, containment lines, and the groups that bundle generalization and containment lines.
 */
class StructureDiagramEditorImpl extends BasicDiagramEditorImpl implements StructureDiagramEditor {

    StructureDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    @Override
    public INodePresentation createNodePresentation(IElement nodeElement, Point2D position)
            throws InvalidEditingException {
        return createNodePresentation(nodeElement, null, position);
    }

    @Override
    public INodePresentation createNodePresentation(IElement nodeElement, INodePresentation parentNode,
            Point2D position) throws InvalidEditingException {
        return createNode(element(nodeElement, UModelElement.class), currentDiagram(), parentNode, position);
    }

    @Override
    public ILinkPresentation createLinkPresentation(IElement lineElement, INodePresentation source,
            INodePresentation target) throws InvalidEditingException {
        UModelElement model = element(lineElement, UModelElement.class);
        UDiagram diagram = currentDiagram();
        IUPresentation from = uml(source);
        IUPresentation to = uml(target);
        // showing the second end already drew the relation's line, as a drop from the tree does
        for (Object shown : model.getPresentations()) {
            if (shown instanceof IBinaryRelationPresentation && ((IUPresentation) shown).getDiagram() == diagram) {
                IBinaryRelationPresentation line = (IBinaryRelationPresentation) shown;
                List ends = Arrays.asList(line.getSourcePresentation(), line.getTargetPresentation());
                if (ends.contains(from) && ends.contains(to)) {
                    return (ILinkPresentation) wrap(line);
                }
            }
        }
        return addLink(linkFor(model), model, diagram, from, to);
    }

    /** The kind of line that shows a relation, the way the diagram's tools draw it. */
    protected IBinaryRelationPresentation linkFor(UModelElement model) throws InvalidEditingException {
        if (model instanceof ERRelationship) {
            return new ERRelationshipPresentation();
        } else if (model instanceof ERSubtypeRelationship) {
            return new ERSubtypeRelationshipPresentation();
        } else if (model instanceof UConnector) {
            return new ConnectorPresentation();
        } else if (model instanceof UAssociation && !(model instanceof UAssociationClass)) {
            return new AssociationPresentation();
        } else if (model instanceof UGeneralization) {
            return new GeneralizationPresentation();
        } else if (model instanceof UUsage) {
            return new UsagePresentation();
        } else if (model instanceof UDependency) {
            return new DependencyPresentation();
        } else if (model instanceof UTemplateBinding) {
            return new TemplateBindingPresentation();
        } else if (model instanceof ULink) {
            return new ObjectLinkPresentation();
        } else if (model instanceof UExtend) {
            return new ExtendPresentation();
        } else if (model instanceof UInclude) {
            return new IncludePresentation();
        }
        throw new InvalidEditingException(InvalidEditingException.ILLEGALMODELTYPE_ERROR_KEY,
                InvalidEditingException.ILLEGALMODELTYPE_ERROR_MESSAGE);
    }

    /** The source is the containing element, the target the nested one. */
    @Override
    public ILinkPresentation createContainmentLinkPresentation(INodePresentation source, INodePresentation target)
            throws InvalidEditingException {
        IUPresentation parent = uml(source);
        return addLink(new ContainmentPresentation(), null, parent.getDiagram(), parent, uml(target));
    }

    @Override
    public INodePresentation getGeneralizationGroup(ILinkPresentation link) {
        return group(link, IGeneralizationGroupPresentation.class);
    }

    @Override
    public INodePresentation getContainmentGroup(ILinkPresentation link) {
        return group(link, IContainmentGroupPresentation.class);
    }

    /** A bundled line hangs on its group as on one of its servers. */
    private static INodePresentation group(ILinkPresentation link, Class type) {
        try {
            for (Iterator i = uml(link).getServers().iterator(); i.hasNext();) {
                Object server = i.next();
                if (type.isInstance(server)) {
                    return (INodePresentation) wrap((IUPresentation) server);
                }
            }
        } catch (InvalidEditingException e) {
            // not a line of this program: it belongs to no group
        }
        return null;
    }

    /** Bundles generalization lines with one superclass into a group drawn in the given colour. */
    @Override
    public INodePresentation createGeneralizationGroup(ILinkPresentation[] links, String generalizationGroupColor)
            throws InvalidEditingException {
        IUPresentation group = share(links, IGeneralizationPresentation.class, false);
        if (generalizationGroupColor != null) {
            group.addStyleMap("line.color", generalizationGroupColor);
        }
        return (INodePresentation) wrap(group);
    }

    /** Bundles containment lines with one parent into a group; the label names the group. */
    @Override
    public INodePresentation createContainmentGroup(ILinkPresentation[] links, String label)
            throws InvalidEditingException {
        IUPresentation group = share(links, IContainmentPresentation.class, true);
        if (label != null) {
            group.addStyleMap("label", label);
        }
        return (INodePresentation) wrap(group);
    }

    private IUPresentation share(ILinkPresentation[] links, Class type, boolean containment)
            throws InvalidEditingException {
        if (links == null || links.length == 0) {
            throw parameterError();
        }
        List targets = new ArrayList();
        for (int i = 0; i < links.length; i++) {
            IUPresentation line = uml(links[i]);
            if (!type.isInstance(line)) {
                throw parameterError();
            }
            targets.add(line);
        }
        store();
        SharedStyleCommand command = new SharedStyleCommand();
        command.setDiagram(((IUPresentation) targets.get(0)).getDiagram());
        if (containment) {
            command.setContainmentTargets(targets);
        } else {
            command.setTargets(targets);
        }
        command.setArgumentString("vertical");
        command.execute();
        if (command.getResults().size() != 1) {
            throw parameterError();
        }
        return (IUPresentation) command.getResults().get(0);
    }
}
