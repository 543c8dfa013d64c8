package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.SubElementContainer;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.AssociationDiffItem;
import JP.co.obnevio.caddies.jomt.jview.AssociationLinkItem;
import JP.co.obnevio.caddies.jomt.jview.ContainerDiffItem;
import JP.co.obnevio.caddies.jomt.jview.DependencyDiffItem;
import JP.co.obnevio.caddies.jomt.jview.DependencyLinkItem;
import JP.co.obnevio.caddies.jomt.jview.DiffItem;
import JP.co.obnevio.caddies.jomt.jview.ModelElementConflict;
import JP.co.obnevio.caddies.jomt.jview.RelationshipConflict;
import JP.co.obnevio.caddies.jomt.jview.SideDiffItem;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandDispatcher;
import unnamed.PerformanceTimer;

public class ModelMergeConflictFinder extends MergeStrategy {

    /**
     * Shared by every instance; used for warnings here and as the sink of conflictReporter.
     */
    private static final Logger logger = LoggerFactory.getLogger(ModelMergeConflictFinder.class);
	/**
	 * Records the elapsed time between the passes of merge; each lap label names the pass that has
	 * just finished.
	 */
	private static final PerformanceTimer conflictReporter = new PerformanceTimer(logger);

	/**
	 * Pairs children of the two project models that differ by id but stand for the same thing, and
	 * returns those pairs as DiffItems. Pairs judged directly go straight into the result. Pairs
	 * whose only difference is a referenced type or key with the same name are held back as
	 * ambiguous and kept only if filterResolvableConflicts accepts them. Arguments reach
	 * matchElements by position, so hashCache fills its parameter named attributeMap and
	 * attributMap fills the one named hashCache.
	 */
	protected List collectConflicts(EntityRoot baseModel, EntityRoot comparedModel, HashMap ids, HashMap hashCache, HashMap attributMap) {
	    UModel baseProject = ModelQueries.getProjectModel(baseModel);
	    UModel comparedProject = ModelQueries.getProjectModel(comparedModel);
		List matched = new ArrayList();
		List ambiguousList = new ArrayList();
		// The recursion starts at the project models, so only elements reachable through packages
		// and classifiers below them are paired.
		matchElements(matched, ids, hashCache, baseProject, comparedProject, attributMap, ambiguousList);

		// Ambiguous pairs are filtered against the full matched list, so a pair is resolved only
		// when the elements it depends on were paired directly; accepted pairs are appended after
		// the direct ones.
		matched.addAll(filterResolvableConflicts(ambiguousList, matched));
		return matched;
	}

	/**
	 * Keeps an ambiguous pair only when the thing that made it ambiguous is itself a recorded name
	 * pair. For ER attributes, their referenced primary keys must appear as a base/compared pair
	 * with the SAME_NAME_DIFFERENT_ID_LABEL text in matchedItems. For operations, every return and
	 * non-return parameter type must be compatible, and an operation already kept in a pair is not
	 * kept again. Any other pair is dropped. Example: f(Foo) against f(Foo2), where Foo and Foo2
	 * are a recorded name pair, is kept.
	 */
	private List filterResolvableConflicts(List ambiguousList, List matchedItems) {
	    List result = new ArrayList();
		for (Iterator i = ambiguousList.iterator(); i.hasNext(); ) {
			DiffItem item = (DiffItem)i.next();
			if (item.getBaseObject() instanceof ERAttribute &&
					item.getComparedObject() instanceof ERAttribute) {

				ERAttribute baseAttr = (ERAttribute)item.getBaseObject();
				ERAttribute otherAttr = (ERAttribute)item.getComparedObject();
				ERAttribute basePk = baseAttr.getReferencedPrimaryKey();
				ERAttribute otherPk = otherAttr.getReferencedPrimaryKey();
				// findConflictByType compares objects by identity and in base-then-compared order,
				// so the keys must be the exact instances held by the matched item.
				if (findConflictByType(matchedItems, DiffItem.SAME_NAME_DIFFERENT_ID_LABEL, basePk, otherPk) != null) {
					result.add(item);
				}
				// An ER attribute pair is settled here either way and never reaches the operation
				// checks.
				continue;
			}

			if (!(item.getBaseObject() instanceof UOperation) ||
					!(item.getComparedObject() instanceof UOperation)) {
				continue;
			}

			UOperation baseOper = (UOperation)item.getBaseObject();
			UOperation otherOper = (UOperation)item.getComparedObject();
			// Only the first ambiguous pairing of an operation is accepted; later candidates that
			// reuse either operation are skipped.
			if (hasPresentationIn(result, baseOper) || hasPresentationIn(result, otherOper)) {
				continue;
			}

			// Both parameter lists line up by position because matchElements queued only
			// operations whose return and non-return parameter counts agree.
			if (parameterTypesCompatible(matchedItems, returnParametersOf(baseOper), returnParametersOf(otherOper)) &&
					parameterTypesCompatible(matchedItems, parametersWithoutReturn(baseOper), parametersWithoutReturn(otherOper))) {
				result.add(item);
			}
		}
		return result;
	}

	private boolean hasPresentationIn(List list, UModelElement element) {
	    for (Iterator i = list.iterator(); i.hasNext(); ) {
			DiffItem item = (DiffItem)i.next();
			if (item.getBaseObject() == element ||
			        item.getComparedObject() == element) {
			    return true;
			}
		}
	    return false;
	}

	/**
	 * Checks, position by position, that two parameter lists carry types that count as the same.
	 * Types are compatible when their ids match, when either one is primitive, or when the base
	 * and compared type form a recorded same-name pair in the list passed first, which callers
	 * fill with the matched items. The loop is driven by baseParams, so otherParams needs at least
	 * as many entries. Two empty lists give true.
	 */
	private boolean parameterTypesCompatible(List ambiguousList, List baseParams, List otherParams) {
		for (int i = 0; i < baseParams.size(); i ++) {
			UParameter param1 = (UParameter)baseParams.get(i);
			UParameter param2 = (UParameter)otherParams.get(i);

			UClassifier type1 = param1.getType();
			UClassifier type2 = param2.getType();
			if (type1.getId().equals(type2.getId())) {
				continue;
			}

			// Primitives are let through here because matchElements queued the pair only after
			// sameParameterTypeNames found both sides primitive or both not, with equal names.
			if (type1 instanceof UPrimitive || type2 instanceof UPrimitive) {
				continue;
			}

			// A non-primitive mismatch is tolerated only when the two types were themselves paired
			// by name.
			if (findConflictByType(ambiguousList, DiffItem.SAME_NAME_DIFFERENT_ID_LABEL, type1, type2) != null) {
				continue;
			}

			return false;
		}
		return true;
	}

	/**
	 * Return parameters come from the SimpleOperation wrapper; matchElements and
	 * filterResolvableConflicts compare them separately from the other parameters.
	 */
	private List returnParametersOf(UOperation oper) {
		SimpleOperation baseOper = (SimpleOperation)SimpleUmlUtil.getSimpleUml(oper);
		return baseOper.getReturnParameters();
	}

	/**
	 * The remaining parameters, without the return kind, in the order the wrapper gives them,
	 * which the positional checks rely on.
	 */
	private List parametersWithoutReturn(UOperation oper) {
		SimpleOperation baseOper = (SimpleOperation)SimpleUmlUtil.getSimpleUml(oper);
		return baseOper.getParametersWithoutReturnKind();
	}

	/**
	 * Recursively pairs the matchable children of parent1 (base side) with those of parent2
	 * (compared side). A child pairs with a same-id child, or with a different-id child of the
	 * same kind and name that passes the ER attribute, operation or classifier checks below, in
	 * which case an AssociationLinkItem is recorded; near misses whose referenced key or parameter
	 * types differ only by id go to ambiguousList. Recursion into a pair's children happens for
	 * every pair that reaches the end of the inner loop, which includes same-id pairs and
	 * same-kind pairs turned down only by the map checks; the inner loop stops at the first pair
	 * that matched.
	 */
	private void matchElements(
		List matchedItems,
		HashMap ids,
		HashMap attributeMap,
		UModelElement parent1,
		UModelElement parent2,
		HashMap hashCache,
		List ambiguousList ) {

		// Nothing to pair when either side has no matchable children, which also ends the
		// recursion at leaves.
		List list1 = getMatchableChildren(parent1);
		if(list1.isEmpty()){
			return;
		}
		List list2 = getMatchableChildren(parent2);
		if(list2.isEmpty()){
			return;
		}
		boolean matched;
	    // Holds compared-side elements already taken by a name pair, so one compared element is
	    // not paired with two base elements.
	    Set processed = new HashSet();
		for(Iterator iterator = list1.iterator(); iterator.hasNext();){
			UModelElement element1 = (UModelElement)iterator.next();
			String id = element1.getId();
			for(Iterator iterator1 = list2.iterator(); iterator1.hasNext();){
				UModelElement element2 = (UModelElement)iterator1.next();
	            if (processed.contains(element2)) {
	                continue;
	            }

				String id1 = element2.getId();
				matched = false;
				// Same id means the elements already correspond; no item is created, but their
				// children are still compared below.
				if(id.equals(id1)){
					matched = true;
	                processed.add(id1);
				}else{
					// Different ids: the pair goes on only if both are traceability-map diagrams,
					// both are element tables, or isSameKind accepts them; the first two cases
					// bypass the name check that isSameKind makes.
					if(!((element1 instanceof UDiagram && ERModelUtils.isTraceabilityMap((UDiagram)element1) &&
							element2 instanceof UDiagram && ERModelUtils.isTraceabilityMap((UDiagram)element2)) ||
							element1 instanceof UModelElementTable && element2 instanceof UModelElementTable) &&
							!isSameKind(element1, element2))
						continue;
					// A name pair is allowed only when the compared id is not yet a key of ids,
					// the base id is not a key of attributeMap, and the compared id is marked
					// Boolean true in hashCache; otherwise the pair only recurses.
					if(!ids.containsKey(id1) && !attributeMap.containsKey(id) && isMarkedTrue(id1, hashCache)) {
						if (element1 instanceof ERAttribute && element2 instanceof ERAttribute) {

							ERAttribute myAttr = (ERAttribute)element1;
							ERAttribute repAttr = (ERAttribute)element2;
							ERRelationship myRelation = myAttr.getReferencedRelationship();
							ERRelationship repRelation = repAttr.getReferencedRelationship();
							// A foreign key that comes from a relationship on one side but from a
							// subtype link on the other is not the same column; the next check is
							// the mirror case.
							if (myRelation != null && repRelation == null && repAttr.getSubTypeForeignKeyInv() != null){
								continue;	
							}if (myRelation == null && repRelation!= null && myAttr.getSubTypeForeignKeyInv() != null) {
								continue;
							}
							// When both columns come from relationships, those relationships must
							// be counterparts by id.
							if (myRelation != null && repRelation != null && !isMatch(myRelation, repRelation)) {
								continue;
							}

							ERAttribute myPk = myAttr.getReferencedPrimaryKey();
							ERAttribute repPk = repAttr.getReferencedPrimaryKey();
							// Referenced primary keys with different ids: if the keys share a name
							// the pair is queued as ambiguous for filterResolvableConflicts;
							// either way it is not paired here.
							if (myPk != null && repPk != null && !isMatch(myPk, repPk)) {
								if (myPk.getNameString().equals(repPk.getNameString())) {
									ambiguousList.add(new AssociationLinkItem(element1, element2, true));
								}
								continue;
							}

						}else if(element1 instanceof UOperation && element2 instanceof UOperation){

							List myResults = returnParametersOf((UOperation)element1);
							List repResults = returnParametersOf((UOperation)element2);
							List myBodies = parametersWithoutReturn((UOperation)element1);
							List repBodies = parametersWithoutReturn((UOperation)element2);
							// Operations with different numbers of return or ordinary parameters
							// are never the same operation.
							if ( myResults.size() != repResults.size() || myBodies.size() != repBodies.size() ) {
								continue;
							}

							// Types differ somewhere by id or primitive name. If they still agree
							// by name at every position, the pair is ambiguous and may be resolved
							// once the types themselves are paired. Example: f(Foo) on both sides,
							// where the two Foo classes have different ids, goes to ambiguousList.
							if (!sameParameterTypes(myResults, repResults) || !sameParameterTypes(myBodies, repBodies)) {
								if (sameParameterTypeNames(myResults, repResults) &&
										sameParameterTypeNames(myBodies, repBodies)) {
									ambiguousList.add(new AssociationLinkItem(element1, element2, true));
								}
								continue;
							}

						}else if (element1 instanceof UClassifier && element2 instanceof UClassifier) {
							final UClassifier classifier1 = (UClassifier)element1;
							final UClassifier classifier2 = (UClassifier)element2;
							final boolean isExternal1 = ERModelUtils.isExternalEntity(classifier1);
							final boolean isExternal2 = ERModelUtils.isExternalEntity(classifier2);
							// Classifiers flagged as ER external entities pair only with external
							// entities, and data stores only with data stores.
							if (isExternal1 != isExternal2) {
								continue;
							}
							final boolean isDS1 = ERModelUtils.isDataStore(classifier1);
							final boolean isDS2 = ERModelUtils.isDataStore(classifier2);
							if (isDS1 != isDS2) {
								continue;
							}
						}

						// Every check passed: record the pair and claim the compared element.
						matchedItems.add(new AssociationLinkItem(element1, element2, true));
						matched = true;
						processed.add(element2);
					}
				}
				// Descends into this pair's children before trying the next compared element, so
				// nested elements are paired within the parents just visited.
				matchElements(matchedItems, ids, attributeMap, element1, element2, hashCache, ambiguousList);
				// After a match, no further compared element is tried for element1.
				if(matched)
					break;
			}
		}
	}

    /**
     * True when each position holds the same type: primitives are compared by name, so equal
     * primitives with different ids in two models still agree, and every other type by id. Callers
     * have checked that both lists have equal sizes; empty lists give true.
     */
    private boolean sameParameterTypes(List myBody, List repBody) {
        for (int i = 0; i < myBody.size(); i++) {
            UParameter myParameter = (UParameter)myBody.get(i);
            UParameter repParameter = (UParameter)repBody.get(i);
            UClassifier myType = myParameter.getType();
            UClassifier repType = repParameter.getType();
            
            if (myType instanceof UPrimitive && repType instanceof UPrimitive) {
                final String myName = myType.getNameString();
                final String repName = repType.getNameString();
                if (!myName.equals(repName)) {
                    return false;
                }
            } else {
                if (!myType.getId().equals(repType.getId())) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * True when each position holds types with the same name, both primitive or both not, ignoring
     * ids. Used to tell an ambiguous operation pair from an unrelated one of the same name.
     * Callers guarantee equal sizes.
     */
    private boolean sameParameterTypeNames(List myBody, List repBody) {

        for (int i = 0; i < myBody.size(); i++) {
            UParameter myParameter = (UParameter)myBody.get(i);
            UParameter repParameter = (UParameter)repBody.get(i);
            UClassifier myType = myParameter.getType();
            UClassifier repType = repParameter.getType();
            
            if ((myType instanceof UPrimitive && !(repType instanceof UPrimitive)) ||
                    (!(myType instanceof UPrimitive) && repType instanceof UPrimitive)) {
                return false;
            }
            
            final String myName = myType.getNameString();
            final String repName = repType.getNameString();
            if (!myName.equals(repName)){
                return false;
            }
        }
    
        return true;
    }
    
	/** False when a reference project is merged: its diagrams join the project beside the project's own. */
	boolean pairsDiagramsByName = true;

	/**
	 * Reads the flag stored for an id; only a Boolean value counts, so a missing key, a null value
	 * or any other type yields false.
	 */
	private boolean isMarkedTrue(String id, HashMap ids) {
		final Object obj = ids.get(id);
		return (obj instanceof Boolean) ? (Boolean)obj : false;
	}

    /**
     * Decides whether two elements with the same name may stand for the same thing across models.
     * A model matches any package except a subsystem. A subsystem matches a package or a
     * classifier. Classifiers match each other only when both or neither are components. Diagrams
     * must have the same diagram type, and pairsDiagramsByName. Attributes that are not association
     * ends match each other, and so do operations and ER indexes. Elements with different names never match.
     */
    private boolean isSameKind(UModelElement myModel, UModelElement repModel) {

        String myName = myModel.getNameString();
        String repName = repModel.getNameString();
        // The name test comes first, so every kind rule below applies only to same-name pairs;
        // isMatchingElement relies on this once ids differ.
        if (!myName.equals(repName)) {
            return false;
        }

        boolean ret = false;
        if (myModel instanceof UPackage) {
            if (myModel instanceof UModel) {
                ret = repModel instanceof UPackage && !(repModel instanceof USubsystem);

            } else if (myModel instanceof USubsystem) {
                ret = repModel instanceof UPackage || repModel instanceof UClassifier;

            } else {
                ret = repModel instanceof UPackage;
            }

        } else if (myModel instanceof UClassifier) {
            if (myModel instanceof UComponent && !(repModel instanceof UComponent) ||
                    !(myModel instanceof UComponent) && repModel instanceof UComponent) {
                return false;
            }

            if (repModel instanceof UClassifier) {
                ret = true;
            } else if (repModel instanceof USubsystem) {
                ret = true;
            }

        } else if (myModel instanceof UDiagram) {
            if (repModel instanceof UDiagram) {
                UDiagram myDiagram = (UDiagram)myModel;
                UDiagram repDiagram = (UDiagram)repModel;
                // getDiagramType is called only when pairsDiagramsByName is true, because of the
                // short-circuit.
                ret = pairsDiagramsByName && myDiagram.getDiagramType().equals(repDiagram.getDiagramType());
            }
        } else if (myModel instanceof UStructuralFeature && !(myModel instanceof UAssociationEnd)) {
            if (repModel instanceof UStructuralFeature && !(repModel instanceof UAssociationEnd)) {
               ret = true;
            }
        } else if (myModel instanceof UOperation && repModel instanceof UOperation) {
            ret = true;
        } else if (myModel instanceof ERIndex && repModel instanceof ERIndex) {
            ret = true;
        }

        return ret;

    }

    /**
     * Lists the children of a package or classifier that can take part in name pairing; for any
     * other parent the list is empty, which stops matchElements from descending. An ER entity
     * contributes its indexes first, without the isMatchable filter, so they are paired by the
     * ERIndex rule of isSameKind.
     */
    private List getMatchableChildren(UModelElement parent) {
        List list = new ArrayList();
        if (parent instanceof UPackage || parent instanceof UClassifier) {
            if (parent instanceof EREntity) {
                list.addAll(((EREntity) parent).getERIndexes());
            }
            // The cast relies on packages and classifiers being namespaces; owned entries that are
            // not model elements are skipped.
            Collection children = ((UNamespace) parent).getAllOwnedElements();
            for (Iterator i = children.iterator(); i.hasNext();) {
                Object obj = i.next();
                if (!(obj instanceof UModelElement)) {
                    continue;
                }
                
                final UModelElement element = (UModelElement)obj;
                if (isMatchable(element)) {
                    list.add(obj);
                }
            }
        }
        return list;
    }

    /**
     * Decides which elements may be paired by name: packages; classifiers that are not owned by a
     * template parameter and are not classifier-in-state, classifier roles, data types or signals;
     * diagrams other than state chart, interaction and matrix diagrams; structural features other
     * than ports and association ends; and operations. findMergeTarget uses the same test.
     */
    protected boolean isMatchable(UModelElement element) {
        if (element instanceof UPackage) {
            return true;
        } else if (element instanceof UClassifier &&
                ((UClassifier)element).getOwningParameter() == null &&
                !(element instanceof UClassifierInState) &&
                !(element instanceof UClassifierRole) &&
                !(element instanceof UDataType) &&
                !(element instanceof USignal)) {
            return true;
        } else if (element instanceof UDiagram &&
                !(element instanceof UStateChartDiagram) &&
                !(element instanceof UInteractionDiagram) &&
                !(element instanceof UMatrixDiagram)) {
            return true;
        } else if (element instanceof UStructuralFeature &&
                (!(element instanceof UPort)) &&
                !(element instanceof UAssociationEnd)) {
            return true;
        } else if (element instanceof UOperation) {
            return true;
        }
        return false;
    }

	/**
	 * Computes every conflict between the two roots in a fixed order. Name pairing comes first
	 * because each later pass receives newConflicts and treats paired elements as counterparts,
	 * and ER relationship ids are rewritten before the id-based passes so those relationships find
	 * their counterparts by id. The result holds name, attribute, owner, base-only and
	 * compared-only items, then the name pairs, then relationship and diagram items.
	 */
	@Override
	public List merge(
		EntityRoot baseModel,
		EntityRoot comparedModel,
		HashMap ids,
		HashMap hashCache,
		HashMap attributeMap,
		HashMap selectedIds,
		boolean activeFlag
		) {

		List conflicts = new ArrayList();
		// selectedIds fills the map that collectConflicts calls attributMap.
		List newConflicts = collectConflicts(baseModel, comparedModel, ids, hashCache, selectedIds);
		conflictReporter.lap("SameNameDifferenIDConflict");

		// Run for its side effect: compared relationships and their ends take their counterparts'
		// ids, and their map entries move with them; the returned list is not used here.
		findRelationshipConflicts(ids, hashCache, comparedModel, selectedIds, newConflicts);

		conflicts.addAll(nameConflicts(ids, comparedModel, selectedIds));
		conflictReporter.lap("NameConflict");

		conflicts.addAll(elementConflicts(ids, comparedModel, selectedIds, newConflicts));
		conflictReporter.lap("AttributeConflict");

		// hashCache is passed where namespaceConflicts expects its id map.
		conflicts.addAll(namespaceConflicts(baseModel, comparedModel, selectedIds, hashCache, newConflicts));
		conflictReporter.lap("NamespaceConflict");

		conflicts.addAll(presentationConflicts(baseModel, comparedModel, attributeMap, selectedIds, hashCache, newConflicts));
		conflictReporter.lap("OnlyExistInBaseConflict");

		conflicts.addAll(collectReverseConflicts(baseModel, comparedModel, attributeMap, selectedIds, ids, newConflicts));
		conflictReporter.lap("OnlyExistInRefConflict");

		// Name pairs are added after the one-sided items; those passes already used newConflicts
		// to leave out elements that are in a pair.
		conflicts.addAll(newConflicts);

		conflicts.addAll(relationshipConflicts(ids, comparedModel, selectedIds, newConflicts));
		conflictReporter.lap("DifferentRelationsConflict");

		conflicts.addAll(diagramConflicts(baseModel, comparedModel, selectedIds, activeFlag, newConflicts));
		conflictReporter.lap("SameIdDiagramsConflict");

		return conflicts;
	}

	/**
	 * Gives compared ER relationships the id of a counterpart that differs by id but links the
	 * counterpart parent and child. Counterparts of the parent and child entities come from ids or
	 * from the name pairs, and the counterpart relationship is searched among the ends of the
	 * parent's counterpart. A relationship whose id is already a key of ids is left alone, as is
	 * one whose entities have no counterpart. Callers depend on the id rewriting, not on the
	 * returned list.
	 */
	private List findRelationshipConflicts(
			HashMap ids,
			HashMap hashCache,
			EntityRoot comparedModel,
			HashMap selectedIds,
			List ambiguousList) {

        // Starts with the ids that already have a counterpart and grows as relationships are
        // claimed, so no counterpart is claimed twice.
        Set relationIds = collectRelationshipIds(ids, comparedModel, ambiguousList);

	    List list = new ArrayList();
		Iterator iter = comparedModel.entityIterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			if (!(element instanceof ERRelationship)) {
				continue;
			}
			ERRelationship relation = (ERRelationship)element;
	        if (relationIds.contains(relation.getId())) {
                continue;
            }

			EREntity parent = relation.getParent();
			EREntity child = relation.getChild();

			EREntity matchedParent = (EREntity)findCounterpart(parent, ids, ambiguousList);
			if (matchedParent == null) {
				continue;
			}
			EREntity matchedChild = (EREntity)findCounterpart(child, ids, ambiguousList);
			if (matchedChild == null) {
				continue;
			}
			// The type string comes from the SimpleERRelationship wrapper and must equal the
			// candidate's type.
			SimpleERRelationship baseRelation = (SimpleERRelationship)SimpleUmlUtil.getSimpleUml(relation);
			String relationType = baseRelation.getType();
			for (Iterator associationEnds = matchedParent.getAssociationEnds().iterator(); associationEnds.hasNext();) {
			    Object obj = associationEnds.next();
			    if (!(obj instanceof ERRelationshipEnd)) {
			        continue;
			    }

		        ERRelationshipEnd erEnd = (ERRelationshipEnd)obj;
	            ERRelationship matchedRelation = (ERRelationship)erEnd.getAssociation();
                // A candidate already claimed by another compared relationship, or already mapped,
                // is passed over.
                if (relationIds.contains(matchedRelation.getId())) {
                    continue;
                }


                SimpleERRelationship matchedBaseRelation = (SimpleERRelationship)SimpleUmlUtil.getSimpleUml(matchedRelation);
			    String matchedType = matchedBaseRelation.getType();
			    if (!matchedType.equals(relationType)) {
			        continue;
			    }

			    UAssociationEnd matchedEnd = SimpleAssociationEnd.getOppositeAssociationEnd(erEnd);
			    // Identifying and non-identifying relationships must run between the counterpart
			    // parent and child; for every other type only the end opposite the parent's end
			    // must point at the counterpart child.
			    if (matchedType.equals("Identifying") ||
			            matchedType.equals("Non-identifying")) {
			        if (matchedRelation.getParent() != matchedParent ||
			                matchedRelation.getChild() != matchedChild) {
			            continue;
			        }
			    } else {
			        UClassifier matchedClassifier = matchedEnd.getType();
			        if (matchedClassifier != matchedChild) {
			            continue;
			        }
			    }

                // The relationship and both its ends take counterpart ids: the parent end takes
                // erEnd's id and the child end takes the opposite end's id, so later id lookups
                // pair the ends too.
                transferId(ids, hashCache, selectedIds, relation, matchedRelation);
                transferId(ids, hashCache, selectedIds, relation.getParentRelationshipEnd(), erEnd);
                transferId(ids, hashCache, selectedIds, relation.getChildRelationshipEnd(), matchedEnd);
                relationIds.add(matchedRelation.getId());
			    // The first fitting candidate wins.
			    break;
			}
		}
        return list;
    }

    /**
     * Renames relation to the id of refered and carries along any entries stored under the old id
     * in attributeMap and selectedIds. Example: origId r1 and matchedId r9, with attributeMap
     * holding r1 mapped to true, leaves r9 mapped to true and no r1 entry. When the old id had an
     * entry, an entry already under the new id is overwritten.
     */
    protected void transferId(HashMap ids, HashMap attributeMap, HashMap selectedIds, UElement relation, UElement refered) {
        String matchedId = refered.getId();
        String origId = relation.getId();
        if (attributeMap.containsKey(origId)) {
            attributeMap.put(matchedId, attributeMap.get(origId));
            attributeMap.remove(origId);
        }
        if (selectedIds.containsKey(origId)) {
        	selectedIds.put(matchedId, selectedIds.get(origId));
        	selectedIds.remove(origId);
        }
        // origId was read before the maps were touched, so changing the id last keeps the map keys
        // consistent.
        relation.setId(matchedId);
    }

    /**
     * Collects ids of compared ER relationships that are keys of the map passed first; merge
     * passes ids there, so the result lists relationships that already have a counterpart by id.
     */
    private Set collectRelationshipIds(HashMap selectedIds, EntityRoot comparedModel, List ambiguousList) {
        Set result = new HashSet();
        Iterator iter = comparedModel.entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (!(obj instanceof ERRelationship)) {
                continue;
            }
            ERRelationship relation = (ERRelationship)obj;
            if (selectedIds.containsKey(relation.getId()))
                result.add(relation.getId());
        }
        return result;
    }

    /**
     * Builds whole-diagram items for base diagrams that isSupportedDiagram rejects (state chart,
     * interaction, mind map or matrix diagrams), each paired with the equivalent that
     * findEquivalent finds in the compared model. A base diagram without an equivalent produces
     * nothing. An item is parked inactive on the base side when the compared diagram is not marked
     * in the map, which merge fills with selectedIds, or when the two diagrams already agree.
     */
    private List diagramConflicts(EntityRoot baseModel, EntityRoot comparedModel, HashMap attributeMap, boolean isActive, List ambiguousList) {

        List list = new ArrayList();
        Iterator iter = baseModel.entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (!(obj instanceof UDiagram)) {
                continue;
            } else if (isSupportedDiagram((UDiagram)obj)){
                continue;
            }
            final UDiagram baseDiagram = (UDiagram)obj;
            final UDiagram matched = (UDiagram)findEquivalent(obj, comparedModel.entityIterator());

			if (matched == null)
			    continue;

			final DependencyDiffItem conflict =
			        new DependencyDiffItem(baseDiagram, matched, true, isActive);
			if (!isMarkedTrue(matched, attributeMap) ||
			        diagramAttributesMatch(baseDiagram, matched, isActive, ambiguousList)) {
			    conflict.setActive(false);
			    conflict.setOnBaseSide(true);
			}
			list.add(conflict);
        }
        return list;
    }

    /**
     * True only when isActive is set, the parents taken from the two SimpleDiagram wrappers match
     * by id or by a name pair, and the compared diagram reports attributesEqual to the base one.
     */
    private boolean diagramAttributesMatch(UDiagram baseDiagram, UDiagram matched, boolean isActive, List list) {
        SimpleDiagram simpeDiagram = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(baseDiagram);
        UModelElement baseParent = simpeDiagram.getParent();
        simpeDiagram = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(matched);
        UModelElement compParent = simpeDiagram.getParent();
        if (isActive && isMatchWithin(baseParent, compParent, list)) {
            if (matched.attributesEqual(baseDiagram)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Reports compared relationships, links, note anchors and containment lines whose id
	 * counterpart connects different things. Association roles that are not connectors, and
	 * generalizations whose subtype is owned by a template parameter, are skipped. Elements
	 * without a counterpart are left to the one-sided passes. Each item holds the counterpart and
	 * the compared object and is parked inactive on the base side unless the compared object is
	 * marked in selectedIds.
	 */
	protected List relationshipConflicts(
		HashMap ids,
		EntityRoot comparedModel,
		HashMap selectedIds,
		List ambiguousList
		) {

	    List conflicts = new ArrayList();

		Iterator iter = comparedModel.entityIterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
            if(obj instanceof UAssociationRole && !(obj instanceof UConnector))
                continue;

            if (obj instanceof UGeneralization) {
                UGeneralizableElement element = ((UGeneralization) obj).getSubtype();
                if (element instanceof UParameterableElement &&
                        ((UParameterableElement) element).getOwningParameter() != null) {
                    continue;
                }
            }
            
            if(obj instanceof URelationship || obj instanceof ULink ||
				obj instanceof INoteAnchorPresentation || obj instanceof IContainmentPresentation) {

				Object myRelation = lookupById(obj, ids);
				if (myRelation == null || isSameRelationship(obj, myRelation, ambiguousList)) {
					continue;
				}

				final DiffItem conflict = new RelationshipConflict(myRelation, obj, true);
				if (!isMarkedTrue(obj, selectedIds)) {
					conflict.setOnBaseSide(true);
				    conflict.setActive(false);
				}
				conflicts.add(conflict);
			}
		}

		return conflicts;
	}

	/**
	 * Tells whether two relationships of the same kind join the same ends. ER relationships
	 * compare their end targets by id or by name pair; other associations, dependencies,
	 * generalizations, extends and includes compare each end by equivalentByID in a fixed order;
	 * links accept either orientation; note anchors, containment lines and template bindings
	 * compare through isMatch. Different kinds, or kinds not listed, give false. Associations and
	 * links are read at connections 0 and 1, and dependencies at their first client and supplier,
	 * so those must exist.
	 */
	private boolean isSameRelationship(
	            Object relation1,
	            Object relation2,
				List ambiguousList) {

		boolean ret = false;
		if (relation1 instanceof UAssociation && relation2 instanceof UAssociation) {
			UAssociation oAss = (UAssociation)relation1;
			UAssociation rAss = (UAssociation)relation2;

			UAssociationEnd oConnector0 = oAss.getConnection(0);
			UAssociationEnd oConnector1 = oAss.getConnection(1);
			UAssociationEnd rConnector0 = rAss.getConnection(0);
			UAssociationEnd rConnector1 = rAss.getConnection(1);

			UModelElement oModel0 = getEndTarget(oConnector0);
			UModelElement oModel1 = getEndTarget(oConnector1);
			UModelElement rModel0 = getEndTarget(rConnector0);
			UModelElement rModel1 = getEndTarget(rConnector1);

            if (relation1 instanceof ERRelationship && relation2 instanceof ERRelationship) {
                if (isMatchWithin(oModel0, rModel0, ambiguousList) &&
                        isMatchWithin(oModel1, rModel1, ambiguousList)) {
                    ret = true;
                }

            } else {
                // Non-ER associations need the same ends in the same order; swapped ends count as
                // different.
                if (oModel0.equivalentByID(rModel0) &&
                        oModel1.equivalentByID(rModel1)) {
                    ret = true;
                }
            }

		} else if(	relation1 instanceof UDependency && relation2 instanceof UDependency){

			UDependency oDependency = (UDependency)relation1;
			UDependency rDependency = (UDependency)relation2;

			UModelElement oClient = (UModelElement)oDependency.getClient().get(0);
			UModelElement rClient = (UModelElement)rDependency.getClient().get(0);
			UModelElement oSupplier = (UModelElement)oDependency.getSupplier().get(0);
			UModelElement rSupplier = (UModelElement)rDependency.getSupplier().get(0);

			if(	oClient.equivalentByID(rClient) && oSupplier.equivalentByID(rSupplier)){
				ret = true;
			}

		} else if(	relation1 instanceof UGeneralization && relation2 instanceof UGeneralization ){

			UGeneralization oGenerate = (UGeneralization)relation1;
			UGeneralization rGenerate = (UGeneralization)relation2;

			if(	oGenerate.getSupertype().equivalentByID(rGenerate.getSupertype()) &&
					oGenerate.getSubtype().equivalentByID(rGenerate.getSubtype())){
				ret = true;
			}

		} else if(relation1 instanceof UExtend && relation2 instanceof UExtend){

			UExtend oExtend = (UExtend)relation1;
			UExtend rExtend = (UExtend)relation2;

			if (oExtend.getBase().equivalentByID(rExtend.getBase()) &&
					oExtend.getExtension().equivalentByID(rExtend.getExtension())) {
				ret = true;
			}

		} else if(relation1 instanceof UInclude && relation2 instanceof UInclude) {

			UInclude oInclude = (UInclude)relation1;
			UInclude rInclude = (UInclude)relation2;

			if (oInclude.getBase().equivalentByID(rInclude.getBase()) &&
					oInclude.getAddition().equivalentByID(rInclude.getAddition())) {
				ret = true;
			}

		} else if(relation1 instanceof ULink && relation2 instanceof ULink) {

            ULink oLink = (ULink)relation1;
            ULink rLink = (ULink)relation2;

            UInstance oInstance0 = oLink.getConnection(0).getInstance();
            UInstance oInstance1 = oLink.getConnection(1).getInstance();
            UInstance rInstance0 = rLink.getConnection(0).getInstance();
            UInstance rInstance1 = rLink.getConnection(1).getInstance();

            // Links are compared without direction: A-B equals B-A.
            if (oInstance0.equivalentByID(rInstance0) &&
            		oInstance1.equivalentByID(rInstance1) ||
            		oInstance0.equivalentByID(rInstance1) &&
            		oInstance1.equivalentByID(rInstance0)) {
                ret = true;
            }

        } else if(	relation1 instanceof INoteAnchorPresentation && relation2 instanceof INoteAnchorPresentation){

			INoteAnchorPresentation oNote = (INoteAnchorPresentation)relation1;
			INoteAnchorPresentation rNote = (INoteAnchorPresentation)relation2;

			if(	isMatch(oNote.getNotePresentation(), rNote.getNotePresentation()) &&
					isMatch(oNote.getTargetPresentation(), rNote.getTargetPresentation()) ){
				ret = true;
			}

		} else if(	relation1 instanceof IContainmentPresentation && relation2 instanceof IContainmentPresentation) {

			IContainmentPresentation oContain = (IContainmentPresentation)relation1;
			IContainmentPresentation rContain = (IContainmentPresentation)relation2;

			if (isMatch(oContain.getParentPresentation(), rContain.getParentPresentation()) &&
					isMatch(oContain.getChildPresentation(), rContain.getChildPresentation())) {
				ret = true;
			}

		} else if(	relation1 instanceof UTemplateBinding &&
				relation2 instanceof UTemplateBinding) {

			final UTemplateBinding oBinding = (UTemplateBinding)relation1;
			final UTemplateBinding rBinding = (UTemplateBinding)relation2;
			final UTemplateableElement oTemplate = oBinding.getSignature().getTemplate();
			final UTemplateableElement rTemplate = rBinding.getSignature().getTemplate();

			if (isMatch(oTemplate, rTemplate) &&
					isMatch(oBinding.getBoundElement(), rBinding.getBoundElement())) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Connector ends are compared through their role, plain association ends through their type.
	 */
	private UModelElement getEndTarget(UAssociationEnd end) {
	    if (end instanceof UConnectorEnd) {
	        return ((UConnectorEnd) end).getRole();
	    } else {
	        return end.getType();
	    }
	}
	
	/**
	 * Reports renames: compared elements whose id counterpart has a different name, and text
	 * presentations whose text differs. Each item holds the counterpart first and the compared
	 * element second. Model elements must pass isMergeableType and be marked in selectedIds, and
	 * the project model, constraints and stereotypes are left out; text presentations on
	 * unsupported diagrams are skipped, and their items are made without a selection check.
	 */
	private List nameConflicts(HashMap ids, EntityRoot comparedModel, HashMap selectedIds) {

		List list = new ArrayList();
		Iterator iter = comparedModel.entityIterator();
		while (iter.hasNext()) {

			final Object myPM = iter.next();
			if (myPM instanceof UModelElement && isMergeableType(myPM) &&
					myPM != ModelQueries.getProjectModel(comparedModel) &&
                    !(myPM instanceof UConstraint) && !(myPM instanceof UStereotype)) {

				final UModelElement element = (UModelElement)myPM;
				final UModelElement matched = (UModelElement)lookupById(element, ids);
				if (matched == null) {
					continue;
				}

				String myName = element.getNameString();
				if (!myName.equals(matched.getNameString()) && isMarkedTrue(element, selectedIds)) {
				    list.add(new AssociationDiffItem(matched, element));
				}
			}else if(myPM instanceof ITextPresentation){

				final ITextPresentation myText = (ITextPresentation)myPM;
				if (detachPresentation(myText))
					continue;

				ITextPresentation adChangeText = (ITextPresentation)lookupById(myText, ids);
				if (adChangeText == null) {
					continue;
				}

				String myName = myText.getText();
				if (!myName.equals(adChangeText.getText())) {
				    list.add(new AssociationDiffItem(adChangeText, myText));
				}
			}
		}

        return list;
    }

	/**
	 * Reports base elements whose owner differs from the owner of their id counterpart.
	 * Parameters, dependencies, generalizations, includes, extends and plain associations are
	 * skipped. Owners that differ by id but whose namespaces form a recorded name pair do not
	 * conflict. Items for unmarked counterparts are parked inactive on the base side.
	 */
	protected List namespaceConflicts(EntityRoot baseModel, EntityRoot comparedModel, HashMap selectedIds, HashMap ids, List ambiguousList) {

		final List list = new ArrayList();
		final Iterator iter = baseModel.entityIterator();

		while (iter.hasNext()) {
			Object obj = iter.next();

			if (obj instanceof UModelElement && isMergeableType(obj)) {
				UModelElement element = (UModelElement)obj;
				UModelElement matched = (UModelElement)lookupById(element, ids);
				if (matched == null) {
					continue;
				} else if (matched instanceof UDiagram && !isSupportedDiagram((UDiagram)matched)) {
					continue;
				}
				boolean bActive = isMarkedTrue(matched, selectedIds);

			    if (matched instanceof UParameter ||
			            matched instanceof UDependency ||
			            matched instanceof UGeneralization ||
			            matched instanceof UInclude ||
			            matched instanceof UExtend ||
						( matched instanceof UAssociation && !(matched instanceof UAssociationClass) &&
								!(matched instanceof UAssociationEnd) && !(obj instanceof UConstraint) && !(matched instanceof UStereotype))) {
				    continue;
				}

				UElementOwnership baseOwner = element.getNamespaceOwnership();
				UElementOwnership matchedOwner = matched.getNamespaceOwnership();

				// A conflict needs owners that differ by id and either no base owner or owner
				// namespaces that are not a base-to-compared pair in ambiguousList.
				if (!isMatch(baseOwner, matchedOwner)
						&& (baseOwner == null || !isInsideSelectedPackage(
								baseOwner.getNamespace(), matchedOwner.getNamespace(), ambiguousList))) {
					DiffItem conflict = new ContainerDiffItem(baseOwner, matchedOwner);
					if (!bActive) {
						conflict.setActive(false);
						conflict.setOnBaseSide(true);
					}
					list.add(conflict);
				}
			}
		}

		return list;
	}

	/**
	 * True when both elements have the same runtime class and some DiffItem in list holds element1
	 * as base and element2 as compared, by identity. A null on either side or a null list gives
	 * false.
	 */
	private boolean isInsideSelectedPackage(UModelElement element1, UModelElement element2, List list) {
	    if (element1 == null || element2 == null || list == null ||
	            !element1.getClass().equals(element2.getClass())) {
	        return false;
	    }

	    Iterator iter = list.iterator();
	    while (iter.hasNext()) {
	        Object obj = iter.next();
	        if (!(obj instanceof DiffItem)) {
	            continue;
	        }

	        DiffItem item = (DiffItem)obj;
	        if (item.getBaseObject() == element1 && item.getComparedObject() == element2) {
	            return true;
	        }
	    }
	    return false;
	}

	/**
	 * Reports attribute differences between compared entities and their id counterparts. The
	 * project model is compared for profile definitions, default font and tagged values under the
	 * profile tag prefix. Other mergeable elements, minus ownerships, constraints, stereotypes and
	 * parameters, are compared with isSameOrEqual, and presentations with attributesEqual; both
	 * need a selection mark. Unsupported diagrams and presentations shown on them are skipped, and
	 * an item for a matrix dependency starts inactive.
	 */
	private List elementConflicts(HashMap ids, EntityRoot comparedModel, HashMap selectedIds, List ambiguousList) {

	    List list = new ArrayList();
		Iterator iter = comparedModel.entityIterator();
		while (iter.hasNext()) {
			Object baseElement = iter.next();

			if (baseElement instanceof UDiagram && !isSupportedDiagram((UDiagram)baseElement)) {
				continue;

			} else if (baseElement == ModelQueries.getProjectModel(comparedModel)) {
				// The project model's item is made without a selection check.
				UModel adProject = (UModel)lookupById(baseElement, ids);
				if (!profilesMatch(adProject, (UModel)baseElement) ||
				        !sameStyleSettings(adProject, (UModel)baseElement) ||
				        !copyProfileTags(adProject, (UModel)baseElement)) {
				    list.add(new ModelElementConflict(adProject, baseElement));
				}

			} else if (baseElement instanceof UElement && isMergeableType(baseElement) &&
			        !(baseElement instanceof UElementOwnership) &&
			        !(baseElement instanceof UConstraint) &&
			        !(baseElement instanceof UStereotype) &&
                    !(baseElement instanceof UParameter)) {
				UElement myElement = (UElement)baseElement;

				if (isOrphanComment(myElement)) {
					// comments shown only on unsupported diagrams are skipped
				} else {
					final UElement adChangeElement = (UElement)lookupById(myElement, ids);
					// No counterpart means the element is left to the one-sided passes; identical
					// elements need no item.
					if (adChangeElement == null || isSameOrEqual(myElement, adChangeElement)) {
						continue;
					}

					if (isMarkedTrue(myElement, selectedIds)) {
						ModelElementConflict conflict = new ModelElementConflict(adChangeElement, myElement);
						if (isMatrixDependency(adChangeElement) || isMatrixDependency(myElement)) {
							conflict.setActive(false);
						}
					    list.add(conflict);
					}
				}

			} else if (baseElement instanceof UPresentation) {
				UPresentation presentation = (UPresentation)baseElement;
				if (detachPresentation(presentation)) {
					continue;
				}

				// A warning is logged when the id resolves to something other than a presentation;
				// the cast below expects a presentation.
				Object temp = lookupById(presentation, ids);
				if (temp != null && !(temp instanceof UPresentation)) {
				    logger.warn("ng");
				}
				UPresentation adChangePresentation = (UPresentation)lookupById(presentation, ids);
				if (adChangePresentation == null || adChangePresentation.attributesEqual(presentation)) {
					continue;
				}

				if (isMarkedTrue(presentation, selectedIds)) {
				    list.add(new ModelElementConflict(adChangePresentation, presentation));
				}
			}
		}

		return list;
	}

	/**
	 * True when the two models carry the same profile tags: the same number of tagged values under
	 * the tag prefix that getUserIconInfoList filters on, and for each such tag of adProject a tag
	 * of the same name on model with an equal value. Neither model is changed.
	 */
	private boolean copyProfileTags(UModel adProject, UModel model) {
	    List baseInfoList = getUserIconInfoList(adProject);
	    List compInfoList = getUserIconInfoList(model);
	    
	    if (baseInfoList.size() != compInfoList.size()) {
	        return false;
	    }
	    for (Iterator i = baseInfoList.iterator(); i.hasNext();) {
	        UTaggedValue baseTag = (UTaggedValue) i.next();
	        UTaggedValue compTag = model.getTaggedValue(baseTag.getTag().getName());
	        
	        if (compTag == null || !compTag.getValue().equals(baseTag.getValue())) {
	            return false;
	        }
	    }
        return true;
    }

    /**
     * Keeps only tagged values whose tag name starts with the profile prefix, in the model's own
     * order.
     */
    private List getUserIconInfoList(UModel adProject) {
        List list = new ArrayList();
        List baseTaggedValues = adProject.getTaggedValue();
        for (Iterator i = baseTaggedValues.iterator(); i.hasNext();) {
            Object obj = i.next();
            UTaggedValue tag = (UTaggedValue)obj;
            if (tag.getTag().getName().startsWith("jude.profile.")) {
                list.add(tag);
            }
        }
        return list;
    }

    /**
     * Compares the project default fonts as TextMetrics computes them.
     */
    private boolean sameStyleSettings(UModel adProject, UModel model) {
		return TextMetrics.getDefaultFont(adProject).equals(TextMetrics.getDefaultFont(model));
	}

	/**
	 * Identity counts as equal; otherwise attributesEqual of the second argument decides, and a
	 * null second argument is not equal.
	 */
	protected boolean isSameOrEqual(UElement adChangeElement, UElement myElement) {
		if (adChangeElement == myElement) {
			return true;
		}
		return myElement == null ? false : myElement.attributesEqual(adChangeElement);
	}

	/**
	 * Two projects without a profile match; a profile on one side only does not. Otherwise the
	 * definition counts must agree and each compared definition must equal the base profile's
	 * definition with the same uuid. Example: three definitions on each side, one compared
	 * definition differing from the base one under its uuid, gives false.
	 */
	private boolean profilesMatch(UModel baseProject, UModel comparedProject) {

		final UMLProfile baseProfile = getModelProfile(baseProject);
		final UMLProfile comparedProfile = getModelProfile(comparedProject);

		if (baseProfile == null && comparedProfile == null) {
			return true;
		} else if (baseProfile == null || comparedProfile == null) {
			return false;
		}

		final List list = baseProfile.getAllStereotypeDefinitions();
		final List list2 = comparedProfile.getAllStereotypeDefinitions();
		if (list.size() != list2.size()) {
			return false;
		}

		for (int i = 0; i < list2.size(); i++) {
			StereotypeDefinition def = (StereotypeDefinition)list2.get(i);
			if (!def.equals(baseProfile.getStereotypeDefinition(def.getUuid()))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Turns elements and presentations found only in the base model into DependencyLinkItems with
	 * no compared side. Elements already part of an item in modifiedList are left out. An item is
	 * parked inactive on the base side when its deciding object, the presentation's diagram or the
	 * element itself, is not marked in attributeMap, or when it is a matrix dependency.
	 */
	protected List presentationConflicts(
		EntityRoot baseModel,
		EntityRoot comparedModel,
		HashMap attributeMap,
		HashMap selectedIds,
		HashMap hashCache,
		List modifiedList) {

		List list = new ArrayList();

		// Base entities that have no id counterpart in hashCache.
		Collection onlyInBaseSet = collectUnmatchedElements(
		        baseModel, comparedModel,
				attributeMap, selectedIds, hashCache);

		Set modifiedSet = collectConflictElements(modifiedList);

		Iterator iter = onlyInBaseSet.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
            if (obj instanceof UElement && modifiedSet.contains(obj)) {
                continue;
            }

			DependencyLinkItem conflict = new DependencyLinkItem(obj, null);

			// Presentations are selected through their diagram, other elements through themselves.
			Object baseDiagram = (obj instanceof IUPresentation) ? ((IUPresentation)obj).getDiagram() : obj;
			if (!isMarkedTrue(baseDiagram, attributeMap) || isMatrixDependency(obj)) {
				conflict.setOnBaseSide(true);
				conflict.setActive(false);
			}
			list.add(conflict);
		}

		return list;
	}

    /**
     * Gathers every non-null base and compared object of the DiffItems in the list; other entries
     * are ignored.
     */
    private Set collectConflictElements(List modifiedList) {
        Set set = new HashSet();
		for (Iterator i = modifiedList.iterator(); i.hasNext(); ) {
			Object obj = i.next();
            if (!(obj instanceof DiffItem))
                continue;
            DiffItem conflict = (DiffItem)obj;
			Object baseElement = conflict.getBaseObject();
			if (baseElement != null)
				set.add(baseElement);
			Object compElement = conflict.getComparedObject();
			if (compElement != null)
				set.add(compElement);
		}
        return set;
    }

	/**
	 * Returns entities of the first root that have no counterpart in ids, as resolved by
	 * lookupById. Presentations count unless they sit on an unsupported diagram or are instance,
	 * link, note or frame presentations. Model elements count only when mergeable and not
	 * ownerships, parameters, constraints, stereotypes, the project model, a state machine's top
	 * state, a comment shown only on an unsupported diagram, or an ER data type carrying a
	 * built-in type name. collectReverseConflicts passes the roots in the other order.
	 */
	private Collection collectUnmatchedElements(EntityRoot baseModel,
			EntityRoot comparedModel, HashMap attributeMap, HashMap selectedIds, HashMap ids) {

	    Collection deletedSet = new HashSet();
	    
		Iterator iter = baseModel.entityIterator();
		// Top states are gathered once, before the loop, for the exclusion below.
		Collection smTopList = ModelQueries.getStateMachineTops(baseModel);

		while (iter.hasNext()) {
			Object obj = iter.next();
			if(obj instanceof IUPresentation){

				if(detachPresentation((IUPresentation)obj) ||
						obj instanceof IInstancePresentation ||
						obj instanceof ILinkPresentation || obj instanceof INotePresentation ||
						(obj instanceof IFramePresentation) ||
				        deletedSet.contains(obj) ||
						lookupById(obj, ids) != null){
					continue;
				}
				deletedSet.add(obj);

			}else if(obj instanceof UElement
			        && isMergeableType(obj)
			        && !(obj instanceof UElementOwnership)
                    && !(obj instanceof UParameter)
			        && !(obj instanceof UConstraint)
			        && !(obj instanceof UStereotype)
			        && ModelQueries.getProjectModel(baseModel) != obj
					&& (!(obj instanceof UState) || !smTopList.contains(obj)) ){

				UElement targetElement = (UElement)obj;
				if (isOrphanComment(targetElement)
				        || obj instanceof UClassifier &&
				        ERModelUtils.isERDataType((UClassifier)obj) &&
				        ERUtilities.isBuiltInDataType(((UClassifier)obj).getNameString())
				        ) {
					continue;
				}
				if (deletedSet.contains(obj) || lookupById(obj, ids) != null) {
				    continue;
				}
				deletedSet.add(obj);
			}
		}

		return deletedSet;
	}

	/**
	 * True only for a comment whose first presentation sits on a diagram that is missing or
	 * unsupported; comments without presentations are not orphans.
	 */
	private boolean isOrphanComment(UElement targetElement) {
		if (!(targetElement instanceof UComment)) {
			return false;
		}

		List presentations = ((UModelElement)targetElement).getPresentations();
		if (presentations == null || presentations.isEmpty()){
			return false;
		}

		IUPresentation present = (IUPresentation)presentations.get(0);
		return detachPresentation(present);
	}

	/**
	 * True when the presentation has no diagram or its diagram is not supported.
	 */
	private boolean detachPresentation(IUPresentation present){
		UDiagram diagram = present.getDiagram();
		return !isSupportedDiagram(diagram);
	}

	/**
	 * Only a non-null diagram outside the interaction, state chart, mind map and matrix families
	 * counts; the method is protected, so a subclass can change the set.
	 */
	protected boolean isSupportedDiagram(UDiagram diagram){
	    return diagram != null && !(diagram instanceof UInteractionDiagram) &&
				!(diagram instanceof UStateChartDiagram) &&
                !(diagram instanceof UMindMapDiagram) &&
                !(diagram instanceof UMatrixDiagram);
	}

	/**
	 * Decides scope for an element without a counterpart. If isInSelectedScope accepts it
	 * directly, it is in scope. Otherwise the search climbs XMI namespaces, starting at the
	 * element itself for a diagram, until an ancestor has a counterpart in map; a package
	 * counterpart is in scope when its id is in itemList, any other counterpart when
	 * isInSelectedScope accepts it in the compared model. With no such ancestor the element is out
	 * of scope.
	 */
	private boolean isInSelectedScopeByParent(EntityRoot baseModel, EntityRoot comparedModel,
	        List baseList, List comparedList, HashMap map, List itemList, UElement element) {

		boolean result = isInSelectedScope(element, itemList, baseModel, baseList);
		if (result) {
			return result;
		}

		UElement myParent = (element instanceof UDiagram) ?
				(UDiagram)element : element.getXMINamespace();
		UElement adChangeParent = (UElement)lookupById(myParent, map);
		while (adChangeParent == null && myParent != null) {
			myParent = myParent.getXMINamespace();
			adChangeParent = (UElement)lookupById(myParent, map);
		}

		if (adChangeParent == null) {
			return result;
		}

		return (adChangeParent instanceof UPackage) ?
				itemList.contains(adChangeParent.getId()) : isInSelectedScope(adChangeParent, itemList, comparedModel, comparedList);
	}

    /**
     * Rejects a fixed set of kinds, among them parameters, tagged values, actions, guards, events,
     * state vertices and machines, collaborations, messages, interactions and their fragments,
     * plain instances, and template signatures and parameters. A model counts only when it has a
     * namespace, which leaves out the project root; a classifier only when no template parameter
     * owns it; a generalization only when its subtype counts. Every other object counts.
     */
    protected boolean isMergeableType(Object obj) {
		if (obj instanceof UParameter ||
		        obj instanceof UTaggedValue ||
		        obj instanceof UAction ||
		        obj instanceof UClassifierInState ||
		        obj instanceof UGuard ||
		        obj instanceof UEvent ||
		        obj instanceof UArgument ||
		        obj instanceof UClassifierRole ||
		        obj instanceof UMessage ||
		        obj instanceof ERRelationshipEnd ||
		        (obj instanceof UAssociationRole && !(obj instanceof UConnector)) ||
		        (obj instanceof UAssociationEndRole && !(obj instanceof UConnectorEnd)) ||
		        obj instanceof UCollaboration ||
		        obj instanceof UStateVertex ||
		        obj instanceof UStateMachine ||
		        obj instanceof UPartition ||
		        obj instanceof UAttributeLink ||
		        (obj instanceof UInstance &&
		                !(obj instanceof UObject) &&
		                !(obj instanceof UComponentInstance) &&
		                !(obj instanceof UNodeInstance)) ||
		        obj instanceof UTransition ||
                obj instanceof UInteraction ||
                obj instanceof UInteractionFragment ||
                obj instanceof UTemplateSignature ||
                obj instanceof UTemplateParameter
				) {
			return false;

		} else if (obj instanceof UModel) {
			UModel model = (UModel) obj;
			return model.getNamespace() != null;

		} else if (obj instanceof UClassifier) {
            UClassifier classifier = (UClassifier) obj;
            return classifier.getOwningParameter() == null;

        } else if (obj instanceof UGeneralization) {
            UGeneralization generalization = (UGeneralization) obj;
            return isMergeableType(generalization.getSubtype());
        }

		
		return true;
	}

	/**
	 * Mirrors presentationConflicts for the compared model: entities with no base counterpart
	 * become DependencyLinkItems with no base side. Elements already in an item are skipped, and
	 * an item is parked inactive on the compared side when its deciding object is not marked in
	 * selectedIds or when it is a matrix dependency.
	 */
	private List collectReverseConflicts(
			EntityRoot baseModel,
			EntityRoot comparedModel,
			HashMap attributeMap,
			HashMap selectedIds,
			HashMap ids,
			List modifiedList) {

		List list = new ArrayList();

		// The roots are swapped, so ids is searched for counterparts of compared entities.
		Collection onlyInComparedSet = collectUnmatchedElements(
		        comparedModel, baseModel,
				selectedIds, attributeMap, ids);
		Set modifiedSet = collectConflictElements(modifiedList);

		Iterator iter = onlyInComparedSet.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
            if (obj instanceof UElement && modifiedSet.contains(obj)) {
                continue;
            }

			final DependencyLinkItem conflict = new DependencyLinkItem(null, obj, true);

			final Object comparedDiagram = (obj instanceof IUPresentation) ? ((IUPresentation)obj).getDiagram() : obj;
			if (!isMarkedTrue(comparedDiagram, selectedIds) || isMatrixDependency(obj)) {
				conflict.setOnBaseSide(false);
				conflict.setActive(false);
			}
			list.add(conflict);
		}

		return list;
	}

	/**
	 * Two objects match when isMatch accepts them or when an AssociationLinkItem in list pairs
	 * them in either order, by identity.
	 */
	@Override
	protected boolean isMatchWithin(Object obj1, Object obj2, List list) {
		if (isMatch(obj1, obj2)) {
			return true;
		}

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object itemObj = iter.next();
            if (!(itemObj instanceof AssociationLinkItem)) {
                continue;
            }
            AssociationLinkItem item = (AssociationLinkItem)itemObj;
            if ( (item.getBaseObject() == obj1 && item.getComparedObject() == obj2) ||
                    (item.getBaseObject() == obj2 && item.getComparedObject() == obj1)) {
                return true;
            }
        }
        return false;
    }


	/**
	 * UElements match by equivalentByID, presentations by equal id strings, and anything else only
	 * by identity, so two nulls match.
	 */
	@Override
	public boolean isMatch(Object obj1, Object obj2) {
	    if (obj1 instanceof UElement && obj2 instanceof UElement) {
            return isEquivalentById((UElement) obj1, (UElement) obj2);
        } else if (obj1 instanceof IUPresentation && obj2 instanceof IUPresentation) {
            return ((IUPresentation) obj1).getId().equals(((IUPresentation) obj2).getId());
        } else {
	        return obj1 == obj2;
	    }
	}

	/**
	 * Protected so a subclass can change the id comparison used by isMatch.
	 */
	protected boolean isEquivalentById(UElement elem1, UElement elem2) {
		return elem1.equivalentByID(elem2);
	}


    /**
     * Applies the chosen side of every item in merges to the edited store and the compared root.
     * The default font is settled first, then each item goes to the apply method for its type,
     * where the first matching branch handles it and SideDiffItem entries are passed over.
     * cleanupRelations runs last, after all edits. Returns the selections gathered from
     * applyPresentationConflict.
     */
    @Override
    protected List mergeIntoStore(
    		EntityStore editedStore, EntityRoot root, List merges) {
        List selectedList = new ArrayList();
        if (merges == null || merges.isEmpty()) {
            return selectedList;
        }

		applyFontChange(merges, editedStore, root);

		Iterator iter = merges.iterator();
        while (iter.hasNext()) {
            DiffItem item = (DiffItem)iter.next();
			if (item instanceof AssociationDiffItem){
				applyElementConflict(editedStore, root, item);

			}else if(item instanceof ModelElementConflict){
				selectedList.addAll(applyPresentationConflict(editedStore, root, item, merges));

			}else if(item instanceof ContainerDiffItem){
			    if (canRemoveOwnership(merges, item))
					applyOwnershipConflict(editedStore, root, item, merges);

			}else if(item instanceof DependencyLinkItem){
				applyUnmatchedElement(editedStore, root, item, merges);

			}else if(item instanceof DependencyDiffItem){
				applyDiagramConflict(editedStore, root, item, merges);

			}else if(item instanceof SideDiffItem){

			}else if(item instanceof RelationshipConflict){
				applyRelationConflict(editedStore, root, item, merges);

			}else if(item instanceof AssociationLinkItem){
				applyConflict(editedStore, root, item);

			}
        }
		cleanupRelations(editedStore, root, merges);

    	return selectedList;
    }

    /**
     * When the two project fonts differ and merges holds the ModelElementConflict pairing the two
     * project models, runs a SetFontCommand without a transaction that writes the chosen side's
     * font as project default into the other model. Choosing the base side points the store at the
     * compared root for the command and restores the old root afterwards; otherwise the command
     * runs on the store's own root with the compared font. Only the first such item is used.
     */
    private void applyFontChange(List merges, EntityStore editedStore, EntityRoot root) {

        UModel currentModel = ModelQueries.getProjectModel(editedStore);
        UModel item2Model = ModelQueries.getProjectModel(root);
        JFont currentFont = TextMetrics.getDefaultFont(currentModel);
        JFont item2Font = TextMetrics.getDefaultFont(item2Model);
		if (currentFont.equals(item2Font)) {
			return;
		}

        for (Iterator i = merges.iterator(); i.hasNext(); ) {
            DiffItem item = (DiffItem)i.next();
			if(item instanceof ModelElementConflict &&
				    item.getBaseObject() == currentModel &&
				    item.getComparedObject() == item2Model){

				final JFont usedFont = item.isOnBaseSide() ? currentFont : item2Font;
	        	final EntityRoot oldRoot = editedStore.getRootEntity();
	            if (item.isOnBaseSide()) {
	            	editedStore.setRootEntity(root);
	            }
				SetFontCommand command = new SetFontCommand();
				command.setProjectDefault(true);
				command.setFont(usedFont);
	            command.setEntityStore(editedStore);
	            command.setUseTransaction(false);

				CommandDispatcher.getInstance().execute(command);
	            if (item.isOnBaseSide()) {
	            	editedStore.setRootEntity(oldRoot);
	            }
	            return;
			}
		}
    }

    /**
     * Removes relationships that would close a loop after the merge. For each relationship or
     * one-sided item whose object is a generalization, usage, identifying ER relationship or
     * template binding, the relationship is checked against an id map of the other model; a base
     * relationship still in the store is removed there, and a compared one still in the root is
     * removed with the store pointed at the compared root.
     */
    private void cleanupRelations(EntityStore editedStore, EntityRoot root, List merges) {

    	// Both maps are built after every item was applied, so they reflect the removals and id
    	// changes already made.
    	final HashMap baseModelMap = ModelQueries.mapElementsById(editedStore.getRootEntity());
    	final HashMap compModelMap = ModelQueries.mapElementsById(root);

    	final Iterator iter = merges.iterator();
    	while (iter.hasNext()) {
    		final Object rawObj = iter.next();
    		if (!(rawObj instanceof RelationshipConflict ||
    				rawObj instanceof DependencyLinkItem)) {
    			continue;
    		}
    		final DiffItem itemObj = (DiffItem)rawObj;

    		// The base object is examined first, so an item with relation-like objects on both
    		// sides is handled only for its base side.
    		if (isRelationLike(itemObj.getBaseObject())) {
    			final URelationship myRelation = (URelationship)itemObj.getBaseObject();
    			if ( !editedStore.containsEntity(myRelation) ||
    					!isCyclicRelation(compModelMap, myRelation, merges)) {
    				continue;
    			}
    			removeTarget(editedStore, myRelation);

    		} else if (isRelationLike(itemObj.getComparedObject())) {
    			URelationship compRelation = (URelationship)itemObj.getComparedObject();
    			if ( !root.contains(compRelation) ||
    					!isCyclicRelation(baseModelMap, compRelation, merges)) {
    				continue;
    			}
    			EntityRoot oldRoot = editedStore.getRootEntity();
    			editedStore.setRootEntity(root);
    			removeTarget(editedStore, compRelation);
    			editedStore.setRootEntity(oldRoot);
    		}
    	}
    }

    /**
     * Generalizations, usages and template bindings always count; ER relationships only when
     * identifying.
     */
    private boolean isRelationLike(Object element) {
    	if(element instanceof UGeneralization || element instanceof UUsage){
    		return true;
    	}else if(element instanceof ERRelationship){
    		return ((ERRelationship)element).isIdentifying();
    	}else if(element instanceof UTemplateBinding){
    		return true;
    	}
    	return false;
    }

    /**
     * Removes an element present on one side only when the other side was chosen: a base-only
     * element when the compared side was chosen, and a compared-only element, with the store
     * pointed at the compared root, when the base side was chosen. Matrix dependencies are never
     * removed here.
     */
    private void applyUnmatchedElement(EntityStore editedStore, EntityRoot root, DiffItem baseObject, List conflictItems) {
        Object baseElement = baseObject.getBaseObject();
        Object comparedElement = baseObject.getComparedObject();
        if (!isMatrixDependency(baseElement) && !isMatrixDependency(comparedElement)) {
            if (baseElement != null && comparedElement == null && !baseObject.isOnBaseSide()) {
                removeTarget(editedStore, baseElement);
            } else if (baseElement == null && comparedElement != null && baseObject.isOnBaseSide()) {
                EntityRoot oldRoot = editedStore.getRootEntity();
                editedStore.setRootEntity(root);
                removeTarget(editedStore, comparedElement);
                editedStore.setRootEntity(oldRoot);
            }
        }
    }

    private boolean isMatrixDependency(Object obj) {
        return obj instanceof UDependency && ERModelUtils.isMatrixValue((UDependency)obj);
    }

    /**
     * Finds the counterpart of the relation's subtype through modelMap or the name pairs, then
     * gathers everything the subtype reaches upward and looks up each one's counterpart; the
     * relation counts as cyclic when the subtype's counterpart reports isLoop with any of them. No
     * counterpart for the subtype means no cycle.
     */
    private boolean isCyclicRelation(HashMap modelMap, URelationship relation, List conflicts) {

    	final UGeneralizableElement mySubtype = getSubtypeOf(relation);
		UGeneralizableElement compElement = (UGeneralizableElement)findCounterpart(mySubtype, modelMap, conflicts);
		if (compElement == null) {
			return false;
		}

        final Collection repActions = clearForeignOperationActions(mySubtype);

		for (Iterator i = repActions.iterator(); i.hasNext(); ) {
			Object ac = i.next();
			if (!(ac instanceof UGeneralizableElement))
			    continue;
			UGeneralizableElement acMyParent = (UGeneralizableElement)ac;
			UGeneralizableElement acRepelement = (UGeneralizableElement)findCounterpart(acMyParent, modelMap, conflicts);
			if (acRepelement == null)
			    continue;
			if (compElement.isLoop(acRepelement))
				return true;
		}

		return false;
    }

    /**
     * Collects, transitively, the elements above matchedRep: templates it is bound to, supertypes
     * of its generalizations, suppliers of its usages and, for an ER entity, the parents of
     * identifying relationships in which it is the child. The result is a set, so repeated
     * elements appear once, and each found element is expanded again by recursion.
     */
    private Collection clearForeignOperationActions(UGeneralizableElement matchedRep) {
        final Collection repActions = new HashSet();
        if (matchedRep instanceof UTemplateableElement) {
            List list = ((UTemplateableElement) matchedRep).getTemplateBinding();
            for (Iterator i = list.iterator(); i.hasNext();) {
                final UTemplateBinding binding = (UTemplateBinding) i.next();
                final UTemplateableElement template = binding.getSignature().getTemplate();
                if (!(template instanceof UGeneralizableElement)) {
                    continue;
                }
                repActions.add(template);
                repActions.addAll(clearForeignOperationActions((UGeneralizableElement) template));
            }
        }

        List generalizations = matchedRep.getGeneralizations();
		for (Iterator i = generalizations.iterator(); i.hasNext(); ) {
			UGeneralization generalization = (UGeneralization)i.next();
			UGeneralizableElement ac = getSupertypeOf(generalization);
			repActions.add(ac);
			repActions.addAll(clearForeignOperationActions(ac));
		}

        List dependencies = matchedRep.getClientDependencys();
        for (Iterator i = dependencies.iterator(); i.hasNext();) {
            UDependency dependency = (UDependency)i.next();
            if (dependency instanceof UUsage) {
                UGeneralizableElement usage = getSupertypeOf(dependency);
                repActions.add(usage);
                repActions.addAll(clearForeignOperationActions(usage));
            }
        }

		if (matchedRep instanceof EREntity) {
		    final List associationEnds = ((EREntity) matchedRep).getAssociationEnds();
            for (Iterator i = associationEnds.iterator(); i.hasNext();) {
                ERRelationshipEnd end = (ERRelationshipEnd)i.next();
                ERRelationship relation = (ERRelationship)end.getAssociation();
                if (relation.isIdentifying() && end == relation.getChildRelationshipEnd()) {
                    repActions.add(relation.getParent());
                    repActions.addAll(clearForeignOperationActions(relation.getParent()));
                }
            }
        }

		return repActions;
    }
    
    /**
     * Returns the counterpart of subject: the entry lookupById finds in the map, or else the other
     * side of the first AssociationLinkItem holding subject in either position. Null when neither
     * exists.
     */
    private Object findCounterpart(UGeneralizableElement subject, HashMap modelMap, List newConflicts) {
    
        final Object myMatched = lookupById(subject, modelMap);
        if (myMatched != null) {
            return myMatched;
        }
    
        for (Iterator i = newConflicts.iterator(); i.hasNext(); ) {
        
            Object obj = i.next();
            if (!(obj instanceof AssociationLinkItem)) {
                continue;
            }
            
            AssociationLinkItem item = (AssociationLinkItem)obj;
            Object t1 = item.getBaseObject();
            Object t2 = item.getComparedObject();
            if (t1 == subject) {
                return t2;
            }
            if (t2 == subject) {
                return t1;
            }
        }
    
        return null;
    }

    /**
     * The upper end of a relationship: the supertype, the first usage supplier or the ER parent;
     * other kinds, template bindings included, give null.
     */
    private UGeneralizableElement getSupertypeOf(URelationship relation) {
        UGeneralizableElement subject = null;
        if (relation instanceof UGeneralization) {
        	subject = ((UGeneralization)relation).getSupertype();

        }else if(relation instanceof UUsage){
            subject = (UGeneralizableElement)((UUsage)relation).getSupplier().get(0);
        }else if(relation instanceof ERRelationship) {
        	subject = ((ERRelationship)relation).getParent();
        }

        return subject;
    }

    /**
     * The lower end: the subtype, the first usage client when it is generalizable, the ER child,
     * or a template binding's bound element; null otherwise.
     */
    private UGeneralizableElement getSubtypeOf(URelationship relation) {
    	UGeneralizableElement selected = null;
        if (relation instanceof UGeneralization) {
        	selected = ((UGeneralization)relation).getSubtype();

        }else if(relation instanceof UUsage){
            Object obj = ((UUsage)relation).getClient().get(0);
            if (obj instanceof UGeneralizableElement)
                selected = (UGeneralizableElement)obj;
        }else if(relation instanceof ERRelationship) {
        	selected = ((ERRelationship)relation).getChild();

        }else if(relation instanceof UTemplateBinding){
        	UTemplateBinding binding = (UTemplateBinding)relation;
        	selected = (UGeneralizableElement)binding.getBoundElement();
        }

        return selected;
    }

	/**
	 * Applies a name pair. When isIncompatibleChange holds, the element on the side not chosen is
	 * removed, the compared one with the store pointed at the compared root. Otherwise the pair is
	 * reconciled: the non-chosen diagram loses its frame, and templates or ER indexes are brought
	 * into line with the chosen side.
	 */
	protected void applyConflict(EntityStore editedStore, EntityRoot root, DiffItem baseObject) {

        final UElement baseElement = (UElement)baseObject.getBaseObject();
        final UElement comparedElement = (UElement)baseObject.getComparedObject();

        if(baseObject instanceof AssociationLinkItem){
            if(isIncompatibleChange(baseObject)){
                if (baseObject.isOnBaseSide()) {
                    removeElementIn(editedStore, root, comparedElement);
                } else {
                    removeElement(baseElement);
                }

            } else {
            	skipConflict(editedStore, root, baseObject);
        		applyDiagramFrame(editedStore, root, baseObject);

        		if (baseElement instanceof UTemplateableElement && comparedElement instanceof UTemplateableElement) {
					applyTemplateConflict(editedStore, root, baseObject.isOnBaseSide(), (UTemplateableElement)baseElement, (UTemplateableElement)comparedElement);
				} else if (baseElement instanceof ERIndex && comparedElement instanceof ERIndex) {
					applyIndexConflict(editedStore, root, baseObject, baseElement, comparedElement);
				}
            }
        }
	}

	/**
	 * Removal goes through the SimpleUml wrapper; an element without one is left unchanged.
	 */
	protected void removeElement(UElement base) {
	    SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(base);
	    if (simpleUml != null) {
	        simpleUml.remove();
	    }
	}
	
	/**
	 * Points the store at root for the removal so it acts on that model, then restores the
	 * previous root.
	 */
	protected void removeElementIn(EntityStore editedStore, EntityRoot root, UElement element) {
		EntityRoot oldRoot = editedStore.getRootEntity();
		editedStore.setRootEntity(root);
		removeElement(element);
		editedStore.setRootEntity(oldRoot);
	}

	/**
	 * For a diagram pair, removes the frame presentation from the diagram on the side not chosen:
	 * the compared diagram, inside the compared root, when the base side was chosen, and the base
	 * diagram otherwise. A non-diagram pair or a diagram without a frame is left unchanged.
	 */
	private void applyDiagramFrame(EntityStore editedStore, EntityRoot root, DiffItem baseObject) {

		final Object baseElement = baseObject.getBaseObject();
		final Object comparedElement = baseObject.getComparedObject();

		if (!(baseElement instanceof UDiagram && comparedElement instanceof UDiagram)) {
			return;
		}

		final UDiagram diagram1 = (UDiagram)baseElement;
		final UDiagram diagram2 = (UDiagram)comparedElement;
		final UDiagram selected = baseObject.isOnBaseSide() ? diagram2 : diagram1;

		final IFramePresentation frame = SimpleDiagram.getFramePresentation(selected);
		if (frame == null) {
			return;
		}

	   	final EntityRoot oldRoot = editedStore.getRootEntity();
	    if (baseObject.isOnBaseSide()) {
	    	editedStore.setRootEntity(root);
	    }
		final SimpleDiagram baseDiagram = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(selected);
		baseDiagram.removePresentation(frame);
	    if (baseObject.isOnBaseSide()) {
	    	editedStore.setRootEntity(oldRoot);
	    }
	}

	private void skipConflict(EntityStore editedStore, EntityRoot root, DiffItem baseObject) {
	}

    /**
     * Applies a relationship item. Note anchors and containment lines on the side not chosen are
     * deleted and nothing else happens. For other relationships, the relationship and its
     * connections are paired with their counterparts; where merges holds a
     * DIFFERENT_ATTRIBUTES_LABEL item for a pair on the side opposite this item, attributes are
     * merged in the direction that item chose. The relationship on the side not chosen is removed
     * at the end.
     */
    private void applyRelationConflict(
    		EntityStore editedStore, EntityRoot root, DiffItem baseObject, List merges) {

        final Object base = baseObject.getBaseObject();
        final Object target = baseObject.getComparedObject();
        if(base instanceof INoteAnchorPresentation || base instanceof IContainmentPresentation){
            if (baseObject.isOnBaseSide()) {
            	EntityRoot oldRoot = editedStore.getRootEntity();
                editedStore.setRootEntity(root);
                deletePresentation(editedStore, target);
                editedStore.setRootEntity(oldRoot);
            } else {
                deletePresentation(editedStore, base);
            }
            return;
        }

        final List relatedBase = collectRelatedElements(base);
        final List relatedTarget = collectRelatedElements(target);

        for (int i = 0 ; i < relatedBase.size(); i ++) {
        	UModelElement model1 = (UModelElement)relatedBase.get(i);
            // Pairs whose base element has left the store, or whose counterpart is not in the
            // compared root, are skipped.
            if (!editedStore.containsEntity(model1)) {
                continue;
            }
        	UModelElement model2 = (UModelElement)findMatch(model1, relatedTarget);
            if (!root.contains(model2)) {
                continue;
            }
            DiffItem copyAttributeItem = findConflict(merges,
                    DiffItem.DIFFERENT_ATTRIBUTES_LABEL,
                    model1, model2, !baseObject.isOnBaseSide());
            if (copyAttributeItem == null) {
                continue;
            }

            if (copyAttributeItem.isOnBaseSide()) {
                mergeAttributes(editedStore, model2, model1);
            } else {
                mergeAttributes(editedStore, model1, model2);
            }
        }

        if (baseObject.isOnBaseSide()) {
            removeElementIn(editedStore, root, (UElement)target);
        } else {
            removeElement((UElement)base);
        }
    }

    /**
     * The relationship followed by its connections for links and associations; any other object
     * gives a one-element list.
     */
    private List collectRelatedElements(Object obj) {
        List related = new ArrayList();
        related.add(obj);
        if (obj instanceof ULink) {
            related.addAll(((ULink) obj).getConnections());
        } else if (obj instanceof UAssociation) {
            related.addAll(((UAssociation) obj).getConnections());
        }
        return related;
    }

    /**
     * False when the namespace that would own the element is the object of a one-sided item
     * resolved on the other side; the ownership move is then skipped.
     */
    private boolean canRemoveOwnership(List modifiedList, DiffItem baseObject) {
		final Object namespace = getOwnerNamespace(baseObject);
        Iterator i = modifiedList.iterator();
        while (i.hasNext()) {
            DiffItem other = (DiffItem)i.next();
            if (!(other instanceof DependencyLinkItem))
                continue;
            if ((other.getBaseObject() == namespace || other.getComparedObject() == namespace) &&
                    baseObject.isOnBaseSide() != other.isOnBaseSide()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds an item by its text, its exact base and compared objects and its side; null if none.
     */
    private DiffItem findConflict(final List list, final String message, final Object baseElement, final Object comparedElement, boolean side) {
        for (Iterator i = list.iterator(); i.hasNext(); ) {
        	final DiffItem item = (DiffItem)i.next();

        	if (item.getText().equals(message) &&
        	        item.getBaseObject() == baseElement &&
					item.getComparedObject() == comparedElement &&
					item.isOnBaseSide() == side) {
        		return item;
        	}

        }
        return null;
    }

    /**
     * Like findConflict, without the side test.
     */
    private DiffItem findConflictByType(List list, String message, Object baseElement, Object comparedElement) {
        for (Iterator i = list.iterator(); i.hasNext(); ) {
        	DiffItem item = (DiffItem)i.next();
        	if (item.getText().equals(message) &&
        			item.getBaseObject() == baseElement &&
					item.getComparedObject() == comparedElement) {
        		return item;
        	}
        }
        return null;
    }

	/**
	 * Applies an attribute difference. Part and port presentations are reconciled first.
	 * Presentation pairs copy attributes from the chosen side into the other, marking the base
	 * object modified when it is the one changed; ER attributes take the chosen aliases; ER
	 * indexes, templateable elements and template bindings go to their own helpers. The returned
	 * list is always a new empty one.
	 */
	protected List applyPresentationConflict(
			EntityStore editedStore, EntityRoot root, final DiffItem item, List baseList) {
		
		applyPartConflicts(editedStore, root, item, baseList);
        applyPartConflicts(editedStore, root, item, baseList);
		
		final Object baseObject = item.getBaseObject();
		final Object comparedObject = item.getComparedObject();
		
		// Only the compared object is tested; a presentation pair is expected to hold
		// presentations on both sides.
		if(comparedObject instanceof UPresentation){
		
			final UPresentation bo = (UPresentation)baseObject;
			final UPresentation co = (UPresentation)comparedObject;
			if (item.isOnBaseSide()) {
				co.attributesCopy(bo);
            } else {
            	EntityStore.markModified(bo);
            	bo.attributesCopy(co);
            }
			
		} else if (baseObject instanceof ERAttribute && comparedObject instanceof ERAttribute) {
			
			applyAttributeAliases(editedStore, root, item, (ERAttribute)baseObject, (ERAttribute)comparedObject);
	        
	        }else if (baseObject instanceof ERIndex && comparedObject instanceof ERIndex) {
			applyIndexConflict(editedStore, root, item, baseObject, comparedObject);
				
		}else if( baseObject instanceof UTemplateableElement &&
				comparedObject instanceof UTemplateableElement){
			
			applyTemplateConflict(editedStore, root, item.isOnBaseSide(), (UTemplateableElement)baseObject, (UTemplateableElement)comparedObject);

	    } else if (baseObject instanceof  UTemplateBinding && comparedObject instanceof UTemplateBinding) {
			applyBindingConflict(editedStore, root, item.isOnBaseSide(), (UTemplateBinding)baseObject, (UTemplateBinding)comparedObject);
		}
		
		
		skipConflict(editedStore, root, item);
		return new ArrayList();
	}
	
	/**
	 * Makes the index on the side not chosen keep only attributes the chosen index also has, by
	 * removing that index from each other attribute; attributes are never added. The compared side
	 * is edited with the store pointed at the compared root. Each attribute list is copied to an
	 * array before its loop, so removals do not disturb the iteration.
	 */
	private void applyIndexConflict(
			EntityStore editedStore, EntityRoot root, DiffItem baseObject, Object baseElement, Object comparedElement) {
		
		final ERIndex baseIndex = (ERIndex)baseElement;
        final ERIndex compIndex = (ERIndex)comparedElement;
        if (baseObject.isOnBaseSide()) {
            EntityRoot oldRoot = editedStore.getRootEntity();
            editedStore.setRootEntity(root);

            Object[] attributes = compIndex.getERAttributes().toArray();
            for (int i = 0; i < attributes.length; i ++) {
                ERAttribute attr = (ERAttribute) attributes[i];
                if (JomtUtilities.contains(baseIndex.getERAttributes(), attr, false)) {
                	continue;
                }
                SimpleERAttribute eaSimple = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(attr);
                eaSimple.removeERIndex(compIndex);
            }
            editedStore.setRootEntity(oldRoot);

        } else {
            Object[] attributes = baseIndex.getERAttributes().toArray();
            for (int i = 0; i < attributes.length; i ++) {
                ERAttribute attr = (ERAttribute) attributes[i];
                if (JomtUtilities.contains(compIndex.getERAttributes(), attr, false)) {
                	continue;
                }
                SimpleERAttribute eaSimple = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(attr);
                eaSimple.removeERIndex(baseIndex);
            }
        }
	}
	
	/**
	 * Clears every parameter substitution of the binding on the side not chosen, inside the
	 * compared root when the base side was chosen.
	 */
	private void applyBindingConflict(EntityStore editedStore, EntityRoot root, boolean baseSide, UTemplateBinding baseObject, UTemplateBinding compObject) {

        if (baseSide) {
            final EntityRoot oldRoot = editedStore.getRootEntity();
            editedStore.setRootEntity(root);
            SimpleTemplateBinding simpleBinding = (SimpleTemplateBinding)SimpleUmlUtil.getSimpleUml(compObject);
            simpleBinding.removeAllParameterSubstition();
            editedStore.setRootEntity(oldRoot);
        } else {
            SimpleTemplateBinding simpleBinding = (SimpleTemplateBinding)SimpleUmlUtil.getSimpleUml(baseObject);
            simpleBinding.removeAllParameterSubstition();
        }
	}
	
	/**
	 * Reconciles the template parameters of a templateable pair, where modifier is the base
	 * element and modifie the compared one. Parameters are paired both ways with findMatch, and
	 * applyTemplateParameters edits the signature on the side not chosen to follow the chosen one.
	 * Finally copyParameterIds gives unpaired compared parameters, and the compared signature, the
	 * ids of their base counterparts, whichever side was chosen.
	 */
	private void applyTemplateConflict(
			EntityStore editedStore, EntityRoot root,
			boolean baseSide, UTemplateableElement modifier,
			UTemplateableElement modifie) {

        final UTemplateSignature modifierSignature = modifier.getOwnedTemplateSignature();
        final UTemplateSignature modifieSignature = modifie.getOwnedTemplateSignature();
        // A missing signature counts as an empty parameter list.
        final List modifierParameters = (modifierSignature != null) ? modifierSignature.getOwnedParameters() : new ArrayList();
        final List modifieList = (modifieSignature != null) ? modifieSignature.getOwnedParameters() : new ArrayList();

        final Map replaceMapA = mapTemplateParameters(modifierParameters, modifieList);
        final Map replaceMapB = mapTemplateParameters(modifieList, modifierParameters);

        final EntityRoot oldRoot = editedStore.getRootEntity();
        if (baseSide) {
            editedStore.setRootEntity(root);
            applyTemplateParameters(modifierSignature, modifieSignature, modifierParameters, modifieList,
                    replaceMapA, replaceMapB);
            editedStore.setRootEntity(oldRoot);

        } else {
            applyTemplateParameters(modifieSignature, modifierSignature, modifieList, modifierParameters,
                    replaceMapB, replaceMapA);
        }

        copyParameterIds(replaceMapB, modifierSignature, modifieSignature);
	}

    /**
     * Edits the second signature to follow the first, with replaceMapA pairing the first
     * signature's parameters to the second's. Unmatched parameters of the second are removed,
     * every remaining parameter of the second loses its type, and their names are copied from
     * their partners. Only the removal step runs when the second signature is absent.
     */
    private void applyTemplateParameters(
    		UTemplateSignature modifierSignature, UTemplateSignature modifieSignature,
    		List modifierParameters, List modifieList,
    		Map replaceMapA, Map replaceMapB) {

        final UTemplateParameter[] removeParameters = findUnmatchedParameters(replaceMapA, modifierParameters, modifieList);
        for (int i = 0; i < removeParameters.length; i ++) {
            SimpleUml simpleParameter = SimpleUmlUtil.getSimpleUml(removeParameters[i]);
            simpleParameter.remove();
        }

        if (modifieSignature == null) {
            return;
        }

        for (Iterator j = modifieSignature.getOwnedParameters().iterator(); j.hasNext(); ) {
            UTemplateParameter modifieParam = (UTemplateParameter)j.next();
            SimpleTemplateParameter simpleParameter = (SimpleTemplateParameter)SimpleUmlUtil.getSimpleUml(modifieParam);
            // Types are cleared on all parameters of the second signature, paired or not.
            simpleParameter.setType(null);
        }

        copyParameterNames(replaceMapB, modifieSignature, modifierSignature);
    }

    /**
     * Maps each parameter of baseParams to the entry of modifieParams that findMatch returns;
     * parameters without a match are left out.
     */
    private Map mapTemplateParameters(List baseParams, List modifieParams) {
    
        Map map = new HashMap();
    
        Iterator j = baseParams.iterator();
        while (j.hasNext()) {
            Object parameter = j.next();
            Object matchParam = findMatch(parameter, modifieParams);
            if (matchParam != null) {
                map.put(parameter, matchParam);
            }
        }
        return map;
    }

    /**
     * Picks parameters of the second list to remove. One stays when it is paired, or when the
     * parameter at the same position of the first list is itself unpaired, so it can take that
     * name by position. Example: first [T, U], second [T, V, W] with T paired to T: T stays, V
     * stays and later becomes U, and W has no position in the first list and is removed.
     */
    private UTemplateParameter[] findUnmatchedParameters(final Map map, List modifierParameters, List modifieList) {
        List removeParameters = new ArrayList();
        for (int i = 0; i < modifieList.size(); i ++) {
        
            UTemplateParameter modifieParameter = (UTemplateParameter)modifieList.get(i);
            if (map.containsValue(modifieParameter)) {
                continue;
            }
            if (i < modifierParameters.size() && !map.containsKey(modifierParameters.get(i))) {
                continue;
            }
            removeParameters.add(modifieParameter);
        }
        return (UTemplateParameter[])removeParameters.toArray(new UTemplateParameter[0]);
    }
    
    /**
     * Renames each parameter of fromSignature after its partner in track, or else after the
     * parameter at the same position of toSignature; positions beyond toSignature keep their
     * names. Nothing changes when either signature is absent.
     */
    private void copyParameterNames(Map track, UTemplateSignature fromSignature, UTemplateSignature toSignature) {

        if (fromSignature == null || toSignature == null) {
            return;
        }
        final List fromParameters = fromSignature.getOwnedParameters();
        final List toParameters = toSignature.getOwnedParameters();

        for (int i = 0; i < fromParameters.size(); i ++) {
            UTemplateParameter from = (UTemplateParameter)fromParameters.get(i);
            if (track.containsKey(from)) {
                UTemplateParameter to = (UTemplateParameter)track.get(from);
                from.setNameString(to.getNameString());
            } else if (i < toParameters.size()) {
                UTemplateParameter to = (UTemplateParameter)toParameters.get(i);
                from.setNameString(to.getNameString());
            }
        }
    }

    /**
     * Works position by position up to the shorter list, skipping a position when either parameter
     * already has a partner in track. Otherwise the modifier parameter and its owned parametered
     * element take the ids of the modifie ones, and at the end the modifier signature takes the
     * modifie signature's id.
     */
    private void copyParameterIds(Map track, UTemplateSignature modifie, UTemplateSignature modifier) {

        if (modifie == null || modifier == null) {
            return;
        }
        List modifieParameters = modifie.getOwnedParameters();
        List modifierParameters = modifier.getOwnedParameters();

        for (int i = 0; i < modifierParameters.size() && i < modifieParameters.size(); i ++) {
            UTemplateParameter rep = (UTemplateParameter)modifierParameters.get(i);
            if (track.containsKey(rep)) {
                continue;
            }

            UTemplateParameter my = (UTemplateParameter)modifieParameters.get(i);
            if (track.containsValue(my)) {
                continue;
            }
            rep.setId(my.getId());

            final UParameterableElement repElement = rep.getOwnedParameteredElement();
            final UParameterableElement myElement = my.getOwnedParameteredElement();
            repElement.setId(myElement.getId());
        }

        modifier.setId(modifie.getId());
    }

    /**
     * Copies the three aliases of the chosen attribute into the other attribute where they differ;
     * the compared attribute is edited with the store pointed at the compared root. Aliases of
     * both sides are read before any change.
     */
    private void applyAttributeAliases(EntityStore editedStore, EntityRoot root, DiffItem baseObject, ERAttribute baseAttribute, ERAttribute comparedAttribute) {
		final SimpleERAttribute ea1 = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(baseAttribute);
		final String myA1 = ea1.getAlias1();
		final String myA2 = ea1.getAlias2();
		final String myA3 = ea1.getAlias3();

		final SimpleERAttribute ea2 = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(comparedAttribute);
		final String repA1 = ea2.getAlias1();
		final String repA2 = ea2.getAlias2();
		final String repA3 = ea2.getAlias3();

		if(baseObject.isOnBaseSide()){
			EntityRoot oldRoot = editedStore.getRootEntity();
			editedStore.setRootEntity(root);

			final SimpleERAttribute repEA = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(comparedAttribute);
			if (!myA1.equals(repA1)) {
				repEA.setAlias1(myA1);
			}
			if (!myA2.equals(repA2)) {
				repEA.setAlias2(myA2);
			}
			if (!myA3.equals(repA3)) {
				repEA.setAlias3(myA3);
			}
			editedStore.setRootEntity(oldRoot);

        } else {
        	final SimpleERAttribute myEA = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(baseAttribute);
        	if (!myA1.equals(repA1)) {
        		myEA.setAlias1(repA1);
        	}
        	if (!myA2.equals(repA2)) {
        		myEA.setAlias2(repA2);
        	}
        	if (!myA3.equals(repA3)) {
        		myEA.setAlias3(repA3);
        	}
        }
	}
    
    /**
     * Reconciles classifier presentations whose class type differs. When the chosen side's class
     * type is 0, the port presentations of the other side are removed. Then each one-sided item
     * resolved on the side opposite this item, whose object is a part presentation inside this
     * pair's base or compared presentation, has that part removed, the compared one with the store
     * pointed at the compared root.
     */
    private void applyPartConflicts(EntityStore editedStore, EntityRoot root, DiffItem item, List conflicts) {
		
		if(!(item instanceof ModelElementConflict))
			return;
		if(!(item.getBaseObject() instanceof IClassifierPresentation) ||
				!(item.getComparedObject() instanceof IClassifierPresentation))
			return;
		
		final IClassifierPresentation baseClassifier = (IClassifierPresentation)item.getBaseObject();
		final IClassifierPresentation compClassifier = (IClassifierPresentation)item.getComparedObject();
		
		if(baseClassifier.getClassType() == compClassifier.getClassType())
			return;
		
		if(item.isOnBaseSide() && baseClassifier.getClassType() == 0){
			EntityRoot oldRoot = editedStore.getRootEntity();
			editedStore.setRootEntity(root);
			removePortPresentations(editedStore, compClassifier);
			editedStore.setRootEntity(oldRoot);
			
		}else if(!item.isOnBaseSide() && compClassifier.getClassType() == 0){
			removePortPresentations(editedStore, baseClassifier);
		}
		
		
		Object[] array = conflicts.toArray();
		for(int i = 0; i < array.length; i ++){
			
			if(!(array[i] instanceof DependencyLinkItem))
				continue;
			
			final DependencyLinkItem depItem = (DependencyLinkItem)array[i];
			if(depItem.isOnBaseSide() == item.isOnBaseSide())
				continue;
			
			// Items without an object on the side they were resolved to are passed over.
			if(depItem.isOnBaseSide() && depItem.getBaseObject() == null || 
					!depItem.isOnBaseSide() && depItem.getComparedObject() == null)
				continue;
			
			if(depItem.getBaseObject() instanceof IPartPresentation && 
					((IPartPresentation)depItem.getBaseObject()).getContainer() == item.getBaseObject()){
				removeTarget(editedStore, depItem.getBaseObject());
				
			}else if(depItem.getComparedObject() instanceof IPartPresentation && 
						((IPartPresentation)depItem.getComparedObject()).getContainer() == item.getComparedObject()){
				
				EntityRoot oldRoot = editedStore.getRootEntity();
				editedStore.setRootEntity(root);
				removeTarget(editedStore, depItem.getComparedObject());
				editedStore.setRootEntity(oldRoot);
			}
			
		}
	}
    
    /**
     * Removes every port presentation among the classifier presentation's clients; the clients are
     * copied to an array first because removal happens during the loop.
     */
    private void removePortPresentations(EntityStore editedStore, IClassifierPresentation classifier) {
		
		List partList = classifier.getClients();
		Object[] array = partList.toArray();
		for(int i = 0; i < array.length; i ++){
			if(!(array[i] instanceof IPortPresentation))
				continue;
			removeTarget(editedStore, array[i]);
		}
		
	}

    /**
     * When the compared side was chosen, reorders the base element's owned lists to follow the
     * compared element: a use case's addition links; a classifier's structural and behavioral
     * features and template parameters; a subsystem's ownerships and behavioral features; or a
     * package's ownerships. Choosing the base side keeps the base order. The branch is picked by
     * the compared element's type, and the base element is cast to the same type.
     */
    private void applyUseCaseConflict(EntityStore editedStore, DiffItem baseObject) {

        final Object my = baseObject.getBaseObject();
        final Object rep = baseObject.getComparedObject();
        if (rep instanceof UUseCase) {
            final UUseCase mySource = (UUseCase)my;
            final UUseCase repSource = (UUseCase)rep;
            if(!baseObject.isOnBaseSide())
                mergeOwnedOrder(mySource.getAdditionInvs(), repSource.getAdditionInvs());

        } else if (rep instanceof UClassifier) {
            final UClassifier mySource = (UClassifier)my;
            final UClassifier repSource = (UClassifier)rep;
            if(!baseObject.isOnBaseSide()) {
                mergeOwnedOrder(mySource.getStructuralFeatures(), repSource.getStructuralFeatures());
                mergeOwnedOrder(mySource.getBehavioralFeatures(), repSource.getBehavioralFeatures());

                if (mySource.getOwnedTemplateSignature() != null && repSource.getOwnedTemplateSignature() != null) {
                    mergeOwnedOrder(mySource.getOwnedTemplateSignature().getOwnedParameters(),
                            repSource.getOwnedTemplateSignature().getOwnedParameters());
                }
            }

        } else if (rep instanceof USubsystem) {
            final USubsystem mySource = (USubsystem)my;
            final USubsystem repSource = (USubsystem)rep;
            if(!baseObject.isOnBaseSide()) {
                mergeOwnedOrder(mySource.getOwnedElementOwnerships(), repSource.getOwnedElementOwnerships());
                mergeOwnedOrder(mySource.getBehavioralFeatures(), repSource.getBehavioralFeatures());
            }
            
        } else if (rep instanceof UPackage) {
            final UPackage mySource = (UPackage)my;
            final UPackage repSource = (UPackage)rep;
            if(!baseObject.isOnBaseSide()) {
                mergeOwnedOrder(mySource.getOwnedElementOwnerships(), repSource.getOwnedElementOwnerships());
            }
        }
	}
	
	/**
	 * Brings baseList into the order of modifieList by swapping: each entry of modifieList with a
	 * match in baseList is swapped into the next free position, and entries without a match do not
	 * advance it. Example: base [a, b, c] and compared [c', a'] give [c, b, a] after the first
	 * swap and [c, a, b] after the second.
	 */
	private void mergeOwnedOrder(final List baseList, final List modifieList) {
		
	    int n = 0;
		Iterator i = modifieList.iterator();
		while (i.hasNext()) {
			
			Object modifieValue = i.next();
			if (swapOwnedElement(baseList, n, (UElement) modifieValue)){
				n++;
			}
		}
	}
	
	private boolean swapOwnedElement(List list, int n, UElement modifieElement) {
	    
		// Once the position passes the end of baseList, no further swaps happen.
		if (n >= list.size()) {
		    return false;
		}
		UElement subject = (UElement)list.get(n);
		
		int index = indexOfMatch(list, modifieElement);
		if(index == -1)
			return false;
		
		list.set(n, list.get(index));
		list.set(index, subject);
		
		return true;
    }

	/**
	 * Ownership entries are matched through their owned elements, other entries directly; -1 when
	 * nothing matches.
	 */
	private int indexOfMatch(List list, UElement override) {
	    for (int i = 0; i < list.size(); i ++) {
            if(override instanceof UElementOwnership){
                if (isMatchingElement((UElement)((UElementOwnership)override).getOwnedElement(),
						(UElement)((UElementOwnership)list.get(i)).getOwnedElement())) {
                    return i;
                }

            } else {
				if (isMatchingElement(override, (UElement) list.get(i))) {
					return i;
				}
            }
        }
	    return -1;
    }

	/**
	 * Matches by equal id; otherwise elements of the same runtime class match when both are
	 * template parameters with the same name, or when isSameKind accepts them. Nulls never match.
	 */
	private boolean isMatchingElement(UElement elem1, UElement elem2) {

		if (elem1 == null || elem2 == null) {
	        return false;
	    }

		if (elem1.getId().equals(elem2.getId())) {
		    return true;
		}

		if (elem1 instanceof UModelElement && elem2 instanceof UModelElement) {
		    final UModelElement myModel = (UModelElement)elem1;
		    final UModelElement repModel = (UModelElement)elem2;

		    if (elem1.getClass().equals(elem2.getClass())) {

                if (elem1 instanceof UTemplateParameter && myModel.getNameString().equals(repModel.getNameString())) {
                    return true;
                }

                if (isSameKind(myModel, repModel)) {
                    return true;
                }
            }
		}
		return false;
    }

	/**
	 * Applies a whole-diagram item. For state chart and sequence diagrams, submachine states or
	 * interaction uses that point at the machine or interaction of the diagram being dropped are
	 * moved to the one being kept. Then the diagram on the side not chosen is removed, after any
	 * activity header cells on it were re-pointed at the kept diagram.
	 */
	protected void applyDiagramConflict(
			EntityStore editedStore, EntityRoot root, DiffItem baseObject, List mergeList) {

        final Object baseElement = baseObject.getBaseObject();
        final Object comparedElement = baseObject.getComparedObject();

        if (baseElement instanceof UStateChartDiagram) {
            if (baseObject.isOnBaseSide()) {
                moveSubmachineStates(editedStore, editedStore.getRootEntity(),
                        (UStateChartDiagram)baseElement, (UStateChartDiagram)comparedElement, mergeList);
            } else {
                moveSubmachineStates(editedStore, root,
                        (UStateChartDiagram)comparedElement, (UStateChartDiagram)baseElement, mergeList);
            }
        } else if (baseElement instanceof USequenceDiagram) {
            if (baseObject.isOnBaseSide()) {
                moveInteractionUses(editedStore, editedStore.getRootEntity(),
                        (USequenceDiagram)baseElement, (USequenceDiagram)comparedElement, mergeList);
            } else {
                moveInteractionUses(editedStore, root,
                        (USequenceDiagram)comparedElement, (USequenceDiagram)baseElement, mergeList);
            }
        }

        if (baseObject.isOnBaseSide()) {
            EntityRoot oldRoot = editedStore.getRootEntity();
            editedStore.setRootEntity(root);
            // The wrapper is fetched while the store points at the compared root, before
            // mergeActivityDiagram runs.
            final SimpleUml compSimpleUml = SimpleUmlUtil.getSimpleUml((UElement)comparedElement);
            mergeActivityDiagram(oldRoot, comparedElement, baseElement, mergeList);
            if (compSimpleUml != null) {
                compSimpleUml.remove();
            }
            editedStore.setRootEntity(oldRoot);

        } else {
            final SimpleUml baseSimpleUml = SimpleUmlUtil.getSimpleUml((UElement)baseElement);
            mergeActivityDiagram(root, baseElement, comparedElement, mergeList);
            if (baseSimpleUml != null) {
                baseSimpleUml.remove();    
            }
        }
	}

    /**
     * Acts on activity diagrams only: each header-cell presentation of the first diagram is
     * attached to the second diagram, and each of its sub cells is re-pointed at the model of the
     * second diagram with the same id, taking matrix dependencies along; sub cells without such a
     * model are removed.
     */
    private void mergeActivityDiagram(EntityRoot useRoot, Object obj1, Object obj2, List mergeList) {
        if (!(obj1 instanceof UActivityDiagram && obj2 instanceof UActivityDiagram)) {
            return;
        }

        final UActivityDiagram baseDiagram = (UActivityDiagram)obj1;
        final UActivityDiagram compDiagram = (UActivityDiagram)obj2;
        final Object[] presents = baseDiagram.getPresentations().toArray();
        for (int i = 0; i < presents.length; i ++) {
            if (!(presents[i] instanceof IHeaderCellPresentation)) {
                continue;
            }
            final IHeaderCellPresentation parent = (IHeaderCellPresentation)presents[i];
            replaceModel(parent, compDiagram);
            final Object[] subModels = parent.getAllSubElements().toArray();
            for (int j = 0; j < subModels.length; j ++) {
                final IHeaderCellPresentation presentation = (IHeaderCellPresentation)subModels[j];
                final UModelElement base = presentation.getModel();
                final UModelElement repModel = findPresentedModel(base, compDiagram);
                if (repModel != null) {
                    replaceModel(presentation, repModel);
                    moveDependencies(useRoot, base, repModel, mergeList);

                } else {
                    presentation.remove();
                }
            }
        }
    }
    
    /**
     * For each matrix dependency with oldModel as client: if repModel already has a client
     * dependency to a matching supplier, the presentations move to it; otherwise the dependency
     * and its owned elements are added to useRoot and repModel becomes its client.
     */
    private void moveDependencies(EntityRoot useRoot, UModelElement oldModel, UModelElement repModel, List mergeList) {
        final Object[] array = oldModel.getClientDependencys().toArray();
        for (int i = 0; i < array.length; i++) {
            
            UDependency dependency = (UDependency)array[i];
            if (!ERModelUtils.isMatrixValue(dependency)) {
                continue;
            }
            
            final UDependency counterpart = findEquivalentDependency(dependency, repModel, mergeList);
            if (counterpart != null) {
                final Object[] presentations = dependency.getPresentations().toArray();
                for (int j = 0; j < presentations.length; j++) {
                    replaceModel((IUPresentation)presentations[j], counterpart);
                }
            } else {
                addElementWithOwned(useRoot, dependency);
                ((SimpleDependency)SimpleUmlUtil.getSimpleUml(dependency)).setClient(repModel);
            }
        }
    }

    /**
     * Returns the first client dependency of base whose first supplier matches the given
     * dependency's first supplier directly or through a name pair.
     */
    private UDependency findEquivalentDependency(UDependency dependency, UModelElement base, List mergeList) {
        final UModelElement supplier = (UModelElement)dependency.getSupplier().get(0);
        final Collection list = base.getClientDependencys();
        for (Iterator i = list.iterator(); i.hasNext();) {
            UDependency repDependency = (UDependency) i.next();
            UModelElement repSupplier = (UModelElement)repDependency.getSupplier().get(0);
            if (isMatchWithin(supplier, repSupplier, mergeList)) {
                return repDependency;
            }
        }
        return null;
    }

    /**
     * Finds, among the presentations of compDiagram, a model with the same id as base;
     * presentations without a model are skipped.
     */
    private UModelElement findPresentedModel(UModelElement base, UActivityDiagram compDiagram) {

        List presentations = compDiagram.getPresentations();
        final Iterator i = presentations.iterator();

        while (i.hasNext()) {
            final IUPresentation presentation = (IUPresentation)i.next();
            final UModelElement model = presentation.getModel();
            if (model == null)
                continue;
            if (model.getId().equals(base.getId())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Moves the presentation from its old model to modelObj, marking both modified; a null
     * modelObj only detaches it. An IllegalModelTypeException is ignored.
     */
    private void replaceModel(IUPresentation parent, UModelElement modelObj) {
        if (parent == null) {
            return;
        }
        try {
            final UModelElement oldModel = parent.getModel();
            if (oldModel != null) {
                EntityStore.markModified(oldModel);
                oldModel.removePresentation(parent);
            }
            if (modelObj != null) {
                EntityStore.markModified(modelObj);
                modelObj.addPresentation(parent);
            }
            parent.setModel(modelObj);

        } catch (IllegalModelTypeException ignored) {
        }
    }

	/**
	 * Moves submachine states that refer to obj2's state machine over to obj1's machine and adds
	 * them to the store. Only states with a presentation are considered, and the diagram of their
	 * first presentation must pass isDiagramReferenced. A missing machine on either side, or no
	 * referring states, means no change.
	 */
	private void moveSubmachineStates(EntityStore editedStore, EntityRoot root,
			UStateChartDiagram obj1, UStateChartDiagram obj2, List selectedItems) {
		UStateMachine base = obj2.getStateMachine();
		if (base == null) {
			return;
		}

		List list = base.getSubmahinceInvs();
		if (list == null || list.isEmpty()) {
			return;
		}

		EntityRoot oldRoot = editedStore.getRootEntity();

		UStateMachine replace = obj1.getStateMachine();
		if (replace == null) {
			return;
		}

		Object[] array = list.toArray();
		for (int i = 0; i < array.length; i++) {

			USubmachineState state = (USubmachineState) array[i];
			if (state.getPresentations() != null && !state.getPresentations().isEmpty()) {

				IUPresentation presentation = (IUPresentation) state.getPresentations().get(0);
				if (isDiagramReferenced(presentation.getDiagram(), selectedItems)) {

					replace.addSubmahinceInv(state);
					base.removeSubmahinceInv(state);
					state.setSubmachine(replace);

					editedStore.addEntity(state);
				}

			}
		}

		editedStore.setRootEntity(oldRoot);
	}

	/**
	 * Like moveSubmachineStates, for interaction uses that refer to obj2's interaction, except
	 * that uses without presentations are moved as well.
	 */
	private void moveInteractionUses(EntityStore editedStore, EntityRoot root,
	        USequenceDiagram obj1, USequenceDiagram obj2, List selectedItems) {

		UInteraction base = getInteraction(obj2);
		if (base == null) {
			return;
		}
		List list = base.getRefersToInv();
		if (list == null || list.isEmpty()) {
			return;
		}

		EntityRoot oldRoot = editedStore.getRootEntity();

		final UInteraction replace = getInteraction(obj1);
		if (replace == null) {
		    return;
		}

		Object[] array = list.toArray();
		for (int i = 0; i < array.length; i++) {
			final UInteractionUse interactionUse = (UInteractionUse)array[i];
			if (interactionUse.getPresentations() != null && !interactionUse.getPresentations().isEmpty()) {
				IUPresentation presentation = (IUPresentation)interactionUse.getPresentations().get(0);
				if (!isDiagramReferenced(presentation.getDiagram(), selectedItems)) {
					continue;
				}
			}

			replace.addRefersToInv(interactionUse);
			base.removeRefersToInv(interactionUse);
			interactionUse.setRefersTo(replace);

			editedStore.addEntity(interactionUse);
		}

		editedStore.setRootEntity(oldRoot);
	}

    /**
     * The first interaction of the diagram's collaboration; null when there is no diagram,
     * collaboration or interaction.
     */
    private UInteraction getInteraction(UInteractionDiagram diagram) {
        if (diagram == null ||
                diagram.getCollaboration() == null) {
            return null;
        }
        List list = diagram.getCollaboration().getInteractions();
        return (list != null && !list.isEmpty()) ? (UInteraction)list.get(0) : null;
    }

	/**
	 * False when some one-sided or diagram item involves the diagram on either side but has
	 * another object as its selected object; true when no such item exists.
	 */
	private boolean isDiagramReferenced(UDiagram diagram, List selectedItems) {
	    Iterator i = selectedItems.iterator();
	    while (i.hasNext()) {
			Object obj = i.next();
			if (!(obj instanceof DependencyLinkItem) &&
					!(obj instanceof DependencyDiffItem)) {
			    continue;
			}
			DiffItem item = (DiffItem)obj;
			if(item.getBaseObject() == diagram ||
					item.getComparedObject() == diagram){
				if(item.getSelectedObject() != diagram){
					return false;
				}
			}
		}
	    return true;
	}

	/**
	 * Applies a rename item. For model elements the name is copied from the chosen side into the
	 * other, marking the base element modified when it is the one changed. For text presentations
	 * the one on the side not chosen is deleted from its diagram, the compared one with the store
	 * pointed at the compared root; a text without a diagram is left alone.
	 */
	private void applyElementConflict(EntityStore editedStore, EntityRoot root, DiffItem baseObject) {

        final Object baseElement = baseObject.getBaseObject();
        final Object comparedElement = baseObject.getComparedObject();

	    if (baseElement instanceof UModelElement) {
	        final UModelElement adChangeElement = (UModelElement)baseElement;
			final UModelElement myElement = (UModelElement)comparedElement;
			if (baseObject.isOnBaseSide()) {
				copyName(adChangeElement, myElement);
            } else {
            	EntityStore.markModified(adChangeElement);
            	copyName(myElement, adChangeElement);
            }

        } else if (baseElement instanceof ITextPresentation) {
            final ITextPresentation adChangeText = (ITextPresentation)baseElement;
			final ITextPresentation myText = (ITextPresentation)comparedElement;
			if(baseObject.isOnBaseSide()){
				if(myText.getDiagram() != null){
		        	EntityRoot oldRoot = editedStore.getRootEntity();
		            editedStore.setRootEntity(root);
					new DeleteFromDgmCommand().deletePresentations(
							editedStore, myText.getDiagram(), new IUPresentation[] { myText });
		            editedStore.setRootEntity(oldRoot);
			    }
			} else {
			    if(adChangeText.getDiagram() != null){
					new DeleteFromDgmCommand().deletePresentations(
							editedStore, adChangeText.getDiagram(), new IUPresentation[] { adChangeText });
			    }
			}
        }
    }

    /**
     * Copies the name of modifie onto modifier; ER attributes and operations are renamed through
     * the SimpleModelElement wrapper, others with setNameString.
     */
    private void copyName(final UModelElement modifie, final UModelElement modifier) {
        if(modifie instanceof ERAttribute && modifier instanceof ERAttribute ||
                modifie instanceof UOperation && modifier instanceof UOperation) {
            ((SimpleModelElement)SimpleUmlUtil.getSimpleUml(modifier)).setName(modifie.getNameString());
        } else {
            modifier.setNameString(modifie.getNameString());
        }
    }

    /**
     * Presentations are deleted from their diagram together with their association-class pieces;
     * model elements are removed through their wrapper when they have one.
     */
    private void removeTarget(EntityStore editedStore, Object target) {
        if (target instanceof IUPresentation) {
            deletePresentation(editedStore, target);

        } else if (target instanceof UElement) {
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml((UElement)target);
            if (simpleUml != null)
                simpleUml.remove();
        }
    }

    /**
     * A presentation that is not on a diagram is left alone.
     */
    private void deletePresentation(EntityStore editedStore, Object target) {
        final IUPresentation presentation = (IUPresentation)target;
        if (presentation.getDiagram() != null) {
            final IUPresentation[] deleteHolders = createHeaderCells(presentation);
            new DeleteFromDgmCommand().deletePresentations(
            		editedStore, presentation.getDiagram(), deleteHolders);
        }
    }

    /**
     * Gathers the presentation together with the association-class pieces that hang on it: its
     * anchors, plus any association path or association-class presentation whose only anchor is
     * among them. A classifier presentation brings these pieces for each attached association
     * path. Example: a path with one anchor to an association class that has only that anchor
     * yields the path, the class presentation and the anchor.
     */
    private IUPresentation[] createHeaderCells(final IUPresentation presentation) {
        List list = new ArrayList();
        list.add(presentation);
        if (presentation instanceof IAssociationClassPresentation) {
            final List oldAnchorList = ((IAssociationClassPresentation)presentation).getAssociationClassAnchorPresentations();
            for (int i = 0; i < oldAnchorList.size(); i ++) {
                final IAssociationClassAnchorPresentation anchor = (IAssociationClassAnchorPresentation)oldAnchorList.get(i);
                final IAssociationPathPresentation handPresent = (IAssociationPathPresentation) anchor.getAssociationPathPresentation();
                final List otherClassAnchorList = handPresent.getAssociationClassAnchorPresentations();
                if (otherClassAnchorList.size() == 1) {
                    list.add(handPresent);
                }
            }
            list.addAll(oldAnchorList);
        }else if(presentation instanceof IAssociationPathPresentation){
            addAssociationClassAnchors(list, (IAssociationPathPresentation)presentation);
            
        } else if(presentation instanceof IClassifierPresentation){
            List list2 = presentation.getClients();
            for (int i = 0; i < list2.size(); i ++) {
                if (!(list2.get(i) instanceof IAssociationPathPresentation)) 
                    continue;
                
                addAssociationClassAnchors(list, (IAssociationPathPresentation)list2.get(i));
            }
        }
        
        return (IUPresentation[])list.toArray(new IUPresentation[0]);
    }
    
    /**
     * Adds the association-class presentation behind each anchor of the path when that
     * presentation has just one anchor, then all anchors of the path.
     */
    private void addAssociationClassAnchors(List list, IAssociationPathPresentation path){
        final List oldAnchorList = path.getAssociationClassAnchorPresentations();
        for (int i = 0; i < oldAnchorList.size(); i ++) {
            final IAssociationClassAnchorPresentation anchor = (IAssociationClassAnchorPresentation)oldAnchorList.get(i);
            final IAssociationClassPresentation handPresent = (IAssociationClassPresentation) anchor.getAssociationClassPresentation();
            final List associationClassAnchorPresentations = handPresent.getAssociationClassAnchorPresentations();
            final int size = associationClassAnchorPresentations.size();
            if (size == 1) {
                list.add(handPresent);
            }
        }
        list.addAll(oldAnchorList);
    }

    /**
     * A null or empty items list puts everything in scope. A relationship other than an
     * association class is in scope when any of its ends is; otherwise, like any element, it is
     * checked further. A package is in scope when its id is in items, and any element when the
     * package found by ModelQueries.findOwningPackage is in items, or is an ER sub-package whose
     * namespace is.
     */
    private boolean isInSelectedScope(UElement element, List items, EntityRoot baseModel, List ambiguousElements) {

        if (items == null || items.isEmpty()) {
        	return true;
        }

		if (element instanceof URelationship && !(element instanceof UAssociationClass)) {
			Iterator i = getRelationshipEnds((URelationship) element).iterator();
			while (i.hasNext()) {
				if (isInSelectedScope((UElement)i.next(), items, baseModel, ambiguousElements)) {
					return true;
				}
			}
		}

	    if (element instanceof UPackage && items.contains(((UPackage)element).getId())) {
	        return true;
	    }

	    UPackage parent = ModelQueries.findOwningPackage(baseModel, ambiguousElements, element);
	    if (parent == null) {
	        return false;
		} else if (items.contains(parent.getId())) {
		    return true;
	    } else if (ERModelUtils.isERSubPackage(parent) && parent.getNamespace() != null) {
	        return items.contains(parent.getNamespace().getId());
	    }
        return false;
	}

	/**
	 * Up to two distinct end elements: association end types, first client and supplier, supertype
	 * and subtype, or a use case link's base and extension or addition. Missing ends are left out.
	 */
	private List getRelationshipEnds(URelationship relation) {
	    List ends = new ArrayList();
		UElement end0 = null;
		UElement end1 = null;
		if (relation instanceof UAssociation) {
			UAssociation association = (UAssociation)relation;
			if (association.getConnection(0) != null) {
				end0 = association.getConnection(0).getType();
			}
			if (association.getConnection(1)!=null) {
				end1 = association.getConnection(1).getType();
			}
		}else if(relation instanceof UDependency){
			UDependency dep = (UDependency)relation;
			if (!dep.getClient().isEmpty())
			    end0 = (UElement)dep.getClient().get(0);
			if (!dep.getSupplier().isEmpty())
			    end1 = (UElement)dep.getSupplier().get(0);
		} else if (relation instanceof UGeneralization) {
			UGeneralization generalization = (UGeneralization)relation;
			end0 = generalization.getSupertype();
			end1 = generalization.getSubtype();
		} else if (relation instanceof UExtend) {
			UExtend extend = (UExtend)relation;
			end0 = extend.getBase();
			end1 = extend.getExtension();
		} else if (relation instanceof UInclude) {
			UInclude include = (UInclude) relation;
			end0 = include.getBase();
			end1 = include.getAddition();
		}

		if (end0 != null && !ends.contains(end0)) {
			ends.add(end0);
		}
		if (end1 != null && !ends.contains(end1)) {
			ends.add(end1);
		}
        return ends;
    }

	/**
	 * Applies an owner difference by moving the element on the side not chosen under an owner
	 * equivalent to the chosen side's owner. With the base side chosen, the compared element is
	 * moved inside the compared root; otherwise the base element is moved in the store. Nothing
	 * happens when there is no element to move.
	 */
	private void applyOwnershipConflict(
			EntityStore editedStore,
			EntityRoot root,
			DiffItem baseObject,
			List mergeList) {

	    final UModelElement namespace = getOwnerNamespace(baseObject);
        final UModelElement cloneElement = getOwnedTarget(baseObject);
        if (cloneElement == null)
            return;

	    if (baseObject.isOnBaseSide()) {
	    	EntityRoot oldRoot = editedStore.getRootEntity();
	        editedStore.setRootEntity(root);
	        mergeElementTree(editedStore, namespace, cloneElement, mergeList);
	        editedStore.setRootEntity(oldRoot);

        } else {
			mergeElementTree(editedStore, namespace, cloneElement, mergeList);
        }
	}

    /**
     * The owner comes from the ownership on the chosen side; null when that object is not an
     * ownership.
     */
    private UModelElement getOwnerNamespace(DiffItem baseObject) {
        UNamespace namespace = null;
		if (baseObject.isOnBaseSide() && (baseObject.getBaseObject() instanceof UElementOwnership)) {
			namespace = ((UElementOwnership)baseObject.getBaseObject()).getNamespace();

        } else if (!baseObject.isOnBaseSide() && (baseObject.getComparedObject() instanceof UElementOwnership)) {
            namespace = ((UElementOwnership)baseObject.getComparedObject()).getNamespace();
        }
        return namespace;
    }

    /**
     * The element to move comes from the side not chosen, with an ownership unwrapped to its owned
     * element.
     */
    private UModelElement getOwnedTarget(DiffItem baseObject) {
        UModelElement cloneElement = null;
		if (baseObject.isOnBaseSide()) {

			Object element = baseObject.getComparedObject();
			if (element instanceof UElementOwnership) {
				cloneElement = ((UElementOwnership)element).getOwnedElement();

            } else if (!(element instanceof UElementOwnership)) {
                cloneElement = (UModelElement)baseObject.getComparedObject();
            }
		} else {

			Object element = baseObject.getBaseObject();
			if (element instanceof UElementOwnership) {
				cloneElement = ((UElementOwnership)element).getOwnedElement();

            } else if (!(element instanceof UElementOwnership)) {
                cloneElement = (UModelElement)baseObject.getBaseObject();
            }
		}
        return cloneElement;
    }

    /**
     * Places mergedElement under the equivalent of namespace in editedStore. Climbing from
     * namespace, the first ancestor with an equivalent becomes the parent of the chain built so
     * far; each ancestor without one is cloned into the store and takes that chain under it.
     * Example: owner P1 inside P0 with only P0 known to the store: P1 is cloned, the element goes
     * under the clone, and the clone goes under P0's equivalent. A null namespace gives a null
     * parent.
     */
    protected void mergeElementTree(EntityStore editedStore, UModelElement namespace, UModelElement mergedElement, List selectedItems) {
        UModelElement startElement = namespace;
		if (namespace != null) {
			while (namespace != null) {
				final UModelElement equivalent = findMergeTarget(namespace, editedStore, selectedItems);
				if (equivalent != null) {
					resetMergeParent(mergedElement, equivalent);
					return;
				}

				final UModelElement cloned = (UModelElement)namespace.mergeClone();
				editedStore.addEntity(cloned);
				resetMergeParent(mergedElement, cloned);
				mergedElement = cloned;
				namespace = (UModelElement) namespace.getXMINamespace();
			}
		} else {
			resetMergeParent(mergedElement, startElement);
		}
    }

    /**
     * An equivalent that findEquivalent finds among the store's entities wins; otherwise a
     * matchable element may use its name pair in mergeList.
     */
    private UModelElement findMergeTarget(UModelElement merge, EntityStore editedStore, List mergeList) {
		final UModelElement refered = (UModelElement)findEquivalent(merge, editedStore.getEntityIterator());
		if (refered != null) {
			return refered;
		}
        
	    if (!isMatchable(merge)) {
	        return null;
	    }

        final Iterator iter = mergeList.iterator();
        while (iter.hasNext()) {
            final Object obj = iter.next();
            if (!(obj instanceof AssociationLinkItem)) {
                continue;
            }
        	final AssociationLinkItem item = (AssociationLinkItem)obj;
			final Object baseElement = item.getBaseObject();
			final Object comparedElement = item.getComparedObject();
			if (baseElement == merge) {
				return (UModelElement)comparedElement;
			} else if (comparedElement == merge) {
				return (UModelElement)baseElement;
			}
        }
        return null;
    }

    /**
     * Diagrams move their comments too; an element without a wrapper is logged and left in place.
     */
    private void resetMergeParent(UModelElement mergedElement, UModelElement parent) {
        final SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(mergedElement);
        if (simpleUml == null) {
            logger.warn("Null Pointer in preResetNamespace1 {}", mergedElement); 
            return;
        }
        if (simpleUml instanceof SimpleDiagram) {
            SimpleDiagram diagram = (SimpleDiagram) simpleUml;
            diagram.changeCommentParent(parent);
        }
        simpleUml.changeMergeParent(parent);
    }

    /**
     * Delegates to the wrapper of obj1, which must have one.
     */
    @Override
    protected void copyId(UElement obj1, UElement obj2, boolean toBase) {
        SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(obj1);
        simpleUml.resetMergeRelation(obj2, false, toBase);
    }

    /**
     * Decides whether an element is left out of the merge. A matrix dependency follows activeFlag;
     * template parameters follow their template, and parametered elements follow their owning
     * parameter. Otherwise the element is skipped when isLinkedInList reports a base-side item for
     * it, kept when hashCache marks it true, and skipped in every other case.
     */
    @Override
    protected boolean shouldSkipMerge(
    		UElement element, HashMap hashCache, List selectedItems, boolean activeFlag) {

		if (element instanceof UDependency &&
		        ERModelUtils.isMatrixValue((UDependency)element)) {
			return activeFlag;
		}

	    if (element instanceof UTemplateParameter) {
			UTemplateParameter parameter = (UTemplateParameter)element;
			return shouldSkipMerge(parameter.getSignatrue().getTemplate(), hashCache, selectedItems, activeFlag);
		}
        if (element instanceof UParameterableElement) {
			UTemplateParameter owningParameter = ((UParameterableElement) element).getOwningParameter();
            if (owningParameter != null) {
                return shouldSkipMerge(owningParameter, hashCache, selectedItems, activeFlag);
            }
		}
		
		if (isLinkedInList(element, selectedItems)) {
			return true;
		}
		if (isMarkedTrue(element, hashCache)) {
			return false;
		}
		return true;
	}
    
    /**
     * Returns the side of the first item that concerns obj, or false when none does. Attribute
     * items are compared on their base object after obj is replaced by a related element: an
     * action by its namespace, a classifier-in-state by its first type, an ER relationship end by
     * its relationship, a constraint by its first constrained element. Name pairs are compared on
     * their base object with obj itself.
     */
    protected boolean isLinkedInList(Object obj, List list) {
    
        for (int i = 0; i < list.size(); i ++) {
        
            final DiffItem item = (DiffItem)list.get(i);
            if (item instanceof ModelElementConflict) {
                Object searchElement = obj;
                if (obj instanceof UAction) {
                    searchElement = ((UAction)obj).getXMINamespace();
                } else if (obj instanceof UClassifierInState) {
                    searchElement = ((UClassifierInState)obj).getTypeInv().get(0);
                } else if (obj instanceof ERRelationshipEnd) {
                    searchElement = ((ERRelationshipEnd) obj).getAssociation();
                } else if (obj instanceof UConstraint) {
                    searchElement = ((UConstraint) obj).getConstrainedElements().get(0);
                }

                if (isMatch(searchElement, item.getBaseObject())) {
                    return item.isOnBaseSide();
                }
            } else if (item instanceof AssociationLinkItem) {
                if (isMatch(obj, item.getBaseObject())) {
                    return item.isOnBaseSide();
                }
            }
        }
        return false;
    }
    
	/**
	 * Maps the id of every base entity that is a presentation or element to whether it lies in the
	 * selected scope. A presentation is judged through its diagram. Entities with a counterpart in
	 * calcList are judged by isInSelectedScope, the rest by isInSelectedScopeByParent. The values
	 * are Booleans, the only kind isMarkedTrue accepts.
	 */
	@Override
	public HashMap createIdMap(
			EntityRoot baseModel, EntityRoot comparedModel,
			HashMap calcList, List selectedItems) {
		
	    final HashMap idMap = new HashMap();
		final List baseElementList = ModelQueries.collectAllBehaviors(baseModel);
		final List compElementList = ModelQueries.collectAllBehaviors(comparedModel);

		UElement base = null;
		Iterator iterator = baseModel.entityIterator();
		while (iterator.hasNext()) {
			String codePath = null;
			Object obj = iterator.next();
			if (obj instanceof IUPresentation) {
				base = ((IUPresentation)obj).getDiagram();
                codePath = ((IUPresentation)obj).getId();
			} else if (obj instanceof UElement) {
				base = (UElement)obj;
				codePath = ((UElement)obj).getId();
			}
			
			if (base != null && codePath != null) {
			    Object element = lookupById(obj, calcList);
                boolean inSelectedScope =
                        (element == null) ?
                                isInSelectedScopeByParent(baseModel, comparedModel, baseElementList, compElementList, calcList, selectedItems, base) :
                                    isInSelectedScope(base, selectedItems, baseModel, baseElementList);
                idMap.put(codePath, inSelectedScope);
			}
		}
		return idMap;
    }

	/**
	 * Moves every presentation of obj2 onto obj1 after redirecting note anchors. When obj1 already
	 * has a matching presentation, that existing one hands its sub elements, container and clients
	 * to the moved one and is then detached from its diagram and model and removed from the store.
	 * For a diagram pair, presentations drawn on the diagram move to the new diagram; otherwise
	 * presentations of the model take the new model.
	 */
	@Override
	protected void moveRelatedPresentations(
			EntityStore editedStore, HashMap selectedList, List baseList,
			UElement obj1, UElement obj2) {

	    if (!(obj2 instanceof UModelElement && obj1 instanceof UModelElement))
	        return;

	    UModelElement base = (UModelElement)obj2;
		UModelElement replace = (UModelElement)obj1;
		this.moveNoteAnnotations(base, replace);
		List presentations = base.getPresentations();
		if(presentations == null || presentations.isEmpty())
			return;

		EntityStore.markModified(replace);
		// Runs backwards because each pass moves a presentation out of the base element's list.
		for (int i = presentations.size() - 1; i >= 0; i--) {
			final IJomtPresentation presentation = ((IJomtPresentation) presentations.get(i));
			final List replacePresents = replace.getPresentations();
			final IJomtPresentation existPresent = (IJomtPresentation)findMatch(presentation, replacePresents);
			if (existPresent != null) {
				
				EntityStore.markModified(existPresent);

				this.moveSubMembers(selectedList, presentation, existPresent);

				moveContainer(selectedList, baseList, presentation, existPresent);

				this.moveClients(presentation, existPresent, baseList);
				
				if(existPresent.getDiagram() != null) {
				
					EntityStore.markModified(existPresent.getDiagram());
					existPresent.getDiagram().removePresentation(existPresent);
					existPresent.setDiagram(null);
				}else{
				    logger.warn("******** {} 's diagram = null ********", existPresent.getModel());
				}

				if (existPresent.getModel() != null) {
					existPresent.getModel().removePresentation(existPresent);
					existPresent.unsetModel();
				}
				
				editedStore.removeEntity(existPresent);
			}
			
			try {
	            // Either way the presentation then leaves the base element's list and joins the
	            // replacement's.
	            if (replace instanceof UDiagram && presentation.getDiagram() == base) {
		            presentation.setDiagram((UDiagram) replace);
			        
			    } else if (presentation.getModel() == base) {
			        presentation.setModel(replace);
			    }
	            base.removePresentation(presentation);
				replace.addPresentation(presentation);

			} catch (IllegalModelTypeException e) {
		        logger.error("error has occurred.", e);
			}
		}
	}

    /**
     * Note anchors that annotate base are redirected to replace. For attributes and operations the
     * anchors are searched among the owner's presentations; diagrams are left out.
     */
    private void moveNoteAnnotations(UModelElement base, UModelElement replace) {
        if (base instanceof UAttribute || base instanceof UOperation) {
            UClassifier owner = ((UFeature)base).getOwner();
            if (owner != null) {
                List presentations = owner.getPresentations();
                Iterator i = presentations.iterator();
                while (i.hasNext()) {
                    final IUPresentation presentation =  (IUPresentation)i.next();
                    replaceAnnotatedElement(base, replace, presentation);
                }
            }
            
        } else if (!(base instanceof UDiagram)) {
            Iterator i = base.getPresentations().iterator();
            while (i.hasNext()) {
                final IUPresentation presentation =  (IUPresentation)i.next();
                replaceAnnotatedElement(base, replace, presentation);
            }
        }
    }

    /**
     * Among the clients of the presentation, only note anchors whose annotated element is base
     * change.
     */
    private void replaceAnnotatedElement(UModelElement base, UModelElement replace, IUPresentation presentation) {
        Iterator j = presentation.getClients().iterator();
        while (j.hasNext()) {
            Object client = j.next();
            if (!(client instanceof INoteAnchorPresentation)) {
                continue;
            }
            final INoteAnchorPresentation anchor = (INoteAnchorPresentation)client;
            if (anchor.getAnnotatedElement() == base) {
                anchor.setAnnotatedElement(replace);
            }
        }
    }

    /**
     * For each client of replace with no match among the clients of base, every server slot
     * holding replace is given to base at the same index. The inner loop repeats while replace is
     * still a server of the client, so it relies on removeClient taking that entry out.
     */
    private void moveClients(IJomtPresentation base, IJomtPresentation replace, List baseList) {
	
		List clients = replace.getClients();
		if(clients.isEmpty())
			return;
		Object[] array = clients.toArray();
		for(int i = 0; i < array.length; i ++){
			final IUPresentation client = (IUPresentation)array[i];
			IUPresentation match = (IUPresentation) findMatch(client, base.getClients());
            if (match == null) {
            	for (int index = client.getServers().indexOf(replace);
            		index != -1; index = client.getServers().indexOf(replace)) {
            	    EntityStore.markModified(client);
            		replace.removeClient(client);
		    		client.addServer(base, index);
        		}
		    }
		}
    }

    /**
     * Settles the container of the moved presentation base against the existing one, replace.
     * Nothing changes when the containers already match. When isLinkedInList reports base on the
     * base side, base moves into the counterpart of replace's container found in changeList or,
     * failing that, into replace's container, which replace then leaves. Otherwise replace is
     * taken out of its container, including a subsystem's specification and realization lists.
     */
    private void moveContainer(HashMap changeList, List baseList, IJomtPresentation base, IJomtPresentation replace) {
    	
		if(isMatch(replace.getContainer(), base.getContainer()))
			return;
		
		if(isLinkedInList(base, baseList)){
			
			IRectPresentation myContainer = (IRectPresentation)lookupById(replace.getContainer(), changeList);
			if(myContainer instanceof SubElementContainer){
				
				moveSubsystemElement(base.getContainer(), myContainer, base);
				
				if(base.getContainer() instanceof SubElementContainer)
					((SubElementContainer) base.getContainer()).removeSubElement(base);
				
				base.setContainer(myContainer);
				((SubElementContainer)myContainer).addSubElement(base);
				
			} else {
				
				moveSubsystemElement(base.getContainer(), replace.getContainer(), base);
				
				if(base.getContainer() instanceof SubElementContainer){
					((SubElementContainer) base.getContainer()).removeSubElement(base);
				}
				base.setContainer(replace.getContainer());
				
				if(replace.getContainer() instanceof SubElementContainer){
					((SubElementContainer) replace.getContainer()).addSubElement(base);
					((SubElementContainer) replace.getContainer()).removeSubElement(replace);
				}
				
			    replace.setContainer(null);
			}
			
		}else{
			
			if(replace.getContainer() instanceof ISubsystemPresentation){
				((ISubsystemPresentation)replace.getContainer()).removeSpecificationElement(replace);
				((ISubsystemPresentation)replace.getContainer()).removeRealizationElement(replace);
			}
			
			if(replace.getContainer() instanceof SubElementContainer){
				((SubElementContainer)replace.getContainer()).removeSubElement(replace);
			}
			replace.setContainer(null);
		}
    }
    
    /**
     * Children of replace without a counterpart in changeList move into base, keeping their
     * subsystem compartment; base must be a container as well.
     */
    private void moveSubMembers(HashMap changeList, IJomtPresentation base, IJomtPresentation replace){
        
        if(!(replace instanceof SubElementContainer))
            return;
        
        List children = ((SubElementContainer)replace).getAllSubElements();
        final Object[] array = children.toArray();
        for(int n = 0; n < array.length; n ++){
            IJomtPresentation present = (IJomtPresentation)array[n];
            IJomtPresentation match = (IJomtPresentation)lookupById(present, changeList);
            if (match == null) {
                moveSubsystemElement(replace, base, present);
                ((SubElementContainer)replace).removeSubElement(present);
                present.setContainer((IRectPresentation)base);
                ((SubElementContainer)base).addSubElement(present);
            } else if (!isMatch(match.getContainer(), present.getContainer())) {
                // sub elements that have a counterpart are left in place
            }
        }
    }

    /**
     * Keeps the subsystem compartment when a presentation changes container: one listed among the
     * old subsystem's specification or realization elements leaves that list and joins the same
     * list of the new container when it is a subsystem; anything else joins the new subsystem's
     * specification elements.
     */
    private void moveSubsystemElement(
			IJomtPresentation pContainer,
			IJomtPresentation nContainer,
			IJomtPresentation cPresentation) {

		if (pContainer instanceof ISubsystemPresentation) {

            if (((ISubsystemPresentation)pContainer).getAllSpecificationElements().contains(cPresentation)) {
                ((ISubsystemPresentation)pContainer).removeSpecificationElement(cPresentation);
                if (nContainer instanceof ISubsystemPresentation) {
                    ((ISubsystemPresentation)nContainer).addSpecificationElement(cPresentation);
                }
                return;
            }
            
            if (((ISubsystemPresentation)pContainer).getAllRealizationElements().contains(cPresentation)) {
                ((ISubsystemPresentation)pContainer).removeRealizationElement(cPresentation);
                if (nContainer instanceof ISubsystemPresentation) {
                    ((ISubsystemPresentation)nContainer).addRealizationElement(cPresentation);
                }
                return;
            }
		}

        if (nContainer instanceof ISubsystemPresentation) {
            ((ISubsystemPresentation)nContainer).addSpecificationElement(cPresentation);
        }
    }

    /**
     * Before the default post-processing, reorders owned lists for every attribute item and for
     * every name pair whose two objects share a runtime class.
     */
    @Override
    public void postProcess(EntityStore editedStore, List itemList, List mergeList) {
        for (Iterator i = mergeList.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof ModelElementConflict) {
                applyUseCaseConflict(editedStore, (DiffItem)o);

            } else if (o instanceof AssociationLinkItem) {
                
                final DiffItem item = (DiffItem)o;
                if(item.getBaseObject().getClass().equals(item.getComparedObject().getClass())){
                    applyUseCaseConflict(editedStore, item);
                }
            }
        }
		super.postProcess(editedStore, itemList, mergeList);
	}

	/**
	 * Rewrites model hyperlinks whose paths appear in itemList to the entry at the same index in
	 * selectedList. Only the first matching path of a tagged value is replaced. The path is used
	 * as literal text by replace.
	 */
	@Override
	public void processMappings(HashMap codeList, List itemList, List selectedList) {

		final Iterator iter = codeList.keySet().iterator();
		while (iter.hasNext()) {
		    final Object key = iter.next();
            final Object element = codeList.get(key);
			if (element instanceof UTaggedValue) {
			    final UTaggedValue value = (UTaggedValue)element;
				// Only tagged values with the hyperlink tag hold link bodies to rewrite.
				if(value.getTag().getName().equals("jude.hyperlink")){
					final String hyperlink = value.getValue().getBody();
					// Only model-type links are rewritten, and String.replace swaps every
					// occurrence of the found path in the body. Example: a body containing a/b,
					// with itemList [a/b] and selectedList [c/d], gets c/d at each spot.
					if(hyperlink.indexOf("type=model") != -1){
						for (int i = 0; i < itemList.size(); i++) {
							String path = (String) itemList.get(i);
							if (hyperlink.indexOf(path) != -1) {
								String link = hyperlink.replace(path, (String)selectedList.get(i));
							    value.getValue().setBody(link);
							    break;
							}
						}
					}	
				}

			}else if(element instanceof IUPresentation){
			    
				final IUPresentation presentation = (IUPresentation)element;
				final List hyperlinks = presentation.getHyperlinks();
				for (final Iterator i = hyperlinks.iterator(); i.hasNext(); ) {
				    final Hyperlink hyperlink = (Hyperlink)i.next();
				    // Presentation hyperlinks of model type are compared by whole name, not by
				    // substring.
				    if(hyperlink.getType().equals("model")){
						int n = itemList.indexOf(hyperlink.getName());
						if(n != -1){
							hyperlink.setName((String)selectedList.get(n));
						}
					}
				}
			}
		}
	}
}
