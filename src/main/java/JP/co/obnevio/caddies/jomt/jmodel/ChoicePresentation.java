/*
 * Presents a choice pseudostate as a square figure. It accepts only UPseudostate models of kind
 * CHOICE and keeps width and height equal by sending both setters to the superclass pair. It
 * reports fixed sizes in which each height mirrors the width: minimum 10, and default and initial
 * 15.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * {@link JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate}
 * のプレゼンテーションクラス。
 *
 */
public class ChoicePresentation extends PseudoStatePresentation 
    implements IChoicePresentation {
    
    /**
     * The version number of this class for
     * <code>java.io.Serializable</code>
     */
    static final long serialVersionUID = 8324535870837384034L;

    /**
     * {@inheritDoc}
     *
     * <p>
     * 追加できるモデルはChoiceだけ。
     */
    @Override
    public boolean isValidModel(final UModelElement model) {
        if (!(model instanceof UPseudostate)) {
            return false;
        }
        
        final UPseudostate pseudo = (UPseudostate) model;
        // The kind is checked before the inherited validation, so a pseudostate of any other kind
        // is rejected without asking the superclass.
        if (!pseudo.getKind().equals(UPseudostateKind.CHOICE)) {
            return false;
        }
        
        if (!super.isValidModel(model)) {
            return false;
        }
        
        return true;
        
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * 幅と高さを同じサイズに設定。
     */
    @Override
    public void setWidth(final double width) {
        // Both dimensions go through super, which bypasses this class's own setHeight; that method
        // would otherwise call back into the width handling. For example, setWidth(20) gives a 20
        // by 20 figure.
        super.setWidth(width);
        super.setHeight(width);
    }
    
    /**
     * {@inheritDoc}
     *
     * <p>
     * 幅と高さを同じサイズに設定。
     */
    @Override
    public void setHeight(final double height) {
        // The height value is used for both sides, so setHeight(12) yields a 12 by 12 figure.
        super.setWidth(height);
        super.setHeight(height);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public double getMinWidth() {
        return 10;
    }
    
    /**
     * {@inheritDoc}
     *
     * <p>
     * 最小サイズは幅と同じ。
     */
    @Override
    public double getMinHeight() {
        // Mirrors the width, so the smallest allowed figure is 10 by 10.
        return getMinWidth();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public double getDefaultWidth() {
        return 15;
    }
      
    /**
     * {@inheritDoc}
     *
     * <p>
     * 標準サイズは幅と同じ。
     */
    @Override
    public double getDefaultHeight() {
        return getDefaultWidth();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public double getInitialWidth() {
        return getDefaultWidth();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public double getInitialHeight() {
        // Uses the default width rather than the default height so the initial figure is square at
        // 15 by 15.
        return getDefaultWidth();
    }
    
    // implements IChoicePresentation

    /**
     * {@inheritDoc}
     */
    @Override
    public UPseudostate getChoice() {
        // The cast relies on isValidModel having admitted only UPseudostate models of kind CHOICE.
        return (UPseudostate) getModel();
    }
}
