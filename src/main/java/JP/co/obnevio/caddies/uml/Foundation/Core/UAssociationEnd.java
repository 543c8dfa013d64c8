package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.List;

/**
 * Three navigability strings are defined. isNavigable folds unspecified into navigable.
 */
public interface UAssociationEnd extends UProperty {
    /**
     * ナビゲーション不明
     */
    public final static String UNSPECIFIED_NAVIGABLE = "unspecified navigable";

    /**
     * ナビゲーション可能
     */
    public final static String NAVIGABLE = "navigable";

    /**
     * ナビゲーション不可
     */
    public final static String NON_NAVIGABLE = "non navigable";

    /**
     * UProperty の initialValue をオーバーライドします。<BR>
     * AssociationEnd の場合、Qualify に対する初期値は存在しないので、<BR>
     * <CODE>null</CODE> を返します。
     *
     * @return null
     */
    @Override
    UExpression getInitialValue();

    /**
     * UProperty のメソッドをオーバーライドします。<BR>
     * AssociationEnd の場合、Qualify に対する初期値の設定は<BR>
     * サポートしません。何もしません。
     * @param newValue
     */
    @Override
    void setInitialValue(UExpression newValue);

    /**
     * ナビゲーションのフラグを返します。<BR>
     * このメソッドでは、
     * {@link #UNSPECIFIED_NAVIGABLE UNSPECIFIED_NAVIGABLE} を返すことはありません。<BR>
     * {@link #UNSPECIFIED_NAVIGABLE UNSPECIFIED_NAVIGABLE} が選択されている<BR>
     * 場合は（UML1.3の仕様による）このメソッドでは {@link
     * #NAVIGABLE NAVIGABLE} を返します。<BR>
     *
     * @return true ナビゲーションが可能
     */
    boolean isNavigable();

    /**
     * ナビゲーションのフラグを設定します。<BR>
     *
     * @param booleanValue true ナビゲーションの可能
     */
    void setNavigable(boolean booleanValue);

    /**
     * ナビゲーションのタイプを返します。<BR>
     * このメソッドは <BR>
     * isNavigable() == true の場合
     * {@link #NAVIGABLE NAVIGABLE} か<BR>
     * {@link #UNSPECIFIED_NAVIGABLE UNSPECIFIED_NAVIGABLE} を返します。<BR>
     * isNavigable() == false の場合
     * {@link #NON_NAVIGABLE NON_NAVIGABLE} を返します。
     *
     * @return ナビゲーションのタイプ<BR>
     */
    String getNavigableType();

    /**
     * ナビゲーションのタイプを設定します。<BR>
     *
     * @param typeValue ナビゲーションのタイプ
     */
    void setNavigableType(String typeValue);

    /**
     * 順序指定を返します<BR>
     *
     * @return boolean
     */
    boolean isOrdered();

    /**
     * 順序指定をします<BR>
     *
     * @param newVal boolean
     */
    void setOrdered(boolean newVal);

    /**
     * 修飾子リストを返します<BR>
     *
     * @return vector of qualifiers
     */
    List getQualifiers();

    /** 修飾子を追加します<BR>
     *
     * @param newElement UAttribute
     */
    void addQualifier(UAttribute newElement);

    /**
     * 修飾子を削除します<BR>
     *
     * @param oldElement UAttribute
     */
    void removeQualifier(UAttribute oldElement);

    /**
     * すべての修飾子を削除します<BR>
     */
    void removeAllQualifiers();

    /**
     * UAssociationEndは UClassifier を仕様にもつことは無い。<BR>
     * This method unsupported.<BR>
     * @return vector of specfications
     */
    List getSpecifications();

    /**
     * UAssociationEndは UClassifier を仕様にもつことは無い。<BR>
     * This method unsupported.<BR>
     * @param spec
     */
    void addSpecification(UClassifier spec);

    /**
     * UAssociationEndは UClassifier を仕様にもつことは無い。<BR>
     * This method unsupported.<BR>
     * @param spec
     */
    void removeSpecification(UClassifier spec);

    /**
     * UAssociationEndは UClassifier を仕様にもつことは無い。<BR>
     * This method unsupported.<BR>
     */
    void removeAllSpecifications();

    /**
     * このAssociationEndに対応するLinkEndのリストを返します<BR>
     * @return vector of LinkEnd
     */
    List getAllLinkEnds();

    /**
     * Registers a link end that corresponds to this association end.
     */
    void addLinkEnd(ULinkEnd oldValue);

    /**
     * Drops a link end that corresponds to this association end.
     */
    void removeLinkEnd(ULinkEnd newValue);

    /**
     * Clears all link ends of this association end.
     */
    void removeAllLinkEnds();

    /**
     * XMI出力用の修飾子リストを返します。
     * @return vector of qualifiers
     */
    List getXMIQualifiers();
    
	/**
	 * この属性の適応するAssociationの先にある自分以外のAssociationEndのコピーを返す。
	 * また、Actorおよび、AssociationのConnectionが長さ以上の場合は、UnsupportedActionExceptionをthrowする。
	 * @return UAssociationEnd
	 */
    UAssociationEnd getOppositeAssociationEnd();

    void setAssociation(UAssociation association);
}
