/*
 * Callable that writes the store's root entity to an object stream. It calls the store's postWrite
 * before the object and beforeWrite after it.
 */
package JP.co.obnevio.caddies.golf.model;

import java.io.ObjectOutputStream;
import java.util.concurrent.Callable;

class EntityStoreWriteTask implements Callable {

    final EntityStore store;
    final ObjectOutputStream output;

    EntityStoreWriteTask(final EntityStore store,
            final ObjectOutputStream output) {
        super();
        this.store = store;
        this.output = output;
    }

    public Void write() throws Exception {
        store.postWrite(output);
        // An exception from writing leaves call() at once, and beforeWrite then does not run.
        output.writeObject(store.rootEntity);
        store.beforeWrite(output);
        return null;
    }

    /**
     * @see java.util.concurrent.Callable#call()
     */
    public Object call() throws Exception {
        return write();
    }

}
