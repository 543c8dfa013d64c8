package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * JomtPresentationが持っているメソッドの定義
 *
 */
public interface IJomtPresentation extends IUPresentation, Comparable {

    /**
     * 親のプレゼンテーションを取得する。
     *
     * @return 親のプレゼンテーション
     */
    IUPresentation getCompositeParent();

    /**
     * このプレゼンテーションを含むコンテナを取得する。
     *
     * @return コンテナのプレゼンテーション
     */
    IRectPresentation getContainer();

    /**
     * このプレゼンテーションを含むコンテナを設定する。
     *
     * @param container コンテナのプレゼンテーション
     */
    void setContainer(IRectPresentation container);

    /**
     * 自画像の位置設定。
     * 
     * @param point 位置
     */
    void setLocation(Pnt2d point);

    /**
     * 自画像の位置を取得。
     * 
     * @return 位置
     */
    Pnt2d getLocation();

    /**
     * 移動量。
     * 
     * @param vec 移動量
     */
    void setLocalMovement(Vec2d vec);

    /**
     * 移動量を取得。
     * 
     * @return 移動量
     */
    Vec2d getLocalMovement();

    /**
     * Adds the vector to the current local movement rather than replacing it as setLocalMovement
     * does.
     */
    void shiftLocalMovement(Vec2d vec);

    /**
     * Location with the pending local movement applied, so callers can preview a move before it is
     * committed.
     */
    Pnt2d getMovedLocation();

    /**
     * レイヤを設定する。
     *
     * @param depth 設定するレイヤ
     */
    void setDepth(int depth);

    /**
     * TAGからレイヤを設定する。
     *
     * @param pstr 設定する奥行き
     */
    void setDepth(String pstr);

    /**
     * RelationのレイヤーをModelから計算しないで設定する。
     *
     * @param depth 設定するデプス
     */
    void setSimpleDepth(int depth);

    /**
     * レイヤを取得する。
     *
     * @return レイヤ
     */
    int getDepth();

    /**
     * 親のプレゼンテーションを設定する。
     *
     * @param parent 親
     */
    void setCompositeParent(IUPresentation parent);

    /**
     * 移動する。
     *
     * @param v 移動量
     */
    void move(Vec2d v);

    /**
     * ステレオタイプ文字列を取得する。
     *
     * @return ステレオタイプ文字列
     */
    String getStereotypeString();

    /**
     * Indexed form returns the stereotype string for one entry, where the no-argument form returns
     * them all together.
     */
    String getStereotypeString(int index);

    /**
     * Separate from getStereotypeString; callers that need the formatted text should use that
     * method instead.
     */
    String getStereotype();

    /**
     * Index selects one stereotype model when the element carries several.
     */
    UStereotype getStereotypeModel(int index);

    UStereotype getStereotypeModel();

    /**
     * 制約文字の可視 / 不可視を判定する。
     *
     * @return 可視: true 不可視: false
     */
    boolean getConstraintVisibility();

    /**
     * 制約文字の可視 / 不可視を設定する。
     *
     * @param pvisible 可視: true 不可視: false
     */
    void setConstraintVisibility(boolean pvisible);

    /**
     * 制約文字列を取得する。
     * <p>
     * strは区切り文字でデリミタされている。
     *
     * @return 制約文字列
     */
    String getConstraintString();

    /**
     * Indexed form returns a single constraint, while the no-argument form returns the delimited
     * whole.
     */
    String getConstraintString(int index);

    String getConstraint();

    /**
     * Index selects one constraint model among those attached to the element.
     */
    UConstraint getConstraintModel(int index);

    UConstraint getConstraintModel();

    /**
     * プレゼンテーションの矩形を取得する。
     *
     * @return PresentationBoundsRect
     */
    Rectangle2d getBoundsRect();

    /**
     * プレゼンテーションにグループ化されているかの判定。
     *
     * @return グループあり: true, グループなし: false
     */
    boolean isBelongToGroup();

    /**
     * プレゼンテーションにグループをセットする。
     *
     * @param pGroup プレゼンテーション
     */
    void setGroup(ICompositeJomtPresentation pGroup);

    /**
     * プレゼンテーションのグループを解除する。
     */
    void unsetGroup();

    /**
     * プレゼンテーションを含むグループを取得。
     *
     * @return ICompositePresentation
     */
    ICompositeJomtPresentation getGroup();

    /**
     * 自画像を内包する最上位コンテナを取得。
     *
     * @return JomtPresentation
     */
    IJomtPresentation getTopContainer();

    /**
     * 最上位コンテナの自動サイズ変更。
     */
    void resizeContainer();

    /**
     * プレゼンテーションを格納出来るか
     * 自分の親とするのなら、true.
     *
     * @param jp IJomtPresentation
     * @return boolean
     */
    boolean isLegalParent(IJomtPresentation jp);

    /**
     * プレゼンテーションのエイリアス名を返す。
     *
     * @return エイリアス文字列
     */
    String getAliasName();

    /**
     * 現在の表記法を返す。
     *
     * @return 現在の表記法
     * @see #NOTATION_NORMAL
     * @see #NOTATION_ICON
     * @see #NOTATION_CUSTOMIZED_ICON
     */
    int getNotationType();

    /**
     * 表記法を設定する。
     *
     * @param notationType 表記法
     * @see #NOTATION_NORMAL
     * @see #NOTATION_ICON
     * @see #NOTATION_CUSTOMIZED_ICON
     */
    void setNotationType(int notationType);

    /**
     * 使用されているアイコンのIDを返す。
     *
     * @return アイコンID
     */
    String getIconID();

    /**
     * アイコンを設定する。
     *
     * @param iconID アイコンID
     */
    void setIconID(String iconID);

    /**
     * アイコンが有効かどうか。
     *
     * @return boolean
     */
    boolean isValidIcon();
    // 通常表記
    static final int NOTATION_NORMAL         = 0;
    // 標準アイコン表記
    static final int NOTATION_ICON           = 1;
    // カスタマイズアイコン表記
    static final int NOTATION_CUSTOMIZED_ICON  = 2;
    // 記号表記
    static final int NOTATION_SYMBOL         = 3;
    // 標準アイコン高さ
    static final double ICON_DEFAULT_HEIGHT    = 20.0D;
    // 標準アイコン幅
    static final double ICON_DEFAULT_WIDHT     = 20.0D;
    // 記号標準高さ
    static final double SYMBOL_DEFAULT_HEIGHT  = 12.5D;
    // 記号標準幅
    static final double SYMBOL_DEFAULT_WIDTH   = 10.0D;
}
