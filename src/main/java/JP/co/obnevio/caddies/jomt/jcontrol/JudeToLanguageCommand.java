package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ExportJavaOptionPanel;
import JP.co.obnevio.caddies.jomt.jview.JavaExportOptionPanel;
import JP.co.obnevio.caddies.jomt.jview.PackageTreeDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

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
import unnamed.JavaCodeSelectDialog;

/**
 * モデルのクラスとインタフェースから Java、C# (引数 "c_sharp")、C++ (引数 "c_plus") のソースの骨組みを
 * 書き出す。Java はパッケージ選択ダイアログで対象と文字コードを、C# と C++ はそれぞれのオプション
 * ダイアログで対象を選ばせ、フォルダ選択で出力先を選ばせる。パッケージはフォルダ、クラスは 1 つの
 * ファイルになる。
 */
public class JudeToLanguageCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(JudeToLanguageCommand.class);

    private static final String C_SHARP = "c_sharp";

    private static final String C_PLUS = "c_plus";

    /**
     * Static, so the Java selection is kept between runs for as long as the process lives. It
     * holds qualified names, not elements.
     */
    private static List lastSelection = new ArrayList();

    /** 書き出す言語。C_SHARP か C_PLUS、それ以外は Java */
    protected String argument;

    static Logger getLogger() {
        return logger;
    }

    @Override
    public void setArgumentString(String argument) {
        this.argument = argument;
    }

    @Override
    public void execute() {
        // Without a project nothing happens, and the end state is left unchanged.
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return;
        }
        JFrame frame = (JFrame) RTFConvertCommand.getMainFrame();
        List selected;
        String charset;
        if (C_SHARP.equals(argument) || C_PLUS.equals(argument)) {
            JavaCodeSelectDialog dialog = C_SHARP.equals(argument)
                    ? new ExportJavaOptionPanel(frame, new ModelTreeSource(), false)
                    : new JavaExportOptionPanel(frame, new ModelTreeSource(), true);
            dialog.setTitle(C_SHARP.equals(argument) ? "Export C# source" : "Export C++ source");
            dialog.setSize(700, 450);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
            if (!dialog.isApproved()) {
                return;
            }
            selected = dialog.getSelectedElements();
            // C# and C++ take the character set from the settings, not from the dialog.
            charset = AppState.settings.getStringOrDefault("file.export_java_char_set.selected");
        } else {
            PackageTreeDialog dialog = new PackageTreeDialog(frame, lastSelection, true, true);
            dialog.setVisible(true);
            if (!dialog.isConfirmed()) {
                return;
            }
            selected = dialog.getSelectedItems();
            // Names are kept instead of elements so that the selection can be matched again after
            // the model changes.
            lastSelection = new ArrayList();
            for (Iterator it = selected.iterator(); it.hasNext();) {
                lastSelection.add(qualifiedName((UModelElement) it.next()));
            }
            charset = dialog.getSelectedCharset();
        }

        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.addPropertyChangeListener(new FileNameResetListener(this, chooser.getUI().getClass(), chooser.getUI()));
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            export(selected, chooser.getSelectedFile(), charset);
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }

    /** 選んだパッケージと型を dir の下に書く。何も選ばれていなければモデル全体。 */
    void export(List selected, File dir, String charset) throws IOException {
        // A selected namespace writes only the types it owns directly. A type selected both alone
        // and through its package is written twice to the same file.
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object o = it.next();
            if (isSourceType(o)) {
                writeClassifier((UClassifier) o, dir, charset);
            } else if (o instanceof UNamespace) {
                writeOwned((UNamespace) o, dir, charset, false);
            }
        }
        // An empty selection writes the whole model, with all subpackages.
        if (selected.isEmpty()) {
            writeOwned(ModelQueries.getCurrentProjectModel(), dir, charset, true);
        }
    }

    /** ソースになる型か。クラスとインタフェース（アクターや無名の束縛を除く）。 */
    static boolean isSourceType(Object e) {
        // The exact-class test keeps out other subclasses of UClassifierImp, so only plain
        // classifiers and UClass instances qualify.
        return ClassifierUtil.isNamedClassifier((UModelElement) e) && !ClassifierUtil.isActorElement((UModelElement) e)
                && (e instanceof UClass || e.getClass() == UClassifierImp.class);
    }

    /** 名前空間に直接属するクラスとインタフェースを書く。recursive なら下位のパッケージも。 */
    private void writeOwned(UNamespace ns, File dir, String charset, boolean recursive) throws IOException {
        for (Iterator it = ns.getAllOwnedElements().iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            if (isSourceType(e)) {
                writeClassifier((UClassifier) e, dir, charset);
            } else if (recursive && e instanceof UPackage) {
                writeOwned((UNamespace) e, dir, charset, true);
            }
        }
    }

    private void writeClassifier(UClassifier c, File root, String charset) throws IOException {
        boolean cs = C_SHARP.equals(argument);
        boolean cpp = C_PLUS.equals(argument);
        String pkg = packageName(c);
        // Packages become folders: "a.b" is written under root/a/b.
        File dir = pkg.length() == 0 ? root : new File(root, pkg.replace('.', File.separatorChar));
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = c.getNameString();
        File file = new File(dir, name + "." + extension());
        // C# types inside a namespace block are indented by four more spaces.
        String in = cs && pkg.length() > 0 ? "    " : "";
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file),
                charset != null && !"<Default>".equals(charset) ? charset : "UTF-8"))) {
            boolean isInterface = ClassifierUtil.isInterfaceClassifier(c);
            List parents = new ArrayList();
            for (Iterator it = c.getGeneralizations().iterator(); it.hasNext();) {
                parents.add(((UGeneralization) it.next()).getSupertype());
            }
            List realized = new ArrayList();
            for (Iterator it = c.getClientDependencys().iterator(); it.hasNext();) {
                UDependency d = (UDependency) it.next();
                // Only the first supplier of a realization is used; a realization with no supplier
                // is skipped.
                if (ClassifierUtil.isRealizeDependency(d) && !d.getSupplier().isEmpty()) {
                    realized.add(d.getSupplier().get(0));
                }
            }
            // C# and C++ have no "implements", so realized types join the base list.
            if (cs || cpp) {
                parents.addAll(realized);
                realized.clear();
            }
            if (cpp) {
                writeCPlusHead(out, c, parents);
            } else {
                // C# states its package as a namespace block below, not as a package line.
                if (pkg.length() > 0 && !cs) {
                    out.println("package " + pkg + ";");
                    out.println();
                }
                // 他のパッケージの型は import する（java.lang を除く）。C# では型の名前空間を using する
                // （string などに置き換える型を除く）
                List types = new ArrayList();
                for (Iterator it = parents.iterator(); it.hasNext();) {
                    addNamedType((UClassifier) it.next(), types);
                }
                for (Iterator it = realized.iterator(); it.hasNext();) {
                    addNamedType((UClassifier) it.next(), types);
                }
                types.addAll(referencedTypes(c));
                List imports = new ArrayList();
                if (cs) {
                    imports.add("using System;");
                    out.println("using System;");
                }
                for (Iterator it = types.iterator(); it.hasNext();) {
                    UClassifier t = (UClassifier) it.next();
                    String from = packageName(t);
                    String line = cs ? "using " + from + ";" : "import " + from + "." + t.getNameString() + ";";
                    // A line is written for a type only if it lies in a named package other than
                    // this one and is not a duplicate. Java leaves out java.lang; C# leaves out
                    // types renamed to string, object or bool. "using System;" is already in the
                    // list, so a type in System adds no second line.
                    if (from.length() > 0 && !from.equals(pkg) && !imports.contains(line)
                            && (cs ? typeName(t).equals(t.getNameString()) : !"java.lang".equals(from))) {
                        imports.add(line);
                        out.println(line);
                    }
                }
                if (!imports.isEmpty()) {
                    out.println();
                }
                if (cs && pkg.length() > 0) {
                    out.println("namespace " + pkg);
                    out.println("{");
                }
            }
            // C++ puts the template line before the class, as in "template<typename T>\nclass
            // Box"; Java and C# start with "public ".
            StringBuilder head = new StringBuilder(in + (cpp ? templateParameters(c, "template<typename ", ", typename ", ">\n")
                    : "public "));
            if (!isInterface && c.isAbstract() && !cpp) {
                head.append("abstract ");
            }
            head.append(isInterface && !cpp ? "interface " : "class ").append(name);
            if (!cpp) {
                head.append(templateParameters(c, "<", ", ", ">"));
            }
            List names = new ArrayList();
            for (Iterator it = parents.iterator(); it.hasNext();) {
                String t = typeName((UClassifier) it.next());
                // C++ bases are written as "public Base" without the pointer star that typeName
                // adds to model types.
                names.add(cpp ? "public " + t.substring(0, t.length() - (t.endsWith("*") ? 1 : 0)) : t);
            }
            if (!names.isEmpty()) {
                head.append(cs || cpp ? " : " : " extends ").append(String.join(", ", names));
            }
            names.clear();
            for (Iterator it = realized.iterator(); it.hasNext();) {
                names.add(typeName((UClassifier) it.next()));
            }
            if (!names.isEmpty()) {
                head.append(" implements ").append(String.join(", ", names));
            }
            out.println(head + (cs ? "\n" + in + "{" : " {"));
            for (Iterator it = c.getStructuralFeatures().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UAttribute) {
                    UAttribute a = (UAttribute) o;
                    // 変更できない属性は Java で final、C# で readonly（プロパティにしない）、C++ で const
                    boolean frozen = a.getChangeable() != null && a.getChangeable().equals(UChangeableKind.FROZEN);
                    // Automatic properties are used only in C# for attributes that can change, and
                    // only when the setting allows them.
                    boolean property = cs && !frozen
                            && AppState.settings.getBooleanOrDefault("ui.export_csharp.automatic_properties");
                    String init = a.getInitialValue() == null ? null : a.getInitialValue().getBody().getBody();
                    // A blank initial value writes none; otherwise it becomes " = value".
                    init = init == null || init.trim().length() == 0 ? "" : " = " + init.trim();
                    out.println();
                    // Frozen properties are never written as properties: a C# property with a
                    // value becomes "{ get; set; } = 5;".
                    out.println(in + "    " + modifiers(a) + (frozen ? cpp ? "const " : cs ? "readonly " : "final " : "")
                            + typeName(a.getType(), a.getTypeModifier(), a.getMultiplicity()) + " "
                            + identifier(a.getNameString())
                            + (property ? " { get; set; }" + (init.length() == 0 ? "" : init + ";") : init + ";"));
                }
            }
            boolean constructor = false;
            boolean defaultConstructor = false;
            for (Iterator it = c.getBehavioralFeatures().iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof UOperation)) {
                    continue;
                }
                UOperation op = (UOperation) o;
                List params = new ArrayList();
                for (Iterator p = op.getParametersWithoutReturnKind().iterator(); p.hasNext();) {
                    JUParameter param = (JUParameter) p.next();
                    params.add(typeName(param.getType(), param.getTypeModifier(), param.getMultiplicity()) + " "
                            + identifier(param.getNameString()));
                }
                String ret = "void";
                if (!op.getReturnParameters().isEmpty()) {
                    JUParameter r = (JUParameter) op.getReturnParameters().get(0);
                    // The return type takes the operation's type modifier, not the return
                    // parameter's.
                    ret = typeName(r.getType(), op.getTypeModifier(), r.getMultiplicity());
                }
                // An operation named like the class with no return parameter is a constructor: it
                // is written with no return type and no virtual or override.
                boolean ctor = name.equals(op.getNameString()) && op.getReturnParameters().isEmpty();
                constructor |= ctor;
                defaultConstructor |= ctor && params.isEmpty();
                boolean pure = isInterface || op.isAbstract();
                // A body is written exactly when the operation is neither abstract nor in an
                // interface; C++ pure operations end in " = 0;".
                boolean body = !isInterface && !op.isAbstract() || cpp && !pure;
                String kind = "";
                if (pure && !isInterface && !cpp) {
                    kind = "abstract ";
                } else if (cs && !isInterface && !ctor && UScopeKind.INSTANCE.equals(op.getOwnerScope())
                        && !UVisibilityKind.PRIVATE.equals(op.getVisibility())) {
                    // An instance method in a C# class gets "override" when an ancestor along
                    // generalizations has the same name and parameter types; otherwise it gets
                    // "virtual".
                    kind = inherits(c, signature(op)) ? "override " : "virtual ";
                } else if (cpp && !ctor && !UScopeKind.CLASSIFIER.equals(op.getOwnerScope())) {
                    // In C++, every non-static operation that is not a constructor is made
                    // virtual.
                    kind = "virtual ";
                }
                out.println();
                out.println(in + "    " + (isInterface && cs ? "" : modifiers(op)) + kind + (ctor ? "" : ret + " ")
                        + (ctor ? name : identifier(op.getNameString())) + "(" + String.join(", ", params) + ")"
                        + (cpp && pure ? " = 0;" : body ? " {" : ";"));
                if (body) {
                    if (!"void".equals(ret) && !ctor) {
                        out.println(in + "        return " + defaultValue(ret) + ";");
                    }
                    out.println(in + "    }");
                }
            }
            if (constructor && !defaultConstructor) {
                // 派生クラスの引数なしのコンストラクタが基底を呼べるように
                out.println();
                // In C++ the same line becomes "protected: Name() {".
                out.println(in + "    protected" + (cpp ? ": " : " ") + name + "() {");
                out.println(in + "    }");
            }
            out.println();
            // A C++ class declaration must end with a semicolon.
            out.println(in + (cpp ? "};" : "}"));
            if (cs && pkg.length() > 0) {
                out.println("}");
            }
        }
    }

    /** C++ の見出し: 二重読み込みの防止、標準と設定のインクルード、基底のインクルード、参照する型の前方宣言 */
    private void writeCPlusHead(PrintWriter out, UClassifier c, List parents) {
        out.println("#pragma once");
        out.println();
        out.println("#include <string>");
        // A missing setting is turned into the text "null", which is skipped below, as are the
        // empty tokens left by leading spaces.
        String[] includes = String.valueOf(AppState.settings.getString("ui.export_cplus.include_list")).split("\\s+");
        for (int i = 0; i < includes.length; i++) {
            if (includes[i].length() > 0 && !"null".equals(includes[i])) {
                // An entry that starts with < or " is used as it stands; for example, "vector"
                // becomes "#include <vector>".
                out.println("#include " + (includes[i].matches("[<\"].*") ? includes[i] : "<" + includes[i] + ">"));
            }
        }
        // One "../" for each package level: "a.b" gives "%.%", then "%%", then "../../". The
        // default package gives "".
        String up = packageName(c).replaceAll("[^.]+", "%").replace(".", "").replace("%", "../");
        for (Iterator it = parents.iterator(); it.hasNext();) {
            UModelElement p = (UModelElement) it.next();
            // An unnamed binding has no file of its own, so its template's file is included.
            if (AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) p)) {
                p = ((UTemplateBinding) ((UClassifier) p).getTemplateBinding().get(0)).getSignature().getTemplate();
            }
            String path = packageName(p).replace('.', '/');
            out.println("#include \"" + up + (path.length() == 0 ? "" : path + "/")
                    + p.getNameString() + "." + extension() + "\"");
        }
        for (Iterator it = referencedTypes(c).iterator(); it.hasNext();) {
            UClassifier type = (UClassifier) it.next();
            String t = typeName(type);
            // Only model types, which typeName turns into pointers, are forward declared; void* is
            // not.
            if (t.endsWith("*") && !"void*".equals(t)) {
                out.println(templateParameters(type, "template<typename ", ", typename ", "> ") + "class "
                        + t.substring(0, t.length() - 1) + ";");
            }
        }
        out.println();
    }

    /** 属性と引数と戻り値の型。束縛したテンプレートの代わりにそのテンプレートと実引数の型 */
    private static List referencedTypes(UClassifier c) {
        List features = new ArrayList(c.getStructuralFeatures());
        for (Iterator it = c.getBehavioralFeatures().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof UOperation) {
                features.addAll(((UOperation) o).getParameters());
            }
        }
        List types = new ArrayList();
        for (Iterator it = features.iterator(); it.hasNext();) {
            Object o = it.next();
            // Features that are neither attributes nor parameters give null, which addNamedType
            // ignores.
            addNamedType(o instanceof UAttribute ? ((UAttribute) o).getType()
                    : o instanceof UParameter ? ((UParameter) o).getType() : null, types);
        }
        return types;
    }

    private static void addNamedType(UClassifier type, List types) {
        // An unnamed binding is replaced by its template and its actual arguments, and nested
        // bindings are opened the same way. Actual arguments that are not classifiers are ignored.
        if (AnonymousBoundChecker.isUnnamedTemplateBinding(type)) {
            for (Iterator it = type.getTemplateBinding().iterator(); it.hasNext();) {
                UTemplateBinding binding = (UTemplateBinding) it.next();
                if (binding.getSignature().getTemplate() instanceof UClassifier) {
                    addNamedType((UClassifier) binding.getSignature().getTemplate(), types);
                }
                for (Iterator s = binding.getParameterSubstition().iterator(); s.hasNext();) {
                    for (Iterator a = ((UTemplateParameterSubstition) s.next()).getActual().iterator(); a.hasNext();) {
                        Object actual = a.next();
                        addNamedType(actual instanceof UClassifier ? (UClassifier) actual : null, types);
                    }
                }
            }
        } else if (type != null && !types.contains(type)) {
            // Each type appears once, in the order first seen.
            types.add(type);
        }
    }

    /** テンプレートの仮引数の名前を open と close の間に separator で並べる。テンプレートでなければ "" */
    private static String templateParameters(UClassifier c, String open, String separator, String close) {
        List names = new ArrayList();
        if (c.getOwnedTemplateSignature() != null) {
            for (Iterator it = c.getOwnedTemplateSignature().getOwnedParameters().iterator(); it.hasNext();) {
                names.add(ClassifierPresentationUtil.getTemplateParameterInfo((UTemplateParameter) it.next())[0]);
            }
        }
        return names.isEmpty() ? "" : open + String.join(separator, names) + close;
    }

    /** C# と C++ の予約語に当たる名前は、C# では @ を前に、C++ では _ を後ろに付ける。 */
    private String identifier(String name) {
        // matches() tests the whole name, so "internalX" is left as it is.
        if (C_SHARP.equals(argument) && name.matches("abstract|as|base|bool|byte|checked|decimal|delegate|event|explicit"
                + "|extern|fixed|foreach|implicit|in|internal|is|lock|namespace|object|operator|out|override|params"
                + "|readonly|ref|sbyte|sealed|sizeof|stackalloc|string|struct|typeof|uint|ulong|unchecked|unsafe"
                + "|ushort|using|virtual|volatile")) {
            return "@" + name;
        }
        if (C_PLUS.equals(argument) && name.matches("and|asm|auto|bool|compl|const_cast|delete|dynamic_cast"
                + "|explicit|export|extern|friend|inline|mutable|namespace|not|operator|or|register"
                + "|reinterpret_cast|signed|sizeof|static_cast|struct|template|typedef|typeid|typename|union"
                + "|unsigned|using|virtual|xor")) {
            return name + "_";
        }
        return name;
    }

    /** 操作の名前と引数の型 */
    private String signature(UOperation op) {
        // The return type is left out; for example, put(String, int) gives "put String int", with
        // the names as typeName writes them.
        StringBuilder buf = new StringBuilder(op.getNameString());
        for (Iterator p = op.getParametersWithoutReturnKind().iterator(); p.hasNext();) {
            buf.append(' ').append(typeName(((UParameter) p.next()).getType()));
        }
        return buf.toString();
    }

    /** C++ のファイルの拡張子は設定に従う（ヘッダファイルならヘッダの拡張子）。 */
    private String extension() {
        if (C_PLUS.equals(argument)) {
            return AppState.settings.getStringOrDefault(AppState.settings.getBooleanOrDefault("ui.export_cplus.header_file")
                    ? "ui.export_cplus.include_file_extension" : "ui.export_cplus.source_file_extension");
        }
        return C_SHARP.equals(argument) ? "cs" : "java";
    }

    /** c の汎化の先祖が同じシグニチャの操作を持つか */
    private boolean inherits(UClassifier c, String signature) {
        // Only generalizations are searched, depth first; realized interfaces are not.
        for (Iterator it = c.getGeneralizations().iterator(); it.hasNext();) {
            UClassifier parent = (UClassifier) ((UGeneralization) it.next()).getSupertype();
            for (Iterator ops = parent.getBehavioralFeatures().iterator(); ops.hasNext();) {
                Object op = ops.next();
                if (op instanceof UOperation && signature.equals(signature((UOperation) op))) {
                    return true;
                }
            }
            if (inherits(parent, signature)) {
                return true;
            }
        }
        return false;
    }

    /** パッケージ選択ダイアログが選択を戻すときの名前 ("モデル::パッケージ") */
    static String qualifiedName(UModelElement e) {
        // The root is included, as in "Model::pkg::Cls".
        return e.getNamespace() == null ? e.getNameString() : qualifiedName(e.getNamespace()) + "::" + e.getNameString();
    }

    private static String packageName(UModelElement e) {
        StringBuilder buf = new StringBuilder();
        // Only enclosing packages count, and the root model is left out: a class in b in a gives
        // "a.b". A type nested in a class gives "".
        for (UNamespace ns = e.getNamespace(); ns instanceof UPackage && ns.getNamespace() != null; ns = ns.getNamespace()) {
            buf.insert(0, buf.length() == 0 ? ns.getNameString() : ns.getNameString() + ".");
        }
        return buf.toString();
    }

    private String modifiers(UFeature f) {
        UVisibilityKind v = f.getVisibility();
        // Unset or package visibility is written as "public:" in C++, "internal" in C# and nothing
        // in Java. Classifier scope adds "static", as in "private: static ".
        boolean unset = v == null || UVisibilityKind.PACKAGE.equals(v);
        String m = C_PLUS.equals(argument) ? (unset ? "public" : v.toString()) + ": "
                : C_SHARP.equals(argument) && unset ? "internal " : unset ? "" : v + " ";
        return UScopeKind.CLASSIFIER.equals(f.getOwnerScope()) ? m + "static " : m;
    }

    /**
     * 型の名前。束縛したテンプレートはプロパティビューと同じく実引数を付けて "List<String>"。C# と C++ では
     * Java の基本の型を（実引数の中でも）置き換え、C++ ではモデルの型をポインタにする（テンプレートの仮引数は除く）。
     */
    private String typeName(UClassifier type) {
        // A missing type or a type with no name is written as Object and then renamed like any
        // other Object.
        String name = type == null || type.getNameString() == null ? "" : TypeExpression.getExpression(type, "", null);
        name = name.length() == 0 ? "Object" : name;
        if (C_SHARP.equals(argument) || C_PLUS.equals(argument)) {
            boolean cs = C_SHARP.equals(argument);
            // The test looks at the name before renaming: "List<String>" is not plain, so in C++
            // it becomes "List<std::string>*".
            boolean plain = name.matches("String|boolean|Object") || type instanceof UPrimitive
                    || type.getOwningParameter() != null;
            // Word boundaries keep names such as "StringBuilder" unchanged.
            name = name.replaceAll("\\bString\\b", cs ? "string" : "std::string").replaceAll("\\bboolean\\b", "bool")
                    .replaceAll("\\bObject\\b", cs ? "object" : "void*");
            return cs || plain ? name : name + "*";
        }
        return name;
    }

    /**
     * 属性と引数と戻り値の型。Java と C# ではクラス図と同じく型修飾子と配列の次元 ("int[]") を付け、
     * C++ では配列の次元ごとにポインタにする ("int*")
     */
    private String typeName(UClassifier type, String modifier, UMultiplicity multiplicity) {
        String dimension = TypeExpression.getDimention(multiplicity);
        // In C++, each array dimension becomes a star ("[][]" gives "**") and the type modifier is
        // dropped.
        return typeName(type)
                + (C_PLUS.equals(argument) ? dimension.replaceAll("\\[[^\\]]*\\]", "*") : modifier + dimension);
    }

    private String defaultValue(String type) {
        if (C_SHARP.equals(argument)) {
            return "default(" + type + ")";
        }
        if (C_PLUS.equals(argument)) {
            return "{}";
        }
        // Java returns 0 for the numeric primitives and char, false for boolean, and null for
        // anything else, arrays included.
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
