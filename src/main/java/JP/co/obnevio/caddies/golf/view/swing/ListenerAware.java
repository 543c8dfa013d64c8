/*
 * SwingView subtype that adds no members, so it only marks a type.
 */
package JP.co.obnevio.caddies.golf.view.swing;

public interface ListenerAware extends SwingView {
}
