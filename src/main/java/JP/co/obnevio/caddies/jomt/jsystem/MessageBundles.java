/*
 * Loads and holds the application's localized property sets in static ConfigReader instances, one
 * for each area, plus three message sets. A master bundle, PropertyFile, supplies a Target name,
 * an Order list of suffixes and bundle class names for each area. loadResources reads the master
 * bundle, and loadBundles fills each reader with the bundles named for each suffix, then the
 * shared base bundle. getString searches several readers in turn, while the many fixed-key getters
 * read the main settings reader directly. Those getters therefore depend on loading having
 * happened first.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.util.ResourceBundles;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jutil.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ResourceBundleを管理するクラスです。<br>
 *
 */
public class MessageBundles {

    /** リソースファイル */
    private static ResourceBundle bundle;

    /** メイン設定ファイル  */
    private static ConfigReader judeProps = new ConfigReader();

    /** マネジメントウィンドウ設定ファイル */
    private static ConfigReader managementWindowProps = new ConfigReader();

    /** プロジェクトビュー設定ファイル */
    private static ConfigReader projectViewProps = new ConfigReader();

    /** 図エディタ設定ファイル  */
    private static ConfigReader diagramEditorProps = new ConfigReader();

    /** コラボレーション設定ファイル */
    private static ConfigReader collaborationProps = new ConfigReader();

    /** ＵＣ記述設定ファイル */
    private static ConfigReader ucDescriptionProps = new ConfigReader();

    /** マインドマップ設定ファイル */
    private static ConfigReader mindmapProps = new ConfigReader();

    /** ER エディタ データ型設定ファイル */
    private static ConfigReader erDataTypeProps = new ConfigReader();

    /** ERドメインエディタ設定ファイル */
    private static ConfigReader erDomainProps = new ConfigReader();

    /** プリミティブ型リソースプロパティ */
    private static ConfigReader primitiveTypeProps = new ConfigReader();

    /** メッセージリソースファイル */
    private static ConfigReader appMessages = new ConfigReader();

    /**UML メッセージリソースファイル */
    private static ConfigReader umlMessages = new ConfigReader();

    /** ERメッセージリソースファイル */
    private static ConfigReader erMessages = new ConfigReader();

    /** ターゲット名 */
    private static String targetName = null;

    /** 設定を検索する対象の順番 */
    private static String[] orderedNames = null;

    /**
     * クラスロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(MessageBundles.class);

    /**
     * コンストラクタです。<br>
     *
     */
    public MessageBundles() {
    }

    /**
     * リソースをロードします。<br>
     *
     */
    public static void loadResources() {
        // bundle also serves as the loaded marker, so once the master bundle has been read, later
        // calls return at once. If the master bundle was never found, bundle stays null and this
        // guard does not stop the next call.
        if (bundle != null) {
            return;
        }

        // The default locale at the time of the first successful load decides every bundle;
        // changing it later has no effect once bundle is set.
        Locale loc = Locale.getDefault();

        try {
            // The master bundle must be assigned before the two calls below, because both read
            // Target and Order from it. While the fields they fill are still null, each getter
            // computes its value from the bundle instead of returning the cached one.
            bundle = ResourceBundle.getBundle("JP.co.obnevio.caddies.jomt.resource.PropertyFile", loc);
            targetName = StringUtil.convert(getTargetName());
            orderedNames = getOrderedNames();
        } catch (MissingResourceException ex) {
            // When PropertyFile is missing, bundle, targetName and orderedNames stay null. The
            // load below still runs with Order treated as empty: the main settings get only the
            // base bundle, and the other areas get their default class names.
            logger.error("error has occurred.", ex);
        }

        // This call sits outside the try, so the base bundle is still added to every reader even
        // when the master bundle failed to load.
        loadBundles(loc);
    }

    /**
     * 各設定ファイルのResourceBundleを読み込みます。<br>
     *
     * @param loc ロケール
     */
    private static void loadBundles(Locale loc) {
        // name is declared outside the loops so the debug logs in the catch blocks can report
        // which class name was not found.
        String name = "";
        // This local variable shadows the field. It holds the cached order when loadResources
        // stored one, otherwise a freshly built list, and it always begins with the empty suffix.
        // With Order "A,B" it is {"", "A", "B"}, so the loop below asks for the keys JudeProperty,
        // JudePropertyA and JudePropertyB.
        String[] orderedNames = getOrderedNames();

        // メイン
        for (int i = 0; i < orderedNames.length; i++) {
            try {
                // For the main settings, a missing key falls back to the JudeProp class, so that
                // class can be added once per unmatched suffix. Only when the master bundle is
                // absent does the name come back empty, and then this step is skipped.
                name = getJudePropClass(orderedNames[i]);
                if (!name.equals("")) {
                    // ResourceBundle.getBundle throws MissingResourceException when no bundle of
                    // that name exists; the empty catch drops that suffix and moves on to the next
                    // one.
                    judeProps.addBundle(ResourceBundle.getBundle(name, loc));
                }
            } catch (MissingResourceException e) {
            }
        }
        // The base bundle is added after all suffixed bundles of this area, and every area below
        // repeats that pattern.
        judeProps.addBundle(getBaseBundle());
        // These two static assignments hand the shared base and alternate bundles to ConfigReader
        // itself, separately from the lists kept for each area.
        ConfigReader.baseBundle = getBaseBundle();
        ConfigReader.altBundle = getAltBundle();

        // マネジメントウィンドウ
        for (int i = 0; i < orderedNames.length; i++) {
            try {
                // Unlike the main settings, a missing key here leaves the default
                // ManagementWindowProp name in place, and that default is also used when the
                // master bundle is absent. So a suffix is skipped only when the master bundle maps
                // its key to an empty string.
                name = getManagementWindowPropClass(orderedNames[i]);
                if (!name.equals("")) {
                    managementWindowProps.addBundle(ResourceBundle.getBundle(name, loc));
                }
            } catch (MissingResourceException e) {
            }
        }
        managementWindowProps.addBundle(getBaseBundle());
        // The management window, project view and diagram editor areas also receive the alternate
        // bundle after the base one; the other areas get only the base bundle.
        managementWindowProps.addBundle(getAltBundle());

        // プロジェクトビュー
        for (int i = 0; i < orderedNames.length; i++) {
            try {
                name = getProjectViewPropClass(orderedNames[i]);
                if (!name.equals("")) {
                    projectViewProps.addBundle(ResourceBundle.getBundle(name, loc));
                }
            } catch (MissingResourceException e) {
            }
        }
        projectViewProps.addBundle(getBaseBundle());
        projectViewProps.addBundle(getAltBundle());

        // 図エディタ
        for (int i = 0; i < orderedNames.length; i++) {
            try {
                name = getDiagramEditorPropClass(orderedNames[i]);
                if (!name.equals("")) {
                    diagramEditorProps.addBundle(ResourceBundle.getBundle(name, loc));
                }
            } catch (MissingResourceException e) {
            }
        }
        diagramEditorProps.addBundle(getBaseBundle());
        diagramEditorProps.addBundle(getAltBundle());

        //ＵＣ記述
        for (int i = 0; i < orderedNames.length; i++) {
            try {
                // From this loop on, a missing bundle is logged at debug level with its name,
                // whereas the four loops above drop it without logging.
                name = getUcDescriptionPropClass(orderedNames[i]);
                if (!name.equals("")) {
                    ucDescriptionProps.addBundle(ResourceBundle.getBundle(name, loc));
                }
            } catch (MissingResourceException e) {
                // name still holds the class that was requested, because it is assigned before
                // getBundle is called.
                logger.debug("resource bundle not found: " + name, e);
            }
        }
        ucDescriptionProps.addBundle(getBaseBundle());

        // コラボレーション
        for (int i = 0; i < orderedNames.length; i++) {
            try {
                name = getCollaborationPropClass(orderedNames[i]);
                if (!name.equals("")) {
                    collaborationProps.addBundle(ResourceBundle.getBundle(name, loc));
                }
            } catch (MissingResourceException e) {
                logger.debug("resource bundle not found: " + name, e);
            }
        }
        collaborationProps.addBundle(getBaseBundle());

        // マインドマップ
        try {
            // The mindmap area is looked up once, by the Target name rather than by each Order
            // suffix. A Target of "X" reads the key MindMapPropertyX, while an absent master
            // bundle gives the default MindmapProp class.
            name = getMindmapPropClass(targetName);
            if (!name.equals("")) {
                mindmapProps.addBundle(ResourceBundle.getBundle(name, loc));
            }
        } catch (MissingResourceException e) {
            logger.debug("resource bundle not found: " + name, e);
        }
        mindmapProps.addBundle(getBaseBundle());

        // データ型プロパティ
        try {
            // The ER data type and domain areas use fixed class names that the master bundle
            // cannot override, so their empty-name check always passes.
            name = getErDataTypePropClass();
            if (!name.equals("")) {
                erDataTypeProps.addBundle(ResourceBundle.getBundle(name, loc));
            }
        } catch (MissingResourceException e) {
            logger.debug("resource bundle not found: " + name, e);
        }
        erDataTypeProps.addBundle(getBaseBundle());

        // ERドメインエディタリソースプロパティ
        try {
            name = getErDomainPropClass();
            if (!name.equals("")) {
                erDomainProps.addBundle(ResourceBundle.getBundle(name, loc));
            }
        } catch (MissingResourceException e) {
            logger.debug("resource bundle not found: " + name, e);
        }
        erDomainProps.addBundle(getBaseBundle());

        // プリミティブ型リソースプロパティ
        for (int i = 0; i < orderedNames.length; i++) {
            try {
                // This key prefix, like ERMessageProp further down, ends in Prop rather than
                // Property, so entries in the master bundle must use that exact spelling.
                name = getPrimitiveTypePropClass(orderedNames[i]);
                if (!name.equals("")) {
                    primitiveTypeProps.addBundle(ResourceBundle.getBundle(name, loc));
                }
            } catch (MissingResourceException e) {
                logger.debug("resource bundle not found: " + name, e);
            }
        }
        primitiveTypeProps.addBundle(getBaseBundle());

        // メッセージリソースファイル
        for (int i = 0; i < orderedNames.length; i++) {
            try {
                name = getAppMessagePropClass(orderedNames[i]);
                if (!name.equals("")) {
                    appMessages.addBundle(ResourceBundle.getBundle(name, loc));
                }
            } catch (MissingResourceException e) {
                logger.debug("resource bundle not found: " + name, e);
            }
        }
        appMessages.addBundle(getBaseBundle());

        // UML メッセージリソースファイル
        for (int i = 0; i < orderedNames.length; i++) {
            try {
                name = getUmlMessagePropClass(orderedNames[i]);
                if (!name.equals("")) {
                    umlMessages.addBundle(ResourceBundle.getBundle(name, loc));
                }
            } catch (MissingResourceException e) {
                logger.debug("resource bundle not found: " + name, e);
            }
        }
        umlMessages.addBundle(getBaseBundle());

        // ER メッセージリソースファイル
        for (int i = 0; i < orderedNames.length; i++) {
            try {
                name = getErMessagePropClass(orderedNames[i]);
                if (!name.equals("")) {
                    erMessages.addBundle(ResourceBundle.getBundle(name, loc));
                }
            } catch (MissingResourceException e) {
                logger.debug("resource bundle not found: " + name, e);
            }
        }
        erMessages.addBundle(getBaseBundle());

    }

    /**
     * ベースのResourceBundleを取得します。<br>
     *
     * @return ベースのResourceBundle<br>
     */
    private static ResourceBundle getBaseBundle() {
        // Both the base and the alternate bundle are fetched from ResourceBundles.getInstance() on
        // each call rather than cached here.
        return ResourceBundles.getInstance().getBaseBundle();
    }

    /**
     * 代替のResourceBundleを取得します。<br>
     *
     * @return 代替のResourceBundle<br>
     */
    private static ResourceBundle getAltBundle() {
        return ResourceBundles.getInstance().getAltBundle();
    }

    /**
     * This instance is created eagerly. All state of this class is static, so the instance holds
     * no data of its own.
     */
    private static final MessageBundles instance = new MessageBundles();

    public static MessageBundles getInstance() {
        return instance;
    }

    /**
     * Looks the key up in the main settings, then the project view, message, UML, ER and
     * diagram editor resources, and returns the first value found, or null.
     */
    public static String getString(String key) {
        // Loading is triggered here, so getString works without a prior loadResources call; the
        // fixed-key getters further down do not do this.
        loadResources();
        // The order of this array decides which value wins when a key appears in several areas,
        // with the management window searched last. The collaboration, use-case description,
        // mindmap, ER data type, ER domain and primitive type readers are not searched. For a key
        // present in both the main settings and the UML messages, the main value is returned.
        ConfigReader[] readers = { judeProps, projectViewProps, appMessages, umlMessages,
                erMessages, diagramEditorProps, managementWindowProps };
        for (ConfigReader reader : readers) {
            // A null from one reader moves the search on to the next, so the method returns null
            // only when all seven give null.
            String value = reader.getValue(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static String getMessage(String key) {
        // Performs the same lookup as getString under a second name.
        return getString(key);
    }

    /**
     * True when the JVM shows a start-up splash image that is still open.
     */
    public static boolean isSplashScreenEnabled() {
        // The headless check comes first because SplashScreen.getSplashScreen throws
        // HeadlessException in a headless environment instead of returning null.
        return !java.awt.GraphicsEnvironment.isHeadless()
                && java.awt.SplashScreen.getSplashScreen() != null;
    }

    public static boolean isUtilFlagOne() {
        // Delegates straight to CollectionUtil, and this class adds nothing to the result.
        return CollectionUtil.isUtilFlagOne();
    }

    public static boolean isUtilFlagTwo() {
        return CollectionUtil.isUtilFlagTwo();
    }

    /**
     * ターゲット名を取得します。<br>
     *
     * @return ターゲット名<br>
     */
    public static String getTargetName() {
        // Once loadResources has stored targetName, the cached value is returned. Before that,
        // each call reads the Target key from the master bundle, giving an empty string when the
        // bundle is absent or the key is missing. The raw value is returned here, while
        // loadResources caches it after passing it through StringUtil.convert.
        String name = "";
        if (targetName == null) {
            if (bundle != null) {
                try {
                    name = bundle.getString("Target");
                } catch (Exception e) {
                    name = "";
                }
            }
            // This return leaves targetName untouched, because only loadResources writes the
            // cached value.
            return name;
        } else {
            return targetName;
        }
    }

    /**
     * 設定を検索する対象の順番を取得します。<br>
     *
     * @return 設定を検索する対象の順番<br>
     */
    public static String[] getOrderedNames() {
        // As with the target name, the cached array is used only after loadResources sets it;
        // until then the list is rebuilt from Order on every call.
        String ordered = "";
        if (orderedNames == null) {
            if (bundle != null) {
                try {
                    ordered = bundle.getString("Order");
                } catch (Exception e) {
                    ordered = "";
                }
            }
            List list = new ArrayList();
            list.add(""); // 接尾辞なしのキーを最初に検索する
            // StringTokenizer drops empty tokens and does not trim, so "A,,B" gives A and B, while
            // "A, B" gives A and " B" with a leading space that becomes part of every key built
            // from it. An empty or missing Order leaves only the empty suffix.
            StringTokenizer st = new StringTokenizer(ordered, ",");
            while (st.hasMoreTokens()) {
                list.add(st.nextToken());
            }
            // The raw List gets its type only from this cast, and every element is a String
            // because only strings are added.
            return (String[]) list.toArray(new String[list.size()]);
        } else {
            // The cached array is returned directly, not copied, so changing its elements would
            // change the suffixes that later callers see.
            return orderedNames;
        }
    }

    /**
     * メインで使用する設定ファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return メインで使用する設定ファイルのクラス<br>
     */
    private static String getJudePropClass(String name) {
        // Only this method defaults to empty: with no master bundle the main area loads nothing by
        // name, and a missing key yields the JudeProp class instead.
        String className = "";
        if (bundle != null) {
            try {
                // getString throws MissingResourceException for an absent key and
                // ClassCastException for a value that is not a string; catching Exception covers
                // both.
                className = bundle.getString("JudeProperty" + name);
            } catch (Exception ex) {
                className = "JP.co.obnevio.caddies.jomt.resource.JudeProp";
            }
        }
        return className;
    }

    /**
     * マネジメントウィンドウ設定で使用する設定ファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return マネジメントウィンドウ設定で使用する設定ファイルのクラス<br>
     */
    private static String getManagementWindowPropClass(String name) {
        // The default is set before the lookup, so it survives both an absent master bundle and a
        // missing key, and the empty catch keeps it. The remaining methods for each area follow
        // this pattern with their own key prefix.
        String className = "JP.co.obnevio.caddies.jomt.resource.ManagementWindowProp";
        if (bundle != null) {
            try {
                className = bundle.getString("ManagementWindowProperty" + name);
            } catch (Exception ex) {
            }
        }
        return className;
    }

    /**
     * プロジェクトビュー設定で使用する設定ファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return プロジェクトビュー設定で使用する設定ファイルのクラス<br>
     */
    private static String getProjectViewPropClass(String name) {
        String className = "JP.co.obnevio.caddies.jomt.resource.ProjectViewProp";
        if (bundle != null) {
            try {
                className = bundle.getString("ProjectViewProperty" + name);
            } catch (Exception ex) {
            }
        }
        return className;
    }

    /**
     * 図エディタ設定ファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return 図エディタ設定ファイルのクラス<br>
     */
    private static String getDiagramEditorPropClass(String name) {
        String className = "JP.co.obnevio.caddies.jomt.resource.DiagramEditorProp";
        if (bundle != null) {
            try {
                className = bundle.getString("DiagramEditorProperty" + name);
            } catch (Exception ex) {
            }
        }
        return className;
    }

    /**
     * マインドマップ設定ファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return マインドマップ設定ファイルのクラス<br>
     */
    private static String getMindmapPropClass(String name) {
        String className = "JP.co.obnevio.caddies.jomt.resource.MindmapProp";
        if (bundle != null) {
            try {
                // The key prefix is MindMapProperty, with a capital M in Map, unlike the default
                // class name.
                className = bundle.getString("MindMapProperty" + name);
            } catch (Exception ex) {
            }
        }
        return className;
    }

    /**
     * データ型プロパティを取得します。<br>
     *
     * @return データ型プロパティのクラス<br>
     */
    private static String getErDataTypePropClass() {
        // This does no master-bundle lookup and uses no suffix, so it always returns the same
        // class name.
        String className = "JP.co.obnevio.caddies.jomt.resource.ERDataTypeProp";
        return className;
    }

    /**
     * ドメインエディタのリソースプロパティを取得します。<br>
     *
     * @return ドメインエディタのリソースプロパティのクラス<br>
     */
    private static String getErDomainPropClass() {
        String className = "JP.co.obnevio.caddies.jomt.resource.jude_er_domain";
        return className;
    }

    /**
     * プリミティブ型設定ファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return プリミティブ型設定ファイルのクラス<br>
     */
    private static String getPrimitiveTypePropClass(String name) {
        String className = "JP.co.obnevio.caddies.jomt.resource.PrimitiveTypeProp";
        if (bundle != null) {
            try {
                className = bundle.getString("PrimitiveTypeProp" + name);
            } catch (Exception ex) {
            }
        }
        return className;
    }

    /**
     * コラボレーション設定ファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return コラボレーション設定ファイルのクラス<br>
     */
    private static String getCollaborationPropClass(String name) {
        String className = "JP.co.obnevio.caddies.jomt.resource.CollaborationProp";
        if (bundle != null) {
            try {
                className = bundle.getString("CollaborationProperty" + name);
            } catch (Exception ex) {
            }
        }
        return className;
    }

    /**
     * ＵＣ記述設定ファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return ＵＣ記述設定ファイルのクラス<br>
     */
    private static String getUcDescriptionPropClass(String name) {
        String className = "JP.co.obnevio.caddies.jomt.resource.UCDescriptionProp";
        if (bundle != null) {
            try {
                className = bundle.getString("UCDescriptionProperty" + name);
            } catch (Exception ex) {
            }
        }
        return className;
    }

    /**
     * メッセージリソースファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return メッセージリソースファイルのクラス<br>
     */
    private static String getAppMessagePropClass(String name) {
        String className = "JP.co.obnevio.caddies.jomt.resource.AppMessageProp";
        if (bundle != null) {
            try {
                className = bundle.getString("AppMessageProperty" + name);
            } catch (Exception ex) {

            }
        }
        return className;
    }

    /**
     * UML メッセージリソースファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return UML メッセージリソースファイルのクラス<br>
     */
    private static String getUmlMessagePropClass(String name) {
        String className = "JP.co.obnevio.caddies.jomt.resource.UmlMessageProp";
        if (bundle != null) {
            try {
                className = bundle.getString("UmlMessageProperty" + name);
            } catch (Exception ex) {
            }
        }
        return className;
    }

    /**
     * ER メッセージリソースファイルのクラスを取得します。<br>
     *
     * @param name 設定名<br>
     * @return メッセージリソースファイルのクラス<br>
     */
    private static String getErMessagePropClass(String name) {
        String className = "JP.co.obnevio.caddies.jomt.resource.ERMessageProp";
        if (bundle != null) {
            try {
                // The key prefix is ERMessageProp, without the -erty ending used by
                // UmlMessageProperty above.
                className = bundle.getString("ERMessageProp" + name);
            } catch (Exception ex) {
            }
        }
        return className;
    }

    /**
     * メインで使用する設定ファイルを取得します。<br>
     *
     * @return メインで使用する設定ファイル<br>
     */
    public static ConfigReader getJudeProps() {
        // Returns the shared static reader itself, and before loadResources has run it holds none
        // of the bundles this class adds.
        return judeProps;
    }

    /**
     * マネジメントウィンドウ設定で使用する設定ファイルを取得します。<br>
     *
     * @return マネジメントウィンドウ設定で使用する設定ファイル<br>
     */
    public static ConfigReader getManagementWindowProps() {
        return managementWindowProps;
    }

    /**
     * プロジェクトビュー設定で使用する設定ファイルを取得します。<br>
     *
     * @return プロジェクトビュー設定で使用する設定ファイル<br>
     */
    public static ConfigReader getProjectViewProps() {
        return projectViewProps;
    }

    /**
     * 図エディタ設定で使用する設定ファイルを取得します。<br>
     *
     * @return 図エディタ設定で使用する設定ファイル<br>
     */
    public static ConfigReader getDiagramEditorProps() {
        return diagramEditorProps;
    }

    /**
     * コラボレーション設定で使用する設定ファイルを取得します。<br>
     *
     * @return コラボレーション設定で使用する設定ファイル<br>
     */
    public static ConfigReader getCollaborationProps() {
        return collaborationProps;
    }

    /**
     * ＵＣ記述設定で使用する設定ファイルを取得します。<br>
     *
     * @return ＵＣ記述設定で使用する設定ファイル<br>
     */
    public static ConfigReader getUcDescriptionProps() {
        return ucDescriptionProps;
    }

    /**
     * マインドマップ設定で使用する設定ファイルを取得します。<br>
     *
     * @return マインドマップ設定で使用する設定ファイル<br>
     */
    public static ConfigReader getMindmapProps() {
        return mindmapProps;
    }

    /**
     * メッセージリソースファイルを取得します。<br>
     *
     * @return メッセージリソースファイル<br>
     */
    public static ConfigReader getAppMessages() {
        return appMessages;
    }

    /**
     * データ型設定で使用する設定ファイルを取得します。<br>
     *
     * @return データ型設定で使用する設定ファイル<br>
     */
    public static ConfigReader getErDataTypeProps() {
        return erDataTypeProps;
    }

    /**
     * ドメインエディタ設定で使用する設定ファイル<br>
     *
     * @return ドメインエディタ設定で使用する設定ファイル<br>
     */
    public static ConfigReader getErDomainProps() {
        return erDomainProps;
    }

    /**
     * UML メッセージリソースファイルを取得します。<br>
     *
     * @return (UML)メッセージリソースファイル<br>
     */
    public static ConfigReader getUmlMessages() {
        return umlMessages;
    }

    /**
     * ER メッセージリソースファイルを取得します。<br>
     *
     * @return (ER)メッセージリソースファイル
     */
    public static ConfigReader getErMessages() {
        return erMessages;
    }

    /**
     * プリミティブ型プロパティを取得します。<br>
     *
     * @return プリミティブ型プロパティ
     */
    public static ConfigReader getPrimitiveTypeProps() {
        return primitiveTypeProps;
    }

    /**
    * コンフィグファイルのパスを取得します。<br>
    *
    * @return コンフィグファイルのパス
    */
    public static String getUserConfigPath() {
        // The path is built from user.home plus two keys of the main settings. For example, a home
        // of /home/u, config_dir .cfg and product directory app give /home/u/.cfg/app where the
        // separator is a slash. If judeProps.getString returns null for a key, string
        // concatenation inserts the text null; getValidatedUserConfigPath throws instead.
        String homePath = System.getProperty("user.home");

        return homePath + File.separator + getConfigSubPath();
    }

    /**
     * コンフィグファイル保存先ディレクトリの一部を取得します。<br>
     */
    private static String getConfigSubPath() {
        // This must run after loadResources, because both keys come from the main settings reader.
        return judeProps.getString("user.config_dir")
                + File.separator + judeProps.getString("user.config_product_dir");
    }

    /**
     * コンフィグディレクトリの設定値があるかチェックして、コンフィグファイルのパスを取得します。<br>
     *
     * @return コンフィグファイルのパス
     *
     * @throws MissingResourceException コンフィグディレクトリの設定値が取得できない場合
     */
    public static String getValidatedUserConfigPath() {
        String homePath = System.getProperty("user.home");

        return homePath + File.separator + getValidatedConfigSubPath();
    }

    private static String getValidatedConfigSubPath() {
        String configDir = judeProps.getString("user.config_dir");
        // Each null value becomes a MissingResourceException naming this class and the key, so the
        // failure reports which setting was absent instead of yielding a path with null in it.
        if (configDir == null)
            throw new MissingResourceException("user.config_dir is null",
            MessageBundles.class.getName(), "user.config_dir");

        String productConfigDir = judeProps.getString("user.config_product_dir");
        if (productConfigDir == null)
            throw new MissingResourceException("user.config_product_dir is null",
            MessageBundles.class.getName(), "user.config_product_dir");

        // When both values are present, the result has the same form as getConfigSubPath.
        return configDir + File.separator + productConfigDir;
    }

    /**
    * 旧コンフィグファイルのパスを取得します。<br>
    *
    * @return 旧コンフィグファイルのパス
    */
    public static String getOldUserConfigPath() {
        // Uses the same layout as getUserConfigPath, but with user.old_config_dir as the first
        // directory; the product directory key is shared by both paths.
        String homePath = System.getProperty("user.home");

        return homePath + File.separator + judeProps.getString("user.old_config_dir")
                + File.separator + judeProps.getString("user.config_product_dir");
    }

    /**
     * エンティティレポートのシート名を取得します。<br>
     *
     * @return エンティティレポートのシート名
     */
    public static String getEntityReportSheetName() {
        // The fixed-key getters from here on read only the main settings reader and do not trigger
        // loading, so loadResources or getString must have run first.
        return judeProps.getString("entity_report.variable.sheet_name");
    }

    /**
     * ドメインレポートのシート名を取得します。<br>
     *
     * @return ドメインレポートのシート名<br>
     */
    public static String getDimainReportSheetName() {
        // The key is spelled dimain_report and is separate from sheet.name.domain_report, which
        // getDomainReportSheetLabel reads further down.
        return judeProps.getString("dimain_report.variable.sheet_name");
    }

    /**
     * システム名を取得します。<br>
     *
     * @return システム名
     */
    public static String getSystemName() {
        return judeProps.getString("variable.system.name");
    }

    /**
     * システム定義を取得します。<br>
     *
     * @return システム定義
     */
    public static String getSystemDefinition() {
        return judeProps.getString("variable.system.definition");
    }

    /**
     * 行番号テキストを取得します。<br>
     *
     * @return 行番号テキスト
     */
    public static String getRowNumber() {
        return judeProps.getString("variable.row_number");
    }

    /**
     * テンプレートファイルのドメイン論理名のキーワードを取得します。
     *
     * @return テンプレートファイルのドメイン論理名のキーワード<br>
     */
    public static String getEachDomainLogicalName() {
        // Each getter in this group reads one key under variable.each_domain. The groups further
        // down use the prefixes variable.each_entity, variable.each_entity.each_attribute,
        // variable.entity and variable.each_attribute in the same way.
        return judeProps.getString("variable.each_domain.logical_name");
    }

    /**
     * テンプレートファイルのドメイン物理名のキーワードを取得します。
     *
     * @return テンプレートファイルのドメイン物理名のキーワード
     */
    public static String getEachDomainPhysicalName() {
        return judeProps.getString("variable.each_domain.physical_name");
    }

    /**
     * テンプレートファイルのドメインエイリアス1のキーワードを取得します。
     *
     * @return テンプレートファイルのドメインエイリアス1のキーワード<br>
     */
    public static String getEachDomainAlias1() {
        return judeProps.getString("variable.each_domain.alias1");
    }

    /**
     * テンプレートファイルのドメインエイリアス2のキーワードを取得します。
     *
     * @return テンプレートファイルのドメインエイリアス2のキーワード<br>
     */
    public static String getEachDomainAlias2() {
        return judeProps.getString("variable.each_domain.alias2");
    }

    /**
     * テンプレートファイルのドメイン型のキーワードを取得します。
     *
     * @return テンプレートファイルのドメイン型のキーワード<br>
     */
    public static String getEachDomainType() {
        return judeProps.getString("variable.each_domain.type");
    }

    /**
     * テンプレートファイルのドメイン長さ有効桁のキーワードを取得します。
     *
     * @return テンプレートファイルのドメイン長さ有効桁のキーワード<br>
     */
    public static String getEachDomainLengthPrecision() {
        return judeProps.getString("variable.each_domain.length_precision");
    }

    /**
     * テンプレートファイルのドメインNot Nullフラグのキーワードを取得します。
     *
     * @return テンプレートファイルのドメインNot Nullフラグのキーワード<br>
     */
    public static String getEachDomainNotNull() {
        return judeProps.getString("variable.each_domain.notnull");
    }

    /**
     * テンプレートファイルのドメイン親ドメインのキーワードを取得します。
     *
     * @return テンプレートファイルのドメイン親ドメインのキーワード<br>
     */
    public static String getEachDomainParent() {
        return judeProps.getString("variable.each_domain.parent");
    }

    /**
     * テンプレートファイルのドメイン定義のキーワードを取得します。
     *
     * @return テンプレートファイルのドメイン定義のキーワード<br>
     */
    public static String getEachDomainDefinition() {
        return judeProps.getString("variable.each_domain.definition");
    }


    /**
     * テンプレートファイルのドメインレポート各エンティティのキーワードを取得します。
     *
     * @return テンプレートファイルのドメインレポート各エンティティのキーワード
     */
    public static String getEachEntityValue() {
        // This key sits under variable.entity, not under the variable.each_entity prefix used by
        // the getters that follow.
        return judeProps.getString("variable.entity.each.value");
    }

    /**
     * テンプレートファイルの各エンティティ論理名のキーワードを取得します。
     *
     * @return テンプレートファイルの各エンティティ論理名のキーワード<br>
     */
    public static String getEachEntityLogicalName() {
        return judeProps.getString("variable.each_entity.logical_name");
    }

    /**
     * テンプレートファイルの各エンティティ物理名のキーワードを取得します。
     *
     * @return テンプレートファイルの各エンティティ物理名のキーワード<br>
     */
    public static String getEachEntityPhysicalName() {
        return judeProps.getString("variable.each_entity.physical_name");
    }

    /**
     * テンプレートファイルの各エンティティエイリアス1のキーワードを取得します。
     *
     * @return テンプレートファイルの各エンティティエイリアス1のキーワード<br>
     */
    public static String getEachEntityAlias1() {
        return judeProps.getString("variable.each_entity.alias1");
    }

    /**
     * テンプレートファイルの各エンティティエイリアス2のキーワードを取得します。
     *
     * @return テンプレートファイルの各エンティティエイリアス2のキーワード<br>
     */
    public static String getEachEntityAlias2() {
        return judeProps.getString("variable.each_entity.alias2");
    }

    /**
     * テンプレートファイルの各エンティティ種別のキーワードを取得します。
     *
     * @return テンプレートファイルの各エンティティ種別のキーワード<br>
     */
    public static String getEachEntityKind() {
        return judeProps.getString("variable.each_entity.kind");
    }

    /**
     * テンプレートファイルの各エンティティ定義のキーワードを取得します。
     *
     * @return テンプレートファイルの各エンティティ定義のキーワード<br>
     */
    public static String getEachEntityDefinition() {
        return judeProps.getString("variable.each_entity.definition");
    }


    /**
     * テンプレートファイルの各エンティティの各アトリビュート論理名のキーワードを取得します。
     *
     * @return テンプレートファイルの各エンティティの各アトリビュート論理名のキーワード
     */
    public static String getEntityAttributeLogicalName() {
        // Attribute keywords nested in an entity use the variable.each_entity.each_attribute
        // prefix. The standalone attribute getters further down read variable.each_attribute
        // instead, so the two sets are configured separately.
        return judeProps.getString("variable.each_entity.each_attribute.logical_name");
    }

    public static String getEntityAttributePhysicalName() {
        return judeProps.getString("variable.each_entity.each_attribute.physical_name");
    }

    public static String getEntityAttributeAlias1() {
        return judeProps.getString("variable.each_entity.each_attribute.alias1");
    }

    public static String getEntityAttributeAlias2() {
        return judeProps.getString("variable.each_entity.each_attribute.alias2");
    }

    public static String getEntityAttributeDomain() {
        return judeProps.getString("variable.each_entity.each_attribute.domain");
    }

    public static String getEntityAttributePk() {
        return judeProps.getString("variable.each_entity.each_attribute.pk");
    }

    public static String getEntityAttributeFk() {
        return judeProps.getString("variable.each_entity.each_attribute.fk");
    }

    public static String getEntityAttributeNotNull()
    {
        return judeProps.getString("variable.each_entity.each_attribute.notnull");
    }

    public static String getEntityAttributeReference()
    {
        return judeProps.getString("variable.each_entity.each_attribute.reference");
    }


    public static String getEntityAttributeType() {
        return judeProps.getString("variable.each_entity.each_attribute.type");
    }

    public static String getEntityAttributeLengthPrecision()
    {
        return judeProps.getString("variable.each_entity.each_attribute.length_precision");
    }

    public static String getEntityAttributeInitialValue()
    {
        return judeProps.getString("variable.each_entity.each_attribute.initial_value");
    }


    public static String getEntityAttributeDefinition() {
        return judeProps.getString("variable.each_entity.each_attribute.definition");
    }

    public static String getEntityAttributeTaggedValue() {
        // The last segment is each_taggedValue in camel case, unlike the underscore style of the
        // other keys in this group.
        return judeProps
                .getString("variable.each_entity.each_attribute.each_taggedValue");
    }

    /**
     * テンプレートファイルにあるエンティティ情報のタグを取得します。<br>
     *
     * @return	エンティティ情報のタグ
     */
    public static String getEntityLogicalName() {
        return judeProps.getString("variable.entity.logical_name");
    }

    public static String getEntityPhysicalName() {
        return judeProps.getString("variable.entity.physical_name");
    }

    public static String getEntityAlias1() {
        return judeProps.getString("variable.entity.alias1");
    }

    public static String getEntityAlias2() {
        return judeProps.getString("variable.entity.alias2");
    }

    public static String getEntityKind() {
        return judeProps.getString("variable.entity.kind");
    }

    public static String getEntityDefinition() {
        return judeProps.getString("variable.entity.definition");
    }

    public static String getEntityTaggedValueKey() {
        // Tagged values of an entity use two keys, one for the key text and one for the value.
        return judeProps.getString("variable.entity.each_tagged_value.key");
    }

    public static String getEntityTaggedValueValue() {
        return judeProps.getString("variable.entity.each_tagged_value.value");
    }

    /**
     * テンプレートファイルにあるアトリビュート情報のタグを取得します。<br>
     *
     * @return	アトリビュート情報のタグ
     */
    public static String getAttributeLogicalName() {
        return judeProps.getString("variable.each_attribute.logical_name");
    }

    public static String getAttributePhysicalName() {
        return judeProps.getString("variable.each_attribute.physical_name");
    }

    public static String getAttributeAlias1() {
        return judeProps.getString("variable.each_attribute.alias1");
    }

    public static String getAttributeAlias2() {
        return judeProps.getString("variable.each_attribute.alias2");
    }

    public static String getAttributeDomain() {
        return judeProps.getString("variable.each_attribute.domain");
    }

    public static String getAttributePk() {
        return judeProps.getString("variable.each_attribute.pk");
    }

    public static String getAttributeFk() {
        return judeProps.getString("variable.each_attribute.fk");
    }

    public static String getAttributeAk() {
        // Only the standalone attribute group has ak and ie keys; the nested
        // each_entity.each_attribute group above has no counterpart for them.
        return judeProps.getString("variable.each_attribute.ak");
    }

    public static String getAttributeIe(){
    	return judeProps.getString("variable.each_attribute.ie");
    }

    public static String getAttributeNotNull()
    {
        return judeProps.getString("variable.each_attribute.notnull");
    }

    public static String getAttributeReference()
    {
        return judeProps.getString("variable.each_attribute.reference");
    }


    public static String getAttributeType() {
        return judeProps.getString("variable.each_attribute.type");
    }

    public static String getAttributeLengthPrecision()
    {
        return judeProps.getString("variable.each_attribute.length_precision");
    }

    public static String getAttributeInitialValue()
    {
        return judeProps.getString("variable.each_attribute.initial_value");
    }


    public static String getAttributeDefinition() {
        return judeProps.getString("variable.each_attribute.definition");
    }

    /**
     * Entityレポートテンプレートファイルのファイル名<br>
     *
     * @return ファイル名
     */
    public static String getEntityReportTemplateName() {
        return judeProps.getString("entity_report_template.name");
    }

    public static String getAttributeTaggedValue() {
        return judeProps.getString("variable.each_attribute.each_taggedValue");
    }

    /**
     * テンプレートファイルにおける日付のキーワードを取得します。
     *
     * @return テンプレートファイルにおける日付のキーワード
     */
    public static String getDateLabel() {
        return judeProps.getString("variable.date");
    }

    public static String getAttributePkYes() {
        // These yes/no pairs read keys outside the variable prefix: attribute.isPk, isFk, isAK,
        // isIE and isNotNull, then domain.isNotNull. Note isAK in capitals, while the getter names
        // use Ak.
        return judeProps.getString("attribute.isPk.yes");
    }

    public static String getAttributePkNo() {
        return judeProps.getString("attribute.isPk.no");
    }

    public static String getAttributeFkYes() {
        return judeProps.getString("attribute.isFk.yes");
    }

    public static String getAttributeFkNo() {
        return judeProps.getString("attribute.isFk.no");
    }

    public static String getAttributeAkYes() {
        return judeProps.getString("attribute.isAK.yes");
    }

    public static String getAttributeAkNo() {
        return judeProps.getString("attribute.isAK.no");
    }

    public static String getAttributeIeYes(){
    	return judeProps.getString("attribute.isIE.yes");
    }
	public static String getAttributeIeNo(){
		return judeProps.getString("attribute.isIE.no");
	}

    public static String getAttributeNotNullYes()
    {
     return judeProps.getString("attribute.isNotNull.yes");
    }

    public static String getAttributeNotNullNo()
    {
       return judeProps.getString("attribute.isNotNull.no");
    }

    public static String getDomainNotNullYes()
    {
       return judeProps.getString("domain.isNotNull.yes");
    }

    public static String getDomainNotNullNo()
    {
       return judeProps.getString("domain.isNotNull.no");
    }


    /**
     * ドメインレポートのシート名を取得する。
     *
     * @return ドメインレポートのシート名<br>
     */
    public static String getDomainReportSheetLabel() {
        // Sheet and header labels come from the sheet.name.* and header.name.* keys of the main
        // settings.
        return judeProps.getString("sheet.name.domain_report");
    }

    /**
     * エンティティレポートのシート名を取得する。
     *
     * @return エンティティレポートのシート名
     */
    public static String getEntityReportSheetLabel() {
        return judeProps.getString("sheet.name.entity_report");
    }

    /**
     * DFD階層図レポートのシート名を取得します。<br>
     *
     * @return	DFD階層図レポートのシート名
     */
    public static String getDfdHierarchyReportSheetName() {
        return judeProps.getString("sheet.name.dfd_hierarchy_report");
    }

    /**
     * DFD階層図のIDのヘッダーを取得します。<br>
     *
     * @return	DFD階層図IDのヘッダー
     */
    public static String getDfdHierarchyIdHeader() {
        // The three DFD hierarchy headers share the header.name.dfd_hierarchy_ prefix, ending in
        // id, name and hierarchy.
        return judeProps.getString("header.name.dfd_hierarchy_id");
    }

    /**
     * DFD階層図の名前のヘッダーを取得します。<br>
     *
     * @return	DFD階層図の名前のヘッダー
     */
    public static String getDfdHierarchyNameHeader() {
        return judeProps.getString("header.name.dfd_hierarchy_name");
    }

    /**
     * DFD階層図の階層のヘッダーを取得します。<br>
     *
     * @return	DFD階層図の階層のヘッダー
     */
    public static String getDfdHierarchyHierarchyHeader() {
        return judeProps.getString("header.name.dfd_hierarchy_hierarchy");
    }

    /**
     * ER の要求テーブル文書化のテンプレートのファイル名<br>
     *
     * @return	要求テーブル文書化に使用するテンプレートファイル名
     */
    public static String getRequirementTableTemplateName() {
        // Template file names are read from keys ending in _template.name, the same form as
        // getEntityReportTemplateName.
        return judeProps.getString("requirement_table_report_template.name");
    }

    /**
     * ERのテンプレートファイルに記述された要求定義リストのシート名を返します。<br>
     *
     * @return	ERのテンプレートファイルの要求定義リストに記述されたシート名
     */
    public static String getRequirementTableSheetName() {
        // This is the only getter reading under requirement_table.variable, while the
        // per-requirement keywords use variable.each_requirement_*.
        return judeProps.getString("requirement_table.variable.sheet_name");
    }

    /**
     * ERのテンプレートファイルに記述された各要求テーブルのキーワードを返します。<br>
     *
     * @return	ERのテンプレートファイルに記述された各要求テーブルのキーワード
     */
    public static String getEachRequirementTable() {
        return judeProps.getString("variable.each_requirement_table");
    }

    /**
     * ERのテンプレートファイルに記述された要求テーブルの各要求IDの文字列を返します。<br>
     *
     * @return	ERのテンプレートファイルに記述された要求テーブルの各要求ID名
     */
    public static String getEachRequirementId() {
        return judeProps.getString("variable.each_requirement_id");
    }

    /**
     * ERのテンプレートファイルに記述された要求テーブルの各要求名を返します。<br>
     *
     * @return	ERのテンプレートファイルに記述された要求テーブルの各要求名
     */
    public static String getEachRequirementName() {
        return judeProps.getString("variable.each_requirement_name");
    }

    /**
     * ERのテンプレートファイルに記述された要求テーブルの各要求テキストを返します。<br>
     *
     * @return	ERのテンプレートファイルに記述された要求テーブルの各要求テキスト
     */
    public static String getEachRequirementText() {
        return judeProps.getString("variable.each_requirement_text");
    }

    /**
     * ダウンロードサイトの URL です。
     *
     * @return ダウンロードサイトURL<br>
     */
    public static String getDownloadSiteUrl() {
        // The value is returned exactly as stored in the main settings reader.
        return judeProps.getString("download_site.url");
    }
}
