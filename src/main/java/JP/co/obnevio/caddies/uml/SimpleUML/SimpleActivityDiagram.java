/*
 * Wraps an activity diagram for the editing layer, keeping a typed reference in activityDgm beside
 * the element held by the state-chart superclass. createDiagram builds a new diagram together with
 * its activity graph and top composite state and registers them in the entity store. The other
 * methods read or adjust that diagram, so activityDgm must be set first. Validation checks
 * swimlane neighbour links before the inherited checks. The data flow notation moves between the
 * "n5" parameter and the "jude.dfd.notation" tagged value.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *アクティビティ図のラッパークラスです。
 */
public class SimpleActivityDiagram
	extends SimpleStateChartDiagram {

	//UML on memory mgr.
	private UActivityDiagram activityDgm = null;

	public SimpleActivityDiagram() {
		super();
	}

	public SimpleActivityDiagram(final EntityStore store) {
		super(store);
	}

	/**
	 * setElement is repeated after super because the activityDgm initializer runs only once the
	 * superclass constructor returns, so a value assigned during that constructor would be reset
	 * to null.
	 */
	public SimpleActivityDiagram(final EntityStore store, final UDiagram uDgm) {
		super(store, uDgm);
		setElement(uDgm);
	}

	@Override
	public void setElement(final UElement uAct) {
		// Only an activity diagram or null replaces activityDgm; any other element leaves the
		// previous reference in place but still reaches the superclass.
		if (uAct instanceof UActivityDiagram || uAct == null) {
			activityDgm = (UActivityDiagram) uAct;
		}
		super.setElement(uAct);
	}

	/*
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram#getParentNamespace()
	 */
	@Override
	public UNamespace getParentNamespace() {
		UNamespace ns = null;
		// Gives null when the diagram has no namespace ownership; activityDgm must already be set.
		final UElementOwnership uEo = activityDgm.getNamespaceOwnership();
		if (uEo != null) {
			ns = uEo.getNamespace();
		}
		return ns;
	}

	/*
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram#createDiagram
	 */
	@Override
	public UDiagram createDiagram(final UModelElement parent) {

		// The diagram is stored and made this wrapper's element before the graph is built, so
		// later calls through this wrapper act on the new diagram.
		final UActivityDiagram diagram = new UActivityDiagramImp();

		// UMLオブジェクトをstoreに登録
		entityStore.addEntity(diagram);

		// 変数をセット
		setElement(diagram);

		// UMLオブジェクトの生成
		// アクティビティグラフの生成
		final SimpleActivityGraph sa = new SimpleActivityGraph(entityStore);
		// The graph takes parent as its context and is then linked to the diagram in both
		// directions.
		final UActivityGraph actGrap = sa.createActivityGraph(parent);
		// アクティビティグラフと図の関連付け
		actGrap.setDiagram(diagram);
		// メインの複合状態の生成
		final SimpleCompositeState sc = new SimpleCompositeState(entityStore);
		// The top composite state has no container, since it becomes the root that setTop hands to
		// the graph.
		final UCompositeState cmp = sc.createCompositeState(null);
		// 上位状態をセット
		sa.setTop(cmp);
		// メインアクティビティとの関連付け
		diagram.setActivityGraph(actGrap);
		// in a package the diagram is owned by it (getParentNamespace reads that ownership)
		if (parent instanceof UPackage) {
			setNamespace((UPackage) parent, diagram);
		}

		return diagram;
	}
	
	/**
	 * 状態の位置を調整する。
	 */
	public void adjustStatePosition() {
	    // Assumes every sub-presentation is a swimlane and that each element in a lane's partition
	    // has at least one presentation, of which only the first is read. An element left of its
	    // lane moves to the lane's x with y kept: for a lane at x=100, an element at (80, 40) goes
	    // to (100, 40), while one at x=150 stays. Elements are only pushed right.
	    List subPt = DiagramBoundsChecker.collectSubPresentations(activityDgm);
	    for (Iterator i = subPt.iterator(); i.hasNext();) {
            ISwimlanePresentation ps = (ISwimlanePresentation) i.next();
            List contents = ps.getPartition().getContents();
            for (Iterator j = contents.iterator(); j.hasNext();) {
                UModelElement me = (UModelElement) j.next();
                IJomtPresentation mp = (IJomtPresentation) me.getPresentations().get(0);
                if(mp.getLocation().x < ps.getLocation().x){
                    mp.setLocation(new Pnt2d(ps.getLocation().x, mp.getLocation().y));
                }
            }
            ps.resize();
        }
	}

	/*
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram#validate
	 */
	@Override
	public void validate() {
		validateSwimlane();
		super.validate();
	}

	/**
	 * スイムレーンの validate。
	 */
	private void validateSwimlane() {
		// The map gives each parent lane's child lanes in order. The forward pass checks each
		// lane's previous lane against the lane before it in the list. The backward pass checks
		// each next lane against the lane after it. The first lane's previous and the last lane's
		// next are never checked. For [A, B, C], B must point back to A and C back to B, and A
		// must point on to B and B on to C; each mismatch reports on that lane.
		Map lmp = DiagramBoundsChecker.mapLanesToParents(activityDgm);

		for (final Iterator i = lmp.keySet().iterator(); i.hasNext();) {
			SwimlanePresentation parent = (SwimlanePresentation) i.next();
			List children = (List) lmp.get(parent);

			SwimlanePresentation previous = null;
			for (int idx = 0; idx < children.size(); idx++) {
				SwimlanePresentation lane = (SwimlanePresentation) children.get(idx);
				if (previous != null) {
					if (!previous.equals(lane.getPreviousLane())) {
						lane.inverseErrorMsg(lane, "previouslane(leftlane)");
					}
				}
				previous = lane;
			}

			SwimlanePresentation next = null;
			for (int idx = children.size() - 1; idx > -1; idx--) {
				SwimlanePresentation lane = (SwimlanePresentation) children.get(idx);
				if (next != null) {
					if (!next.equals(lane.getNextLane())) {
						lane.inverseErrorMsg(lane, "nextlane(rightlane)");
					}
				}
				next = lane;
			}
		}
	}

	/**
	 * スイムレーンに属さないPresentationを特定するメソッド.<br>
	 */
	private static boolean isFloatingPs(final IUPresentation ps) {
		// Forks and joins follow their own independence flag, and lines, text, images and notes
		// always float. The tests run in this order, so a presentation matching an earlier test
		// never reaches the IRectPresentation branch. Labels stay attached, other rectangles
		// float, and any other type counts as attached.
		if (ps instanceof IForkPresentation) {
			return ((IForkPresentation) ps).isSwimlaneIndependent();
		} else if (ps instanceof IJoinPresentation) {
			return ((IJoinPresentation) ps).isSwimlaneIndependent();
		} else if (
			ps instanceof ILinePresentation
				|| ps instanceof ITextPresentation
				|| ps instanceof IImagePresentation
				|| ps instanceof INotePresentation) {
			return true;
		} else if (ps instanceof ILabelPresentation) {
			return false;
		} else if (ps instanceof IRectPresentation) {
			return true;
		}
		return false;
	}

	/**
	 * スイムレーンの+X方向 にPresentationを移動させる。<br>
	 * <p>
	 * X座標が引数<code>juncEnd</code>以上のPresentationを<br>
	 * <code>begin</code>だけ移動する。
	 * </p>
	 * <p>
	 * なお、本メソッドはスイムレーンに属さないPresentationのみを移動する。
	 * </p>
	 */
	public static void moveFloatingPsToDirectionX(
		UActivityDiagram diagram,
		final double juncEnd,
		final double begin) {

		// Every presentation is cast to IJomtPresentation, and only floating ones with x at least
		// juncEnd move by begin: with juncEnd=200 and begin=50, x=200 becomes 250 while x=199
		// stays.
		final List pss = diagram.getPresentations();
		Iterator it = pss.iterator();
		for (; it.hasNext();) {
			IJomtPresentation ps = (IJomtPresentation) it.next();
			if (isFloatingPs(ps)) {
			    final Pnt2d pnt = ps.getLocation();
                if (juncEnd <= ps.getLocation().x) {
                    ps.setLocation(new Pnt2d(pnt.x + begin, pnt.y));
                }
			}
		}
	}

	/**
	 * スイムレーンの+Y方向 にPresentationを移動させる。<br>
	 * <p>
	 * Y座標が引数<code>juncEnd</code>以上のPresentationを<br>
	 * <code>begin</code>だけ移動する。
	 * </p>
	 * <p>
	 * なお、本メソッドはスイムレーンに属さないPresentationのみを移動する。
	 * </p>
	 */
	public static void moveFloatingPsToDirectionY(
		UActivityDiagram diagram,
		final double juncEnd,
		final double begin) {

		// Same rule on y: with juncEnd=200 and begin=50, a floating presentation at y=200 goes to
		// y=250 with x unchanged.
		final List pss = diagram.getPresentations();
		Iterator it = pss.iterator();
		for (; it.hasNext();) {
			IJomtPresentation ps = (IJomtPresentation) it.next();
			if (isFloatingPs(ps)) {
                final Pnt2d pnt = ps.getLocation();
                if (juncEnd <= ps.getLocation().y) {
                    ps.setLocation(new Pnt2d(pnt.x, pnt.y + begin));
                }
			}
		}
	}

	/*
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram#changeMergeParent(JP.co.obnevio.caddies.uml.Foundation.Core.UElement)
	 */
	@Override
	public void changeMergeParent(final UElement parent) {
		super.changeMergeParent(parent);
		//統合によって追加される可能性のあるDependencyの親パッケージを変更する
		setNamespaceOfDependencys(activityDgm, getParentPackage());
	}

	@Override
	public void setParameters(final Map atts) {
		// Inherited parameters are applied first. "n5" is read only for data flow diagrams, and a
		// missing "n5" leaves the notation untouched.
		super.setParameters(atts);
		// "n5" 表記法のチェック
		if (DataFlowDiagramChecker.isDfdDiagram((UDiagram) activityDgm)) {
			String notation = (String) atts.get("n5");
			if (notation != null) {
				setNotation(notation);
			}
		}
	}

	/**
	 * Data Flowの表記法を設定する。
	 * @param notation 表記法
	 */
	public void setNotation(final String notation) {
		// The diagram is marked modified before the comparison, so even an unchanged notation
		// marks it. A missing tag counts as "", and notation must not be null since equals is
		// called on it.
		EntityStore.markModified(activityDgm);
		String value = "";
		UTaggedValue uTag = getTaggedValue("jude.dfd.notation");
		if (uTag != null) {
			value = uTag.getValue().getBody();
		}
		//同じ場合は処理しない
		if (notation.equals(value)) {
			return;
		}

		setTaggedValue("jude.dfd.notation", notation);
		updatePresentations();
	}

	/**
	 * プレゼンテーションを更新する。
	 */
	private void updatePresentations() {

		// Calls update(null, null) on every presentation of the diagram once the new notation tag
		// is written.
		final List presens = activityDgm.getPresentations();
		Iterator it = presens.iterator();
		UPresentation defPrs;
		for (; it.hasNext();) {
			defPrs = (UPresentation) it.next();
			defPrs.update(null, null);
		}
	}

	@Override
	public Map getParameters() {
		// Mirrors setParameters: data flow diagrams always get an "n5" entry, "" when the tag is
		// missing, and other diagrams get none.
		final Map map = super.getParameters();
		// "n5" 表記法のチェック
		if (DataFlowDiagramChecker.isDfdDiagram((UDiagram) activityDgm)) {
			final UTaggedValue uTag =
				activityDgm.getTaggedValue("jude.dfd.notation");
			if (uTag == null) {
				map.put("n5", "");
			} else {
				map.put("n5", uTag.getValue().getBody());
			}
		}
		return map;
	}
	
	/*
	 * フローチャートとDFDの際にはフレームを表示しない。
	 */
	@Override
	protected boolean isNeedFrame() {
	    if(FlowChartChecker.isFlowChart(activityDgm) || DataFlowDiagramChecker.isDfdDiagram((UDiagram) activityDgm)){
	        return false;
	    }
	    return super.isNeedFrame();
	}
}
