/*
 * Tracks whether the current project's entity store has changed since the last reset. It
 * subscribes at construction, any change event sets the flag, and callers poll isModified and
 * clear the flag with resetModified.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStoreChangeListener;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 * モデルの変更を監視します
 *
 */

public class ModelChangeWatcher implements EntityStoreChangeListener
{
    private boolean modified;

    public ModelChangeWatcher()
    {
        // Needs a current project at construction; only that project's store is watched.
        AppState.projectContext.getCurrentProject().doc.addEntityStoreListener(this);
    }

    @Override
    public void entityStoreChanged(EntityStoreEvent entitystoreevent)
    {
        modified = true;
    }

    public boolean isModified()
    {
        return modified;
    }

    public void resetModified()
    {
        modified = false;
    }
}
