package com.fenralia.jude.api.imp.editor;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.control.mode.SysMLPresentationFactory;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.editor.ParametricDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IConstraintBlock;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IParametricDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * The parametric diagram editor: diagrams of a block or constraint block, and value properties
 * shown on them through the hidden attribute the SysML tools keep for each shown property path.
 */
class ParametricDiagramEditorImpl extends StructureDiagramEditorImpl implements ParametricDiagramEditor {

    ParametricDiagramEditorImpl(ProjectAccessor projectAccessor) {
        super(projectAccessor);
    }

    @Override
    public IParametricDiagram createParametricDiagram(IBlock parentBlock, String name) throws InvalidEditingException {
        return createParametricDiagram((IElement) parentBlock, name);
    }

    @Override
    public IParametricDiagram createParametricDiagram(IConstraintBlock parentBlock, String name)
            throws InvalidEditingException {
        return createParametricDiagram((IElement) parentBlock, name);
    }

    /**
     * Both public overloads end here. The new diagram gets its initial-value visibility set before
     * it is wrapped and returned, so callers never receive a diagram without it.
     */
    private IParametricDiagram createParametricDiagram(IElement parent, String name) throws InvalidEditingException {
        UDiagram diagram = createDiagram(parent, name, UDiagram.PARAMETRIC_DIAGRAM);
        SysMLUtil.setInitialValueVisibilityForPAR(diagram);
        return (IParametricDiagram) wrap(diagram);
    }

    @Override
    protected CreateModelPresentationCommand presentationCommand() {
        return new CreateSysMLModelPresentationCommand();
    }

    /** The block's value property of that name, made when the block has none. */
    @Override
    public INodePresentation createValuePropertyPresentation(String name, Point2D position)
            throws InvalidEditingException {
        UClassifier block = block(currentDiagram());
        name(name);
        UAttribute valueProperty = null;
        // Only value properties count. Another attribute of the same name is ignored, and a value
        // property is made beside it. When several value properties share the name, the last one
        // in owned order wins.
        for (Iterator i = block.getOwnedAttributes().iterator(); i.hasNext();) {
            UAttribute attribute = (UAttribute) i.next();
            if (SysMLUtil.isValueProperty(attribute) && name.equals(attribute.getNameString())) {
                valueProperty = attribute;
            }
        }
        if (valueProperty == null) {
            JomtEntityStore store = store();
            // The new value property is made with no type and is a direct attribute of the
            // diagram's block.
            valueProperty = new SimpleAttribute(store).createAttribute(block, null, name);
            SysMLUtil.setValuePropertyFeature(store, valueProperty);
        }
        // One name gives a one-step path, so the shown attribute gets that property's type.
        return showPath(new UAttribute[] {valueProperty}, position);
    }

    /**
     * A path of properties from the diagram's block: parts (association ends) leading to a value
     * property, which comes last.
     */
    @Override
    public INodePresentation createValuePropertyPresentation(IAttribute[] attributes, Point2D position)
            throws InvalidEditingException {
        if (attributes == null || attributes.length == 0) {
            throw parameterError();
        }
        // Only the last step is checked to be a value property. The earlier steps are taken as
        // they are, in the order given.
        UAttribute[] path = new UAttribute[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            path[i] = element(attributes[i], UAttribute.class);
        }
        if (!SysMLUtil.isValueProperty(path[path.length - 1])) {
            throw parameterError();
        }
        return showPath(path, position);
    }

    /**
     * Each call makes a new hidden attribute on the block, with a generated name and the type of
     * the path's last property. Showing the same path twice therefore gives two attributes.
     */
    private INodePresentation showPath(UAttribute[] path, Point2D position) throws InvalidEditingException {
        UDiagram diagram = currentDiagram();
        JomtEntityStore store = store();
        UAttribute shown = new SimpleAttribute(store).createAttribute(block(diagram),
                path[path.length - 1].getType(), SysMLUtil.getNewParametricDgmValuePropertyName());
        SysMLUtil.setParametricDgmValuePropertyFeature(store, shown);
        // There is one tagged dependency from the shown attribute to each step of the path, made
        // in path order.
        for (int i = 0; i < path.length; i++) {
            SimpleDependency dependency = new SimpleDependency(store);
            dependency.createDependency(shown, path[i]);
            dependency.addTaggedValue("jude.sysml.parametric_dgm_value_property.dependency", "true");
        }
        return addNode(SysMLPresentationFactory.createParametricDgmValuePropertyPresentation(), shown, diagram,
                null, position);
    }

    /**
     * Fails unless the diagram is owned directly by a classifier (a block or constraint block).
     */
    private static UClassifier block(UDiagram diagram) throws InvalidEditingException {
        UModelElement owner = diagram.getNamespace();
        if (!(owner instanceof UClassifier)) {
            throw parameterError();
        }
        return (UClassifier) owner;
    }
}
