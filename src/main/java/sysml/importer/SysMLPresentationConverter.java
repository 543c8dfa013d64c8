/*
 * Converts diagrams and shapes from the old UML presentation model into SysML notation objects,
 * and only block definition and requirement diagrams are produced. createModelForDiagram maps a
 * source diagram's type string to one of the two diagram kinds, and both are built through the
 * inherited createDiagram with a settings callback. Shapes are then resolved through getConverted
 * on their diagram and model, and the pair of parent diagram kind and model metaclass picks block,
 * requirement or test case presentations. Many other converters here return null for every input.
 * Association settings read a string property that applyDiagramSettings writes on the block
 * definition diagram, so a diagram's settings must be applied before its associations are
 * converted.
 */
package sysml.importer;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.astah.jmodel.AssociationPresentation;
import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.UMLDiagram;
import net.astah.sysml15.sysml.notation.BlockPresentation;
import net.astah.sysml15.sysml.notation.RequirementPresentation;
import net.astah.sysml15.sysml.notation.SysMLBlockDefinitionDiagram;
import net.astah.sysml15.sysml.notation.SysMLNotationPackage;
import net.astah.sysml15.sysml.notation.SysMLRequirementDiagram;
import net.astah.sysml15.sysml.notation.TestCasePresentation;
import net.astah.sysml15.sysml.ui.control.Styleable;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * the convertor that converts from the old UML model to new sysml format
 *
 */
@Deprecated
public class SysMLPresentationConverter extends AbstractElementImporter {
    /**
     * Hands the target resource, the map from ID strings to source model objects and the
     * diagnostics chain to the base importer, which keeps them for lookups and reporting.
     */
    public SysMLPresentationConverter(Resource res, Map<String, IExObservable> umlIDModel, DiagnosticChain diagnostics) {
        super(res, umlIDModel, diagnostics);
    }

    /**
     * Builds a block definition diagram for a source diagram; createModelForDiagram routes both
     * class and composite structure diagrams here.
     */
    protected UMLDiagram createBlockDefinitionDiagram(UDiagram diagram) {
        // The callback passes the source diagram along, so applyDiagramSettings can copy its
        // values onto the new diagram once createDiagram has made it.
        Consumer<SysMLBlockDefinitionDiagram> settings = d -> applyDiagramSettings(d, diagram);
        // The predicate ignores the candidate it is given and answers only from the source
        // diagram's type, so it gives the same result for every candidate; for a "Class Diagram"
        // that is whatever the base isRequirementDiagram returns.
        Predicate<Object> parentMatch = model -> isRequirementDiagram(diagram);
        return createDiagram(diagram, SysMLNotationPackage.Literals.SYSML_BLOCK_DEFINITION_DIAGRAM
                , SysMLBlockDefinitionDiagram.class, settings, parentMatch);
    }

    @Override
    protected void applyDiagramSettings(UMLDiagram d, UDiagram diagram) {
        // Base settings run first, so the block-specific values below are applied over them.
        super.applyDiagramSettings(d, diagram);

        // Only block definition diagrams get DiagramDefaults and the association end property;
        // requirement diagrams keep just the base settings.
        if (d instanceof SysMLBlockDefinitionDiagram) {
            // The property is stored as a string and later parsed with Boolean.valueOf in
            // applyAssociationSettings, so a stored "TRUE" means visible while "yes", an empty
            // string or anything other than a case-insensitive "true" means hidden.
            DiagramDefaults.apply(d);
            ((SysMLBlockDefinitionDiagram) d).setProperty("association.end.visibility"
                    , DefaultSettings.instance.getString("uml.association_end.visibility_kind.visibility"));
        }
    }

    @Override
    protected EModelElement convertClassifier(IClassifierPresentation p) {
        // Both lookups go through already converted elements, so the diagram and the model element
        // have to be converted before their shapes; a parent that is not converted is null and
        // matches neither diagram branch below.
        EModelElement parent = getConverted(p.getDiagram());
        EModelElement value = getConverted(p.getModel());
        // A shape whose model element produced nothing also produces nothing.
        if (value == null) {
            return null;
        }
    
        // BlockPresentation
        if (parent instanceof SysMLBlockDefinitionDiagram) {
            // The metaclass is compared exactly with ==, so a model element whose metaclass is a
            // subtype of Class does not take this branch and falls through to the base converter.
            if (value.eClass() == UMLPackage.Literals.CLASS) {
                Consumer<BlockPresentation> settings = cp -> applyClassifierSettings(cp, p);
                return createPresentation(p, SysMLNotationPackage.Literals.BLOCK_PRESENTATION
                        , BlockPresentation.class, settings);
            } else if (value.eClass() == UMLPackage.Literals.ACTOR) {
                // Actors on a block definition diagram are dropped instead of being handed to the
                // base converter.
                return null;
            }
        }
    
        //requirement diagram
        if (parent instanceof SysMLRequirementDiagram) {
            //requirement
            if (value.eClass() == UMLPackage.Literals.CLASS) {
                // The cast holds because the metaclass was just checked to be exactly Class; a
                // class with the requirement stereotype becomes a requirement shape.
                if (RelationshipStereotypes.isRequirement((org.eclipse.uml2.uml.Class) value)) {
                    Consumer<RequirementPresentation> settings = cp -> applyClassifierSettings(cp, p);
                    return createPresentation(p, SysMLNotationPackage.Literals.REQUIREMENT_PRESENTATION
                            , RequirementPresentation.class, settings);
                }
                // Any other plain class on a requirement diagram is drawn as a block.
                Consumer<BlockPresentation> settings = cp -> applyClassifierSettings(cp, p);
                return createPresentation(p, SysMLNotationPackage.Literals.BLOCK_PRESENTATION
                        , BlockPresentation.class, settings);
            }
    
            //testCase
            if (value.eClass() == UMLPackage.Literals.OPAQUE_BEHAVIOR) {
                // Only opaque behaviors with the test case stereotype get a shape here; one
                // without the stereotype falls through to the base converter.
                if (RelationshipStereotypes.isTestCase((OpaqueBehavior) value)) {
                    Consumer<TestCasePresentation> settings = cp -> {
                        // Common classifier settings run first, so hiding attributes and
                        // operations afterwards wins over whatever those settings turned on.
                        applyClassifierSettings(cp, p);
                        cp.setAttributesVisible(false);
                        cp.setOperationsVisible(false);
                    };
                    return createPresentation(p, SysMLNotationPackage.Literals.TEST_CASE_PRESENTATION
                            , TestCasePresentation.class, settings);
                }
            }
        }
        // Every case not handled above reaches the base converter, including other metaclasses on
        // these two diagram kinds and shapes whose parent is some other diagram or null.
        return super.convertClassifier(p);
    }

    @Override
    protected void applyClassifierSettings(ClassifierPresentation cp, IClassifierPresentation p) {
        // The element's own style is applied after the base settings, so it overrides any values
        // those settings set.
        super.applyClassifierSettings(cp, p);
        Styleable.applyStyle(cp, cp.getModelElement().getStyle());
    }

    @Override
    protected void applyAssociationSettings(AssociationPresentation ap, IAssociationPresentation p) {
        // The global default is written first and then replaced by the diagram's value only when
        // the shape sits on a block definition diagram.
        super.applyAssociationSettings(ap, p);
        // Reads the same setting key that applyDiagramSettings copies into the diagram property,
        // so before a per-diagram value is found both give the same answer.
        ap.setVisibilityKindVisible(DefaultSettings.instance.getBoolean("uml.association_end.visibility_kind.visibility"));
        EModelElement parent = getConverted(p.getDiagram());
        if (parent instanceof SysMLBlockDefinitionDiagram) {
            // If the parent diagram stored "false", visibility turns off even when the global
            // setting is on; if the property is absent the global value set above stays.
            String vis = ((SysMLBlockDefinitionDiagram) parent).getProperty("association.end.visibility");
            boolean visibility = ap.isVisibilityKindVisible();
            if (vis != null) {
                visibility = Boolean.valueOf(vis);
            }
            ap.setVisibilityKindVisible(visibility);
        }
    }

    @Override
    public void applyDiagramVisibility(UMLDiagram d) {
        // Copies the show or hide settings for each compartment of each SysML element kind from
        // DefaultSettings into string properties on block definition diagrams; other diagrams get
        // only the base behaviour.
        super.applyDiagramVisibility(d);
        // The property names on the left differ from the setting keys on the right, so a new entry
        // needs both names spelled out here.
        if (d instanceof SysMLBlockDefinitionDiagram) {
            d.setProperty("block.stereotype.visibility", DefaultSettings.instance.getString("sysml.block.stereotype.visibility"));
            d.setProperty("block.constraints.visibility", DefaultSettings.instance.getString("sysml.block.constraints.visibility"));
            d.setProperty("block.operations.visibility", DefaultSettings.instance.getString("sysml.block.operations.visibility"));
            d.setProperty("block.parts.visibility", DefaultSettings.instance.getString("sysml.block.parts.visibility"));
            d.setProperty("block.references.visibility", DefaultSettings.instance.getString("sysml.block.references.visibility"));
            d.setProperty("block.values.visibility", DefaultSettings.instance.getString("sysml.block.values.visibility"));
            d.setProperty("block.ports.visibility", DefaultSettings.instance.getString("sysml.block.ports.visibility"));
            d.setProperty("block.full.ports.visibility", DefaultSettings.instance.getString("sysml.block.full_ports.visibility"));
            d.setProperty("block.proxy.ports.visibility", DefaultSettings.instance.getString("sysml.block.proxy_ports.visibility"));
            d.setProperty("block.flows.visibility", DefaultSettings.instance.getString("sysml.block.flow_properties.visibility"));

            // Interface block compartments use their own set of properties, separate from the
            // block ones above.
            d.setProperty("interfaceblock.stereotype.visibility",
                    DefaultSettings.instance.getString("sysml.interface_block.stereotype.visibility"));
            d.setProperty("interfaceblock.constraints.visibility",
                    DefaultSettings.instance.getString("sysml.interface_block.constraints.visibility"));
            d.setProperty("interfaceblock.operations.visibility", DefaultSettings.instance.getString("sysml.interface_block.operations.visibility"));
            d.setProperty("interfaceblock.flows.visibility", DefaultSettings.instance.getString("sysml.interface_block.flows.visibility"));
            d.setProperty("interfaceblock.references.visibility", DefaultSettings.instance.getString("sysml.interface_block.references.visibility"));
            d.setProperty("interfaceblock.ports.visibility", DefaultSettings.instance.getString("sysml.interface_block.ports.visibility"));
            d.setProperty("interfaceblock.proxy.ports.visibility", DefaultSettings.instance.getString("sysml.interface_block.proxy_ports.visibility"));
            d.setProperty("interfaceblock.full.ports.visibility", DefaultSettings.instance.getString("sysml.interface_block.full_ports.visibility"));

            d.setProperty("valuetype.stereotype.visibility", DefaultSettings.instance.getString("sysml.value_type.stereotype.visibility"));
            d.setProperty("valuetype.operations.visibility", DefaultSettings.instance.getString("sysml.value_type.operations.visibility"));
            // These two properties keep the block prefix but take their values from the value type
            // settings.
            d.setProperty("block.properties.visibility", DefaultSettings.instance.getString("sysml.value_type.properties.visibility"));
            d.setProperty("block.valuetype.visibility", DefaultSettings.instance.getString("sysml.value_type.value_type.visibility"));

            // Constraint block compartments and port labels follow the same pattern of copying one
            // setting into one property.
            d.setProperty("constraintblock.stereotype.visibility", DefaultSettings.instance.getString("sysml.constraint_block.stereotype.visibility"));
            d.setProperty("constraintblock.constraints.visibility", DefaultSettings.instance.getString("sysml.constraint_block.constraints.visibility"));
            d.setProperty("constraintblock.parameters.visibility", DefaultSettings.instance.getString("sysml.constraint_block.parameters.visibility"));

            d.setProperty("port.stereotype.visibility", DefaultSettings.instance.getString("sysml.port.stereotype.visibility"));
            d.setProperty("port.name.visibility", DefaultSettings.instance.getString("sysml.port.name.visibility"));
            d.setProperty("port.type.visibility", DefaultSettings.instance.getString("sysml.port.type.visibility"));
            d.setProperty("port.multiplicity.visibility", DefaultSettings.instance.getString("sysml.port.multiplicity.visibility"));


            // This property gets a fixed "false" instead of a value read from DefaultSettings.
            d.setProperty("association_end.visibility_kind.visibility", "false");

        }
    }

    /**
     * Chooses the diagram kind to create from the source diagram's type string; types not listed
     * leave value null, so those diagrams produce no result.
     */
    protected EModelElement createModelForDiagram(UDiagram diagram) {
        UMLDiagram value = null;
        String diagramType = diagram.getDiagramType();
        // The null check comes before the switch because switching on a null String throws
        // NullPointerException.
        if (diagramType == null) {
            return null;
        }

        // Matching uses String.equals, so the type names must match exactly, including case and
        // spacing.
        switch (diagramType) {

            // BlockDefinitionDiagram
            case "Class Diagram":
                value = createBlockDefinitionDiagram(diagram);
                break;
            // Composite structure diagrams are turned into block definition diagrams, while
            // convertPart and convertConnector below return null, so their parts and connectors
            // are not carried over.
            case "CompositeStructure Diagram":
                value = createBlockDefinitionDiagram(diagram);
                break;
            case "Requirement Diagram":
                value = createRequirementDiagram(diagram);
                break;
        }
        return value;

    }

    /**
     * Builds a requirement diagram in the same way as createBlockDefinitionDiagram but with the
     * requirement notation class.
     */
    private UMLDiagram createRequirementDiagram(UDiagram diagram) {
        Consumer<SysMLRequirementDiagram> settings = d -> applyDiagramSettings(d, diagram);
        // Only diagrams typed "Requirement Diagram" reach this method, and isRequirementDiagram
        // answers true for that type, so this predicate returns true for every candidate.
        Predicate<Object> parentMatch = model -> isRequirementDiagram(diagram);
        return createDiagram(diagram, SysMLNotationPackage.Literals.SYSML_REQUIREMENT_DIAGRAM
                , SysMLRequirementDiagram.class, settings, parentMatch);
    }


    @Override
    protected boolean isRequirementDiagram(UDiagram diagram) {
        // The literal is placed first so a null diagram type gives false here and falls through to
        // the base check.
        if ("Requirement Diagram".equals(diagram.getDiagramType())) {
            return true;
        }
        return super.isRequirementDiagram(diagram);
    }


    @Override
    protected EModelElement convertLabel(ILabelPresentation p) {
        // Gate, instance and qualifier box labels are dropped; every other label kind goes to the
        // base converter.
        if (p instanceof IGatePresentation) {
            return null;
        }
        if (p instanceof IInstancePresentation) {
            return null;
        }

        if (p instanceof IQualifierBoxPresentation) {
            return null;
        }
        return super.convertLabel(p);
    }


    /**
     * Returns null without reading its argument, the same result convertClassifier gives for
     * shapes it drops.
     */
    protected EModelElement convertObject(Object p) {
        return null;
    }


    /**
     * Activity diagrams produce no result, and the activity node converters below also return null
     * for their shapes.
     */
    protected EModelElement convertActivityDiagram(UActivityDiagram p) {
        return null;
    }


    /**
     * Mind map diagrams and their topics, edges, boundaries and links all return null.
     */
    protected EModelElement convertMindMapDiagram(UMindMapDiagramImp p) {
        return null;
    }


    protected EModelElement convertMMTopic(IMMTopicPresentation p) {
        return null;
    }


    protected EModelElement convertMMEdge(IMMEdgePresentation p) {
        return null;
    }


    protected EModelElement convertMMBoundary(IMMBoundaryPresentation p) {
        return null;
    }


    protected EModelElement convertMMLink(IMMLinkPresentation p) {
        return null;
    }


    /**
     * State chart diagrams and each state, pseudo state and transition converter down to
     * convertFinalState return null, so no state machine shape is carried over.
     */
    protected EModelElement convertStateChartDiagram(UStateChartDiagram p) {
        return null;
    }


    protected EModelElement convertCompositeState(ICompositeStatePresentation p) {
        return null;
    }


    protected EModelElement convertSubmachineState(ISubmachineStatePresentation p) {
        return null;
    }


    protected EModelElement convertShallowHistory(IShallowHistoryPresentation p) {
        return null;
    }


    protected EModelElement convertMerge(IMergePresentation p) {
        return null;
    }


    protected EModelElement convertJunctionPoint(IJunctionPointPresentation p) {
        return null;
    }


    protected EModelElement convertJoin(IJoinPresentation p) {
        return null;
    }


    protected EModelElement convertFork(IForkPresentation p) {
        return null;
    }


    protected EModelElement convertExitPoint(IExitPointPresentation p) {
        return null;
    }


    protected EModelElement convertEntryPoint(IEntryPointPresentation p) {
        return null;
    }


    protected EModelElement convertDeepHistory(IDeepHistoryPresentation p) {
        return null;
    }


    protected EModelElement convertChoice(IChoicePresentation p) {
        return null;
    }


    protected EModelElement convertInitialState(IInitialStatePresentation p) {
        return null;
    }


    protected EModelElement convertPseudoState(IPseudoStatePresentation p) {
        return null;
    }


    protected EModelElement convertStateVertex(IStateVertexPresentation p) {
        return null;
    }


    protected EModelElement convertTransition(ITransitionPresentation p) {
        return null;
    }


    protected EModelElement convertFinalState(IFinalStatePresentation p) {
        return null;
    }


    /**
     * Generalization groups, association classes with their anchors, object classes and object
     * links return null.
     */
    protected EModelElement convertGeneralizationGroup(IGeneralizationGroupPresentation p) {
        return null;
    }


    protected EModelElement convertAssociationClass(
            IAssociationClassPresentation p) {
        return null;
    }


    protected EModelElement convertAssociationClassAnchor(
            IAssociationClassAnchorPresentation p) {
        return null;
    }

    protected EModelElement convertObjectClass(
            IObjectClassPresentation p) {
        return null;
    }


    protected EModelElement convertObjectLink(IObjectLinkPresentation p) {
        return null;
    }


    /**
     * Action, subactivity and object flow states, pins and activity parameter nodes return null.
     */
    protected EModelElement convertActionState(IActionStatePresentation p) {
        return null;
    }


    protected EModelElement convertSubactivityState(
            ISubactivityStatePresentation p) {
        return null;
    }


    protected EModelElement convertObjectFlowState(
            IObjectFlowStatePresentation p) {
        return null;
    }


    protected EModelElement convertInputPin(IInputPinPresentation p) {
        return null;
    }


    protected EModelElement convertOutputPin(IOutputPinPresentation p) {
        return null;
    }


    protected EModelElement convertActivityParameterNode(
            IActivityParameterNodePresentaion p) {
        return null;
    }


    /**
     * Extend and include relationships return null.
     */
    protected EModelElement convertExtend(IExtendPresentation p) {
        return null;
    }


    protected EModelElement convertInclude(IIncludePresentation p) {
        return null;
    }


    @Override
    protected EModelElement convertUseCase(IUseCasePresentation p) {
        // Use cases are kept only on requirement diagrams; the instanceof test is false for a
        // parent that is not converted, so that case returns null as well.
        if (!(getConverted(p.getDiagram()) instanceof SysMLRequirementDiagram)) {
            return null;
        }
        return super.convertUseCase(p);
    }


    /**
     * Template bindings return null.
     */
    @SuppressWarnings("deprecation")
    protected EModelElement convertTemplateBinding(
            ITemplateBindingPresentation p) {
        return null;
    }


    /**
     * Sequence and collaboration diagrams return null, along with the classifier role, object
     * node, message, activation, termination and other interaction converters that follow.
     */
    protected EModelElement convertSequenceDiagram(USequenceDiagram p) {
        return null;
    }


    protected EModelElement convertCollaborationDiagram(
            UCollaborationDiagram p) {
        return null;
    }


    protected EModelElement convertClassifierRole(
            IClassifierRolePresentation p) {
        return null;
    }


    protected EModelElement convertObjectNode(IObjectPresentation p) {
        return null;
    }


    protected EModelElement convertMessageCL(IMessageCLPresentation p) {
        return null;
    }


    protected EModelElement convertMessage(IMessagePresentation p) {
        return null;
    }


    protected EModelElement convertActivation(IActivationPresentation p) {
        return null;
    }


    protected EModelElement convertTermination(ITerminationPresentation p) {
        return null;
    }


    protected EModelElement convertStateInvariant(IStateInvariantPresentation p) {
        return null;
    }


    protected EModelElement convertCombinedFragment(
            ICombinedFragmentPresentation p) {
        return null;
    }


    protected EModelElement convertInteractionUse(IInteractionUsePresentation p) {
        return null;
    }


    /**
     * Swimlanes and time and duration constraints return null.
     */
    protected EModelElement convertSwimlane(ISwimlanePresentation p) {
        return null;
    }


    protected EModelElement convertTimeConstraint(ITimeConstraintPresentation p) {
        return null;
    }


    protected EModelElement convertDurationConstraint(
            IDurationConstraintPresentation p) {
        return null;
    }


    /**
     * Parts, links and connectors return null, including those on composite structure diagrams
     * that are turned into block definition diagrams.
     */
    protected EModelElement convertPart(IPartPresentation p) {
        return null;
    }


    protected EModelElement convertLink(ILinkPresentation p) {
        return null;
    }


    protected EModelElement convertConnector(IConnectorPresentation p) {
        return null;
    }
}
