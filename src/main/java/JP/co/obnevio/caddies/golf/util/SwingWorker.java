package JP.co.obnevio.caddies.golf.util;

import javax.swing.SwingUtilities;

/**
 * construct をワーカースレッドで実行し、終わると finished をイベントディスパッチスレッドで呼びます。<br>
 * start で実行を始め、get で結果を待ちます。
 */
public abstract class SwingWorker {

    private Object value;

    private Thread thread;

    private boolean done;

    /** ワーカースレッドで行う処理です。 @return 結果 */
    public abstract Object construct();

    /** construct が終わった後にイベントディスパッチスレッドで呼ばれます。 */
    public void finished() {
    }

    public synchronized Object getValue() {
        return value;
    }

    /** ワーカースレッドを開始します。二度目以降の呼び出しは無視します。 */
    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            public void run() {
                Object result = null;
                // The finally block records the result and schedules finished even when construct
                // throws; the value is then null.
                try {
                    result = construct();
                } finally {
                    // value and done are set under the same lock that get waits on, so get sees
                    // both together.
                    synchronized (SwingWorker.this) {
                        value = result;
                        done = true;
                        SwingWorker.this.notifyAll();
                    }
                    // finished is queued only after the threads waiting in get have been woken.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /** ワーカースレッドに割り込みます。 */
    public synchronized void interrupt() {
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * construct の終了を待ち、その結果を返します。待機中に割り込まれた場合は null です。
     */
    public synchronized Object get() {
        // Before start, thread is null and get returns the current value, null, without waiting.
        while (thread != null && !done) {
            try {
                wait();
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return value;
    }
}
