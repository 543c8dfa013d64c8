package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * Anchor line from a note to the element it annotates.
 */
public interface INoteAnchorPresentation extends IBinaryRelationPresentation {

    /**
     * 添付先のモデルを設定する.
     *
     * @param model 添付先のモデル
     */
    void setAnnotatedElement(UModelElement model);

    /**
     * 添付先のモデルを取得する.
     *
     * @return 添付先のモデル
     */
    UModelElement getAnnotatedElement();

    /**
     * ノートプレゼンテーションを設定する。
     *
     * @param presen IUPresentation
     */
    void setNotePresentation(IUPresentation presen);

    /**
     * ノートプレゼンテーションを取得する。
     *
     * @return IUPresentation
     */
    IUPresentation getNotePresentation();

    /**
     * Note を引数のElementsから切り離しても存在する要素を返す。
     *
     * @return 要素のリスト
     */
    List getSurviveTogetherElements(boolean containsInner, List elements);
}
