package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.EnsureWellDefined;

import java.util.List;

/**
 * Base contract for model elements: name, constraints, dependencies, tagged values, stereotypes,
 * presentations and namespace ownership. The two string constants are message keys handed to
 * UMLSemanticsException, not message text, and many checks share SEMANTICS_ERROR.
 */
public interface UModelElement extends UElement, EnsureWellDefined {

	/**
	 * 整合性エラー
	 */
	public static final String SEMANTICS_ERROR = "semantics_error.message";

	/**
	 * 構造エラー
	 */
	public static final String STRUCTURAL_ERROR = "structural_error.message";

	// 要素名属性

	/**
	 * このモデル要素の名前を取得します。
	 * @return モデル要素の名前
	 */
	UName getName();

	/**
	 * このモデル要素の名前を文字列で取得します。
	 *
	 * @return 名前を表す文字列
	 */
	String getNameString();
	public String getFileNameString();

	/**
	 * このモデル要素の名前を指定します。
	 * 値 null は名前が存在しないことを表します。
	 *
	 * @param name モデル要素の名前
	 */
	void setName(UName name);

	/**
	 * このモデル要素の名前を指定します。
	 * 値 null は名前が存在しないことを表します。
	 *
	 * @param nameString モデル要素の名前
	 */
	void setNameString(String nameString);

	// 制約リレーションシップ

	/**
	 * このモデル要素に関連付けられたすべての UConstraint の
	 * コレクションを取得します。
	 * 表現の変換するときは、制約名を持つノードと
	 * グラフィック ノード以上の線により、
	 * UConstraintObject を表現します。
	 *
	 *
	 * @return このモデル要素に関連付けられた
	 *         すべての UConstraint のコレクション
	 */
	List getConstraints();

	/**
	 * UConstraint をこのモデル要素に追加します。
	 * 追加された UConstraint は、制約グラフィック ノードの接続からわかる
	 * ように、制約リレーションシップを通じてこのモデル要素に制約を加えます。
	 * 既に関連付けられている場合、変更イベントは送信されません。
	 * Clone のノート:
	 * Clone した すべての制約で、自動的に、個々のクローンに添付された
	 * すべての制約属性が実行されます。
	 * しかし、関連するオブジェクトの自動的な Clone はありません。
	 *
	 *
	 * @param constraint この要素に関連付けられた UConstraint
	 */
	void addConstraint(UConstraint constraint);

	/**
	 * 関連付けられた UConstraint をモデル要素から取り除きます。
	 *
	 *
	 * @param constraint モデル要素内の UConstraint
	 */
	void removeConstraint(UConstraint constraint);

	/**
	 * モデル要素の UConstraint をすべて取り除きます。
	 *
	 */
	void removeAllConstraints();

	// 要素常在リレーションシップ

	/**
	 * 要素常在リレーションシップのリストを取得します。
	 * @return 要素常在リレーションシップのリスト
	 */
     List getElementResidences();

    /**
     * 要素常在リレーションシップを追加します。
     *
     * 延期する編集メカニズム (整合性チェック) を使用します。
     * @param residence 要素常在リレーションシップ
     */
    void addElementResidence(UElementResidence residence);

    /**
     * 要素常在リレーションシップを取り除きます。
     *
     * 延期する編集メカニズム (整合性チェック) を使用します。
     * @param residence 要素常在リレーションシップ
     */

    void removeElementResidence(UElementResidence residence);

    /**
     * 要素でのすべての要素常在リレーションシップを取り除きます。
     *
     * 延期する編集メカニズム (整合性チェック) を使用します。
     */
    void removeAllElementResidences();

	// 従属関係リレーションシップ

	/**
	 * 従属先の従属関係リレーションシップを取得します。
	 * @return 従属関係リレーションシップのコレクション
	 */
     List getSupplierDependencys();

    /**
     * 従属先の従属関係リレーションシップを追加します。
     * @param dependency 従属関係リレーションシップ
     */

    void addSupplierDependency(UDependency dependency);

    /**
     * 従属先の従属関係リレーションシップを取り除きます。
     * @param dependency 従属関係リレーションシップ
     */

    void removeSupplierDependency(UDependency dependency);

    /**
     * 従属先の従属関係リレーションシップをすべて取り除きます。
     *
     */

    void removeAllSupplierDependencys();

    /**
     * 従属元の従属関係リレーションシップを取得します。
     * @return 従属関係リレーションシップのコレクション
     */

    List getClientDependencys();

    /**
     * 従属元の従属関係リレーションシップを追加します。
     * @param dependency 従属関係リレーションシップ
     */

    void addClientDependency(UDependency dependency);

    /**
     * 従属元の従属関係リレーションシップを取り除きます。
     * @param dependency 従属関係リレーションシップ
     */

    void removeClientDependency(UDependency dependency);

    /**
     * 従属元の従属関係リレーションシップをすべて取り除きます。
     *
     */

    void removeAllClientDependency();

    // Tagged Values

    /**
     * TaggedValue 名を使用して TaggedValue を取得します。
     *
     * @param aTag TaggedValue の名前
     * @return TaggedValueオブジェクト
     */

    UTaggedValue getTaggedValue(String aTag);

    /**
     * このモデル要素から、すべての UTaggedValue のコレクションを取得します。
     * @return 要素と関連付けられた UTaggedValue のコレクション
     */
    List getTaggedValue();

    /**
     * UTaggedValue を追加して、拡張ポイントを提供します。
     *
     *
     * @param value 要素に追加する UTaggedValue
     */
    void addTaggedValue(UTaggedValue value);

    /**
     * 存在する UTaggedValue をこの要素から取り除きます。
     *
     *
     * @param value この要素から取り除く UTaggedValue
     */
    void removeTaggedValue(UTaggedValue value);

    /**
     * この要素から、すべての UTaggedValue を取り除きます。
     *
     */
    void removeAllTaggedValues();

    // 名前空間コンポジション

    /**
     * 名前空間所有権属性を取得します。
     * UElementOwnership を使用します。
     *
     * @return 名前空間所有権属性
     */
    UElementOwnership getNamespaceOwnership();

    /**
     * 名前空間所有権属性を指定します。
     * UElementOwnership を使用します。
     *
     * @param ownershipValue 名前空間所有権属性
     */
    void setNamespaceOwnership(UElementOwnership ownershipValue);

    /**
     * このモデル要素の定数を取得します。
     * @return UUninterpretedオブジェクト
     */
    UUninterpreted getDefinition();

    /**
     * このモデル要素の定数を指定します。
     * @param uninterpreted UUninterpretedオブジェクト
     */
    void setDefinition(UUninterpreted uninterpreted);

    // ステレオタイプ

    /**
     * このモデル要素に適用を許可するステレオタイプを取得します。
     * 頻出するステレオタイプの属性を回復する MetamodelTool で使用します。
     * この名前は、実際にはステレオタイプ階層が適用されることを意味します。
     * 例えば、要素が Class である場合にステレオタイプ "class" を
     * このモデル要素に適用することも可能です。
     * (このモデル上の単一のステレオタイプ属性によって) これが禁止される場合の
     * ルール。
     * "STEREOTYPE IS NOT NULL"
     *
     *
     * @return ステレオタイプ
     */
    UStereotype getStereotype();


    String getStereotypeString();


    /**
     * Callers read the entries as UStereotype. The multiple-inheritance check also needs each
     * stereotype's name, and the inner name, to be non-null.
     */
    List getStereotypes();

    /**
     * このモデル要素に、ステレオタイプを適用します。
     *
     *
     * @param stereotype 適用するステレオタイプ
     */
    void addStereotype(UStereotype stereotype);

    /**
     * このモデル要素からのステレオタイプの適用を、取り除きます。
     *
     *
     * @param stereotype 取り除くステレオタイプ
     */
    void removeStereotype(UStereotype stereotype);

    /**
     * このモデル要素から、すべてのステレオタイプの適用を
     * 取り除きます。
     * IOW, このモデル要素からすべてのステレオタイプを取り除きます。
     */
    void removeAllStereotypes();

    boolean hasStereotype(String stereotype);

    // API extended for JOMT

    /**
     * このモデル要素に図的な表現を追加します。
     * @param presentation 図的な表現となった IUPresentation
     */
    void addPresentation(IUPresentation presentation);

    /**
     * 図的な表現のコレクションを取得します。
     *
     * @return 図的な表現のコレクション
     */
    List getPresentations();

    /**
     * 保存された表現を取り除きます。
     * @param presentation
     */
    void removePresentation(IUPresentation presentation);

    /**
     * この要素のすべての図的な表現を取り除きます。
     *
     */
    void removeAllPresentations();

    /**
     * 指定された名前がこのモデル要素の名前空間内で重複しているかを調べます。
     *
     * @param aName
     * @return
     */
    boolean hasName(UName aName);

    public UNamespace getNamespace();
	public String toString();
	/**
	 * Signals a broken rule by throwing UMLSemanticsException with a message key. The first
	 * failure ends the check.
	 */
	public void ensureWellFormed() ;
	public void ensureName(UModelElement element);

    //==================================================================================

	public List getBehavior();
	public void addBehavior(UStateMachine behavior);
	public void removeBehavior(UStateMachine behavior);
	public void removeAllBehavior();


    //================================================================================

	/**
	 * アノテーションインブ。
	 *
	 */
        public void addAnnotatedElementInv(UComment aAnnotation);

        /**
         * 指定されたアノテーションインブを取り除きます。
         */
        public void removeAnnotatedElementInv(UComment comment);

        /**
         * すべてのアノテーションインブを取り除きます。
         */
        public void removeAllAnnotatedElementInv();

	/**
	 * コメントインブ。
	 *
	 */
	public List getAnnotatedElementInv();

	/**
	 * 宣言を文字列で表します。
	 *
	 * @return 宣言を表す文字列
	 */
	public String getDefinitionString();

	//^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
	/**
	 * 文字列表現に変換された完全名を返します。
	 *
	 * @return 完全名を表す文字列
	 */
	public String getFullName();

	/**
	 * 文字列表現に変換された完全名を返します。
	 *
	 * @param separator
	 *                                      セパレータ
	 * @return 完全名を表す文字列
	 */
	public String getFullName(String separator);

	/**
	 * 文字列表現に変換された完全名を返します。（ルートを含まない名前）
	 *
	 * @param root
	 *                                      ルート要素名
	 * @return 完全名を表す文字列
	 */
	public String getFullNameWithoutRoot(String root);

	/**
	 * エレメントトークンテーブルで使われるフルネームを文字列で返します
	 * .::: をセパレータとして返します。名前空間の名前も含む完全な名前となります。
	 *
	 * @return
	 */
	public String getFullNameForToken();

	public String getFullNameForHistory();
	public List getFullNameForHistorys();

    //=====================================================================
  public Object mergeClone();

	/**
	 * 修飾子を表わすtagを付加したnameを返す。<br>
	 *
	 * @return 修飾子を表わすtagを付加したname。
	 */
	public String getTypeModifier();

    //=======================================================
    /**
     * このモデル要素の論理名を取得します。
     * @return moddel 論理名
     */
    public UName getNameBack();
    /**
     * このモデル要素の論理名を指定します。
     * @param name moddel 論理名
     */
    public void setNameBack(UName name);
	public String getAlias3String();

	/**
	 * 論理スモールサインが一致するかチェックします。
	 *
	 * @param alias
	 *            論理スモールサイン
	 * @return １つでも一致する時に true を返す。
	 */
	public boolean hasAlias3(UName alias);

	/**
	 * 論理名or論理スモールサインが一致する下位モデル要素があるかを調べます。
	 *
	 * @param name
	 *            論理名
	 * @param alias
	 *            論理スモールサイン
	 * @return 一致する下位モデル要素が存在する場合は true を返す。
	 */
	public boolean hasNamedChild(
		UName name,
		UName alias,
		ModelFilter filter,
		UModelElement modelelement);

	/**
	 * 上位パーティションリレーションシップを追加します。
	 *
     * @param partition
     */
    public void addRepresentInv(UPartition partition);

    /**
     * 指定されたパーティションリレーションシップを除去します。
     *
     * @param partition
     */
    public void removeRepresentInv(UPartition partition);

    /**
     * このモデル要素の上位に関連するパーティションを返します。
     *
     * @return パーティションリレーションシップのリスト
     */
    public List getRepresentInv();

    /** すべてのパーティションリレーションシップを除去します。
     *
     */
    public void removeAllRepresentInv();

	/**
	 * Predicate that decides which lower elements hasNamedChild looks at.
	 */
	public interface ModelFilter {
		/**
		 * モデル要素の属性をチェックします。
		 *
		 * @param uModelElement
		 *            モデル要素
		 * @return 取り出す要素の場合は true、それ以外の場合に false
		 */
		public boolean isTarget(UModelElement uModelElement);
	}
}
