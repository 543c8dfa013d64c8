/*
 * Declares a node instance presentation that also holds sub-elements, exposing its name width, its
 * overall resize size and its body rectangles. setRelationsDepth and setIncomingsAndOutgoingsDepth
 * together assign layer depths to connected and nested presentations.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import unnamed.BodyRect;

import java.util.List;

public interface INodeInstancePresentation extends IInstancePresentation,
    SubElementContainer {

    /**
     * DB検証用<br>
     * 名前の文字列を戻します。
     *
     * @return String
     */
    String getLabelForDBTest();

    /**
     * Nodeの名前の幅を返す。
     *
     */
    double getNameWidth();

    /**
     * Nodeをリサイズするときの幅を返す。<br>
     * 属性や操作、次に戻すSignatureString等の内的要素を含むプレゼンテーション上の要素全体の幅。
     *
     */
    double getResizeWidth();

    /**
     * Nodeをリサイズするときの高さを返す。<br>
     * 属性や操作、次に戻すSignatureString等の内的要素を含むプレゼンテーション上の要素全体の高さ。
     *
     */
    double getResizeHeight();

    /**
     * Node本体の矩形を得る。
     *
     * @return BodyRect
     */
    BodyRect getResizeRect();

    /**
     * Node本体のうち、属性表示など、内的要素が存在するBlockの矩形を得る。
     *
     * @return BodyRect
     */
    BodyRect getInternalBodyBlockRect();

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

    /**
     * Takes a container list and returns the nested sub-elements as a raw List; unlike the
     * no-argument form in IPackagePresentation, the caller supplies the list.
     */
    List getAllSubSubElements(List container);
    /**
     * Separate flags for showing the instance name and the instance type.
     */
    void setInstanceNameVisibility(boolean inst_visibility);
    void setInstanceTypeVisibility(boolean inst_visibility);
}
