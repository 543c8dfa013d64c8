package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.ProgressMonitor;
import JP.co.obnevio.caddies.golf.util.ProgressTask;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * A command that may run long (server and reference-model work): with a window it runs on a
 * worker thread and shows a progress dialog while it works; without one it runs in place.
 */
public abstract class ServerLongCommand extends Command implements ProgressTask {

    private static final Logger logger = LoggerFactory.getLogger(ServerLongCommand.class);

    ProgressMonitor progressTask;

    ServerProgressDialog progressDialog;

    /** Set by runImport: the importing caller keeps the project store's transaction open. */
    protected boolean keepOpen;

    /**
     * Runs the work in place, for an import that already runs on a worker thread.
     */
    public void runImport(boolean keepOpen) {
        this.keepOpen = keepOpen;
        execute();
    }

    static Logger getLogger() {
        return logger;
    }

    @Override
    public void start() {
        if (AppState.isEnabled() || GraphicsEnvironment.isHeadless()) {
            super.start();
        } else {
            go();
        }
    }

    /**
     * Shows or hides the progress dialog; it is made on first show.
     */
    protected void setProgressVisible(boolean visible) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        if (visible && progressDialog == null) {
            progressTask = new ProgressMonitor();
            progressDialog = new ServerProgressDialog((Frame) null, false, this);
        }
        SwingUtilities.invokeLater(new ProgressDialogVisibilityTask(this, visible));
    }

    /**
     * Closes the progress dialog once the command's work is done.
     */
    protected void endCommand() {
        if (progressDialog != null) {
            SwingUtilities.invokeLater(new ProgressDialogStopTask(this));
        }
    }

    @Override
    public ProgressMonitor getProgress() {
        return progressTask;
    }

    @Override
    public void go() {
        new ServerLongCommandWorker(this).start();
    }

    @Override
    public boolean cancel() {
        return false;
    }

    @Override
    public boolean canCancel() {
        return false;
    }

    @Override
    public boolean isFinishedCancel() {
        return true;
    }

    @Override
    public void postOperation() {
    }

    @Override
    public boolean isAutoCloseProgressAfterFinishSucessfully() {
        return true;
    }
}
