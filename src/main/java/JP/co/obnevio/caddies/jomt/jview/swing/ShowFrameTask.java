/*
 * A Runnable that makes the peer's frame visible when it runs.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

class ShowFrameTask
    implements Runnable
{

    ShowFrameTask(SwingManagementViewPeer peer)
    {
        this.peer = peer;
    }

    @Override
    public void run()
    {
        peer.frame.setVisible(true);
    }

    final SwingManagementViewPeer peer;
}
