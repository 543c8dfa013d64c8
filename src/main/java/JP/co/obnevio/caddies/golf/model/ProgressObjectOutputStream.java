/*
 * Object output stream that writes the header pair EntityStoreInputStream checks, and can show a
 * Swing progress monitor while saving. The monitor exists only when the store's asyncRead flag is
 * set, and its range is the length of the root entity's store array. Each updateProgress call
 * either advances it by one or aborts when the user has cancelled.
 */
package JP.co.obnevio.caddies.golf.model;

import java.awt.Component;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.swing.ProgressMonitor;

import unnamed.ComponentWrapper;

public class ProgressObjectOutputStream
    extends ObjectOutputStream
{

    final EntityStore store;
    private ProgressMonitor progressMonitor;
    private int progress;

    ProgressObjectOutputStream(EntityStore store, OutputStream out)
            throws IOException {
        super(out);
        this.store = store;
        if (store.asyncRead) {
            // Casts the store's streamContext to ComponentWrapper and uses its component as the
            // monitor's parent.
            Component cp = ((ComponentWrapper) store.streamContext).getComponent();
            int num = store.getRootEntity().getStoreArray().length;
            progressMonitor = new ProgressMonitor(cp, "saving...", null, 0, num);
        }
    }

    protected void writeStreamHeader() throws IOException {
        // ObjectOutputStream's constructor calls this before store and the monitor are set, so it
        // must use neither.
        super.writeStreamHeader();
        writeShort(238);
        writeShort(1);
    }

    public void updateProgress() throws IOException {
        if (progressMonitor == null) {
            return;
        } else if (progressMonitor.isCanceled()) {
            // Cancelling becomes an InterruptedIOException that stops the write in progress.
            throw new InterruptedIOException("progress");
        }
        progressMonitor.setProgress(++progress);
    }

    public void close() throws IOException {
        // Closes the stream first, then the monitor if one was created.
        super.close();
        if (progressMonitor != null) {
            progressMonitor.close();
        }
    }
}
