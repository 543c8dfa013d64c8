package JP.co.obnevio.caddies.jomt.jmodel;

import unnamed.BodyRect;

import java.util.List;

/**
 * Node presentation with notation switching; its sizing and depth rules match the node instance
 * and package ones.
 */
public interface INodePresentation extends IClassifierPresentation, SubElementContainer {

    /**
     * 名前欄を描くかの判定。
     *
     * @return 描くか
     */
    boolean getNameVisibility();

    /**
     * 名前欄を描くかを設定。
     *
     * @param nameVisibility 描くか
     */
    @Override
    void setNameVisibility(boolean nameVisibility);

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
    BodyRect getResizeRect();

    /**
     * プレゼンテーションのボディ欄を取得する。
     * 属性欄、操作欄などを描く領域の矩形を取得する。
     *
     * @return ボディ欄の矩形
     */
    BodyRect getInternalBodyBlockRect();

    /**
     * 各RelationPresentationのデプスを設定する<br>
     * NestingElementは、自分が入っているelementのレイヤー+1を設定する（上書き）<br>
     * その他の依存関係は、自分の方が小さいときは、デプスを上書きする。
     * 参考：NodePresentation・PackagePresentation・StatePresentation・SubSystemPresentation
     *
     * @param jp IJomtPresentation
     */
    void setRelationsDepth(IJomtPresentation jp);

    /**
     * CollaborationとUseCaseのデプス制御
     * ・再帰的にPackage配下のプレゼンテーションのDepthを設定していく
     *
     * @param depth 自分のDepth
     * @param elementPresentations 自分以下のサブプレゼンテーション
     */
    void setIncomingsAndOutgoingsDepth(int depth, List elementPresentations);
}
