/*
 * Decides how model elements appear in the project tree. createTreeNode wraps an element in a node
 * and sets a model type string based on the element's kind, stereotype, ER checks and display
 * settings, or returns null for elements the tree skips. setDiagramNodeType maps diagram type
 * names to node types. The remaining methods answer visibility questions and build the labels for
 * classifiers and properties, and several of them read the same tree settings from AppState.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.Map;

public class TreeUtil implements TreeNameProvider{

	/**
	 * ツリーノードを生成する。
	 * ツリーに表示しない要素の場合は null を返す。
	 * @param umlmodels 未使用
	 * @param element ノードにするモデル要素
	 * @return 生成したノード
	 */
		public JomtTreeNode createTreeNode(Map umlmodels, UModelElement element) {

		// The node is created before any checks. An element that matches no branch, or falls into
		// a branch that sets nothing, is returned with the node's default type.
		JomtTreeNode node =createNewNode(new ModelElementUserObject(element));
		if (element instanceof UPackage) {
			SimplePackage packag =
				(SimplePackage) SimpleUmlUtil.getSimpleUml(element);

			// A schema package that is the default schema gets no type of its own; any other
			// schema gets schema, and a non-schema package gets package.
			if (packag.isSchema()) {
				if (!packag.isDefaultSchema()) {
					node.setModelType("schema");
				}
			} else {
				node.setModelType("package");
			}

		} else if (element instanceof UModel) {
			node.setModelType("model");
		} else if (element instanceof UClassifier) {
			// The classifier checks run in order and the first match wins, so an artifact is never
			// tested as a component or a class.
			if (element instanceof UArtifact) {
				node.setModelType("artifact");
			} else if (element instanceof UComponent) {
				node.setModelType("component");
			} else if (element instanceof UNode) {
				node.setModelType("node");
			} else if (element instanceof USubsystem) {
				node.setModelType("subsystem");
			} else if (element instanceof UUseCase) {
				node.setModelType("usecase");
			} else if (element instanceof UClassifierInState) {
				// Classifiers in state are left off the tree entirely.
				return null;
			} else if (element instanceof EREntity) {
				node.setModelType("erentity");
			} else if (ERModelUtils.isDomain((UClassifier) element)) {
				node.setModelType("domain");
			} else if (((UClassifier) element).getOwningParameter() == null) {
				node.setModelType("class");
				//ステレオタイプや種別によって、class からノード種別（アイコン）が変わる
				UStereotype st = element.getStereotype();
				if (st != null) {
					String stereotype = st.getNameString();
					if (stereotype.equals("actor")) {
						node.setModelType("actor");
					} else if (stereotype.equals("interface")) {
						node.setModelType("interface");
					} 
				}
				if (ERModelUtils.isExternalEntity((UClassifier) element)) {
					node.setModelType("external entity");
				} else if (ERModelUtils
					.isDataStore((UClassifier) element)) {
					node.setModelType("datastore");
				} else if (ERModelUtils
					.isRequirement((UClassifier) element)) {
					node.setModelType("requirement");
				} else if (ERModelUtils
					.isTestCase((UClassifier) element)) {
					node.setModelType("test case");
				}
			}
		} else if (element instanceof UAttribute) {
			if (((UAttribute) element).getOwner() == null) { // 孤立カラムは表示しない。
				return null;
			}
			// ER attributes are split on the primary key flag; plain attributes become attribute.
			if (element instanceof ERAttribute) {
				if (((ERAttribute) element).isPrimaryKey()) {
					node.setModelType("er primerty key attribute");
				} else {
					node.setModelType("erattribute");
				}
			} else {
				node.setModelType("attribute");

			}
		} else if (element instanceof UOperation) {
			node.setModelType("method");
		} else if (element instanceof UDiagram) {
			// The flowchart, data flow and traceability checks replace the stored diagram type.
			// They are tried in that order, before the mapping in setDiagramNodeType.
			String diagramType = ((UDiagram) element).getDiagramType();
			if (FlowChartChecker.isFlowChart((UDiagram) element)) {
				diagramType = "FlowChart Diagram";
			} else if (DataFlowDiagramChecker.isDfdDiagram((UDiagram) element)) {
				diagramType = "DataFlow Diagram";
			} else if (ERModelUtils
				.isTraceabilityMap((UDiagram) element)) {
				diagramType = "Traceability Map";
			}
			setDiagramNodeType(node, diagramType);
		} else if (element instanceof UAssociationEnd) {
			if (element instanceof ERRelationshipEnd) {
				// An ER relationship end gets a type only when the relation setting is on; the
				// node is returned either way.
				if (AppState.settings
					.getBooleanOrDefault("basic.er_show_relation_on_tree")) {
					node.setModelType("ERRelationshipEnd");
				}
			} else if (
				AppState.settings.getBooleanOrDefault(
					"basic.show_role_icons_on_the_tree")) {
				// Role icons need a defined type on the opposite end, and with the navigable-only
				// setting on, the end must also report navigable.
				UAssociationEnd ae = (UAssociationEnd) element;
				SimpleAssociationEnd sae =
					(SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(
						SimpleAssociationEnd.getOppositeAssociationEnd(ae));
				if (!sae.isTypeUndefined()) {
					if (AppState.settings.getBooleanOrDefault("basic.only_show_navigatable_associationend_on_the_tree")) {
						if ("navigable"
							.equals(((UAssociationEnd) element).getNavigableType())) {
							node.setModelType("association end");
						}
					}
					else{
						node.setModelType("association end");
					}
				}
			}
		}
		else if (element instanceof UCompositeState) {
			node.setModelType("state");
		} else if (element instanceof UActionState) {
			node.setModelType("action");
		}
		// Elements of kinds not listed above still get a node.
		return node;
	}

	/**
	 * createTreeNode から呼ばれ、ノードを生成する。
	 * @param data ノードのユーザオブジェクト
	 * @return 生成したノード
	 */
		protected JomtTreeNode createNewNode(ModelElementUserObject data){
			// Protected factory hook; a subclass can override it to return its own node type.
			return new JomtTreeNode(data);
		}


	public void setDiagramNodeType(JomtTreeNode node, String diagramType) {
		// Matches are exact and case-sensitive; an unknown diagram type leaves the node's type
		// unchanged.
		if (diagramType.equals("UseCase Diagram")) {
			node.setModelType("usecase diagram");
		} else if (diagramType.equals("Class Diagram")) {
			node.setModelType("class diagram");
		} else if (diagramType.equals("Component Diagram")) {
			node.setModelType("component diagram");
		} else if (diagramType.equals("Deployment Diagram")) {
			node.setModelType("deployment diagram");
		} else if (diagramType.equals("StateChart Diagram")) {
			node.setModelType("statechart diagram");
		} else if (diagramType.equals("Activity Diagram")) {
			node.setModelType("activity diagram");
		} else if (diagramType.equals("Sequence Diagram")) {
			node.setModelType("sequence diagram");
		} else if (diagramType.equals("Collaboration Diagram")) {
			node.setModelType("collaboration diagram");
		} else if (diagramType.equals("CompositeStructure Diagram")) {
			node.setModelType("compositestructure diagram");
		} else if (diagramType.equals("FlowChart Diagram")) {
			node.setModelType("flowchart diagram");
		} else if (diagramType.equals("DataFlow Diagram")) {
			node.setModelType("dataflow diagram");
		} else if (diagramType.equals("ER Diagram")) {
			node.setModelType("er diagram");
		} else if (diagramType.equals("MindMap")) {
			node.setModelType("mindmap");
		} else if (diagramType.equals("Requirement Diagram")) {
			node.setModelType("requirement diagram");
		} else if (diagramType.equals("Traceability Map")) {
			node.setModelType("traceability map");
		} else if (diagramType.equals("Matrix")) {
			node.setModelType("matrix");
		} else if (diagramType.equals("Requirement Table")) {
			node.setModelType("requirement table");
		} else if (diagramType.equals(UDiagram.BLOCK_DEFINITION_DIAGRAM)) {
			// The SysML diagrams stand in the blocks of the UML diagrams that they extend.
			node.setModelType("class diagram");
		} else if (diagramType.equals(UDiagram.INTERNAL_BLOCK_DIAGRAM)
				|| diagramType.equals(UDiagram.PARAMETRIC_DIAGRAM)) {
			node.setModelType("compositestructure diagram");
		}
	}


	/**
	 * モデル要素が存在しても、ツリーに表示されない場合はfalseを返す。
	 * @param element モデル要素
	 * @return ツリーに表示できるか
	 */
	public boolean canBeShownOnTree(UModelElement element) {
		// カレントモデルは、ツリーに表示しない。
		if (element == ModelQueries.getCurrentProjectModel()) {
			// Compared by identity against the current project model; every other element may be
			// shown.
			return false;
		}
		return true;
	}

	public UModelElement getAssociationEndTreeParent(UAssociationEnd ae) {
		return ae.getOwner();
	}

	public boolean isShowAssociatinEndBySysProp(
		UAssociationEnd ae
		) {
		// Uses the same setting rules as createTreeNode does for role icons, but without the
		// opposite-end type check. With both settings on, only an end whose navigable type is
		// navigable passes.
		if(!AppState.settings.getBooleanOrDefault("basic.show_role_icons_on_the_tree")) return false;
		if(AppState.settings.getBooleanOrDefault("basic.only_show_navigatable_associationend_on_the_tree")
			&& !("navigable".equals(ae.getNavigableType())))  return false;
		return true;
	}

	@Override
	public String getClassifierName(UClassifier classifier) {
		// Delegates so that subclasses can change tree names by overriding
		// getClassifierNameForTree.
		return getClassifierNameForTree(classifier);
	}

	public String getClassifierNameForTree(UClassifier classifier){
		return  classifier.getNameString() ;
	}

	public String getPropTypeText( UProperty prop ) {
		// Undefined types show as UnknownType. A null type gives an empty string, and an unnamed
		// type falls back to the anonymous bound class text.
		if(((SimpleProperty)SimpleUmlUtil.getSimpleUml(prop)).isTypeUndefined()){
			return "UnknownType";
		}
		String propTypeText = "";
		if ( prop.getType() != null ) {
			propTypeText = prop.getType().getNameString();
			if(propTypeText.equals("")) {
				propTypeText = JomtUtilities.getAnonymousBoundClassInfo(prop.getType());
			}
		}
		return propTypeText;
	}

	public String getPropMultiplicity(UProperty prop) {
		// Only attributes show multiplicity; other properties give an empty string.
		if (prop instanceof UAttribute) {
			return TypeExpression.getDimention(prop.getMultiplicity());
		}
		return "";
	}

	public String getPropText(final UProperty prop) {
		final StringBuilder sb = new StringBuilder();
		// The label is the name, a colon, the type text, the type modifier and the multiplicity,
		// so a property id of type Long with an empty modifier and multiplicity reads id:Long.
		sb.append(prop.getNameString()).append(":").append(getPropTypeText(prop)).append(prop.getTypeModifier()).append(getPropMultiplicity(prop));
		return sb.toString();
	}

	public String getPropText(ModelElementUserObject data, UProperty prop){
		// The user object is not used; the label depends only on the property.
		return getPropText(prop);
	}
}
