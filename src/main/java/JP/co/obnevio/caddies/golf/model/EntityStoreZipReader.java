/*
 * Opens a store's saved data for reading. It first tries an entry named EntityStore inside a zip
 * archive at the path, and otherwise reads the plain file itself. The stream is wrapped by the
 * store's interruptable stream and then buffered. close() releases the archive when one was
 * opened.
 */
package JP.co.obnevio.caddies.golf.model;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EntityStoreZipReader {

    private ZipFile zipFile;
    private String path;
    final EntityStore store;

    EntityStoreZipReader(
            final EntityStore store, final String path) {
        super();
        this.store = store;
        this.path = path;
    }

    public InputStream openStream() throws IOException,
            FileNotFoundException {
        String text = "Reading " + this.path;
        InputStream in = null;
        // Any IOException from the zip attempt, such as a file that is not a zip archive, falls
        // back to reading the path directly.
        try {
            in = openZipEntry();
        } catch (IOException ex) {
            in = new FileInputStream(this.path);
        }
        in = new BufferedInputStream(
                this.store.getInterruptableInputStream(
                in, text));
        return in;
    }

    public InputStream openZipEntry() throws IOException {
        // The archive is kept in a field so that close() can release it after the caller finishes
        // reading.
        this.zipFile = new ZipFile(this.path);
        ZipEntry entry = this.zipFile.getEntry("EntityStore");
        return this.zipFile.getInputStream(entry);
    }

    public void close() throws IOException {
        // Clearing the field makes a second call do nothing.
        if (this.zipFile != null) {
            this.zipFile.close();
            this.zipFile = null;
        }
    }

}
