package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.PackageTreeDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * モデルのクラスとインタフェースから Java のソースの骨組みを書き出す。
 * パッケージ選択ダイアログで対象と文字コードを、フォルダ選択で出力先を選ばせる。
 * パッケージはフォルダ、クラスは「名前.java」になる。
 */
public class JudeToLanguageCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(JudeToLanguageCommand.class);

    private static List lastSelection = new ArrayList();

    static Logger getLogger() {
        return logger;
    }

    @Override
    public void execute() {
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return;
        }
        JFrame frame = (JFrame) RTFConvertCommand.getMainFrame();
        PackageTreeDialog dialog = new PackageTreeDialog(frame, lastSelection, true, true);
        dialog.setVisible(true);
        if (!dialog.isConfirmed()) {
            return;
        }
        List selected = dialog.getSelectedItems();
        lastSelection = selected;
        String charset = dialog.getSelectedCharset();

        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.addPropertyChangeListener(new FileNameResetListener(this, chooser.getUI().getClass(), chooser.getUI()));
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File dir = chooser.getSelectedFile();
        try {
            for (Iterator it = selected.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UNamespace) {
                    writeOwned((UNamespace) o, dir, charset, false);
                }
            }
            if (selected.isEmpty()) {
                writeOwned(ModelQueries.getCurrentProjectModel(), dir, charset, true);
            }
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }

    /** 名前空間に直接属するクラスとインタフェースを書く。recursive なら下位のパッケージも。 */
    private void writeOwned(UNamespace ns, File dir, String charset, boolean recursive) throws IOException {
        for (Iterator it = ns.getAllOwnedElements().iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            if (e instanceof UClass || e instanceof UInterface) {
                writeClassifier((UClassifier) e, dir, charset);
            } else if (recursive && e instanceof UPackage) {
                writeOwned((UNamespace) e, dir, charset, true);
            }
        }
    }

    private void writeClassifier(UClassifier c, File root, String charset) throws IOException {
        String pkg = packageName(c);
        File dir = pkg.length() == 0 ? root : new File(root, pkg.replace('.', File.separatorChar));
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, c.getNameString() + ".java");
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
                charset != null ? charset : "UTF-8"))) {
            if (pkg.length() > 0) {
                out.println("package " + pkg + ";");
                out.println();
            }
            boolean isInterface = c instanceof UInterface;
            StringBuilder head = new StringBuilder("public ");
            if (!isInterface && c.isAbstract()) {
                head.append("abstract ");
            }
            head.append(isInterface ? "interface " : "class ").append(c.getNameString());
            List parents = new ArrayList();
            for (Iterator it = c.getGeneralizations().iterator(); it.hasNext();) {
                parents.add(((UGeneralization) it.next()).getSupertype().getNameString());
            }
            if (!parents.isEmpty()) {
                head.append(" extends ").append(String.join(", ", parents));
            }
            out.println(head + " {");
            for (Iterator it = c.getStructuralFeatures().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UAttribute) {
                    UAttribute a = (UAttribute) o;
                    out.println();
                    out.println("    " + modifiers(a) + typeName(a.getType()) + " " + a.getNameString() + ";");
                }
            }
            for (Iterator it = c.getBehavioralFeatures().iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof UOperation)) {
                    continue;
                }
                UOperation op = (UOperation) o;
                List params = new ArrayList();
                for (Iterator p = op.getParametersWithoutReturnKind().iterator(); p.hasNext();) {
                    UParameter param = (UParameter) p.next();
                    params.add(typeName(param.getType()) + " " + param.getNameString());
                }
                String ret = "void";
                if (!op.getReturnParameters().isEmpty()) {
                    ret = typeName(((UParameter) op.getReturnParameters().get(0)).getType());
                }
                boolean body = !isInterface && !op.isAbstract();
                out.println();
                out.println("    " + modifiers(op) + (op.isAbstract() && !isInterface ? "abstract " : "") + ret + " "
                        + op.getNameString() + "(" + String.join(", ", params) + ")" + (body ? " {" : ";"));
                if (body) {
                    if (!"void".equals(ret)) {
                        out.println("        return " + defaultValue(ret) + ";");
                    }
                    out.println("    }");
                }
            }
            out.println();
            out.println("}");
        }
    }

    private static String packageName(UModelElement e) {
        StringBuilder buf = new StringBuilder();
        for (UNamespace ns = e.getNamespace(); ns instanceof UPackage && ns.getNamespace() != null; ns = ns.getNamespace()) {
            buf.insert(0, buf.length() == 0 ? ns.getNameString() : ns.getNameString() + ".");
        }
        return buf.toString();
    }

    private static String modifiers(UFeature f) {
        String m = visibility(f.getVisibility());
        return UScopeKind.CLASSIFIER.equals(f.getOwnerScope()) ? m + "static " : m;
    }

    private static String visibility(UVisibilityKind v) {
        return v == null || UVisibilityKind.PACKAGE.equals(v) ? "" : v + " ";
    }

    private static String typeName(UClassifier type) {
        return type == null || type.getNameString() == null || type.getNameString().length() == 0
                ? "Object" : type.getNameString();
    }

    private static String defaultValue(String type) {
        if ("boolean".equals(type)) {
            return "false";
        }
        if ("int".equals(type) || "long".equals(type) || "short".equals(type) || "byte".equals(type)
                || "char".equals(type) || "float".equals(type) || "double".equals(type)) {
            return "0";
        }
        return "null";
    }
}
