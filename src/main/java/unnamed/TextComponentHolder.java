package unnamed;

import java.awt.Component;

/**
 * A wrapper that holds a Swing text component (a text field or area used as an in-place editor).
 */
public interface TextComponentHolder {

    /**
     * The Swing text component that receives the edited text.
     */
    Component getTextComponent();

    /** The wrapped component itself (the same text component). */
    Component getComponent();
}
