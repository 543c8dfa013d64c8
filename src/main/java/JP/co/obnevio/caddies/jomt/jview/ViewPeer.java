/*
 * Operations a view forwards to its peer. PeerBackedView casts its peer to this type and delegates
 * refresh, the modified flag, state clearing, snapshots, options and repaint to it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import unnamed.ContainerContext;
import unnamed.IconData;

public interface ViewPeer
    extends ComponentHandler {

    public abstract void refresh();

    public abstract void setModified(boolean modified);

    public abstract void clearState();

    public abstract ContainerContext getStateSnapshot();

    public abstract IconData getOptions();

    public abstract void repaint();

}
