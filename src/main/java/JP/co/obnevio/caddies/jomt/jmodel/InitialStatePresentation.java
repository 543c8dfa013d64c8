package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * 開始状態の Presentation クラス。<br>
 * 開始状態とは、オブジェクトがまだ構築されていない状態を表す。<br>
 * 
 */
public class InitialStatePresentation
		extends PseudoStatePresentation
		implements IInitialStatePresentation {

	/** 直列化バージョンＵＩＤ */
	static final long serialVersionUID = 4690364638652627410L;

	/**
	 * 有効な UML モデルを判定する。<br>
	 * @param model 判定対象モデル
	 * @return 有効な UML モデルであれば true
	 */
	public boolean isValidModel(UModelElement model) {
		if (!(model instanceof UPseudostate)) {
			return false;
		}
		UPseudostate pseudoState = (UPseudostate) model;
		// Other pseudostate kinds belong to other presentations and are rejected here.
		if (!pseudoState.getKind().equals(UPseudostateKind.INITIAL)) {
			return false;
		}
		if (!super.isValidModel(model)) {
			return false;
		}
		return true;
	}

	/**
	 * 対応する Initial State を返す。<br>
	 * 
	 * @return 対応する Initial State
	 */
	public UPseudostate getInitialState() {
		return (UPseudostate) getModel();
	}

    /**
     * 幅を変更する。<br>
     * @param newWidth 新しい幅
     * @see JP.co.obnevio.caddies.jomt.jmodel.PseudoStatePresentation#setWidth(double)
     */
    public void setWidth(double newWidth) {
        // Both setters apply one value to width and height, keeping the figure square; for
        // example, setHeight(30) gives 30x30.
        super.setWidth(newWidth);
        super.setHeight(newWidth);
    }

    /**
     * 高さを変更する。<br>
     * @param newHeight 新しい高さ
     * @see JP.co.obnevio.caddies.jomt.jmodel.PseudoStatePresentation#setHeight(double)
     */
    public void setHeight(double newHeight) {
        super.setWidth(newHeight);
        super.setHeight(newHeight);
    }

	/**
	 * 幅の下限値を返す。<br>
	 * @return 幅の下限値
     * @see JP.co.obnevio.caddies.jomt.jmodel.PseudoStatePresentation#getMinWidth()
	 */
    public double getMinWidth() {
        // Minimum size is 10 by 10; height always follows width.
        return 10.0;
    }
    
	/**
	 * 高さの下限値を返す。<br>
	 * @return 高さの下限値
     * @see JP.co.obnevio.caddies.jomt.jmodel.PseudoStatePresentation#getMinHeight()
	 */
    public double getMinHeight() {
        return this.getMinWidth();
    }
    
	/**
	 * 幅の初期値を返す。<br>
	 * @return 幅の初期値
     * @see JP.co.obnevio.caddies.jomt.jmodel.PseudoStatePresentation#getDefaultWidth()
	 */
    public double getDefaultWidth() {
        // Default size is 20 by 20.
        return 20.0;
    }

	/**
	 * 高さの初期値を返す。<br>
	 * @return 高さの初期値
     * @see JP.co.obnevio.caddies.jomt.jmodel.PseudoStatePresentation#getDefaultHeight()
	 */
    public double getDefaultHeight() {
        return this.getDefaultWidth();
    }
    
	/**
	 * 幅の初期値を返す。<br>
	 * @return 幅の初期値
	 */
    public double getInitialWidth() {
        return this.getDefaultWidth();
    }

	/**
	 * 高さの初期値を返す。<br>
	 * @return 高さの初期値
	 */
    public double getInitialHeight() {
        // Uses the default width on purpose, so the initial height always equals the initial
        // width.
        return this.getDefaultWidth();
    }
}
