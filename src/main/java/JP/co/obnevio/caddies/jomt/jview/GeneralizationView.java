/*
 * Tree-view contract for generalization hierarchies, with calls to set or clear the generalizable
 * element, set a depth level and recompute layout.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;

public interface GeneralizationView extends ClassifierViewBase {
    /**
     * 生成木構造及びそれの加味した自ビーの大きさを計算してセットします
    */
    public void updateLayout();
    public void setGeneralizable(UGeneralizableElement generalizable);
    public void clearGeneralization();
    /**
    * リストパネルの深さをセットします
    *
    * @param depth 深さ
    */
    public void setGeneralizationLevel(int depth);
}
