/*
 * Callable that reads the root entity from an already opened object input into store.rootEntity.
 * The store then finishes with postRead on the same input.
 */
package JP.co.obnevio.caddies.golf.model;

import java.io.ObjectInput;
import java.util.concurrent.Callable;

class EntityStoreReadTask implements Callable {

    final EntityStore store;
    final ObjectInput input;

    EntityStoreReadTask(final EntityStore store,
            final ObjectInput input) {
        super();
        this.store = store;
        this.input = input;
    }

    public Void read() throws Exception {
        store.rootEntity = store.readEntityRoot(input);
        // postRead runs only after rootEntity has been assigned, and it does not run if reading
        // throws.
        store.postRead(input);
        return null;
    }

    /**
     * @see java.util.concurrent.Callable#call()
     */
    public Object call() throws Exception {
        return read();
    }

}
