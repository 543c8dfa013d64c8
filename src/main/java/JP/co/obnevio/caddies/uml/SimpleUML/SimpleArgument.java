/*
 * Wraps an argument element, keeping a typed reference in uArgument beside the element held by
 * SimpleUml. createArgument registers a new argument in the entity store and makes it the wrapped
 * element. Parameter maps are not supported: setParameters ignores its input and getParameters
 * returns null.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgumentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Map;

/**
 * 引数を表すJmodelラッパークラスです。
 */
public class SimpleArgument extends SimpleUml {

	private UArgument uArgument;

	public SimpleArgument() {
		super();
	}

	public SimpleArgument(final EntityStore store) {
		super(store);
	}

	public SimpleArgument(final EntityStore store, final UArgument uParameter) {

		super(store);

		setElement(uParameter);
	}

	/**
	 * 管理するエレメントをセットします.<br>
	 *
	 * @param uArgument 管理するエレメント
	 */
	@Override
	void setElement(final UElement uArgument) {
		// Only an argument or null replaces uArgument; other elements still reach the superclass.
		if (uArgument instanceof UArgument || uArgument == null) {
			this.uArgument = (UArgument) uArgument;
		}
		super.setElement(uArgument);
	}

	/**
	 * この引数を表す新しい引数を生成します。
	 *
	 * @return 新しい引数
	 */
	public UArgument createArgument() {
		final UArgumentImp sca = new UArgumentImp();

		// UMLオブジェクトをstoreに登録
		entityStore.addEntity(sca);
		// 変数をセット
		setElement(sca);

		return sca;
	}

	@Override
	public void remove() {
		super.remove();
	}

	/*
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml#setParameters(java.util.Map)
	 */
	@Override
	public void setParameters(Map atts) {
	}

	/*
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml#getParameters()
	 */
	@Override
	public Map getParameters() {
		// Callers get null here, not an empty map.
		return null;
	}

	/**
	 * validate check
	 */
	@Override
	public void validate() {
		super.validate();
	}
}
