/*
 * A WindowFocusHandler that is also ListenerAware and adds no members.
 */
package JP.co.obnevio.caddies.golf.view.swing;

public class SwingViewPanel extends WindowFocusHandler implements ListenerAware {
}
