package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;
import java.util.List;

/**
 * クラス等の外部との接続口を持つ Presentation 用インターフェイス.
 *
 *
 */
public interface IClassifierPresentation
    extends OperationConstraintVisibility, OperationStereotypeVisibility, ILabelPresentation,
    ParameterDisplayOptions, PathVisible,
    SubElementContainer, ReturnTypeVisibility, AttributeConstraintVisibility, AttributeStereotypeVisibility {

    /** 通常のクラス */
    public static final int NORMAL_CLASS = 0;
    /** 構造体 */
    public static final int STRUCTURE_CLASS = 1;
    /** 要求クラス */
    public static final int REQUIREMENT = 2;
    /** テストケースクラス */
    public static final int TESTCASE = 3;

    //---InterfaceTypeとしてのHaveInterface用/UseInterface用
    /** 通常のインターフェース */
    public static final int NORMAL_INTERFACE = 0;
    /** 要求インターフェース(HaveInterface) */
    public static final int REQUIRED_INTERFACE = 1;
    /** 要求インターフェース（接続線なし） */
    public static final int NOTATION_REQUIRED_INTERFACE = 3;

    /** コンポーネントとインターフェースの間の距離 */
    public static final double DISTANCE_TO_PARTNER = 10.0d;

    /**
     * ModelElementに依存しないパーツ用のFeatureのvisibilityチェック。
     *
     * @param feature 対応するFeature
     * @return Presentationの表示/非表示
     */
    boolean isFeatureVisible(UFeature feature);

    /**
     * 登録されていなければ登録する。ただしPresentationにのみ登録するためModelElementに影響ない。
     *
     * @param feature 対応するFeature
     * @param visibility 設定内容
     */
    void setFeatureVisibility(UFeature feature, boolean visibility);

    /**
     * 全ての非表示Featureを表示にします。
     */
    void removeAllInvlisibleFeatures();

    /**
     * 登録されていたらtrue,されていなければfalse。
     *
     * @param feature 対応するFeature
     * @return Presentationの表示/非表示
     */
    boolean isFeatureShown(UFeature feature);

    /**
     * @param italic 取り込まれたクラスの時true
     */
    public void setClassNameItalic(boolean italic);

    /**
     * クラス名のFont種
     */
    public Font getNameFont();

    /**
     * 取り込まれたクラスの時trueを返す。
     */
    public boolean getClassNameItalic();

    /**
     * @return DBTestServerで使用するクラス名を返します。
     */
    public String getLabelForDBTest();

    /**
     * このプロパティがtrueになった場合に、
     * 一時Documentに登録を行います。さらに単一選択もどきも行います。
     * （選択枠を表示している時）
     * ModelElementとの同期をしないため、使う場合には注意が必要。<BR>
     * PropertyChangeは発生する。プロパティ名はisActive。
     *
     * @param newValue true:やる。false:やらない。
     */
    public void setActive(boolean newValue);

    /**
     * setActiveにて使用する。
     *
     * @return activeのboolean
     * @see #setActive
     */
    public boolean isActive();

    /**
     * クラスの高さを計算するためにダミーのFeatureを生成する<br>
     * visibility + featureType + Name
     *
     * @param rv_dummyAttrStr ダミーの属性文字列が格納される
     */
    public String getDummyDrawingAttrStr(String[] rv_dummyAttrStr);

    /**
     * 属性コンパートメントの最大文字幅を取得する
     */
    public double getAttrMaxWidth();

    /**
     * ダミーの操作文字列を取得する
     */
    public String getDummyDrawingMethodStr(List methodInfos);

    /**
     * 操作コンパートメントの最大文字幅を取得する
     */
    public double getMethodMaxWidth();

    /**
     * 属性コンパートメントの文字列情報クラスのリスト
     */
    public List getAttributeInfos();

    /**
     * 静的属性コンパートメントの要素の数
     *
     * @return int
     */
    public int getNumOfStaticAttr();

    /**
     * 静的操作コンパートメントの要素の数
     *
     * @return int
     */
    public int getNumOfStaticOp();

    /**
     * 属性コンパートメントの要素の数
     *
     * @return int
     */
    public int getNumOfAttribute();

    /**
     * 操作コンパートメントの要素の数
     *
     * @return int
     */
    public int getNumOfMethod();

    /**
     * 操作コンパートメントの文字列情報クラスのリスト
     */
    public List getOperationInfos();

    /**
     * 属性操作可視性設定用操作列
     */
    public List getInvisibleFeatures();

    /**
     * @param feature 可視性Filterとして設定する操作、属性
     */
    public void setInvisibleFeatures(List feature);

    /**
     * @param visible true/false
     */
    public void setAllAttributeVisibility(boolean visible);

    /**
     * @param visible true/false
     */
    public void setAllOperationVisibility(boolean visible);

    /**
     * @param visible true/false
     */
    public void setVisibilityKindVisibility(boolean visible);

    /**
     * @param visible true/false
     */
    public void setAttributeTypeVisibility(boolean visible);

    /**
     * Takes a String where the neighbouring visibility setters take a boolean, so callers pass a
     * value as text.
     */
    public void setPathVisibility(String value);

    /**
     * @param visible true/false
     */
    public void setAttributeInitValueVisibility(boolean visible);

    /**
     * @return boolean
     */
    public boolean getAllAttributeVisibility();

    /**
     * @return boolean
     */
    public boolean getAllOperationVisibility();

    /**
     * @return boolean
     */
    public boolean getVisibilityKindVisibility();

    /**
     * @return boolean
     */
    public boolean getAttributeTypeVisibility();

    /**
     * Counterpart of setAttributeInitValueVisibility.
     */
    public boolean getAttributeInitValueVisibility();

    /**
     * @return boolean
     */
    public boolean isPrivateAttributeVisibility();

    /**
     * @return boolean
     */
    public boolean isPrivateOperationVisibility();

    /**
     * @return boolean
     */
    public boolean isProtectedAttributeVisibility();

    /**
     * @return boolean
     */
    public boolean isProtectedOperationVisibility();

    /**
     * @return boolean
     */
    public boolean isPublicAttributeVisibility();

    /**
     * @return boolean
     */
    public boolean isPublicOperationVisibility();

    /**
     * @return boolean
     */
    public boolean isPackageAttributeVisibility();

    /**
     * @return boolean
     */
    public boolean isPackageOperationVisibility();

    /**
     * Attribute filters are keyed by a String; the is...AttributeVisibility getters report the
     * current state.
     */
    public void setAttributeVisibilityFilter(String s);

    /**
     * Takes the same String key given to setAttributeVisibilityFilter.
     */
    public void removeAttributeVisibilityFilter(String s);

    /**
     * Operation filters are keyed by a String; the is...OperationVisibility getters report the
     * current state.
     */
    public void setOperationVisibilityFilter(String s);

    /**
     * Takes the same String key given to setOperationVisibilityFilter.
     */
    public void removeOperationVisibilityFilter(String s);

    /**
     * アイコン時のクラス名幅を取得
     */
    public double getNameWidth();

    /**
     * アイコン時のクラス名高さを取得
     */
    public double getNameHeight();

    /**
     * 下位のコンテナ内の要素を探す
     * PartitionなどのSuperClass内の要素も含む
     *
     * @param elementList すべての下位のコンテナ内のクラス要素。
     * @return すべての下位のコンテナ内のクラス要素を格納したList。
     */
    public List getAllSubSubElements(List elementList);

    /**
     * isClassifierNameItalic((IJomtPresentationOwner)aOwner)のラッパー。
     */
    public boolean isClassNameItalic();

    /**
     * アイコン時の縦幅を取得
     */
    public double getHeightAsIconWithLabel();

    // for InterfaceTypeとしてのHaveInterface用/UseInterface用
    // -------------------------------------------------------
    /**
     * クラスタイプ（通常のクラス、構造体、要求クラス、テストケースクラス）を設定します。
     * 設定すると対応するモデルもすげかわります。
     * @see <CODE>NORMAL_CLASS</CODE>
     * @see <CODE>STRUCTURE_CLASS</CODE>
     * @see <CODE>REQUIREMENT</CODE>
     * @see <CODE>TESTCASE</CODE>
     */
    void setClassType(int type);

    /**
     * クラスタイプ（通常のクラス、構造体、要求クラス、テストケースクラス）を取得します。
     */
    int getClassType();

    /**
     * 左位置表示のクラスを限定するためのメソッド。<BR>
     * 引数のUModelElementがUInterfaceの場合、形式がUF_CLASSIFIER_STYLE_IFかつ、
     * インターフェーステイプが省略されていないPropertyのみが返されます。<BR>
     * 引数のUModelElementがUAssociationEndの場合、形式がUF_CLASSIFIER_STYLE_IFかつ、
     * インターフェーステイプが省略されていないPropertyのみが返されます。<BR>
     * 引数のUModelElementがUDependencyの場合、
     * 一方のSourceがこのPropertyに対しての取られる依存関係であり、
     * かつ、そのSourceが定義されているUInterfaceの形式がUF_CLASSIFIER_STYLE_IF<BR>
     * そのほかの場合nullを返します。
     *
     * @return 同一のタイプを持つPropertyのリストを返します。存在しない場合、長さ０のリストを返します。
     */
    List getSameTypeCompositeProp(UModelElement fromModelElement);

    /**
     * 最下位表示のパーティナを限定するためのメソッド。<BR>
     * 引数のUModelElementがUInterfaceの場合、形式がUF_CLASSIFIER_STYLE_IFかつ、
     * インターフェーステイプが省略されているPropertyのみが返されます。<BR>
     * 引数のUModelElementがUAssociationEndの場合、形式がUF_CLASSIFIER_STYLE_IFかつ、
     * インターフェーステイプが省略されているPropertyのみが返されます。<BR>
     * 引数のUModelElementがUDependencyの場合、
     * 一方のSourceがこのPropertyに対しての取られる依存関係であり、
     * かつ、そのSourceが定義されているUInterfaceの形式がUF_CLASSIFIER_STYLE_IF<BR>
     * そのほかの場合nullを返します。
     *
     * @return 同一のタイプを持つPropertyのリストを返します。存在しない場合、長さ０のリストを返します。
     */
    List getSameTypeNonCompositeProp(UModelElement fromModelElement);

    /**
     * インターフェースタイプが共通なModelElementのリストを返します。<BR>
     * 左位置表示のクラスつまりコンポジットテイプを持つPropertyや、
     * 最下位表示つまりシンプルタイプを持つPropertyを限定する時に使います。<BR>
     * 引数のUModelElementがUInterfaceの場合、URealizationのTypeが設定されています。<BR>
     * 引数のUModelElementがUAssociationEndの場合UAssociationのTypeが設定されています。<BR>
     * 引数のUModelElementがUDependencyの場合、このPropertyに対しての取られる
     * 依存関係リレーションのUSageのTypeが設定されている場合、インターフェーステイプが返されます。<BR>
     * そのほかの場合nullを返します。
     *
     * @return インターフェースタイプが共通なModelElementのリストを返します。<BR>
     * 存在しない場合、長さ０のリストを返します。
     */
    List getSameTypeProperty(UModelElement fromModelElement);

    /**
     * Portの位置の座標を返します。
     *
     * @param rv_partnerPnt
     *            Portの座標を指定する配列。配列の要素数は２以上。
     * @return クライアントがリンクの設定可能な場所になかったらnull
     */
    Pnt2d getPartnerLoc(Pnt2d[] rv_partnerPnt);

    /**
     * Portのリストを返します。
     */
    List getPartner();

    /**
     * クライアントにアタッチされている一番最初のDependencyを取得します。
     *
     * @return 一番最初のDependency。存在しなければnullが返ります。
     */
    IDependencyPresentation getFirstDependency();

    /**
     * クライアントにアタッチされている一番最初のUsageを取得します。
     *
     * @return 一番最初のUsage。存在しなければnullが返ります。
     */
    IUsagePresentation getFirstUsage();

    /**
     * クライアントにアタッチされている一番最初のRealizationを取得します。
     *
     * @return 一番最初のRealization。存在しなければnullが返ります。
     */
    IUsagePresentation getFirstRealization();

    // for NotationTypeとしてのHaveInterface用/UseInterface用
    // -------------------------------------------------------
    /**
     * 表記タイプ（ボックス型、アイコン型、トリプルボックス型）を設定します。
     *
     * @param notationType
     *            表記タイプ
     * @see <STRONG>ボックス型</STRONG> <CODE>NOTATION_JAVA_CLASS</CODE>
     * @see <STRONG>アイコン型</STRONG> <CODE>NOTATION_ICON</CODE>
     * @see <STRONG>アイコン（<I>HaveInterface</I>）型</STRONG ><CODE
     *      >NOTATION_ICON_WITHLABEL</CODE>
     * @see <STRONG>トリプルボックス型</STRONG> <CODE>NOTATION_TRIPLE_BOX</CODE>
     */
    @Override
    void setNotationType(int notationType);

    /**
     * 形式(通常インターフェース/要求インターフェース)を取得します。
     *
     * @return 形式
     * @see <STRONG>通常インターフェース</STRONG> <CODE>NORMAL_INTERFACE</CODE>
     * @see <STRONG>要求インターフェース</STRONG> <CODE>REQUIRED_INTERFACE</CODE>
     */
    int getInterfaceType();

    /**
     * Partner(左位置と下位位置)のVisibilityを設定する。<BR>
     * Client: 形式：<CODE>NORMAL_CLASS, STRUCTURE_CLASS</CODE>
     * <UL><STRONG>通常クラス</STRONG>コンポジション関係。</UL>
     * Supplier:<UL>
     * Visibilityがfalseの時かつ表記形式：
     * <CODE>NOTATION_REQUIRED_INTERFACE</CODE></UL>
     */
    void setPartnerVisibility(boolean value);

    /**
     * PartnerをCompositionとCompositionPsのDependencyに対応する左位置と下位置に移動させる
     */
    void updatePartner();

    /**
     * 中位インターフェースを取得する
     *
     * @return 中位インターフェース
     */
    IClassifierPresentation getCenterPartner();

    /**
     * 中位インターフェースの個数を取得する
     *
     * @return 中位インターフェース個数
     */
    int getCenterPartnerCount();

    /**
     * ClientPresentationに属して,NameVisibilityを取得する
     *
     * @return boolean
     */
    boolean isNameVisibility();

    /**
     * SupplierのNameVisibilityを設定する
     */
    void setNameVisibility(boolean value);

    /**
     * Usage が存在するか
     *
     * @return UPresentationOwnerにUsageが存在するかどうか
     */
    public boolean containsUsage();

    /**
     * Realization が存在するか
     *
     * @return UPresentationOwnerにRealizationが存在するかどうか
     */
    public boolean containsRealization();

    /**
     * Dep が存在するか
     *
     * @return UPresentationOwnerにDependencyが存在するかどうか
     */
    public boolean containsDependency();

    /**
     * 表記形式によりリレーションの端点を変更する
     */
    void changeEndPointForIF();

    /**
     * 依存するクラスの中位置のインターフェースのボックス型では無いCompositionとCompositionPsの
     * DependencyをPartnerにター着させる
     */
    void dispatchRelationsForInterface();

    /**
     * 関係だけ有りますpartnerか
     */
    boolean isPartnerWithRelationOnly(IBinaryRelationPresentation aPresentation);

    /** Partnerが必要ですか */
    boolean needCreatePartner();

    /**
     * 中位、下位インターフェースに限り、CombineInterfaceの範囲で返す<br>
     * Interface以外の場合は中位、下位インターフェースの範囲リストに含むQRectを返す<br>
     *
     * @return CombineInterfaceの範囲。または、中位、下位インターフェースのQRectだけ
     */
    Rectangle2d getCombinedInterfaceBound();

    /**
     * 自分とポートだけを删除するメソッドです<br>
     * 注意:Resync connected presentations を行いません
     */
    void removeSelfOnly();

    /**
     * PartnerとDependencyがinInclude中位と下位アイコン表示であるか
     *
     * @return PartnerとDependencyがinInclude中位と下位アイコン表示の場合true
     */
    boolean isInterfaceAndInIconStatus();

    /**
     * 自分だけを移動させます
     *
     * @param movedDistanceVec 移動距離と方向
     */
    void moveSelfOnly(Vec2d movedDistanceVec);

    /**
     * 最低サイズにして,Boundsを取得します
     *
     */
    void resetToDefaultSize();

    /**
     * Class<br>
     * Object<br>
     * <br>
     * 以外かどうかを判断します。
     *
     * @return Identify as Unspecific Class or Specific Class
     */
    boolean isSpecialClass();

    /**
     * このクラスに可視なFeatureと自身のHyperlinkの少なくとも一方がHyperlinkを持っている場合true。<BR>
     * 自身のHyperlinkを持たない派生クラスはtrueの時に何もしない。
     *
     * @return true このクラスに可視なFeatureと自身のHyperlinkの少なくとも一方がHyperlinkを持っている。
     */
    boolean isFeatureOwnHyperlinkAndVisble();


    /**
     * TemplateParameterが複数行で表示されるかを返す<br>
     *
     * @return 複数行で表示ならtrue
     */
    public boolean isTemplateParameterMultiline();


    /**
     * TemplateParameterを複数行で表示するかを設定します。
     */
    public void setTemplateParameterMultiline(boolean visibility);


    /**
     * TemplateParameterの表示・非表示を取得します。
     */
    public boolean isTemplateParameterVisibility();

    /**
     * TemplateParameterの表示・非表示を設定します。
     */
    public void setTemplateParameterVisibility(boolean visibility);


    /**
     * Template parameter visibility for a bound class, kept apart from
     * isTemplateParameterVisibility.
     */
    public boolean isBoundClassTemplateParameterVisibility();

    /**
     * Changes only the bound class flag; setTemplateParameterVisibility is a separate flag.
     */
    public void setBoundClassTemplateParameterVisibility(boolean visibility);


    /**
     * Whether parameter names are shown for a bound class, apart from the parameters themselves.
     */
    public boolean isBoundClassTemplateParameterNameVisibility();

    /**
     * Counterpart of isBoundClassTemplateParameterNameVisibility.
     */
    public void setBoundClassTemplateParameterNameVisibility(boolean visibility);


    /**
     * Area taken by the template parameter box alone.
     */
    Rectangle2d getTemplateParameterRect();

    /**
     * Body bounds grown to include the template parameter box, for hit tests and layout that must
     * cover both.
     */
    Rectangle2d getBoundsRectWithParameter();

    /**
     * インターフェースの名前を隠すか否か
     */
    void setInterfaceNameVisibility(boolean b);

    /**
     * インターフェースの名前を隠すか否か
     */
    boolean isInterfaceNameVisible();

    /**
     * クラスのPrimaryKeyのVisibilityを返す。
     *
     * @return PrimaryKeyのVisibility
     */
    boolean getPrimaryKeyVisibility();
}
