/*
 * Creates popup menus lazily through the owning view's peer UI factory, one per string key, and
 * keeps them for reuse. hideAll makes every cached menu invisible without removing it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ColorPopupOwner;
import unnamed.PopupMenuHandle;

class ViewCache {

    final PrimaryView view;

    private Map cache;

    public ViewCache(PrimaryView view) {
        this.view = view;
        cache = new HashMap();
    }

    /**
     * The first request for a key wraps a new factory menu in a ColorPopupOwner and stores it;
     * this needs the owning view's peer to be in place.
     */
    public PopupMenuHandle getView(String s) {
        PrimaryView.logger.trace("key = {}", s);
        PopupMenuHandle view = (PopupMenuHandle) cache.get(s);
        if (view == null) {
            view = new ColorPopupOwner(this.view.getPeer().getUIFactory().createPopupMenu(s));
            cache.put(s, view);
        }
        return view;
    }

    public void hideAll() {
        PrimaryView.logger.trace("");
        Collection views = cache.values();
        Iterator it = views.iterator();
        while (it.hasNext()) {
            PopupMenuHandle view = (PopupMenuHandle) it.next();
            view.setVisible(false);
        }
    }
}
