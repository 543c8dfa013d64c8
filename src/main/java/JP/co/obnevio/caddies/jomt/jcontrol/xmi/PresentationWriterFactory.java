package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import unnamed.XmlPresentationWriter;

/**
 * Picks the XMI writer of a presentation (the JUDE form that XMIJudeDiagramReader reads back): the
 * writer whose constructor takes the interface I&lt;class name&gt; of the presentation's class or
 * of its nearest superclass that has one.
 */
public final class PresentationWriterFactory {

    /** The presentation writers of package unnamed (the subclasses of PresentationWriter). */
    private static final String WRITERS =
        "AbstractPresentationWriter ActionStatePresentationXmlAdapter "
        + "ActivationPresentationXmlAdapter ActivityParameterNodePresentationXmlAdapter "
        + "ArtifactPresentationXmlAdapter AssociationClassAnchorPresentationXmlAdapter "
        + "AssociationClassPresentationXmlAdapter AssociationPathPresentationXmlAdapter "
        + "AssociationPresentationHandler BinaryRelationPresentationHandler "
        + "CellPresentationHandler ChoicePresentationHandler ClassifierInStatePresentationHandler "
        + "ClassifierPresentationHandler ClassifierRolePresentationHandler "
        + "CombinedFragmentPresentationHandler ComponentInstancePresentationHandler "
        + "ComponentPresentationHandler CompositeJomtPresentationHandler "
        + "CompositeStatePresentationHandler ConnectorPresentationHandler "
        + "ContainmentGroupPresentationHandler ContainmentPresentationHandler "
        + "DecisionPresentationHandler DeepHistoryPresentationHandler "
        + "DependencyPresentationHandler DurationConstraintPresentationHandler "
        + "EREntityPresentationXmlHandler ERRelationshipPresentationSerializer "
        + "ERSubtypeRelationshipGroupPresentationSerializer "
        + "ERSubtypeRelationshipPresentationSerializer EdgePresentationWriter "
        + "EntryPointPresentationHandler ExitPointPresentationHandler ExtendPresentationHandler "
        + "FinalStatePresentationHandler ForkPresentationHandler FramePresentationHandler "
        + "GeneralizationGroupPresentationElement GeneralizationPresentationElement "
        + "GroupPresentationElement HeaderCellPresentationElement ImageDigesterRules "
        + "ImagePresentationElement IncludePresentationElement InitialStatePresentationHandler "
        + "InputPinPresentationHandler InstancePresentationHandler "
        + "InteractionUsePresentationHandler JoinPresentationHandler "
        + "JunctionPointPresentationWriter LabelPresentationWriter LinePresentationWriter "
        + "LinkPresentationWriter MMBoundaryPresentationXmiWriter MMEdgePresentationXmiWriter "
        + "MMLinkPresentationXmiWriter MMTopicPresentationXmiWriter MergePresentationHandler "
        + "MessageCLPresentationHandler MessagePresentationWriter ModelPresentationWriter "
        + "NodeInstancePresentationWriter NodePresentationWriter NoteAnchorPresentationWriter "
        + "NotePresentationWriter ObjectClassPresentationWriter ObjectFlowStatePresentationWriter "
        + "ObjectLinkPresentationWriter ObjectPresentationWriter OutputPinPresentationWriter "
        + "PackagePresentationWriter PartPresentationWriter PathPresentationWriter "
        + "PinPresentationWriter PolyLinePresentationWriter PortPresentationWriter "
        + "PseudoStatePresentationWriter QualifierBoxPresentationDigester "
        + "RequirementPresentationDigester ShallowHistoryPresentationDigester "
        + "StateInvariantPresentationDigester StubStatePresentationHandler "
        + "SubactivityStatePresentationHandler SubmachineStatePresentationHandler "
        + "SubsystemPresentationHandler SwimlanePresentationHandler TableRowPresentationHandler "
        + "TemplateBindingPresentationHandler TerminationPresentationHandler "
        + "TestCasePresentationHandler TextPresentationXmiWriter "
        + "TimeConstraintPresentationXmiWriter TotalHeaderCellPresentationXmiWriter "
        + "TransitionPresentationXmiWriter TypeRulesRegistrar UsagePresentationXmiWriter "
        + "UseCasePresentationXmiWriter ValueCellPresentationXmiWriter VertexPresentationWriter";

    /** Simple name of the presentation interface to the writer's constructor. */
    private static Map<String, Constructor<?>> constructors;

    private PresentationWriterFactory() {
    }

    /** The writer of p, or null when no writer takes its kind. */
    public static XmlPresentationWriter create(IUPresentation p) {
        // Walks up from the concrete class, so a subclass with its own writer wins over its
        // superclass. For example, class FooPresentation looks up IFooPresentation. A null p
        // throws.
        for (Class<?> c = p.getClass(); c != null; c = c.getSuperclass()) {
            Constructor<?> ctor = constructors().get("I" + c.getSimpleName());
            if (ctor != null) {
                try {
                    // Constructor failures become IllegalStateException, not null.
                    return (XmlPresentationWriter) ctor.newInstance(p);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Null once no class up to Object has a matching interface name.
        return null;
    }

    /**
     * Synchronized so the map is filled once. Every read goes through here, so no caller sees it
     * half filled.
     */
    private static synchronized Map<String, Constructor<?>> constructors() {
        if (constructors == null) {
            constructors = new HashMap<>();
            // Names must be separated by exactly one space, because an empty piece would make
            // Class.forName fail.
            for (String name : WRITERS.split(" ")) {
                try {
                    // Every listed class must load, or the first lookup throws.
                    for (Constructor<?> ctor : Class.forName("unnamed." + name).getConstructors()) {
                        Class<?>[] params = ctor.getParameterTypes();
                        // Only public constructors taking exactly one interface are kept. The key
                        // is that interface's simple name.
                        if (params.length == 1 && params[0].isInterface()) {
                            // When two writers take the same interface, the earlier one in WRITERS
                            // wins, so list order matters.
                            constructors.putIfAbsent(params[0].getSimpleName(), ctor);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // the interface of ActivityParameterNodePresentation is spelt IActivityParameterNodePresentaion
            constructors.put("IActivityParameterNodePresentation", constructors.get("IActivityParameterNodePresentaion"));
        }
        return constructors;
    }
}
