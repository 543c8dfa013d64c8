/*
 * Creates actors as classifiers of kind "actor" in a parent namespace, optionally with the
 * "business" stereotype. It returns the classifier that the inherited createClassifier stores in
 * uClass.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * アクターのJmodelラッパークラスです。
 */
public class SimpleActor extends SimpleClassifier {

	SimpleActor() {
		super();
	}

	public SimpleActor(final EntityStore store) {
		super(store);
	}

	public SimpleActor(final EntityStore store, final UClassifier uSca) {
		super(store, uSca);
	}

	/**
	 * このラッパーが表すアクターを生成します。<br>
	 *
	 * @param parent アクターの親名前空間
	 */
	public UClassifier createActor(final UNamespace parent) {
		createClassifier("actor", parent);
		return uClass;
	}

	/**
	 * このラッパーが表すアクターを生成します。<br>
	 *
	 * @param parent アクターの親名前空間
	 */
	public UClassifier createBusinessActor(final UNamespace parent) {
		createClassifier("actor", parent);
		// The stereotype is added after creation so it lands on the new actor.
		addStereotype("business");
		return uClass;
	}

	/**
	 * このラッパーが表すアクターを生成します。<br>
	 *
	 * @param parent アクターの親名前空間
	 * @param name アクターの名前
	 * @return アクターの実体
	 */
	public UClassifier createActor(final UNamespace parent, final String name) {

		createActor(parent);
		// Creation comes first so setName names the new actor.
		setName(name);

		return uClass;
	}

	@Override
	public void validate() {
		super.validate();
	}
}
