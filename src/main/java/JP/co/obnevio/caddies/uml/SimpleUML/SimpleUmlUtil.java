/*
 * Maps model elements from the UML, ER, diagram and business model packages to SimpleUml helper
 * objects, and provides small lookups used when building or copying model content.
 * getSimpleUml(UElement) walks an instanceof chain and hands some families to private overloads
 * for packages, classifiers, instances, states, association ends, associations and diagrams; every
 * path ends in a factory that keeps one SimpleUml per class in a static map. The returned object
 * is then bound to the static current entity store and, by default, to the element. clear() and
 * setEntityStore(null) reset every cached object, and a newly set store reaches a cached object
 * only when it is next looked up. The other methods detect name clashes inside namespaces, map
 * visibility symbols, finish reference wiring, and decide when a presentation's model must be
 * copied into a destination diagram.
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
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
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
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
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
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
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
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.ITSystem;
import com.fenralia.judebiz.model.KeyControl;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskControlMatrix;
import com.fenralia.judebiz.model.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleUmlUtil {
   /**
    * Store handed to each SimpleUml as it is returned from getSimpleUml(UElement), and passed to
    * the SimpleERAttribute and SimpleAssociationEndRole objects that are built fresh; null means
    * no store is active.
    */
   private static EntityStore currentEntityStore = null;

   /**
    * Cache of shared SimpleUml objects keyed by fully qualified class name (Class.getName()), so
    * each class has at most one cached object that successive lookups reuse and rebind.
    */
   private static Map simpleUmlMap = new HashMap();
   private static final Logger logger = LoggerFactory.getLogger(SimpleUmlUtil.class);

   /**
    * Resets the cached objects through setEntityStore(null) before emptying the map, so objects
    * already handed out are also reset, not just dropped from the cache.
    */
   public static void clear() {
      setEntityStore(null);
      simpleUmlMap.clear();
      currentEntityStore = null;
   }

   /**
    * Only a null store triggers the reset loop; a non-null store is just recorded here and is
    * pushed to a cached object the next time getSimpleUml(UElement) returns it.
    */
   public static void setEntityStore(EntityStore es) {
      currentEntityStore = es;
      if (es == null) {
         for (Iterator iter = simpleUmlMap.values().iterator(); iter.hasNext();) {
            SimpleUml simpleUml = (SimpleUml) iter.next();
            simpleUml.reset();
         }
      }
   }

   /**
    * Lazily creates the SimpleUml for a class through its public no-argument constructor and
    * caches it under the class name. If construction fails, the error is logged and null is both
    * cached and returned; because map.get then yields null again, the next call for that class
    * retries construction instead of failing permanently.
    */
   protected static SimpleUml getSimpleUml(Class c) {
      SimpleUml suml = (SimpleUml) simpleUmlMap.get(c.getName());
      if (suml == null) {
         try {
            suml = (SimpleUml) c.newInstance();
         } catch (InstantiationException ex) {
            logger.error("error has occurred.", ex);
         } catch (IllegalAccessException ex) {
            logger.error("error has occurred.", ex);
         }
         simpleUmlMap.put(c.getName(), suml);
      }
      return suml;
   }

   /**
    * Public entry point that always binds the element to the returned object; use the two-argument
    * form with false to get the mapper and store without binding the element.
    */
   public static SimpleUml getSimpleUml(UElement element) {
      return getSimpleUml(element, true);
   }

   /**
    * The first matching instanceof branch wins, so a branch for a more specific type has to come
    * before any branch for a type it extends, or the specific mapper is never selected. If nothing
    * matches, the method returns null and binds nothing.
    */
   static SimpleUml getSimpleUml(UElement element, boolean setElement) {
      SimpleUml suml = null;
      if (element instanceof UArgument) {
    	  suml = getSimpleUml(SimpleArgument.class);
      } else if (element instanceof UPackage) {
         // Packages go to the UPackage overload, which picks the model, subsystem or plain package
         // mapper.
         suml = getSimpleUml((UPackage) element);
      } else if (element instanceof EREntity) {
         suml = getSimpleUml(SimpleEREntity.class);
      } else if (element instanceof UClassifier) {
         suml = getSimpleUml((UClassifier) element);
      } else if (element instanceof UInstance) {
         suml = getSimpleUml((UInstance) element);
      } else if (element instanceof ERAttribute) {
         // ER attributes get a new, uncached SimpleERAttribute built with the current store, so
         // each call gives a separate object rather than a shared, rebound one.
         suml = new SimpleERAttribute(currentEntityStore, (ERAttribute) element);
      } else if (element instanceof UAttribute) {
         if(element instanceof ERAttribute){
            suml = getSimpleUml(SimpleERAttribute.class);
         }else{
            suml = getSimpleUml(SimpleAttribute.class);
         }
      } else if (element instanceof UAttributeLink) {
         suml = getSimpleUml(SimpleAttributeLink.class);
      } else if (element instanceof UOperation) {
         // Operations, parameters, template parts and dependencies below each map straight to one
         // shared mapper class through the Class-keyed factory.
         suml = getSimpleUml(SimpleOperation.class);
      } else if (element instanceof JUParameter) {
         suml = getSimpleUml(JSimpleParameter.class);
      } else if (element instanceof UClassifierTemplateParameter) {
         suml = getSimpleUml(SimpleClassifierTemplateParameter.class);
      } else if (element instanceof UTemplateBinding) {
         suml = getSimpleUml(SimpleTemplateBinding.class);
      } else if (element instanceof UTemplateSignature) {
         suml = getSimpleUml(SimpleTemplateSignature.class);
      } else if (element instanceof UTemplateParameterSubstition) {
          suml = getSimpleUml(SimpleTemplateParameterSubstition.class);
      } else if (element instanceof UDependency) {
         suml = getSimpleUml(SimpleDependency.class);
      } else if (element instanceof UGeneralization) {
         // Within generalizations, ER subtype relationships are tested first so they get their own
         // mapper; any other generalization uses SimpleGeneralization.
         if(element instanceof ERSubtypeRelationship){
            suml = getSimpleUml(SimpleERSubtypeRelationship.class);
         }else{
            suml = getSimpleUml(SimpleGeneralization.class);
         }
      } else if (element instanceof ULink) {
         suml = getSimpleUml(SimpleLink.class);
      } else if (element instanceof ULinkEnd) {
         suml = getSimpleUml(SimpleLinkEnd.class);
      } else if (element instanceof UAssociation) {
         // Connectors take their mapper class name from the property "jude.simple_connector", so
         // the implementation can be replaced through configuration; if that class cannot be
         // loaded, the error is logged and null is returned.
         if (element instanceof UConnector) {
            try {
                suml = getSimpleUml(Class.forName(MessageBundles.getJudeProps().getJudePropClass("jude.simple_connector")));
            } catch (ClassNotFoundException ex) {
               logger.error("error has occurred.", ex);
            }
         } else if (element instanceof ERRelationship) {
            suml = getSimpleUml((ERRelationship) element);
         } else {
            suml = getSimpleUml((UAssociation) element);
         }
      } else if (element instanceof UDiagram) {
         // Diagrams are dispatched by kind in the UDiagram overload, which falls back to
         // SimpleDiagram.
         suml = getSimpleUml((UDiagram) element);
      } else if (element instanceof UStereotype) {
         try {
            // Stereotypes, like connectors and ports, load their mapper from a configured class
            // name; a ClassNotFoundException leaves the result null.
            suml = getSimpleUml(Class.forName(MessageBundles.getJudeProps().getJudePropClass("jude.simple_stereotype")));
         } catch (ClassNotFoundException ex) {
            logger.error("error has occurred.", ex);
         }
      } else if (element instanceof UInterface) {
         suml = getSimpleUml(SimpleInterface.class);
      } else if (element instanceof UConstraint) {
         if(element instanceof UInteractionConstraint){
            suml = getSimpleUml(SimpleInteractionConstraint.class);
         }else{
            suml = getSimpleUml(SimpleConstraint.class);
         }
      } else if(element instanceof ULinkEnd){
         suml = getSimpleUml(SimpleLinkEnd.class);
      } else if (element instanceof UAssociationEnd) {
         // Association ends go to the UAssociationEnd overload, which separates connector ends, ER
         // relationship ends, association end roles and plain ends.
         if (element instanceof UConnectorEnd) {
            suml = getSimpleUml((UConnectorEnd) element);
         } else if (element instanceof ERRelationshipEnd) {
            suml = getSimpleUml((ERRelationshipEnd) element);
         } else {
            suml = getSimpleUml((UAssociationEnd) element);
         }
      } else if (element instanceof UPort) {
         try {
            suml = getSimpleUml(Class.forName(MessageBundles.getJudeProps().getJudePropClass("jude.simple_port")));
         } catch (ClassNotFoundException ex) {
            logger.error("error has occurred.", ex);
         }
      } else if (element instanceof UComment) {
         suml = getSimpleUml(SimpleComment.class);
      } else if (element instanceof UExtend) {
         suml = getSimpleUml(SimpleExtend.class);
      } else if (element instanceof UInclude) {
         suml = getSimpleUml(SimpleInclude.class);
      } else if (element instanceof UExtensionPoint) {
         suml = getSimpleUml(SimpleExtensionPoint.class);
      } else if (element instanceof UActivityGraph) {
         suml = getSimpleUml(SimpleActivityGraph.class);
      } else if (element instanceof UStateMachine) {
         suml = getSimpleUml(SimpleStateMachine.class);
      } else if (element instanceof UTransition) {
         suml = getSimpleUml(SimpleTransition.class);
      } else if (element instanceof UCompositeState) {
          suml = getSimpleUml((UCompositeState) element);
      } else if (element instanceof USimpleState) {
          suml = getSimpleUml((USimpleState) element);
      } else if (element instanceof UPseudostate) {
          suml = getSimpleUml(SimplePseudoState.class);
      } else if (element instanceof UFinalState) {
          suml = getSimpleUml(SimpleFinalState.class);
      } else if (element instanceof UAction) {
         suml = getSimpleUml(SimpleAction.class);
      } else if (element instanceof UPartition) {
          suml = getSimpleUml(SimplePartition.class);
      } else if (element instanceof UState) {
          suml = getSimpleUml(SimpleState.class);
      } else if (element instanceof UStubState) {
          suml = getSimpleUml(SimpleStubState.class);
      } else if (element instanceof UCollaboration) {
          suml = getSimpleUml(SimpleCollaboration.class);
      } else if (element instanceof UInteraction) {
          suml = getSimpleUml(SimpleInteraction.class);
      } else if (element instanceof UInteractionFragment) {
          // Only four fragment kinds are recognised; any other interaction fragment leaves the
          // result null.
          if(element instanceof UCombinedFragment){
              suml = getSimpleUml(SimpleCombinedFragment.class);
          }else if(element instanceof UInteractionOperand){
              suml = getSimpleUml(SimpleInteractionOperand.class);
          }else if(element instanceof UInteractionUse){
              suml = getSimpleUml(SimpleInteractionUse.class);
          }else if(element instanceof UStateInvariant){
              suml = getSimpleUml(SimpleStateInvariant.class);
          }
      } else if (element instanceof UMessage) {
          suml = getSimpleUml(SimpleMessage.class);
      } else if (element instanceof UEvent) {
          suml = getSimpleUml(SimpleEvent.class);
      } else if (element instanceof UGuard) {
          suml = getSimpleUml(SimpleGuard.class);
      } else if (element instanceof UTaggedValue) {
          suml = getSimpleUml(SimpleTaggedValue.class);
      } else if (element instanceof UElementResidence) {
          suml = getSimpleUml(SimpleElementResidence.class);
      } else if (element instanceof UElementOwnership) {
          suml = getSimpleUml(SimpleElementOwnership.class);
      } else if (element instanceof UGate) {
          suml = getSimpleUml(SimpleGate.class);
      }else if (element instanceof UMessageEnd) {
          suml = getSimpleUml(SimpleMessageEnd.class);
      }else if (element instanceof Employee) {
          suml = getSimpleUml(SimpleEmployee.class);
      }else if (element instanceof Organization) {
          suml = getSimpleUml(SimpleOrganization.class);
      }else if (element instanceof Business) {
          suml = getSimpleUml(SimpleBusiness.class);
      }else if (element instanceof ITSystem) {
          suml = getSimpleUml(SimpleITSystem.class);
      }else if (element instanceof Risk) {
          suml = getSimpleUml(SimpleRisk.class);
      } else if (element instanceof Role) {
          suml = getSimpleUml(SimpleRole.class);
      } else if (element instanceof KeyControl) {
          suml = getSimpleUml(SimpleKeyControl.class);
      } else if (element instanceof RiskControlMatrix) {
          suml = getSimpleUml(SimpleRiskControlMatrix.class);
      }else if(element instanceof KeyControl){
          suml = getSimpleUml(SimpleKeyControl.class);
      } else if (element instanceof UTemplateParameterSubstition) {
          suml = getSimpleUml(SimpleTemplateParameterSubstition.class);
      } else if (element instanceof ERIndex) {
          suml = getSimpleUml(SimpleERIndex.class);
      }
      // Binding happens after selection. Because the same shared object is returned for every
      // element of a mapped class, a later lookup of another such element rebinds it, so a caller
      // should finish with the result before looking up a similar element.
      if (suml != null) {
         suml.setEntityStore(currentEntityStore);
         if (setElement) {
            suml.setElement(element);
         }
      }
      return suml;
   }

   /**
    * Package and class checks share one rule: the namespace already owns some element with exactly
    * this name, whatever its kind.
    */
   public static boolean hasEquivalentPackage(UPackage up, String name) {
      return hasEquivalentModelElement(up, name);
   }

   public static boolean hasEquivalentClass(UPackage up, String name) {
      return hasEquivalentModelElement(up, name);
   }

   public static boolean hasEquivalentAttribute(UClassifier uc, String name) {
      return hasEquivalentModelElement(uc, name);
   }

   /**
    * Reports an existing operation with the same name and input parameters. Return parameters are
    * dropped first, then the count must equal inParam.length and each remaining parameter must
    * match by position in name and dimension. Example: an owned operation with two in-parameters
    * and one return parameter keeps two after filtering, so it can match only when inParam has two
    * entries and both pairs agree.
    */
   public static boolean hasEquivalentOperation(UClassifier uc, String name, String[] inParam, String[] dimention) {
      UBehavioralFeature ubf = null;
      List entroList = uc.getOwnedElements(new UName(name));
      for (int ii = 0; ii < entroList.size(); ii++) {
         Object object = entroList.get(ii);
         if (object instanceof UBehavioralFeature) {
            ubf = (UBehavioralFeature) object;
            List uparamList = ubf.getParameters();
            uparamList = getInputParameters(uparamList);
            // The length check comes first so isAllParamAreSame never indexes past the end of
            // inParam; dimention must have at least as many entries as inParam.
            if (uparamList.size() == inParam.length && isAllParamAreSame(inParam, dimention, uparamList)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Compares parameter names, not types, against inParam, and the dimension derived from each
    * parameter's multiplicity against dimention; the first mismatch ends the loop. Each list entry
    * is cast to JUParameter.
    */
   private static boolean isAllParamAreSame(String[] inParam, String[] dimention, List uparamList) {
      for (int ii = 0; ii < uparamList.size(); ii++) {
         JUParameter juParam = (JUParameter) uparamList.get(ii);
         if (!juParam.getName().getName().equals(inParam[ii])
                 || !TypeExpression.getDimention(juParam.getMultiplicity()).equals(dimention[ii])) {
            return false;
         }
      }
      return true;
   }

   /**
    * Builds a new list that keeps every parameter whose kind is not RETURN, in their original
    * order, leaving the operation's own list untouched.
    */
   private static List getInputParameters(List uparamList) {
      List result = new ArrayList();
      for (int ii = 0; ii < uparamList.size(); ii++) {
         UParameter param = (UParameter) uparamList.get(ii);
         if (!param.getKind().equals(UParameterDirectionKind.RETURN)) {
            result.add(param);
         }
      }
      return result;
   }

   /**
    * Lookup is by exact name through getOwnedElements; any owned element with that name, of any
    * kind, counts as a clash.
    */
   private static boolean hasEquivalentModelElement(UNamespace universe, String name) {
      List entroList = universe.getOwnedElements(new UName(name));
      return (entroList.size() != 0);
   }

   /**
    * Maps the UML visibility symbols to kinds: "~" gives PACKAGE, "-" gives PRIVATE, "#" gives
    * PROTECTED, "+" gives PUBLIC. Null and any other string, such as "public", fall back to
    * PRIVATE.
    */
   public static UVisibilityKind getVisibilityKind(String vis) {
      UVisibilityKind uvk = UVisibilityKind.PRIVATE;
      if (vis == null) {
         uvk = UVisibilityKind.PRIVATE;
      } else if (vis.equals("~")) {
         uvk = UVisibilityKind.PACKAGE;
      } else if (vis.equals("-")) {
         uvk = UVisibilityKind.PRIVATE;
      } else if (vis.equals("#")) {
         uvk = UVisibilityKind.PROTECTED;
      } else if (vis.equals("+")) {
         uvk = UVisibilityKind.PUBLIC;
      }
      return uvk;
   }

   /**
    * Lets the element's mapper check its references, then performs extra wiring by element type.
    * The meaning of ume depends on me: a state machine for transitions, an interaction for
    * messages, and a namespace for association roles, classifier roles, instances and
    * dependencies. Other element types get only the reference check.
    */
   public static void validReferenceModel(UModelElement me, UModelElement ume) {
      // Goes through the public lookup, so the shared mapper is bound to me before validation.
      SimpleUml simpleUml = getSimpleUml(me);
      simpleUml.validReferenceModel();
      if (me instanceof UTransition) {
         ((SimpleTransition) simpleUml).setTransitionsInv((UStateMachine) ume);
      } else if (me instanceof UAssociationRole) {
         ((SimpleAssociationRole) simpleUml).setNamespace((UNamespace) ume, me);
         // For an association role, each connected end role is also validated and placed in the
         // same namespace. These use a new SimpleAssociationEndRole per end rather than the shared
         // cached one, so validating one end does not rebind the mapper another end uses.
         Collection col = ((UAssociationRole) me).getConnections();
         for (Iterator itr = col.iterator(); itr.hasNext();) {
            UAssociationEndRole aer = (UAssociationEndRole) itr.next();
            SimpleAssociationEndRole sar = new SimpleAssociationEndRole(currentEntityStore, aer);
            sar.validReferenceModel();
            sar.setNamespace((UNamespace) ume, aer);
         }
      } else if (me instanceof UClassifierRole) {
         ((SimpleClassifierRole) simpleUml).setNamespace((UNamespace) ume, me);
      } else if (me instanceof UMessage) {
          ((SimpleMessage) simpleUml).setInteraction((UInteraction) ume);
      } else if (me instanceof UInstance) {
         ((SimpleInstance) simpleUml).setNamespace((UNamespace) ume, me);
         } else if(me instanceof UDependency){
            ((SimpleDependency)simpleUml).setNamespace((UNamespace)ume, me);
         }
      }

   /**
    * Action and object-flow states get their own mappers; any other simple state uses
    * SimpleSimpleState.
    */
   private static SimpleUml getSimpleUml(USimpleState element) {
      SimpleUml suml = null;
      if (element instanceof UActionState) {
          suml = getSimpleUml(SimpleActionState.class);
      } else if (element instanceof UObjectFlowState) {
          suml = getSimpleUml(SimpleObjectFlowState.class);
      } else {
          suml = getSimpleUml(SimpleSimpleState.class);
      }
      return suml;
  }

  /**
   * Subactivity states are tested inside the submachine branch, so a subactivity state gets
   * SimpleSubactivityState and any other submachine state gets SimpleSubmachineState;
   * non-submachine composite states use SimpleCompositeState.
   */
  private static SimpleUml getSimpleUml(UCompositeState element) {
      SimpleUml suml = null;
      if (element instanceof USubmachineState) {
          if(element instanceof USubactivityState){
            suml = getSimpleUml(SimpleSubactivityState.class);
          }else{
            suml = getSimpleUml(SimpleSubmachineState.class);
          }
      } else {
          suml = getSimpleUml(SimpleCompositeState.class);
      }
      return suml;
  }

   /**
    * Plain association ends use the class named by "jude.simple_associationend"; unlike the other
    * configured lookups, a load failure here falls back to SimpleAssociationEnd, so this path does
    * not return null for that reason.
    */
   private static SimpleUml getSimpleUml(UAssociationEnd element) {
      SimpleUml suml = null;
      if (element instanceof UConnectorEnd) {
         suml = getSimpleUml(SimpleConnectorEnd.class);
      } else if (element instanceof ERRelationshipEnd) {
         suml = getSimpleUml(SimpleERRelationshipEnd.class);
      } else if (element instanceof UAssociationEndRole) {
         suml = getSimpleUml(SimpleAssociationEndRole.class);
      } else {
         try {
            suml = getSimpleUml(Class.forName(MessageBundles.getJudeProps().getJudePropClass("jude.simple_associationend")));
         } catch (ClassNotFoundException ex) {
            logger.error("error has occurred.", ex);
            suml = getSimpleUml(SimpleAssociationEnd.class);
         }
      }
      return suml;
   }

   /**
    * ER, mind map, matrix and model element table diagrams have their own mappers next to the UML
    * diagram kinds; anything else uses SimpleDiagram.
    */
   private static SimpleUml getSimpleUml(UDiagram element) {
      SimpleUml suml = null;
      if (element instanceof UActivityDiagram) {
         suml = getSimpleUml(SimpleActivityDiagram.class);
      } else if (element instanceof UStateChartDiagram) {
         suml = getSimpleUml(SimpleStateChartDiagram.class);
      } else if (element instanceof USequenceDiagram) {
         suml = getSimpleUml(SimpleSequenceDiagram.class);
      } else if (element instanceof UCollaborationDiagram) {
         suml = getSimpleUml(SimpleCollaborationDiagram.class);
      } else if (element instanceof UERDiagram) {
         suml = getSimpleUml(SimpleERDiagram.class);
      } else if (element instanceof UMindMapDiagram) {
         suml = getSimpleUml(SimpleMindMapDiagram.class);
      } else if (element instanceof UMatrixDiagram) {
         suml = getSimpleUml(SimpleMatrixDiagram.class);
      } else if (element instanceof UModelElementTable) {
         suml = getSimpleUml(SimpleUModelElementTable.class);
      } else {
         suml = getSimpleUml(SimpleDiagram.class);
      }
      return suml;
   }

   /**
    * Connectors use the configured mapper class, ER relationships and association roles have
    * dedicated mappers, and other associations use SimpleAssociation.
    */
   private static SimpleUml getSimpleUml(UAssociation element) {
      SimpleUml suml = null;
      if (element instanceof UConnector) {
         try {
            suml = getSimpleUml(Class.forName(MessageBundles.getJudeProps().getJudePropClass("jude.simple_connector")));
         } catch (ClassNotFoundException ex) {
            logger.error("error has occurred.", ex);
         }
      } else if (element instanceof ERRelationship) {
         suml = getSimpleUml(SimpleERRelationship.class);
      } else if (element instanceof UAssociationRole) {
         suml = getSimpleUml(SimpleAssociationRole.class);
      } else {
         suml = getSimpleUml(SimpleAssociation.class);
      }
      return suml;
   }

   /**
    * Structural subtypes are tested before the stereotype, so a stereotyped use case still gets
    * SimpleUseCase. Only then does the stereotype name decide, ignoring case: "actor" or "ACTOR"
    * gives SimpleActor and "interface" gives SimpleInterface. Any other stereotype, and no
    * stereotype, use the configured "jude.simple_classifier" class.
    */
   private static SimpleUml getSimpleUml(UClassifier element) {
      SimpleUml suml = null;
      UStereotype ust = element.getStereotype();
      if (element instanceof UUseCase) {
         suml = getSimpleUml(SimpleUseCase.class);
      } else if (element instanceof UClassifierInState) {
         suml = getSimpleUml(SimpleClassifierInState.class);
      } else if (element instanceof UClassifierRole) {
         suml = getSimpleUml(SimpleClassifierRole.class);
      } else if (element instanceof UArtifact) {
         suml = getSimpleUml(SimpleArtifact.class);
      } else if (element instanceof UComponent) {
         suml = getSimpleUml(SimpleComponent.class);
      } else if (element instanceof UNode) {
         suml = getSimpleUml(SimpleNode.class);
      } else if (element instanceof UAssociationClass) {
         suml = getSimpleUml(SimpleAssociationClass.class);
      } else if (element instanceof EREntity) {
         suml = getSimpleUml(SimpleEREntity.class);
      } else if (ust != null) {
         if (ust.getNameString().equalsIgnoreCase("Actor")) {
            suml = getSimpleUml(SimpleActor.class);
         } else if (ust.getNameString().equalsIgnoreCase("Interface")) {
            suml = getSimpleUml(SimpleInterface.class);
         } else {
            try {
                suml = getSimpleUml(Class.forName(MessageBundles.getJudeProps().getJudePropClass("jude.simple_classifier")));
            } catch (ClassNotFoundException ex) {
               logger.error("error has occurred.", ex);
            }
         }
      } else {
         try {
            suml = getSimpleUml(Class.forName(MessageBundles.getJudeProps().getJudePropClass("jude.simple_classifier")));
         } catch (ClassNotFoundException ex) {
            logger.error("error has occurred.", ex);
         }
      }
      return suml;
   }

   /**
    * Models and subsystems get their own mappers; any other package uses SimplePackage.
    */
   private static SimpleUml getSimpleUml(UPackage element) {
      SimpleUml suml = null;
      if (element instanceof UModel) {
         suml = getSimpleUml(SimpleModel.class);
      } else if (element instanceof USubsystem) {
         suml = getSimpleUml(SimpleSubsystem.class);
      } else {
         suml = getSimpleUml(SimplePackage.class);
      }
      return suml;
   }

   private static SimpleUml getSimpleUml(UInstance element) {
      SimpleUml suml = null;
      // SimpleInstance is fetched first as the default, so it is created and cached even when a
      // subtype mapper replaces it below.
      suml = getSimpleUml(SimpleInstance.class);
      if (element instanceof UObject) {
         suml = getSimpleUml(SimpleObject.class);
      } else if (element instanceof UComponentInstance) {
         suml = getSimpleUml(SimpleComponentInstance.class);
      } else if (element instanceof UNodeInstance) {
         suml = getSimpleUml(SimpleNodeInstance.class);
      }
      return suml;
   }

   /**
    * Returns true when the source presentation's model should be copied into dest. Statechart and
    * interaction diagram destinations always copy. Otherwise copying needs a non-null model that
    * is an instance, a link, a dependency touching an instance or comment, or a hidden
    * self-dependency on a classifier, or a source that is a note presentation.
    */
   public static boolean doCopyModel(UDiagram dest, IUPresentation src) {
      if ((dest instanceof UStateChartDiagram) || (dest instanceof UInteractionDiagram)) {
         return true;
      }
      UModelElement me = src.getModel();
      // The note check sits inside the me != null guard, so a note presentation with no model
      // returns false here.
      if  (me != null && ((me instanceof UInstance) || (me instanceof ULink) || isDependencyBetweenInstance(me)||isDependencyBetweenCombinedInterface(me)||(src instanceof INotePresentation))) {
         return true;
      }
      return false;
   }

   /**
    * True for a dependency that SimpleDependency treats as hidden whose first supplier and first
    * client are the same classifier object. The hidden check runs first; supplier and client lists
    * must be non-empty when it passes, since get(0) is called on both.
    */
   public static boolean isDependencyBetweenCombinedInterface(UModelElement me){
       if(me instanceof UDependency){
           UDependency ud = (UDependency)me;
           if(SimpleDependency.isHideDependency(ud)&&
                   ud.getSupplier().get(0)==ud.getClient().get(0)&&
                   ud.getSupplier().get(0) instanceof UClassifier){
               return true;
           }
       }
     return false;
   }

   /**
    * Presentation-level check on a dependency: true if either end presentation is an instance or a
    * note, or if the dependency sits on a statechart or interaction diagram. Presentations that
    * are not dependencies give false.
    */
   public static boolean isDependencyBetweenInstance(IUPresentation pre){
      if(pre instanceof IDependencyPresentation){
         IDependencyPresentation idp = (IDependencyPresentation)pre;
         IUPresentation src = idp.getSourcePresentation();
         IUPresentation tar = idp.getTargetPresentation();
         if(src instanceof IInstancePresentation || tar instanceof IInstancePresentation){
            return true;
         }
         if(src instanceof INotePresentation || tar instanceof INotePresentation){
             return true;
          }
         if(pre.getDiagram() instanceof UStateChartDiagram || pre.getDiagram() instanceof UInteractionDiagram){
             return true;
          }
     }
      return false;
  }

   /**
    * Model-level check on a dependency: true when the first supplier or first client is an
    * instance or a comment; only element 0 of each list is inspected, and both lists must be
    * non-empty.
    */
   public static boolean isDependencyBetweenInstance(UModelElement me){
      if(me instanceof UDependency){
         UDependency ud = (UDependency)me;
         if(ud.getSupplier().get(0) instanceof UInstance || ud.getClient().get(0) instanceof UInstance
               ||ud.getSupplier().get(0) instanceof UComment || ud.getClient().get(0) instanceof UComment){
            return true;
         }
      }
      return false;
   }
}
