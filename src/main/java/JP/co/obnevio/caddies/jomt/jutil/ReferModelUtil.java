/*
 * Helpers for reference projects. Their count, paths, merge timestamps and element IDs are stored
 * as tagged values on a project model under numbered jude.ref_prj.* keys. Stored paths may be
 * relative to a base directory chosen in settings, which is either the current project's folder or
 * a user work directory. The conversion methods resolve paths against that base through
 * getCurrentRelativeDir. Timestamps from the model and from the files are rendered in one format,
 * so getFileState can compare the strings to report latest, needs-update or not-found. All methods
 * are static and read shared application state from AppState and the current project model.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ReadOnlyable;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ReadOnlyRefresher;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ModelKeyTable;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFeatures;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 参照モデル機能のユーティリティクラスです。
 */
public class ReferModelUtil {

    /**
     * Setting value that selects paths relative to the project file's folder; any other value
     * selects the work directory.
     */
    public static final String RELATIVE_PRJ_DIR = "0";
    public static final String RELATIVE_WORK_DIR = "1";

    private static final Logger logger =
            LoggerFactory.getLogger(ReferModelUtil.class);

    /**
     * 指定された filePath が絶対パスの場合true、相対パスの場合falseを返します。
     * 
     * @param filePath ファイルパス
     * @return true 絶対パスの場合、false 相対パスの場合
     */
    public static boolean isAbsoluteFilePath(String filePath) {
        // A purely syntactic check through java.io.File; the file need not exist.
        File file = new File(filePath);
        return file.isAbsolute();
    }

    /**
     * 指定された filePath が相対パスの場合 trueを、絶対パスの場合 falseを返します。<br>
     * 
     * @param filePath ファイルパス
     * @return true 相対パスの場合、false 絶対パスの場合
     */
    public static boolean isRelativeFilePath(String filePath) {
        File file = new File(filePath);
        return !file.isAbsolute();
    }

    /**
     * 有効なファイルパスか判定します。
     * 
     * @param filePath 相対・絶対を問わずファイルパス
     * @return 有効な場合はTrue
     */
    public static boolean isValidFilePath(String filePath) {
        String path = filePath;
        // Relative paths are resolved against the current base directory first. The result is true
        // only for an existing regular file, not for a directory.
        if (!isAbsoluteFilePath(filePath)) {
            path = convertRelativeToAbsolute(filePath);
        }
        return new File(path).isFile();
    }

    /**
     * 指定されたファイルパスを現在の相対パス形式に変換します。<br>

     * @param path 変換するファイルパス
     * @return 相対パス形式に変更したファイルパス
     */
    public static String convertAbsoluteToRelative(String path) {
        String relativePathDir = getCurrentRelativeDir();
        if (relativePathDir == null) {
            return path;
        }
        // A path whose first character differs from the base's first character is returned
        // unchanged; for example, a path on drive D: cannot be made relative to a base on C:.
        if (path.charAt(0) != relativePathDir.charAt(0)) {
            return path;
        }
        File relativeDir = new File(relativePathDir);
        File controlModelFile = new File(path);
        // The relative path is computed from the canonical forms of both paths and then passed
        // through JomtUtilities.convertForAllOsString.
        return JomtUtilities.convertForAllOsString(
                getRelativePath(relativeDir, controlModelFile));
    }

    /**
     * 現在の相対パス形式のファイルパスに従って、指定されたファイルパスを絶対パス形式に変換します。<br>
     * 
     * @param path 変換するファイルパス
     * @return 絶対パス形式に変更したファイルパス
     */
    public static String convertRelativeToAbsolute(String path) {
        // Absolute input is returned as it is, without passing through convertForAllOsString.
        if (isAbsoluteFilePath(path)) {
            return path;
        }
        String relativeDirStr = getCurrentRelativeDir();
        if (relativeDirStr == null) {
            return path;
        }
        File relativeDir = new File(relativeDirStr);
        // getAbsolutePath splits only on '/', so stored relative paths are expected to use
        // slashes.
        String absolutePath = getAbsolutePath(relativeDir, path);
        return JomtUtilities.convertForAllOsString(absolutePath);
    }

    /**
     *
     * 現在の相対パス形式に従って、基準ディレクトリを取得します。<br>
     * 相対パス形式が「プロジェクトファイルからの相対パス」の場合は、「現在開いているプロジェクト」のディレクトリを
     * 返し、「基準ディレクトリからの相対パス」の場合は、「基準ディレクトリ」を返します。<br>
     * なお、「現在開いているプロジェクト」が未保存(no_title)の場合は、
     * ユーザ設定のディレクトリを返します。<br>
     * 
     * @return 基準ディレクトリ
     */
    public static String getCurrentRelativeDir() {
        String relativePathDir = null;
        // The relative-path type is read on every call, so a change to the setting takes effect on
        // the next conversion.
        if (AppState.settings.getStringOrDefault(
                "readonly_merge.relative_path_type.selected")
                .equals(RELATIVE_PRJ_DIR)) {
            Project controlProject = AppState.projectContext.getCurrentProject();
            // An unsaved project (document name no_title) has no folder, so the user config path
            // is returned at once instead.
            if ("no_title".equals(controlProject.doc.getDocumentName())) {
                return MessageBundles.getUserConfigPath();
            } else {
                // getParent yields null when the document name has no directory part; both
                // conversion methods then return their input unchanged.
                relativePathDir =
                        new File(controlProject.doc.getDocumentName())
                        .getParent();
            }
        } else {
            // 基準ディレクトリからの相対パス
            relativePathDir = getCurrentWorkDir();
        }
        return relativePathDir;
    }

    /**
     * 現在の相対パス形式に従って、基準ディレクトリを取得します。<br> 詳細な説明を文字列で返します。<br>
     * 相対パス形式が「プロジェクトファイルからの相対パス」の場合は、「現在開いているプロジェクト」のディレクトリを
     * 返し、「基準ディレクトリからの相対パス」の場合は、「基準ディレクトリ」を返します。<br>
     * なお、「現在開いているプロジェクト」が未保存(no_title)の場合、相対パスを
     * 使用できないため、その旨を示す文字列を返します。<br>
     * 
     * @return 基準ディレクトリ
     */
    public static String getDetailedCurrentRelativeDir() {
        // Makes the same choice as getCurrentRelativeDir but for display: an unsaved project gives
        // a label saying relative paths cannot be used, not a directory.
        String relativePathDir = null;
        if (AppState.settings.getStringOrDefault(
                "readonly_merge.relative_path_type.selected")
                .equals(RELATIVE_PRJ_DIR)) {
            Project controlProject = AppState.projectContext.getCurrentProject();
            if ("no_title".equals(controlProject.doc.getDocumentName())) {
                relativePathDir =
                        getTitle("ui.add_file_dialog.text"
                                + ".relative_path_unusable.label");
            } else {
                relativePathDir =
                        new File(controlProject.doc.getDocumentName())
                        .getParent();
            }
        } else {
            // 基準ディレクトリからの相対パス
            relativePathDir = getCurrentWorkDir();
        }

        return relativePathDir;
    }

    /**
     *
     * 現在の相対パス形式が「基準ディレクトリからの相対パス」の場合の
     * 基準ディレクトリを取得します。<br>
     *
     * @return 基準ディレクトリ
     */
    public static String getCurrentWorkDir() {
        String userWorkDir = AppState.settings
                .getStringOrDefault("readonly_merge.user_work_dir");
        // An empty setting falls back to the user config path.
        if (userWorkDir.equals("")) {
            userWorkDir = MessageBundles.getUserConfigPath();
        }
        return userWorkDir;
    }

    /**
     * 基準からの相対パスを計算します。
     *
     * @param basis   基準パス
     * @param destination   計算するパス
     * @return   相対パス
     */
    public static String getRelativePath(File basis, File destination) {
        // Both paths are canonicalised and listed from leaf to root, then matched. For example,
        // basis /a/b and destination /a/c/d.asta give lists [b, a, ""] and [d.asta, c, a, ""], and
        // the result is ../c/d.asta with platform separators.
        List basisList = getPathList(basis);
        List destinationList = getPathList(destination);
        return matchPathLists(basisList, destinationList);
    }

    /**
     * 引数ファイルパスが絶対パスの場合は指定されたパスのファイルを戻し、相対パスの場合は
     * 基準ディレクトリからの絶対パスを計算し、そのパスの<br>
     * 抽象ファイルを戻します。
     *
     * @param filePath ファイルパス
     * @return 引数ファイルパスまたは計算された絶対パスファイル
     */
    public static File checkAbsolutePath(String filePath) {
        String absolutePathStr = filePath;
        if (isRelativeFilePath(filePath)) {
            absolutePathStr = convertRelativeToAbsolute(filePath);
        }
        return new File(absolutePathStr);
    }

    /**
     * 基準ディレクトリからの絶対パスを計算します。
     *
     * @param basis   基準ディレクトリ。
     * @param relativePath  相対パス
     * @return   絶対パス
     */
    public static String getAbsolutePath(File basis, String relativePath) {
        // Only leading ".." segments are counted, and each one moves the basis up one directory.
        // For example, basis C:\p\q with "../r/s.asta" gives depth 1 and basis C:\p, and the
        // result is C:\p\r\s.asta.
        String[] children = relativePath.split("/");
        int depth = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i].equals("..")) {
                depth++;
            } else {
                break;
            }
        }
        for (int i = depth; i > 0; i--) {
            basis = basis.getParentFile();
            if (basis == null) {
                return relativePath; // 親ディレクトリが無い場合は相対パスのまま返す
            }
        }
        StringBuilder absolute = new StringBuilder(basis.getAbsolutePath());
        // A trailing backslash, as on a drive root such as C:\, is removed so that the separator
        // appended below is not doubled.
        if (absolute.charAt(absolute.length() - 1) == '\\') {
            absolute.deleteCharAt(absolute.length() - 1);
        }
        // Segments are joined with the platform separator, so the result uses backslashes on
        // Windows even though the input used slashes.
        for (int i = depth; i < children.length; i++) {
            absolute.append(File.separator);
            absolute.append(children[i]);
        }
        return absolute.toString();
    }

    /**
     * 
     * ファイルのパスをリスト形式で取得します。<br>
     * 
     * @param file ファイル
     * @return リスト
     */
    private static List getPathList(File file) {
        // Walks from the canonical file up to the root, so the list runs leaf first; for example
        // /a/b gives [b, a, ""] on Unix, where the root's name is empty. On IOException the method
        // returns null.
        List l = new ArrayList();
        File r;
        try {
            r = file.getCanonicalFile();
            while (r != null) {
                l.add(r.getName());
                r = r.getParentFile();
            }
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            l = null;
        }
        return l;
    }

    /**
     * 
     * ディレクトリ情報のリストを照合して、相対ディレクトリの文字列を取得します。<br>
     * 
     * @param basis ディレクトリ情報のリスト
     * @param destination ディレクトリ情報のリスト
     * @return 相対ディレクトリの文字列
     */
    private static String matchPathLists(List basis, List destination) {
        // Matching starts from the root ends of both lists and moves toward the leaves while the
        // names agree, so i and destinationSize stop at the first level that differs.
        int basisSize = basis.size() - 1;
        int destinationSize = destination.size() - 1;
        String result = "";

        int i;
        for (i = basisSize; (i >= 0) && (destinationSize >= 0); i--, destinationSize--) {
            if (!basis.get(i).equals(destination.get(destinationSize))) {
                break;
            }
        }
        // Each basis level left unmatched, i + 1 of them, adds one "../" step.
        for (int j = i; j >= 0; j--) {
            result += "..";
            result += File.separator;
        }
        // The destination's unmatched directories are appended from the outermost inward. The leaf
        // is left for last, so no trailing separator is added.
        for (; destinationSize >= 1; destinationSize--) {
            result += destination.get(destinationSize);
            result += File.separator;
        }

        result += destination.get(destinationSize);
        return result;
    }

    /**
     * キーからProjectView用タイトルを取得します。
     *
     * @param key キー
     * @return タイトル
     */
    private static String getTitle(String key) {
        // A missing key falls back to the key itself, so the label shows the key text rather than
        // null.
        String ret = MessageBundles.getProjectViewProps().getProperty(key);
        if (ret == null) {
            ret = key;
        }
        return ret;
    }

    /**
     *
     * カスタムプロパティキー jude.ref_prj.num から取得された参照モデルファイル数を
     * 返します。なお、キーからプロパティ値を取得する処理は{@link ReferModelUtil#getReferFileNumber(UModel)}
     * メソッドに委譲します。<br>
     *
     * @return int 参照プロジェクトファイル数
     */
    public static int getReferFileNumber() {
        return getReferFileNumber(ModelQueries.getCurrentProjectModel());
    }

    /**
     *
     * 指定されたストアのモデルについて、カスタムプロパティキー jude.ref_prj.num から取得された参照モデルファイル数を
     * 返します。なお、キーからプロパティ値を取得する処理は{@link ReferModelUtil#getReferFileNumber(UModel)}
     * メソッドに委譲します。<br>
     *
     * @param store エンティティストア
     * @return int 参照プロジェクトファイル数
     */
    public static int getRefprojectReferFileNumber(EntityStore store) {
        return getReferFileNumber(ModelQueries.getProjectModel(store));
    }

    /**
     * 指定されたモデルからカスタムプロパティキー jude.ref_prj.num から取得された<br>
     * 参照モデルファイル数を返します。
     *
     * @param model モデル
     * @return int 参照プロジェクトファイル数
     */
    public static int getReferFileNumber(UModel model) {
        UTaggedValue taggedValue =
                SimpleModelElement.getTaggedValue(model,
                        "jude.ref_prj.num");
        int number = 0;
        if (taggedValue != null && taggedValue.getValue() != null) {
            // A missing tag or value counts as zero references. A present body must be a decimal
            // integer, otherwise parseInt throws NumberFormatException.
            number = Integer.parseInt(taggedValue.getValue().getBody());
        }
        return number;
    }

    /**
     *
     * 現在開いているプロジェクトファイルの参照プロジェクトに登録されている
     * 参照ファイル情報を文字列配列形式で取得します。なお、実際の処理は
     * {@link ReferModelUtil#getAllReferedFilePaths(UModel)}メソッドに委譲します。<br>
     *
     * @return 参照プロジェクトファイル情報　文字列配列
     */
    public static String[] getAllReferedFilePaths() {
        return getAllReferedFilePaths(ModelQueries.getCurrentProjectModel());
    }

    /**
     * 参照プロジェクトに登録されている絶対パス形式の参照ファイル情報を取得します。
     * 
     * @return 参照ファイル情報の文字列配列
     */
    public static String[] getAllReferedAbsoluteFilePaths() {
        // Converts in place on the array from getAllReferedFilePaths, which creates a new array on
        // each call.
        String[] files = getAllReferedFilePaths(ModelQueries.getCurrentProjectModel());
        for (int i = 0; i < files.length; i++) {
            files[i] = convertRelativeToAbsolute(files[i]);
        }
        return files;
    }

    /**
     *
     * モデルに登録されている参照プロジェクトの情報を文字列配列で取得します。<br>
     *
     * @param model モデル
     * @return 参照プロジェクトファイル情報 文字列配列
     */
    public static String[] getAllReferedFilePaths(UModel model) {
        // Reads tags jude.ref_prj.path.0 to jude.ref_prj.path.(n-1), where n is the stored count,
        // and expects a path tag at every index below that count.
        String paths[] = new String[getReferFileNumber(model)];
        for (int i = 0; i < paths.length; i++) {
            UTaggedValue value = SimpleModelElement.getTaggedValue(model,
                    "jude.ref_prj.path." + i);
            paths[i] = value.getValue().getBody();
        }
        return paths;
    }

    /**
     *
     * モデルに旧形式(jude.referenceModels)の参照モデル情報が存在するかを確認します。<br>
     *
     * @param store エンティティストア
     * @return 参照モデル情報を旧形式で保持している場合はtrue、そうでない場合はfalse
     */
    public static boolean isOldVersionReadOnlyData(EntityStore store) {
        // Only the presence of the old key matters, not its value.
        return SimpleModelElement.getTaggedValue(ModelQueries.getProjectModel(store),
                "jude.referenceModels") != null;
    }

    /**
     *
     * モデルに新形式(jude.ref_prj.num)の参照モデル情報が存在するかを確認します。<br>
     *
     * @param store エンティティストア
     * @return 参照プロジェクトファイルを新形式で保持している場合はtrue、そうでない場合はfalse
     */
    public static boolean isNewVersionReadOnlyData(EntityStore store) {
        UTaggedValue taggedValue =
                SimpleModelElement.getTaggedValue(ModelQueries.getProjectModel(store),
                        "jude.ref_prj.num");
        if (taggedValue == null) {
            return false;
        }
        // A stored count of zero or less is treated as having no new-format data.
        if (Integer.valueOf(taggedValue.getValue().getBody()) > 0) {
            return true;
        } else {
            return false;
        }
    }

    // 参照プロジェクトファイルの状態文字列定数
    private static final String STATE_LATEST = getTitle(
            "ui.table.header.refered_models_state.latest.label");
    /**
     * These labels are looked up once, when the class is initialised, and getFileState returns
     * these same instances.
     */
    private static final String STATE_NEED_UPDATE = getTitle(
            "ui.table.header.refered_models_state.update.label");
    private static final String STATE_NOT_FOUND = getTitle(
            "ui.table.header.refered_models_state.delete.label");

    // 日付のフォーマットインスタンス
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 
     * プロジェクトファイルに保存されている参照プロジェクトのタイムスタンプを文字列形式で取得します。<br>
     * 
     * @param fileIndex ファイルインデックス
     * @return タイムスタンプの文字列
     */
    public static String getMergedTimeStamp(int fileIndex) {
        // A missing tag or the value "0" means no merge time was recorded and shows as "-".
        // Otherwise the body is parsed as epoch milliseconds and formatted.
        String mergedTime = getMergedTime(fileIndex);
        if (mergedTime != null && !mergedTime.equals("0")) {
            return getTimeStamp(Long.parseLong(mergedTime));
        } else {
            return "-";
        }
    }

    /**
     * 
     * プロジェクトファイルに保存されている参照プロジェクトのタイムスタンプを数値として取得します。<br>
     * 
     * @param fileIndex ファイルインデックス
     * @return タイムスタンプの値
     */
    public static long getMergedTimeStampValue(int fileIndex) {
        // Follows the same rule as getMergedTimeStamp but returns 0 where that method returns "-".
        String mergedTime = getMergedTime(fileIndex);
        if (mergedTime != null && !mergedTime.equals("0")) {
            return Long.parseLong(mergedTime);
        } else {
            return 0;
        }
    }

    /**
     * 
     * 指定されたインデックスの参照プロジェクトタイムスタンプの文字列を取得します。<br>
     * 
     * @param index インデックス
     * @return タイムスタンプの文字列
     */
    private static String getMergedTime(int index) {
        // Reads from the current project model, so the index refers to the reference list of the
        // project that is open now.
        UTaggedValue taggedValue =
                SimpleModelElement.getTaggedValue(ModelQueries.getCurrentProjectModel(),
                        "jude.ref_prj.timestamp." + index);
        String mergedTime = null;
        if (taggedValue != null && taggedValue.getValue() != null) {
            mergedTime = taggedValue.getValue().getBody();
        }
        return mergedTime;
    }

    /**
     * 指定された filePath のファイルの最終更新時刻をタイムスタンプの文字列で取得します。<br>
     * filePath が絶対パスでない場合は、絶対パスに変換してから最終更新時刻を取得します。<br>
     * <br>
     * ファイルが無い場合は "-" を返します。<br>
     * 取得された最終更新時刻は yyyy-MM-dd HH:mm:ss 形式の文字列で返します。<br>
     *
     * @param filePath パス
     * @return 更新時刻(最終更新時刻)、ファイルが無い場合は "-"
     */
    public static String getFileTimeStamp(String filePath) {
        // File.lastModified returns 0 for a missing file, and getTimeStamp turns that into "-".
        return getTimeStamp(checkAbsolutePath(filePath).lastModified());
    }

    /**
     * 指定された filePath のプロジェクトのタイムスタンプの文字列を取得します。<br>
     * filePath が絶対パスでない場合は、絶対パスに変換してから取得します。<br>
     * <br>
     * 時刻が取得できない場合は "-" を返します。<br>
     * 取得された時刻は yyyy-MM-dd HH:mm:ss 形式の文字列で返します。<br>
     *
     * @param filePath パス
     * @param isReadModelInfo モデル管理情報から更新時刻を読み込む場合true
     * @return 更新時刻、取得できない場合は "-"
     */
    public static String getProjectTimeStamp(String filePath,
            boolean isReadModelInfo) {
        return getTimeStamp(getProjectTimeStampValue(filePath, isReadModelInfo));
    }

    /**
     * 指定された filePath のプロジェクトの更新時刻を取得します。<br>
     * モデル管理情報から取得できない場合は、ファイルの最終更新時刻を返します。<br>
     * <br>
     * ファイルが無い場合は 0を返します。
     *
     * @param filePath パス
     * @param isReadModelInfo モデル管理情報から更新時刻を読み込む場合true
     * @return 更新時刻、取得できない場合は 0
     */
    public static long getProjectTimeStampValue(String filePath,
            boolean isReadModelInfo) {
        // Both this conversion and the fallback through checkAbsolutePath resolve relative paths
        // against the same current base directory.
        String absolutePath = convertRelativeToAbsolute(filePath);
        long ret = 0;
        if (isReadModelInfo) {
            // The file is read through a separate store created for this call, with asynchronous
            // reading turned off.
            JomtEntityStore jomtStore = new JomtEntityStore();
            jomtStore.setAsyncRead(false);
            try {
                Object obj = jomtStore.loadObject(absolutePath);
                // Only a ModelManageInfo result supplies a time; any other object, or a failed
                // read, leaves ret at 0.
                if (obj instanceof ModelManageInfo) {
                    ModelManageInfo modelInfo = (ModelManageInfo) obj;
                    ret = modelInfo.getLastModifiedTime();
                }
            } catch (ClassNotFoundException e) {
            } catch (IOException e) {
            }
        }
        // A zero from the model info, or a skipped or failed read, falls back to the file's
        // last-modified time, which is 0 when the file is missing.
        if (ret == 0) {
            ret = checkAbsolutePath(filePath).lastModified();
        }
        return ret;
    }

    /**
     * タイムスタンプを取得します。
     * 
     * @see #getFileTimeStamp(String)
     * @param stamp   取得するタイムスタンプ
     * @return   タイムスタンプ
     */
    public static String getTimeStamp(long stamp) {
        String ret = "";
        // Zero is the shared "unknown" value from lastModified and the merged-time helpers, and it
        // is shown as "-".
        if (stamp == 0) {
            ret = "-";
        } else {
            Date lastModified = new Date(stamp);
            // Uses the yyyy-MM-dd HH:mm:ss pattern in the default time zone. Merged and file times
            // therefore come out in the same form, and getFileState can compare them as strings.
            ret = DATE_FORMAT.format(lastModified);
        }
        return ret;
    }

    /**
     * 
     * 参照プロジェクトファイルの状態の文字列定数を取得します。<br>
     * 
     * @param mergedTime プロジェクトファイルに記録されている参照プロジェクトのタイムスタンプ
     * @param lastModified 参照プロジェクトファイルの最終更新
     * @return 状態の文字列定数
     */
    public static String getFileState(String mergedTime, String lastModified) {
        String str = STATE_LATEST;
        // "-" for lastModified means not found, and that is tested before the times are compared.
        // Since the strings are second-resolution, times in the same second count as latest.
        if (lastModified.equals("-")) {
            // ファイルが見つからない場合
            str = STATE_NOT_FOUND;
        } else if (!mergedTime.equals(lastModified)) {
            str = STATE_NEED_UPDATE;
        } else {
            // 最新状態の場合
            str = STATE_LATEST;
        }
        return str;
    }

    /**
     * 
     * 参照プロジェクトファイルの状態を数値で取得します。<br>
     * 
     * @param mergedTime プロジェクトファイルに記録されている参照プロジェクトのタイムスタンプ
     * @param lastModified 参照プロジェクトファイルの最終更新
     * @return 状態の数値
     */
    public static int getFileStateForAPI(String mergedTime, String lastModified) {
        // Numeric form of getFileState: -1 means not found, 1 means update needed and 0 means
        // latest.
        int result = 0;
        if (lastModified.equals("-")) {
            // ファイルが見つからない場合
            result = -1;
        } else if (!mergedTime.equals(lastModified)) {
            result = 1;
        } else {
            // 最新状態の場合
            result = 0;
        }
        return result;
    }

    /**
     *
     * カスタムプロパティに登録済みの参照プロジェクトファイルを順次取得して指定された
     * ファイルが一致した場合、そのインデックスを返します。<br>
     *
     * @param referedFilePath　参照プロジェクトファイル
     * @return index 該当ファイルのインデックス、ヒットしなければ -1
     */
    public static int getReferedFilePathIndex(String referedFilePath) {
        // The target and each stored path are resolved against the current base and normalised the
        // same way, so relative and absolute spellings of one file compare equal.
        String targetFilePath = JomtUtilities
                .convertForAllOsString(convertRelativeToAbsolute(
                        referedFilePath));
        // The count is read again on each loop test, and a missing path tag is skipped rather than
        // ending the search.
        for (int i = 0; i < getReferFileNumber(); i++) {
            UTaggedValue value = SimpleModelElement.getTaggedValue(
                    ModelQueries.getCurrentProjectModel(),
                    "jude.ref_prj.path." + i);
            if (value == null) {
                continue;
            }
            String nextFilePath = JomtUtilities
                    .convertForAllOsString(convertRelativeToAbsolute(value
                            .getValue().getBody()));
            if (nextFilePath.equals(targetFilePath)) {
                return i;
            }
        }
        // 見つからない場合は-1を返す
        return -1;
    }

    /**
     * 参照プロジェクトに含まれるUIDから、参照プロジェクトのフルパスを取得する
     *
     * @param UtilID StringUid
     * @return String フルパス
     */
    public static String findRefPrjPathByElement(String UtilID) {
        UModel model = ModelQueries.getCurrentProjectModel();
        int prjCount = getReferFileNumber();

        // Each jude.ref_prj.models.i tag holds a comma-separated list of element IDs for reference
        // project i. The first list that contains the ID gives the path stored at the same index.
        for (int i = 0; i < prjCount; i++) {
            UTaggedValue value = SimpleModelElement.getTaggedValue(model,
                    "jude.ref_prj.models." + i);

            if (value != null && value.getValue() != null
                    && value.getValue().getBody() != null) {
                if (CollectionUtil.tokenizeToSet(
                        value.getValue().getBody(), ",").contains(UtilID)) {
                    return SimpleModelElement.getTaggedValue(model,
                            "jude.ref_prj.path." + i)
                            .getValue().getBody();
                }
            } else {
                // A missing or empty models tag at any index ends the search with null, so
                // reference projects after it are not examined.
                return null;
            }
        }

        return null;
    }

    /**
     * 引数の要素を読み取り専用に設定できるかどうかを判定します。<br>
     *
     * @param store エンティティストア
     * @param me 対象
     * @return true 設定可能、false 設定不可
     */
    public static boolean canSetReadOnly(EntityStore store, ReadOnlyable me) {
        // A tagged value whose owner is the store's project model, such as the project-level tags
        // read in this class, cannot be set read-only; any other element can.
        if (me instanceof UTaggedValue
                && ((UTaggedValue)me).getInvTaggedValue()
                        == ModelQueries.getProjectModel(store)) {
            return false;
        }
        return true;
    }

    /**
     * 引数の要素の読み取り専用を解除できるかどうかを判定します。<br>
     *
     * @param me 対象
     * @return 読み取り専用の場合true
     */
    public static boolean canCleartReadOnly(ReadOnlyable me) {
        // Clearing is allowed exactly when the element is read-only at the moment.
        return me.isReadOnly();
    }

    /**
     *
     * 参照プロジェクトが存在する場合ReadOnlyResource関係のインスタンスが
     * 存在しないなら生成します。<br>
     *
     */
    public static void setupReadOnlyFrameworkIfNeed() {
        // The resource and the refresher are installed together, and only when references exist,
        // the licence allows read-only and no resource is set yet. An existing resource is left as
        // it is.
        if (getReferFileNumber() > 0 && LicenseFeatures.isReadOnlyAvailable()
                && EntityStore.getReadOnlyResource() == null) {
            EntityStore.setReadOnlyResource(new ModelKeyTable());
            EntityStore.setReadOnlyRefresher(new ReadOnlyRefresher());
        }
    }
}
