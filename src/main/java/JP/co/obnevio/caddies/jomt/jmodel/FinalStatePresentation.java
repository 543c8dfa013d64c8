/*
 * Final-state presentation that accepts only UFinalState models and keeps the figure square. Its
 * default size is 10 for a final state that ERModelUtils.isAnchor reports as an anchor, and 20
 * otherwise. The minimum size and all minimum resize bounds are 10.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * 終了状態の見た目（プレゼンテーション）のモデル。
 *
 */
public class FinalStatePresentation extends StatePresentation
implements IFinalStatePresentation {
    
    static final long serialVersionUID = 7568051249719237742L;
    
    public boolean isValidModel(UModelElement _model) {
        // The model must be a UFinalState and pass the superclass checks. Both are required.
        if(!(_model instanceof UFinalState)
           || !super.isValidModel(_model)) {
            return false;
        }
        return true;
    }
    
    /**
     * 終了状態を返します。
     *
     * @return 終了状態。
     */
    public UFinalState getFinalState() {
        return (UFinalState)getModel();
    }
    
    public void setWidth(double width) {
        // Either setter applies the given value to both dimensions, keeping the figure square.
        super.setWidth(width);
        super.setHeight(width);
    }
    public void setHeight(double height) {
        super.setWidth(height);
        super.setHeight(height);
    }
    
    // ResizeRules Interface
    public double getMinWidth() {
        // The minimum is always 10, whatever the default is.
        return 10;
    }
    public double getMinHeight() {
        return getMinWidth();
    }
    public double getDefaultWidth() {
        // The cast assumes the model is a UFinalState, which isValidModel requires.
        if(ERModelUtils.isAnchor((UFinalState)getModel())) {
            return 10.0;
        }
        return 20.0;
    }
    public double getDefaultHeight() {
        // The default height follows the default width, giving 10 by 10 or 20 by 20.
        return getDefaultWidth();
    }
    
    /**
     * All four minimum resize bounds equal the minimum size of 10.
     */
    public double getMinResizeLeftWidth() {
        return getMinWidth();
    }
    public double getMinResizeUpHeight() {
        return getMinHeight();
    }
    public double getMinResizeRightWidth() {
        return getMinWidth();
    }
    public double getMinResizeDownHeight() {
        return getMinHeight();
    }
    
}
