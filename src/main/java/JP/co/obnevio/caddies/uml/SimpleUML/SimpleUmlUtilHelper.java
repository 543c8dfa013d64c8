/*
 * Maps a UML, ER, table, matrix or business-model element to a SimpleUml wrapper that works on it.
 * getSimpleUml(UElement) walks an instanceof chain, often through private typed overloads, to
 * choose a wrapper class, and getSimpleUml(Class) returns the instance of that class cached in
 * simpleUmlMap, creating it by reflection on first use. The chosen wrapper is bound to
 * currentEntityStore and to the element before it is returned, so callers asking for the same
 * wrapper class share one object and each lookup rebinds it. setEntityStore(null) resets every
 * cached wrapper, while clear empties the cache and forgets the store.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.KeyControl;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskControlMatrix;
import com.fenralia.judebiz.model.Role;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SimpleUml管理ヘルパークラス
 */
public class SimpleUmlUtilHelper {

    /** 実行時のUMLモデル要素 */
    private UElement uElement;

    /** SimpleUmlを保持するマップ */
    private Map simpleUmlMap = new HashMap();

    /** EntityStore */
    private EntityStore currentEntityStore = null;

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(SimpleUmlUtilHelper.class);

    /**
	 * インスタンスを構築します。
	 */
    public SimpleUmlUtilHelper() {
    	// Starts with no entity store, so wrappers handed out before setEntityStore is called are
    	// bound to a null store.
    	super();
    }

    /**
     * インスタンスを構築します。(初期化あり)
     *
     * @param entityStore 設定するデータモデルへの参照
     * @param element 設定するモデル要素の参照
     */
    public SimpleUmlUtilHelper(EntityStore entityStore, UElement element) {
		// The store given here is what getSimpleUml later binds into each wrapper it returns; the
		// wrapper cache starts empty either way.
		this.uElement = element;
		this.currentEntityStore = entityStore;
	}

    /**
     * クリアします。
     */
    public void clear(){
    	// Later lookups build fresh wrappers by reflection; wrappers already handed out keep their
    	// store and element, because reset is not called here.
    	simpleUmlMap.clear();
        currentEntityStore = null;
    }

    /**
     * データモデルを設定する。
     *
     * @param entityStore 設定するデータモデルへの参照
     */
    public void setEntityStore(EntityStore entityStore){
    	// A non-null store reaches a cached wrapper only at that wrapper's next lookup; the cached
    	// wrappers are touched right away only when the store is null.
    	this.currentEntityStore = entityStore;
    	if(entityStore == null) {
        	// With a null store every cached wrapper is reset, which nulls both its store and its
        	// element, so none of them keeps references into the previous model.
        	for(Iterator itr = simpleUmlMap.values().iterator(); itr.hasNext(); ){
            	SimpleUml sUml = (SimpleUml)itr.next();
        		sUml.reset();
        	}
    	}
    }

    /**
     * 引数のUMLデータモデルに対するSimpleUmlのインスタンスを取得する。
     *
     * @param modelElem UMLデータモデル
     * @return SimpleUmlのインスタンス
     */
    public SimpleUml getSimpleUml(UElement modelElem){
        // Holds the chosen wrapper; it stays null when the element matches no branch, and null is
        // then returned without any binding.
        SimpleUml sUml = null;

        // The tests run top to bottom and the first match wins, so where an element passes several
        // tests the earlier branch decides; EREntity, for instance, is tested before UClassifier,
        // and ERAttribute before UAttribute.
        if(modelElem instanceof UArgument){                                      // 引数

            // Arguments are tested first, before any broader type, so an argument always gets
            // SimpleArgument.
            sUml = getSimpleUml(SimpleArgument.class);

        }else if(modelElem instanceof UPackage){

            // Packages, classifiers, instances, connectors, associations, ends, diagrams and
            // states go through type-specific overloads, which pick the cached class by subtype.
            sUml = getSimpleUml((UPackage)modelElem);

        }else if(modelElem instanceof EREntity){

            sUml = getSimpleUml(SimpleEREntity.class);

        }else if(modelElem instanceof UClassifier){

            // The cast makes Java pick the private UClassifier overload at compile time; passing
            // the element with its UElement type would resolve to this same method again.
            sUml = getSimpleUml((UClassifier)modelElem);

        }else if(modelElem instanceof UInstance){

            sUml = getSimpleUml((UInstance)modelElem);

        }else if(modelElem instanceof ERAttribute){
        	// Unlike the other branches, this builds a new SimpleERAttribute on every call instead
        	// of taking one from simpleUmlMap, so the caller gets its own object; the store and
        	// element are still bound again at the end of the method.
        	sUml = new SimpleERAttribute(currentEntityStore, (ERAttribute)modelElem);
        }else if(modelElem instanceof UAttribute){

            if(modelElem instanceof ERAttribute){
            	sUml = getSimpleUml(SimpleERAttribute.class);
            }else{
            	sUml = getSimpleUml(SimpleAttribute.class);
            }

        }else if(modelElem instanceof UAttributeLink){

            sUml = getSimpleUml(SimpleAttributeLink.class);

        }else if(modelElem instanceof UOperation){

            sUml = getSimpleUml(SimpleOperation.class);

        }else if(modelElem instanceof JUParameter){

            sUml = getSimpleUml(JSimpleParameter.class);

        }else if(modelElem instanceof UClassifierTemplateParameter){             // Template

            sUml = getSimpleUml(SimpleClassifierTemplateParameter.class);

        }else if(modelElem instanceof UTemplateBinding){                         // Template

            sUml = getSimpleUml(SimpleTemplateBinding.class);

        }else if(modelElem instanceof UTemplateSignature){                       // Template

            sUml = getSimpleUml(SimpleTemplateSignature.class);

        }else if(modelElem instanceof UTemplateParameterSubstition){             // Template

            sUml = getSimpleUml(SimpleTemplateParameterSubstition.class);

        }else if(modelElem instanceof UDependency){

            sUml = getSimpleUml(SimpleDependency.class);

        }else if(modelElem instanceof UGeneralization){                          // ERSubtypeRelationshipが含まれるため分岐

            if(modelElem instanceof ERSubtypeRelationship){
            	sUml = getSimpleUml(SimpleERSubtypeRelationship.class);
            }else{
            	sUml = getSimpleUml(SimpleGeneralization.class);
            }

        }else if(modelElem instanceof ULink){

            sUml = getSimpleUml(SimpleLink.class);

        }else if(modelElem instanceof ULinkEnd){

            sUml = getSimpleUml(SimpleLinkEnd.class);

        }else if(modelElem instanceof UAssociation){

            // Connectors and ER relationships are split off first and handed on by cast to a typed
            // overload; any other association goes to getSimpleUml(UAssociation), whose own tests
            // separate association roles from plain associations.
            if(modelElem instanceof UConnector){
                sUml = getSimpleUml((UConnector)modelElem);
            }else if(modelElem instanceof ERRelationship){
            	sUml = getSimpleUml((ERRelationship)modelElem);
            }else{
                sUml = getSimpleUml((UAssociation)modelElem);
            }

        }else if(modelElem instanceof UDiagram){

            sUml = getSimpleUml((UDiagram)modelElem);

        }else if(modelElem instanceof UStereotype){

            sUml = getSimpleUml(SimpleStereotype.class);

        }else if(modelElem instanceof UInterface){

            sUml = getSimpleUml(SimpleInterface.class);

        }else if(modelElem instanceof UConstraint){

        	// Interaction constraints get their own wrapper; every other constraint shares
        	// SimpleConstraint.
        	if(modelElem instanceof UInteractionConstraint){
                sUml = getSimpleUml(SimpleInteractionConstraint.class);
            }else{
            	sUml = getSimpleUml(SimpleConstraint.class);
            }

        }else if(modelElem instanceof ULinkEnd){

            sUml = getSimpleUml(SimpleLinkEnd.class);

        }else if(modelElem instanceof UAssociationEnd){

            // As with associations, connector ends and ER relationship ends are split off and
            // handed on by cast, and other ends go to getSimpleUml(UAssociationEnd), which also
            // separates association end roles.
            if(modelElem instanceof UConnectorEnd){
                sUml = getSimpleUml((UConnectorEnd)modelElem);
            }else if(modelElem instanceof ERRelationshipEnd){
            	sUml = getSimpleUml((ERRelationshipEnd)modelElem);
            }else{
            	sUml = getSimpleUml((UAssociationEnd)modelElem);
            }

        }else if(modelElem instanceof UPort){

            sUml = getSimpleUml(SimplePort.class);

        }else if(modelElem instanceof UComment){

            sUml = getSimpleUml(SimpleComment.class);

        }else if(modelElem instanceof UExtend){

            sUml = getSimpleUml(SimpleExtend.class);

        }else if(modelElem instanceof UInclude){

            sUml = getSimpleUml(SimpleInclude.class);

        }else if(modelElem instanceof UExtensionPoint){

            sUml = getSimpleUml(SimpleExtensionPoint.class);

        }else if(modelElem instanceof UActivityGraph){

            sUml = getSimpleUml(SimpleActivityGraph.class);

        }else if(modelElem instanceof UStateMachine){

            sUml = getSimpleUml(SimpleStateMachine.class);

        }else if(modelElem instanceof UTransition){

        	sUml = getSimpleUml(SimpleTransition.class);

        }else if(modelElem instanceof UCompositeState){

            // Composite and simple states go to typed overloads that pick finer subtypes; the
            // general UState branch sits after these and after the pseudostate and final-state
            // tests, so it takes only states that none of them matched.
            sUml = getSimpleUml((UCompositeState)modelElem);

        }else if(modelElem instanceof USimpleState){

            sUml = getSimpleUml((USimpleState)modelElem);

        }else if(modelElem instanceof UPseudostate){

            sUml = getSimpleUml(SimplePseudoState.class);

        }else if(modelElem instanceof UFinalState){

            sUml = getSimpleUml(SimpleFinalState.class);

        }else if(modelElem instanceof UAction){

            sUml = getSimpleUml(SimpleAction.class);

        }else if(modelElem instanceof UPartition){

            sUml = getSimpleUml(SimplePartition.class);

        }else if(modelElem instanceof UState){

            sUml = getSimpleUml(SimpleState.class);

        }else if(modelElem instanceof UStubState){

            sUml = getSimpleUml(SimpleStubState.class);

        }else if(modelElem instanceof UCollaboration){

            sUml = getSimpleUml(SimpleCollaboration.class);

        }else if(modelElem instanceof UInteraction){

            sUml = getSimpleUml(SimpleInteraction.class);

        }else if(modelElem instanceof UInteractionFragment){

        	// Only the four listed fragment kinds get a wrapper; a fragment of any other kind
        	// leaves sUml null, so the caller receives null.
        	if(modelElem instanceof UCombinedFragment){
                sUml = getSimpleUml(SimpleCombinedFragment.class);
            }else if(modelElem instanceof UInteractionOperand){
                sUml = getSimpleUml(SimpleInteractionOperand.class);
            }else if(modelElem instanceof UInteractionUse){
                sUml = getSimpleUml(SimpleInteractionUse.class);
            }else if(modelElem instanceof UStateInvariant){
                sUml = getSimpleUml(SimpleStateInvariant.class);
            }

        }else if(modelElem instanceof UMessage){

            sUml = getSimpleUml(SimpleMessage.class);

        }else if(modelElem instanceof UEvent){

            sUml = getSimpleUml(SimpleEvent.class);

        }else if(modelElem instanceof UGuard){

            sUml = getSimpleUml(SimpleGuard.class);

        }else if(modelElem instanceof UTaggedValue){

            sUml = getSimpleUml(SimpleTaggedValue.class);

        }else if(modelElem instanceof UElementResidence){

        	sUml = getSimpleUml(SimpleElementResidence.class);

        }else if(modelElem instanceof UElementOwnership){

        	sUml = getSimpleUml(SimpleElementOwnership.class);

        }else if(modelElem instanceof UGate){

            sUml = getSimpleUml(SimpleGate.class);

        }else if(modelElem instanceof UMessageEnd){

            sUml = getSimpleUml(SimpleMessageEnd.class);

        }else if(modelElem instanceof Employee){
            // Business-model elements such as employees, organizations, risks, roles, key controls
            // and control matrices each map to one cached wrapper class.
            sUml = getSimpleUml(SimpleEmployee.class);
        }else if(modelElem instanceof Organization){
            sUml = getSimpleUml(SimpleOrganization.class);
		}else if(modelElem instanceof Business){
			sUml = getSimpleUml(SimpleBusiness.class);
    	}else if(modelElem instanceof Risk){
    		sUml = getSimpleUml(SimpleRisk.class);
    	}else if(modelElem instanceof Role){
    		sUml = getSimpleUml(SimpleRole.class);
    	}else if(modelElem instanceof KeyControl){
    		sUml = getSimpleUml(SimpleKeyControl.class);
    	}else if(modelElem instanceof RiskControlMatrix){
    		sUml = getSimpleUml(SimpleRiskControlMatrix.class);
    	}else if(modelElem instanceof KeyControl){
    		sUml = getSimpleUml(SimpleKeyControl.class);
        } else if (modelElem instanceof UTemplateParameterSubstition) {
            sUml = getSimpleUml(SimpleTemplateParameterSubstition.class);
        } else if (modelElem instanceof ERIndex) {
        	// ERIndex is tested last, so it is reached only when none of the earlier tests matched
        	// the element.
        	sUml = getSimpleUml(SimpleERIndex.class);
        }
        // Binding happens on every lookup, even for a cached wrapper, so the shared instance is
        // pointed at this element and at the helper's current store; a caller still holding the
        // wrapper from an earlier lookup of the same class now sees the new element.
        if(sUml != null){
        	sUml.setEntityStore(currentEntityStore);
            sUml.setElement(modelElem);
        }
        return sUml;
    }

    /**
     * 引数のクラスに対するSimpleUmlのインスタンスを取得する。
     *
     * @param clazz 引数のクラス
     * @return SimpleUmlのインスタンス
     */
    public SimpleUml getSimpleUml(Class clazz){
    	// Wrappers are cached by fully qualified class name, so this helper keeps at most one
    	// cached instance per wrapper class.
    	SimpleUml sUml = (SimpleUml)simpleUmlMap.get(clazz.getName());
    	if(sUml == null){
    		try {
    			// Reflection needs a no-argument constructor that this class can reach; if
    			// creation fails, the error is logged and sUml stays null.
    			sUml = (SimpleUml)clazz.newInstance();
			} catch (InstantiationException e) {
				logger.error("error has occurred.", e);
			} catch (IllegalAccessException e) {
				logger.error("error has occurred.", e);
			}
			// A null result is stored as well, but because get then returns null again, the next
			// request for that class tries the creation again.
			simpleUmlMap.put(clazz.getName(), sUml);
    	}
    	return sUml;
    }


    /**
     * UModel and USubsystem are tested before the fallback, so a model or subsystem never gets the
     * plain package wrapper.
     */
    private SimpleUml getSimpleUml(UPackage element){
        if(element instanceof UModel){
            return getSimpleUml(SimpleModel.class);
        }else if(element instanceof USubsystem){
            return getSimpleUml(SimpleSubsystem.class);
        }
        return getSimpleUml(SimplePackage.class);
    }

    private SimpleUml getSimpleUml(UClassifier element){
        // The stereotype is fetched once here but used only by the last two tests, after every
        // subtype test has failed.
        UStereotype ust = element.getStereotype();
        if(element instanceof UUseCase){
            return getSimpleUml(SimpleUseCase.class);
        }else if(element instanceof UClassifierInState){
            return getSimpleUml(SimpleClassifierInState.class);
        }else if(element instanceof UClassifierRole){
            return getSimpleUml(SimpleClassifierRole.class);
        }else if(element instanceof UArtifact){
            return getSimpleUml(SimpleArtifact.class);
        }else if(element instanceof UComponent){
            return getSimpleUml(SimpleComponent.class);
        }else if(element instanceof UNode){
            return getSimpleUml(SimpleNode.class);
        }else if(element instanceof UAssociationClass){
            return getSimpleUml(SimpleAssociationClass.class);
        }else if(ust != null && ust.getNameString().equalsIgnoreCase("Actor")){
            return getSimpleUml(SimpleActor.class);
        }else if(ust != null && ust.getNameString().equalsIgnoreCase("Interface")){
            return getSimpleUml(SimpleInterface.class);
        }
        return getSimpleUml(SimpleClassifier.class);
    }

    private SimpleUml getSimpleUml(UInstance element){
        if(element instanceof UObject){
            return getSimpleUml(SimpleObject.class);
        }else if(element instanceof UComponentInstance){
            return getSimpleUml(SimpleComponentInstance.class);
        }else if(element instanceof UNodeInstance){
            return getSimpleUml(SimpleNodeInstance.class);
        }
        return getSimpleUml(SimpleInstance.class);
    }

    private SimpleUml getSimpleUml(UAssociation element){
        if(element instanceof UConnector){
            return getSimpleUml(SimpleConnector.class);
        }else if(element instanceof ERRelationship){
            return getSimpleUml(SimpleERRelationship.class);
        }else if(element instanceof UAssociationRole){
            return getSimpleUml(SimpleAssociationRole.class);
        }
        return getSimpleUml(SimpleAssociation.class);
    }

    private SimpleUml getSimpleUml(UAssociationEnd element){
        if(element instanceof UConnectorEnd){
            return getSimpleUml(SimpleConnectorEnd.class);
        }else if(element instanceof ERRelationshipEnd){
            return getSimpleUml(SimpleERRelationshipEnd.class);
        }else if(element instanceof UAssociationEndRole){
            return getSimpleUml(SimpleAssociationEndRole.class);
        }
        return getSimpleUml(SimpleAssociationEnd.class);
    }

    private SimpleUml getSimpleUml(UDiagram element){
        // Each special diagram kind has its own wrapper; a diagram that matches none of the eight
        // tests falls back to SimpleDiagram.
        if(element instanceof UActivityDiagram){
            return getSimpleUml(SimpleActivityDiagram.class);
        }else if(element instanceof UStateChartDiagram){
            return getSimpleUml(SimpleStateChartDiagram.class);
        }else if(element instanceof USequenceDiagram){
            return getSimpleUml(SimpleSequenceDiagram.class);
        }else if(element instanceof UCollaborationDiagram){
            return getSimpleUml(SimpleCollaborationDiagram.class);
        }else if(element instanceof UERDiagram){
            return getSimpleUml(SimpleERDiagram.class);
        }else if(element instanceof UMindMapDiagram){
            return getSimpleUml(SimpleMindMapDiagram.class);
        }else if(element instanceof UMatrixDiagram){
            return getSimpleUml(SimpleMatrixDiagram.class);
        }else if(element instanceof UModelElementTable){
            return getSimpleUml(SimpleUModelElementTable.class);
        }
        return getSimpleUml(SimpleDiagram.class);
    }

    private SimpleUml getSimpleUml(UCompositeState element){
        // Subactivity and submachine states are separated here, and any other composite state gets
        // SimpleCompositeState.
        if(element instanceof USubactivityState){
            return getSimpleUml(SimpleSubactivityState.class);
        }else if(element instanceof USubmachineState){
            return getSimpleUml(SimpleSubmachineState.class);
        }
        return getSimpleUml(SimpleCompositeState.class);
    }

    private SimpleUml getSimpleUml(USimpleState element){
        // Action states and object-flow states are separated here, and any other simple state gets
        // SimpleSimpleState.
        if(element instanceof UActionState){
            return getSimpleUml(SimpleActionState.class);
        }else if(element instanceof UObjectFlowState){
            return getSimpleUml(SimpleObjectFlowState.class);
        }
        return getSimpleUml(SimpleSimpleState.class);
    }

}
