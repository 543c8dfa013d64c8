/*
 * Presents a merge node as a junction pseudostate with a 10 by 10 minimum and a 30 by 20 default
 * and initial size. Tagged values on the model can override the width and height through resource
 * strings. isValidModel accepts only junction pseudostates before deferring to the parent's
 * checks. getWidth and getHeight scan the model's tagged values the same way and fall back to the
 * parent's size.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

/**
 * マージを表すクラス
 */
public class MergePresentation
        extends PseudoStatePresentation
        implements IMergePresentation {

    static final long serialVersionUID = -577175615705292933L;

    /**
     * このプレゼンテーションのモデルが有効なモデルかどうかを評価する。
     *
     * @param value モデル
     * @return 有効である場合にtrue
     * @see #getMerge
     */
    public boolean isValidModel(UModelElement value) {
        // Rejects null and every non-pseudostate, then any kind other than JUNCTION, before the
        // parent's own checks run.
        if (!(value instanceof UPseudostate)) {
            return false;
        }
        UPseudostate pseudostate = (UPseudostate)value;
        if (!pseudostate.getKind().equals(UPseudostateKind.JUNCTION)) {
            return false;
        }
        return super.isValidModel(value);
    }

    /**
     * このプレゼンテーションが表している Merge を返す。
     * このメソッドは，getModel() を呼び出し，返されたオブジェクトを
     * UPseudostate にキャストして返す，便宜メソッドである。
     * <p>
     * getModel が null を返す恐れがある。
     *
     * @return このプレゼンテーションが表している Merge
     */
    public UPseudostate getMerge() {
        return (UPseudostate)getModel();
    }

    /**
     * 幅の変更。
     *
     * @param p_value 新しい幅。
     */
    public void setWidth(double p_value) {
        super.setWidth(p_value);
    }

    /**
     * 高さの変更。
     *
     * @param p_value 新しい高さ。
     */
    public void setHeight(double p_value) {
        super.setHeight(p_value);
    }

    /**
     * 最小幅を返す。
     *
     * @return 最小幅
     */
    public double getMinWidth() {
        return 10;
    }

    /**
     * 最小高さを返す。
     *
     * @return 最小高さ
     */
    public double getMinHeight() {
        return 10;
    }

    /**
     * デフォルト幅を返す。。
     *
     * @return デフォルト幅
     */
    public double getDefaultWidth() {
        return 30;
    }

    /**
     * デフォルト高さを返す。
     *
     * @return デフォルト高さ
     */
    public double getDefaultHeight() {
        return 20;
    }

    /**
     * 初期幅を返す。
     * @return 初期幅
     */
    public double getInitialWidth() {
        // The initial size equals the default size, 30 by 20.
        return getDefaultWidth();
    }

    /**
     * 初期高さを返す。
     * @return 初期高さ
     */
    public double getInitialHeight() {
         return getDefaultHeight();
    }

    /**
     * 幅を返す。
     * @return 幅
     */
    public double getWidth() {
        // Without a model there are no tagged values to check, so the parent's width is used.
        if (getMerge() == null) {
            return super.getWidth();
        }
        List taggedValues = getMerge().getTaggedValue();
        String typeName = "";
        // The first tagged value whose body is exactly true, and whose tag name gives a resource
        // key activity.<tag>.merge.width holding a positive number, wins. Example: a tag named X
        // with body true and a resource value of 40 gives width 40. A value of 0, or a missing
        // key, moves on to the next tag.
        for(int i = 0; i < taggedValues.size(); i++ ) {
            UTaggedValue taggedValue = (UTaggedValue)taggedValues.get(i);
            String value = taggedValue.getValue().getBody();

            // true="true"があるかどうか。
            if(value.equals("true")) {
                typeName = taggedValue.getTag().getName();
                String widthStr=JomtUtilities.getResourceString("activity."+typeName+".merge.width");
                if(widthStr!=null) {
                    // A resource value that is not a number makes parseDouble throw
                    // NumberFormatException, which is not caught here.
                    double w=Double.parseDouble(widthStr);
                    if(w>0){return w;}
                }
            }
        }
        return super.getWidth();
    }

	/**
	 * 高さを返す。
	 * @return 高さ
	 */
	public double getHeight() {
		// Mirrors getWidth using the activity.<tag>.merge.height resource; the model is fetched
		// once into a local.
		UPseudostate merge = getMerge();
		if(merge != null) {
			List taggedValues = merge.getTaggedValue();
			String typeName = "";
			for(int i = 0; i < taggedValues.size(); i++) {
				UTaggedValue taggedValue = (UTaggedValue)taggedValues.get(i);
				String value = taggedValue.getValue().getBody();
				if(value.equals("true")) {
					typeName = taggedValue.getTag().getName();
					String heightStr = JomtUtilities.getResourceString("activity."+typeName+".merge.height");
					if(heightStr != null) {
						double h = Double.parseDouble(heightStr);
						if (h > 0) {
							return h;
						}
					}
				}
			}
		}
		return super.getHeight();
	}
}
