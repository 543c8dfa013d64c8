/*
 * Offers one static lookup that passes a model and a list of stereotype masks straight to
 * ProfileUtilities.getStereotypes and returns its filtered list.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * ステレオタイプの表示・非表示を制御するためのユーティリティクラスです。
 *
 */
public class VisibleStereotypeUtil extends PresentationUtil {

    /**
     * 指定したモデルの指定したステレオタイプを取得します。
     * @param model モデル
     * @param stereotypeMasks マスクをかけたいステレオタイプ
     * @return マスクをかけてフィルタリングしたステレオタイプのリスト
     */
    public static List getVisibleStereotypes(UModelElement model, List stereotypeMasks) {
        return ProfileUtilities.getStereotypes(model, stereotypeMasks);
    }

}
