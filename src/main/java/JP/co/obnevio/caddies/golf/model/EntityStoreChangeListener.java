package JP.co.obnevio.caddies.golf.model;

import java.util.EventListener;

/**
 * EntityStoreに変更があった際に発行されるイベントのリスナー。
 */
public interface EntityStoreChangeListener
    extends EventListener
{
    /**
     * 変更があったことを通知する。
     */
    void entityStoreChanged(EntityStoreEvent e);
}
