/*
 * Represents a junction pseudostate of a state machine as a shape whose width and height stay
 * equal: either size setter writes both sides, and the minimum, default and initial heights are
 * taken from the matching width values.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

public class JunctionPointPresentation extends PseudoStatePresentation implements IJunctionPointPresentation {

    static final long serialVersionUID = 1979677115032208454L;

    @Override
    public boolean isValidModel(UModelElement _Entity) {
        if (_Entity instanceof UPseudostate) {
            UPseudostate ps = (UPseudostate) _Entity;
            // Accepted only for a UPseudostate of kind JUNCTION that also passes the inherited
            // check; any other element gives false.
            if (ps.getKind().equals(UPseudostateKind.JUNCTION) && super.isValidModel(_Entity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 幅を設定するメソッド<BR>
     * <br>
     * 
     * @param _width double
     */
    @Override
    public void setWidth(double _width) {
        // Both sides are written through super so the overrides are not re-entered; setWidth(20)
        // leaves a 20 by 20 box.
        super.setWidth(_width);
        // 高さも同じ
        super.setHeight(_width);
    }

    /**
     * 高さを設定するメソッド<BR>
     * <br>
     * 
     * @param _height double
     */
    @Override
    public void setHeight(double _height) {
        super.setWidth(_height);
        // 幅も同じ
        super.setHeight(_height);
    }

    /**
     * 大きさの下限値を設定するメソッド<br>
     * 
     * @return double 幅の下限値
     */
    @Override
    public double getMinWidth() {
        // Smallest allowed side; getMinHeight returns the same 10.0.
        return 10.0;
    }

    /**
     * 大きさの下限値を設定するメソッド<br>
     * 
     * @return double 高さの下限値
     */
    @Override
    public double getMinHeight() {
        return getMinWidth();
    }

    /**
     * デフォルトの幅を設定するメソッド<br>
     * 円なので縦と横が同じ
     * 
     * @return double デフォルトの横幅
     */
    @Override
    public double getDefaultWidth() {
        // Default and initial side are both 15.0 in either direction.
        return 15.0;
    }

    /**
     * デフォルトの高さを設定するメソッド<br>
     * 
     * @return double デフォルトの高さ
     */
    @Override
    public double getDefaultHeight() {
        return getDefaultWidth();
    }

    /**
     * initializerでの初期幅／高さを設定するメソッド<BR>
     * デフォルトの設定が入ります。
     * 
     * @return double 初期指定時の幅
     */
    @Override
    public double getInitialWidth() {
        return getDefaultWidth();
    }

    /**
     * initializerでの初期幅／高さを設定するメソッド<BR>
     * デフォルトの設定が入ります。
     * 
     * @return double 初期指定時の高さ
     */
    @Override
    public double getInitialHeight() {
        return getDefaultWidth();
    }

    @Override
    public UPseudostate getJunctionPoint() {
        // The cast relies on the model having passed isValidModel.
        return (UPseudostate) getModel();
    }

}
