/*
 * Turns SysML model elements into diagram presentations when they are created or dropped on a
 * diagram, extending the base create-model-presentation command. createPresentation dispatches on
 * the element's SysML kind and on the diagram type string, and falls back to the superclass for
 * anything it does not handle. Property presentations on internal block and block definition
 * diagrams are attached at once to the command's current container. After creation,
 * postCreateModelPresentations adds constraint parameters for each constraint property on
 * parametric diagrams, or trims block compartments on requirement and class diagrams. Placement
 * keeps state between calls in constraintParamCount and the inherited loc, so constraint
 * parameters are laid out in the order they are placed.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubElementContainer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.fenralia.astah.extension.sysml.control.mode.SysMLPresentationFactory;
import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class CreateSysMLModelPresentationCommand extends
        CreateModelPresentationCommand {

    /**
     * Counts constraint parameter presentations placed since the last reset. setPrefferedLocation
     * uses it to pick which side of the container the next parameter goes on. The count starts at
     * 0, so the first parameter lands at the top-left, and it is set back to 0 once it runs past
     * the last side.
     */
    private int constraintParamCount = 0;
    /**
     * When true, ports also get presentations on block definition diagrams. Otherwise ports are
     * shown only on internal block and requirement diagrams. Set it with setFromShowPortCmd before
     * presentations are created.
     */
    private boolean isFromShowPortCmd;

    public CreateSysMLModelPresentationCommand() {
        super();
        isFromShowPortCmd = false;
    }

    /**
     * Both overloads route to createPresentation; this one passes false for
     * parentIsTypeValueProperty.
     */
    @Override
    protected IJomtPresentation createPresentationFor(UDiagram diagram,
            UModelElement element) {
        return createPresentation(diagram, element, false);
    }

    @Override
    protected IJomtPresentation createPresentationFor(UDiagram diagram,
            UModelElement element, boolean parentIsTypeValueProperty) {
        return createPresentation(diagram, element, parentIsTypeValueProperty);
    }

    /**
     * For a constraint block (inherited model) on a parametric diagram (inherited dgm), no dialog
     * is shown and the answer is YES. In createNestedModel, YES means a composite internal part is
     * created.
     */
    @Override
    protected int showChoosePartTypeDialog(IClassifierPresentation myself) {
        if (SysMLUtil.isConstraintBlock(model)
                && SysMLUtil.isParametricDiagram(dgm)) {
            return JOptionPane.YES_OPTION;
        } else {
            return super.showChoosePartTypeDialog(myself);
        }
    }

    /**
     * Checks run in a fixed order: the classifier stereotypes first, then property kinds, with
     * association ends tested before ports, constraint parameters and attributes. A null return
     * means no presentation is made. The superclass fallback is called with false for
     * parentIsTypeValueProperty.
     */
    @Override
    public IJomtPresentation createPresentation(UDiagram diagram,
            UModelElement element, boolean parentIsTypeValueProperty) {
        if (SysMLUtil.isBlock(element)) {
            return SysMLPresentationFactory.createBlockPresentation(diagram);
        } else if (SysMLUtil.isInterfaceBlock(element)) {
            return SysMLPresentationFactory
                    .createInterfaceBlockPresentation(diagram);
        } else if (SysMLUtil.isConstraintBlock(element)) {
            return SysMLPresentationFactory
                    .createConstraintBlockPresentation(diagram);
        } else if (SysMLUtil.isValueType(element)) {
            return SysMLPresentationFactory.createValueTypePresentation(diagram);
        } else if (SysMLUtil.isUnit(element)) {
            return SysMLPresentationFactory.createUnitPresentation(diagram);
        } else if (SysMLUtil.isQuantityKind(element)) {
            return SysMLPresentationFactory.createQuantityKindPresentation(diagram);
        } else if (element instanceof UProperty) {
            if (element instanceof UAssociationEnd) {
                // Diagram types are compared as literal strings, so an association end on any
                // other diagram type falls through to the superclass.
                if ("InternalBlock Diagram".equals(diagram.getDiagramType())
                        || "BlockDefinition Diagram".equals(diagram.getDiagramType())) {
                    IJomtPresentation presentation = setupSysMLPropertyPresentation(
                            diagram, element);
                    // setupSysMLPropertyPresentation returns null for primitive-typed properties
                    // or ones already nested in a selected container, so only a non-null result is
                    // attached.
                    if (presentation != null) {
                        // container is the inherited target presentation. The new part gets a
                        // depth one below it, e.g. container depth 5 gives 4. The cast below
                        // throws ClassCastException if the container is not a SubElementContainer.
                        presentation.setContainer(container);
                        presentation.setDepth(container.getDepth() - 1);
                        ((SubElementContainer) container)
                                .addSubElement(presentation);
                    }
                    return presentation;
                } else if ("Parametric Diagram".equals(diagram.getDiagramType())) {
                    return SysMLPresentationFactory
                            .createParametricDgmAssociationEndPresentation();
                }
            } else if (element instanceof UPort) {
                // Ports are shown on internal block and requirement diagrams, and on block
                // definition diagrams only when isFromShowPortCmd is set. In all other cases they
                // fall through to the superclass.
                if ("InternalBlock Diagram".equals(diagram.getDiagramType())
                        || ("BlockDefinition Diagram".equals(diagram.getDiagramType()) && isFromShowPortCmd)
                        || "Requirement Diagram".equals(diagram.getDiagramType())) {
                    return setupSysMLPropertyPresentation(diagram, element);
                }
            } else if (SysMLUtil.isConstraintParameter(element)) {
                if ("Parametric Diagram".equals(diagram.getDiagramType())) {
                    return SysMLPresentationFactory.createConstraintParameterPresentation(diagram);
                }
            } else if (element instanceof UAttribute) {
                // Value and flow properties get no presentation at all on internal block diagrams,
                // because returning null skips the superclass too.
                if ((SysMLUtil.isValueProperty(element) || SysMLUtil.isFlowProperty(element))
                        && "InternalBlock Diagram".equals(diagram.getDiagramType())) {
                    return null;
                } else if (SysMLUtil.isParametricDgmValueProperty(element)) {
                    // A parametric-diagram value property is drawn as an internal part exactly
                    // when the property is composite.
                    ParametricDgmValuePropertyPresentation presentation =
                        SysMLPresentationFactory.createParametricDgmValuePropertyPresentation();
                    presentation.setInternalPart(((UProperty)element).isComposite());
                    return presentation;
                }
                // Ports were handled above, so this result is null or a PartPresentation. Only a
                // part is kept, with its stereotype hidden; a null result falls through to the
                // superclass.
                ILabelPresentation presentation = setupSysMLPropertyPresentation(
                        diagram, element);
                if (presentation instanceof PartPresentation) {
                    presentation.setStereotypeVisibility(false);
                    return presentation;
                }
            }
        }
        return super.createPresentation(diagram, element, false);
    }

    /**
     * presentations holds what this command created. Parametric diagrams are detected through
     * SysMLUtil, while the other two kinds are matched by type string.
     */
    @Override
    protected void postCreateModelPresentations()
            throws IllegalModelTypeException {
        if (SysMLUtil.isParametricDiagram(dgm)) {
            for (Object p : presentations) {
                if (p instanceof IConstraintPropertyPresentation) {
                    showConstraintParameterPresentations(
                            (IConstraintPropertyPresentation) p, dgm);
                }
            }
        } else if ("Requirement Diagram".equals(dgm.getDiagramType()) || "Class Diagram".equals(dgm.getDiagramType())) {
            for (Object p : presentations) {
                if (p instanceof BlockPresentation) {
                    setSysMLPresentationVisibility(dgm, (BlockPresentation)p);
                }
            }
        }
    }

    /**
     * Acts only on a BlockPresentation in a requirement or class diagram and hides all its
     * compartments. Stereotype visibility is first set false and then set true last, so the
     * stereotype ends up shown. The same object is returned.
     */
    public static JomtPresentation setSysMLPresentationVisibility(
            UDiagram diagram, JomtPresentation presentation) {
        if ("Requirement Diagram".equals(diagram.getDiagramType()) || "Class Diagram".equals(diagram.getDiagramType())) {
            if (presentation instanceof BlockPresentation) {
                BlockPresentation blockPresentation = (BlockPresentation) presentation;
                blockPresentation.setStereotypeVisibility(false);
                blockPresentation.setConstraintsVisibility(false);
                blockPresentation.setOperationsVisibility(false);
                blockPresentation.setPartsVisibility(false);
                blockPresentation.setReferencesVisibility(false);
                blockPresentation.setValuesVisibility(false);
                blockPresentation.setValueTypeVisibility(false);
                blockPresentation.setPropertiesVisibility(false);
                blockPresentation.setFlowsVisibility(false);
                blockPresentation.setStereotypeVisibility(true);
            }
        }
        return presentation;
    }

    /**
     * Collects the owned ports of a block presentation's classifier; for any other presentation
     * the list stays empty and nothing happens. A ShowSysmlPortPresentationCommand with addRelated
     * off then creates the port presentations.
     */
    private static void showPortPresentation(IJomtPresentation presentation)
            throws IllegalModelTypeException {
        List ports = new ArrayList<UModelElement>();
        if (presentation instanceof BlockPresentation) {
            ports.addAll(((UClassifier)((BlockPresentation)presentation).getModel()).getOwnedPorts());
        }

        if (ports.size() > 0) {
            ShowSysmlPortPresentationCommand cmd = new ShowSysmlPortPresentationCommand();
            cmd.setPresentation(presentation);
            cmd.setAddRelated(false);
            for (UModelElement res : (List<UModelElement>) ports) {
                cmd.addElement(res);
            }
            // Executing first makes the new port presentations appear among the block's clients,
            // where the loop below looks them up.
            cmd.execute();

            for (UPort port : (List<UPort>) ports) {
                IUPresentation userSelectedPortPresentation = null;
                // Finds the client presentation whose model is this port. If none matches, null is
                // passed to the add-related routine obtained from ReflectionUtil.
                for (IUPresentation portPresentation : (List<IUPresentation>)presentation.getClients()) {
                    if (portPresentation.getModel() == port) {
                        userSelectedPortPresentation = portPresentation;
                        break;
                    }
                }
                ReflectionUtil.getAddRelatedPsForClassifierMethod(presentation.getDiagram(), port, userSelectedPortPresentation).run();
            }
        }
    }

    /**
     * Takes the same-type composite properties from the part presentation and drops every
     * association end that already has a part presentation on the same diagram. Returns null when
     * partPresentation is null, since instanceof is false for null.
     */
    protected List getInternalPartSameTypeCompositeProp(UModelElement element,
            IPartPresentation partPresentation) {
        if (partPresentation instanceof IPartPresentation) {
            UDiagram diagram = partPresentation.getDiagram();
            List compositeProp = partPresentation
                    .getSameTypeCompositeProp(element);
            // The loop walks over a copy in an array, so removing from compositeProp does not
            // disturb the iteration.
            UModelElement[] m = (UModelElement[]) compositeProp
                    .toArray(new UModelElement[compositeProp.size()]);
            for (UModelElement element1 : m) {
                if (element1 instanceof UAssociationEnd) {
                    UAssociationEnd ball = (UAssociationEnd) element1;
                    for (Object obj : diagram.getPresentations()) {
                        if (obj instanceof IPartPresentation) {
                            UModelElement model = ((IPartPresentation) obj)
                                    .getModel();
                            if (ball.equals(model)) {
                                // Removal uses equals. For example, with [a, b] and a part
                                // presentation of a on the diagram, the result is [b].
                                compositeProp.remove(model);
                            }
                        }
                    }
                }
            }
            return compositeProp;
        } else {
            return null;
        }
    }

    /**
     * Applies the same filtering as the IPartPresentation overload, but only for block parents.
     * Any other parent gets the unfiltered list straight from getSameTypeCompositeProp.
     */
    @Override
    protected List getInternalPartSameTypeCompositeProp(UModelElement element,
            IClassifierPresentation parent) {
        if (parent instanceof IBlockPresentation) {
            UDiagram diagram = parent.getDiagram();
            java.util.List compositeProp = parent.getSameTypeCompositeProp(element);
            UModelElement[] m = (UModelElement[]) compositeProp
                    .toArray(new UModelElement[compositeProp.size()]);
            for (UModelElement element1 : m) {
                if (element1 instanceof UAssociationEnd) {
                    UAssociationEnd ball = (UAssociationEnd) element1;
                    for (Object obj : diagram.getPresentations()) {
                        if (obj instanceof IPartPresentation) {
                            UModelElement model = ((IPartPresentation) obj)
                                    .getModel();
                            if (ball.equals(model)) {
                                compositeProp.remove(model);
                            }
                        }
                    }
                }
            }
            return compositeProp;
        }
        return parent.getSameTypeCompositeProp(element);
    }

    @Override
    protected void addRelation(UModelElement childModel,
            IRectPresentation parentPresentation, IJomtPresentation jomtPresentation) {
        // A constraint parameter presentation takes the parent as its server before any other
        // linking.
        if (jomtPresentation instanceof IConstraintParameterPresentation) {
            jomtPresentation.addServer(parentPresentation);
        }

        UModelElement parentModel = parentPresentation.getModel();
        // For a constraint parameter model, the parent takes the presentation as a client and the
        // presentation is left with no container. For classifier parents it is also removed from
        // the parent's sub-elements. In both cases the superclass is skipped.
        if (SysMLUtil.isConstraintParameter(childModel)) {
            if (parentPresentation instanceof IClassifierPresentation) {
                IClassifierPresentation parent = (IClassifierPresentation) parentPresentation;
                parent.addClient(jomtPresentation);
                parent.removeSubElement(jomtPresentation);
                jomtPresentation.setContainer(null);
                return;
            } else if (parentPresentation instanceof ILabelPresentation) {
                ((ILabelPresentation) parentPresentation)
                        .addClient(jomtPresentation);
                jomtPresentation.setContainer(null);
                return;
            }
        }
        super.addRelation(childModel, parentPresentation, jomtPresentation);
    }

    /**
     * Constraint parameters walk a 14-unit grid around the container edge. Example with a
     * container of 140x70, so rowCount is 5 and colCount is 10: the first goes to (x+1, y+14), and
     * the second and third step down to y+28 and y+42. At the fourth, 4 < 4 fails, so the bottom
     * branch sets y+55 and x+15.
     */
    @Override
    protected void setPrefferedLocation(IJomtPresentation p) {
        if (p instanceof IConstraintParameterPresentation) {
            constraintParamCount++;
            final double gridHeight = 14.0;
            final int rowCount = (int) (container.getHeight() / gridHeight);
            final double gridWidth = 14.0;
            final int colCount = (int) (container.getWidth() / gridWidth);
            final int margin = 1;
            Rectangle2d containerRect = container.getRect();
            // The first parameter, and each one after a reset, goes one grid row below the
            // container's top edge, inset by the margin.
            if (constraintParamCount == 1) {
                loc.y = container.getRect().getY() + gridHeight;
                loc.x = container.getRect().getX() + margin;
                p.setLocation(loc);
                return;
            } else if (constraintParamCount < rowCount - 1
                    && loc.y < containerRect.y + containerRect.height
                            - 2 * gridHeight) {
                // counterClockwise
                loc.y += gridHeight;
                p.setLocation(loc);
                return;
            } else if (constraintParamCount >= rowCount - 4
                    && constraintParamCount < rowCount + colCount - 3
                    && loc.x < containerRect.x + containerRect.width
                            - 2 * gridWidth) {
                // Along the bottom edge: y is pinned one grid height plus the margin above the
                // bottom, and x steps right.
                loc.y = containerRect.y + containerRect.height - gridHeight
                        - margin;
                loc.x += gridWidth;
                p.setLocation(loc);
                return;
            } else if (constraintParamCount >= rowCount + colCount - 10
                    && constraintParamCount < rowCount + colCount + rowCount - 4
                    && loc.y > containerRect.y + gridHeight) {
                // Along the right edge: x is pinned inside the right side and y steps up.
                loc.x = containerRect.x + containerRect.width - gridWidth
                        - margin;
                loc.y -= gridHeight;
                p.setLocation(loc);
                return;
            } else if (constraintParamCount >= rowCount + colCount + rowCount
                    - 8
                    && constraintParamCount < rowCount + colCount + rowCount
                            + colCount - 4
                    && loc.x > containerRect.x + gridWidth) {
                // Along the top edge: y sits at the margin and x steps left.
                loc.y = containerRect.y + margin;
                loc.x -= gridWidth;
                p.setLocation(loc);
                return;
            } else {
                // Once no edge condition holds, the count restarts at 0 and the parameter is
                // placed at the same top-left spot as the first.
                constraintParamCount = 0;
                loc.y = container.getRect().getY() + gridHeight;
                loc.x = container.getRect().getX() + margin;
                p.setLocation(loc);
                return;
            }
        } else if (p instanceof IConstraintPropertyPresentation) {
            // Constraint properties are stacked downward: each is placed at loc, then loc.y moves
            // by its default height plus 50. A height of 60 moves the next one 110 lower.
            p.setLocation(loc);
            loc.y += ((IConstraintPropertyPresentation) p)
                    .getDefaultHeight() + 50.0;
            return;
        } else {
            super.setPrefferedLocation(p);
            return;
        }
    }

    private void showConstraintParameterPresentations(
            IConstraintPropertyPresentation parent, UDiagram diagram) {
        // The parent's model is cast to an association end, and its type supplies the constraint
        // parameters. Presentations are added only when that list is non-empty.
        UClassifier propertyType = ((UAssociationEnd) parent.getModel())
                .getType();
        List parameterSets = SysMLUtil
                .getConstraintParameters(propertyType, true);
        if (parameterSets.size() > 0) {
            SysMLPresentationFactory.addConstraintParameterPresentations(parent,
                    parameterSets, diagram, true);
        }
    }

    /**
     * The owning classifier is the container's model itself, or the type of that model when it is
     * an association end; any other model returns null. A constraint block type yields a
     * constraint property and any other type yields a composite part, both in the owner's
     * namespace. needPostCreate is then set.
     */
    @Override
    protected UModelElement createInternalPart(EntityStore store,
            UModelElement t) {
        UModelElement selectedModel = container.getModel();
        UClassifier m;
        UProperty end = null;
        if (selectedModel instanceof UClassifier) {
            m = (UClassifier) selectedModel;
        } else if (selectedModel instanceof UAssociationEnd) {
            UAssociationEnd selectedAssociationEnd = (UAssociationEnd) selectedModel;
            m = selectedAssociationEnd.getType();
        } else {
            return null;
        }
        // t must be a classifier, or this cast throws ClassCastException.
        UClassifier propertyType = (UClassifier) t;

        SimpleAssociationEnd simpleAssociationEnd = new SimpleAssociationEnd(
                store);
        if (SysMLUtil.isConstraintBlock(t)) {
            UProperty constraintProperty = SysMLUtil.createConstraintProperty(
                    store, m.getNamespace(), propertyType, m);
            end = constraintProperty;
        } else {
            end = simpleAssociationEnd.createPart(m.getNamespace(),
                    propertyType, m);
        }
        this.needPostCreate = true;
        return end;
    }

    /**
     * Resolves the owner the same way as createInternalPart, then creates an external part typed
     * by t in the owner's namespace and sets needPostCreate.
     */
    @Override
    protected UModelElement createExternalPart(EntityStore store,
            UModelElement t) {
        UModelElement selectedModel = container.getModel();
        UAssociationEnd end = null;
        UClassifier m;
        if (selectedModel instanceof UClassifier) {
            m = (UClassifier) selectedModel;
        } else if (selectedModel instanceof UAssociationEnd) {
            UAssociationEnd selectedAssociationEnd = (UAssociationEnd) selectedModel;
            m = selectedAssociationEnd.getType();
        } else {
            return null;
        }
        UClassifier realizationStrategy = (UClassifier) t;

        SimpleAssociationEnd simpleAssociationEnd = new SimpleAssociationEnd(
                store);
        end = simpleAssociationEnd.createExternalPart(m.getNamespace(),
                realizationStrategy, m);
        this.needPostCreate = true;
        return end;
    }

    public void setFromShowPortCmd(boolean isFromShowPortCmd) {
        this.isFromShowPortCmd = isFromShowPortCmd;
    }

    /**
     * Nested models are made only under part presentations. The part-type dialog decides the kind:
     * YES creates a composite part, checked against the filtered same-type composite properties;
     * NO uses the same-type non-composite properties; closing the dialog or any other answer
     * returns null. The override above answers YES without a dialog for constraint blocks on
     * parametric diagrams.
     */
    @Override
    protected UModelElement createNestedModel(UModelElement t,
            IRectPresentation parent) {
        if (parent instanceof IPartPresentation) {
            IPartPresentation parentPresentation = (IPartPresentation) parent;
            int yesno = showChoosePartTypeDialog(null);
            if (yesno == JOptionPane.CLOSED_OPTION) {
                return null;
            } else if (yesno == JOptionPane.YES_OPTION) {
                List comp = getInternalPartSameTypeCompositeProp(t,
                        parentPresentation);
                UAssociationEnd newPart = (UAssociationEnd) createPart(
                        AppState.projectContext.getProject().doc, t, comp,
                        true);
                return newPart;
            } else if (yesno == JOptionPane.NO_OPTION) {
                List nonComp = parentPresentation.getSameTypeNonCompositeProp(t);
                return createPart(AppState.projectContext.getProject().doc,
                        t, nonComp, false);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A port gets a new PortPresentation with port visibility applied. Any other element is cast
     * to UProperty. A property with a primitive type returns null. The property also returns null
     * if any of its presentations on this diagram sits inside a currently selected presentation,
     * so no second part is made there. Each such presentation is cast to IPartPresentation.
     */
    protected static ILabelPresentation setupSysMLPropertyPresentation(
            UDiagram diagram, UModelElement t) {
        if (t instanceof UPort) {
            PortPresentation presentation = new PortPresentation();
            SysMLUtil.setPortVisibility(presentation);
            return presentation;
        }

        UProperty property = (UProperty) t;
        if (property.getType() instanceof JUPrimitive) {
            return null;
        }
        for (IUPresentation p : (List<IUPresentation>) property.getPresentations()) {
            if (p.getDiagram() == diagram) {
                if (isNestedInSelectedContainer((IPartPresentation)p)) {
                    return null;
                }
            }
        }
        IPartPresentation partPresentation = new PartPresentation();
        partPresentation.setInternalPart(property.isComposite());
        SysMLUtil.setPartVisibility(partPresentation);
        return partPresentation;
    }

    /**
     * Returns true when the part's container equals any presentation selected in the current view.
     * An empty selection gives false.
     */
    private static boolean isNestedInSelectedContainer(IPartPresentation partPresentation) {
        UPresentation[] presentations = AppState.uiState.getCurrentView().getSelectedPresentations();
        for (UPresentation presentation : presentations) {
            if (presentation.equals(partPresentation.getContainer())) {
                return true;
            }
        }
        return false;
    }
}
