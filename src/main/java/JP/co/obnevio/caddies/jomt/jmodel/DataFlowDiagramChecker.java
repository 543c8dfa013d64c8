/*
 * Decides whether UML diagrams, presentations and model elements belong to a data-flow diagram by
 * reading tagged values through ERModelUtils.getTaggedValue and checking for an exact body such as
 * "true" or "DeMarco". Element-kind checks first test the Java type of the model or presentation,
 * then read a kind tag. Presentation and element checks end in the diagram-level test. Nesting
 * helpers follow an activity diagram's state machine to the subactivity states that use it as a
 * submachine, looking only at the first one, and getRootDiagram repeats that step upward. All
 * methods are static and keep no state.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * データフロー記法を使っているかいないか判断する。
 */
public class DataFlowDiagramChecker {

	/**
	 * jude.dfd.diagramタグを持っていたら、DFD図面と判断する。
	 * @param diagram 対象の図面
	 * @return DFD図面ならtrue
	 */
	public static boolean isDfdDiagram(UDiagram diagram) {
		// A null diagram yields false, which also covers isDfdDiagramPresentation handing on a
		// null diagram.
		if (diagram == null) {
			return false;
		}
		UTaggedValue taggedValue = ERModelUtils.getTaggedValue(diagram,
				"jude.dfd.diagram");
		if (taggedValue != null) {
			// The body must equal "true" exactly; String.equals is case-sensitive, so "TRUE" or
			// "false" give false, as does a missing tag.
			return taggedValue.getValue().getBody().equals("true");
		}
		return false;
	}

	/**
	 * プレゼンテーションの図面をisDfdDiagramで判断する。
	 * @param presentation プレゼンテーション
	 * @return DFD図面ならtrue
	 * @see #isDfdDiagram
	 */
	public static boolean isDfdDiagramPresentation(IUPresentation presentation) {
		return isDfdDiagram(presentation.getDiagram());
	}

	/**
	 * モデルのプレゼンテーションを設置している図面をチェックする。
	 * @param model モデル要素
	 * @return DFD図面ならtrue
	 */
	public static boolean isDfdElement(UModelElement model) {
		List presentations = model.getPresentations();
		for (int i = 0; i < presentations.size(); i++) {
			UPresentation pr = (UPresentation) presentations.get(i);
			// Only the first presentation whose shouldBeTail() is false is consulted, and the
			// method returns at once, so an element placed on several diagrams is judged by that
			// one placement. With no such presentation the result is false.
			if (!pr.shouldBeTail()) {

				return isDfdDiagramPresentation(pr);
			}
		}
		return false;
	}
 	
	/**
	 * jude.dfd.kind.processboxがtrueになっているActivityGraphのSubactivityStateのモデルを判別する
	 * @param element ActivityGraphのSubactivityStateのモデル
	 * @return プロセスボックスならtrue
	 */
	public static boolean isProcessBox(UElement element) {
		// Any other element type, and null, fails instanceof and gives false before a tag is read.
		if ((element instanceof USubactivityState)) {
			UTaggedValue taggedValue = ERModelUtils.getTaggedValue(
					(UModelElement) element,
					"jude.dfd.kind.processbox");
			if (taggedValue != null) {
				return taggedValue.getValue().getBody().equals("true");
			}
		}
		return false;
	}
	
	/**
	 * jude.dfd.kind.processboxがtrueになっているActivityGraphのSubactivityStateのプレゼンテーションかどうか判別する
	 * @param presentation ActivityGraphのSubactivityStateのプレゼンテーション
	 * @return プロセスボックスプレゼンテーションならtrue
	 */
	public static boolean isProcessBoxPresentation(IUPresentation presentation){
        // The type test is on the presentation; its model is then cast to USubactivityState, so
        // such presentations must carry a subactivity-state model.
        if((presentation instanceof ISubactivityStatePresentation)){
        	UTaggedValue taggedValue = ERModelUtils.getTaggedValue(
                    (USubactivityState) presentation.getModel(),
                    "jude.dfd.kind.processbox");
            if (taggedValue != null) {
                return taggedValue.getValue().getBody().equals("true");
            }
        }
		return false;
	}

	/**
	 * DeMarco表記であるか？
	 * @param diagram 対象の図面
	 * @return DeMarco表記ならtrue
	 */
	public static boolean isDeMarcoDiagram(UDiagram diagram) {
		UTaggedValue taggedValue = ERModelUtils.getTaggedValue(diagram,
				"jude.dfd.notation");
		// Only the exact body "DeMarco" counts; a missing notation tag gives false.
		if (taggedValue != null) {
			return taggedValue.getValue().getBody().equals(
					"DeMarco");
		}
		return false;
	}

	/**
	 * 指定のアクティビティ図をサブマシンとして参照するサブアクティビティ状態があるか調べる。
	 * @param diagram アクティビティ図
	 * @return 参照するサブアクティビティ状態があったらtrue
	 */
	public static boolean hasSubactivityStates(UActivityDiagram diagram) {
		// getSubmahinceInvs holds the subactivity states that use this diagram's state machine as
		// their submachine; one or more means the diagram is nested.
		List subactivities = diagram.getStateMachine()
				.getSubmahinceInvs();
		if (subactivities.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 指定のアクティビティ図をサブマシンとして参照するサブアクティビティ状態が置かれた図面を取得する。
	 * @param diagram アクティビティ図
	 * @return サブアクティビティ状態が置かれた図面。なければnull
	 */
	public static UActivityDiagram getNestedDiagram(UActivityDiagram diagram) {
		List subactivities = diagram.getStateMachine()
				.getSubmahinceInvs();
		if (subactivities.isEmpty()) {
			return null;
		} else {
			// Only the first referencing subactivity state is examined; the diagram of its first
			// SubactivityStatePresentation is the diagram it sits on, one level up, and null is
			// returned when it has no such presentation.
			USubactivityState subactivity = (USubactivityState) subactivities
					.get(0);
			List presentationList = subactivity.getPresentations();

			for (int i = 0; i < presentationList.size(); i++) {
				IUPresentation pr = (IUPresentation) presentationList.get(i);
				if (pr instanceof SubactivityStatePresentation) {
					return (UActivityDiagram) pr.getDiagram();
				}
			}

			return null;
		}
	}

	/**
	 * 指定のアクティビティ図をサブマシンとして参照する最初のサブアクティビティ状態を取得する。
	 * 
	 * @param diagram アクティビティ図面
	 * @return 参照する最初のサブアクティビティ状態。なければnull
	 */
	public static USubactivityState getFirstSubactivityState(UActivityDiagram diagram) {
		List subactivities = diagram.getStateMachine().getSubmahinceInvs();
		if (subactivities.isEmpty()) {
			return null;
		} else {
			// Same search as getNestedDiagram, but the found presentation's model, the subactivity
			// state itself, is returned instead of its diagram.
			USubactivityState subact = (USubactivityState) subactivities.get(0);
			List presentationList = subact.getPresentations();
			for (int i = 0; i < presentationList.size(); i++) {
				IUPresentation pr = (IUPresentation) presentationList.get(i);
				if (pr instanceof SubactivityStatePresentation) {
					return (USubactivityState) pr.getModel();
				}
			}
			return null;
		}
	}

	/**
	 * プレゼンテーションに対応したモデルが、DFDデータフローであるか調べる。
	 * @param presentation プレゼンテーション
	 * @return データフローであれば true
	 */
	public static boolean isDataFlowPresentation(IUPresentation presentation) {
		// Presentations that are not transitions give false before the model is checked; for
		// transitions ERModelUtils.isDataFlow decides.
		if (!(presentation instanceof ITransitionPresentation)) {
			return false;
		}
		return ERModelUtils.isDataFlow(presentation.getModel());
	}

	/**
	 * メイン図面、ネストされた図面に関わらず、トランジションモデルを正常化する。
	 * @param transition 正常化したいトランジションモデル
	 */
	public static void ensureTransitionWellFormed(UTransition transition) {
		
		// source モデル設定する。
		UStateVertex source = transition.getSource();
		// Source and target are handled independently and a missing end is skipped, so a
		// transition with only one end still has that end normalized.
		if (source != null) {
			ensureVertexWellFormed(source);
		}
		// targetモデル設定する。
		UStateVertex target = transition.getTarget();
		if (target != null) {
			ensureVertexWellFormed(target);
		}
		// internalTransition 設定する。
		UState internalTransitionSource = transition.getInternalTransitionInv();
		if (internalTransitionSource != null) {
			// The owner of an internal transition is normalized directly, without the anchor test
			// used for source and target.
			internalTransitionSource.ensureWellFormed();
		}
	}

	/**
	 * StateVertexモデルを正常化する。
	 * @param vertex 正常化したい StateVertex
	 */
	private static void ensureVertexWellFormed(UStateVertex vertex) {
		// 終了点アンカーは正常化しない
		// が、anchor以外の終了点については要素として実在する。
		if (!(vertex instanceof UFinalState) || !ERModelUtils.isAnchor(vertex)) {
				// A vertex is skipped only when it is both a UFinalState and an anchor per
				// ERModelUtils.isAnchor; every other vertex, including a final state that is not
				// an anchor, is normalized.
				vertex.ensureWellFormed();
        }
	}
	
 	/**
	 * 指定アクティビティ図内のすべてのプロセスボックスを取得する。
	 * @param activityDiagram アクティビティ図面
	 * @return プロセスボックスのリスト
	 * @see #getSortedProcessBoxes
	 */
	public static List getProcessBoxes(UActivityDiagram activityDiagram){
		List result = new ArrayList();
        // Only the direct subvertices of the top state are scanned, so process boxes inside nested
        // composite states are not collected; the cast requires the top to be a UCompositeState.
        UCompositeState cmpState = (UCompositeState)
   		activityDiagram.getStateMachine().getTop();
        List list = cmpState.getSubvertexes();
        for(int i = 0;i<list.size();i++) {
            if(isProcessBox((UElement)list.get(i))) {
                result.add(list.get(i));
            }
        }
		return result;
	}
	
	/**
	 * 指定アクティビティ図内のすべてのプロセスボックスをソートして取得する。
	 * @param activityDiagram アクティビティ図面
	 * @return プロセスボックスのリスト
	 * @see #getProcessBoxes
	 */
	public static List getSortedProcessBoxes(UActivityDiagram activityDiagram) {
		DfdIdComparator comparator = new DfdIdComparator();
		List result = getProcessBoxes(activityDiagram);
		// getProcessBoxes returns a newly allocated list, so sorting it with DfdIdComparator
		// leaves the model's own subvertex order untouched.
		Collections.sort(result, comparator);
		return result;
	}
	
	/**
	 * 指定したアクティビティ図のネストの頂点となるアクティビティ図を取得する。
	 * @param activityDiagram アクティビティ図面
	 * @return ネストの頂点のアクティビティ図面
	 */
	public static UActivityDiagram getRootDiagram(UActivityDiagram activityDiagram) {
		UActivityDiagram root = activityDiagram;
		UActivityDiagram nestedDiagram = getNestedDiagram(root);
        // Each step climbs to the diagram holding the first subactivity state that references the
        // current one: if D3 is referenced from D2, and D2 from D1, which nothing references, D1
        // is returned. A diagram referenced by nothing returns itself.
        while (nestedDiagram != null) {
            root = nestedDiagram;
            nestedDiagram = getNestedDiagram(root);
        }
        return root;
	}
	
	/**
	 * プレゼンテーションが外部実体を意味しているか判断する。
	 * @param presentation 対象のプレゼンテーション
	 * @return 外部実体を意味していたら true 
	 */
	public static boolean isExternalEntityPresentation(IUPresentation presentation) {
		if (presentation instanceof IObjectFlowStatePresentation) {
			// Only object flow state presentations can be external entities, and only with the
			// kind tag equal to "true"; any other presentation type gives false.
			UTaggedValue taggedValue = ERModelUtils.getTaggedValue(
					(UObjectFlowState) presentation.getModel(), "jude.dfd.kind.external_entity");
			if(taggedValue != null) {
				return taggedValue.getValue().getBody().equals("true");
			}
		}

		return false;
	}

	/**
	 * プレゼンテーションがデータストアを意味しているか判断する。
	 * @param presentation 対象のプレゼンテーション
	 * @return データストアを意味していたら true 
	 */
	public static boolean isDataStorePresentation(IUPresentation presentation) {
		if (presentation instanceof IObjectFlowStatePresentation) {
			// Same test as isExternalEntityPresentation on a different tag; the two tags are read
			// independently, so nothing here stops both being true for one element.
			UTaggedValue taggedValue = ERModelUtils.getTaggedValue(
				(UObjectFlowState) presentation.getModel(), "jude.dfd.kind.datastore");
			if(taggedValue != null){
				return taggedValue.getValue().getBody().equals("true");
			}
		}
		return false;
	}
	
	/**
	 * {@link UFinalState} がアンカーを意味しているか判断する。
	 * @param presentation プレゼンテーション
	 * @return アンカーを意味していたら true
	 */
	public static boolean isAnchorPresentation (IUPresentation presentation) {
		if (presentation instanceof IFinalStatePresentation) {
			// Only final-state presentations can be anchors; their model is cast to UFinalState
			// and the anchor tag must equal "true".
			UTaggedValue taggedValue = ERModelUtils.getTaggedValue(
					(UFinalState) presentation.getModel(), "jude.dfd.kind.anchor");
			if(taggedValue != null) {
				return taggedValue.getValue().getBody().equals("true");
			}
		}
		return false;
	}
}
