/*
 * Sizes a stub state from its name text. The default width is the text width plus 20. The default
 * height stacks the three 3-unit layout constants and the text height. Both values are floored at
 * getMinHeight. Through the inherited getMinResize methods, these defaults are also the smallest
 * size the stub can be resized to.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A presentation for the StubState metaelements.
 */
public class StubStatePresentation extends StateVertexPresentation implements IStubStatePresentation {

    static final long serialVersionUID = -7393288561475033250L;

    /**
     * The vertical layout is, from top to bottom: a top offset, the filled bar, the name text, and
     * a bottom offset, each fixed part 3 units tall.
     */
    public static final double NAME_TOP_OFFSET = 3;
    public static final double FILLED_RECT_HEIGHT = 3;
    public static final double NAME_BOTTOM_OFFSET = 3;

    public StubStatePresentation() {
    }

    /**
     * Get stub state of the presentation.
     *
     * @return Stub state.
     */
    public UStubState getStubState() {
        return(  UStubState )getModel();
    }

    /**
     * @see IStubStatePresentation#isValidModel
     * @param model
     */
    public boolean isValidModel(  UModelElement model ) {
        if( model instanceof UStubState && super.isValidModel( model ) ) {
            return true;
        }
        return false;
    }

    public String getLabel() {
        return getName();
    }

    /**
     * @see IStubStatePresentation#getDefaultWidth
     * @return double
     */
    public double getDefaultWidth() {
        // For example, a name 50 units wide gives 70. The width is floored by getMinHeight, the
        // same floor the height uses.
        double w = (  TextMetrics.getTextWidth( getFont(), getName() ) + 20.0 );
        return  Math.max(w, getMinHeight());
    }

    /**
     * @return default display text height.
     */
    public double getDefaultHeight() {
        // For example, a text height of 12 gives 3 + 3 + 12 + 3 = 21, unless getMinHeight is
        // larger.
        double h = NAME_TOP_OFFSET + (FILLED_RECT_HEIGHT
                + TextMetrics.getTextHeight(getFont(), getName()) + NAME_BOTTOM_OFFSET);
        return  Math.max(h, getMinHeight());
    }
}
