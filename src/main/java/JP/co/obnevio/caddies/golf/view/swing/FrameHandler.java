package JP.co.obnevio.caddies.golf.view.swing;

/**
 * Inherits all window and focus forwarding and adds only the SwingViewContext type.
 */
public class FrameHandler extends WindowFocusHandler implements SwingViewContext {
}
