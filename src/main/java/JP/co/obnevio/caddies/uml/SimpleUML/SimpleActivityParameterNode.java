/*
 * Wraps an activity parameter node on top of the object flow state wrapper, keeping a typed
 * reference in uActivityParameterNode. Each create method registers a new node in the entity store
 * and makes it this wrapper's element. One overload also places the node in a parent composite
 * state, and another names it.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNodeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * アクティビティパラメータノードっぽいオブジェクトのJmodelラッパークラスです。
 */
public class SimpleActivityParameterNode extends SimpleObjectFlowState {

	private UActivityParameterNode uActivityParameterNode;

	public SimpleActivityParameterNode() {
		super();
	}

	public SimpleActivityParameterNode(final EntityStore store) {
		super(store);
	}

	public SimpleActivityParameterNode(
		final EntityStore store,
		final UObjectFlowState uScc) {
		super(store);
		setElement(uScc);
	}

	@Override
	void setElement(final UElement uSca) {
		// Null and other non-node elements leave the previous uActivityParameterNode in place, yet
		// still reach the superclass.
		if (uSca instanceof UActivityParameterNode) {
			uActivityParameterNode = (UActivityParameterNode) uSca;
		}
		super.setElement(uSca);
	}

	/**
	 * このクラスが表す新しいアクティビティパラメータノードを生成します.<br>
	 */
	public UActivityParameterNode createActivityParameterNode() {
		final UActivityParameterNodeImp sca = new UActivityParameterNodeImp();
		entityStore.addEntity(sca);
		setElement(sca);
		return sca;
	}

	/**
	 * このクラスが表す新しいアクティビティパラメータノードを生成します.<br>
	 *
	 * @param parent 親の複合状態
	 */
	public UActivityParameterNode createActivityParameterNode(final UCompositeState parent) {
		final UActivityParameterNodeImp sca = new UActivityParameterNodeImp();
		entityStore.addEntity(sca);
		setElement(sca);

		// The container is set even when parent is null. The node joins the parent's subvertices
		// only for a non-null parent, which links both ends of the containment.
		setContainer(parent);

		if (parent != null) {
			final SimpleCompositeState sc = new SimpleCompositeState(entityStore, parent);
			sc.addSubvertex(sca);
		}

		return sca;
	}

	/**
	 * このクラスが表す新しいアクティビティパラメータノードを生成します.<br>
	 *
	 * @param name アクティビティパラメータノードの名前
	 * @return 生成したアクティビティパラメータノード
	 */
	public UActivityParameterNode createActivityParameterNode(final String name) {
		final UActivityParameterNode sca = createActivityParameterNode();
		// The name is set after creation, and no container is assigned.
		setName(name);
		return sca;
	}

	@Override
	public void remove() {
		super.remove();
	}

	@Override
	public void validate() {
		super.validate();
	}

}
