package JP.co.obnevio.caddies.golf.model;

import java.util.EventListener;

/**
 * EntityStoreに変更があった際に発行されるイベントのリスナー。
 */
public interface EntityStoreEventListener
    extends EventListener
{
    /**
     * 変更があったことを通知する。
     */
    void onEvent(EntityStoreEvent e);
}
