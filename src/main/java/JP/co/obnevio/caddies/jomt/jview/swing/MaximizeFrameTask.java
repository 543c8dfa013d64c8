/*
 * A Runnable that maximizes the peer's frame, logging through the peer's logger, when the setting
 * ui.window.size.maximized is true; otherwise it does nothing.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

class MaximizeFrameTask
    implements Runnable
{

    MaximizeFrameTask(SwingManagementViewPeer peer)
    {
        this.peer = peer;
    }

    @Override
    public void run()
    {
        if(AppState.settings.getBoolean("ui.window.size.maximized"))
                    {
                        SwingManagementViewPeer.logger.debug("maximize frame");
                        peer.setFrameMaximized(true);
                    }
    }

    final SwingManagementViewPeer peer;
}
