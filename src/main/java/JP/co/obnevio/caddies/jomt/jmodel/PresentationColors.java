/*
 * Computes the default fill colours for diagram presentations and pushes stereotype colours onto
 * the presentations of model elements. getDefaultColor dispatches on the presentation interface to
 * helper methods, each of which reads named keys from ProjectStyles. A colour found through
 * ProjectStyles.findStereotypeColor replaces the kind's default where the helpers ask for one, and
 * the result is null when no branch matches. setStereotypeColor(UModelElement) checks for a
 * stereotype on the element or on the classifier it instantiates, then looks up a colour and
 * applies it. Association ends and label-bearing elements receive the colour directly, classifier
 * and package presentations are reset with setBodyColorWithDefault, and instances are handled
 * through updateBaseInvColor. Entity-type colours come from AppState settings.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import com.fenralia.judebiz.model.FlowChartChecker;
import unnamed.ColorValue;
import unnamed.IColorValue;

/**
 * presentationの配色を集めたユーティリティクラスです。
 *
 */

public class PresentationColors {

	/** 
	 * このプレゼンテーションが本来持つべき配色を返します。
	 */

	public static IColorValue getDefaultColor(RectPresentation rp) {
		// Checks run in order and the first matching interface decides; a presentation that
		// matches no branch gets null.
		IColorValue color = null;
		if (rp instanceof IClassifierPresentation) {
			color = getClassifierDefaultColor((IClassifierPresentation) rp);
		} else if (rp instanceof IPackagePresentation) {
			color = getPackageDefaultColor((IPackagePresentation) rp);
		} else if (rp instanceof IInstancePresentation) {
			color = getInstanceDefaultColor((IInstancePresentation) rp);
		} else if (rp instanceof IStateVertexPresentation) {
			color = getStateVertexDefaultColor((IStateVertexPresentation) rp);
		} else if (rp instanceof IObjectPresentation) {
			// Classifier-role presentations get the sequence-lifeline colour, and other object
			// presentations get the communication-lifeline colour.
			if (rp instanceof IClassifierRolePresentation) {
				color = ProjectStyles.getColorStyle("uml.color.seq_lifeline");
			} else if (rp instanceof IObjectPresentation) {
				color = ProjectStyles.getColorStyle("uml.color.com_lifeline");
			} else {
				color = ProjectStyles.getColorStyle("uml.color.role");
			}
		} else if (rp instanceof INotePresentation) {
			color = ProjectStyles.getColorStyle("uml.color.note");
		} else if (rp instanceof IPartPresentation) {
			color = ProjectStyles.getColorStyle("uml.color.part");
		} else if (rp instanceof IPortPresentation) {
			color = ProjectStyles.getColorStyle("uml.color.port");
		} else if (rp instanceof ISwimlanePresentation) {
			// The same swimlane presentation gets the lane colour on a flowchart diagram and the
			// partition colour elsewhere.
			if (FlowChartChecker.isFlowChart(rp.getDiagram())) {
				color = ProjectStyles.getColorStyle("uml.color.lane");
			} else {
				color = ProjectStyles.getColorStyle("uml.color.partition");
			}
		} else if (rp instanceof IInteractionUsePresentation) {
			color = ProjectStyles.getColorStyle("uml.color.interaction_use");
		} else if (rp instanceof IStateInvariantPresentation) {
			color = ProjectStyles
					.getColorStyle("uml.color.state_invariant");
		} else if (rp instanceof ITextPresentation
				|| rp.getClass().equals(RectPresentation.class)) {
			color = ProjectStyles.getColorStyle("other.color.common");
		}
		return color;
	}

	private static IColorValue getStateVertexDefaultColor(IStateVertexPresentation rp) {
		IColorValue color = null;;
		// Pseudo states are tested before states, and any other state vertex gets null.
		if (rp instanceof IPseudoStatePresentation) {
			color = getPseudoStateDefaultColor((IPseudoStatePresentation) rp);
		} else if (rp instanceof IStatePresentation) {
			color = getStateDefaultColor((IStatePresentation) rp);
		}
		return color;
	}

	private static IColorValue getStateDefaultColor(IStatePresentation rp) {
		IColorValue color = null;
		if (rp instanceof ICompositeStatePresentation) {
			// Subactivity states are tested before the other composite kinds; a process box uses
			// the DFD colour.
			if (rp instanceof ISubactivityStatePresentation) {

				if (ERModelUtils
						.isProcessBox((USubactivityState) rp.getModel())) {
					color = ProjectStyles.getColorStyle("dfd.color.processbox");
				} else {
					color = ProjectStyles
							.getColorStyle("uml.color.sub_activity");
				}

			} else if (rp instanceof ISubmachineStatePresentation) {
				color = ProjectStyles
						.getColorStyle("uml.color.submachine_state");
			} else {
				color = ProjectStyles
						.getColorStyle("uml.color.composite_state");
			}
		} else if (rp instanceof IActionStatePresentation) {
			// The two stereotype strings are compared exactly, including the angle brackets. The
			// flowchart test only applies when neither of them matches.
			if ("<<flow_final_node>>"
					.equals(rp.getStereotypeString())) {
				color = ProjectStyles
						.getColorStyle("uml.color.flow_final_node");
			} else if ("<<internal_connector>>"
					.equals(rp.getStereotypeString())) {
				color = ProjectStyles.getColorStyle("uml.color.connector");
			} else if (!FlowChartChecker.isFlowChart(rp.getDiagram())) {
				color = ProjectStyles.getColorStyle("uml.color.action_state");
			} else {
				color = ProjectStyles.getColorStyle("uml.color.flow_element");
			}
		} else if (rp instanceof IActivityParameterNodePresentaion) {
			color = ProjectStyles
					.getColorStyle("uml.color.activity_parameter_node");
		} else if (rp instanceof IObjectFlowStatePresentation) {

			// An object flow state that counts as an external entity takes that colour even if it
			// would also count as a data store.
			if (ERModelUtils
					.isExternalEntityObjectFlowState((UObjectFlowState) rp
							.getModel())) {
				color = ProjectStyles.getColorStyle("dfd.color.external_entity");
			} else if (ERModelUtils
					.isDataStoreObjectFlowState((UObjectFlowState) rp
							.getModel())) {
				color = ProjectStyles.getColorStyle("dfd.color.datastore");
			} else {
				color = ProjectStyles
						.getColorStyle("uml.color.object_flow_state");
			}

		}
		return color;
	}

	private static IColorValue getPseudoStateDefaultColor(IPseudoStatePresentation rp) {
		IColorValue color = null;
		if (rp instanceof IDecisionPresentation) {
			color = ProjectStyles.getColorStyle("uml.color.decision");
		} else if (rp instanceof IMergePresentation) {
			// On a flowchart diagram, merge nodes are shown with the condition-judgement colour.
			if (!FlowChartChecker.isFlowChart(rp.getDiagram())) {
				color = ProjectStyles.getColorStyle("uml.color.merge");
			} else {
				color = ProjectStyles
						.getColorStyle("uml.color.condition_judgement");
			}
		} else if (rp instanceof IShallowHistoryPresentation) {
			color = ProjectStyles.getColorStyle("uml.color.shallow_history");
		} else if (rp instanceof IDeepHistoryPresentation) {
			color = ProjectStyles.getColorStyle("uml.color.deep_history");
		} else if (rp instanceof IChoicePresentation) {
			color = ProjectStyles.getColorStyle("uml.color.choice");
		} else if (rp instanceof IEntryPointPresentation) {
			color = ProjectStyles.getColorStyle("uml.color.entrypoint");
		} else if (rp instanceof IExitPointPresentation) {
			color = ProjectStyles.getColorStyle("uml.color.exitpoint");
		}

		return color;
	}

	private static IColorValue getInstanceDefaultColor(IInstancePresentation rp) {
		IColorValue color = null;
		if (rp instanceof IObjectClassPresentation) {
			color = ProjectStyles.getColorStyle("uml.color.role");
		} else if (rp instanceof INodeInstancePresentation) {
			color = ProjectStyles.getColorStyle("uml.color.node_instance");
		} else if (rp instanceof IComponentInstancePresentation) {
			color = ProjectStyles
					.getColorStyle("uml.color.component_instance");
		}
		return color;
	}

	private static IColorValue getPackageDefaultColor(IPackagePresentation rp) {
		// A stereotype colour, when one is found, is returned at once and therefore also overrides
		// the model and subsystem colours below.
		IColorValue color = ProjectStyles.getColorStyle("uml.color.package");
		if(rp.getStereotype()!=null) {
			IColorValue stereotypeColor = ProjectStyles.findStereotypeColor(rp.getVisibleStereotypes());
			if (stereotypeColor != null) return stereotypeColor;
		}
		if (rp instanceof IModelPresentation) {
			color = ProjectStyles.getColorStyle("uml.color.model");
		} else if (rp instanceof ISubsystemPresentation) {
			color = ProjectStyles.getColorStyle("uml.color.subsystem");
		}
		return color;
	}

	private static IColorValue getClassifierDefaultColor(IClassifierPresentation rp) {
		// Starts from the class colour. Each branch may replace it, and a stereotype or
		// entity-type match returns early.
		IColorValue defaultColor = ProjectStyles.getColorStyle("uml.color.class");
		IColorValue recommendStereotypeColor = null;
		
		if (rp instanceof INodePresentation) {
			defaultColor = ProjectStyles.getColorStyle("uml.color.node");

		} else if (rp instanceof IComponentPresentation) {
			defaultColor = ProjectStyles.getColorStyle("uml.color.component");

		} else if (rp instanceof IArtifactPresentation) {
			defaultColor = ProjectStyles.getColorStyle("uml.color.artifact");

		} else if (rp instanceof IUseCasePresentation) {
			defaultColor = ProjectStyles.getColorStyle("uml.color.usecase");
			String stereotypeStr = rp.getStereotype();

			// With no stereotype the use-case colour stands.
			if (stereotypeStr == null || stereotypeStr.equals("")) {

			} else {
				recommendStereotypeColor = ProjectStyles.findStereotypeColor(rp.getVisibleStereotypes());
				if(recommendStereotypeColor != null) return recommendStereotypeColor;
			}

		} else if (rp instanceof IEREntityPresentation) {
			defaultColor = ProjectStyles.getColorStyle("er.color.entity");
			EREntity eTarget = null;
			String eType = "";
			IColorValue cColor = null;
			// A presentation whose model is not an EREntity keeps the plain entity colour.
			if (rp.getModel() instanceof EREntity) {
				eTarget = (EREntity) rp.getModel();
				eType = ERModelUtils.getType(eTarget);

				// Compares the entity's type with the configured names 0 to 8 in order; a type
				// equal to name.2, for example, takes color.2. Names 3 to 8 also require a
				// non-empty type, so an empty type can only match names 0 to 2.
				if (eType != null
						&& eType.equals(ProjectStyles
								.getStringStyle("er.entity.type.name.0"))) {
					cColor = ProjectStyles
							.getColorStyle("er.entity.type.color.0");
				} else if (eType != null
						&& eType.equals(ProjectStyles
								.getStringStyle("er.entity.type.name.1"))) {
					cColor = ProjectStyles
							.getColorStyle("er.entity.type.color.1");
				} else if (eType != null
						&& eType.equals(ProjectStyles
								.getStringStyle("er.entity.type.name.2"))) {
					cColor = ProjectStyles
							.getColorStyle("er.entity.type.color.2");
				} else if (eType != null && !eType.equals("")
						&& eType.equals(ProjectStyles
								.getStringStyle("er.entity.type.name.3"))) {
					cColor = ProjectStyles
							.getColorStyle("er.entity.type.color.3");
				} else if (eType != null && !eType.equals("")
						&& eType.equals(ProjectStyles
								.getStringStyle("er.entity.type.name.4"))) {
					cColor = ProjectStyles
							.getColorStyle("er.entity.type.color.4");
				} else if (eType != null && !eType.equals("")
						&& eType.equals(ProjectStyles
								.getStringStyle("er.entity.type.name.5"))) {
					cColor = ProjectStyles
							.getColorStyle("er.entity.type.color.5");
				} else if (eType != null && !eType.equals("")
						&& eType.equals(ProjectStyles
								.getStringStyle("er.entity.type.name.6"))) {
					cColor = ProjectStyles
							.getColorStyle("er.entity.type.color.6");
				} else if (eType != null && !eType.equals("")
						&& eType.equals(ProjectStyles
								.getStringStyle("er.entity.type.name.7"))) {
					cColor = ProjectStyles
							.getColorStyle("er.entity.type.color.7");
				} else if (eType != null && !eType.equals("")
						&& eType.equals(ProjectStyles
								.getStringStyle("er.entity.type.name.8"))) {
					cColor = ProjectStyles
							.getColorStyle("er.entity.type.color.8");
				}

				// When no configured name matches, the result falls back to er.color.entity.
				if (cColor != null) {
					return cColor;
				}

			}
		} else if (rp instanceof IRequirementPresentation) {
			defaultColor = ProjectStyles.getColorStyle("sysml.color.requirement");
			// The stereotype colour is used only when the requirement default is null or white;
			// otherwise the default is kept.
			recommendStereotypeColor = getStereotypeColor(rp,defaultColor);
			if(recommendStereotypeColor != null) {
				return recommendStereotypeColor;
			}
		} else if (rp instanceof ITestCasePresentation) {
			defaultColor = ProjectStyles.getColorStyle("sysml.color.testcase");
			recommendStereotypeColor = getStereotypeColor(rp,defaultColor);
			if(recommendStereotypeColor != null) {
				return recommendStereotypeColor;
			}
		} else {
			/** デフォルトクラスの場合、ステレオタイプの色を取得する */
			String stereotypeStr = rp.getStereotype();
			// A plain classifier with no stereotype keeps the class colour.
			if (stereotypeStr == null || stereotypeStr.equals("")) {
				defaultColor = ProjectStyles.getColorStyle("uml.color.class");
			} else {
				recommendStereotypeColor = ProjectStyles.findStereotypeColor(rp.getVisibleStereotypes());
				if (recommendStereotypeColor != null) {
					return recommendStereotypeColor;
				}
			}
		}
		return defaultColor;
	}

	/**
	 * ステレオタイプに対応した配色を行います。
	 * @param uStereo UStereotype
	 */
	public static void setStereotypeColor(UStereotype uStereo) {
		// Expects at least one extended element, and only the first one is recoloured.
		UModelElement uElement = (UModelElement) uStereo.getExtendedElements()
				.get(0);
		setStereotypeColor(uElement);
	}

	/**
	 * ステレオタイプの色を適用します。
	 * @param uElement UModelElement 対象のモデル要素
	 */
	public static void setStereotypeColor(UModelElement uElement) {
		if (uElement == null) {
			return;
		}
		// Starts from the element's own stereotype. Instance-like elements replace it with the
		// stereotype of their classifier, base or type.
		UStereotype uStereo = uElement.getStereotype();
		UModelElement uClassifier = null;
		
		/** オブジェクトからのステレオタイプの取得 */
		if (uElement instanceof UObject) {
			// Only the first of the object's classifiers is consulted.
			List uClassifierList = ((UObject) uElement).getAllClassifiers();
			if (!uClassifierList.isEmpty()) {
				uClassifier = (UModelElement) uClassifierList.get(0);
				if (uClassifier != null) {
					uStereo = uClassifier.getStereotype();
				}
			}
		/** クラスロールからのステレオタイプの取得 */
		} else if (uElement instanceof UClassifierRole) {
			UModelElement uBase = ((UClassifierRole) uElement).getBase();
			if (uBase != null) {
				uStereo = uBase.getStereotype();
			}
		} else if (uElement instanceof UNodeInstance) {
			List uClassifierList = ((UNodeInstance) uElement)
					.getAllClassifiers();
			if (!uClassifierList.isEmpty()) {
				uClassifier = (UModelElement) uClassifierList.get(0);
				if (uClassifier != null) {
					uStereo = uClassifier.getStereotype();
				}
			}
		} else if (uElement instanceof UObjectFlowState) {
			// The object flow state's type is cast to UClassifierInState, and the stereotype is
			// taken from that state's own type.
			UClassifierInState uClsInState = ((UClassifierInState) ((UObjectFlowState) uElement)
					.getType());
			if (uClsInState != null) {
				uClassifier = (UModelElement) uClsInState.getType();
				if (uClassifier != null) {
					uStereo = uClassifier.getStereotype();
				}
			}
		} else if (uElement instanceof UProperty ) {
			// A property recolours its association first, then carries on with its own stereotype.
			UAssociation assos = ((UProperty) uElement).getAssociation();
			if (assos != null) {
				setStereotypeColor(assos);
			}		
		}
		// Stops when neither the element nor its substitute source has a stereotype.
		if (uStereo == null) {
			return;
		}

		// The colour lookup uses the element's own stereotype list. The substituted stereotype
		// above only decides whether processing goes on.
		List stereos = ProfileUtilities.getStereotypes(uElement, uElement.getStereotypes());
		IColorValue color = ProjectStyles.findStereotypeColor(stereos);
		
		if (color == null) {
			return;
		}

		/** 関連線、コネクタに対する配色 */
		if (uElement instanceof UAssociation) {
			// The colour goes to the label presentations of each association end.
			List connections = ((UAssociation) uElement).getConnections();
			for (int i = 0, n = connections.size(); i < n; i++) {
				UAssociationEnd ends = (UAssociationEnd) connections.get(i);
				setStereotypeColor(ends, color);
			}
		}
		/** クラスタイプのクラステーブルに対する配色 */
		if (uElement instanceof UClassifier) {

			// Classifier presentations are reset with setBodyColorWithDefault instead of receiving
			// the colour directly. Afterward the classifier's instances are recoloured.
			List classifierPres = ((UClassifier) uElement).getPresentations();

			if (classifierPres.size() != 0) {



				for (int l = 0; l < classifierPres.size(); l++) {
					IUPresentation pre = (IUPresentation) classifierPres.get(l);
					if (pre instanceof IRectPresentation) {
						((IRectPresentation)pre).setBodyColorWithDefault();
					}
				}

				
			}
			// update INV
			updateBaseInvColor((UClassifier)uElement);
		}
		/** パッケージに対する配色 */
		if (uElement instanceof UPackage) {

			List packagePres = ((UPackage) uElement).getPresentations();

			if (packagePres.size() != 0) {

				// Every package presentation is cast to IRectPresentation without a type check.
				for (int i = 0; i < packagePres.size(); i++) {
					((IRectPresentation) packagePres.get(i))
					.setBodyColorWithDefault();
				}

			}
		}
		/** ラベルを持つ要素に対する配色 */
		if (uElement instanceof UComment || 
				uElement instanceof UNode || 
				uElement instanceof UPort ||
				uElement instanceof UObject || 
				uElement instanceof UArtifact || 
				uElement instanceof UComponent || 
				uElement instanceof UActionState ||
				uElement instanceof UNodeInstance ||
				uElement instanceof UClassifierRole ||
				uElement instanceof UCompositeState ||
				uElement instanceof UObjectFlowState ||
				uElement instanceof USubactivityState ||
				uElement instanceof UComponentInstance) {
			// Label-bearing kinds receive the looked-up colour directly on each label
			// presentation. An element in this list may already have been handled by an earlier
			// block.
			setStereotypeColor(uElement, color);
		}
		// update INV
		if (uElement instanceof UNode) {
			// Node elements also refresh the colours of their instances.
			updateBaseInvColor((UNode) uElement);
		}
	}

	/**
	 * エンティティの色を適用します。
	 * @param ent 対象エンティティ
	 * @param type タイプ
	 */
	public static void setColorForType(EREntity ent, String type) {

		// Does nothing when the entity already has this type. Otherwise every rectangle
		// presentation gets the settings colour for the new type.
		if (type.equals(ERModelUtils.getType(ent))) {
			return;
		}
		IColorValue col = getDefaultColorForEntityType(type);
		List list = ent.getPresentations();
		for (Iterator it = list.iterator(); it.hasNext();) {
			IUPresentation pe = (IUPresentation) it.next();
            if (pe instanceof IRectPresentation) {
                ((IRectPresentation) pe).setBodyColor(col);
            }
		}
	}

	/**
	 * プレゼンテーションの色を適用します。
	 * @param presentation フレゼンテーション
	 * @param type タイプ
	 */
	public static void setColorByType(IEREntityPresentation presentation,
			String type) {
		// Unlike setColorForType, this applies the type colour without comparing it to the
		// entity's current type.
		presentation.setBodyColor(getDefaultColorForEntityType(type));
	}
	
	private static  IColorValue getDefaultColorForEntityType(String type) {
		return AppState.settings.getEntityTypeColor(type);
	}	
	
	/**
	 * モデル要素のラベルに配色を実施します。
	 * @param stereo 対象のモデル要素
	 * @param color 適用する色
	 */
	private static void setStereotypeColor(UModelElement stereo, IColorValue color) {

		// Only label presentations are coloured; other presentation kinds are left unchanged.
		List presStereo = stereo.getPresentations();
		IUPresentation iup;
		for (Iterator iterator = presStereo.iterator(); iterator.hasNext();) {
			iup = (IUPresentation) iterator.next();
			if (iup instanceof ILabelPresentation) {
				((ILabelPresentation) iup).setBodyColor(color);
			}
		}
	}

	/**
	 * ＩＮＶを更新します。
	 * @param uClasifier UClassifier
	 */
	private static void updateBaseInvColor(UClassifier uClasifier) {
		// Base instances, classifier instances and type instances each re-run setStereotypeColor,
		// so they take on the classifier's stereotype colour.
		List uModeltlist = uClasifier.getBaseInv();
		for (int i = 0; i < uModeltlist.size(); i++) {
			UModelElement uModelelement = (UModelElement) uModeltlist
					.get(i);
			setStereotypeColor(uModelelement);

		}
		uModeltlist = uClasifier.getClassifierInv();
		for (int i = 0; i < uModeltlist.size(); i++) {
			UModelElement uModelelement = (UModelElement) uModeltlist
					.get(i);
			setStereotypeColor(uModelelement);
		}
		uModeltlist = uClasifier.getTypeInv();
		for (int i = 0; i < uModeltlist.size(); i++) {
			UModelElement uModelelement = (UModelElement) uModeltlist
					.get(i);
			// A classifier-in-state is unwrapped one level, and the elements typed by it are
			// recoloured instead.
			if (uModelelement instanceof UClassifierInState) {
				List uModelelementlist = ((UClassifierInState) uModelelement)
						.getTypeInv();
				for (int j = 0; j < uModelelementlist.size(); j++) {
					uModelelement = (UModelElement) uModelelementlist.get(j);
					setStereotypeColor(uModelelement);
				}
			} else {
				setStereotypeColor(uModelelement);
			}
		}
	}

	
	private static IColorValue getStereotypeColor(IClassifierPresentation cp, IColorValue defaultColor) {
		IColorValue recommendStereotypeColor = null;
		// Assumes defaultColor is a ColorValue. A non-null defaultColor of another IColorValue
		// type throws ClassCastException.
		if (defaultColor == null
				|| Color.WHITE.equals(((ColorValue) defaultColor).getColor())) {
			String stereotypeStr = cp.getStereotype();
			recommendStereotypeColor = ProjectStyles.findStereotypeColor(cp.getVisibleStereotypes());
			if (recommendStereotypeColor != null) {
				return recommendStereotypeColor;
			}
		}
		// Null tells the caller to keep its default colour.
		return null;
	}
}
