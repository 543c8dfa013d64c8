/*
 * Saves the owner's entity store, either in place or under a new file name. When started through
 * execute, the save always runs on the Swing Event Dispatch Thread. The file name is fixed at
 * construction. A BadTransactionException triggers a rollback and a single retry. Failures during
 * saving reach the caller as IOException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

class ProjectSaver implements Callable {

    private String fileName;
    final ProjectAccessorImpl owner;

    ProjectSaver(ProjectAccessorImpl owner, String fileName) {
        super();
        this.owner = owner;
        // Null means saving to the store's current file. For example, if isSupportedExtension
        // rejects "design", the name becomes "design" followed by FILE_EXTENTION_ASTA.
        if ((fileName != null)
            && !Project.isSupportedExtension(fileName)) {
            fileName += Project.FILE_EXTENTION_ASTA;
        }
        this.fileName = fileName;
    }

    /**
     * ファイルセーブ処理です。 Event Dispatch Thread以外から呼び出された場合、
     * ファイルセーブ処理をEvent Dispatch Threadで同期的に実行します。
     *
     * @throws IOException 保存中に発生
     */
    public void execute()
    throws IOException {
        if (SwingUtilities.isEventDispatchThread()) {
            run();
        } else {
            // Uses the same synchronous hand-off as ProjectOpener.execute: the task is queued with
            // invokeLater and awaited with task.get.
            FutureTask task = new FutureTask(this);
            SwingUtilities.invokeLater(task);
            try {
                task.get();
            } catch (InterruptedException e) {
                throw new InterruptedIOException(e.getMessage());
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }

    public Void run()
    throws IOException {
        saveProject();
        return null;
    }

    private void saveProject()
    throws IOException {
        final JomtEntityStore store = owner.getEntityStore();
        store.setAsyncRead(false);
        try {
            if (fileName == null) {
                store.save();
            } else {
                store.saveAs(fileName);
            }
        } catch (IOException e) {
            throw e;
        } catch (BadTransactionException e) {
            // The rollback comes before the retry. If the retry fails again with
            // BadTransactionException, the inner Throwable handler logs and wraps it, and no
            // second rollback happens.
            store.rollbackTransaction();

            // ロールバックしてから一度だけ保存を再試行する
            try {
                if (fileName == null) {
                    store.save();
                } else {
                    store.saveAs(fileName);
                }
            } catch (SaveFailedException ex) {
                throw new IOException();
            } catch (IOException ex) {
                throw ex;
            } catch (Throwable t) {
                ProjectAccessorImpl.logger.error(
                    "error has occurred.", //$NON-NLS-1$
                    t
                );
                throw new IOException(t);
            }
        } catch (SaveFailedException e) {
            throw new IOException();
        } catch (Throwable t) {
            ProjectAccessorImpl.logger.error(
                "error has occurred.", //$NON-NLS-1$
                t
            );
            throw new IOException(t);
        }
    }

    @Override
    public Object call() throws Exception {
        return run();
    }
}
