/*
 * Presentation for a choice pseudostate. It accepts only UPseudostate models of kind CHOICE that
 * also pass the superclass check. Width and height are set independently, with a minimum size of 5
 * by 5 and a default and initial size of 30 by 20.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * 条件付き推移における分岐点を表すモデルクラスです。
 */
public class DecisionPresentation extends PseudoStatePresentation
        implements IDecisionPresentation {
	static final long serialVersionUID = 5286162735800455863L;
    public boolean isValidModel(UModelElement u) {
        // All three conditions are required: a UPseudostate, of kind CHOICE, accepted by the
        // superclass.
        if (u instanceof UPseudostate
                && ((UPseudostate) u).getKind().equals(
                        UPseudostateKind.CHOICE) && super.isValidModel(u)) {
            return true;
        } else {
        	return false;
        }
    }

    /**
     * このプレゼンテーションの意味を表す選択を返します。
     * 
     * @return pseudoStateKind が choice である UPseudostate
     */
    public UPseudostate getDecision() {
        return (UPseudostate) getModel();
    }

    /** 幅を設定します。 */
    public void setWidth(double w) {
        // Only the width changes, so the shape may be non-square, unlike the deep-history
        // presentation.
        super.setWidth(w);
    }

    /** 高さを設定します。 */
    public void setHeight(double h) {
        super.setHeight(h);
    }

    //-- 初期パラメータを返すメソッド
    public double getMinWidth() {
        return 5.0;
    }

    public double getMinHeight() {
        return 5.0;
    }

    public double getDefaultWidth() {
        return 30.0;
    }

    public double getDefaultHeight() {
        return 20.0;
    }
    public double getInitialWidth() {
        return getDefaultWidth();
    }

    public double getInitialHeight() {
        return getDefaultHeight();
    }
}
