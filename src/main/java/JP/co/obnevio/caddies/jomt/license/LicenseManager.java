/*
 * Decides at startup whether the running product may be used, by locating a user license file,
 * checking its DSA signature and then checking its kind, version and validity dates; it also
 * drives network activation of volume licenses. checkLicense chooses the license directory, asking
 * the user when several valid files exist, then repeats validateLicense and selectLicense until a
 * file passes or the user gives up. validateLicenseWithOptions checks the product license, loads
 * the user file into the two-level section/key maps, then runs checkKindMismatch and
 * getExpirationStatus, offering a new file, a purchase page or exit. Volume activation keeps its
 * data in the .avl file and the first activation date in Preferences, keyed by license number.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.golf.util.Base64Util;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFileChecker;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseXmlBuilder;
import JP.co.obnevio.caddies.jomt.jsystem.GlobalFlags;
import JP.co.obnevio.caddies.jomt.jutil.ActivationClient;
import JP.co.obnevio.caddies.jomt.jutil.ActivationFailedException;
import JP.co.obnevio.caddies.jomt.jutil.ActivationIoException;
import JP.co.obnevio.caddies.jomt.jutil.ActivationRetryException;
import JP.co.obnevio.caddies.jomt.jutil.ActivationTimeoutException;
import JP.co.obnevio.caddies.jomt.jutil.ExitHandler;
import JP.co.obnevio.caddies.jomt.jutil.WebServiceLogger;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.StringCodec;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentContainer;
import unnamed.ElementVisitor;

/**
 * ライセンスチェックを行います。
 *
 */
public class LicenseManager implements LicensePaths {

    public static boolean checked = false;

    /**
     * Read once, when the class is initialized, from the properties returned by
     * MessageBundles.getJudeProps().
     */
    public static String welcomeModel = MessageBundles.getJudeProps().getProperty("jude.welcome.model");

    /**
     * Value stored under the "license.folder" setting when the license file lives in the user
     * configuration directory; checkLicense sends every folder value other than installKey to
     * MessageBundles.getUserConfigPath() plus a separator.
     */
    public static String userHomeKey = "user_home";

    /**
     * Value of "license.folder" meaning the installation directory; only this value makes
     * checkLicense and the post-selection copy use JomtUtilities2.getInstalledPath().
     */
    public static String installKey = "install";

    /**
     * Value of "license.type" that makes loadUserLicense try the older professional file name
     * first for kind "P"; it is stored when a selected license reports the legacy user kind.
     */
    public static String judeLicenseType = "jude";

    /**
     * Default value of "license.type"; for kind "P" it makes loadUserLicense try the current
     * professional file name first, and an empty or unknown type behaves the same way.
     */
    public static String astahLicenseType = "astah";

    // アクティベーション情報を保存する .avl ファイルのパス
    public static String licenseFilePath = JomtUtilities2.getInstalledPath() + ".avl";

    /**
     * ユーザライセンスファイルの情報です。
     */
    private HashMap licenseValues = new HashMap();

    /**
     * 第２グループの値です。
     */
    private HashMap secondaryValues = new HashMap();

    /**
     * PC 情報の一覧です。
     */
    private List pcInfoList = new ArrayList();

    /**
     * UTF-8 bytes of the raw user header text; verifyLicenseReaders feeds exactly these bytes to
     * the signature check, so any change to how the header is read changes what is verified.
     */
    private byte[] licenseContent = null;

    /**
     * UTF-8 bytes of the product header, set by verifyLicenseContent once the product section for
     * the current product name has been found.
     */
    private byte[] licenseBytes = null;

    /**
     * PC information entries listed after the pcInfoList values in the PC-mismatch message; null
     * is tolerated and leaves that part of the message empty.
     */
    PcInfoEntry[] pcInfos;

    /**
     * preferences です。
     */
    private Preferences preferences = Preferences.userNodeForPackage(this.getClass());

    /**
     * ライセンスファイルの ID です。
     */
    private String licenseId = null;

    /**
     * Prefix that loadUserLicense joins directly to a file name, so when it names a directory it
     * has to end with a separator; callers append File.separator to the user configuration path
     * for this reason. An empty value resolves names against the working directory.
     */
    private static String licenseDirectory = "";

    private static String licenseFolderOverride = null;

    /** このクラスを利用するロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(LicenseManager.class);

    /**
     * ライセンス ディレクトリを設定します。
     * @param directory ライセンス ディレクトリ
     */
    public static void setLicenseDirectory(String directory) {
        // Affects only later calls of loadUserLicense that have no explicit license id set.
        licenseDirectory = directory;
    }

    public static void setLicenseFolderOverride(String folderOverride) {
        licenseFolderOverride = folderOverride;
    }

    /**
     * ProductInfo.properties の存在の有無を判定します。
     * @return ProductInfo.propertiesがあればtrue
     */
    public static boolean isProductInfoPresent() {
        // The resource is looked up from the class path root. verifyLicenseReaders uses the answer
        // to decide whether a user license must carry the regional USER_CONSTRAINT3 value or must
        // not carry it.
        if (LicenseManager.class.getResource("/ProductInfo.properties") != null) {
            return true;
        }
        return false;
    }

    /**
     * ライセンスファイルの ID を設定します。
     * @param id ライセンスファイルの ID
     */
    public void setLicenseId(String id) {
        // A non-null id is a full file path that loadUserLicense reads instead of licenseDirectory
        // plus the default file name; checkLicense resets it to null after copying that file into
        // the license folder.
        licenseId = id;
    }

    /**
     * ライセンスファイルの ID を取得します。
     * @return ライセンスファイルの ID
     */
    public String getLicenseId() {
        return licenseId;
    }

    /**
     * 唯一のライセンス管理者を返します。
     * @return ライセンス管理者
     */
    public static LicenseManager getInstance() {
        // Creates the shared instance on the first call; later calls return the same object.
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /** 唯一のライセンス管理者。 */
    private static LicenseManager instance;

    /**
     * pcInfoList entries are joined with ", " into the first argument of the PC-mismatch message
     * in checkUserLicense and promptLicenseRetry.
     */
    public void clearPcInfos() {
        pcInfoList.clear();
    }

    public void addPcInfo(String info) {
        pcInfoList.add(info);
    }

    /**
     * Clears every loaded section before a license file is read but carries over the
     * VOLUME_UPDATE_SELECT answer. That way a user's earlier "NO" to a volume license update is
     * still seen by volumeActivate and checkVolumeLicense after the file is reloaded.
     */
    public void resetVolumeState() {
        String updateSelect = getValue("VOLUME_LINCENSE_UPDATE", "VOLUME_UPDATE_SELECT");
        licenseValues.clear();
        if (updateSelect != null) {
            putValue("VOLUME_LINCENSE_UPDATE", "VOLUME_UPDATE_SELECT", updateSelect);
        }
    }

    // put a value
    public void putValue(String section, String key, String value) {
        // Sections are created on first use: the first key for a section makes a new inner map,
        // later keys go into that same map, and a repeated key overwrites the old value.
        Map map = (Map) licenseValues.get(section);
        if (map == null) {
            Map map1 = new HashMap();
            map1.put(key, value);
            licenseValues.put(section, map1);
        } else {
            map.put(key, value);
            licenseValues.put(section, map);
        }
    }

    /**
     * Returns null both when the section was never loaded and when the key is missing, so callers
     * cannot tell the two apart.
     */
    public String getValue(String section, String key) {
        Map map = (Map) licenseValues.get(section);
        if (map != null) {
            return (String) map.get(key);
        }
        return null;
    }

    /**
     * Treats the literal text "null" like a missing value, so callers building display text get an
     * empty string in both cases.
     */
    public String getValueOrEmpty(String section, String key) {
        String value = getValue(section, key);
        if (value == null || value.equals("null")) {
            value = "";
        }
        return value;
    }

    // remove a value
    public void removeValue(String section, String key) {
        // Does nothing when the section is absent; verifyLicenseReaders uses it to drop a rejected
        // USER_CONSTRAINT3 value before throwing.
        Map map = (Map) licenseValues.get(section);
        if (map != null) {
            map.remove(key);
        }
    }

    // put a group2 value
    public void putSecondaryValue(String section, String key, String value) {
        // Same two-level layout as putValue but kept in a separate map; in this class it is read
        // for RELEASE, PRODUCT_KIND and PRODUCT_VERSION.
        Map map = (Map) secondaryValues.get(section);
        if (map == null) {
            Map map1 = new HashMap();
            map1.put(key, value);
            secondaryValues.put(section, map1);
        } else {
            map.put(key, value);
            secondaryValues.put(section, map);
        }
    }

    // ret a group2 value
    public String getSecondaryValue(String section, String key) {
        Map map = (Map) secondaryValues.get(section);
        if (map != null) {
            return (String) map.get(key);
        }
        return null;
    }

    private byte[] getUserSignature(String section) {

        // Reads the Base64 text under USER_SIGNATURE of the given section and decodes it into the
        // raw signature bytes that verifyLicenseReaders passes to Signature.verify; null when the
        // section has no signature.
        String signature = getValue(section, "USER_SIGNATURE");
        if (signature == null) {
            return null;
        }

        return Base64Util.decode(signature);
    }

    /**
     * Returns false in an applet or without a main window (API, command line), because no dialog
     * can be shown there.
     */
    public boolean selectLicense() {

        if (AppState.isApplet() || AppState.uiState == null || AppState.uiState.getMainView() == null) { // アプレットの場合はここでライセンスファイル選択ダイアログを開かない
            return false;
        }

        // The main view's component is cast to ComponentContainer and its frame to an AWT Frame;
        // the guard above makes sure uiState and the main view exist first.
        Frame frame = (Frame) ((ComponentContainer) AppState.uiState
                .getMainView().getComponent()).getFrame();

        LicenseInputDialog dialog = new LicenseInputDialog(frame);

        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);

        // Result 3 means cancel and result 2 means a file was chosen; any other result reaches the
        // final return false.
        if (dialog.getResult() == 3) { // キャンセルされた場合
            return false;
        } else {
            if (dialog.getResult() == 2
                    && dialog.getLicensePath() == null) {
                return false;
            }
            if (dialog.getResult() == 2) {
                // The id is stored before validation so that the next validateLicense call in
                // checkLicense loads this exact file through loadUserLicense.
                setLicenseId(dialog.getLicensePath());
                // LicenseValidator.isValidLicense gets the section name "SELECT", and the values
                // are then read back from that section of AppState.license to remember license
                // type and folder. True is returned even when this check fails, because
                // checkLicense runs full validation on the chosen file again.
                if (LicenseValidator.isValidLicense(dialog.getLicensePath(), "SELECT")) {
                    if ("JUDE_Professional".equals(AppState.license.getValue("SELECT", "USER_KIND"))) {
                        AppState.settings.setString("license.type", judeLicenseType);
                    } else {
                        AppState.settings.setString("license.type", astahLicenseType);
                    }

                    // A TimedLicense is remembered as living in the installation folder; every
                    // other user type as living in the user folder.
                    if ("TimedLicense".equals(AppState.license.getValue("SELECT", "USER_TYPE"))) {
                        AppState.settings.setString("license.folder", installKey);
                    } else {
                        AppState.settings.setString("license.folder", userHomeKey);
                    }
                }
                return true;
            }
        }

        return false;
    }

    public boolean isSharedLicense() {
        // True when USER_CONSTRAINT2 of the current product's section holds either of the two
        // shared-license markers; a missing value gives false.
        String attention = getValue(LicenseManager2.getProductName(), "USER_CONSTRAINT2");
        if ("For_JUDE_Share".equals(attention) || "For_astah_share".equals(attention)) {
            return true;
        }

        return false;
    }

    /**
     * These helpers send message text to the debug log instead of showing a dialog; they are used
     * where AppState.isApplet() is true and no dialog may be opened.
     */
    private void logMessage(String key, String message) {
        String text = MessageView.getMessageOrDefault(key, message);
        logger.debug(text);
    }

    private void logMessageWithArg(String key, String message, String arg) {
        String[] args = new String[1];
        args[0] = arg;
        String text = MessageView.formatMessage(key, message, args);
        logger.debug(text);
    }

    private void logMessageWithArgs(String key, String message, Object[] args) {
        String text = MessageView.formatMessage(key, message, args);
        logger.debug(text);
    }

    /**
     * Entry point of the license check. Returns true when the product may run and false when the
     * user cancelled or a LicenseException ended validation; it can also end the process through
     * validateLicenseWithOptions.
     */
    public boolean checkLicense() {

        String productKind = LicenseFileChecker.getProductKind();

        // Kind "T" is handled entirely by LicenseManager3 and skips every step below; kinds "J"
        // and "H" need no license file at all.
        if ("T".equals(productKind)) {

            return LicenseManager3.ensureLicensed();

        } else if ("J".equals(productKind)) {
            return true;
        } else if ("H".equals(productKind)) {
            return true;
        } else {
            // With more than one valid license file among this kind's candidate locations, the
            // choice is taken from settings or asked for once. Applets and headless runs skip the
            // dialog and fall through to the automatic probe below.
            if ((countInstalledLicenses(productKind) > 1) && !AppState.isApplet() && !AppState.headless) {
                String folder = AppState.settings.getString("license.folder");
                String type = AppState.settings.getString("license.type");
                // An empty folder or type means no earlier choice; the probe below leaves exactly
                // this state when it finds no valid file.
                if ("".equals(folder) || "".equals(type)) {
                    Frame frame = (Frame) ((ComponentContainer) AppState.uiState
                            .getMainView().getComponent()).getFrame();
                    LicenseFolderDialog folderDialog = new LicenseFolderDialog(frame);
                    folderDialog.setLocationRelativeTo(frame);
                    folderDialog.setVisible(true);

                    // Each known path sets the folder key, the type key and the directory used by
                    // loadUserLicense; a selection matching none of them leaves all three
                    // unchanged.
                    String selected = folderDialog.getSelectedPath();
                    if (LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH.equals(selected)) {
                        AppState.settings.setString("license.folder", installKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(JomtUtilities2.getInstalledPath());
                    } else if (LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH.equals(selected)) {
                        AppState.settings.setString("license.folder", installKey);
                        AppState.settings.setString("license.type", judeLicenseType);
                        setLicenseDirectory(JomtUtilities2.getInstalledPath());
                    } else if (LicensePaths.USER_PROFESSIONAL_LICENSE_PATH.equals(selected)) {
                        AppState.settings.setString("license.folder", userHomeKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                    } else if (LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH.equals(selected)) {
                        AppState.settings.setString("license.folder", userHomeKey);
                        AppState.settings.setString("license.type", judeLicenseType);
                        setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                    } else if (LicensePaths.INSTALLED_SYSML_LICENSE_PATH.equals(selected)) {
                        AppState.settings.setString("license.folder", installKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(JomtUtilities2.getInstalledPath());
                    } else if (LicensePaths.USER_SYSML_LICENSE_PATH.equals(selected)) {
                        AppState.settings.setString("license.folder", userHomeKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                    } else if (LicensePaths.INSTALLED_UML_LICENSE_PATH.equals(selected)) {
                        AppState.settings.setString("license.folder", installKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(JomtUtilities2.getInstalledPath());
                    } else if (LicensePaths.USER_UML_LICENSE_PATH.equals(selected)) {
                        AppState.settings.setString("license.folder", userHomeKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                    }
                } else {
                    // 前回選択したフォルダを使う
                    if (installKey.equals(folder)) {
                        setLicenseDirectory(JomtUtilities2.getInstalledPath());
                    } else if (judeLicenseType.equals(type)) {
                        setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                    } else {
                        setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                    }
                }
            } else {
                // With at most one valid file, candidate paths are probed in a fixed order and the
                // first one that exists and validates wins; licenseFileExists keeps later probes
                // from overriding it. For kind "P" the order is installed current file, installed
                // legacy file, user current file, user legacy file.
                boolean licenseFileExists = false;

                if ("P".equals(productKind)) {
                    if (!licenseFileExists
                            && new File(LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH).exists()
                            && LicenseValidator.isValidLicense(
                                    LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH,
                                    "INSTALL_FOLDER_ASTAH_P")) {
                        AppState.settings.setString("license.folder", installKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(JomtUtilities2.getInstalledPath());
                        licenseFileExists = true;
                    }

                    if (!licenseFileExists
                            && new File(LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH).exists()
                            && LicenseValidator.isValidLicense(
                                    LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH,
                                    "INSTALL_FOLDER_JUDE_P")) {
                        AppState.settings.setString("license.folder", installKey);
                        AppState.settings.setString("license.type", judeLicenseType);
                        setLicenseDirectory(JomtUtilities2.getInstalledPath());
                        licenseFileExists = true;
                    }

                    if (!licenseFileExists
                            && new File(LicensePaths.USER_PROFESSIONAL_LICENSE_PATH).exists()
                            && LicenseValidator.isValidLicense(
                                    LicensePaths.USER_PROFESSIONAL_LICENSE_PATH,
                                    "USER_HOME_ASTAH_P")) {
                        AppState.settings.setString("license.folder", userHomeKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                        licenseFileExists = true;
                    }

                    if (!licenseFileExists
                            && new File(LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH).exists()
                            && LicenseValidator.isValidLicense(
                                    LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH,
                                    "USER_HOME_JUDE_P")) {
                        AppState.settings.setString("license.folder", userHomeKey);
                        AppState.settings.setString("license.type", judeLicenseType);
                        setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                        licenseFileExists = true;
                    }

                    // As a last resort for kind "P", a legacy license at a fixed Windows path is
                    // copied into the installation directory with
                    // LicenseManager2.updateLicenseFile after the user has been told.
                    if (!licenseFileExists) { // 旧JUDE専用のライセンスファイル
                        File oldFile = new File("C:\\Program Files\\JUDE-Professional\\JUDE_License_User_Professional.xml");
                        if (!AppState.isApplet()
                                && !AppState.headless && oldFile.isFile()
                                && oldFile.exists()
                                && LicenseValidator.isValidLicense(
                                        "C:\\Program Files\\JUDE-Professional\\JUDE_License_User_Professional.xml",
                                        "OLD_JUDE_INSTALLED_PATH_LICENSE")) {
                            MessageView.showMessageWithArgs("app", "find_old_license.message",
                                    (Object[]) null);
                            if (LicenseManager2.updateLicenseFile(
                                    JomtUtilities2.getInstalledPath(),
                                    LicenseFileChecker.getProductKind(), oldFile)) {
                                AppState.settings.setString(
                                        "license.folder",
                                        installKey);
                                AppState.settings.setString(
                                        "license.type",
                                        judeLicenseType);
                                setLicenseDirectory(JomtUtilities2.getInstalledPath());
                            } else {
                                // A failed copy clears the loaded volume state and the remembered
                                // choice, and points loading at the installation directory, so
                                // validation below fails and asks for a file.
                                AppState.license.resetVolumeState();
                                AppState.settings.setString("license.folder", "");
                                AppState.settings.setString("license.type", "");
                                setLicenseDirectory(JomtUtilities2.getInstalledPath());
                            }
                        } else {
                            // No file was found anywhere: the remembered choice is cleared so the
                            // next start probes again, and the installation directory is used,
                            // where loading fails and the loop below opens the selection dialog.
                            AppState.settings.setString("license.folder", "");
                            AppState.settings.setString("license.type", "");
                            setLicenseDirectory(JomtUtilities2.getInstalledPath());
                        }
                    }
                } else if ("Y".equals(productKind)) {
                    if (!licenseFileExists
                            && new File(LicensePaths.INSTALLED_SYSML_LICENSE_PATH).exists()
                            && LicenseValidator.isValidLicense(
                                    LicensePaths.INSTALLED_SYSML_LICENSE_PATH,
                                    "INSTALL_FOLDER_ASTAH_Y")) {
                        AppState.settings.setString("license.folder", installKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(JomtUtilities2.getInstalledPath());
                        licenseFileExists = true;
                    }

                    if (!licenseFileExists
                            && new File(LicensePaths.USER_SYSML_LICENSE_PATH).exists()
                            && LicenseValidator.isValidLicense(
                                    LicensePaths.USER_SYSML_LICENSE_PATH,
                                    "USER_HOME_ASTAH_Y")) {
                        AppState.settings.setString("license.folder", userHomeKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                        licenseFileExists = true;
                    }

                    if (!licenseFileExists) { // ライセンスファイルが存在しない場合

                        AppState.settings.setString("license.folder", "");
                        AppState.settings.setString("license.type", "");

                        // When only the user-directory file exists (it failed validation above),
                        // the user directory is kept so that file is the one reported as invalid;
                        // otherwise the installation directory is used.
                        if ((false == new File(LicensePaths.INSTALLED_SYSML_LICENSE_PATH).exists())
                                && (true == new File(LicensePaths.USER_SYSML_LICENSE_PATH).exists())) {
                            setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                        } else {
                            setLicenseDirectory(JomtUtilities2.getInstalledPath());
                        }
                    }
                } else {
                    // This branch serves kind "U" and every other kind not named above, probing
                    // the UML paths in the same order countInstalledLicenses counts them.
                    if (!licenseFileExists
                            && new File(LicensePaths.INSTALLED_UML_LICENSE_PATH).exists()
                            && LicenseValidator.isValidLicense(
                                    LicensePaths.INSTALLED_UML_LICENSE_PATH,
                                    "INSTALL_FOLDER_ASTAH_U")) {
                        AppState.settings.setString("license.folder", installKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(JomtUtilities2.getInstalledPath());
                        licenseFileExists = true;
                    }

                    if (!licenseFileExists
                            && new File(LicensePaths.USER_UML_LICENSE_PATH).exists()
                            && LicenseValidator.isValidLicense(
                                    LicensePaths.USER_UML_LICENSE_PATH,
                                    "USER_HOME_ASTAH_U")) {
                        AppState.settings.setString("license.folder", userHomeKey);
                        AppState.settings.setString("license.type", astahLicenseType);
                        setLicenseDirectory(MessageBundles.getUserConfigPath() + File.separator);
                        licenseFileExists = true;
                    }

                    if (!licenseFileExists) { // ライセンスファイルが存在しない場合
                        AppState.settings.setString("license.folder", "");
                        AppState.settings.setString("license.type", "");
                        setLicenseDirectory(JomtUtilities2.getInstalledPath());
                    }
                }
            }
        }

        try {
            // Repeats until validation passes or the skip flag is set. Each failure opens the
            // selection dialog, and a cancelled dialog ends the check with false; a
            // LicenseException thrown from validation is caught below and also gives false.
            do {
                if (validateLicense()) {
                    break;
                } else if (StartupFlags.isSkipLicenseCheck()) {
                    break;
                }
                boolean isValid = selectLicense();
                if (isValid == false) {
                    return false;
                }
            } while (true);

            {
                boolean result = true;
                // A non-null id means the user picked a file in this run: it is copied into the
                // folder recorded in settings, then the id is cleared so later loads use
                // licenseDirectory again.
                if (getLicenseId() != null) {
                    String directory = "";
                    String folder = AppState.settings.getString("license.folder");
                    if (installKey.equals(folder)) {
                        directory = JomtUtilities2.getInstalledPath();
                    } else {
                        directory = MessageBundles.getUserConfigPath() + File.separator;
                    }
                    boolean isInstalled = LicenseManager2.updateLicenseFile(directory, LicenseFileChecker.getProductKind(), new File(getLicenseId()));
                    if (isInstalled) {
                        // After a successful copy, an installed timed license produces a warning
                        // that names the installation path, or a debug log entry in an applet.
                        if (LicenseManager2.isLicenseFileInstalled(LicenseFileChecker.getProductKind())) {
                            if (AppState.isApplet()) {
                                logMessageWithArg("app", "alert.timedlicense.message",
                                        JomtUtilities2.getInstalledPath());
                            } else {
                                MessageView.showWarning("app",
                                        "alert.timedlicense.message",
                                        new Object[] {JomtUtilities2.getInstalledPath()});
                            }
                        }
                    } else {
                        // A failed copy still lets the product run, but result false stops the
                        // node-count thread from being started.
                        result = false;
                    }
                    setLicenseId(null);
                }
                String productName = LicenseManager2.getProductName();
                // For kinds other than "J", the user type sets flag Q: node-count timed licenses
                // turn it on and start the background check, other timed licenses turn it off and
                // show the expiry alert for USER_RUN_TO, and all other types turn it off.
                if (!productKind.equals("J")) {
                    if (getValue(productName, "USER_TYPE").equals("TimedLicense")) {
                        if ("NodeCount".equals(getValue(productName, "USER_CONSTRAINT2"))) {
                            GlobalFlags.setFlagQ(true);
                            if (result) {
                                startLicenseThread();
                            }
                        } else {
                            GlobalFlags.setFlagQ(false);
                            showExpirationAlert(getValue(productName, "USER_RUN_TO"));
                        }
                    } else {
                        GlobalFlags.setFlagQ(false);
                    }
                }
                return true;
            }
        } catch (LicenseException ex) {
            return false;
        }
    }

    /**
     * Runs the full check with defaults: a cancelled retry dialog throws LicenseException, a
     * refusal may exit the process, and dialogs are shown.
     */
    public boolean validateLicense() throws LicenseException {
        return validateLicenseWithOptions(true, false, false, true);
    }

    /**
     * ライセンスの検証を行います。
     * 
     * @return 成功した場合はtrue
     */
    public boolean validateLicenseWithOptions(
            boolean throwOnFail,
            boolean noShutdown,
            boolean silent,
            boolean checkKind)
            throws LicenseException {

        // Both evaluation flags are cleared on every call so a previous Evaluation license cannot
        // leave them set; an Evaluation user type sets evaluationMode again near the end.
        AppState.evaluationMode = false;
        AppState.evaluationLicensed = false;

        String productKind = LicenseFileChecker.getProductKind(); // 所持している製品のライセンス情報
        String productName = LicenseManager2.getProductName();

        // A null product name means the installed product could not be identified, and nothing
        // else is checked.
        if (productName == null) {
            if (AppState.isApplet()) {
                logMessage("app", "incorrect_product_license.message");
            } else {
                MessageView.showDialog("app",
                        "incorrect_product_license.message");
            }
            return false;
        }

        if (!checkProductLicense(productName)) {
            return false;
        }

        // checkUserLicense loads and verifies the user file and reports its own errors, so a false
        // result or a caught exception here just ends validation with false.
        boolean retry = true;
        try {
            if (!checkUserLicense(productKind)) {
                return false;
            }
        } catch (LicenseException ex) {
            return false;
        }

        // 起動時にすべてのチェックを行う
        while (retry) {
            // The loop runs again only after the user supplied a new file through
            // promptLicenseRetry; every other path leaves retry false or returns.
            retry = false;

            // An empty status means the license's kind and version fit the installed product.
            String kindStatus = checkKindMismatch(productKind);

            if (!kindStatus.equals("")) {
                int option;
                if (kindStatus.equals("NO_MAJOR")) {
                    if (AppState.isApplet()) {
                        logMessage("app", "no_major_version_license.message");
                        // Without dialogs the answer is taken as No, which leads to the purchase
                        // message and process exit below unless noShutdown is set.
                        option = JOptionPane.NO_OPTION;
                        logger.info("NO");
                    } else {
                        // In silent mode every mismatch returns false before any dialog, so the
                        // exit path below is never reached from here.
                        if (silent) {
                            return false;
                        }
                        option = MessageView.showYesNoCancelDialog("app",
                                "no_major_version_license.message");
                    }
                } else if (kindStatus.equals("NO_MINOR")) {
                    if (AppState.isApplet()) {
                        logMessage("app", "no_minor_version_license.message");
                        option = JOptionPane.NO_OPTION;
                        logger.info("NO");
                    } else {
                        if (silent) {
                            return false;
                        }
                        option = MessageView.showYesNoCancelDialog("app",
                                "no_minor_version_license.message");
                    }
                } else if (kindStatus.equals("DIFF_KIND")) {
                    // The message shows the installed product kind next to the kind written in the
                    // license.
                    String[] args = new String[2];
                    args[0] = getSecondaryValue(productName, "PRODUCT_KIND");
                    args[1] = getValue(productName, "USER_KIND");
                    if (AppState.isApplet()) {
                        logMessageWithArgs("app", "no_kind_license.message", args);
                        option = JOptionPane.NO_OPTION;
                        logger.info("NO");
                    } else {
                        if (silent) {
                            return false;
                        }
                        option = MessageView.showConfirmDialogWithArgs("app",
                                "no_kind_license.message", args);
                    }
                } else {
                    // Any other status, such as "ERROR", reports an incorrect license and fails
                    // without offering a retry.
                    if (AppState.isApplet()) {
                        logMessage("app",
                                "incorrect_user_license.message");
                    } else {
                        if (silent) {
                            return false;
                        }
                        MessageView.showDialog("app",
                                "incorrect_user_license.message");
                    }
                    return false;
                }

                // Yes asks for another license file: with throwOnFail the new file is loaded and
                // all checks repeat, and cancelling that dialog rethrows LicenseException to the
                // caller. Without throwOnFail the call just returns false.
                if (JOptionPane.YES_OPTION == option) {
                    try {
                        if (throwOnFail) {
                            promptLicenseRetry(productKind);
                            retry = true;
                            continue;
                        } else {
                            return false;
                        }
                    } catch (LicenseException ex) {
                        if (throwOnFail) {
                            throw ex;
                        } else {
                            return false;
                        }
                    }
                } else {
                    // launch web site
                    if (noShutdown) {
                        return false;
                    }
                    // Reached for any answer other than Yes, including a closed dialog, when
                    // noShutdown is false: the product page opens, the purchase message appears,
                    // ExitHandler runs and the process ends with status 0.
                    openProductWebsite();
                    if (AppState.isApplet()) {
                        logMessage("app",
                                "please_buy_license.message");
                    } else {
                        MessageView.showDialog("app",
                                "please_buy_license.message");
                    }
                    ExitHandler.run();
                    System.exit(0);
                    return false;
                }
            }

            // These values are read before the term check only to fill the arguments of its
            // messages.
            String release = getSecondaryValue(productName, "RELEASE");

            String userRunFrom = getValue(productName, "USER_RUN_FROM");

            String userRunTo = getValue(productName, "USER_RUN_TO");

            String userSupportFrom = getValue(productName, "USER_SUPPORT_FROM");

            String userSupportTo = getValue(productName, "USER_SUPPORT_TO");

            // 利用期間とリリース日とサポート期間のチェック
            String termStatus = getExpirationStatus(productKind);

            // Term failures follow the same Yes/No pattern as the kind check above; NO_RUN shows
            // the run period, and NO_RELEASE shows the support period with this build's release
            // date and version.
            if (!termStatus.equals("")) {
                int option;
                if (termStatus.equals("NO_RUN")) {
                    String[] args = new String[2];
                    args[0] = userRunFrom;
                    args[1] = userRunTo;

                    if (AppState.isApplet()) {
                        logMessageWithArgs("app", "no_run_license.message", args);
                        option = JOptionPane.NO_OPTION;
                        logger.info("NO");
                    } else {
                        if (silent) {
                            return false;
                        }
                        option = MessageView.showConfirmDialogWithArgs("app", "no_run_license.message", args);
                    }
                } else if (termStatus.equals("NO_RELEASE")) {
                    String[] args = new String[4];
                    args[0] = userSupportFrom;
                    args[1] = userSupportTo;
                    args[2] = release;
                    args[3] = getSecondaryValue(productName, "PRODUCT_VERSION");

                    if (AppState.isApplet()) { // アプレット版の場合
                        logMessage("app", "cannot_run_new_product.message");
                        option = JOptionPane.NO_OPTION;
                        logger.info("NO");
                    } else {
                        if (silent) {
                            return false;
                        }
                        option = MessageView.showConfirmDialogWithArgs("app", "cannot_run_new_product.message", args);
                    }
                } else {
                    // ERROR and any other status end validation with false and offer no retry.
                    if (AppState.isApplet()) {
                        logMessage("app", "no_term_license.message");
                    } else {
                        if (silent) {
                            return false;
                        }
                        MessageView.showDialog("app",
                                "no_term_license.message");
                    }
                    return false;
                }

                if (JOptionPane.YES_OPTION == option) {
                    try {
                        if (throwOnFail) {
                            promptLicenseRetry(productKind);
                            retry = true;
                            continue;
                        } else {
                            return false;
                        }
                    } catch (LicenseException ex) {
                        if (throwOnFail) {
                            throw ex;
                        } else {
                            return false;
                        }
                    }
                } else {
                    // launch web site
                    if (noShutdown) {
                        return false;
                    }
                    openProductWebsite();
                    if (AppState.isApplet()) {
                        logMessage("app", "please_buy_license.message");
                    } else {
                        MessageView.showDialog("app", "please_buy_license.message");
                    }
                    ExitHandler.run();
                    System.exit(0);
                    return false;
                }
            }

            // USER_TYPE decides what happens after a passing check: Publicity opens the publicity
            // window outside applets, Evaluation turns on evaluation mode, and other types change
            // nothing here.
            if (!productKind.equals("J") && !productKind.equals("H")) {
                String userType = getValue(productName, "USER_TYPE");

                if (userType.equals("Publicity")) {
                    if (!AppState.isApplet()) { // アプレット版の場合はオープンしない
                        AppState.widgetFactory.getPublicityOpener().open();
                    }
                } else if (userType.equals("Evaluation")) {
                    AppState.evaluationMode = true;
                    retry = false;
                } else if (userType.equals("TimedLicense")) {
                    // do nothing for TTL version of license check
                }
            }

        }

        // Reached only after both the kind check and the term check gave an empty status.
        return true;
    }

    /**
     * ユーザライセンスの利用期間のアラート メッセージ(日数限定)
     * 
     * それぞれの期間内で setting のフラグを確認し、 そのフラグが
     * true の場合にアラート メッセージを表示して、 setting のフラグを false に
     * する。 こうする事で期間内一度だけアラートを出す。
     * 
     */
    public void showExpirationAlert(String userRunTo) {

        Date d = new Date();

        // Today is formatted and parsed back so it carries no time of day and compares with the
        // date-only expiry by calendar day.
        String todayString = new SimpleDateFormat("yyyy/MM/dd").format(d);

        // A run-to value of "-" means the license has no end date, so no alert is shown.
        if (!userRunTo.equals("-")) {
            GregorianCalendar date = parseDate(userRunTo);

            int i = 0;

            // i ends as the first day offset from 0 to 62 on which today plus i is on or after the
            // expiry date. An expiry ten days ahead gives i = 10, which falls in the one-week
            // bucket; an expiry already passed gives i = 0. A fresh calendar is parsed on each
            // pass because add changes it in place.
            for (i = 0; i < 63; i++) {
                GregorianCalendar today = parseDate(todayString);
                today.add(Calendar.DATE, i);

                if (today.after(date) || today.equals(date)) { // 有効期限に達する日数
                    break;
                }
            }

            // i reaches 63 only when the expiry is more than 62 days away, so no alert is due yet.
            if (i >= 63) { // 63日以内に有効期限が来ない場合
                return;
            }

            // license.alert.show acts as a master switch: answering anything other than Yes to any
            // alert turns it off and silences every later bucket.
            boolean show = AppState.settings.getBoolean("license.alert.show");

            // Buckets: 0 is the expiry day, 1 to 6 each have their own per-day flag, 7 to 13, 14
            // to 20 and 21 to 30 share one weekly flag each, 31 to 60 share a monthly flag, and
            // the last bucket is reached only at i = 62 because larger values returned above.
            if (0 == i) { // 当日の場合
                boolean f = AppState.settings.getBoolean("license.alert.day." + i);
                if (show && f) {
                    if (AppState.isApplet()) {
                        logMessageWithArg("app", "license.alert.today.message", Integer.valueOf(i).toString());
                    } else {
                        Object[] args = { Integer.valueOf(i).toString() };
                        if (JOptionPane.YES_OPTION != MessageView.showConfirmDialogWithArgs("app", "license.alert.today.message", args)) {
                            AppState.settings.setBoolean("license.alert.show", false);
                        }
                    }
                    // Clearing the bucket's flag after the alert, in applets as well, keeps that
                    // bucket from alerting again on later starts.
                    AppState.settings.setBoolean("license.alert.day." + i, false);
                }
            } else if (1 <= i && i < 7) {
                boolean f = AppState.settings.getBoolean("license.alert.day." + i);
                if (show && f) {
                    if (AppState.isApplet()) {
                        logMessageWithArg("app", "license.alert.day.message", Integer.valueOf(i).toString());
                    } else {
                        Object[] args = { Integer.valueOf(i).toString() };
                        if (JOptionPane.YES_OPTION != MessageView.showConfirmDialogWithArgs("app", "license.alert.day.message", args)) {
                            AppState.settings.setBoolean("license.alert.show", false);
                        }
                    }
                    AppState.settings.setBoolean("license.alert.day." + i, false);
                }
            } else if (7 <= i && i < 14) {
                boolean f = AppState.settings.getBoolean("license.alert.1.week");
                if (show && f) {
                    if (AppState.isApplet()) {
                        logMessageWithArg("app", "license.alert.day.message", Integer.valueOf(i).toString());
                    } else {
                        Object[] args = { Integer.valueOf(i).toString() };
                        if (JOptionPane.YES_OPTION != MessageView.showConfirmDialogWithArgs("app", "license.alert.day.message", args)) {
                            AppState.settings.setBoolean("license.alert.show", false);
                        }
                    }
                    AppState.settings.setBoolean("license.alert.1.week", false);
                }
            } else if (14 <= i && i < 21) {
                boolean f = AppState.settings.getBoolean("license.alert.2.week");
                if (show && f) {
                    if (AppState.isApplet()) {
                        logMessageWithArg("app", "license.alert.day.message", Integer.valueOf(i).toString());
                    } else {
                        Object[] args = { Integer.valueOf(i).toString() };
                        if (JOptionPane.YES_OPTION != MessageView.showConfirmDialogWithArgs("app", "license.alert.day.message", args)) {
                            AppState.settings.setBoolean("license.alert.show", false);
                        }
                    }
                    AppState.settings.setBoolean("license.alert.2.week", false);
                }
            } else if (21 <= i && i < 31) {
                boolean f = AppState.settings.getBoolean("license.alert.3.week");
                if (show && f) {
                    if (AppState.isApplet()) {
                        logMessageWithArg("app", "license.alert.day.message", Integer.valueOf(i).toString());
                    } else {
                        Object[] args = { Integer.valueOf(i).toString() };
                        if (JOptionPane.YES_OPTION != MessageView.showConfirmDialogWithArgs("app", "license.alert.day.message", args)) {
                            AppState.settings.setBoolean("license.alert.show", false);
                        }
                    }
                    AppState.settings.setBoolean("license.alert.3.week", false);
                }
            } else if (31 <= i && i < 61) {
                boolean f = AppState.settings.getBoolean("license.alert.1.month");
                if (show && f) {
                    if (AppState.isApplet()) {
                        logMessageWithArg("app", "license.alert.day.message", Integer.valueOf(i).toString());
                    } else {
                        Object[] args = { Integer.valueOf(i).toString() };
                        if (JOptionPane.YES_OPTION != MessageView.showConfirmDialogWithArgs("app", "license.alert.day.message", args)) {
                            AppState.settings.setBoolean("license.alert.show", false);
                        }
                    }
                    AppState.settings.setBoolean("license.alert.1.month", false);
                }
            } else if (62 <= i) {
                boolean f = AppState.settings.getBoolean("license.alert.2.month");
                if (show && f) {
                    if (AppState.isApplet()) {
                        logMessageWithArg("app", "license.alert.day.message", Integer.valueOf(i).toString());
                    } else {
                        Object[] args = { Integer.valueOf(i).toString() };
                        if (JOptionPane.YES_OPTION != MessageView.showConfirmDialogWithArgs("app", "license.alert.day.message", args)) {
                            AppState.settings.setBoolean("license.alert.show", false);
                        }
                    }
                    AppState.settings.setBoolean("license.alert.2.month", false);
                }
            }
        }
    }

    /**
     * Runs StartupCheckTask on a new thread only when a user interface exists; the caller does not
     * wait for it to finish.
     */
    public void startLicenseThread() {
        if (!AppState.isApplet() && !AppState.headless) {
            Thread thread = new Thread(new StartupCheckTask());
            thread.start();
        }
    }

    /**
     * Without the .avl file this is a first activation, and a failed one triggers the trial-term
     * check; with the file, the stored activation is checked against this machine and the server.
     */
    public void selectLicenseFile(String productKind) {

        if (!new File(licenseFilePath).exists()) { // activate
            boolean activated = activateVolumeLicense(productKind);
            if (!activated) {
                checkTrialTerm(productKind);
            }
        } else { // check
            checkVolumeLicense(productKind);
        }
    }

    public boolean activateVolumeLicense(String productKind) {

        if (AppState.isApplet()) {
            return false;
        }

        // The first attempt date is stored before anything else so the trial period counted by
        // checkTrialTerm starts with the first attempt, even if this one fails.
        recordActivationDate(productKind);

        // The license number is read from the section named by productKind; the same number keys
        // the stored activation date.
        String licenseId = getValue(productKind, "USER_LICENSE_NO");

        String pcInfo = HardwareAddressProvider.getMacAddress();

        logger.debug("machineCode={}", pcInfo);
        // An empty hardware address means no machine identity is available; the message differs
        // between Windows and other systems.
        if ("".equals(pcInfo)) {
            if (System.getProperty("os.name").startsWith("Windows")) {
                MessageView.showMessage("app", "volume_license_cannot_get_pc_info_win.message");
            } else {
                MessageView.showMessage("app", "volume_license_cannot_get_pc_info_linux.message");
            }
            return false;
        }

        Frame frame = (Frame) ((ComponentContainer) AppState.uiState.getMainView().getComponent()).getFrame();
        VolumeLicenseDialog volumeLicenseDialog = new VolumeLicenseDialog(frame);
        volumeLicenseDialog.setLocationRelativeTo(frame);
        volumeLicenseDialog.setVisible(true);

        // Result 1 confirms activation with the name entered in the dialog; any other result is
        // treated as cancel.
        if (volumeLicenseDialog.getResult() == 1) {

            // start activation
            String remarks = volumeLicenseDialog.getVolumeName();

            try {
                // The server answers with two strings, an update token and an activation id, or
                // with one string holding a message for the user; 60000 * 5 = 300000 is passed as
                // the timeout here and in the later server calls.
                String[] response = ActivationClient.activate(licenseId, pcInfo, remarks, 60000 * 5);
                byte[] licenseFileData = ActivationClient.loadSettings();

                byte[] currentLicenseData = readLicenseFile();

                // When the server also supplies license file data that differs from the installed
                // file (a missing installed file counts as different), the license is replaced
                // through volumeActivate; otherwise only the activation is recorded.
                if (response != null && response.length == 2 && licenseFileData != null && !Arrays.equals(licenseFileData, currentLicenseData)) {
                    String updateLicense = response[0];

                    return volumeActivate(licenseFileData, licenseId, pcInfo, remarks, response[1], updateLicense, productKind);
                } else if (response != null && response.length == 2) { // 最初から最新の場合
                    String updateLicense = response[0];
                    return verifyVolumeLicense(licenseId, pcInfo, remarks, response[1], updateLicense, productKind);
                } else if (response != null && response.length == 1) {
                    // A one-element answer is the server's message and is shown as is; a null or
                    // otherwise shaped answer is treated like a timeout.
                    MessageView.showText(response[0]);
                    return false;
                } else {
                    MessageView.showMessage("app", "volume_license_initial_activation_fail_timeout.message");
                    return false;
                }
            } catch (ActivationTimeoutException ex) {
                WebServiceLogger.getInstance().logError(ex);
                MessageView.showMessage("app", "volume_license_initial_activation_fail_timeout.message");
                return false;
            } catch (ActivationFailedException ex) {
                WebServiceLogger.getInstance().logError(ex);
                MessageView.showMessage("app", "volume_license_initial_activation_fail_timeout.message");
                return false;
            } catch (ActivationIoException ex) {
                WebServiceLogger.getInstance().logError(ex);
                MessageView.showMessage("app", "volume_license_initial_activation_fail_timeout.message");
                return false;
            }
        } else { // cancel
            // Cancelling the dialog shows the error about the 20-day period and leaves the .avl
            // file absent, so the next start offers activation again.
            MessageView.showErrorDialog("app", "volume_license_no_initial_activation_past_20days.message");
            return false;
        }
    }

    /**
     * Saves the activation into the .avl file, then confirms the pending operation on the server
     * with "true". A reply other than "true", or any activation error, moves the new .avl file to
     * its backup so the next start treats the machine as not activated. If saving fails, the
     * server operation is cancelled instead.
     */
    private boolean verifyVolumeLicense(
            String licenseId, String pcInfo, String remarks,
            String activationId, String updateLicense,
            String productKind) {
        if (verifyVolumeLicense(licenseId, pcInfo, remarks, activationId)) {
            String enc = "true";

            try {
                enc = ActivationClient.complete(updateLicense, enc, 60000 * 5);
                if ("true".equals(enc)) { // つまり、アクティベーション完了
                    String message = "volume_license_initial_activation_sucsess.message";
                    MessageView.showMessageWithArgs("app", message, (Object[]) null);
                    return true;
                } else {
                    MessageView.showText(enc);
                    removeAvlFile();
                    return false;
                }
            } catch (ActivationTimeoutException e) {
                WebServiceLogger.getInstance().logError(e);
                MessageView.showMessage("app", "volume_license_initial_activation_fail_timeout.message");
                removeAvlFile();
                return false;
            } catch (ActivationFailedException e) {
                WebServiceLogger.getInstance().logError(e);
                MessageView.showMessage("app", "volume_license_initial_activation_fail_timeout.message");
                removeAvlFile();
                return false;
            } catch (ActivationIoException e) {
                WebServiceLogger.getInstance().logError(e);
                MessageView.showMessage("app", "volume_license_initial_activation_fail_timeout.message");
                removeAvlFile();
                return false;
            }
        } else {
            cancelActivation(updateLicense);
            String message = "volume_license_initial_activation_fail_save_info.message";
            MessageView.showMessage("app", message);
            return false;
        }

    }

    /**
     * Reads the server's license data through two readers over the same bytes, one for values and
     * one for the raw header as loadLicenseFile does, into the section VOLUME_LINCENSE_UPDATE.
     */
    private boolean volumeActivate(
            byte[] licenseFileData, String licenseId,
            String pcInfo, String remarks, String activationId,
            String updateLicense, String productKind) {

        BufferedReader licenseBr = null;
        BufferedReader licenseContentBr = null;
        try {
            licenseBr = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(licenseFileData), "UTF-8"));
            licenseContentBr = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(licenseFileData), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            return false;
        }
        LicenseValidator.isValidLicenseFromReaders(licenseBr, licenseContentBr, "VOLUME_LINCENSE_UPDATE");
        getValue("VOLUME_LINCENSE_UPDATE", "USER_LICENSE_NO");
        // A stored "NO" from an earlier prompt keeps the current license file and only records the
        // activation; otherwise the answer is set to YES and the new file replaces the installed
        // one before confirming.
        String select = getValue("VOLUME_LINCENSE_UPDATE", "VOLUME_UPDATE_SELECT");
        // check if previous selection was not to update
        if (select != null && select.equals("NO")) {
            return verifyVolumeLicense(licenseId, pcInfo, remarks, activationId, updateLicense, productKind);
        } else {
            putValue("VOLUME_LINCENSE_UPDATE", "VOLUME_UPDATE_SELECT", "YES");
            if (saveUpdatedLicense(licenseFileData, pcInfo, remarks, activationId, productKind)) {
                String enc = "true";
                try {
                    enc = ActivationClient.complete(updateLicense, enc, 60000 * 5);
                    if ("true".equals(enc)) {
                        // inform
                        String message = "volume_license_initial_activation_sucsess.message";
                        MessageView.showMessageWithArgs("app", message, (Object[]) null);
                        return true;
                    } else {
                        MessageView.showText(enc);
                        removeAvlFile();
                        return false;
                    }
                } catch (ActivationTimeoutException e) {
                    WebServiceLogger.getInstance().logError(e);
                    MessageView.showMessage("app", "volume_license_initial_activation_fail_timeout.message");
                    removeAvlFile();
                    return false;
                } catch (ActivationFailedException e) {
                    WebServiceLogger.getInstance().logError(e);
                    MessageView.showMessage("app", "volume_license_initial_activation_fail_timeout.message");
                    removeAvlFile();
                    return false;
                } catch (ActivationIoException e) {
                    WebServiceLogger.getInstance().logError(e);
                    MessageView.showMessage("app", "volume_license_initial_activation_fail_timeout.message");
                    removeAvlFile();
                    return false;
                }
            } else {
                // saveUpdatedLicense has already shown its message, so only the server side is
                // cancelled here.
                cancelActivation(updateLicense);
                return false;
            }
        }
    }

    /**
     * Called on starts where the .avl file exists. Returns true only when the server confirms the
     * activation for this machine and license number, directly or after re-activation.
     */
    public boolean checkVolumeLicense(String productKind) {

        if (AppState.isApplet()) {
            return false;
        }

        String pcInfo = HardwareAddressProvider.getMacAddress();
        if ("".equals(pcInfo)) {
            if (System.getProperty("os.name").startsWith("Windows")) {
                MessageView.showMessage("app", "volume_license_cannot_2nd_get_pc_info_win.message");
            } else {
                MessageView.showMessage("app", "volume_license_cannot_2nd_get_pc_info_linux.message");
            }
            return false;
        }

        // A changed license number moves the .avl file aside and activates again; a changed
        // hardware address first returns the old activation to the server, then activates again.
        // In both cases the trial-term check runs only when re-activation fails.
        String resString = checkVolumeStatus(productKind);
        if ("INVALID_MACHINE_ID".equals(resString)) {
            MessageView.showMessage("app", "volume_license_2nd_activation_fail_invalid.message");
            if (returnVolumeLicense(productKind, false)) {
                if (activateVolumeLicense(productKind)) {
                    return true;
                } else {
                    checkTrialTerm(productKind); // 失敗した場合のみTTLチェック
                }
            } else {
                checkTrialTerm(productKind); // 失敗した場合のみTTLチェック
            }
            return false;
        } else if ("INVALID_LICENSE_ID".equals(resString)) {
            if (removeAvlFile()) {
                MessageView.showMessage("app",
                        "volume_license_2nd_activation_fail_invalid_invalid_license_id.message");
                if (activateVolumeLicense(productKind)) {
                    return true;
                } else {
                    checkTrialTerm(productKind); // 失敗した場合のみTTLチェック
                }
            } else {
                MessageView.showMessage("app",
                        "volume_license_2nd_activation_fail_invalid_invalid_license_id_fail_remove.message");
            }
            return false;
        }

        // .avl ファイルの内容を参照
        String[] keys = AvlLicenseStore.loadLicenseLines();
        // The four .avl lines hold license number, hardware address, remarks and activation id, in
        // the order written by the four-argument verifyVolumeLicense.
        String licenseId = StringCodec.decode(keys[0]);
        String pcInfoSup = StringCodec.decode(keys[1]);
        String remarks = StringCodec.decode(keys[2]);
        String activationId = StringCodec.decode(keys[3]);

        try {
            // update returns the token for confirming the operation; when a newer license is on
            // the server, its data is then fetched with loadSettings.
            String[] result = ActivationClient.update(activationId, licenseId, 60000 * 5);
            String updateLicense = result[0];
            byte[] licenseFileData = ActivationClient.loadSettings();
            if (result != null && result.length == 2 && licenseFileData != null) {
                // A stored "NO" means the user already refused this update, so the activation is
                // just confirmed.
                String select = getValue("VOLUME_LINCENSE_UPDATE", "VOLUME_UPDATE_SELECT");
                // check if previous selection was not to update
                if (select != null && select.equals("NO")) {
                    return releaseAndCheck(updateLicense);
                } else {
                    byte[] currentLicenseData = readLicenseFile();
                    if (currentLicenseData != null && Arrays.equals(licenseFileData, currentLicenseData)) {
                        return releaseAndCheck(updateLicense); // 最初から最新
                    } else {
                        // prompt to update
                        int update = MessageView.showYesNoCancelDialog("app", "volume_license_update_apply.message");
                        // Yes saves the new file with the stored hardware address and remarks and
                        // then confirms; any other answer stores "NO" so later starts skip the
                        // prompt, and still confirms the current activation.
                        if (update == JOptionPane.YES_OPTION) {
                            putValue("VOLUME_LINCENSE_UPDATE", "VOLUME_UPDATE_SELECT", "YES");
                            if (saveUpdatedLicense(licenseFileData, pcInfoSup, remarks, activationId, productKind)) {
                                return releaseAndCheck(updateLicense);
                            } else {
                                cancelActivation(updateLicense);
                                return false;
                            }
                        } else { // YES 以外の場合
                            putValue("VOLUME_LINCENSE_UPDATE", "VOLUME_UPDATE_SELECT", "NO");
                            return releaseAndCheck(updateLicense);
                        }
                    }
                }
            } else if (result != null && result.length == 2) {
                // A two-element answer without file data means there is nothing to update, so only
                // the confirmation follows.
                return releaseAndCheck(updateLicense);
            } else {
                MessageView.showMessage("app", "volume_license_timeout.message");
                return false;
            }
        } catch (ActivationRetryException ex) {
            // A retry answer shows the server's reason, returns the current activation and
            // activates again; the trial-term check runs only when that new activation fails.
            WebServiceLogger.getInstance().logError(ex);
            // if update retry, return the current volume license first.
            Throwable cause = ex.getCause();
            if (cause == null) {
                cause = ex;
            }
            MessageView.showText(cause.getMessage());
            String message = "volume_license_2nd_activation_retry.message";
            MessageView.showMessageWithArgs("app", message, (Object[]) null);
            if (returnVolumeLicense(productKind, false)) {
                if (activateVolumeLicense(productKind)) {
                    return true;
                } else {
                    checkTrialTerm(productKind); // 失敗した場合のみTTLチェック
                }
            } else {
                return false;
            }
        } catch (ActivationIoException ex) {
            // I/O, timeout and failure errors are only logged; the .avl file stays in place, so
            // the next start checks again.
            WebServiceLogger.getInstance().logError(ex);
            return false;
        } catch (ActivationTimeoutException ex) {
            WebServiceLogger.getInstance().logError(ex);
            return false;
        } catch (ActivationFailedException ex) {
            WebServiceLogger.getInstance().logError(ex);
            return false;
        }

        // Reached only after the retry path when re-activation failed.
        return false;
    }

    /**
     * Confirms the pending server operation with "true"; true only when the server answers "true",
     * any other answer is shown to the user, and errors are only logged.
     */
    private boolean releaseAndCheck(String updateLicense) {
        String enc = "true";
        try {
            enc = ActivationClient.complete(updateLicense, enc, 60000 * 5);
            if ("true".equals(enc)) {
                return true;
            } else {
                MessageView.showText(enc);
                return false;
            }
        } catch (ActivationTimeoutException e) {
            WebServiceLogger.getInstance().logError(e);
            return false;
        } catch (ActivationFailedException e) {
            WebServiceLogger.getInstance().logError(e);
            return false;
        } catch (ActivationIoException e) {
            WebServiceLogger.getInstance().logError(e);
            return false;
        }
    }

    /**
     * Abandons the pending server operation by answering "false"; neither the reply nor any error
     * is reported to the user.
     */
    private void cancelActivation(String updateLicense) {
        String enc;
        try {
            enc = "false";
            enc = ActivationClient.complete(updateLicense, enc, 60000 * 5);
        } catch (ActivationTimeoutException e) {
            WebServiceLogger.getInstance().logError(e);
        } catch (ActivationFailedException e) {
            WebServiceLogger.getInstance().logError(e);
        } catch (ActivationIoException e) {
            WebServiceLogger.getInstance().logError(e);
        }
    }

    /**
     * Replaces the installed license with the server's data: the old file becomes .bak, the new
     * bytes are written, the license is re-read so the new license number is loaded, the
     * activation is saved under that number and the stored activation date moves to it. A failure
     * after the backup renames .bak back.
     */
    private boolean saveUpdatedLicense(
            byte[] licenseFileData,
            String pcInfo, String remarks,
            String activationId, String productKind) {
        if (backupLicense()) {
            if (writeLicenseFile(licenseFileData)) {
                try {
                    // Runs with silent set to true so no dialog appears during the update; its
                    // outcome is ignored, since only the refreshed license number is needed next.
                    AppState.license.validateLicenseWithOptions(true, false, true, false);
                } catch (LicenseException ex) {
                    // NOP
                }
                String newLicenseNo = AppState.license.getValue(productKind, "USER_LICENSE_NO");
                // 新しいライセンス番号でアクティベーション情報を保存
                boolean verified = verifyVolumeLicense(newLicenseNo, pcInfo, remarks, activationId);
                if (verified) {
                    // 新しいライセンス情報と一緒にデータ移動
                    moveActivationDate(productKind, newLicenseNo);
                    String message = "volume_license_update_apply_success.message";
                    MessageView.showMessageWithArgs("app", message, (Object[]) null);
                    return true;
                } else {
                    MessageView.showMessage("app", "volume_license_update_fail_save.message");
                    restoreLicense();
                    return false;
                }
            } else {
                MessageView.showMessage("app", "volume_license_update_fail_save.message");
                restoreLicense();
                return false;
            }
        } else {
            MessageView.showMessage("app", "volume_license_update_fail_save.message");
            return false;
        }
    }

    /**
     * Installed-directory path of the license file for kinds "P", "Y" and "U"; every other kind
     * gives an empty path, on which backup and write both fail.
     */
    private String getLicenseFilePath() {
        String productKind = LicenseFileChecker.getProductKind();
        String path = "";
        if ("P".equals(productKind)) {
            path = LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH;
        } else if ("Y".equals(productKind)) {
            path = LicensePaths.INSTALLED_SYSML_LICENSE_PATH;
        } else if ("U".equals(productKind)) {
            path = LicensePaths.INSTALLED_UML_LICENSE_PATH;
        }
        return path;
    }

    /**
     * Renames the installed file to a .bak sibling, deleting an older .bak first; false when there
     * is no installed file or a file operation fails.
     */
    private boolean backupLicense() {
        String path = getLicenseFilePath();
        File file = new File(path);
        File bakFile = new File(path + ".bak");
        if (file.exists()) {
            if (bakFile.exists()) {
                if (bakFile.delete()) {
                    return file.renameTo(bakFile);
                } else {
                    return false;
                }
            } else {
                return file.renameTo(bakFile);
            }
        } else {
            return false;
        }
    }

    /**
     * Renames the .bak file back over the installed path; false when no backup exists.
     */
    private boolean restoreLicense() {
        String path = getLicenseFilePath();
        File bakFile = new File(path + ".bak");
        if (bakFile.exists()) {
            return bakFile.renameTo(new File(path));
        } else {
            return false;
        }
    }

    /**
     * Overwrites the installed license file with the given data; any exception gives false.
     */
    private boolean writeLicenseFile(byte[] data) {
        String path = getLicenseFilePath();
        File file = new File(path);
        FileOutputStream out = null;
        if (canWriteLicense(file)) {
            try {
                out = new FileOutputStream(file, false);
                out.write(data);
                if (out != null) {
                    out.close();
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the whole installed license file for byte comparison with the server's data. Unlike
     * getLicenseFilePath, every kind other than "U" and "Y" uses the professional path; a missing
     * file or an I/O error gives null.
     */
    private byte[] readLicenseFile() {

        byte[] temp = new byte[1];

        String productKind = LicenseFileChecker.getProductKind();
        String path = LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH;

        if ("U".equals(productKind)) {
            path = LicensePaths.INSTALLED_UML_LICENSE_PATH;
        } else if ("Y".equals(productKind)) {
            path = LicensePaths.INSTALLED_SYSML_LICENSE_PATH;
        }

        File f = new File(path);
        if (!f.exists()) {
            return null;
        }

        FileInputStream fis = null;
        FileChannel fc = null;
        byte[] dst = null;

        try {
            fis = new FileInputStream(path);
            fc = fis.getChannel();
            // The buffer is sized to the file length and filled by one read; clear() resets the
            // position to 0 so get copies from the start of the buffer.
            ByteBuffer inBuffer = ByteBuffer.allocate((int) fc.size());
            fc.read(inBuffer);
            ((Buffer) inBuffer).clear();
            dst = new byte[inBuffer.capacity()];
            inBuffer.get(dst);
        } catch (FileNotFoundException fnfe) {
            return null;
        } catch (IOException ioe) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    // NOP
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException ioe) {
                    // NOP
                }
            }
        }

        return dst;
    }

    private static boolean canWriteLicense(File f) {
        return true;
    }

    // アクティベーションから20日を過ぎていればフラグを立てる
    public void checkTrialTerm(String productKind) {
        // A date recorded on day D makes the overdue flag appear from day D + 21 onward, since
        // today must be strictly after D + 20. When no date is recorded, today is stored and used,
        // so the flag cannot be set on this call.
        String licenseId = getValue(productKind, "USER_LICENSE_NO");
        String activationDate = preferences.get(licenseId, "");
        if (activationDate.equals("")) { // アクティベーションが行われていない場合
            Date today = new Date();
            String todayString = new SimpleDateFormat("yyyy/MM/dd")
                    .format(today);
            preferences.put(licenseId, todayString);
            activationDate = todayString;
        }

        GregorianCalendar activationD = parseDate(activationDate);
        activationD.add(Calendar.DATE, 20);

        Date today = new Date();
        String todayString = new SimpleDateFormat("yyyy/MM/dd").format(today);
        GregorianCalendar todayD = parseDate(todayString);
        if (todayD.after(activationD)) {
            GlobalFlags.setVolumeLicenseActivationOverdue(true);
        }

    }

    /**
     * Returns this machine's activation to the server so the license number can be activated
     * elsewhere; verbose decides whether outcomes are shown to the user.
     */
    public boolean returnVolumeLicense(String productKind, boolean verbose) {

        if (AppState.isApplet()) {
            return false;
        }

        String[] keys = AvlLicenseStore.loadLicenseLines();
        String activationId = StringCodec.decode(keys[3]);

        try {
            String licenseId = "";
            // release gives the token for confirming, or null when the server gives none; the .avl
            // file is moved to its backup before confirming so a failed confirmation can restore
            // it.
            licenseId = ActivationClient.release(activationId, 60000 * 5);
            if (licenseId == null) {
                cancelActivation(licenseId);
                if (!verbose) {
                    return false;
                } else {
                    MessageView.showMessage("app", "volume_license_timeout.message");
                    return false;
                }
            } else {
                if (!removeAvlFile()) {
                    cancelActivation(licenseId);
                    MessageView.showMessage("app", "volume_license_return_activation_fail_save_info.message");
                    return false;
                }
                String enc = "true";
                try {
                    enc = ActivationClient.complete(licenseId, enc, 60000 * 5);
                    if ("true".equals(enc)) {
                        // After a confirmed return the stored activation date is blanked, so the
                        // next activation starts a new trial period.
                        resetActivationDate(productKind);
                        if (!verbose) {
                            return true;
                        } else {
                            MessageView.showMessageWithArgs("app", "volume_license_return_activation_sucsess.message", (Object[]) null);
                            return true;
                        }
                    } else { // .avl ファイルを復元
                        MessageView.showText(enc);
                        restoreAvlFile();
                        return false;
                    }
                } catch (ActivationTimeoutException e) {
                    WebServiceLogger.getInstance().logError(e);
                    restoreAvlFile();
                    if (!verbose) {
                        return false;
                    } else {
                        MessageView.showMessage("app", "volume_license_timeout.message");
                        return false;
                    }
                } catch (ActivationFailedException e) {
                    WebServiceLogger.getInstance().logError(e);
                    restoreAvlFile();
                    if (!verbose) {
                        return false;
                    } else {
                        MessageView.showMessage("app", "volume_license_timeout.message");
                        return false;
                    }
                }
            }
        } catch (ActivationRetryException ex) {
            // A retry answer means the server holds no usable activation: without verbose the
            // local .avl file is just moved aside and that outcome returned; with verbose the user
            // is told and false is returned.
            WebServiceLogger.getInstance().logError(ex);
            if (!verbose) {
                boolean removed = removeAvlFile();
                if (!removed) {
                    MessageView.showMessage("app", "volume_license_return_activation_fail_save_info.message");
                }
                return removed;
            } else if (removeAvlFile()) {
                MessageView.showMessage("app", "volume_license_return_activation_fail_no_activation_id.message");
            } else {
                MessageView.showMessage("app", "volume_license_return_activation_fail_save_info.message");
            }
            return false;
        } catch (ActivationIoException ex) {
            WebServiceLogger.getInstance().logError(ex);
            if (verbose) {
                Throwable cause = ex.getCause();
                if (cause == null) {
                    cause = ex;
                }
                MessageView.showText(cause.getMessage());
            }
            return false;
        } catch (ActivationTimeoutException ex) {
            WebServiceLogger.getInstance().logError(ex);
            if (!verbose) {
                return false;
            } else {
                MessageView.showMessage("app", "volume_license_timeout.message");
                return false;
            }
        } catch (ActivationFailedException ex) {
            WebServiceLogger.getInstance().logError(ex);
            if (!verbose) {
                return false;
            } else {
                MessageView.showMessage("app", "volume_license_timeout.message");
                return false;
            }
        }
    }

    /**
     * Compares the loaded license number and the current hardware address with the first two .avl
     * lines. The license number is checked first, so a file that differs in both reports
     * INVALID_LICENSE_ID.
     */
    private String checkVolumeStatus(String productKind) {

        // get & check the license id in the .avl file.
        String currentLicenseId = getValue(productKind, "USER_LICENSE_NO");
        String currentMacAddress = HardwareAddressProvider.getMacAddress();

        String[] keys = AvlLicenseStore.loadLicenseLines();

        String registeredLicenseId = StringCodec.decode(keys[0]);
        String registeredPcInfo = StringCodec.decode(keys[1]);

        // identify license id
        if (!currentLicenseId.equals(registeredLicenseId)) {
            return "INVALID_LICENSE_ID";
        }

        // compare mac address
        if (!currentMacAddress.equals(registeredPcInfo)) {
            return "INVALID_MACHINE_ID";
        }

        return "TRUE";
    }

    // ライセンスのアクティベーション日をOSに記録
    private void recordActivationDate(String productKind) {
        // Keeps an existing date unchanged and stores today only when none is recorded, so
        // repeated attempts do not move the start of the trial period.
        String licenseId = getValue(productKind, "USER_LICENSE_NO");
        String activationDate = preferences.get(licenseId, "");
        if (activationDate.equals("")) { // アクティベーションが行われていない場合
            Date today = new Date();
            String todayString = new SimpleDateFormat("yyyy/MM/dd")
                    .format(today);
            preferences.put(licenseId, todayString);
            logger.debug("activationDate={}", todayString);
        } else {
            preferences.put(licenseId, activationDate);
            logger.debug("activationDate={}", activationDate);
        }
    }

    /**
     * Copies the stored activation date from the old license number to newLicenseNo and blanks the
     * old entry.
     */
    private void moveActivationDate(String productKind, String newLicenseNo) {
        String licenseId = getValue(productKind, "USER_LICENSE_NO");
        String activationDate = preferences.get(licenseId, "");

        clearActivationEntry(productKind, licenseId); // 元のカギを削除
        preferences.put(newLicenseNo, activationDate);
    }

    /**
     * An empty string is also the default passed to preferences.get here, so a blanked entry reads
     * as no activation.
     */
    private void resetActivationDate(String productKind) {
        String licenseId = getValue(productKind, "USER_LICENSE_NO");
        preferences.put(licenseId, "");
    }

    private void clearActivationEntry(String productKind, String licenseId) {
        preferences.put(licenseId, "");
    }

    /**
     * Encodes the four values with StringCodec and writes them as the .avl lines in the order
     * checkVolumeStatus and checkVolumeLicense read them back; true when the store reports
     * success.
     */
    private boolean verifyVolumeLicense(
            String licenseId, String pcInfo,
            String remarks, String activationId) {

        return AvlLicenseStore.saveLicenseLines(
                StringCodec.encode(licenseId),
                StringCodec.encode(pcInfo),
                StringCodec.encode(remarks),
                StringCodec.encode(activationId));
    }

    /**
     * Moves .avl to .avl.bak, replacing any older backup; with no .avl file there is nothing to
     * remove and the result is true.
     */
    private boolean removeAvlFile() {
        File f = new File(JomtUtilities2.getInstalledPath() + ".avl");
        File delf = new File(JomtUtilities2.getInstalledPath() + ".avl.bak");
        f.canWrite();
        if (f.exists()) {
            if (delf.exists()) {
                if (delf.delete()) {
                    return f.renameTo(delf);
                } else {
                    return false;
                }
            } else {
                return f.renameTo(delf);
            }
        } else {
            return true;
        }
    }

    /**
     * Moves .avl.bak back to .avl; with no backup the result is true.
     */
    private boolean restoreAvlFile() {
        File f = new File(JomtUtilities2.getInstalledPath() + ".avl");
        File delf = new File(JomtUtilities2.getInstalledPath() + ".avl.bak");
        if (delf.exists()) {
            return delf.renameTo(f);
        } else {
            return true;
        }
    }

    /**
     * ライセンスマネージャを初期化します。
     */
    public LicenseManager() {
    }

    /**
     * Any error thrown while checking shows the no-product-license message instead of the
     * incorrect-product one, and gives false.
     */
    public boolean checkProductLicense(String productName) {
        try {
            if (checkProductLicenseKind(productName)) {
                return true;
            } else {
                if (AppState.isApplet()) { // applet
                    logMessage("app",
                            "incorrect_product_license.message");
                } else {
                    MessageView.showDialog("app",
                            "incorrect_product_license.message");
                }
                return false;
            }
        } catch (Throwable e) {
            if (AppState.isApplet()) { // applet
                logMessage("app",
                        "no_product_license.message");
            } else {
                MessageView.showDialog("app",
                        "no_product_license.message");
            }
            return false;
        }
    }

    /**
     * Kinds "J" and "H" pass without reading product license data; for the others the product
     * license XML is built, and an empty result fails before parsing.
     */
    public boolean checkProductLicenseKind(String currentProduct)
            throws LicenseException {

        String licenseTypeKind = LicenseFileChecker.getProductKind();

        if (licenseTypeKind.equals("J")
                || licenseTypeKind.equals("H")) {
            // licenseTypeKind がこの２つの場合はライセンスセットしない
            return true;
        }
        String buffer = LicenseXmlBuilder.buildLicenseXml(licenseTypeKind);

        if (buffer.isEmpty()) {
            return false;
        }

        return verifyLicenseContent(buffer, currentProduct);
    }

    /**
     * Every failure, including parse exceptions, yields false; on success the product header is
     * kept in licenseBytes.
     */
    private boolean verifyLicenseContent(
            String buffer,
            String productName)
            throws LicenseException {

        try {
            String userInfo = LicenseXmlParser.parseProductInfo(buffer, productName);
            if (userInfo == null) {
                return false;
            }

            String header = LicenseXmlParser.readProductHeader(buffer);

            licenseBytes = header.getBytes("UTF-8");
            return true;
        } catch (Throwable ex) {
            return false;
        }

    }

    /**
     * Loads the user license and turns its failures into messages. A false result shows the
     * incorrect-license message and throws LicenseException, which the catch below also receives;
     * it matches none of the three cases there, so no second message appears and false is
     * returned.
     */
    public boolean checkUserLicense(String productKind) throws LicenseException {
        try {
            if (!loadUserLicense(productKind)) {
                if (AppState.isApplet()) {
                    logMessage("app", "incorrect_user_license.message");
                } else {
                    MessageView.showDialog("app",
                            "incorrect_user_license.message");
                }
                throw new LicenseException();
            }
            return true;
        } catch (Throwable ex) {
            // A PC-information mismatch lists the collected values joined with ", ": entries "a"
            // and "b" become "a, b".
            if (ex instanceof LicenseCheckException) {
                Object[] args = new Object[2];
                String macAddress = "";
                for (int i = 0; i < pcInfoList.size(); i++) {
                    macAddress += pcInfoList.get(i);
                    if (i != pcInfoList.size() - 1) {
                        macAddress += ", ";
                    }
                }
                String macAddress2 = "";
                if (pcInfos != null) {
                    for (int i = 0; i < pcInfos.length; i++) {
                        macAddress2 += pcInfos[i].getValue();
                        if (i != pcInfos.length - 1) {
                            macAddress2 += ", ";
                        }
                    }
                }
                args[0] = macAddress;
                args[1] = macAddress2;
                if (AppState.isApplet()) {
                    logMessageWithArgs("app", "incorrect_pc_information_license.message", args);
                } else {
                    // showWarning is used here, where other errors use showDialog.
                    MessageView.showWarning("app",
                            "incorrect_pc_information_license.message", args);
                }
            } else if (ex instanceof LicenseKindException) {
                if (AppState.isApplet()) {
                    logMessage("app", "no_kind_license_simple.message");
                } else {
                    MessageView.showDialog("app",
                            "no_kind_license_simple.message");
                }
            } else if (ex instanceof LicenseUserInfoException) {
                if (AppState.isApplet()) {
                    logMessage("app", "incorrect_user_license.message");
                } else {
                    MessageView.showDialog("app",
                            "incorrect_user_license.message");
                }
            }

            return false;
        }
    }

    /**
     * ライセンスファイルを読み込みます。
     * 
     * @param productKind
     *            製品のライセンス種別
     * @return ライセンスファイルの読み込みに失敗した場合は false
     * @exception LicenseException ライセンスファイルが存在しない場合
     */
    public boolean loadUserLicense(String productKind)
            throws LicenseException, LicenseCheckException,
            LicenseKindException, LicenseUserInfoException {

        // Kinds "J" and "H" need no file. For the other known kinds the file is the explicit
        // license id when set, otherwise licenseDirectory plus the kind's default name; an unknown
        // kind returns false.
        if (productKind.equals("J")) {
            return true;
        }
        if (productKind.equals("H")) {
            return true;
        }

        String licenseFile = "";
        String productName = "";
        // 製品名からライセンスファイル名を設定
        if (productKind.equals("T")) {
            if (getLicenseId() == null) {
                licenseFile = licenseDirectory + "astah_think_license.xml";
            } else {
                licenseFile = getLicenseId();
            }
            productName = "astah_think";
        } else if (productKind.equals("B")) {
            if (getLicenseId() == null) {
                licenseFile = licenseDirectory + "JUDE_License_User_Biz.xml";
            } else {
                licenseFile = getLicenseId();
            }
            productName = "JUDE_Biz";
        } else if (productKind.equals("U")) {
            if (getLicenseId() == null) {
                licenseFile = licenseDirectory + "astah_uml_license.xml";
            } else {
                licenseFile = getLicenseId();
            }
            productName = "astah_UML";
        } else if (productKind.equals("P")) {
            // For kind "P" the remembered license type picks which of two file names is tried
            // first; an empty or unknown type uses the current name.
            productName = "astah_professional";
            if (getLicenseId() == null) {
                String type = AppState.settings.getString("license.type");
                if (astahLicenseType.equals(type)) {
                    licenseFile = licenseDirectory + "astah_professional_license.xml";
                } else if (judeLicenseType.equals(type)) {
                    licenseFile = licenseDirectory + "JUDE_License_User_Professional.xml";
                } else {
                    licenseFile = licenseDirectory + "astah_professional_license.xml";
                }
            } else {
                licenseFile = getLicenseId();
            }
        } else if ("Y".equals(productKind)) {
            if (getLicenseId() == null) {
                licenseFile = licenseDirectory + "astah_sysml_license.xml";
            } else {
                licenseFile = getLicenseId();
            }
            productName = "astah_SysML";
        } else if (productKind.equals("N")) {
            if (getLicenseId() == null) {
                licenseFile = licenseDirectory + "JUDE_License_User_Professional_for_MODEREA.xml";
            } else {
                licenseFile = getLicenseId();
            }
            productName = "JUDE_Professional_for_MODEREA";
        } else if (productKind.equals("E")) {
            if (getLicenseId() == null) {
                licenseFile = licenseDirectory + "JUDE_License_User_Enterprise.xml";
            } else {
                licenseFile = getLicenseId();
            }
            productName = "JUDE_Enterprise";
        } else if (productKind.equals("S")) {
            if (getLicenseId() == null) {
                licenseFile = licenseDirectory + "JUDE_License_User_Server.xml";
            } else {
                licenseFile = getLicenseId();
            }
            productName = "JUDE_Server";
        } else {
            return false;
        }

        boolean fileSelected = false; // ファイルを選択済み

        // ライセンスファイルの存在を確認
        if (new File(licenseFile).exists()) {
            // Volume state is cleared before loading so values from a previously loaded file do
            // not mix with the new one.
            fileSelected = true;
            resetVolumeState();
            if (!loadLicenseFile(licenseFile, productName)) {
                return false;
            }
        }

        // ファイルが見つからなければもう一方のファイル名を試し、それもなければ例外
        if (!fileSelected) {
            // Only kinds "P" and "Y" have a second try: for "P" the two names are swapped, so type
            // judeLicenseType first tries the legacy name and then the current one, and for "Y"
            // the same name is tried again. Every other kind, or a missing second file, throws
            // LicenseException.
            if (productKind.equals("P") || productKind.equals("Y")) {

                if (productKind.equals("P")) {
                    productName = "astah_professional";
                    if (getLicenseId() == null) {
                        String type = AppState.settings.getString("license.type");
                        if (astahLicenseType.equals(type)) {
                            licenseFile = licenseDirectory + "JUDE_License_User_Professional.xml";
                        } else if (judeLicenseType.equals(type)) {
                            licenseFile = licenseDirectory + "astah_professional_license.xml";
                        } else {
                            licenseFile = licenseDirectory + "JUDE_License_User_Professional.xml";
                        }
                    } else {
                        licenseFile = getLicenseId();
                    }
                } else {
                    productName = "astah_SysML";
                    if (getLicenseId() == null) {
                        String type = AppState.settings.getString("license.type");
                        if (astahLicenseType.equals(type)) {
                            licenseFile = licenseDirectory + "astah_sysml_license.xml";
                        } else {
                            licenseFile = licenseDirectory + "astah_sysml_license.xml";
                        }
                    } else {
                        licenseFile = getLicenseId();
                    }
                }

                if (new File(licenseFile).exists()) {
                    fileSelected = true;
                    resetVolumeState();
                    if (!loadLicenseFile(licenseFile, productName)) {
                        return false;
                    }
                } else {
                    throw new LicenseException();
                }
            } else {
                throw new LicenseException();
            }
        }
        return true;
    }

    public boolean loadLicenseFile(String fileName, String productName)
            throws LicenseCheckException,
            LicenseKindException, LicenseUserInfoException {

        // Opens two independent readers on the same file because the parser consumes one for the
        // license values and the other for the raw header text that is signed.
        if (!new File(fileName).exists()) {
            return false;
        }

        InputStream is = null;
        InputStream is2 = null;
        BufferedReader br = null;
        BufferedReader br2 = null;
        try {
            is = new FileInputStream(fileName);
            is2 = new FileInputStream(fileName);
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            br2 = new BufferedReader(new InputStreamReader(is2, "UTF-8"));
        } catch (FileNotFoundException e) {
            return false;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        return verifyLicenseReaders(
                br, br2,
                productName);
    }

    public boolean verifyLicenseReaders(BufferedReader br, BufferedReader br2, String productName)
            throws LicenseCheckException,
            LicenseKindException, LicenseUserInfoException {

        // Parses the user section for productName, reads the raw header, applies the regional and
        // user-type rules, and finally checks the DSA signature over that header.
        try {
            boolean userSectionFound = LicenseXmlParser.loadUserLicense(br, productName);
            if (!userSectionFound) {
                return false;
            }

            String userHeaderValue = LicenseXmlParser.readUserHeader(br2);

            String userConstraint3 = getValue(productName, "USER_CONSTRAINT3");
            // When ProductInfo.properties is present, only licenses whose USER_CONSTRAINT3 is
            // "Chinese" are accepted; without it such licenses are rejected after the value has
            // been removed.
            if (isProductInfoPresent()) {
                if ("Chinese".equals(userConstraint3)) {
                    // do nothing
                } else {
                    throw new LicenseKindException();
                }
            } else {
                if ("Chinese".equals(userConstraint3)) {
                    removeValue(productName, "USER_CONSTRAINT3");
                    throw new LicenseKindException();
                }
            }

            String userType = getValue(productName, "USER_TYPE");

            // Only these nine user types are accepted; a missing USER_TYPE fails as well, since
            // null equals none of them.
            if (!"Test".equals(userType)
                    && !"Beta".equals(userType)
                    && !"Evaluation".equals(userType)
                    && !"PrototypeLicense".equals(userType)
                    && !"Product".equals(userType)
                    && !"Upgrade".equals(userType)
                    && !"Support".equals(userType)
                    && !"Publicity".equals(userType)
                    && !"TimedLicense".equals(userType)) { // その他はここで例外
                throw new LicenseUserInfoException();
            }

            licenseContent = userHeaderValue.getBytes("UTF-8");

            // The embedded Base64 text is decoded as an X.509-encoded DSA public key; the
            // signature from USER_SIGNATURE must verify with SHA1withDSA over exactly the UTF-8
            // bytes of the header text.
            KeyFactory keyFact = KeyFactory.getInstance("DSA");

            byte[] request = null;

            // 検証するときは公開鍵を利用する。
            request = Base64Util.decode("MIIBuDCCASwGByqGSM44BAEwggEfAoGBAP1/U4EddRIpUt9KnC7s5Of2EbdSPO9EAMMeP4C2USZpRV1AIlH7WT2NWPq/xfW6MPbLm1Vs14E7gB00b/JmYLdrmVClpJ+f6AR7ECLCT7up1/63xhv4O1fnxqimFQ8E+4P208UewwI1VBNaFpEy9nXzrith1yrv8iIDGZ3RSAHHAhUAl2BQjxUjC8yykrmCouuEC/BYHPUCgYEA9+GghdabPd7LvKtcNrhXuXmUr7v6OuqC+VdMCz0HgmdRWVeOutRZT+ZxBxCBgLRJFnEj6EwoFhO3zwkyjMim4TwWeotUfI0o4KOuHiuzpnWRbqN/C/ohNWLx+2J6ASQ7zKTxvqhRkImog9/hWuWfBpKLZl6Ae1UlZAFMO/7PSSoDgYUAAoGBALkRSI9DUkqSEQQp/23a9UpCHERDZtUDNelu+NuXc5IHjeg4EdervHjrIsmhjxW9sUczfwJH9IzCs8VHtNIA3JYuikloK3DS2fv24mU/wo7KbUgUbtEfURkgC/z726/iC+PJZR2YHffjxaD4Q1lDngiG4VHq8cagOdqNA7r5+VRY");

            X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(request);

            PublicKey pk = keyFact.generatePublic(x509Spec);

            Signature s = Signature.getInstance("SHA1withDSA");
            byte[] signature = getUserSignature(productName);
            s.initVerify(pk);

            s.update(licenseContent);
            return s.verify(signature);
        } catch (Throwable ex) {
            // The three license exceptions are rethrown so checkUserLicense and promptLicenseRetry
            // can show their specific messages; every other failure gives false.
            if (ex instanceof LicenseCheckException) {
                throw (LicenseCheckException) ex;
            } else if (ex instanceof LicenseUserInfoException) {
                throw (LicenseUserInfoException) ex;
            } else if (ex instanceof LicenseKindException) {
                throw (LicenseKindException) ex;
            } else if (ex instanceof IOException) {
                // ifconfig not found
                if (ex.getMessage().indexOf("ifconfig") != -1) {
                    if (AppState.isApplet()) {
                        logMessage("app", "set_ifconfig_path.message");
                    } else {
                        MessageView.showDialog("app",
                                "set_ifconfig_path.message");
                    }
                }
                return false;
            } else {
                return false;
            }
        }

    }

    /**
     * Shows the file dialog until a chosen file loads; cancel (result 3) throws LicenseException,
     * and results other than 2 and 3 just show the dialog again.
     */
    private void promptLicenseRetry(String productKind) throws LicenseException {
        boolean retry = true;
        while (retry) {
            Frame frame = (Frame) ((ComponentContainer) AppState.uiState.getMainView().getComponent()).getFrame();
            LicenseInputDialog dialog = new LicenseInputDialog(frame);

            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);

            if (dialog.getResult() == 3) { // キャンセルされた場合
                throw new LicenseException();
            } else {
                if (dialog.getResult() == 2) {
                    setLicenseId(dialog.getLicensePath());
                    // Validation under section "AGAIN" fills the values used to remember type and
                    // folder, as selectLicense does with "SELECT"; loading proceeds even when this
                    // check fails.
                    if (LicenseValidator.isValidLicense(dialog.getLicensePath(), "AGAIN")) {
                        if ("JUDE_Professional".equals(AppState.license.getValue("AGAIN", "USER_KIND"))) {
                            AppState.settings.setString("license.type", judeLicenseType);
                        } else {
                            AppState.settings.setString("license.type", astahLicenseType);
                        }
                        if ("TimedLicense".equals(AppState.license.getValue("AGAIN", "USER_TYPE"))) {
                            AppState.settings.setString("license.folder", installKey);
                        } else {
                            AppState.settings.setString("license.folder", userHomeKey);
                        }
                    }

                    try {
                        if ((loadUserLicense(productKind) == false)) {
                            if (AppState.isApplet()) {
                                logMessage("app", "incorrect_user_license.message");
                            } else {
                                MessageView.showDialog("app",
                                        "incorrect_user_license.message");
                            }
                            throw new LicenseException();
                        }
                        retry = false;
                    } catch (Throwable ex) {
                        // Every load failure keeps the loop going; only the two exception types
                        // named here get their own messages.
                        if (ex instanceof LicenseCheckException) {
                            Object[] args = new String[2];
                            String macAddress = "";
                            for (int i = 0; i < pcInfoList.size(); i++) {
                                macAddress += pcInfoList.get(i);
                                if (i != pcInfoList.size() - 1) {
                                    macAddress += ", ";
                                }
                            }
                            String macAddress2 = "";
                            if (pcInfos != null) {
                                for (int i = 0; i < pcInfos.length; i++) {
                                    macAddress2 += pcInfos[i].getValue();
                                    if (i != pcInfos.length - 1) {
                                        macAddress2 += ", ";
                                    }
                                }
                            }
                            args[0] = macAddress;
                            args[1] = macAddress2;
                            if (AppState.isApplet()) {
                                logMessageWithArgs("app", "incorrect_pc_information_license.message", args);
                            } else {
                                MessageView.showWarning("app",
                                        "incorrect_pc_information_license.message", args);
                            }
                        } else if (ex instanceof LicenseKindException) {
                            if (AppState.isApplet()) {
                                logMessage("app", "no_kind_license_simple.message");
                            } else {
                                MessageView.showDialog("app",
                                        "no_kind_license_simple.message");
                            }
                        }
                        retry = true;
                    }
                }
            }
        }
    }

    /**
     * Opens the fixed product web page through OpenURLCommand before the purchase message is
     * shown.
     */
    private void openProductWebsite() {
        OpenURLCommand command = new OpenURLCommand();
        command.setArgumentString("http://product.example/");
        command.execute();
    }

    /**
     * Maps a kind letter to its default license file name; "J" and "H" share one name, and an
     * unknown kind gives null.
     */
    private static String getLicenseFileName(String productKind) {

        String licenseName = "";
        if (productKind.equals("J")) {
            licenseName += "JUDE_License_User_Professional.xml";
        } else if (productKind.equals("H")) {
            licenseName += "JUDE_License_User_Professional.xml";
        } else if (productKind.equals("T")) {
            licenseName += "astah_think_license.xml";
        } else if (productKind.equals("B")) {
            licenseName += "JUDE_License_User_Biz.xml";
        } else if (productKind.equals("U")) {
            licenseName += "astah_uml_license.xml";
        } else if (productKind.equals("P")) {
            licenseName += "astah_professional_license.xml";
        } else if (productKind.equals("Y")) {
            licenseName += "astah_sysml_license.xml";
        } else if (productKind.equals("N")) {
            licenseName += "JUDE_License_User_Professional_for_MODEREA.xml";
        } else if (productKind.equals("E")) {
            licenseName += "JUDE_License_User_Enterprise.xml";
        } else if (productKind.equals("S")) {
            licenseName += "JUDE_License_User_Server.xml";
        } else {
            return null;
        }

        return licenseName;
    }

    /**
     * The File holds only the file name, so it resolves against the working directory, not
     * licenseDirectory.
     */
    public static File getLicenseFile(String productKind) {

        String licenseFileName = getLicenseFileName(productKind);

        File ret = new File(licenseFileName);
        return ret;
    }

    /**
     * A value of "-" means that period is not set. Run and support periods must be both set or
     * both unset; a mix, or any null input, gives ERROR. The run check passes for from <= today <=
     * to except when from and to both equal today, which gives NO_RUN.
     */
    public String checkLicensePeriod(
            GregorianCalendar today,
            String release, GregorianCalendar releaseDate,
            String userRunFrom, String userRunTo,
            String userSupportFrom, String userSupportTo) {

        // リリース日と利用期間
        if (release == null
                || userRunFrom == null || userRunTo == null || userSupportFrom == null
                || userSupportTo == null) {
            return "ERROR";
        }

        if (!userRunFrom.equals("-") && !userRunTo.equals("-")
                && !userSupportFrom.equals("-") && !userSupportTo.equals("-")) { // 利用期間とサポート期間あり
            GregorianCalendar supportToDate = parseDate(userSupportTo);
            GregorianCalendar fromDate = parseDate(userRunFrom);
            GregorianCalendar toDate = parseDate(userRunTo);

            if ((fromDate.before(today)) && (toDate.after(today))) { // 利用期間内
            } else if ((fromDate.equals(today)) && (toDate.after(today))) { // 利用期間内
            } else if ((fromDate.before(today)) && (toDate.equals(today))) { // 利用期間内
            } else {
                return "NO_RUN";
            }

            // The support end must be on or after this build's release date; a support end before
            // it gives NO_RELEASE, and an equal date still passes.
            if ((supportToDate.after(releaseDate)) // リリース前
                    || (supportToDate.equals(releaseDate))) { // リリース日
            } else {
                return "NO_RELEASE";
            }
        } else if (userRunFrom.equals("-") && userRunTo.equals("-")
                && !userSupportFrom.equals("-") && !userSupportTo.equals("-")) { // サポート期間のみあり
            GregorianCalendar supportToDate = parseDate(userSupportTo);
            if (supportToDate.after(releaseDate)) { // リリース前
            } else if (supportToDate.equals(releaseDate)) { // リリース日
            } else {
                return "NO_RELEASE";
            }
        } else if (!userRunFrom.equals("-") && !userRunTo.equals("-")
                && userSupportFrom.equals("-") && userSupportTo.equals("-")) { // 利用期間のみあり
            GregorianCalendar fromDate = parseDate(userRunFrom);
            GregorianCalendar toDate = parseDate(userRunTo);

            if ((fromDate.before(today)) && (toDate.after(today))) { // 利用期間内
            } else if ((fromDate.equals(today)) && (toDate.after(today))) { // 利用期間内
            } else if ((fromDate.before(today)) && (toDate.equals(today))) { // 利用期間内
            } else {
                return "NO_RUN";
            }
        } else if (userRunFrom.equals("-") && userRunTo.equals("-")
                && userSupportFrom.equals("-") && userSupportTo.equals("-")) { // 期間なし
            return "";
        } else {
            return "ERROR";
        }
        return "";
    }

    /**
     * Reads fixed positions of a yyyy/MM/dd string: characters 0-3 are the year, 5-6 the month and
     * 8-9 the day, and separators are not checked. The month is reduced by 1 because
     * GregorianCalendar months start at 0, so "03" becomes index 2. A shorter string throws
     * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    public GregorianCalendar parseDate(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7)) - 1;
        int day = Integer.parseInt(date.substring(8, 10));

        return new GregorianCalendar(year, month, day);
    }

    /**
     * Maps the kind letter to its product section as loadUserLicense does and returns
     * checkLicensePeriod's status for today; "J" and "H" always pass, and an unknown kind gives
     * ERROR.
     */
    public String getExpirationStatus(String productKind) {
        // 期限ステータス
        // NO_RUN 利用期間外
        // NO_RELEASE サポート期間外のリリース
        String productName = "";

        if (productKind.equals("J")) {
            return "";
        } else if (productKind.equals("H")) {
            return "";
        } else if (productKind.equals("T")) {
            productName = "astah_think";
        } else if (productKind.equals("B")) {
            productName = "JUDE_Biz";
        } else if (productKind.equals("U")) {
            productName = "astah_UML";
        } else if (productKind.equals("P")) {
            productName = "astah_professional";
        } else if (productKind.equals("Y")) {
            productName = "astah_SysML";
        } else if (productKind.equals("N")) {
            productName = "JUDE_Professional_for_MODEREA";
        } else if (productKind.equals("E")) {
            productName = "JUDE_Enterprise";
        } else if (productKind.equals("S")) {
            productName = "JUDE_Server";
        } else {
            return "ERROR";
        }

        Date d = new Date();
        String todayString = new SimpleDateFormat("yyyy/MM/dd").format(d);

        GregorianCalendar today = parseDate(todayString);

        String release;
        // RELEASE is parsed here before checkLicensePeriod tests for null, so it must be present
        // in the secondary values.
        release = getSecondaryValue(productName, "RELEASE");

        GregorianCalendar releaseDate = parseDate(release);

        String userRunFrom = getValue(productName, "USER_RUN_FROM");
        String userRunTo = getValue(productName, "USER_RUN_TO");
        String userSupportFrom = getValue(productName, "USER_SUPPORT_FROM");
        String userSupportTo = getValue(productName, "USER_SUPPORT_TO");

        String checkRun = checkLicensePeriod(today, release, releaseDate, userRunFrom, userRunTo, userSupportFrom, userSupportTo);

        if (checkRun.equals("NO_RUN") || checkRun.equals("NO_RELEASE")
                || checkRun.equals("ERROR")) {
            return checkRun;
        }

        return "";
    }

    /**
     * Returns "" when the license's kind fits the installed product, DIFF_KIND when it does not,
     * and ERROR for an unknown kind, a missing value or a version without a dot.
     */
    public String checkKindMismatch(String productKind) {
        String productName = "";

        if (productKind.equals("J")) {
            return "";
        } else if (productKind.equals("H")) {
            return "";
        } else if (productKind.equals("T")) {
            productName = "astah_think";
        } else if (productKind.equals("B")) {
            productName = "JUDE_Biz";
        } else if (productKind.equals("U")) {
            productName = "astah_UML";
        } else if (productKind.equals("P")) {
            productName = "astah_professional";
        } else if (productKind.equals("Y")) {
            productName = "astah_SysML";
        } else if (productKind.equals("N")) {
            productName = "JUDE_Professional_for_MODEREA";
        } else if (productKind.equals("E")) {
            productName = "JUDE_Enterprise";
        } else if (productKind.equals("S")) {
            productName = "JUDE_Server";
        } else {
            return "ERROR";
        }

        String userRunFrom = getValue(productName, "USER_RUN_FROM");
        String userRunTo = getValue(productName, "USER_RUN_TO");

        String userKind = getValue(productName, "USER_KIND");
        String userVersion = getValue(productName, "USER_VERSION");

        // User versions 2 and 3, and 2.0 and 3.0, are treated as version 5 before any further
        // check.
        if (userVersion.equals("2")) {
            userVersion = "5";
        } else if (userVersion.equals("3")) {
            userVersion = "5";
        } else if (userVersion.equals("2.0")) {
            userVersion = "5.0";
        } else if (userVersion.equals("3.0")) {
            userVersion = "5.0";
        }

        String productKind2 = getSecondaryValue(productName, "PRODUCT_KIND");
        String productVersion = getSecondaryValue(productName, "PRODUCT_VERSION");

        if ((userRunFrom == null || userRunTo == null
                || userKind == null || userVersion == null
                || productKind2 == null || productVersion == null)) {
            return "ERROR";
        }

        // Evaluation licenses need an exact kind match or the one accepted legacy-to-current
        // professional pairing; their version is not examined.
        if (getValue(productName, "USER_TYPE").equals("Evaluation")) {
            if (!(userKind.equals(productKind2)
                    || (userKind.equals("JUDE_Professional") && productKind2
                            .equals("astah_professional")))) { // ユーザーのライセンス種別とインストール製品種別が異なる場合
                return "DIFF_KIND";
            }

        } else {
            // The major version is the text before the first dot, so "5.0" gives "5"; a version
            // without a dot makes substring throw, and the result is ERROR.
            String userMajorVersion = "";
            String productMajorVersion = "";
            try {
                userMajorVersion = userVersion.substring(0, userVersion
                        .indexOf("."));
            } catch (StringIndexOutOfBoundsException e) { // 切り出せる文字列がない場合
                return "ERROR";
            }

            productMajorVersion = productVersion.substring(0, productVersion
                    .indexOf("."));

            // 数値でない場合は例外
            Integer.valueOf(userMajorVersion).intValue();
            Integer.valueOf(productMajorVersion).intValue();

            // Other user types accept an exact kind match, the legacy professional pairing, or a
            // SysML product with an engineering license or a faculty license as judged by
            // isFacultyLicense.
            if (!(userKind.equals(productKind2)
                    || (("JUDE_Professional".equals(userKind)
                            && "astah_professional".equals(productKind2))
                            // sysml用のライセンスわけ
                            || ("astah_SysML".equals(productKind2) && (("astah_engineering".equals(userKind)
                                    || AppState.license.isFacultyLicense(userKind, productKind2))))))) { // ユーザーのライセンス種別とインストール製品種別が異なる場合
                return "DIFF_KIND";
            }

        }

        return "";
    }

    /**
     * Instantiates the class named by a configuration property through its no-argument
     * constructor; a missing configuration, a missing property or any reflection failure gives
     * null.
     */
    public static ElementVisitor createOutOfEvaluationChecker() {

        ConfigReader config = MessageBundles.getJudeProps();
        if (config == null) {
            return null;
        }
        try {
            return (ElementVisitor) Class.forName(
                    config.getProperty("jude.out_of_evaluation_checker"))
                    .newInstance();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same reflective pattern as createOutOfEvaluationChecker, for the class named by the volume
     * license term checker property.
     */
    public static ElementVisitor createVolumeTermChecker() {

        ConfigReader config = MessageBundles.getJudeProps();
        if (config == null) {
            return null;
        }
        try {
            return (ElementVisitor) Class.forName(
                    config.getProperty("jude.volume_license_20_term_checker"))
                    .newInstance();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Counts candidate license files for this kind that exist and validate, using the same paths
     * and section names as the probe in checkLicense; kinds other than "P" and "Y" use the UML
     * paths. A count above 1 makes checkLicense ask which file to use.
     */
    public static int countInstalledLicenses(String productKind) {
        int count = 0;
        if ("P".equals(productKind)) {
            if (new File(LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH).exists()
                    && LicenseValidator.isValidLicense(
                            LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH,
                            "INSTALL_FOLDER_ASTAH_P")) {
                ++count;
            }

            if (new File(LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH).exists()
                    && LicenseValidator.isValidLicense(
                            LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH,
                            "INSTALL_FOLDER_JUDE_P")) {
                ++count;
            }

            if (new File(LicensePaths.USER_PROFESSIONAL_LICENSE_PATH).exists()
                    && LicenseValidator.isValidLicense(
                            LicensePaths.USER_PROFESSIONAL_LICENSE_PATH,
                            "USER_HOME_ASTAH_P")) {
                ++count;
            }

            if (new File(LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH).exists()
                    && LicenseValidator.isValidLicense(
                            LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH,
                            "USER_HOME_JUDE_P")) {
                ++count;
            }
        } else if ("Y".equals(productKind)) {
            if (new File(LicensePaths.INSTALLED_SYSML_LICENSE_PATH).exists()
                    && LicenseValidator.isValidLicense(
                            LicensePaths.INSTALLED_SYSML_LICENSE_PATH,
                            "INSTALL_FOLDER_ASTAH_Y")) {
                ++count;
            }
            if (new File(LicensePaths.USER_SYSML_LICENSE_PATH).exists()
                    && LicenseValidator.isValidLicense(
                            LicensePaths.USER_SYSML_LICENSE_PATH,
                            "USER_HOME_ASTAH_Y")) {
                ++count;
            }
        } else {
            if (new File(LicensePaths.INSTALLED_UML_LICENSE_PATH).exists()
                    && LicenseValidator.isValidLicense(
                            LicensePaths.INSTALLED_UML_LICENSE_PATH,
                            "INSTALL_FOLDER_ASTAH_U")) {
                ++count;
            }
            if (new File(LicensePaths.USER_UML_LICENSE_PATH).exists()
                    && LicenseValidator.isValidLicense(
                            LicensePaths.USER_UML_LICENSE_PATH,
                            "USER_HOME_ASTAH_U")) {
                ++count;
            }
        }
        return count;
    }

    /**
     * True for the faculty user kind, or when USER_ATTENTION of the given section mentions a
     * faculty site license in Japanese or English; a missing attention value gives false.
     */
    public boolean isFacultyLicense(String userKind, String productKind) {
        if ("astah_faculty".equals(userKind)) {
            return true;
        }
        String comment = getValue(productKind, "USER_ATTENTION");
        if (comment != null) {
            return comment.contains("ファカルティサイトライセンス") || comment.contains("faculty site license");
        } else {
            return false;
        }
    }

}
