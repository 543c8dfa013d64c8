/*
 * Object input stream that accepts only data whose header, after the standard serialization
 * header, holds the short 238 followed by the version short 1. ProgressObjectOutputStream writes
 * this same pair.
 */
package JP.co.obnevio.caddies.golf.model;

import java.io.ObjectInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;

class EntityStoreInputStream extends ObjectInputStream {

    final EntityStore store;

    EntityStoreInputStream(EntityStore store, InputStream in)
            throws IOException {
        super(in);
        this.store = store;
    }

    /**
     * ObjectInputStream's constructor calls this, so store is still null here. A wrong marker or
     * version throws StreamCorruptedException before any object is read.
     */
    protected void readStreamHeader() throws IOException, StreamCorruptedException {
        super.readStreamHeader();
        short magic = readShort();
        short ver = readShort();
        if (magic != 238) {
            throw new StreamCorruptedException(
                    "InputStream does not contain a EntityStore");
        } else if (ver != 1) {
            throw new StreamCorruptedException("EntityStore "
                    + "Version Mismatch, Expected 1 and got " + ver);
        }
    }
}
