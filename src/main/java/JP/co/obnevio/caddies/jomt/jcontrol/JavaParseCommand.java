package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * Java のソースを読み込み、型（クラス、インタフェース）とそのメソッドをモデルに取り込む。
 * 選んだファイルとフォルダ配下の .java を進捗ウィンドウの中で 1 つずつ解析し、最後に 1 つの
 * トランザクションでモデルに足す（同じ名前の型が既にあれば操作だけを足す）。
 */
public class JavaParseCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(JavaParseCommand.class);

    private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
    private static final Pattern TYPE = Pattern.compile("\\b(class|interface)\\s+(\\w+)");
    private static final Pattern METHOD = Pattern.compile(
            "(?m)^\\s*(?:(?:public|protected|private|static|final|abstract|synchronized|native|default)\\s+)*"
            + "(?:<[^>]*>\\s*)?[\\w.<>\\[\\], ?]+\\s+(\\w+)\\s*\\([^)]*\\)\\s*(?:throws[^{;]*)?[{;]");

    private TaskProgressFrame frame;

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
        if (chooser.showOpenDialog(RTFConvertCommand.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        final List sources = new ArrayList();
        File[] selected = chooser.getSelectedFiles();
        for (int i = 0; i < selected.length; i++) {
            collect(selected[i], sources);
        }
        final List targets = Collections.synchronizedList(new ArrayList());
        frame = new TaskProgressFrame("Java", RTFConvertCommand.getMainFrame());
        frame.addWindowListener(new JavaParseWindowListener(this));
        frame.run(() -> {
            try {
                for (int i = 0; i < sources.size() && !canceled; i++) {
                    new JavaParseTask(this, i, sources, targets).run();
                }
            } catch (OutOfMemoryError e) {
                canceled = true;
                SwingUtilities.invokeLater(new OutOfMemoryNotifier(this));
            }
            if (!canceled) {
                try {
                    SwingUtilities.invokeAndWait(() -> addToModel(store, targets));
                    frame.append("Done.\n");
                } catch (Exception e) {
                    logger.error("error has occurred.", e);
                    frame.append(e.toString() + "\n");
                }
            }
        });
    }

    private static void collect(File file, List sources) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                collect(children[i], sources);
            }
        } else if (file.getName().endsWith(".java")) {
            sources.add(file);
        }
    }

    /**
     * sourceList の index 番目のファイルを解析し、見つけた型を targetList に足す。
     * 要素は {パッケージ名, "class" か "interface", 型名, メソッド名の List}。
     */
    static void parse(JavaParseCommand command, int index, List sourceList, List targetList)
            throws CancelException {
        File file = (File) sourceList.get(index);
        command.frame.monitor.setProgress(index * 100 / Math.max(1, sourceList.size()));
        command.frame.append("Parse " + file.getPath() + "\n");
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
        } catch (IOException e) {
            command.frame.append(e.toString() + "\n");
            return;
        }
        text = text.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\\n]*", "");
        Matcher p = PACKAGE.matcher(text);
        String pkg = p.find() ? p.group(1) : "";
        Matcher t = TYPE.matcher(text);
        if (!t.find()) {
            return;
        }
        Set methods = new LinkedHashSet();
        Matcher m = METHOD.matcher(text.substring(t.end()));
        while (m.find()) {
            String name = m.group(1);
            if (!name.equals("if") && !name.equals("for") && !name.equals("while") && !name.equals("switch")
                    && !name.equals("catch") && !name.equals("return") && !name.equals("new")) {
                methods.add(name);
            }
        }
        targetList.add(new Object[] {pkg, t.group(1), t.group(2), new ArrayList(methods)});
    }

    private void addToModel(EntityStore store, List targets) {
        boolean own = !store.isInTransaction();
        try {
            if (own) {
                store.startTransaction2();
            }
            for (Iterator it = targets.iterator(); it.hasNext();) {
                Object[] t = (Object[]) it.next();
                UNamespace ns = ModelQueries.getCurrentProjectModel();
                if (((String) t[0]).length() > 0) {
                    String[] names = ((String) t[0]).split("\\.");
                    for (int i = 0; i < names.length; i++) {
                        UModelElement found = findOwned(ns, names[i]);
                        ns = found instanceof UPackage ? (UPackage) found
                                : new SimplePackage(store).createPackage((UPackage) ns, names[i]);
                    }
                }
                UModelElement existing = findOwned(ns, (String) t[2]);
                UClassifier type;
                if (existing instanceof UClassifier) {
                    type = (UClassifier) existing;
                } else if ("interface".equals(t[1])) {
                    type = new SimpleInterface(store).createInterface(ns, (String) t[2]);
                } else {
                    SimpleClass simple = new SimpleClass(store);
                    type = simple.createClass(ns);
                    simple.setName((String) t[2]);
                }
                for (Iterator m = ((List) t[3]).iterator(); m.hasNext();) {
                    String name = (String) m.next();
                    if (findOwned(type, name) == null) {
                        new SimpleOperation(store).createOperation(type, name);
                    }
                }
            }
            if (own) {
                store.commitTransaction2();
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            frame.append(e.toString() + "\n");
            if (own) {
                try {
                    store.rollbackTransaction();
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
        }
    }

    private static UModelElement findOwned(UNamespace ns, String name) {
        List owned = new ArrayList(ns.getAllOwnedElements());
        if (ns instanceof UClassifier) {
            owned.addAll(((UClassifier) ns).getBehavioralFeatures());
        }
        for (Iterator it = owned.iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            if (name.equals(e.getNameString())) {
                return e;
            }
        }
        return null;
    }
}
