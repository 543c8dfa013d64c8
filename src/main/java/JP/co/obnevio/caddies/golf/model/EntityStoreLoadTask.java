/*
 * Callable that reads a root entity from a raw stream into store.loadedRoot. The stream header is
 * checked through EntityStoreInputStream, and the object input is closed after reading.
 */
package JP.co.obnevio.caddies.golf.model;

import java.io.InputStream;
import java.io.ObjectInput;
import java.util.concurrent.Callable;

class EntityStoreLoadTask implements Callable {
    final InputStream inputStream;

    final EntityStore store;

    EntityStoreLoadTask(final EntityStore store,
            final InputStream inputStream) {
        super();
        this.store = store;
        this.inputStream = inputStream;
    }

    public Void load() throws Exception {
        final ObjectInput input = new EntityStoreInputStream(
                store, inputStream);
        store.loadedRoot = store.readEntityRoot(
                input);
        // Closing the ObjectInputStream also closes the wrapped stream passed in.
        input.close();
        return null;
    }

    /**
     * @see java.util.concurrent.Callable#call()
     */
    public Object call() throws Exception {
        return load();
    }

}
