/*
 * Builds and configures the parser that turns a prepared XMI document into a UModel. The
 * constructor creates a Xerces SAX parser with external entities and external DTD loading
 * disabled, wraps it in RoseXmiParser and publishes it through XmiParserHolder. finish() then
 * registers element rules in a fixed order and ends with the subclass hook configureExtra().
 * parseXml() runs the parse, keeps the model and returns its name. setRoot and setRootMode forward
 * their values to the parser and to static option holders before a parse.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiImportOptions;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiParserHolder;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiReadOptions;
import JP.co.obnevio.caddies.jomt.jmodel.EntityXmlReader;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.AssociationEndRoleHandler;
import unnamed.AssociationRoleHandler;
import unnamed.InteractionConstraintXmiElement;
import unnamed.InteractionFragmentXmiElement;
import unnamed.InteractionOperandXmiElement;
import unnamed.InteractionUseXmiElement;
import unnamed.MessageXmlHandler;
import unnamed.MessageEndXmlHandler;
import unnamed.StateInvariantXmlHandler;
import unnamed.ActionXmlHandler;
import unnamed.ActionSequenceXmlHandler;
import unnamed.ArgumentXmlHandler;
import unnamed.AssignmentActionXmlHandler;
import unnamed.AttributeLinkXmlHandler;
import unnamed.CallActionXmlHandler;
import unnamed.ComponentInstanceXmlHandler;
import unnamed.CreateActionXmlHandler;
import unnamed.DateValueXmlHandler;
import unnamed.XmiDestroyAction;
import unnamed.XmiException;
import unnamed.InstanceElementXmlBase;
import unnamed.XmiLink;
import unnamed.XmiLinkEnd;
import unnamed.XmiLinkObject;
import unnamed.XmiNodeInstance;
import unnamed.XmiObject;
import unnamed.ActionStateHandler;
import unnamed.ActivityGraphHandler;
import unnamed.ActivityParameterNodeHandler;
import unnamed.ClassifierInStateHandler;
import unnamed.ObjectFlowStateHandler;
import unnamed.PartitionHandler;
import unnamed.SubactivityStateHandler;
import unnamed.ConnectorHandler;
import unnamed.ConnectorEndHandler;
import unnamed.ClassifierRoleHandler;
import unnamed.CollaborationHandler;
import unnamed.CombinedFragmentHandler;
import unnamed.GateXmiElement;
import unnamed.InteractionXmiElement;
import unnamed.ExtensionPointHandler;
import unnamed.IncludeHandler;
import unnamed.UseCaseXmlHandler;
import unnamed.UseCaseInstanceXmlHandler;
import unnamed.ArtifactSerializer;
import unnamed.AssociationSerializer;
import unnamed.AssociationClassSerializer;
import unnamed.AssociationEndWriter;
import unnamed.AttributeXmiWriter;
import unnamed.BehavioralFeatureWriter;
import unnamed.ClassWriter;
import unnamed.ClassifierWriter;
import unnamed.ClassifierTemplateParameterWriter;
import unnamed.CommentWriter;
import unnamed.ComponentXmi;
import unnamed.ReceptionXmi;
import unnamed.ReturnActionXmi;
import unnamed.SendActionXmi;
import unnamed.SignalXmi;
import unnamed.StimulusXmi;
import unnamed.TerminateActionXmi;
import unnamed.UninterpretedActionXmi;
import unnamed.CallEventXmi;
import unnamed.ChangeEventXmi;
import unnamed.CompositeStateXmi;
import unnamed.EventXmi;
import unnamed.FinalStateXmi;
import unnamed.GuardXmi;
import unnamed.PseudostateXmi;
import unnamed.SignalEventXmi;
import unnamed.SimpleStateXmi;
import unnamed.StateXmi;
import unnamed.StateMachineWriter;
import unnamed.StateVertexWriter;
import unnamed.StubStateWriter;
import unnamed.SubmachineStateWriter;
import unnamed.SynchStateWriter;
import unnamed.TimeEventWriter;
import unnamed.TransitionWriter;
import unnamed.ActorWriter;
import unnamed.ExtendWriter;
import unnamed.TemplateSignatureWriter;
import unnamed.TemplateableElementWriter;
import unnamed.TimeConstraintWriter;
import unnamed.UsageWriter;
import unnamed.ActionExpressionWriter;
import unnamed.ArgListsExpressionWriter;
import unnamed.BooleanExpressionWriter;
import unnamed.EnumerationElement;
import unnamed.ExpressionWriter;
import unnamed.IterationExpressionWriter;
import unnamed.MultiplicityWriter;
import unnamed.MultiplicityRangeWriter;
import unnamed.ObjectSetExpressionWriter;
import unnamed.PrimitiveElement;
import unnamed.ProcedureExpressionWriter;
import unnamed.TimeExpressionWriter;
import unnamed.StereotypeXmlAdapter;
import unnamed.TaggedValueXmlAdapter;
import unnamed.ConstraintBase;
import unnamed.DataTypeXmlAdapter;
import unnamed.DependencyXmiWriter;
import unnamed.DurationConstraintXmi;
import unnamed.ModelPackageWriter;
import unnamed.ModelWriter;
import unnamed.ElementOwnershipXmi;
import unnamed.ElementResidenceXmi;
import unnamed.ElementBase;
import unnamed.AttributeRuleRegistry;
import unnamed.GeneralizationXmi;
import unnamed.InterfaceXmi;
import unnamed.MethodXmi;
import unnamed.ElementHandler;
import unnamed.GeneralizableElementWriter;
import unnamed.NodeHandler;
import unnamed.OperationHandler;
import unnamed.ParameterHandler;
import unnamed.DependencyWriter;
import unnamed.PackageWriter;
import unnamed.PortElement;
import unnamed.PropertyElement;
import unnamed.RelationshipElement;
import unnamed.StructuralFeatureElement;
import unnamed.TemplateBindingElement;
import unnamed.TemplateParameterElement;
import unnamed.TemplateParameterSubstitionElement;
import unnamed.ElementImportWriter;
import unnamed.MultiplicityRuleSet;
import unnamed.SubsystemWriter;
import unnamed.RoseXmiParser;

/**
 * XMI (.xml)ファイルの読み込みクラス。
 *
 */
public class XmiReader implements EntityXmlReader {

    /**
     * XMIパーサ
     */
    protected RoseXmiParser xmiParser;

    /**
     * 読み込んだモデル
     */
    private UModel model;

    /**
     * Replaced by the constructor; getVersion reports whatever value is current, and subclasses
     * can assign their own.
     */
    protected int version = 1;

    /**
     * コンストラクタ
     *
     */
    public XmiReader() throws ParserConfigurationException, SAXException,
            FactoryConfigurationError {
        // The Xerces parser is created directly, so the three features below apply to this
        // instance only.
        SAXParser saxParser = new SAXParser();
        // 外部実体を読み込まない
        saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        xmiParser = new RoseXmiParser(saxParser);
        // Published before finish() runs; the static registration calls there take no parser
        // argument.
        XmiParserHolder.setParser(xmiParser);
        // Version id reported by getVersion for this reader.
        version = 102;
    }

    /**
     * サブクラス向けの追加ルール登録。finish() の最後に呼ばれる。
     */
    protected void configureExtra() {
    }

    /** ルートフラグ */
    protected boolean rootMode = false;

    /**
     * The entity root goes straight to the parser; this reader keeps no reference to it.
     */
    @Override
    public void setRoot(EntityRoot root) {
        xmiParser.setEntityRoot(root);
    }

    /**
     * ルートMode
     */
    public void setRootMode(boolean rootMode) {
        // The flag is kept here for parseXml and also written to the static option holders, so it
        // applies to every user of those holders until it is set again.
        this.rootMode = rootMode;
        XmiReadOptions.setRootMode(rootMode);
        // Root mode also switches on the parser's resize suppression, and ordinary mode switches
        // it off.
        XmiImportOptions.setRootMode(rootMode);
        // レイアウトを変更しない。
        xmiParser.setSuppressResize(rootMode);
    }

    /** モデルを解決したかどうか */
    private boolean modelSolved = false;

    /**
     * Digester の初期化。
     *
     */
    @Override
    public void finish() {
        // This rule and the multiplicity rules are registered before the namespace settings below,
        // and all other registrations after them. New registrations need to go on the matching
        // side of that boundary.
        xmiParser.addFactoryCreateRule("!*/XMI.field");

        // The only registration that is handed the parser directly; the static calls below take no
        // argument.
        new MultiplicityRuleSet(xmiParser).registerMultiplicity();

        // From this point on, the parser is namespace aware and rules are registered under the UML
        // namespace URI.
        xmiParser.setNamespaceAware(true);
        xmiParser.setRuleNamespaceURI("org.omg.xmi.namespace.UML");

        // The static registrations run in this fixed sequence on each finish() call, so calling
        // finish() twice runs every one of them again.
        ElementOwnershipXmi.registerElementOwnershipRules();
        ElementResidenceXmi.registerElementResidenceRules();
        ActionStateHandler.addActionStateRules();
        ActivityGraphHandler.addRules();
        ObjectFlowStateHandler.addObjectFlowStateElementRules();
        ActivityParameterNodeHandler.addActivityParameterNodeRules();
        PartitionHandler.addRules();
        SubactivityStateHandler.addSubactivityStateRules();
        ConnectorHandler.registerConnectorRules();
        ConnectorEndHandler.registerConnectorEndRules();
        AssociationEndRoleHandler.registerAssociationEndRoleRules();
        AssociationRoleHandler.registerAssociationRoleRules();
        ClassifierRoleHandler.registerClassifierRoleRules();
        CollaborationHandler.registerCollaborationRules();
        InteractionXmiElement.addRules();
        MessageXmlHandler.addDigesterRules();
        InteractionUseXmiElement.addRules();
        CombinedFragmentHandler.registerCombinedFragmentRules();
        StateInvariantXmlHandler.addDigesterRules();
        InteractionFragmentXmiElement.addRules();
        InteractionOperandXmiElement.addRules();
        InteractionConstraintXmiElement.addRules();
        MessageEndXmlHandler.addDigesterRules();
        GateXmiElement.addRules();
        ActionXmlHandler.addDigesterRules();
        ActionSequenceXmlHandler.addActionSequenceRules();
        ArgumentXmlHandler.addDigesterRules();
        AssignmentActionXmlHandler.addAssignmentActionRules();
        AttributeLinkXmlHandler.addDigesterRules();
        CallActionXmlHandler.addCallActionRules();
        ComponentInstanceXmlHandler.addDigesterRules();
        CreateActionXmlHandler.addCreateActionRules();
        DateValueXmlHandler.addDigesterRules();
        XmiDestroyAction.registerRules();
        InstanceElementXmlBase.registerInstanceRules();
        XmiLink.registerRules();

        XmiLinkEnd.registerRules();

        XmiLinkObject.registerRules();

        XmiNodeInstance.registerRules();

        XmiObject.registerRules();
        ReceptionXmi.addRules();
        ReturnActionXmi.addRules();
        SendActionXmi.addRules();
        SignalXmi.addRules();
        StimulusXmi.addRules();
        TerminateActionXmi.addRules();
        UninterpretedActionXmi.addRules();
        CallEventXmi.addCallEventRules();
        ChangeEventXmi.addChangeEventRules();

        CompositeStateXmi.addCompositeStateRules();
        EventXmi.addRules();
        FinalStateXmi.addFinalStateRules();
        GuardXmi.addRules();

        PseudostateXmi.addRules();

        SignalEventXmi.addSignalEventRules();
        SimpleStateXmi.addSimpleStateRules();
        StateXmi.addRules();

        StateMachineWriter.registerRules();

        StateVertexWriter.registerRules();

        StubStateWriter.registerRules();
        SubmachineStateWriter.registerRules();

        SynchStateWriter.registerRules();

        TimeEventWriter.registerRules();

        TransitionWriter.registerRules();

        ActorWriter.registerRules();

        ExtendWriter.registerRules();
        ExtensionPointHandler.registerExtensionPointRules();
        IncludeHandler.registerIncludeRules();
        UseCaseXmlHandler.registerUseCaseRules();
        UseCaseInstanceXmlHandler.registerUseCaseInstanceRules();
        PortElement.addRules();
        PropertyElement.addRules();
        ArtifactSerializer.registerRules();
        AssociationSerializer.registerRules();
        AssociationEndWriter.registerRules();
        AttributeXmiWriter.registerRules();

        BehavioralFeatureWriter.registerRules();
        TemplateableElementWriter.registerRules();
        TemplateSignatureWriter.registerRules();
        TemplateParameterElement.addRules();

        ClassifierTemplateParameterWriter.registerRules();
        TemplateBindingElement.addRules();
        TemplateParameterSubstitionElement.addRules();
        DependencyWriter.registerParameterableElementRules();
        ClassWriter.registerRules();
        ClassifierWriter.registerRules();
        ClassifierInStateHandler.addRules();
        AssociationClassSerializer.registerRules();
        CommentWriter.registerRules();
        ComponentXmi.addRules();
        ConstraintBase.registerConstraintRules();
        TimeConstraintWriter.registerRules();
        DurationConstraintXmi.registerDurationConstraintRules();
        DataTypeXmlAdapter.registerRules();
        DependencyXmiWriter.registerDependencyRules();
        ElementBase.registerFeatureRules();
        AttributeRuleRegistry.registerGeneralizableElementRules();
        GeneralizationXmi.registerGeneralizationRules();
        InterfaceXmi.registerInterfaceRules();
        MethodXmi.registerMethodRules();
        ElementHandler.registerRules();
        GeneralizableElementWriter.registerRules();
        NodeHandler.registerRules();
        OperationHandler.registerRules();
        ParameterHandler.collectNotes();
        RelationshipElement.addRelationshipRules();
        StructuralFeatureElement.addRules();
        UsageWriter.registerRules();

        XmiException.registerRules();

        ActionExpressionWriter.addActionExpressionRules();
        ArgListsExpressionWriter.addArgListsExpressionRules();
        BooleanExpressionWriter.addBooleanExpressionRules();
        EnumerationElement.addEnumerationRules();
        ExpressionWriter.addExpressionRules();
        IterationExpressionWriter.addIterationExpressionRules();
        MultiplicityWriter.addMultiplicityRules();
        MultiplicityRangeWriter.addMultiplicityRangeRules();
        ObjectSetExpressionWriter.addObjectSetExpressionRules();
        PrimitiveElement.addPrimitiveRules();
        ProcedureExpressionWriter.addProcedureExpressionRules();
        TimeExpressionWriter.addTimeExpressionRules();
        StereotypeXmlAdapter.registerRules();
        TaggedValueXmlAdapter.registerRules();
        ElementImportWriter.registerRules();
        ModelPackageWriter.registerRules();
        PackageWriter.registerRules();
        SubsystemWriter.registerRules();
        // Subclass rules are added last, after every built-in registration.
        configureExtra();
    }

    /**
     * XMI (.xml)ファイルを読み込みます。
     *
     * @return モデル名
     * @throws SAXException
     * @throws IOException
     */
    @Override
    public final String parseXml(InputSource inputSource) throws IOException,
            SAXException {
        // The cast requires the parse result to be a UModel, and the rules from finish() must
        // already be registered at this point.
        model = (UModel) xmiParser.parse(inputSource);
        if (rootMode) {
            // In root mode the parsed model is marked as a root.
            model.setRoot(true);
        }
        String name = model.getNameString();
        // Stores the inverse of the model's unsolved flag on the reader; it is not part of the
        // return value.
        modelSolved = !model.isUnsolvedFlag();
        // Returns only the model name; the model itself stays in the private field.
        return name;
    }

    /**
     * バージョンID取得
     */
    public int getVersion() {
        // 102 after construction unless a subclass assigns another value.
        return version;
    }
}
