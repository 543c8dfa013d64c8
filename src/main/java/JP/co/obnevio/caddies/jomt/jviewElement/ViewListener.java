/*
 * Callback interface through which ViewEvent objects are delivered via onEvent.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

public interface ViewListener {
    void onEvent(ViewEvent e);
}
