/*
 * Wraps an activity graph, keeping a typed reference in uActivityGraph beside the element held by
 * the state-machine superclass. Creation registers a new graph in the entity store and sets its
 * context. Partition methods update both ends of the graph–partition link, marking each side
 * modified first. remove deletes every partition shown in the graph's diagram before the inherited
 * removal. validate runs the data flow loop and parent checks and the partition checks ahead of
 * the inherited ones.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * アクティビティグラフのJmodelラッパークラスです。
 */
public class SimpleActivityGraph extends SimpleStateMachine {

	private UActivityGraph uActivityGraph = null;

	public SimpleActivityGraph() {
		super();
	}

	public SimpleActivityGraph(EntityStore store) {
		super(store);
	}

	public SimpleActivityGraph(
		final EntityStore store,
		final UActivityGraph uAct) {
		super(store);
		setElement(uAct);
	}

	/*
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateMachine#setElement
	 */
	@Override
	void setElement(final UElement uAct) {
		// Only an activity graph or null replaces uActivityGraph; other elements still reach the
		// superclass.
		if (uAct instanceof UActivityGraph || uAct == null) {
			uActivityGraph = (UActivityGraph) uAct;
		}
		super.setElement(uAct);
	}

	/*
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateMachine#createStateMachine
	 */
	public UActivityGraph createActivityGraph(final UModelElement context) {
		// The new graph becomes this wrapper's element before setContext, so the context is set on
		// it.
		final UActivityGraphImp actGph = new UActivityGraphImp();
		entityStore.addEntity(actGph);
		setElement(actGph);
		setContext(context);

		return actGph;
	}

	/**
	 * このラッパーが表すアクティビティグラフを生成します.<br>
	 *
	 * @param context アクティビティグラフのコンテキスト
	 * @param name アクティビティグラフの名前
	 * @return 生成されたアクティビティグラフ
	 */
	public UActivityGraph createActivityGraph(
		final UModelElement context,
		final String name) {

		final UActivityGraph actGph = createActivityGraph(context);
		// The name is set after creation so it applies to the new graph.
		setName(name);

		return actGph;
	}

	public void addPartition(final UPartition partition) {
		EntityStore.markModified(uActivityGraph);
		uActivityGraph.addPartition(partition);
		EntityStore.markModified(partition);
		partition.setActivityGraph(uActivityGraph);
	}

	public void removePartition(final UPartition partition) {
		EntityStore.markModified(uActivityGraph);
		uActivityGraph.removePartition(partition);
		EntityStore.markModified(partition);
		partition.setActivityGraph(null);
		// After unlinking, the partition itself is deleted through a wrapper built on it.
		final SimplePartition parR = new SimplePartition(entityStore, partition);
		parR.remove();
	}

	public void removeAllPartitions() {
		final List partitions = uActivityGraph.getPartitions();
		// One wrapper is reused for every partition by resetting its element; the list is cleared
		// only after each partition has been removed.
		final SimplePartition parR = new SimplePartition(entityStore);

		for (int idx = 0; idx < partitions.size(); idx++) {
			final UPartition par = (UPartition) partitions.get(idx);
			parR.setElement(par);
			parR.remove();
		}

		EntityStore.markModified(uActivityGraph);
		uActivityGraph.removeAllPartitions();
	}

	/**
	 * 自身とその依存下のエレメントを削除します.<br>
	 */
	@Override
	public void remove() {
		// The entity store is handed to SimpleUmlUtil before wrappers are looked up. Partitions
		// are copied to an array first, those without a wrapper are skipped, and the inherited
		// removal runs last.
		SimpleUmlUtil.setEntityStore(entityStore);
		EntityStore.markModified(uActivityGraph);
		if (uActivityGraph.getDiagram() != null) {
			// ActivityDiagramに含まれるパーティションを削除する
			Object[] allPartitionsFromActivityDiagram =
				DiagramBoundsChecker.collectAllPartitions(
					(UActivityDiagram) uActivityGraph.getDiagram()).toArray();
			for (int i = 0; i < allPartitionsFromActivityDiagram.length; i++) {
				SimpleUml simpleUml =
					SimpleUmlUtil.getSimpleUml((UPartition) allPartitionsFromActivityDiagram[i]);
				if (simpleUml != null) {
					simpleUml.remove();
				}
			}
		}
		super.remove();
	}

	/*
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateMachine#validate
	 */
	@Override
	public void validate() {
		validateDFDLoop();
		validatePartition();
		super.validate();
	}

	/**
	 * DFDの上下のループをvalidateする。
	 */
	private void validateDFDLoop() {
		// Checks run only for data flow diagrams. validateDFDNoLoopForProcessBox returns false on
		// every path, so the loop calls it once and breaks.
		UDiagram dgm = uActivityGraph.getDiagram();
		if (dgm instanceof UActivityDiagram
			&& DataFlowDiagramChecker.isDfdDiagram(dgm)) {
			//DFDのとき
			final UActivityGraph graphDfd =
				((UActivityDiagram) dgm).getActivityGraph();
			validateDFDOneParentForProcessBox(graphDfd);

			int loopCount = 1;
			while (loopCount < 10000) {
				if (!validateDFDNoLoopForProcessBox(graphDfd)) {
					break;
				}
			}
		}
	}

	/**
	 * ProcessBoxの上下のループをvalidateする。
	 * 
	 * @param uMachine UActivityGraph
	 * @return 常に false
	 */
	private boolean validateDFDNoLoopForProcessBox(final UActivityGraph uMachine) {
		// Walks up the parent graphs from uMachine until getParentGraph gives null. Coming back to
		// uMachine while it has process-box parents reports an infinite loop: if A's parent is B
		// and B's parent is A, the second step reaches A and reports it. A graph seen twice ends
		// the walk silently, which stops cycles not passing through uMachine.
		UActivityGraph graph = uMachine;
		final List visited = new ArrayList();
		while (graph != null) {
			graph = getParentGraph(graph);
			if (graph == uMachine) {
				if (0 < getAllDFDParents(uMachine).length) {
					errorMsg(
						uMachine,
						"DFD UActivityGraph have needless submachineInv. (ProcessBox has infinite loop.)");
					return false;
				}
			}
			if (visited.contains(graph)) {
				return false;
			}
			visited.add(graph);
		}
		return false;
	}

	/**
	 * この ActivityGraph の親 ActivityGraph を取得する。
	 * 
	 * @param childUMachine UActivityGraph
	 * @return この uMachine の親 UActivityGraph
	 */
	private UActivityGraph getParentGraph(final UActivityGraph childUMachine) {
		// Only the first process-box parent is used. The result is the graph of the diagram
		// holding that parent's first presentation whose shouldBeTail is false, or null when there
		// is no parent or no such presentation. That diagram is cast to an activity diagram.
		Object[] parents = getAllDFDParents(childUMachine);
		if (parents.length > 0) {
			UModelElement parent = (UModelElement) parents[0];
			final List pss = parent.getPresentations();
			for (int i = 0; i < pss.size(); i++) {
				IUPresentation presentation = (IUPresentation) pss.get(i);
				if (!presentation.shouldBeTail()) {
					return ((UActivityDiagram) presentation.getDiagram())
						.getActivityGraph();
				}
			}
		}
		return null;
	}

	/**
	 * ProcessBox の parent が 1つしかないことを validate する。
	 * 
	 * @param graph UActivityGraph
	 */
	private void validateDFDOneParentForProcessBox(final UActivityGraph graph) {
		// Every process-box parent must share the first one's container; each that differs reports
		// an error, so containers X, X, Y give one error.
		Object[] parents = getAllDFDParents(graph);

		UCompositeState parent = null;
		for (int i = 0; i < parents.length; i++) {
			USubactivityState subAct = (USubactivityState) parents[i];
			if (parent == null) {
				parent = subAct.getContainer();
			} else {
				if (parent != subAct.getContainer()) {
					errorMsg(
						graph,
						"DFD UActivityGraph have needless submachineInv. (ProcessBox has more than two parent.)");
				}
			}
		}
	}

	/**
	 * この ActivityGraph を親とする 各 SubmahinceInvs の USubactivityState を取得する。
	 * ProcessBox であるもののみを取り出す。
	 * 
	 * @param uMachine UActivityGraph
	 * @return この uMachine を親とする USubactivityState の配列
	 */
	private Object[] getAllDFDParents(final UActivityGraph uMachine) {
		// 対象を探し出す
		List parents = new ArrayList();
		// Keeps only the getSubmahinceInvs entries that are process-box USubactivityState objects;
		// a fresh array is built on each call.
		Collection collection = uMachine.getSubmahinceInvs();
		for (Iterator it = collection.iterator(); it.hasNext();) {
			Object parent = it.next();
			// ProcessBox である USubactivityState のみを取り出す
			if (parent instanceof USubactivityState) {
				if (ERModelUtils.isProcessBox((UModelElement) parent)) {
					parents.add(parent);
				}
			}
		}
		return parents.toArray();
	}

	/**
	 * Partition のidが重複していないことのチェック。
	 * Partitionが存在するかどうかの整合性のチェック。
	 * ActivityGraph から見たPartitionの存在確認。
	 */
	private void validatePartition() {
		// For each partition, a repeated id is reported at its index and the first occurrence is
		// kept, so ids [p1, p2, p1] give one error at index 2. A partition missing from the entity
		// store is reported. A top-level partition must point back to this graph, while
		// sub-partitions skip that check. The first presentation must belong to the graph's
		// diagram, which must be non-null whenever a partition has presentations.
		UDiagram dgm = uActivityGraph.getDiagram();
		List partitions = uActivityGraph.getPartitions();

		List idList = new ArrayList();
		for (int idx = 0; idx < partitions.size(); idx++) {
			UPartition partition = (UPartition) partitions.get(idx);
			//partition.idが重複していないか
			String id = partition.getId();
			if (idList.contains(id)) {
				errorMsg(
					uActivityGraph,
					"ActivityGraph's partition[" + idx + "] is duplicate in this List.");
			} else {
				idList.add(id);
			}

			//partitionがモデルツリーに存在するか
			if (!entityStore.containsEntity(partition)) {
				entityStoreErrorMsg(partition, "partition");
			}

			//uActivityGraphと、それから参照されるpartition.activityGraphの関連が一致しているか
			if (partition.getSuperPartition() == null) {
				UActivityGraph graph = partition.getActivityGraph();
				if (uActivityGraph != graph) {
					inverseErrorMsg(partition, "partition");
				}
			}

			List presas = partition.getPresentations();
			if (presas.size() != 0
				&& !dgm.equals(((ISwimlanePresentation) presas.get(0)).getDiagram())) {
				errorMsg(
					uActivityGraph,
					"ActivityGraph's partition["
						+ idx
						+ "]'s presentasion's diagram is diffrent from ActivityGraph's diagram");
			}
		}
	}
}
