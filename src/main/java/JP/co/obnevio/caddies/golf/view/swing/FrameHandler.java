package JP.co.obnevio.caddies.golf.view.swing;

/**
 * Inherits all window and focus forwarding and adds only the FrameView type.
 */
public class FrameHandler extends WindowFocusHandler implements FrameView {
}
