/*
 * Tracks, for a Swing tree node, how many children carry each model-type key, and uses those
 * counts to decide where a new child goes, so that children of one type form one contiguous block
 * and the blocks follow a fixed order. insert and remove keep the counters in step through
 * increaseModifyModelNum and decreaseModifyModelNum. A child must therefore be a JomtTreeNode
 * whose model type is set before it is inserted. getAddIndex returns the end of a type's block.
 * getAddIndexWithSorting uses its own block order, ranks children within a block by
 * case-insensitive display name through getSortedIndex, and keeps an ER model as the last child.
 * toString shows alias names for ER entities, attributes, domains and relationship ends when the
 * structure view tree has its keep-selection flag set.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import unnamed.AliasResolver;

/**
 * CrudTree の node.<br>
 * CA のモデルツリーを実現します。<br>
 * モデルツリー上でのソート(order)に対応<br>
 * 
 */
public class JomtTreeNode extends DefaultMutableTreeNode {

  private static final long serialVersionUID = 5943034715248493042L;

	// class level Diagram数(ER関連Diagaramは含まない)
	protected int classNum = 0; // class

	/**
	 * Each counter here holds how many current children carry the matching model type. insert and
	 * remove adjust it, and the index methods add the counters up in their block order to find
	 * where a type's block starts or ends. A counter that is out of step shifts every block after
	 * it.
	 */
	protected int packageNum = 0; // package

	protected int schemaNum = 0; // schema

	protected int modelNum = 0; // model

	protected int subsystemNum = 0; // subsystem

	protected int useCaseNum = 0; // usecase

	protected int actorNum = 0; // actor

	protected int componentNum = 0; // component

	protected int nodeNum = 0; // node

	protected int artifactNum = 0; // artifact

	protected int mindmapDgmNum = 0; // mindmap

	protected int traceabilityMapNum = 0; // trancability

  protected int matrixDgmNum = 0; //matrix
  
	protected int requirementTblNum = 0; // requirement table

  protected int useCaseDgmNum = 0; // usecase diagram

  protected int classDgmNum = 0; // class

  protected int stateChartDgmNum = 0; // statechart

  protected int activityDgmNum = 0; // activitiy

  protected int sequenceDgmNum = 0; // sequence

  protected int collaborationDgmNum = 0; // collaboration

  protected int componentDgmNum = 0; // component

  protected int deploymentDgmNum = 0; // deployment

  protected int compositestructureDgmNum = 0; // compositestructureDgm
      
	protected int erDgmNum = 0; // er diagram
    
  protected int flowchartDgmNum = 0; // flowchart
    
  protected int dataFlowDgmNum = 0; // data flow

  protected int requirementDgmNum = 0; // requiremnet diagram

	// class level
	protected int attributeNum = 0; // attribute

	protected int methodNum = 0; // method

	protected int associationendNum = 0; // associatioinend

	protected int partNum = 0; // part

	protected int interfaceNum = 0; // interface

	protected int templateParameterNum = 0; //templateParameter

	/**
	 * Changed on insert and remove but added into neither index method; it is read only through
	 * getTopicIndex.
	 */
	protected int topicNum = 0;

	/**
	 * Read through getObjectIndex, and summed as the OBJECT block by both index methods.
	 */
	protected int objectNum = 0;

	protected int parameterNum = 0;

	// 以下ERレベル
	protected int erDomainNum = 0;

	protected int erEntityNum = 0;

	protected int erAttributeNum = 0;

	protected int erPKNum = 0;

	protected int erRelationshipIndentifyingNum = 0;

	protected int erRelationshipNonIndentifyingNum = 0;
	
	protected int erRelationshipManyToManyNum = 0;
	
	protected int erRelationshipSubtypeNum = 0;
	
	// 以下diagram presentation level
	protected int usecasePresentationNum = 0;

	protected int erENtityPresentationNum = 0;

	protected int actionstatePresentationNum = 0;

	protected int subactivitypresentationNum = 0;

	protected int headercellpresentationNum = 0;

	// 以下DataFlow level
	protected int datastoreNum = 0;

	protected int externalEntityNum = 0;

	// 以下要求分析レベル
	protected int requirementNum = 0;

	protected int testCaseNum = 0;

	/**
	 * Summed only by getAddIndex; getAddIndexWithSorting has no OTHER block. frameNum below is
	 * likewise used only by getAddIndex, where it is the first block.
	 */
	protected int otherNum = 0;
	// html frame整理
	protected int frameNum = 0;

	/**
	 * Type key that selects which counter this node changes in its parent and which block it is
	 * placed in. It starts null, and a null key makes increaseModifyModelNum throw
	 * NullPointerException on insert. A sibling with a null key also makes the scan in
	 * getSortedIndex throw.
	 */
	private String modelType = null;
	
	public JomtTreeNode() {
		super();
	}

	public JomtTreeNode(Object userObject) {
		super(userObject);
	}

	public JomtTreeNode(Object userObject, boolean hasChild) {
		super(userObject, hasChild);
	}

	/**
	 * Drops a String user object on any node that has a parent, so the text of a non-root node
	 * stays tied to a model object. isRoot is also true for a node not yet inserted, so such a
	 * node still accepts a String. Other objects, including null, go on to the superclass.
	 */
	public void setUserObject(Object userObject) {
		if (userObject instanceof String) {
			if (!isRoot()) {
				return;
			}
		}
		super.setUserObject(userObject);
	}

	public void setModelType(String modelType) {
		this.modelType = modelType;
	}

	public String getModelType() {
		return this.modelType;
	}

	/**
	 * Returns the TOPIC counter itself, not a sum over preceding blocks as getAddIndex does.
	 */
	public int getTopicIndex() {
		return topicNum;
	}

	/**
	 * Returns the OBJECT counter alone, not the position of the OBJECT block among the other
	 * blocks.
	 */
	public int getObjectIndex() {
		return objectNum;
	}

	/**
	 * Sums the counters in a fixed order up to and including the block for type, so the result is
	 * the slot just after the last existing child of that type. Example: one frame, two attributes
	 * and three methods give 1 + 2 + 3 = 6 for METHOD. A type with no test below, such as TOPIC,
	 * gets the total of all summed counters.
	 */
	public int getAddIndex(UElement modelElement, String type) {
		int index = 0;

		// Each step adds the block size before testing the type, which is why the result is the
		// end of the block rather than its start.
		index = index + frameNum;
		if (type.equals(FRAME)) {
			return index;
		}
		
		index = index + attributeNum;
		if (type.equals(ATTRIBUTE)) {
			return index;
		}

		index = index + methodNum;
		if (type.equals(METHOD)) {
			return index;
		}
		
		index = index + templateParameterNum;
		if (type.equals(TEMPLATE_PARAMETER)) {
			return index;
		}
		
		index = index + associationendNum;
		if (type.equals(ASSOCIATIONEND)) {
			return index;
		}

		index = index + packageNum;
		if (type.equals(PACKAGE)) {
			return index;
		}

		index = index + schemaNum;
		if (type.equals(SCHEMA)) {
			return index;
		}

		index = index + modelNum;
		if (type.equals(MODEL)) {
			return index;
		}

		index = index + subsystemNum;
		if (type.equals(SUBSYSTEM)) {
			return index;
		}

		index = index + traceabilityMapNum;
		if (type.equals(TRACEABILITY_MAP)) {
			return index;
		}

		index = index + mindmapDgmNum;
		if (type.equals(MINDMAP_DIAGRAM)) {
			return index;
		}

    index = index + matrixDgmNum;
    if (type.equals(MATRIX_DIAGRAM)) {
      return index;
    }
        
		index = index + requirementTblNum;
		if (type.equals(REQUIREMENT_TABLE)) {
			return index;
		}

    index = index + useCaseDgmNum;
    if (type.equals(USECASE_DIAGRAM)) {
      return index;
    }
		
    index = index + classDgmNum;
		if (type.equals(CLASS_DIAGRAM)) {
			return index;
		}
		
		index = index + componentDgmNum;
		if (type.equals(COMPONENT_DIAGRAM)) {
			return index;
		}
    
		index = index + deploymentDgmNum;
		if (type.equals(DEPLOYMENT_DIAGRAM)) {
			return index;
		}

    index = index + stateChartDgmNum;
    if (type.equals(STATECHART_DIAGRAM)) {
      return index;
    }
        
		index = index + activityDgmNum;
		if (type.equals(ACTIVITY_DIAGRAM)) {
			return index;
		}

		index = index + sequenceDgmNum;
		if (type.equals(SEQUENCE_DIAGRAM)) {
			return index;
		}

		index = index + collaborationDgmNum;
		if (type.equals(COLLABORATION_DIAGRAM)) {
			return index;
		}

		index = index + compositestructureDgmNum;
		if (type.equals(COMPOSITESTRUCTURE_DIAGRAM)) {
			return index;
		}
    
		index = index + flowchartDgmNum;
		if (type.equals(FLOWCHART_DIAGRAM)) {
			return index;
		}

		index = index + dataFlowDgmNum;
		if (type.equals(DATAFLOW_DIAGRAM)) {
			return index;
		}

		index = index + requirementDgmNum;
		if (type.equals(REQUIREMENT_DIAGRAM)) {
			return index;
		}
    
		// ER diagrams close the run of diagram blocks; the element blocks start with ACTOR below.
		index = index + erDgmNum;
		if (type.equals(ER_DIAGRAM)) {
			return index;
		}

		index = index + actorNum;
		if (type.equals(ACTOR)) {
			return index;
		}

		index = index + useCaseNum;
		if (type.equals(USECASE)) {
			return index;
		}
		
		index = index + interfaceNum;
		if (type.equals(INTERFACE)) {
			return index;
		}

		index = index + classNum;
		if (type.equals(CLASS)) {
			return index;
		}

		index = index + componentNum;
		if (type.equals(COMPONENT)) {
			return index;
		}

		index = index + nodeNum;
		if (type.equals(NODE)) {
			return index;
		}

		index = index + artifactNum;
		if (type.equals(ARTIFACT)) {
			return index;
		}

		index = index + objectNum;
		if (type.equals(OBJECT)) {
			return index;
		}
		
		// OTHER comes before the ER primary-key, ER attribute, entity and domain blocks here,
		// while getAddIndexWithSorting puts the primary-key and attribute blocks near the front
		// instead.
		index = index + otherNum;
		if (type.equals(OTHER)) {
			return index;
		}
		
		index = index + erPKNum;
		if (type.equals(ERPKATTRIBUTE)) {
			return index;
		}
		
		index = index + erAttributeNum;
		if (type.equals(ERATTRIBUTE)) {
			return index;
		}
		
		index = index + erEntityNum;
		if (type.equals(ERENTITY)) {
			return index;
		}
	
		index = index + erDomainNum;
		if (type.equals(DOMAIN)) {
			return index;
		}
		
		index = index + usecasePresentationNum;
		if (type.equals(USECASE_PRESENTATION)) {
			return index;
		}

		index = index + erENtityPresentationNum;
		if (type.equals(ERENTITY_PRESENTATION)) {
			return index;
		}

		index = index + actionstatePresentationNum;
		if (type.equals(ACTIONSTATE_PRESENTATION)) {
			return index;
		}
		
		index = index + subactivitypresentationNum;
		if (type.equals(SUBACTIVITY_PRESENTATION)) {
			return index;
		}
		
		index = index + headercellpresentationNum;
		if (type.equals(HEADERCELL_PRESENTATION)) {
			return index;
		}
		
		index = index + datastoreNum;
		if (type.equals(DATASTORE)) {
			return index;
		}
		
		index = index + externalEntityNum;
		if (type.equals(EXTERNAL_ENTITY)) {
			return index;
		}
		
		index = index + requirementNum;
		if (type.equals(REQUIREMENT)) {
			return index;
		}
		
		index = index + testCaseNum;
		if (type.equals(TEST_CASE)) {
			return index;
		}
		
		
		// Reached for a type with no block above; the sum then covers every counted block.
		return index;

    	}


    /**
     * Starts the sorted search with offset 0, so block positions are counted from the first child.
     */
    public int getAddIndexWithSorting(UElement modelElement, String type) {
	    return getAddIndexWithSorting(modelElement, type, 0);
    }
    
    /**
     * index is an offset added in front of every block, and the result is a child index under this
     * node. The first five types below are appended at the end of their block. From ASSOCIATIONEND
     * on, the start of the block is found, and getSortedIndex adds the name-ordered position
     * inside it.
     */
    public int getAddIndexWithSorting(UElement modelElement, String type, int index){

        // An ER model is placed after every child.
        if (modelElement instanceof UModel && SimpleModel.isERModel((UModel) modelElement)) {
            return getChildCount();
        }

        // Template parameters, attributes, methods, ER primary keys and ER attributes keep
        // insertion order: the size is added before the test, so the new child goes after the last
        // one of its type. Example with offset 0: no template parameters, two attributes and one
        // method give 3 for METHOD.
        index = index + templateParameterNum;
        if (type.equals(TEMPLATE_PARAMETER)) {
            return index;
        }
        
        index = index + attributeNum;
        if (type.equals(ATTRIBUTE)) {
            return index;
        }

        index = index + methodNum;
        if (type.equals(METHOD)) {
            return index;
        }
        
        index = index + erPKNum;
        if (type.equals(ERPKATTRIBUTE)) {
            return index;
        }
        
        index = index + erAttributeNum;
        if (type.equals(ERATTRIBUTE)) {
            return index;
        }        
        
        // 以下、同じタイプのブロックの先頭からソート位置を求める
        if (type.equals(ASSOCIATIONEND)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + associationendNum;

        // Example with offset 0: two attributes, one method and three association ends make index
        // 6 here, the first package slot. With existing packages A and C, a new package B is
        // ranked 1 by getSortedIndex and returned as 6 + 1 = 7.
        if (type.equals(PACKAGE)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + packageNum;

        if (type.equals(SCHEMA)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + schemaNum;

        if (type.equals(MODEL)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + modelNum;

        if (type.equals(SUBSYSTEM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + subsystemNum;

        if (type.equals(TRACEABILITY_MAP)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + traceabilityMapNum;

        if (type.equals(MINDMAP_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + mindmapDgmNum;

        if (type.equals(MATRIX_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + matrixDgmNum;
        
        if (type.equals(REQUIREMENT_TABLE)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + requirementTblNum;

        if (type.equals(USECASE_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + useCaseDgmNum;
        
        if (type.equals(CLASS_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + classDgmNum;
        
        if (type.equals(COMPONENT_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + componentDgmNum;
    
        if (type.equals(DEPLOYMENT_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + deploymentDgmNum;

        if (type.equals(STATECHART_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + stateChartDgmNum;
        
        if (type.equals(ACTIVITY_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + activityDgmNum;

        if (type.equals(SEQUENCE_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + sequenceDgmNum;

        if (type.equals(COLLABORATION_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + collaborationDgmNum;

        if (type.equals(COMPOSITESTRUCTURE_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + compositestructureDgmNum;
    
        if (type.equals(FLOWCHART_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + flowchartDgmNum;

        if (type.equals(DATAFLOW_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + dataFlowDgmNum;

        if (type.equals(REQUIREMENT_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + requirementDgmNum;

        if (type.equals(ER_DIAGRAM)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + erDgmNum;

        if (type.equals(ACTOR)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + actorNum;

        if (type.equals(USECASE)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + useCaseNum;
        
        if (type.equals(INTERFACE)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + interfaceNum;

        if (type.equals(CLASS)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + classNum;

        if (type.equals(COMPONENT)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + componentNum;

        if (type.equals(NODE)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + nodeNum;

        if (type.equals(ARTIFACT)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + artifactNum;

        if (type.equals(OBJECT)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + objectNum;
        
        if (type.equals(PARAMETER)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + parameterNum;
        
        // ER entities and domains are name-sorted here near the end, while ER primary keys and ER
        // attributes were placed unsorted at the front.
        if (type.equals(ERENTITY)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + erEntityNum;
                    
        if (type.equals(DOMAIN)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + erDomainNum;
        
        if (type.equals(USECASE_PRESENTATION)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + usecasePresentationNum;

        if (type.equals(ERENTITY_PRESENTATION)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + erENtityPresentationNum;

        if (type.equals(ACTIONSTATE_PRESENTATION)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + actionstatePresentationNum;
        
        if (type.equals(SUBACTIVITY_PRESENTATION)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + subactivitypresentationNum;
        
        if (type.equals(HEADERCELL_PRESENTATION)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + headercellpresentationNum;
        
        if (type.equals(DATASTORE)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + datastoreNum;
        
        if (type.equals(EXTERNAL_ENTITY)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + externalEntityNum;
        
        if (type.equals(REQUIREMENT)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + requirementNum;
        
        if (type.equals(TEST_CASE)) {
            return index + getSortedIndex(modelElement, type);
        }
        index = index + testCaseNum;
        
        //　末尾にERモデルがある場合、最終ノードを-1とみなす。
        if (getChildCount() > 0 && getLastChild() instanceof JomtTreeNode) {
            // Reached only for a type with no block above. The cast of the last child's user
            // object requires a ModelElementUserObject; anything else there throws
            // ClassCastException.
            UElement modelEnd = null;
            JomtTreeNode lastNode = (JomtTreeNode) getLastChild();
            ModelElementUserObject userObj = (ModelElementUserObject) lastNode.getUserObject();
            modelEnd = userObj.getElement();
            if (modelEnd instanceof UModel && SimpleModel.isERModel((UModel) modelEnd)) {
                index--;
            }
        }
        // Example: counters summing to 5 with an ER model as last child give 5 - 1 = 4 for an
        // unmatched type, a slot in front of the ER model.
        return index;
    }
    
    /**
     * タイプ順無視ソートIndex算出
     * 
     * @param modelElement　追加したいモデル
     * @param type　追加したいElementのType
     * @return
     */
    protected int getSortedIndex(UElement modelElement, String type) {
        
		// Returns an offset within the block for type, not an absolute child index. The offset is
		// the number of same-type siblings whose names sort at or before the new element. An
		// element that is not a UModelElement goes to offset 0, the start of the block.
		if (! (modelElement instanceof UModelElement)) {
            return 0;
        }
		
		if (modelElement instanceof UModel) {
		    if (((SimpleModel) SimpleUmlUtil.getSimpleUml(modelElement)).isERModel()) {
		        return getChildCount();
		    }
		}
		
		// The sort key is the display name. A subactivity state or activity graph uses its
		// submachine or diagram name instead, and each sibling's key is chosen the same way below,
		// so both sides are compared alike.
		String modelName = getModelName(modelElement);
		// SubmachineがあるActionState or SubactiveState
		if(!getSubMachineDiagramName(modelElement).equals("")){
			modelName = getSubMachineDiagramName(modelElement);
		}
         
		// isFoundType records whether any same-type sibling was passed, which resetIndexForERModel
		// reads; index counts those siblings.
		boolean isFoundType = false;
		int index = 0;
		Enumeration enu = children();
		while (enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			// type が同じモデル同士のみで比較する
			if (obj instanceof JomtTreeNode) {
				 // Only siblings whose model type equals type are ranked. The count becomes an
				 // offset from the first slot of the block, so this relies on the block for that
				 // type being contiguous.
				 if(!((JomtTreeNode) obj).getModelType().equals(type)){
				         continue;
				 }
			} else {
				continue;
			}

			UElement treeModel = getModelForSortIndex(((JomtTreeNode) obj).getUserObject());
			// Runs at most once, since it either returns or breaks. A sibling whose element is not
			// a UModelElement skips the comparison and counts as sorting before the new element.
			for (; treeModel instanceof UModelElement;) {
				String nodeName = getModelName(treeModel);
				// SubmachineがあるActionState or SubactiveState
				if(!getSubMachineDiagramName(treeModel).equals("")){
					nodeName = getSubMachineDiagramName(treeModel);
				}
				// Names that differ only in case compare equal. Ties do not stop the scan, so a
				// new element goes after existing siblings with the same name.
				int result = nodeName.compareToIgnoreCase(modelName);
                // The first sibling whose name sorts after the new one ends the scan. Example:
                // siblings Alpha and Gamma with new beta. Alpha gives a negative result and index
                // becomes 1; Gamma gives a positive one, so 1 is returned, before any adjustment.
                if (result > 0) {
                    // Packages return the raw count here; every other type goes through
                    // resetIndexForERModel first.
                    if (!(modelElement instanceof UPackage)) {
                        index = resetIndexForERModel(index, isFoundType);
                    }
					return index;
				}
				break;
			}
			index++;
			isFoundType = true;
		}

        // No sibling sorts after the new element, so it goes after all of them; on this path
        // packages are adjusted too.
        return resetIndexForERModel(index, isFoundType);
	}
	
    /**
     * Supplies the name used as the sort key; protected, so a subclass can change which names are
     * compared.
     */
    protected String getModelName(UElement modelElement) {
		return JomtEntityStore.getDisplayName(modelElement);
	}

	/**
	 * Assumes the user object is a ModelElementUserObject; anything else throws
	 * ClassCastException, here and in getChildNode(UModelElement), which calls this too.
	 */
	protected UElement getModelForSortIndex(Object obj) {
		return ((ModelElementUserObject) obj).getElement();
	}
	
	/**
	 * Subtracts one from index when the last child's element is a UModel that is an ER model. It
	 * also subtracts one when that element is any other UModel and at least one same-type sibling
	 * was scanned. Otherwise, including when there are no children, index is returned unchanged.
	 */
	private int resetIndexForERModel(int index, boolean isFoundType) {
        int result = index;
        
        //　末尾にERモデルがある場合、最終ノードを-1とみなす。
        if (getChildCount() > 0 && getLastChild() instanceof JomtTreeNode) {
            UElement modelEnd = null;
            JomtTreeNode lastNode = (JomtTreeNode) getLastChild();
            ModelElementUserObject userObj = (ModelElementUserObject) lastNode.getUserObject();
            modelEnd = userObj.getElement();
            if (modelEnd instanceof UModel) {
                if (SimpleModel.isERModel((UModel) modelEnd)) {
                    result--;
                } else if (isFoundType) {
                    result--;
                }
            }
        }
        
        return result;
    }
	
	/**
	 * サブマシン名の取得
	 * 
	 * @param modelElement
	 * @return
	 */
	private String getSubMachineDiagramName(UElement modelElement) {
    	// Stays "" for elements that are neither a subactivity state nor an activity graph, which
    	// getSortedIndex reads as no replacement name.
    	String submachineInfo = "";
		// A subactivity state is keyed by its submachine's diagram name, falling back to the
		// submachine's own name and then to the state's name.
		if( modelElement instanceof USubactivityState){
			USubactivityState subState = (USubactivityState) modelElement;
	    	if(subState.getSubmachine() != null && subState.getSubmachine().getDiagram() != null){
	    		submachineInfo = JomtEntityStore.getDisplayName(subState.getSubmachine().getDiagram());
	    	}
	    	else if(subState.getSubmachine() != null){
	    		submachineInfo = JomtEntityStore.getDisplayName(subState.getSubmachine());
	    	}else{
	    		submachineInfo = JomtEntityStore.getDisplayName(subState);
	    	}
		}else if( modelElement instanceof UActivityGraph){
			// An activity graph is keyed by the display name of its diagram.
			submachineInfo = JomtEntityStore.getDisplayName(((UActivityGraph) modelElement).getDiagram());
		}
		
		return submachineInfo;
	}

	    /**
	     * @see DefaultMutableTreeNode#insert(MutableTreeNode, int)
	     */
    @Override
    public void insert(MutableTreeNode newChild, int childIndex) {
		// The superclass inserts first, so an insert it rejects (bad index, or a child that is an
		// ancestor) leaves the counters untouched. newChild must be a JomtTreeNode with its model
		// type set, or the counter update throws after the child is already in place. add()
		// reaches this method too.
		super.insert(newChild, childIndex);
		increaseModifyModelNum(((JomtTreeNode) newChild).getModelType());
	}

	  /**
	   * @see DefaultMutableTreeNode#remove(int)
	   */
    @Override
    public void remove(int childIndex) {
		// The counter is lowered before the superclass removal because afterwards childIndex no
		// longer refers to this child. remove(MutableTreeNode) and removeAllChildren also go
		// through this method, so they keep the counters in step.
		decreaseModifyModelNum(((JomtTreeNode) getChildAt(childIndex))
				.getModelType());
		super.remove(childIndex);
	}

	  /*
	 * ノード移動用メソッド<br>
	 * insertIndexを指定して移動させるための処理
	 */
	public void move(DefaultMutableTreeNode node, int insertIndex) {
		// Removal lowers and insert raises the same counter, so the counts end unchanged.
		// insertIndex is read against the child list after removal: with children a, b, c, move(a,
		// 2) gives b, c, a. node must already be a child here, or remove throws
		// IllegalArgumentException.
		remove(node);
		insert(node, insertIndex);
	}

	/**
	 * 引数modelElementに相当する、modelTreeNodeを取得します
	 * 
	 */
	protected JomtTreeNode getChildNode(UModelElement modelElement) {
		// Searches direct children only and compares by reference, not equals. Returns the first
		// child holding modelElement, or null when none does.
		JomtTreeNode treeNode = null;
		Enumeration enu = children();
		while (enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			if (obj instanceof JomtTreeNode
					&& modelElement == getModelForSortIndex(((JomtTreeNode) obj)
							.getUserObject())) {
				treeNode = (JomtTreeNode) obj;
				break;
			}
		}

		return treeNode;
	}

	/**
	 * 引数preに相当する、modelTreeNodeを取得します
	 * 
	 */
	protected JomtTreeNode getChildNode(IUPresentation pre) {
		// Compares the presentation held by each child's user object by reference; the first match
		// wins, and null means none. Each child's user object must be a ModelElementUserObject.
		JomtTreeNode treeNode = null;
		Enumeration enu = children();
		while (enu.hasMoreElements()) {
			Object obj = enu.nextElement();
			if (obj instanceof JomtTreeNode
					&& pre == ((ModelElementUserObject) ((JomtTreeNode) obj).getUserObject()).getPresentation()) {
				treeNode = (JomtTreeNode) obj;
				break;
			}
		}

		return treeNode;
	}

	  /**
	   * Adds one to the counter for modelType. Types without a branch, such as STATE, ACTION or
	   * ASSOCIATION, change no counter, so such children are inserted but belong to no block. A
	   * null modelType throws NullPointerException at the first equals.
	   */
	  protected void increaseModifyModelNum(String modelType) {
		if (modelType.equals(CLASS)) {
			classNum++;

		} else if (modelType.equals(COMPONENT)) {
			componentNum++;

		} else if (modelType.equals(NODE)) {
			nodeNum++;

		} else if (modelType.equals(ARTIFACT)) {
			artifactNum++;

		} else if (modelType.equals(ACTOR)) {
			actorNum++;

		} else if (modelType.equals(USECASE)) {
			useCaseNum++;

		} else if (modelType.equals(PACKAGE)) {
			packageNum++;

		} else if (modelType.equals(SCHEMA)) {
			schemaNum++;

		} else if (modelType.equals(MODEL)) {
			modelNum++;

		} else if (modelType.equals(SUBSYSTEM)) {
			subsystemNum++;

		} else if (modelType.equals(ATTRIBUTE)) {
			attributeNum++;

		} else if (modelType.equals(METHOD)) {
			methodNum++;

		} else if (modelType.equals(TEMPLATE_PARAMETER)) {
			templateParameterNum++;
			
		} else if (modelType.equals(ASSOCIATIONEND)) {
			associationendNum++;

		} else if (modelType.equals(INTERFACE)) {
			interfaceNum++;

		} else if (modelType.equals(CLASS_DIAGRAM)) {
			classDgmNum++;

		} else if (modelType.equals(COMPONENT_DIAGRAM)) {
			componentDgmNum++;

		} else if (modelType.equals(DEPLOYMENT_DIAGRAM)) {
			deploymentDgmNum++;

		} else if (modelType.equals(TRACEABILITY_MAP)) {
			traceabilityMapNum++;

		} else if (modelType.equals(MINDMAP_DIAGRAM)) {
			mindmapDgmNum++;

    } else if (modelType.equals(MATRIX_DIAGRAM)) {
      matrixDgmNum++;

		} else if (modelType.equals(REQUIREMENT_TABLE)) {
			requirementTblNum++;

		} else if (modelType.equals(USECASE_DIAGRAM)) {
			useCaseDgmNum++;

		} else if (modelType.equals(STATECHART_DIAGRAM)) {
			stateChartDgmNum++;

	    } else if (modelType.equals(ACTIVITY_DIAGRAM)) {
			activityDgmNum++;
	
		} else if (modelType.equals(SEQUENCE_DIAGRAM)) {
			sequenceDgmNum++;

		} else if (modelType.equals(COLLABORATION_DIAGRAM)) {
			collaborationDgmNum++;

    } else if (modelType.equals(COMPOSITESTRUCTURE_DIAGRAM)) {
      compositestructureDgmNum++;
  
		} else if (modelType.equals(FLOWCHART_DIAGRAM)) {
			flowchartDgmNum++;

		} else if (modelType.equals(DATAFLOW_DIAGRAM)) {
			dataFlowDgmNum++;

		} else if (modelType.equals(REQUIREMENT_DIAGRAM)) {
			requirementDgmNum++;
	        
	    } else if (modelType.equals(ER_DIAGRAM)) {
	        erDgmNum++;

		} else if (modelType.equals(TOPIC)) {
			topicNum++;

		} else if (modelType.equals(OBJECT)) {
			objectNum++;
	        
		} else if (modelType.equals(OTHER)) {
			otherNum++;

		} else if (modelType.equals(FRAME)) {
			frameNum++;

		} else if (modelType.equals(ERENTITY)) {
			erEntityNum++;
			
        } else if (modelType.equals(ERATTRIBUTE)) {
            erAttributeNum++;	
            
        } else if (modelType.equals(ERPKATTRIBUTE)) {
            erPKNum++;	
            
        } else if (modelType.equals(DOMAIN)) {
            erDomainNum++;
            
        } else if (modelType.equals(USECASE_PRESENTATION)) {
            usecasePresentationNum++;
    		
        } else if (modelType.equals(ERENTITY_PRESENTATION)) {
            erENtityPresentationNum++;
            
	    } else if (modelType.equals(ACTIONSTATE_PRESENTATION)) {
	        actionstatePresentationNum++;
	        
	    } else if (modelType.equals(SUBACTIVITY_PRESENTATION)) {
	        subactivitypresentationNum++;
	
        } else if (modelType.equals(HEADERCELL_PRESENTATION)) {
            headercellpresentationNum++;
            
	    } else if (modelType.equals(DATASTORE)) {
	        datastoreNum++;
	    
	    } else if (modelType.equals(EXTERNAL_ENTITY)) {
	        externalEntityNum++;
	    
	    } else if (modelType.equals(REQUIREMENT)) {
	    	requirementNum++;
	    
	    } else if (modelType.equals(TEST_CASE)) {
	    	testCaseNum++;
	    }
	}

	  /**
	   * Mirror of increaseModifyModelNum; both list the same types. Nothing stops a counter from
	   * going below zero. A child whose model type changes while it is in the tree lowers a
	   * different counter from the one it raised.
	   */
	  protected void decreaseModifyModelNum(String modelType) {
		if (modelType.equals(CLASS)) {
			classNum--;

		} else if (modelType.equals(COMPONENT)) {
			componentNum--;

		} else if (modelType.equals(NODE)) {
			nodeNum--;

		} else if (modelType.equals(ARTIFACT)) {
			artifactNum--;

		} else if (modelType.equals(ACTOR)) {
			actorNum--;

		} else if (modelType.equals(USECASE)) {
			useCaseNum--;

		} else if (modelType.equals(PACKAGE)) {
			packageNum--;

		} else if (modelType.equals(SCHEMA)) {
			schemaNum--;
				
		} else if (modelType.equals(MODEL)) {
			modelNum--;
				
		} else if (modelType.equals(SUBSYSTEM)) {
			subsystemNum--;

		} else if (modelType.equals(ATTRIBUTE)) {
			attributeNum--;

		} else if (modelType.equals(METHOD)) {
			methodNum--;

		} else if (modelType.equals(TEMPLATE_PARAMETER)) {
			templateParameterNum--;
			
		} else if (modelType.equals(ASSOCIATIONEND)) {
			associationendNum--;
		
		} else if (modelType.equals(INTERFACE)) {
			interfaceNum--;

		} else if (modelType.equals(CLASS_DIAGRAM)) {
			classDgmNum--;

		} else if (modelType.equals(COMPONENT_DIAGRAM)) {
			componentDgmNum--;

		} else if (modelType.equals(DEPLOYMENT_DIAGRAM)) {
			deploymentDgmNum--;

		} else if (modelType.equals(TRACEABILITY_MAP)) {
			traceabilityMapNum--;

			} else if (modelType.equals(MINDMAP_DIAGRAM)) {
			mindmapDgmNum--;

		} else if (modelType.equals(MATRIX_DIAGRAM)) {
			matrixDgmNum--;

		} else if (modelType.equals(REQUIREMENT_TABLE)) {
			requirementTblNum--;

		} else if (modelType.equals(USECASE_DIAGRAM)) {
			useCaseDgmNum--;

		} else if (modelType.equals(STATECHART_DIAGRAM)) {
			stateChartDgmNum--;

		} else if (modelType.equals(ACTIVITY_DIAGRAM)) {
			activityDgmNum--;

		} else if (modelType.equals(SEQUENCE_DIAGRAM)) {
			sequenceDgmNum--;

		} else if (modelType.equals(COLLABORATION_DIAGRAM)) {
			collaborationDgmNum--;

		} else if (modelType.equals(COMPOSITESTRUCTURE_DIAGRAM)) {
			compositestructureDgmNum--;
      
		} else if (modelType.equals(FLOWCHART_DIAGRAM)) {
			flowchartDgmNum--;

		} else if (modelType.equals(DATAFLOW_DIAGRAM)) {
			dataFlowDgmNum--;

		} else if (modelType.equals(REQUIREMENT_DIAGRAM)) {
			requirementDgmNum--;
			
		} else if (modelType.equals(ER_DIAGRAM)) {
			erDgmNum--;

		} else if (modelType.equals(TOPIC)) {
			topicNum--;

		} else if (modelType.equals(OBJECT)) {
			objectNum--;
	        
		} else if (modelType.equals(OTHER)) {
			otherNum--;

		} else if (modelType.equals(FRAME)) {
			frameNum--;

		} else if (modelType.equals(ERENTITY)) {
			erEntityNum--;
	        
		} else if (modelType.equals(ERATTRIBUTE)) {
			erAttributeNum--;
	        
		} else if (modelType.equals(ERPKATTRIBUTE)) {
			erPKNum--;
	    
		} else if (modelType.equals(DOMAIN)) {
			erDomainNum--;
			
        } else if (modelType.equals(USECASE_PRESENTATION)) {
            usecasePresentationNum--;
    		
        } else if (modelType.equals(ERENTITY_PRESENTATION)) {
            erENtityPresentationNum--;

		} else if (modelType.equals(ACTIONSTATE_PRESENTATION)) {
			actionstatePresentationNum--;
		
	    } else if (modelType.equals(SUBACTIVITY_PRESENTATION)) {
	        subactivitypresentationNum--;
			
		} else if (modelType.equals(HEADERCELL_PRESENTATION)) {
			headercellpresentationNum--;
		
		} else if (modelType.equals(DATASTORE)) {
			datastoreNum--;
	        
		} else if (modelType.equals(EXTERNAL_ENTITY)) {
			externalEntityNum--;
			
		} else if (modelType.equals(REQUIREMENT)) {
			requirementNum--;
			
		} else if (modelType.equals(TEST_CASE)) {
			testCaseNum--;
		}
	}
	
	
	// 以下ModelType名定数
	public static final String CLASS = "class"; // class

	public static final String ACTOR = "actor"; // actor

	public static final String USECASE = "usecase"; // usecase

	public static final String USECASE_DESCRIPTION = "usecase description";

	public static final String PACKAGE = "package"; // package

	public static final String MODEL = "model"; // model

	public static final String SUBSYSTEM = "subsystem"; // subsystem

	public static final String ATTRIBUTE = "attribute"; // attribute

	public static final String METHOD = "method"; // method

	public static final String INTERFACE = "interface";

	public static final String CLASS_DIAGRAM = "class diagram";

	public static final String OBJECT_DIAGRAM = "object diagram";

	public static final String USECASE_DIAGRAM = "usecase diagram";

	public static final String STATECHART_DIAGRAM = "statechart diagram";

	public static final String ACTIVITY_DIAGRAM = "activity diagram";

	public static final String SEQUENCE_DIAGRAM = "sequence diagram";

	public static final String COLLABORATION_DIAGRAM = "collaboration diagram";

	public static final String COMPONENT_DIAGRAM = "component diagram";

	public static final String DEPLOYMENT_DIAGRAM = "deployment diagram";
  
	public static final String COMPOSITESTRUCTURE_DIAGRAM = "compositestructure diagram";
    
	public static final String ER_DIAGRAM = "er diagram";

	public static final String FLOWCHART_DIAGRAM = "flowchart diagram";
    
	public static final String DATAFLOW_DIAGRAM = "dataflow diagram";

	public static final String MINDMAP_DIAGRAM = "mindmap";

	public static final String TRACEABILITY_MAP = "traceability map";

  public static final String MATRIX_DIAGRAM = "matrix";

	public static final String REQUIREMENT_TABLE = "requirement table";

	public static final String REQUIREMENT_DIAGRAM = "requirement diagram";

	/**
	 * STATE, ACTION, USECASE_DESCRIPTION and the relationship keys have no branch in the counter
	 * methods or the index methods, so children with these keys are counted in no block.
	 */
	public static final String STATE = "state";

	public static final String ACTION = "action";

	public static final String USECASE_PRESENTATION = "usecase presentation";

	public static final String ERENTITY_PRESENTATION = "erentity presentation";

	public static final String ACTIONSTATE_PRESENTATION = "actionstate presentation";

	public static final String SUBACTIVITY_PRESENTATION = "subactivity presentation";

	public static final String HEADERCELL_PRESENTATION = "headercell presentation";

	public static final String DATASTORE = "datastore";
	
	public static final String EXTERNAL_ENTITY = "external entity";
	
	public static final String REQUIREMENT = "requirement";

	public static final String TEST_CASE = "test case";

	public static final String ARTIFACT = "artifact";

	public static final String COMPONENT = "component";

	public static final String NODE = "node";

	public static final String TOPIC = "topic";

	public static final String OBJECT = "object";

	public static final String ASSOCIATION = "association";

	public static final String ASSOCIATIONEND = "association end";

	public static final String GENERALIZATION = "generalization";

	public static final String REALIZATION = "realization";

	public static final String DEPENDENCY = "dependency";

	public static final String PARAMETER = "parameter";

	public static final String TEMPLATE_PARAMETER = "template parameter";

	public static final String EXTENSION_POINT = "extensionpoint";

	public static final String EXTEND = "extend";

	public static final String INCLUDE = "include";

	public static final String QUALIFIER = "qualifier";

	public static final String LINK = "link";

	public static final String LINK_END = "link end";

	public static final String OTHER = "other";

	// html frame整理
	public static final String FRAME = "frame";

	public static final String PORT = "port";

	public static final String PART = "part";
	
	public static final String SCHEMA = "schema";
	
	public static final String DOMAIN = "domain";
	
	public static final String ERENTITY = "erentity";

    public static final String ERATTRIBUTE = "erattribute";
    
    public static final String ERPKATTRIBUTE = "er primerty key attribute";
    
    public static final String ERRELATIONSHIPEND = "ERRelationshipEnd";
    
    public static final String ERRELATIONSHIP_INDENTIFYING = "Identifying Relationship";
    
    public static final String ERRELATIONSHIP_NON_INDENTIFYING = "Non-Identifying Relationship";
    
    public static final String ERRELATIONSHIP_MANY_TO_MANY = "Many-to-Many Relationship";
    
    public static final String ERRELATIONSHIP_SUBTYPE = "Subtype Relationship";
    
	/**
	 * Physical mode shows aliases for ER entities, ER attributes and domain classifiers, and ER
	 * relationship ends show name:type. Every other node uses the DefaultMutableTreeNode text: the
	 * user object's toString, or null with no user object.
	 */
	public String toString() {
	    Object obj = getUserObject();
	    if (obj != null && obj instanceof ModelElementUserObject) {
	        // The instanceof test above ensures the cast inside getModelForSortIndex succeeds.
	        UElement element = getModelForSortIndex(obj);
	        if ((element instanceof EREntity
	                || element instanceof ERAttribute
	                || (element instanceof UClassifier
	                        && ERModelUtils.isDomain((UClassifier) element)))
	                && isPhysicalModelTree()) {	                
                // An empty alias falls back to the default text; getPhysicalName is called a
                // second time to produce the result.
                if (getPhysicalName(element).equals("")) {
                    return super.toString();
                } else {
                    return getPhysicalName(element);
                }
	        } else if (element instanceof ERRelationshipEnd) {
	            ERRelationshipEnd end = (ERRelationshipEnd) element;
	            // An end whose type is undefined in the SimpleUML view shows the fixed text
	            // UnknownType, whatever the display mode.
	            if (((SimpleProperty) SimpleUmlUtil.getSimpleUml(
	                    end)).isTypeUndefined()) {
	                return "UnknownType";
	            }
	            // Physical mode appends the alias of the end's type, so an empty alias leaves a
	            // trailing colon, as in owner:. The other mode appends the type object's own
	            // toString.
	            if (isPhysicalModelTree()) {
	                return end.getNameString() + ":"
	                        + getPhysicalName(
	                                ((ERRelationshipEnd) element).getType());
	            } else {
	                return end.getNameString() + ":"
	                        + ((ERRelationshipEnd) element).getType();
	            }
	        }
	    }        
		return super.toString();
	}
	
	/**
	 * 物理モデルかどうかを判定します。
	 * @return 物理モデル表示の場合 true
	 */
	private boolean isPhysicalModelTree() {	    
        // The mode is read from the structure view tree on every call, so node text follows that
        // tree's keep-selection flag without storing it here. No tree means logical names.
        CrudTree tree = JomtUtilities.getStructureViewTree();
        if (tree != null && tree.getKeepSelection()) {
            return true;
        }               
	    return false;
	}
	
	/**
	 * 物理名を取得します。
	 */    
	private String getPhysicalName(UElement element) {
	    // The alias is returned as is; toString treats an empty string as no physical name.
	    return AliasResolver.getAlias3(element);
	}
    
}
