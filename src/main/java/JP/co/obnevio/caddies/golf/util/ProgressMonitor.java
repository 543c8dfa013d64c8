package JP.co.obnevio.caddies.golf.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 長い処理の進捗(0 から 100 の百分率)、メッセージ、キャンセル要求を保持します。<br>
 * 処理側が値を設定し、進捗ダイアログが読み取ります。キャンセル要求後の進捗の設定は CancelException になります。
 */
public class ProgressMonitor {

    public static final int MAX = 100;

    private int progress;

    private String message = "";

    private final List<String> messages = new ArrayList<String>();

    private boolean cancelled;

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) throws CancelException {
        // This check comes first, so after a cancel the stored progress no longer changes.
        checkCancelled();
        // The value is clamped to 0..MAX; for example, 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
    }

    public int getValue() {
        return getProgress();
    }

    public void setValue(int progress) throws CancelException {
        setProgress(progress);
    }

    public void advance(int amount) throws CancelException {
        // The same clamping applies, so advancing past MAX stops at 100.
        setProgress(getProgress() + amount);
    }

    public synchronized String getMessage() {
        return message;
    }

    public synchronized void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    /** メッセージを設定し、履歴にも追加します。 */
    public synchronized void addMessage(String message) {
        setMessage(message);
        // This stores the normalized text, so null is added as an empty entry.
        messages.add(this.message);
    }

    public synchronized List<String> getMessages() {
        // This returns a copy, so the reader can iterate while the task keeps adding.
        return new ArrayList<String>(messages);
    }

    public synchronized boolean isDone() {
        // Reaching MAX is the completion signal ProgressDialog waits for.
        return progress >= MAX;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    private void checkCancelled() throws CancelException {
        if (cancelled) {
            throw new CancelException();
        }
    }
}
