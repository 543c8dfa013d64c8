package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TemplateUtil;
import JP.co.obnevio.caddies.jomt.jsystem.JomtSystem;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.CrudTree;
import JP.co.obnevio.caddies.jomt.jview.TreeTable;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditor;
import JP.co.obnevio.caddies.jomt.jview.swing.AliasTreeViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JOMTが使用するユーティリティメソッドです。
 *
 */
public class JomtUtilities {

    /**
     * drag and dropに使うクラスのflavor
     */
    public static DataFlavor transferFlavor;

    /** プロジェクトビューの型選択ラベル */
    public static final String chooseTypeLabel =
        ResourceManager.getViewResources().getString("projectview.choose.type.label");

    private static final Logger logger =
        LoggerFactory.getLogger(JomtUtilities.class);

    /**
     * 指定されたパスの場所にファイルが存在するか否かをチェックします
     *
     * @param url チェックを行うURL
     * @return 指定されたURLの指すファイルが存在するならtrueを返す。さもなくばfalseを返す。
     */
    public static boolean isExist(URL url) throws Exception {
        try {
            if (!url.getProtocol().equals("file")) {
                return false;
            } else {
                File file = null;
                String os = System.getProperty("os.name");
                // On Mac OS the path comes from toURI, which decodes percent escapes. Any
                // exception, including a null url, yields false.
                if (os.startsWith("Mac OS")){
                    file = new File(url.toURI().getPath());
                } else {
                    file = new File(JomtUtilities.getFileFromURL(url));
                }
                return file.exists() && file.canRead();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 関連付けられたアプリケーションを起動し、指定ファイルを開きます。
     *
     * WindowsOS 上で PDF ファイルを開こうとしたときは
     * Desktop を使わず、ブラウザ起動による方法で開く。
     * <br>
     * @param url URL
     * @throws java.lang.Exception
     */
    public static void openDocument(URL url) throws Exception {
        String o = System.getProperty("os.name");

        // PDF files on Windows skip Desktop and go through the Windows command branch below.
        if (java.awt.Desktop.isDesktopSupported() && !isPdfFileOnWindows(url, o)) {
            try {
                java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                if (url.toString().startsWith("mailto:")) {
                    desktop.mail(url.toURI());
                } else if (url.getProtocol().equals("file")) {
                    File file = null;
//                  Windowsの場合getFileFromURL()メソッドからFileを作成する。
                    if (o.substring(0,3).equals("Win")) {
                        file = new File(JomtUtilities.getFileFromURL(url));
                    } else {
                        // If toURI fails, for example on unescaped characters, the raw URL path is
                        // used instead.
                        try {
                            file = new File(url.toURI());
                        } catch (Exception ue) {
                            logger.warn("retry getPath(); " + url.toString());
                            file = new File(url.getPath());
                        }
                    }

//                  指定されたファイルが存在し読み込めるかどうかの判定
                    if (file.exists() && file.canRead()) {
                        desktop.open(file);
                    }else{
                        try {
                            MessageView.showOsSpecificMessage("app", "tell_open_fail.message");
                        } catch (Exception e) {
                            MessageView.reportBug(e);
                        }
                    }
                } else {
                    desktop.browse(url.toURI());
                }
            } catch (java.io.IOException e) {
            }
        } else if (o.substring(0,3).equals("Win")) {
            String defBrowserCommandKey =
                new String("default_browser_command_windows");

            // The resource key suffix is chosen from os.name, for example "Windows 98" gives "_9x"
            // and "Windows XP" gives "_xp". Anything else uses "_nt".
            if (o.indexOf("9") != -1 || o.indexOf("Me") != -1) {
                defBrowserCommandKey += "_9x";
            } else if (o.indexOf("XP") != -1) {
                defBrowserCommandKey += "_xp";
            } else {
                defBrowserCommandKey += "_nt";
            }

            String command = new String();
            command = new String();
            try {
                String Command = null;
                Object[] args = new Object[] { url.toString() };
                // The resource pattern receives the URL string as {0}.
                MessageFormat mf = new MessageFormat(
                    ResourceManager.getResources().getString(defBrowserCommandKey));
                Command = mf.format(args);

                // If the file is missing or unreadable, command stays empty. Runtime.exec rejects
                // an empty command, and the generic catch below ends the method quietly.
                if (url.getProtocol().equals("file")) {
                    String filename = JomtUtilities.getFileFromURL(url);
                    File file = new File(filename);
                    if (file.exists()) {
                        if (file.canRead()) {
                            // The path is quoted so that spaces in it stay a single argument.
                            command = "rundll32 url.dll,FileProtocolHandler \""
                                + filename + "\"";
                        } else {
                            try {
                                MessageView.showOsSpecificMessage(
                                    "app",
                                    "tell_open_fail.message");
                            } catch (Exception e) {
                                MessageView.reportBug(e);
                            }
                        }
                    }
                } else if (url.toString().startsWith("mailto:")) {
                    command = "rundll32 url.dll,FileProtocolHandler "
                        + url.toString();
                } else {
                    command = Command;
                }
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command);
                Process process = runtime.exec(command);
                process.exitValue();
            } catch (java.io.IOException ex) {
                // ブラウザの起動に失敗した場合は、処理を終了する。
            } catch (Exception e) {
            }
        } else if (o.startsWith("Mac OS")) {
            /* MACの場合のブラウザの起動 */
            String command = new String();

            try {
                String Command = null;
                // Both {0} and {1} receive the ASCII form, in which URI.toASCIIString
                // percent-encodes non-ASCII characters.
                Object[] args = new Object[] { new URI(url.toString()).toASCIIString(), new URI(url.toString()).toASCIIString() };
                MessageFormat mf = new MessageFormat(ResourceManager.getResources().getString("default_browser_command_mac"));
                Command = mf.format(args);
                command = Command;
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command);
            } catch (IOException e) {
            }
        } else {
            // Windows,Mac以外の場合
            String command[] = new String[6];

            // まず、リソースからコマンドを読み込む
            for (int i = 0; i < 6; i++)
                command[i] =
                    ResourceManager.getResources().getString("default_browser_command_other_os" + i);

            // リソースに登録された順にブラウザの存在を確認する
            String browser = null;
            try {
                // The six resource entries are probed in order with "which". Exit code 0 means
                // found, and the first hit is used.
                for (int i = 0; i < 6; i++) {
                    Process process =
                        Runtime.getRuntime().exec(new String[] {
                            "which",
                            command[i]
                        });
                    if (process.waitFor() == 0) {
                        browser = command[i];
                        break;
                    }
                }

                logger.debug(browser);

                // 処理としてはbrowserをコマンドとして実行するだけ
                if (browser != null)
                    Runtime.getRuntime().exec(
                        new String[] {
                            browser,
                            url.toString()
                        });
                else {
                    MessageView.showOsSpecificMessage(
                        "app",
                        "could_not_find_web_browser.message");
                }
            } catch (Exception e) {

                MessageView.showOsSpecificMessage(
                    "app",
                    "could_not_find_web_browser.message");
                return;
            }
        }
    }

    /**
     * WindowsOS上でPDFファイルを開こうとしているか否か
     * @param url ファイルのURL
     * @param os OS名
     * @return WindowsOS上でPDFファイルを開こうとしているならtrue
     */
    private static boolean isPdfFileOnWindows(URL url, String os) {
        return url.toString().endsWith(".pdf")
                && url.getProtocol().equals("file")
                && os.substring(0, 3).equals("Win");
    }

    /**
     * URLからファイルのパスを取得します。
     * @param url ファイルのURL
     * @return ファイルのパス
     */
    public static String getFileFromURL(URL url) {
        String os = System.getProperty("os.name");
        if (os.substring(0, 3).equals("Win")) {
            if (url.getProtocol().equals("file")) {
                // Percent escapes are decoded, "file:" is dropped, and slashes become backslashes.
                // For example, "file:/C:/a%20b/x.txt" becomes "\C:\a b\x.txt", then "C:\a
                // b\x.txt".
                String tmp = URLDecoder.decode(url.toString()).replaceFirst(
                    "^file:",
                    "").replace('/', '\\');
                return (tmp.indexOf(':') >= 0)
                    ? tmp.replaceFirst("^\\\\*", "")
                    : tmp;
            } else {
                return url.getFile();
            }
        } else {
            return url.getFile();
        }
    }

    /**
     * UMLProfileManagerのプロファイルを指定されたエンティティーストアに格納します。
     *
     * @param autoProfileStore 格納先のエンティティーストア
     */
    public static void storeUMLProfiles(EntityStore autoProfileStore) {
        // Transaction recording is off while the profiles are stored and is switched back on
        // afterwards. A BadTransactionException is only logged.
        autoProfileStore.setTransactionEnabled(false);

        try {
            autoProfileStore.startTransaction2();
            UMLProfileManager.instance().store(autoProfileStore);
            autoProfileStore.commitTransaction2();
        } catch (BadTransactionException e) {
            logger.error("error has occurred", e);
        }
        autoProfileStore.setTransactionEnabled(true);
    }

    /**
     * 指定されたモデル要素から値がvalと等しいUTaggedValueを選択します。
     * @param elm モデル要素
     * @param val 選択条件となる文字列
     * @return 選択条件が満たされたUTaggedValueのリスト。
     */
    public static List getTaggedValues(UModelElement elm, String val) {
        List ret = new ArrayList();

        List tvs = elm.getTaggedValue();
        for (int i = 0; i < tvs.size(); i++) {
            UTaggedValue tv = (UTaggedValue) tvs.get(i);
            // Matching is exact on the tag value body. The returned list is new and empty when
            // nothing matches.
            if (tv.getValue().getBody().equals(val)) {
                ret.add(tv);
            }
        }

        return ret;
    }

    /**
     * リソースから文字列を取得します。
     * @param key キー
     * @return リソースから取得した文字列。
     */
    public static String getResourceString(String key) {
        return ResourceManager.getResources().getString(key);
    }



    /**
     * MenuElementの配列から、アクションコマンドが一致するメニュー項目を取得します。
     * @param menuElements
     * @param target
     * @return
     */
    public static JMenuItem getMenuItem(MenuElement[] menuElements, String target) {
        // Entries that are not JMenuItem are skipped, the first match wins, and null means no
        // match.
        for (int i = 0; i < menuElements.length; i++) {
            MenuElement me = menuElements[i];
            if (me instanceof JMenuItem) {
                if (((JMenuItem) me).getActionCommand().equals(target)) {
                    return (JMenuItem) me;
                }
            }
        }
        return null;
    }

    public static String[] splitNamespace(String namespace) {
        // The dot is escaped because split takes a regular expression. "a.b" gives {"a","b"}, and
        // "" gives {""}.
        return namespace.split("\\.");
    }

    public static String[] splitClassAndNamespace(String classandspace) {
        String[] result = new String[]{"", ""};
        if(classandspace != null) {
            if(classandspace.length() < " - ".length() + 2) {
                result[0] = classandspace;
            }
            // "Foo - pkg.sub" gives {"Foo", "pkg.sub"}. When there is no separator, or it sits at
            // index 0, the whole string is the name and the namespace is "". A null input gives
            // {"", ""}.
            int ex = classandspace.indexOf(" - ");
            if(ex < 1) {
                result[0] = classandspace;
            } else {
                result[0] = classandspace.substring(0, ex);
                result[1] = classandspace.substring(ex + " - ".length());
            }
        }
        return result;
    }

    public static UClassifier getClassifierByFullName(String classandspace) {
        UClassifier entity = null;
        String[] classorspace = splitClassAndNamespace(classandspace);
        UNamespace space = null;
        UNamespace root = ModelUtil.getRootNamespace(JomtSystem.app.getProjectAccessor().doc.getRoot());
        // Both entries are never null here, so the namespace walk always runs. An empty namespace
        // leaves space at the root, and empty segments such as in "a..b" are skipped.
        if(classorspace[0] != null && classorspace[1] != null) {
            // split namespace;
            String[] spaces = splitNamespace(classorspace[1]);
            space = root;
            for(int i = 0; i < spaces.length; i++) {
                if(spaces[i] != null && !spaces[i].equals("")) {
                    UNamespace temp = ModelUtil.findNamespace(space, spaces[i]);
                    // Any segment that cannot be found makes the whole lookup return null. It
                    // never falls back to a partial match.
                    if(temp == null) {
                        space = null;
                        break;
                    } else {
                        space = temp;
                    }
                }
            }
        }
        if(space != null) {
            if(ModelUtil.isExcludedNamespace(space)) {
                return null;
            } else {
                entity = ModelUtil.findClassifier(
                    space,
                    classorspace[0]);
            }
        }
        return entity;
    }

    public static boolean isOnBoundary(Pnt2d target, Rectangle2d rect) {
        // The point must lie exactly on an edge, with inclusive ranges and no tolerance. For a
        // rectangle at 0,0 that is 10 wide and 5 high, (10,3) and (5,5) are on the boundary but
        // (5,2) is not.
        if ((target.x == rect.x || target.x == rect.getMaxX())
            && target.y >= rect.y
            && target.y <= rect.getMaxY()
            || (target.y == rect.y || target.y == rect.getMaxY())
            && target.x >= rect.x
            && target.x <= rect.getMaxX()) {
            return true;
        } else
            return false;
    }

    public static CrudTree getStructureViewTree() {
        CrudTree tree = null;
        // Returns null before the main frame exists.
        if (JomtSystem.mainFrame == null)
            return null;
        DiagramEditor activeDgmEditor = JomtSystem.mainFrame.getDiagramEditor();
        if (activeDgmEditor != null) {
            if (activeDgmEditor.getStructureView() != null) {
                tree =
                    (CrudTree) ((SwingJomtTreeUIViewPeer) activeDgmEditor
                        .getStructureView()
                        .getPeer()).getProxy();
            }
        }
        return tree;
    }

    /**
     * エイリアスビューのツリーを取得する
     * @return
     */
    public static TreeTable getAliasViewTree() {
        TreeTable tree = null;
        DiagramEditor activeDgmEditor = JomtSystem.mainFrame.getDiagramEditor();
        if (activeDgmEditor != null) {
            if (activeDgmEditor.getAliasView() != null) {
                tree =
                    (TreeTable) ((AliasTreeViewPeer) activeDgmEditor
                        .getAliasView()
                        .getPeer()).getProxy();
            }
        }
        return tree;
    }

    public static JMenuItem getMenuItem(MenuElement menu[], String target, String link) {
        if((menu == null) || (target == null)) {
            return null;
        }

        boolean use_id = false;
        String id = null;
        // When target contains '%', the text after the first '%' must equal link and the whole
        // command must equal target. Otherwise only the command part before its first '%' is
        // compared, so target "open" matches command "open%3".
        if(target.indexOf('%') != -1) {
            use_id = true;
            id = target.substring(target.indexOf('%') + 1);
        }

        for (int i = 0; i < menu.length; i++) {
            if(!(menu[i] instanceof JMenuItem))
                continue;

            JMenuItem item = (JMenuItem)menu[i];
            String command = item.getActionCommand();

            if(!use_id) {
                String strs[] = command.split("%");
                if(strs[0].equals(target)) {
                    return item;
                }
            } else {
                if(command.equals(target) && id.equals(link)) {
                    return item;
                }
            }
        }

        return null;
    }

    /*
     * ポイントへ最も近い直線上のポイントを算出します。
     *
     * [戻り値] 最も近いポイントの存在する線分の開始インデックス
     */
    public static int getNearestPointOnLine(
        Pnt2d points[],
        Pnt2d targetPoint,
        Pnt2d neastPoint) {
        // 最小距離の初期値
        double distA = Double.MAX_VALUE;
        double distB = 0;

        double distAL = 0;
        int sel = 0;

        for (int i = 0; i < (points.length - 1); i++) {
            // point Pの距離を測る
            distB = distanceToSegment(targetPoint, points[i], points[i + 1]);
            // The strict comparison keeps the earlier segment on ties. The points array needs at
            // least two entries, because points[sel + 1] is read after the loop.
            if (distB < distA) {
                distA = distB;
                // The offset along the segment from points[i] comes from the right triangle of the
                // target's distance d to points[i] and its distance h to the segment:
                // d*cos(asin(h/d)). For example, target (3,4) on segment (0,0)-(10,0) gives d=5,
                // h=4, offset 3, so the nearest point is (3,0).
                distAL =
                    targetPoint.distance(points[i]) * Math.cos(
                        Math.asin(distA / targetPoint.distance(points[i])));
                sel = i;
            }
        }
        Pnt2d pt1 = points[sel];
        Pnt2d pt2 = points[sel + 1];
        double dist = pt1.distance(pt2);
        double a = distAL / dist;
        Pnt2d vector = new Pnt2d();

        vector.interpolate(pt1, pt2, a);

        // When the projection falls before the start, ptSegDist equals d, so the offset becomes 0
        // and the result is pt1. An offset at or past the segment length clamps to pt2.
        if (distAL < dist) {
            neastPoint.setLocation(vector);

        } else
            neastPoint.setLocation(pt2);

        return sel;
    }

    private static double distanceToSegment(
        Pnt2d point,
        Pnt2d segStart,
        Pnt2d segEnd) {
        return new Line2d(segStart, segEnd).ptSegDist(point);
    }

    /**
     * クリップボードに貼り付けるべき文字列を取得します。
     * @param otherdata
     * @return
     */
    public static String transferString(Object otherdata) {
        // A null input returns an empty string rather than "null".
        if (otherdata == null) {
            return "";
        }

        /**
         * 基本的に転送するデータの文字列表現を使う
          */
        StringBuilder dataNameBuild = new StringBuilder(otherdata.toString());

        /**
         * - ただし、無名型の場合は構成要素を展開する
         */
        if ( otherdata instanceof UClassifier &&
                TemplateUtil.isAnonymousBoundClass((UClassifier)otherdata)) {
            /**
             * バインドしている要素をいい感じに解析するロジックがすでにあるので利用する.
             */
            dataNameBuild.append(getAnonymousBoundClassInfo((UClassifier)otherdata));
        }

        /**
         * - さらにそれがUOperationの場合、パラメータと戻り値などの情報を出力しなければいけない。
         */
        if(otherdata instanceof UOperation) {
            UOperation op = (UOperation)otherdata;
            dataNameBuild.append("(");
            List params = op.getParameters();
            boolean isParam = false;
            // 戻り値のみ別にする
            JSimpleParameter retParam = null;
            for(int i = 0; i < params.size(); i++) {
                JSimpleParameter param = new JSimpleParameter(null, (JUParameter)params.get(i));

                // The return parameter is left out of the argument list and written after ':'
                // using the operation's own type modifier. The result looks like "name(T1, T2):R -
                // Owner".
                if(param.getDirection().equals(UParameterDirectionKind.RETURN)) {
                    retParam = param;
                    continue;
                }

                if(!isParam) {
                    isParam = true;
                } else {
                    dataNameBuild.append(", ");
                }
                // Parameter type modifiers are read from the "jude.type_modifier" tagged value.
                // When the tag is absent, the modifier is empty.
                UTaggedValue modifierTv = param.getTaggedValue("jude.type_modifier");
                String modifier = modifierTv == null ? "" : modifierTv.getValue().getBody();
                TypeExpression texp = param.getTypeExpression();

                dataNameBuild.append(
                    TypeExpression.getExpression(
                        texp.getClassifier(), modifier, texp.getMultiplicity()));

            }

            dataNameBuild.append(")");

            if(retParam != null) {
                TypeExpression texp = retParam.getTypeExpression();
                String expression = TypeExpression.getExpression(
                    texp.getClassifier(),
                    op.getTypeModifier(),
                    texp.getMultiplicity());

                dataNameBuild.append(":").append(
                    expression);

            }
            // The " - " separator and the "." in namespace names match what splitClassAndNamespace
            // and splitNamespace expect. Elements in the root model get no suffix and so resolve
            // against the root namespace.
            dataNameBuild.append(" - ").append(op.getOwner().getNameString());
        } else if(otherdata instanceof UActivityDiagram) {
            UModelElement context = ((UActivityDiagram)otherdata).getActivityGraph().getContext();
            if(context != null && context != ModelUtil.getRootModel()) {
                String contextName = context.getFullNameWithoutRoot(".");
                dataNameBuild.append(" - ").append(contextName);
            }
        } else if (otherdata instanceof UInteractionDiagram) {
            UModelElement owner = ((UInteractionDiagram)otherdata).getOwnerModelElement();
            if (owner != null && owner != ModelUtil.getRootModel()) {
                String ownerName = owner.getFullNameWithoutRoot(".");
                dataNameBuild.append(" - ").append(ownerName);
            }
        } else if (otherdata instanceof UClassifier || otherdata instanceof UDiagram) {
            UNamespace space = ((UModelElement)otherdata).getNamespace();
            if (space != null && space != ModelUtil.getRootModel()) {
                String spaceName = space.getFullNameWithoutRoot(".");
                dataNameBuild.append(" - ").append(spaceName);
            }
        } else if (otherdata instanceof TypeExpression) {
            UClassifier elm = ((TypeExpression)otherdata).getClassifier();
            if (elm != null) {
                UNamespace space =
                    ((UModelElement) elm).getNamespace();
                if (space != null && space != ModelUtil.getRootModel()) {
                    String spaceName = space.getFullNameWithoutRoot(".");
                    dataNameBuild.append(" - ").append(spaceName);
                }
            }
        }
        return dataNameBuild.toString();
    }

    /**
     * 文字列をOSに依存しないように変換します。
     *
     * @param convert 変換対象の文字列
     * @return OSに依存しない文字列
     */
    public static String convertForAllOsString(String convert) {
        // A null input is treated as empty and returns "".
        if (convert == null) {
            convert = "";
        }
        String str = new String("");

        /** UNCパスへの対応 */
        if( convert.startsWith("\\\\") ){
            str += "//";
        }

        // StringTokenizer drops empty tokens, so repeated backslashes collapse and a trailing one
        // disappears. For example, "C:\\dir\\" becomes "C:/dir", and "\\\\srv\\x" becomes
        // "//srv/x".
        StringTokenizer tk = new StringTokenizer(convert, "\\");
        while (tk.hasMoreTokens()) {
            str += tk.nextToken();
            if (tk.hasMoreTokens()) {
                str += "/";
            }
        }

        return str;
    }

    /**
     * 文字列をNFCに則っているかどうかをチェックします.
     * NFCに沿っていない場合、NFCに変換します.
     *
     * @param string 対象の文字列
     * @return NFCに則った文字列
     */
    public static String normalizeToNFC(String string) {

        // The check avoids building a new string when the input is already in NFC.
        if( !Normalizer.isNormalized(string, Normalizer.Form.NFC) ){
            string = Normalizer.normalize(string, Normalizer.Form.NFC);
        }

        return string;
    }

    public static String getPropertyStringFromList(List names){
    	StringBuilder sb = new StringBuilder();
    	Iterator i = names.iterator();
    	while(i.hasNext()){
    	    String str = (String)i.next();
    		// Every name is followed by a space, including the last, so {"a","b"} gives "a b ". An
    		// empty list gives "".
    		sb.append(str).append(" ");
    	}

    	return sb.toString();
    }


    /**
     * プロパティに対して指定されたキーに対応する文字列を分割して取得する。
     * @param propname
     * @return
     */
    public static String[] getTokenizedStringsFromProperty(String propname) {
        String proper = JomtSystem.properties.getProperty(propname);
        // Returns null, not an empty array, when the property is absent.
        if(proper != null) {
            return CollectionUtil.splitWhitespace(proper);
        } else
            return null;
    }


    /**
     * プロファイルが適用可能な要素が無いかチェックする
     * @param ModelElement
     */
    static public void compareStereotypeAndsetTagValue(UModelElement ModelElement) {

        List tagged = ModelUtil.getRootModel().getTaggedValue();
        Iterator it = tagged.iterator();
        while(it.hasNext()) {
        	UTaggedValue tag = (UTaggedValue) it.next();
            // Only tags whose name starts with "jude.profile.user.tag." are considered.
            if(tag.getTag().toString().indexOf("jude.profile.user.tag.") != 0) continue;

            // The body holds CRLF-separated lines of the form "key=v1,v2".
            String[] attributes = tag.getValue().getBody().split("\r\n");

            if(findPropertyValues(attributes, "target") == null || findPropertyValues(attributes, "target").length == 0) continue;

            String[] tvalue = findPropertyValues(attributes, "stereotype");
            String[] taggedvalcaption = findPropertyValues(attributes, "name");
            String[] taggedvalues = findPropertyValues(attributes, "defaultvalue");

            String[] target = findPropertyValues(attributes, "target");

            for(int j=0; j<target.length; j++){
            	// set TaggedValues.
            	compareModelAndSetTaggedValue(ModelElement, target[j], tvalue, taggedvalcaption[0], taggedvalues[0], true);
            }
        }
    }

    /**
     * 文字列群の中から指定の文字列を含む行を探し、その文字列配列を返す。
     * @param attributes 文字列配列
     * @param key 指定文字
     * @return
     */
    static private String[] findPropertyValues(String[] attributes, String key) {
        for(int i = 0; i < attributes.length; i++) {
            String attri = attributes[i];
            // Every line must contain '='. Keys are matched by suffix, and the first matching line
            // wins.
            String at = attri.substring(0, attri.indexOf("="));
            String value = attri.substring(attri.indexOf("=") + 1, attri.length());
            String[] elements = value.split(",");

            if(at.endsWith(key)) return elements;
        }
        return null;
    }
}
