package JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import unnamed.ERAttributeXmlHandler;
import unnamed.ERDiagramXmlHandler;
import unnamed.EREntityXmlHandler;
import unnamed.EREntityPresentationXmlHandler;
import unnamed.ERIndexXmlHandler;
import unnamed.ERRelationshipXmlHandler;
import unnamed.ERRelationshipEndSerializer;
import unnamed.ERRelationshipPresentationSerializer;
import unnamed.ERSubtypeRelationshipSerializer;
import unnamed.ERSubtypeRelationshipGroupPresentationSerializer;
import unnamed.ERSubtypeRelationshipPresentationSerializer;
import unnamed.TaggedValueXmlAdapter;
import unnamed.ActionStatePresentationXmlAdapter;
import unnamed.ActivationPresentationXmlAdapter;
import unnamed.ActivityParameterNodePresentationXmlAdapter;
import unnamed.ArtifactPresentationXmlAdapter;
import unnamed.AssociationClassAnchorPresentationXmlAdapter;
import unnamed.AssociationClassPresentationXmlAdapter;
import unnamed.AssociationPathPresentationXmlAdapter;
import unnamed.HyperlinkXmi;
import unnamed.GeneralizationGroupPresentationElement;
import unnamed.GeneralizationPresentationElement;
import unnamed.GroupPresentationElement;
import unnamed.HeaderCellPresentationElement;
import unnamed.ImagePresentationElement;
import unnamed.IncludePresentationElement;
import unnamed.InitialStatePresentationHandler;
import unnamed.InputPinPresentationHandler;
import unnamed.InstancePresentationHandler;
import unnamed.InteractionUsePresentationHandler;
import unnamed.JoinPresentationHandler;
import unnamed.EdgePresentationWriter;
import unnamed.ActivityDiagramHandler;
import unnamed.CollaborationDiagramHandler;
import unnamed.DiagramWriter;
import unnamed.InteractionDiagramWriter;
import unnamed.PresentationWriter;
import unnamed.SequenceDiagramWriter;
import unnamed.StateChartDiagramWriter;
import unnamed.JunctionPointPresentationWriter;
import unnamed.LabelPresentationWriter;
import unnamed.LinePresentationWriter;
import unnamed.LinkPresentationWriter;
import unnamed.MatrixDiagramHandler;
import unnamed.MergePresentationHandler;
import unnamed.MessageCLPresentationHandler;
import unnamed.AssociationPresentationHandler;
import unnamed.BinaryRelationPresentationHandler;
import unnamed.ChoicePresentationHandler;
import unnamed.ClassifierInStatePresentationHandler;
import unnamed.ClassifierPresentationHandler;
import unnamed.ClassifierRolePresentationHandler;
import unnamed.CombinedFragmentPresentationHandler;
import unnamed.ComponentInstancePresentationHandler;
import unnamed.ComponentPresentationHandler;
import unnamed.CompositeJomtPresentationHandler;
import unnamed.CompositeStatePresentationHandler;
import unnamed.ConnectorPresentationHandler;
import unnamed.ContainmentGroupPresentationHandler;
import unnamed.ContainmentPresentationHandler;
import unnamed.DecisionPresentationHandler;
import unnamed.DeepHistoryPresentationHandler;
import unnamed.DependencyPresentationHandler;
import unnamed.DurationConstraintPresentationHandler;
import unnamed.EntryPointPresentationHandler;
import unnamed.ExitPointPresentationHandler;
import unnamed.ExtendPresentationHandler;
import unnamed.FinalStatePresentationHandler;
import unnamed.ForkPresentationHandler;
import unnamed.FramePresentationHandler;
import unnamed.TypeRulesRegistrar;
import unnamed.VertexPresentationWriter;
import unnamed.StubStatePresentationHandler;
import unnamed.SubactivityStatePresentationHandler;
import unnamed.SubmachineStatePresentationHandler;
import unnamed.SubsystemPresentationHandler;
import unnamed.SwimlanePresentationHandler;
import unnamed.TableRowPresentationHandler;
import unnamed.TemplateBindingPresentationHandler;
import unnamed.TerminationPresentationHandler;
import unnamed.TestCasePresentationHandler;
import unnamed.TextPresentationXmiWriter;
import unnamed.TimeConstraintPresentationXmiWriter;
import unnamed.TotalHeaderCellPresentationXmiWriter;
import unnamed.TransitionPresentationXmiWriter;
import unnamed.UsagePresentationXmiWriter;
import unnamed.UseCasePresentationXmiWriter;
import unnamed.ValueCellPresentationXmiWriter;
import unnamed.MMBoundaryPresentationXmiWriter;
import unnamed.MMEdgePresentationXmiWriter;
import unnamed.MMLinkPresentationXmiWriter;
import unnamed.MMTopicPresentationXmiWriter;
import unnamed.MindMapDiagramWriter;
import unnamed.MessagePresentationWriter;
import unnamed.ModelElementTableWriter;
import unnamed.ModelPresentationWriter;
import unnamed.NodeInstancePresentationWriter;
import unnamed.NodePresentationWriter;
import unnamed.NoteAnchorPresentationWriter;
import unnamed.NotePresentationWriter;
import unnamed.ObjectClassPresentationWriter;
import unnamed.ObjectFlowStatePresentationWriter;
import unnamed.ObjectLinkPresentationWriter;
import unnamed.ObjectPresentationWriter;
import unnamed.OutputPinPresentationWriter;
import unnamed.PackagePresentationWriter;
import unnamed.PartPresentationWriter;
import unnamed.PathPresentationWriter;
import unnamed.PinPresentationWriter;
import unnamed.PolyLinePresentationWriter;
import unnamed.PortPresentationWriter;
import unnamed.PseudoStatePresentationWriter;
import unnamed.QualifierBoxPresentationDigester;
import unnamed.ImageDigesterRules;
import unnamed.RequirementPresentationDigester;
import unnamed.ShallowHistoryPresentationDigester;
import unnamed.AbstractPresentationWriter;
import unnamed.StateInvariantPresentationDigester;

/**
 * Reader for the JUDE diagram form of XMI. Its only addition to XmiReader is configureExtra, which
 * sets up the parser's namespace handling and then registers rules through a static method on each
 * model, diagram and presentation handler class.
 */
public class XMIJudeDiagramReader extends XmiReader {

    /**
    * コンストラクタ
    */
    public XMIJudeDiagramReader()
    throws ParserConfigurationException, SAXException,FactoryConfigurationError {
        // The checked parser exceptions come from the base constructor and pass to the caller
        // unchanged.
        super();
    }

    /**
     * Configures the XML parser and registers the diagram rules.
     */
    @Override
    protected void configureExtra() {
        // Namespace awareness and the rule namespace are both set before any registration call, so
        // every handler below registers with these settings already in place on the parser.
        xmiParser.setNamespaceAware(true);
        // Every registration call in this method comes after this line. Moving a registration
        // above it would run that registration before the rule namespace is set.
        xmiParser.setRuleNamespaceURI("http://objectclub.esm.co.jp/Jude/namespace/");

        // ER model elements come first: entities, attributes, relationships, relationship ends,
        // subtype relationships and indexes. Their presentation counterparts are registered later,
        // among the line and group presentations.
        EREntityXmlHandler.registerEREntityRules();
        // Each registration is a static call and does not receive this reader instance.
        ERAttributeXmlHandler.registerERAttributeRules();
        ERRelationshipXmlHandler.registerERRelationshipRules();
        ERRelationshipEndSerializer.registerRules();
        ERSubtypeRelationshipSerializer.registerRules();
        ERIndexXmlHandler.registerERIndexRules();

        // Shared diagram, presentation and edge groups are registered before the specific diagram
        // kinds that follow and before every concrete presentation type below.
        DiagramWriter.addRules();
        PresentationWriter.registerRules();
        EdgePresentationWriter.addRules();
        // The UML diagram kinds follow: interaction, collaboration, sequence, statechart and
        // activity.
        InteractionDiagramWriter.registerInteractionDiagramRules();
        CollaborationDiagramHandler.addRules();
        SequenceDiagramWriter.registerRules();
        StateChartDiagramWriter.registerRules();
        ActivityDiagramHandler.addRules();

        // ER diagrams are registered apart from the ER model groups, after the UML diagram kinds
        // and before the edge presentations that start with lines and polylines.
        ERDiagramXmlHandler.registerERDiagramRules();

        // Add Rule for LinePresentationWriter.
        LinePresentationWriter.registerRules();
        // Add Rule for PolyLinePresentationWriter.
        PolyLinePresentationWriter.registerRules();
        // Add Rule for ERRelationshipPresentationSerializer.
        ERRelationshipPresentationSerializer.registerRules();
        // Add Rule for ConnectorPresentationHandler.
        ConnectorPresentationHandler.addRules();
        // Add Rule for PathPresentationWriter.
        PathPresentationWriter.registerRules();
        // Add Rule for BinaryRelationPresentationHandler.
        BinaryRelationPresentationHandler.registerRules();
        // Add Rule for AssociationPathPresentationXmlAdapter.
        AssociationPathPresentationXmlAdapter.registerRules();
        // Add Rule for AssociationPresentationHandler.
        AssociationPresentationHandler.registerRules();
        // Add Rule for AssociationClassPresentationXmlAdapter.
        AssociationClassPresentationXmlAdapter.registerRules();
        // Add Rule for ERSubtypeRelationshipPresentationSerializer.
        ERSubtypeRelationshipPresentationSerializer.registerRules();
        // Add Rule for GeneralizationPresentationElement.
        GeneralizationPresentationElement.addGeneralizationRules();
        // Add Rule for ContainmentPresentationHandler.
        ContainmentPresentationHandler.addRules();
        // Add Rule for DependencyPresentationHandler.
        DependencyPresentationHandler.addRules();
        // Add Rule for UsagePresentationXmiWriter.
        UsagePresentationXmiWriter.addRules();
        // Add Rule for ExtendPresentationHandler.
        ExtendPresentationHandler.registerRules();
        // Add Rule for IncludePresentationElement.
        IncludePresentationElement.addIncludeRules();
        // Add Rule for LinkPresentationWriter.
        LinkPresentationWriter.registerRules();
        // Add Rule for MessagePresentationWriter.
        MessagePresentationWriter.registerRules();
        // Add Rule for NoteAnchorPresentationWriter.
        NoteAnchorPresentationWriter.registerRules();
        // Add Rule for AssociationClassAnchorPresentationXmlAdapter.
        AssociationClassAnchorPresentationXmlAdapter.registerRules();
        // Add Rule for ObjectLinkPresentationWriter.
        ObjectLinkPresentationWriter.registerRules();
        // Add Rule for TransitionPresentationXmiWriter.
        TransitionPresentationXmiWriter.addRules();

        // Add Rule for TemplateBindingPresentationHandler.
        TemplateBindingPresentationHandler.registerRules();
        // Add Rule for ImageDigesterRules.
        ImageDigesterRules.registerRules();
        // Add Rule for ActivationPresentationXmlAdapter.
        ActivationPresentationXmlAdapter.registerRules();
        // Add Rule for TerminationPresentationHandler.
        TerminationPresentationHandler.registerRules();
        // Add Rule for LabelPresentationWriter.
        LabelPresentationWriter.registerRules();
        // Add Rule for ImagePresentationElement.
        ImagePresentationElement.addImageRules();
        // Add Rule for MessageCLPresentationHandler.
        MessageCLPresentationHandler.registerRules();
        // Add Rule for NotePresentationWriter.
        NotePresentationWriter.registerRules();
        // Add Rule for QualifierBoxPresentationDigester.
        QualifierBoxPresentationDigester.registerRules();
        // Add Rule for SwimlanePresentationHandler.
        SwimlanePresentationHandler.registerRules();

        // Add Rule for TextPresentationXmiWriter.
        TextPresentationXmiWriter.addRules();


        // Add Rule for InteractionUsePresentationHandler.
        InteractionUsePresentationHandler.addRules();
        // Add Rule for CombinedFragmentPresentationHandler.
        CombinedFragmentPresentationHandler.addRules();
        // Add Rule for StateInvariantPresentationDigester.
        StateInvariantPresentationDigester.registerRules();
        // Add Rule for ObjectPresentationWriter.
        ObjectPresentationWriter.registerRules();
        // Add Rule for ClassifierRolePresentationHandler.
        ClassifierRolePresentationHandler.addRules();
        // Add Rule for PortPresentationWriter.
        PortPresentationWriter.registerRules();
        // Add Rule for PartPresentationWriter.
        PartPresentationWriter.registerRules();

        // Add Rule for ClassifierPresentationHandler.
        ClassifierPresentationHandler.addRules();
        // Add Rule for RequirementPresentationDigester.
        RequirementPresentationDigester.registerRules();
        // Add Rule for TestCasePresentationHandler.
        TestCasePresentationHandler.registerRules();
        // Add Rule for ArtifactPresentationXmlAdapter.
        ArtifactPresentationXmlAdapter.registerRules();
        // Add Rule for ClassifierInStatePresentationHandler.
        ClassifierInStatePresentationHandler.registerRules();
        // Add Rule for ComponentPresentationHandler.
        ComponentPresentationHandler.addComponentPresentationRules();
        // Add Rule for NodePresentationWriter.
        NodePresentationWriter.registerRules();
        // Add Rule for UseCasePresentationXmiWriter.
        UseCasePresentationXmiWriter.addRules();
        // Add Rule for FramePresentationHandler.
        FramePresentationHandler.selectAll();
        // Add Rule for PackagePresentationWriter.
        PackagePresentationWriter.registerRules();
        // Add Rule for ModelPresentationWriter.
        ModelPresentationWriter.registerRules();
        // Add Rule for SubsystemPresentationHandler.
        SubsystemPresentationHandler.registerRules();
        // Add Rule for InstancePresentationHandler.
        InstancePresentationHandler.addRules();
        // Add Rule for ComponentInstancePresentationHandler.
        ComponentInstancePresentationHandler.addRules();
        // Add Rule for NodeInstancePresentationWriter.
        NodeInstancePresentationWriter.registerRules();
        // Add Rule for ObjectClassPresentationWriter.
        ObjectClassPresentationWriter.registerRules();
        // Add Rule for VertexPresentationWriter.
        VertexPresentationWriter.registerRules();
        // Add Rule for StubStatePresentationHandler.
        StubStatePresentationHandler.registerRules();
        // Add Rule for PseudoStatePresentationWriter.
        PseudoStatePresentationWriter.registerRules();
        // Add Rule for DecisionPresentationHandler.
        DecisionPresentationHandler.addRules();
        // Add Rule for DeepHistoryPresentationHandler.
        DeepHistoryPresentationHandler.addRules();
        // Add Rule for ForkPresentationHandler.
        ForkPresentationHandler.registerRules();
        // Add Rule for ChoicePresentationHandler.
        ChoicePresentationHandler.registerRules();
        // Add Rule for InitialStatePresentationHandler.
        InitialStatePresentationHandler.addRules();
        // Add Rule for JoinPresentationHandler.
        JoinPresentationHandler.addRules();
        // Add Rule for MergePresentationHandler.
        MergePresentationHandler.registerRules();

        // Add Rule for ShallowHistoryPresentationDigester.
        ShallowHistoryPresentationDigester.registerRules();
        // Add Rule for JunctionPointPresentationWriter.
        JunctionPointPresentationWriter.registerRules();
        // Add Rule for EntryPointPresentationHandler.
        EntryPointPresentationHandler.registerRules();
        // Add Rule for ExitPointPresentationHandler.
        ExitPointPresentationHandler.registerRules();
        // Add Rule for TypeRulesRegistrar.
        TypeRulesRegistrar.registerRules();
        // Add Rule for CompositeStatePresentationHandler.
        CompositeStatePresentationHandler.addRules();
        // Add Rule for SubmachineStatePresentationHandler.
        SubmachineStatePresentationHandler.registerRules();
        // Add Rule for FinalStatePresentationHandler.
        FinalStatePresentationHandler.registerRules();
        // Add Rule for AbstractPresentationWriter.
        AbstractPresentationWriter.registerRules();
        // Add Rule for ActionStatePresentationXmlAdapter.
        ActionStatePresentationXmlAdapter.registerRules();
        // Add Rule for ObjectFlowStatePresentationWriter.
        ObjectFlowStatePresentationWriter.registerRules();
        // Add Rule for ActivityParameterNodePresentationXmlAdapter.
        ActivityParameterNodePresentationXmlAdapter.registerRules();
        // Add Rule for PinPresentationWriter.
        PinPresentationWriter.registerRules();
        // Add Rule for OutputPinPresentationWriter.
        OutputPinPresentationWriter.registerRules();
        // Add Rule for InputPinPresentationHandler.
        InputPinPresentationHandler.addRules();



        // Add Rule for CompositeJomtPresentationHandler.
        CompositeJomtPresentationHandler.addRules();

        // Add Rule for ERSubtypeRelationshipGroupPresentationSerializer.
        ERSubtypeRelationshipGroupPresentationSerializer.registerRules();
        // Add Rule for GeneralizationGroupPresentationElement.
        GeneralizationGroupPresentationElement.addGeneralizationGroupPresentationRules();
        // Add Rule for ContainmentGroupPresentationHandler.
        ContainmentGroupPresentationHandler.addContainmentGroupPresentationRules();
        // Add Rule for GroupPresentationElement.
        GroupPresentationElement.addGroupRules();

        // Add Rule for MindMapDiagramWriter.
        MindMapDiagramWriter.registerRules();
        // Add Rule for MMTopicPresentationXmiWriter.
        MMTopicPresentationXmiWriter.addRules();
        // Add Rule for MMEdgePresentationXmiWriter.
        MMEdgePresentationXmiWriter.addRules();
        // Add Rule for MMLinkPresentationXmiWriter.
        MMLinkPresentationXmiWriter.addRules();

        // Add Rule for MMBoundaryPresentationXmiWriter.
        MMBoundaryPresentationXmiWriter.addRules();

        // Add Rule for SubactivityStatePresentationHandler.
        SubactivityStatePresentationHandler.registerRules();

        // Hyperlink rules go through their own registration method. They sit with the tagged
        // value, ER entity presentation and matrix diagram groups, ahead of the table cell and
        // time or duration constraint groups that end the method.
        HyperlinkXmi.registerHyperlinkRules();
        // Add Rule for TaggedValueXmlAdapter.
        TaggedValueXmlAdapter.registerRules();
        // Add Rule for EREntityPresentationXmlHandler.
        EREntityPresentationXmlHandler.registerEREntityPresentationRules();
        // Add Rule for MatrixDiagramHandler.
        MatrixDiagramHandler.registerRules();

        // Add Rule for TotalHeaderCellPresentationXmiWriter.
        TotalHeaderCellPresentationXmiWriter.addRules();
        // Add Rule for HeaderCellPresentationElement.
        HeaderCellPresentationElement.addHeaderCellRules();
        // Add Rule for ValueCellPresentationXmiWriter.
        ValueCellPresentationXmiWriter.addRules();
        // Add Rule for ModelElementTableWriter.
        ModelElementTableWriter.registerRules();
        // Add Rule for TableRowPresentationHandler.
        TableRowPresentationHandler.registerRules();

        // Add Rule for TimeConstraintPresentationXmiWriter.
        TimeConstraintPresentationXmiWriter.addRules();
        // Add Rule for DurationConstraintPresentationHandler.
        DurationConstraintPresentationHandler.registerRules();
    }
}
