package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.util.List;

/**
 * Package presentation with hyperlinks and notation switching; the depth rules match the node
 * presentations.
 */
public interface IPackagePresentation extends ILabelPresentation, PathVisible,
    SubElementContainer {

    /**
     * DB検証用<br>
     * 名前の文字列を戻します。
     *
     * @return String
     */
    String getLabelForDBTest();

    /**
     * パスの表示状態を設定する。
     *
     * @param pathA String
     */
    void setPathVisibility(String pathA);

    /**
     * 名前表示領域の大きさ。
     *
     * @return 領域の大きさ
     */
    double getNameAndStereotypeWidth();

    /**
     * 名前表示領域の大きさ。
     *
     * @return 領域の大きさ
     */
    double getNameAndStereotypeHeight();

    /**
     * プレゼンテーションの幅のサイズを取得する。
     *
     * @return 幅
     */
    double getResizeWidth();

    /**
     * プレゼンテーションの高さのサイズを取得する。
     *
     * @return 高さ
     */
    double getResizeHeight();

    /**
     * プレゼンテーションの矩形を取得する。
     *
     * @return 矩形
     */
    Rectangle2d getResizeRect();

    /**
     * プレゼンテーションのボディ欄を取得する。
     * 属性欄、操作欄などを描く領域の矩形を取得する。
     *
     * @return ボディ欄の矩形
     */
    Rectangle2d getInternalBodyBlockRect();

    /**
     * PackagePresentationの内部階層の要素を取得する
     *
     * @return List
     */
    List getAllSubSubElements();

    /**
     * 名前の入力欄開始フラグ
     *
     * @return boolean
     */
    boolean isWithinBodyName();

    /**
     * 名前の入力欄開始フラグを設定する。
     *
     * @param isWithin boolean
     */
    void setWithinBodyName(boolean isWithin);

    /**
     * 各RelationPresentationのデプスを設定する<br>
     * NestingElementは、自分が入っているelementのレイヤー+1を設定する（上書き）<br>
     * その他の依存関係は、自分の方が小さいときは、デプスを上書きする。
     * 参考：NodePresentation・PackagePresentation・StatePresentation・SubSystemPresentation
     *
     * @param nestingElement IJomtPresentation
     */
    void setRelationsDepth(IJomtPresentation nestingElement);

    /**
     * IncomingsとOutgoingsのDepthを設定する。
     * ・再帰的にPackage配下のプレゼンテーションのDepthを設定していく
     *
     * @param depth 自分のDepth
     * @param pvec 自分以下のサブプレゼンテーション
     */
    void setIncomingsAndOutgoingsDepth(int depth, List pvec);
}
