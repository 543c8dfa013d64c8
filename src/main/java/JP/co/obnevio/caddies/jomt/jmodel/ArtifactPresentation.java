/*
 * Sizes and labels an artifact box in a diagram. The label is the name only while name visibility
 * is on. Default width and height are built from that label and the stereotypes, or from a custom
 * icon under notation type 2. Outside the custom icon case, the default size never drops below 40
 * by 30. Changing name visibility triggers a resize, a valid update passes a notification on to
 * observers, and only component or package presentations are accepted as parents.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;
import java.util.Observable;

/**
 * アーティファクト・プレゼンテーション
 */
public class ArtifactPresentation
    extends ClassifierPresentation implements IArtifactPresentation {

//------------------------------------------------------------------------------
//クラス変数
//------------------------------------------------------------------------------

    /**
     * 直列化するためのバージョンID
     */
    static final long serialVersionUID = 1160016315923872457L;

    /**
     * 名前とアーティファクトとの間のオフセット
     */
    public static final double NAME_TOP_OFFSET = 4.0;

    /**
     * 名前とアーティファクトとの間のオフセット
     */
    public static final double NAME_BOTTOM_OFFSET = 4.0;

    /**
     * 名前とアーティファクトとの間のオフセット
     */
    public static final double NAME_BB_OFFSET = 4.0;

    /**
     * 名前とアーティファクトとの間のオフセット
     */
    public static final double NAME_BT_OFFSET = 4.0;

    /**
     * アーティファクトの線のオフセット
     */
    public static final double LINE_OFFSET = 0.0;

//------------------------------------------------------------------------------
//インスタンス変数
//------------------------------------------------------------------------------

    /**
     * 名前の表示状態格納
     */
    private boolean nameVisibility = true;

//------------------------------------------------------------------------------
//パブリックインスタンスメソッド
//------------------------------------------------------------------------------

    /**
     * モデルをテストする。<BR>
     * このクラスを生成する場合に自動で呼び出されます。<BR>
     * @param model テスト対象のモデル
     * @return UArtifactモデル エレメントならばtrue
     */
    @Override
    public boolean isValidModel(UModelElement model) {
        if (model instanceof UArtifact && super.isValidModel(model)) {
            return true;
        }
        return false;
    }

    /**
     * ラべルの文字列。
     * @return UArtifactのラベル
     */
    @Override
    public String getLabel() {
        String text = "";
        // A hidden name gives an empty label, so the sizing methods fall back to the stereotypes
        // alone.
        if (getNameVisibility()) {
            text = getName();
        }
        return text;
    }

    /**
     * 名前の表示状態を返す
     * @return 名前の表示状態。<br>
     * 名前を表示する場合には true
     */
    @Override
    public boolean getNameVisibility() {
        return super.isNameVisibility();
    }

    /**
     * 名前の表示状態を与える
     * @param hasName 名前の表示状態。<br>
     * 名前を表示する場合には true
     */
    @Override
    public void setNameVisibility(boolean hasName) {
        // Marks the change first, then stores the visibility, then resizes so the bounds follow
        // the new label.
        setChanged();
        super.setNameVisibility(hasName);
        resize();
    }

    /**
     * 名前の幅を計算する。
     * @return 名前の文字表示に必要な幅
     */
    @Override
    public double getNameWidth() {
        return TextMetrics.getStringWidth(getFont(), getLabel());
    }

    /**
     * アーティファクトの最小幅を返す。<BR>
     * @return アーティファクトの最小幅を返す。<br>
     */
    @Override
    public double getMinWidth() {
        return 40.0;
    }

    /**
     * アーティファクトの最小高さを返す。<BR>
     * @return アーティファクトの最小高さを返す
     */
    @Override
    public double getMinHeight() {
        return 30.0;
    }

    /**
     * デフォルトの幅を計算する
     * 名前も表示しない場合は、ステレオタイプを表示した幅とする。
     * 名前を表示する場合は、ステレオタイプと名前のどちらか長い方に合せる。
     * @return 名前、またはステレオタイプが入る文字列幅
     */
    @Override
    public double getDefaultWidth() {
        if (notationType == 2 && isValidCustomIcon()) {
            return getCustomIconWidth();
        } else {
            double w = 0;
            // Takes the wider of the label and the stereotypes, adds 10 on each side and keeps at
            // least the minimum width: a 50-wide name over 30-wide stereotypes gives 70, while a
            // 15-wide one gives 35 and is raised to 40.
            double subW = TextMetrics.getStringWidth(getFont(), getLabel());
            w = Math.max(getStereotypesWidth(), subW);

            double defaultW = Math.max(10.0 + w + 10.0, getMinWidth());
            return defaultW;
        }
    }

    /**
     * デフォルトの高さを計算する
     * 名前も表示しない場合は、ステレオタイプ分高さとする。
     * 名前を表示する場合は、ステレオタイプ分＋名前の高さとする。
     * @return デフォルトの高さ
     */
    @Override
    public double getDefaultHeight() {
        // The name height is measured before the notation check because the custom icon case adds
        // it too.
        double nameHeight =
            TextMetrics.getStringHeight(getFont(), getLabel());
        if (notationType == 2 && isValidCustomIcon()) {
            return getCustomIconHeight() + nameHeight;
        } else {
            // Stacks 4 above, the name, the stereotypes and 4 below: a 12-high name with no
            // stereotypes gives 20, which the minimum raises to 30.
            double h =
                NAME_TOP_OFFSET
                    + nameHeight
                    + getStereotypesHeight()
                    + NAME_BOTTOM_OFFSET;

            double defaultH = Math.max(h, getMinHeight());

            return defaultH;
        }
    }

    /**
     * 自分自身の状態を復元する
     * @param table 状態保存バッファー
     */
    @Override
    public void restoreState(Hashtable table) {
        super.restoreState(table);
    }

    /**
     * 自分自身の状態を保存する
     * @param table 状態保存バッファー
     */
    @Override
    public void storeState(Hashtable table) {
        super.storeState(table);
    }

    /**
     * このプレゼンテーションに対するTargetのオブジェクトの変化を通知
     * @param o Observable
     * @param obj オブジェクト
     */
    @Override
    public void update(Observable o, Object obj) {
    	if(isValid()) {
	        // Runs only for a valid presentation; the inherited update gets null as its argument,
	        // and java.util.Observable delivers the following notification only if the changed
	        // flag is set at that point.
	        super.update(o, null);
	        notifyObservers(null);
    	}
    }

    /**
     * 矢印の更新はしない。
     */
    @Override
    public void setVisibilities() {
    }

    /**
     * 自動リサイズを行うメソッド。<BR>
     * リサイズが抑止されている場合は何もしません。<BR>
     */
    @Override
    public void resize() {
    	// While resizing is suppressed the box keeps its current size.
    	if (suppressResize) {
    		return;
    	}
        super.resize();
    }

    /**
     * 引数のプレゼンテーションが親に成り得るかを返す
     * @param newParent newParent
     * @return trueなら親成り得る
     */
    @Override
    public boolean isLegalParent(IJomtPresentation newParent) {
        // Any parent that is neither a component nor a package presentation, null included, is
        // rejected.
        if (!(newParent instanceof IComponentPresentation)
            && !(newParent instanceof IPackagePresentation)) {
                return false;
        }
        return true;
    }


}
