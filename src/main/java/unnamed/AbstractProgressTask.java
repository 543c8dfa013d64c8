/*
 * Runs long work under a ProgressMonitor while a ProgressDialog shows its progress. go() hands a
 * ProgressWorker built on this task to the TaskRunner executor, and start() builds, sizes and
 * shows the dialog over parentFrame; subclasses put the work itself in execute(). Cancelling only
 * sets the cancelled flag on the shared monitor, and only while cancelable is true; the nested
 * DialogListener reads that same flag when the dialog closes. setDialogListener reaches a dialog
 * only after start() has created one.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ProgressDialog;
import JP.co.obnevio.caddies.golf.util.ProgressMonitor;
import JP.co.obnevio.caddies.golf.util.ProgressTask;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * プログレス タスクの抽象クラス．
 */
public abstract class AbstractProgressTask extends ClassifierUtils implements ProgressTask {
    /**
     * 進捗
     */
    protected ProgressMonitor progress;

    /**
     * キャンセル可能かどうか
     */
    protected boolean cancelable;

    /**
     * 親フレーム
     */
    protected Frame parentFrame;

    /**
     * 終了したか
     */
    protected boolean finished;

    /**
     * タイトル
     */
    private String title;

    /**
     * プログレス ダイアログ
     */
    public ProgressDialog dialog;

    /**
     * Defaults are a fresh monitor, no cancelling and no parent frame; subclasses change
     * cancelable or parentFrame before start() for those settings to affect the dialog.
     */
    protected AbstractProgressTask() {
        progress = new ProgressMonitor();
        cancelable = false;
        parentFrame = null;
        finished = false;
    }

    /**
     * 進捗の取得
     * @return 進捗
     */
    @Override
    public ProgressMonitor getProgress() {
        return progress;
    }
    
    /**
     * タスクの実行
     */
    @Override
    public void go() {
        TaskRunner.getExecutor().execute(new ProgressWorker(this));
    }

    /**
     * キャンセルの実行
     */
    @Override
    public boolean cancel() {
        // Nothing here stops the running worker: a successful cancel only flips the flag on the
        // shared monitor, and the caller learns from the return value whether that happened.
        if (cancelable) {
            progress.setCancelled(true);
            return true;
        }
        return false;
    }

    /**
     * 終了時処理
     */
    @Override
    public void postOperation() {
    }

    /**
     * キャンセルができるかの可否
     * @return true:できる, false:できない
     */
    @Override
    public boolean canCancel() {
        return cancelable;
    }

    /**
     * キャンセルを完了したかの可否
     * @return true:キャンセルを完了した, false:キャンセルを完了していない
     */
    @Override
    public boolean isFinishedCancel() {
        return finished;
    }

    /**
     * 開始
     */
    @Override
    public void start() {
        // Each call builds a new dialog and replaces the reference, so a listener set through
        // setDialogListener stays on the dialog that existed at that time.
        dialog = new ProgressDialog(parentFrame, true, this, isLongLayout());
        if (title != null) {
            dialog.setTitle(title);
        }
        // pack() runs first, but the fixed size below then overrides the packed size: 600 by 200
        // on high-DPI screens, 400 by 200 otherwise.
        dialog.pack();
        if (CollectionUtil.isHighDpi()) {
            dialog.setSize(600, 200);
        } else {
            dialog.setSize(400, 200);
        }
        // With the default null parentFrame, Swing centres the dialog on the screen instead of
        // over a frame.
        dialog.setLocationRelativeTo(parentFrame);
        dialog.setVisible(true);
    }

    /**
     * The task's work, run off the calling thread by go().
     */
    public abstract void execute();

    /**
     * プログレス ダイアログの縦長レイアウト.
     * @return true:縦長レイアウト, false:通常レイアウト
     */
    protected boolean isLongLayout() {
        return false;
    }

    /**
     * 正常に終了した場合に、自動的にプログレス ダイアログを閉じるか.
     * @return true:閉じる, false:閉じない
     */
    @Override
    public boolean isAutoCloseProgressAfterFinishSucessfully() {
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        progress = null;
        parentFrame = null;
    }

    /**
     * タイトルを設定する.
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Before start() the dialog is null and the listener is silently dropped, so this must follow
     * start().
     */
    public void setDialogListener(WindowAdapter listener) {
        if (dialog != null) {
            dialog.setProgressDialogListener(listener);
        }
    }

    /**
     * Listener on the progress dialog: userCanceled runs when the dialog closes after the user
     * cancelled this task.
     */
    public abstract class DialogListener extends WindowAdapter {

        @Override
        public void windowClosed(WindowEvent e) {
            // windowClosed fires on every close, so userCanceled runs only when the monitor
            // reports cancelled, i.e. after cancel() returned true; the null check covers progress
            // cleared in finalize.
            if (progress != null && progress.isCancelled()) {
                userCanceled();
            }
        }

        public abstract void userCanceled();
    }
}
