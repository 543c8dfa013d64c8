/*
 * Swing-side counterpart of DiagramProjectView: initialized first, then given the property
 * resources and a map of actions keyed by name, and asked by ActionCache for the model that
 * creates context menus.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.golf.view.swing.SwingViewContext;

import java.util.Map;

/**
 * 図タブの実体を表現するインタフェース。
 * このインタフェースを実装するクラスは、DiagramProjectViewと 1:1の関係を持つ。
 */
public interface DiagramProjectViewPeer extends SwingViewContext {
    /**
     * DiagramProjectView calls this first in its constructor, before any properties are loaded.
     */
    public void init();
    public void bindActions(ConfigReader resources, Map actionMap);
    /**
     * ActionCache calls createContextMenu on the returned factory for each new popup key.
     */
    public UIFactory getViewModel();
}
