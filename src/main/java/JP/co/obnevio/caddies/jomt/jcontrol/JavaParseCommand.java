package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ProgressMonitor;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;
import unnamed.NamespaceHelper;
import unnamed.ParseException;

/**
 * Java のソースを読み込み、型とその属性、操作、汎化、実現をモデルに取り込む。
 * 選んだファイルとフォルダ配下の .java を、選んだ文字コードで Java パーサ（NamespaceHelper）に
 * 1 つずつ渡し、最後に型の参照を解決する。全体で 1 つのトランザクションになる。
 */
public class JavaParseCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(JavaParseCommand.class);

    private static final String CHAR_SET = "file.import_java_char_set";

    private TaskProgressFrame frame;

    /** 進捗とメッセージ。ウィンドウがあればその monitor */
    ProgressMonitor monitor = new ProgressMonitor();

    private boolean canceled;

    static TaskProgressFrame getOutput(JavaParseCommand command) {
        return command.frame;
    }

    static TaskProgressFrame getProgress(JavaParseCommand command) {
        return command.frame;
    }

    static TaskProgressFrame getFrame(JavaParseCommand command) {
        return command.frame;
    }

    static TaskProgressFrame getOwnerFrame(JavaParseCommand command) {
        return command.frame;
    }

    static void setCanceled(JavaParseCommand command, boolean canceled) {
        command.canceled = canceled;
    }

    @Override
    public void execute() {
        final EntityStore store = MoveCommand.currentStore();
        if (store == null) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setFileFilter(new FileNameExtensionFilter("Java", "java"));
        JComboBox charsets = new CharSetComboBox(AppState.settings.getStringArray(CHAR_SET));
        charsets.setSelectedItem(AppState.settings.getStringOrDefault(CHAR_SET + ".selected"));
        JPanel accessory = new JPanel(new BorderLayout());
        accessory.add(new JLabel(MessageBundles.getJudeProps().getString(CHAR_SET + ".label")), BorderLayout.NORTH);
        accessory.add(charsets, BorderLayout.SOUTH);
        chooser.setAccessory(accessory);
        if (chooser.showOpenDialog(RTFConvertCommand.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        AppState.settings.setValue(CHAR_SET + ".selected", charsets.getSelectedItem());
        final List sources = new ArrayList();
        File[] selected = chooser.getSelectedFiles();
        for (int i = 0; i < selected.length; i++) {
            collect(selected[i], sources);
        }
        frame = new TaskProgressFrame("Java", RTFConvertCommand.getMainFrame());
        monitor = frame.monitor;
        frame.addWindowListener(new JavaParseWindowListener(this));
        frame.run(() -> {
            try {
                importSources((JomtEntityStore) store, sources);
            } catch (OutOfMemoryError e) {
                canceled = true;
                SwingUtilities.invokeLater(new OutOfMemoryNotifier(this));
            }
        });
    }

    private static void collect(File file, List sources) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                if (children[i].isDirectory() || children[i].getName().endsWith(".java")) {
                    collect(children[i], sources);
                }
            }
        } else {
            sources.add(file);
        }
    }

    /**
     * ファイルを 1 つずつ解析して型の参照を解決する。モデルは Swing のスレッドで、1 つの
     * トランザクションの中で変える。取り消されたときは何も残さない。
     */
    void importSources(final JomtEntityStore store, List sources) {
        final List targets = Collections.synchronizedList(new ArrayList());
        final boolean own = !store.isInTransaction();
        try {
            SwingUtilities.invokeAndWait(() -> {
                if (own) {
                    store.startTransaction();
                }
                NamespaceHelper.init(store);
            });
            for (int i = 0; i < sources.size() && !canceled; i++) {
                final JavaParseTask task = new JavaParseTask(this, i, sources, targets);
                SwingUtilities.invokeAndWait(task);
            }
            SwingUtilities.invokeAndWait(() -> {
                if (canceled) {
                    if (own) {
                        store.rollbackTransaction();
                    }
                    return;
                }
                for (int i = 0; i < NamespaceHelper.getResolveReferenceModelSize(); i++) {
                    NamespaceHelper.resolveReference(i);
                }
                if (own) {
                    store.commitTransaction();
                }
                monitor.addMessage("Done.");
                try {
                    monitor.setProgress(100);
                } catch (CancelException e) {
                    // 取り込みは終わっている
                }
            });
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            monitor.addMessage(e.toString());
            if (own && store.isInTransaction()) {
                store.rollbackTransaction();
            }
        }
    }

    /**
     * sourceList の index 番目のファイルをパーサに渡し、読めたファイルを targetList に足す。
     * 無いファイルと構文の誤りは報告して次へ進む。
     */
    static void parse(JavaParseCommand command, int index, List sourceList, List targetList)
            throws CancelException {
        File file = (File) sourceList.get(index);
        command.monitor.setProgress(index * 100 / Math.max(1, sourceList.size()));
        if (!file.isFile()) {
            command.monitor.addMessage("File not found: " + file.getPath());
            return;
        }
        command.monitor.addMessage("Parse " + file.getPath());
        try {
            NamespaceHelper.parseFile(file.getPath());
            targetList.add(file);
        } catch (ParseException e) {
            command.monitor.addMessage("Syntax error in " + file.getPath() + ": " + String.valueOf(e.getMessage()).split("\n")[0]);
        }
    }
}
