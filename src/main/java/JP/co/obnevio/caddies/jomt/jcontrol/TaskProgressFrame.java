package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ProgressMonitor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * 時間のかかる処理（RTF 変換、Java 読み込み）を別スレッドで走らせ、進捗と出力を見せるウィンドウ。
 * キャンセルボタンは {@link ProgressMonitor} にキャンセルを求める。
 */
class TaskProgressFrame extends JFrame {

    /**
     * Package-visible so the task can report progress and messages to it, and Cancel can request
     * cancellation through it.
     */
    final ProgressMonitor monitor = new ProgressMonitor();

    private final JTextArea output = new JTextArea(15, 50);

    private final JProgressBar bar = new JProgressBar(0, ProgressMonitor.MAX);

    private Thread worker;

    private int shownMessages;

    TaskProgressFrame(String title, Frame owner) {
        super(title);
        output.setEditable(false);
        getContentPane().add(new JScrollPane(output), BorderLayout.CENTER);
        getContentPane().add(bar, BorderLayout.NORTH);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> {
            // While the task runs, Cancel only requests cancellation; once the task ends, the same
            // button closes the window.
            if (isRunningTask()) {
                monitor.setCancelled(true);
            } else {
                dispose();
            }
        });
        getContentPane().add(cancel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** 処理が走っている間は true */
    boolean isRunningTask() {
        return worker != null && worker.isAlive();
    }

    /** 出力欄に文字列を足す（どのスレッドからでもよい）。 */
    void append(final String text) {
        // invokeLater moves the append onto the event thread, so worker threads may call this.
        SwingUtilities.invokeLater(() -> output.append(text));
    }

    /** ウィンドウを出して task を別スレッドで走らせる。進捗とメッセージは定期的に映す。 */
    void run(Runnable task) {
        setVisible(true);
        // A Swing Timer fires on the event thread every 200 ms, so the bar and text area are
        // touched only there.
        final Timer timer = new Timer(200, null);
        timer.addActionListener(e -> {
            bar.setValue(monitor.getProgress());
            List messages = monitor.getMessages();
            // shownMessages keeps its count across ticks, so each message is appended once, as
            // long as the message list only grows.
            for (; shownMessages < messages.size(); shownMessages++) {
                output.append(messages.get(shownMessages) + "\n");
            }
            // The tick that finds the worker finished has already copied the final progress and
            // messages before stopping.
            if (!isRunningTask()) {
                timer.stop();
            }
        });
        worker = new Thread(task, getTitle());
        worker.start();
        timer.start();
    }
}
