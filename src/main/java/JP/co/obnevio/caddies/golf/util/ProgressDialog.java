package JP.co.obnevio.caddies.golf.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * ProgressTask を実行し、その進捗を表示するダイアログです。<br>
 * 表示されるとタスクの go を呼び、進捗が 100 に達するかキャンセルが完了すると postOperation を呼びます。
 */
public class ProgressDialog extends JDialog implements ActionListener {

    private final ProgressTask task;

    /**
     * The range 0 to ProgressMonitor.MAX matches the clamp in setProgress.
     */
    private final JProgressBar bar = new JProgressBar(0, ProgressMonitor.MAX);

    private final JLabel label = new JLabel(" ");

    private JTextArea log;

    private final JButton button = new JButton("Cancel");

    /**
     * The dialog polls every 200 ms, so display updates run on the event dispatch thread.
     */
    private final Timer timer = new Timer(200, this);

    private boolean started;

    private boolean ended;

    public ProgressDialog(Frame owner, boolean modal, ProgressTask task, boolean longLayout) {
        super(owner, modal);
        this.task = task;
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        if (longLayout) {
            // The long layout lists every message given to addMessage under the bar.
            log = new JTextArea(6, 30);
            log.setEditable(false);
            panel.add(bar, BorderLayout.NORTH);
            panel.add(new JScrollPane(log), BorderLayout.CENTER);
        } else {
            panel.add(label, BorderLayout.NORTH);
            panel.add(bar, BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button);
        // A task that cannot cancel gets a disabled button until the end, when the button becomes
        // OK.
        button.setEnabled(task.canCancel());
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // After the end, the same button closes the dialog.
                if (ended) {
                    dispose();
                } else if (task.cancel()) {
                    button.setEnabled(false);
                }
            }
        });
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        // Closing from the window frame is ignored while the task runs; it is allowed only after
        // the end.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                // Starting from windowOpened works for modal dialogs, whose setVisible(true)
                // blocks until they close.
                start();
            }
        });
    }

    /**
     * タスクを開始します。二度目以降の呼び出しは無視します。
     */
    public synchronized void start() {
        // This guard keeps a second windowOpened or an explicit start call from running go twice.
        if (started) {
            return;
        }
        started = true;
        timer.start();
        task.go();
    }

    public void setProgressDialogListener(WindowAdapter listener) {
        addWindowListener(listener);
    }

    /** タイマーから呼ばれ、表示を進捗に合わせます。 */
    public void actionPerformed(ActionEvent e) {
        ProgressMonitor progress = task.getProgress();
        // Nothing is shown until the task has a monitor; after the end the display stays frozen.
        if (progress == null || ended) {
            return;
        }
        bar.setValue(progress.getProgress());
        // An empty message shows as a space so the label keeps its height.
        label.setText(progress.getMessage().length() == 0 ? " " : progress.getMessage());
        if (log != null) {
            List<String> lines = progress.getMessages();
            StringBuilder buf = new StringBuilder();
            for (String line : lines) {
                buf.append(line).append('\n');
            }
            // Replacing the text only when it changes keeps the caret and scroll position between
            // ticks.
            if (!buf.toString().equals(log.getText())) {
                log.setText(buf.toString());
            }
        }
        // A cancel counts only after the task reports that cancelling has finished, not when it is
        // requested.
        boolean cancelled = progress.isCancelled() && task.isFinishedCancel();
        if (progress.isDone() || cancelled) {
            // ended is set before postOperation, so timer events already queued do nothing.
            ended = true;
            timer.stop();
            task.postOperation();
            // On success the dialog stays open with an OK button, unless the task asks to close
            // automatically.
            if (cancelled || task.isAutoCloseProgressAfterFinishSucessfully()) {
                dispose();
            } else {
                button.setText("OK");
                button.setEnabled(true);
                setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            }
        }
    }
}
