/*
 * Lazily builds and keeps one popup menu handle per key for a DiagramProjectView. The first
 * request for a key asks the view's peer model to create the context menu, and later requests for
 * that key get the stored handle back.
 */
package JP.co.obnevio.caddies.jomt.jview;

import unnamed.PopupMenuHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for caching actions.
 */
class ActionCache {

    private Map cache;
    final DiagramProjectView owner;

    /**
     * 指定されたビューのアクションキャッシュを構築する。
     * 初期は空である。
     */
    public ActionCache(DiagramProjectView self) {
        super();
        // Only the reference is kept here, and the owner's peer is not used until getAction, so a
        // view can pass itself from its own field initializer.
        this.owner = self;
        cache = new HashMap();
    }
    
    /**
     * 指定されたキーに対応するアクションを取得する。
     * キャッシュに存在しない場合は作成して保持しておく。
     */
    public PopupMenuHandle getAction(String key) {
        PopupMenuHandle action = (PopupMenuHandle) cache.get(key);
        // A null handle is treated as missing, so when the peer model returns null the menu is
        // asked for again on the next call.
        if(action == null) {
            action = owner.getPeer().getViewModel().createContextMenu(key);
            cache.put(key, action);
        }
        return action;
    }
}
