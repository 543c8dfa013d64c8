/*
 * Holds one text label for a cell presentation on top of JomtPresentation. The state save/restore,
 * clone and attribute comparison overrides handle the label first and then call the superclass, so
 * inherited attributes are processed as well.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Hashtable;

/**
 * ラベルを持つセルのプレゼンテーションクラス。
 *
 */
public  class CellPresentation extends JomtPresentation
    implements ICellPresentation {
    
        /**
         * The version number of this class for
         * <code>java.io.Serializable</code>
         */
        static final long serialVersionUID = -3853123571472165171L;
    
    /**
     * Starts as an empty string rather than null, but setLabel can still store null, which
     * storeState then leaves out.
     */
    private String label = "";
        
    // implements ICellPresentation

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
        return label;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setLabel(final String label) {
        // setChanged runs before the assignment and without comparing values, so the presentation
        // is flagged as changed even when the new label equals the old one.
        setChanged();
        this.label = label;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void storeState(final Hashtable hash) {
        // Hashtable does not accept null values, so a null label is simply left out of the saved
        // state.
        if (label != null) {
            hash.put("label", label);
        }
        super.storeState(hash);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void restoreState(final Hashtable hash) {
        setChanged();
        Object value = null;
        // A missing "label" key leaves the current label as it is rather than clearing it.
        if ((value = hash.get("label")) != null) {
            label = (String) value;
        }
        super.restoreState(hash);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final CellPresentation presentation =
            (CellPresentation) super.clone();
        // Strings are immutable, so sharing the reference with the clone is enough.
        presentation.label = label;
        return presentation;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean attributesEqual(final UPresentation obj) {
        if (!(obj instanceof CellPresentation)) {
            return false;
        }
        
        final CellPresentation t = (CellPresentation) obj;
        // Labels are compared first through JomtUtilities.isEqualAttribute, and the inherited
        // attributes are compared only when the labels match.
        if (!JomtUtilities.isEqualAttribute(label, t.label)) {
            return false;
        }
        if (!super.attributesEqual(t)) {
            return false;
        }
        return true;
    }
}
