/*
 * Presentation for a deep-history pseudostate. It accepts only UPseudostate models of kind
 * DEEP_HISTORY that pass the superclass check. It keeps its shape square: either size setter
 * writes the same value to both width and height. The minimum size is 10, and the default and
 * initial size is 20.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * 深い履歴状態（deep-histry pseudo-state）を表すモデルクラスです。
 */
public class DeepHistoryPresentation extends PseudoStatePresentation
        implements IDeepHistoryPresentation {
	static final long serialVersionUID = 3225416259148003273L;
    public boolean isValidModel(UModelElement u) {
        if (u instanceof UPseudostate
                && ((UPseudostate) u).getKind().equals(
                        UPseudostateKind.DEEP_HISTORY) && super.isValidModel(u)) {
            return true;
        } else {
        	return false;
        }
    }

    /**
     * このプレゼンテーションの意味を表す深い履歴状態を返します。
     * 
     * @return pseudoStateKind が deep history である UPseudostate
     */
    public UPseudostate getDeepHistory() {
        return (UPseudostate) getModel();
    }

    /** 幅を設定します。 */
    public void setWidth(double w) {
        // Setting the width also sets the height, so setWidth(25) yields 25 by 25.
        super.setWidth(w);
        super.setHeight(w);
    }

    /** 高さを設定します。 */
    public void setHeight(double h) {
        // Mirrors setWidth, so whichever setter runs last decides both sides.
        super.setWidth(h);
        super.setHeight(h);
    }

    //-- 初期パラメータを返すメソッド
    public double getMinWidth() {
        return 10.0;
    }

    public double getMinHeight() {
        return getMinWidth();
    }

    public double getDefaultWidth() {
        return 20.0;
    }

    public double getDefaultHeight() {
        return getDefaultWidth();
    }
    public double getInitialWidth() {
        return getDefaultWidth();
    }

    public double getInitialHeight() {
        // Uses the default width for the height too, which equals the default height since both
        // are 20.
        return getDefaultWidth();
    }
}
