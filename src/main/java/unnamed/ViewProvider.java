/*
 * Abstract factory for Swing view peers, views, view contexts, listener holders and peers, reached
 * through one shared instance.
 */
package unnamed;

public abstract class ViewProvider
{
    /**
     * シングルトンのインスタンス。
     */
    protected static ViewProvider instance = null;
    
    /**
     * インスタンスを返す。未生成であれば生成する。
     *
     * @return ViewProviderのインスタンス
     */
    public static ViewProvider getInstance()
    {
        if (instance == null)
        {
            // Filled from ComponentFactory.getInstance on the first call only. Because the field
            // is protected, a subclass can set it beforehand, and that object is then returned
            // instead.
            instance = JP.co.obnevio.caddies.golf.view.swing.ComponentFactory.getInstance();
        }
        return instance;
    }
    
    /**
     * ViewPeerを生成する。
     *
     * @return ViewPeer
     */
    public abstract JP.co.obnevio.caddies.golf.view.swing.ComponentHandler createViewPeer();

	public abstract JP.co.obnevio.caddies.golf.view.swing.SwingView createSwingView();

	public abstract JP.co.obnevio.caddies.golf.view.swing.SwingViewContext createSwingViewContext();

	public abstract JP.co.obnevio.caddies.golf.view.swing.ListenerAware createListenerAware();

	public abstract JP.co.obnevio.caddies.golf.view.swing.SelectedObjectsProvider createSwingPeer();
}
