package JP.co.obnevio.caddies.jomt.jsystem.menu;

import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.util.HashMap;
import java.util.Map;

import unnamed.ColorPopupOwner;
import unnamed.PopupMenuHandle;

/**
 * Popup menus defined in the project view resources. Each is built on first request and then
 * shared, so its items keep the listeners their users add.
 */
public class MenuRegistry {

    private static final MenuRegistry instance = new MenuRegistry();

    private final Map<String, PopupMenuHandle> menus = new HashMap<String, PopupMenuHandle>();

    public static MenuRegistry getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first requests for one key build a single menu; once built,
     * a menu is never rebuilt or removed.
     */
    public synchronized PopupMenuHandle getPopupMenu(String key) {
        PopupMenuHandle menu = menus.get(key);
        if (menu == null) {
            menu = new ColorPopupOwner(new UIFactory(MessageBundles.getProjectViewProps()).createPopupMenu(key));
            menus.put(key, menu);
        }
        return menu;
    }
}
