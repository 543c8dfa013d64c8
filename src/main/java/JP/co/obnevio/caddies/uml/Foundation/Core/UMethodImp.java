package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UProcedureExpression;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Hashtable;

/**
 *
 * @see UMethod
 */

public class UMethodImp
	extends UBehavioralFeatureImp
	implements UMethod {

	/**
	 * serialVersionUID
	 */
	static final long serialVersionUID = -2969494533392072917L;

	/**
	 * メソッドの本体であるプログラム テキスト。
	 *
	 */
	protected UProcedureExpression body = new UProcedureExpression();

	/**
	 * 操作の特性仕様。
	 *
	 */
	protected UOperation specification = null;

	/**
	 * デフォルト コンストラクタ。
	 *
	 */
	public UMethodImp() {}

	/**
	 * メソッドの本体であるプログラム テキストを取得します。
	 *
	 * @return メソッドの本体であるプログラム テキスト
	 */
	public UProcedureExpression getBody() {
		return body;
	}

	/**
	 * メソッドの本体であるプログラム テキストを指定します。
	 *
	 * @param body
	 *                      メソッドの本体であるプログラム テキスト
	 */
	public void setBody(UProcedureExpression body) {
		this.body = body;
		setChanged();
	}

	/**
	 * このメソッドの操作仕様を取得します。
	 *
	 * @return 操作
	 */
	public UOperation getSpecification() {
		return specification;
	}

	/**
	 * このメソッドの操作仕様を指定します。
	 *
	 * @param specification
	 *                          操作
	 */
	public void setSpecification(UOperation specification) {
		this.specification = specification;
		setChanged();
	}

	/**
	 * メソッドの整合性チェックを実現します。
	 *
	 * @exception UMLSemanticsException
	 *                                      メソッドが無効な場合
	 */
	public void ensureWellFormed() {

		super.ensureWellFormed();

	}

	/**
	 * メソッドとその操作仕様の query 属性を確認します。
	 *
	 * @exception UMLSemanticsException
	 *                                      操作仕様が query 属性でメソッドが query 属性でない場合
	 */

	public void ensureQuery() {
		// Requires a non-null specification. Throws only when the specification is a query and
		// this method is not.
		if (specification.isQuery()) //仕様がQuery
			if (!query) //メソッド自身がQueryでない
				throw new UMLSemanticsException(UModelElement.SEMANTICS_ERROR);
	}

	/**
	 * メソッドとその操作仕様が 同じ signature を持つかを確認します。
	 *
	 * @exception UMLSemanticsException
	 *                                      メソッドと操作仕様が同じ signature を持っていない場合
	 */

	public void ensureSignature() {
		final String errorID = UModelElement.SEMANTICS_ERROR;
		// Requires a non-null specification. The signature comparison itself is left to
		// hasSameSignature.
		if (!hasSameSignature(specification))
			throw new UMLSemanticsException(errorID);
	}

	/**
	 * メソッドとその操作仕様が同じ可視性を持つかを確認します。
	 *
	 * @exception UMLSemanticsException
	 *                                      メソッドと操作仕様の可視性が異なる場合
	 */

	public void ensureVisibility()
	{
		// Requires a non-null specification. Visibilities are compared by reference.
		if (specification.getVisibility() != this.getVisibility())
			throw new UMLSemanticsException(UModelElement.SEMANTICS_ERROR);
	}

	/**
	 * メソッドの現在の状態をチェック ポイントします。
	 *
	 * @param currentState
	 *                                      現在のステートを格納するテーブル
	 */

	public void storeState(Hashtable currentState) {
		super.storeState(currentState);

		// Null fields are skipped, so restoring such a state keeps the current body or
		// specification instead of clearing it.
		if (body != null)
			currentState.put("b1", body);
		if (specification != null)
			currentState.put("s1", specification);
	}

	/**
	 * ステートを元に戻します。
	 *
	 * @param previousState
	 *                                      前回の状態を保持するテーブル
	 */

	public void restoreState(Hashtable previousState) {

		UProcedureExpression procedure =
			(UProcedureExpression) previousState.get("b1");
		// A missing entry keeps the current value. The superclass is restored last.
		if (procedure != null)
			body = procedure;

		UOperation opera = (UOperation) previousState.get("s1");
		if (opera != null)
			specification = opera;

		super.restoreState(previousState);
	}

	/**
	// 指定された要素の属性を、このオブジェクトにコピーします。
	//
	// @param element 属性のコピー元の要素
	 */

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		UMethod source = (UMethod) element;
		// Only the body is copied; the specification link stays as it was.
		this.body = source.getBody();
	}

	/**
	// 指定されたメソッドの属性が、このオブジェクトの同じ属性と同値である
	// かどうかチェックします。
	//
	// @return 指定されたメソッドの属性がこのオブジェクトと同値の場合は true、
	//それ以外の場合にfalse
	 */

	public boolean attributesEqual(UElement element) {
		if (super.attributesEqual(element)) {
			UProcedureExpression expression =
				((UMethod) element).getBody();
			// Beyond the inherited attributes, only the body is compared; the specification is
			// ignored.
			return JomtUtilities.isEqualAttribute(this.body, expression);
		} else {
			return false;
		}

	}
}
