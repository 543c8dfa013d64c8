/*
 * Presents a UClassifierInState that belongs to an object flow state. It accepts only models of
 * that type, on top of the inherited classifier checks, and recovers the owning flow state from
 * the model's getTypeInv list.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 *
 * {@link UObjectFlowState}に所属される
 * {@link UClassifierInState}のプレゼンテーションクラス。
 *
 */
public class ClassifierInStatePresentation extends ClassifierPresentation
    implements IClassifierInStatePresentation {
    
    /**
     * The version number of this class for
     * <code>java.io.Serializable</code>
     */
    static final long serialVersionUID = 7982072624789068220L;

    /**
     * {@inheritDoc}
     */
    @Override
    public UObjectFlowState getObjectFlowState() {
        // Takes the first entry of getTypeInv and casts it to UObjectFlowState. An empty list
        // makes get(0) throw.
        return (UObjectFlowState) ((UClassifierInState) getModel()).getTypeInv().get(0);
    }
    
    
    /**
     * {@inheritDoc}
     *
     * <p>
     * 追加できるモデルはClassifierInStateだけ。
     */
    @Override
    public boolean isValidModel(final UModelElement obj) {
        // The type test comes before the inherited checks, so any other classifier is rejected at
        // once.
        if (!(obj instanceof UClassifierInState)) {
            return false;
        }
        if (!super.isValidModel(obj)) {
            return false;
        }
        return true;
    }
}
