package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObject;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import java.awt.datatransfer.DataFlavor;

/**
 * JOMTユーティリティクラス
 *
 */
public class JomtUtilities {
    public static DataFlavor dataFlavor;
 
      /**
       * Applies the tagged value only when model belongs to the item kind named by itemID. Every
       * accepted case calls applyTaggedValueByStereotype with the same five arguments unchanged,
       * so this method only decides whether that call happens. itemID must not be null and is
       * matched exactly and case-sensitively. Branches are tried in order and only the first equal
       * itemID runs. An unknown itemID, or a model that fails its branch's test, leaves the model
       * untouched.
       */
      public static void compareModelAndSetTaggedValue(UModelElement model,
                                                   String itemID,
                                                   String stereotype[],
                                                   String tagname,
                                                   String tagvalue,
                                                   boolean specifiedstereotype) {

        if(itemID.equals("Class")){
            // Class means a UClassifier that is none of the listed subtypes. Several excluded
            // types are selected by their own items (UseCase, Subsystem, Artifact, Component,
            // Node, EREntity and others). A new classifier subtype given its own item needs a
            // matching exclusion here, or it will match both.
            if(model instanceof UClassifier && !(model instanceof UUseCase) &&
                !(model instanceof USubsystem) && !(model instanceof UActor) &&
                   !(model instanceof UArtifact) && !(model instanceof UClass) &&
                        !(model instanceof UClassifierInState) &&
                           !(model instanceof UClassifierRole) &&
                             !(model instanceof UComponent) &&
                                !(model instanceof UDataType) &&
                                  !(model instanceof UInterface) &&
                                    !(model instanceof UNode) &&
                                      !(model instanceof USignal) &&
                                        !(model instanceof EREntity)
                ){//tagvalueをセットするモデル
                //前提条件を満たす
                String modelStereotype = ((UClassifier)model).getStereotypeString();

                // Classifiers with these stereotype strings are left for the Actor, Interface,
                // Entity, Boundary and Control items, which select on exactly these strings. This
                // keeps one classifier from being tagged under both Class and its stereotype item.
                // Any other non-null stereotype string still counts as Class.
                if(modelStereotype!=null){
                    if(modelStereotype.equals("actor") ||
                    modelStereotype.equals("interface") ||
                    modelStereotype.equals("entity") ||
                    modelStereotype.equals("boundary") ||
                    modelStereotype.equals("control")
                    ){
                        //除外する
                    }else{
                        applyTaggedValueByStereotype(tagname, stereotype, tagvalue, model, specifiedstereotype) ;
                    }
                }else{
                        // These marker checks run only when getStereotypeString() is null. Domain,
                        // external entity, data store, requirement and test case classifiers each
                        // have their own item below, and excluding them here keeps the Class item
                        // from reaching them as well.
                        if(!TaggedValueUtil.isDomain((UClassifier)model) &&
                                    !TaggedValueUtil.isExternalEntity((UClassifier)model) &&
                                        !TaggedValueUtil.isDataStore((UClassifier)model) &&
                                              !TaggedValueUtil.isRequirement((UClassifier)model) &&
                                              !TaggedValueUtil.isTestCase((UClassifier)model) ){
                            applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
                        }
                }
            }
        }else if(itemID.equals("UseCase")){
            if(model instanceof UUseCase) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Package")){
            // Subsystems and models are UPackages too, but they are left for the Subsystem and
            // Model items.
            if(model instanceof UPackage && !(model instanceof USubsystem) &&
                !(model instanceof UModel)
            ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Subsystem")){
            if(model instanceof USubsystem) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Model")){
            if(model instanceof UModel) {//tagvalueをセットするモデル
                // The cast assumes SimpleUmlUtil returns a SimpleModel for every UModel. ER models
                // and ER domain models are never tagged under Model.
                SimpleModel simpleModel = (SimpleModel) SimpleUmlUtil.getSimpleUml(model) ;
                //ER図の場合は抜く
                if(!simpleModel.isERDomainModel() && !simpleModel.isERModel()){
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
                }
             }
        }else if(itemID.equals("Actor")){
            // Actor, Interface, Entity, Boundary and Control select on the stereotype string
            // rather than the Java type, so any UClassifier carrying that string qualifies. The
            // null test comes first so equals is never called on null.
            if(model instanceof UClassifier &&
              ((UClassifier)model).getStereotypeString()!=null &&
                ((UClassifier)model).getStereotypeString().equals("actor")) {
                        //tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Artifact")){
            if(model instanceof UArtifact) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("AssociationClass")){
            if(model instanceof UAssociationClass) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Component")){
            if(model instanceof UComponent) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Node")){
            if(model instanceof UNode) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Interface")){
            if(model instanceof UClassifier &&
                ((UClassifier)model).getStereotypeString()!=null &&
                ((UClassifier)model).getStereotypeString().equals("interface")) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Entity")){
            if(model instanceof UClassifier &&
                 ((UClassifier)model).getStereotypeString()!=null &&
                         ((UClassifier)model).getStereotypeString().equals("entity")) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Boundary")){
            if(model instanceof UClassifier &&
                 ((UClassifier)model).getStereotypeString()!=null &&
                        ((UClassifier)model).getStereotypeString().equals("boundary")) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Control")){
            if(model instanceof UClassifier &&
                ((UClassifier)model).getStereotypeString()!=null &&
                        ((UClassifier)model).getStereotypeString().equals("control")) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Association")){
            // Association classes, association roles and ER relationships are left for the
            // AssociationClass, Link and ERRelationship items.
            if(model instanceof UAssociation && !(model instanceof UAssociationClass) && !(model instanceof UAssociationRole) && !(model instanceof ERRelationship)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("AssociationClass")){
            if(model instanceof UAssociationClass) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Attribute")){
            // ER attributes go to the ERAttribute item.
            if(model instanceof UAttribute && !(model instanceof ERAttribute)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("CombinedFragment")){
            if(model instanceof UCombinedFragment) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Comment")){
            if(model instanceof UComment) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("InteractionUse")){
            if(model instanceof UInteractionUse) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ClassifierRole") || itemID.equals("LifeLine")){
            // ClassifierRole and LifeLine are two names for the same test.
            if(model instanceof UClassifierRole) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ComponentInstance")){
            if(model instanceof UComponentInstance) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("State")){
            // Submachine states are left to SubmachineState. That item in turn leaves subactivity
            // states to CallBehaviorAction and ProcessBox.
            if(model instanceof UCompositeState && !(model instanceof USubmachineState)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("SubmachineState")){
            if(model instanceof USubmachineState && !(model instanceof USubactivityState)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("InteractionDiagram")){
            // Only interaction diagrams that are neither collaboration nor sequence diagrams
            // qualify; those two have their own items.
            if(model instanceof UInteractionDiagram && !(model instanceof UCollaborationDiagram) && !(model instanceof USequenceDiagram)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("CollaborationDiagram")){
            if(model instanceof UCollaborationDiagram) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("SequenceDiagram")){
            if(model instanceof USequenceDiagram) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("MindMapDiagram")){
            // MindMapDiagram and TraceabilityMap split UMindMapDiagram on isTraceabilityMap, so
            // each mind map matches exactly one of them.
            if(model instanceof UMindMapDiagram && !TaggedValueUtil.isTraceabilityMap((UDiagram)model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("TraceabilityMap")){
            if(model instanceof UMindMapDiagram && TaggedValueUtil.isTraceabilityMap((UDiagram)model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("StateChartDiagram") || itemID.equals("StatemachineDiagram")){
            // Activity diagrams are excluded here and handled by ActivityDiagram, Flowchart or
            // DataFlowDiagram.
            if(model instanceof UStateChartDiagram && !(model instanceof UActivityDiagram)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ActivityDiagram")){
            //UStateChartDiagramの継承であるためActivityを区別してセットする
            if(model instanceof UActivityDiagram &&
                    !com.fenralia.judebiz.model.FlowChartChecker.isFlowChart((UActivityDiagram)model) &&
                    !DataFlowDiagramChecker.isDfdDiagram((UDiagram)model)
            ) {//tagvalueをセットするモデル
                // Reached only for activity diagrams that are neither flowcharts nor data flow
                // diagrams; those two kinds go to the Flowchart and DataFlowDiagram items.
                applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
            }
        }else if(itemID.equals("Flowchart")){
            if(model instanceof UActivityDiagram &&
                    com.fenralia.judebiz.model.FlowChartChecker.isFlowChart((UActivityDiagram)model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("DataFlowDiagram")){
            //前提条件を満たすタイプ
            if(model instanceof UActivityDiagram &&
                         DataFlowDiagramChecker.isDfdDiagram((UDiagram)model)
            ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ERDiagram")){
            if(model instanceof UERDiagram) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("CRUD")){
            if(model instanceof UMatrixDiagram) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("RequirementDiagram")){
            // The diagram-type string must match exactly, e.g. "Requirement Diagram". A null from
            // getDiagramType() would throw here.
            if(model instanceof UDiagram
            && ((UDiagram)model).getDiagramType().equals("Requirement Diagram")
            ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("RequirementTable")){
            if(model instanceof UModelElementTable) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Include")){
            if(model instanceof UInclude) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Extend")){
            if(model instanceof UExtend) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Link")){
            //コラボレーション図のAssociationRoleの場合も有効
             if(model instanceof ULink && !(model instanceof ULinkObject)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }else if(model instanceof UAssociationRole
                && ((UAssociationRole)model).getPresentations().get(0) instanceof ILinkPresentation){
                applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Message")){
            // Only plain messages qualify. Create, destroy, found, lost and return messages, and
            // messages drawn with an IMessageCLPresentation, are excluded. Because && stops at the
            // first false flag, get(0) is reached only for messages that passed the flag checks,
            // and those must have at least one presentation.
            if(model instanceof UMessage && !((UMessage)model).isCreateMsg() && !((UMessage)model).isDestroyMsg() &&
                !((UMessage)model).isFoundMessage() && !((UMessage)model).isLostMessage() && !((UMessage)model).isReturnMsg() &&
                    !(((IUPresentation)((UMessage)model).getPresentations().get(0)) instanceof IMessageCLPresentation)
                ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("MessageCL")){
            // MessageCL requires the first presentation to be an IMessageCLPresentation on a
            // diagram whose type is exactly "Collaboration Diagram". The message must have a
            // presentation, and that presentation's diagram must be a UDiagram for the cast to
            // hold.
            if(model instanceof UMessage &&
                (((IUPresentation)((UMessage)model).getPresentations().get(0)) instanceof IMessageCLPresentation) &&
                ((UDiagram)((IUPresentation)((UMessage)model).getPresentations().get(0)).getDiagram()).getDiagramType().equals("Collaboration Diagram")
                ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Method")){
            if(model instanceof UOperation) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("NodeInstance")){
            if(model instanceof UNodeInstance) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ObjectNode")){
            // Object flow states marked as external entities or data stores are excluded.
            if(model instanceof UObjectFlowState &&
                !TaggedValueUtil.isExternalEntityObjectFlowState(model) &&
                !TaggedValueUtil.isDataStoreObjectFlowState(model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("DataStore")){
            // Any UClassifier marked as a data store qualifies, whatever its stereotype string.
            if(model instanceof UClassifier &&
                TaggedValueUtil.isDataStore((UClassifier)model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ExternalEntity")){
            if(model instanceof UClassifier &&
                TaggedValueUtil.isExternalEntity((UClassifier)model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ReturnMessage")){//コラボレーションの場合でも有効
            if(model instanceof UMessage && ((UMessage)model).isReturnMsg()) {
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("FlowElement")){
            if(model instanceof UActionState){
                java.util.List presentationList = ((UActionState)model).getPresentations();
                // FlowElement and Action split action states on whether the diagram of the first
                // presentation is a flowchart. An action state with no presentation is tagged
                // under neither.
                if(presentationList.size()>0 ){//何かの拍子に０の場合もなくはないから
                    if(com.fenralia.judebiz.model.FlowChartChecker.isFlowChart(((IUPresentation)presentationList.get(0)).getDiagram())) {
                        applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
                    }
                 }
            }
        }else if(itemID.equals("Action")){
            if(model instanceof UActionState){
                java.util.List presentationList = ((UActionState)model).getPresentations();
                if(presentationList.size()>0 ){//何かの拍子に０の場合もなくはないから
                    if(!com.fenralia.judebiz.model.FlowChartChecker.isFlowChart(((IUPresentation)presentationList.get(0)).getDiagram())) {
                        applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
                    }
                 }
            }
        }else if(itemID.equals("CallBehaviorAction")){//SubactivityStateを継承したProcessBoxとの切り分けが派生順から難しい
            // CallBehaviorAction and ProcessBox split USubactivityState on isProcessBox, so each
            // subactivity state matches exactly one of them.
            if(model instanceof USubactivityState && !TaggedValueUtil.isProcessBox(model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ProcessBox")){//SubactivityState
             if(model instanceof USubactivityState && TaggedValueUtil.isProcessBox(model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("StateInvariant")){
             if(model instanceof UStateInvariant ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("StubState")){
             if(model instanceof UStubState ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Partition")){
             if(model instanceof UPartition) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Transition")){//DataFlowでない場合は該当してよい
             // Transition and DataFlow split UTransition on isDataFlow, so each transition matches
             // exactly one of them.
             if(model instanceof UTransition && !TaggedValueUtil.isDataFlow(model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("DataFlow")){
             if(model instanceof UTransition && TaggedValueUtil.isDataFlow(model)) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Object")){
             // Link objects are excluded here, and the Link item excludes them too, so a
             // ULinkObject is tagged by neither.
             if(model instanceof UObject && !(model instanceof ULinkObject)) {
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Dependency")){
             if(model instanceof UDependency && !(model instanceof UUsage)) {
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Generalization")){
             // ER subtype relationships go to the Subtype item.
             if(model instanceof UGeneralization && !(model instanceof ERSubtypeRelationship)) {
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("CommunicationDiagram")){
              if(model instanceof UCollaborationDiagram) {//tagvalueをセットするモデル
                   applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("ClassDiagram")){
              // The diagram items from here on select on an exact getDiagramType() string rather
              // than on a subclass, e.g. "Class Diagram".
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("Class Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("UseCaseDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("UseCase Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("CommunicationDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("Communication Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("ComponentDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("Component Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("DeploymentDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("Deployment Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("ERDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("ER Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("CompositeStructureDiagram")){
              if(model instanceof UDiagram
              && ((UDiagram)model).getDiagramType().equals("CompositeStructure Diagram")
              ){//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
              }
        }else if(itemID.equals("CreateMessage")){
              // Create messages are picked by flag alone, without looking at presentations;
              // DestroyMessage works the same way.
              if(model instanceof UMessage && ((UMessage)model).isCreateMsg() ) {//tagvalueをセットするモデル
                      applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("DestroyMessage")){
             if(model instanceof UMessage && ((UMessage)model).isDestroyMsg() ) {//tagvalueをセットするモデル
                  applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Connector")){
             if(model instanceof UConnector ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Port")){
             if(model instanceof UPort ) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ERRelationship")){
             if(model instanceof ERRelationship ) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("EREntity")){
             if(model instanceof EREntity ) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Domain")){
             if(model instanceof UClassifier &&
                     TaggedValueUtil.isDomain((UClassifier)model)) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ManyToManyRelationship")){
             // Relationships qualify only when the wrapper's getType() is exactly "Many-to-Many".
             // Casting through Object lets the cast to SimpleERRelationship compile whatever
             // getSimpleUml is declared to return; a wrong runtime type still throws
             // ClassCastException.
             if(model instanceof ERRelationship &&
                     ((SimpleERRelationship)(Object)SimpleUmlUtil.getSimpleUml(model)).getType().equals("Many-to-Many")) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Subtype")){
             if(model instanceof ERSubtypeRelationship ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("ERAttribute")){
             if(model instanceof ERAttribute ) {//tagvalueをセットするモデル
                 applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("Requirement")){
             if(model instanceof UClassifier &&
                     TaggedValueUtil.isRequirement((UClassifier)model)) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }else if(itemID.equals("TestCase")){
             if(model instanceof UClassifier &&
                     TaggedValueUtil.isTestCase((UClassifier)model)) {//tagvalueをセットするモデル
                     applyTaggedValueByStereotype(tagname,stereotype, tagvalue, model, specifiedstereotype) ;
             }
        }
    }


}
