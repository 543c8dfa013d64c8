/*
 * Peer contract for ModelElementWindow, which calls refreshView while the window is being
 * constructed.
 */
package JP.co.obnevio.caddies.jomt.jview;

public interface ModelElementWindowPeer extends CompositeViewPeer{

    void refreshView();

}
