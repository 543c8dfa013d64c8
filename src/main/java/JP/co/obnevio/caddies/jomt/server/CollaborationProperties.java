/*
 * Keeps saved server connection settings as properties in "Collaboration.properties" in the user
 * configuration directory. Each connection is stored under an encoded key (a project path) joined
 * with fixed suffixes: .project, .user, .password, .port, .ssl, .remember and .host. The
 * comma-separated "path_list" property records which encoded keys exist. The constructor loads the
 * file and renames older key names. The set/get/remove helpers read and write single fields.
 * saveConnection, removeConnection and saveProjectSettings act on a whole entry, and save writes
 * the file back to disk.
 */
package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.StringCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
* ローカルの環境設定プロパティを定義・実装します。
* 
*/
public class CollaborationProperties extends GolfProperties {
    /** 設定ファイル名 */
    protected String collaborationFile = null;

    /**
     * Holds the ConfigReader passed to setListener. The constructor sets it before anything is
     * loaded.
     */
    private ConfigReader listener;

    /**
     * このクラスのインスタンスを構築します。
     * 
     */
    public CollaborationProperties() {
        setListener(MessageBundles.getCollaborationProps());
        // For example, a config path "/home/u/.cfg" gives "/home/u/.cfg/Collaboration.properties"
        // on a system that uses "/" as the separator.
        collaborationFile = getDefaultDirectory() + File.separator
                + "Collaboration.properties";

        // Any failure here, such as a missing file, is swallowed. The object then keeps whatever
        // was loaded before the failure, possibly nothing.
        try {
            FileInputStream in = new FileInputStream(collaborationFile);
            this.load(in);
        } catch (Exception ex) {
        }
        // Migration runs after loading, so keys from older files are renamed before any getter
        // reads them.
        migrateKeys();
    }

    /**
     * load後の初期化：古いキーを新しいキーに変換します。<br>
     */
    private void migrateKeys() {
        // '_'が無い古いキーを'_'付きのキーに変換する
        renameKey("ws.login.hostname", "ws.login.host_name");
        // Each rename is independent. A file that has only some of the old keys migrates just
        // those.
        renameKey("ws.adminlogin.hostname", "ws.admin_login.host_name");
        renameKey("ws.adminlogin.port", "ws.admin_login.port");
        renameKey("ws.adminlogin.ssl", "ws.admin_login.ssl");
        renameKey("ws.adminlogin.remember", "ws.admin_login.remember");
        renameKey("ws.login.username", "ws.login.user_name");
        renameKey("ws.login.projectname", "ws.login.project_name");
        renameKey("ws.adminlogin.username", "ws.admin_login.user_name");
        renameKey("ws.adminlogin.password", "ws.admin_login.password");
    }

    /**
     * 古いキーが含まれている場合は、その値を新しいキーに移します。<br>
     */
    private void renameKey(String oldKey, String newKey) {
        // Moves the raw stored value unchanged. If both keys exist, the old key's value overwrites
        // the new one, and the old key is then removed.
        Object value = get(oldKey);
        if (value != null) {
            put(newKey, value);
            remove(oldKey);
        }
    }

    /**
     * このオブジェクトのデフォルトI/Oディレクトリ（ホーム環境のパス）を返します。
     * 
     * @return デフォルトI/Oディレクトリ
     * 
     */
    private String getDefaultDirectory() {
        return MessageBundles.getUserConfigPath();
    }

    // ==========================================================================================
    // 登録作業。
    // この行から下のソースコードは、ユーザ情報のプロパティとしてのデータアクセスを行います。

    /**
    * プロジェクト情報を登録します。
    * 
    * @param host
    *            ホスト名
    * @param name
    *            プロジェクト名
    */
    public void addProject(String host, String name) {
        // For example, addProject("/p/a", "Proj") stores "Proj" under the encoded "/p/a" plus
        // ".project". A path_list of "X" then becomes "X,<encoded /p/a>". The list entry is added
        // only when the path is not already listed, so re-registering only updates the name.
        String hostname = encodeKey(host);
        // プロジェクト名登録
        String require = hostname + ".project";
        setString(require, name);

        // パス一覧に登録
        if (!containsProject(host)) {
            if (getString("path_list") == null) {
                setString("path_list", hostname);
            } else {
                String value = getString("path_list") + "," + hostname;
                setString("path_list", value);
            }
        }
    }

    /**
    * 指定されたホストがパス一覧に登録されているかを判定します。
    * 
    * @param host
    *            ホスト名
    * @return 登録されている場合 true
    */
    public boolean containsProject(String host) {
        // getProjectPaths returns decoded entries, so they are compared with the caller's
        // unencoded host string.
        for (String each : (List<String>)getProjectPaths()) {
            if (each.equals(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定されたホスト名・port、プロジェクト名、ユーザ名が既に存在しているかを確認します。<br>
     * 
     * @param host
     *            ホスト名
     * @param name
     *            プロジェクト名
     * @param user
     *            ユーザ名
     * @return 指定された情報が既に存在しているかの判定
     */
    public boolean containsConnection(String host, String name, String user) {
        // Matches only when project name, stored host and stored user all equal the arguments. The
        // name check is written as name.equals(...), so a missing stored name simply does not
        // match.
        for (String each : (List<String>)getProjectPaths()) {
            if (name.equals(getProjectName(each))
                    && getHost(each).equals(host)
                    && getUser(each).equals(user)) {
                return true;
            }
        }
        return false;
    }

    /**
    * 登録されているパスの一覧を取り出します。
    * 
    * @return パスの一覧
    */
    private List getProjectPaths() {
        // StringTokenizer skips empty tokens. This is why the leading comma that removeProject
        // leaves behind does no harm: ",A,B" yields the decoded forms of A and B, and a missing
        // path_list yields an empty list.
        List list = new ArrayList();
        String paths = null;
        paths = getString("path_list");
        if (paths == null) {
            return list;
        }
        StringTokenizer tokenizer = new StringTokenizer(paths, ",");
        while (tokenizer.hasMoreTokens()) {
            String name = tokenizer.nextToken();
            list.add(decodeKey(name));
        }
        return list;
    }

    /**
    * プロジェクト情報を取得します。
    * 
    * @param host
    *            ホスト名
    * @return プロジェクト名
    */
    public String getProjectName(String host) {
        // Keys are encoded the same way as in addProject, so the same path finds the same entry.
        host = encodeKey(host);
        // プロジェクト名取得
        String require = host + ".project";
        return getString(require);
    }

    /**
    * プロジェクト情報を削除します。
    * 
    * @param host
    *            ホスト名
    */
    public void removeProject(String host) {
        // Removes only the .project field and the path_list entry. The other fields of the entry
        // are left for the separate remove methods.
        String hostname = encodeKey(host);
        // プロジェクト削除
        String require = hostname + ".project";
        remove(require);

        // パス一覧から削除
        if (getProperty("path_list") != null) {
            String del = getString("path_list");            
            String answer = "";
            String temp = "";
            StringTokenizer tokenizer = new StringTokenizer(del, ",");
            while (tokenizer.hasMoreTokens()) {
                temp = tokenizer.nextToken();
                if (!temp.equals(hostname)) {
                    // The list is rebuilt with a comma before every kept token. For example,
                    // removing B from "A,B,C" gives ",A,C", and removing the only entry gives "".
                    answer += "," + temp;
                }
            }
            setString("path_list", answer);
        }
    }

 //=====
    
    /**
    * ユーザ情報を登録します。
    * 
    * @param host
    *            ホスト名
    * @param user
    *            ユーザ名
    */
    public void setUser(String host, String user) {
        // Like every per-connection field, the user is stored under the encoded path plus a fixed
        // suffix, here ".user".
        String hostname = encodeKey(host);
        // ユーザ名登録
        String require = hostname + ".user";
        setString(require, user);
    }

    /**
    * ユーザ情報を取得します。
    * 
    * @param host
    *            ホスト名
    * @return ユーザ名
    */
    public String getUser(String host) {
        String hostname = encodeKey(host);
        // ユーザ名取得
        String require = hostname + ".user";
        return getString(require);
    }

    /**
    * ユーザ情報を削除します。
    * 
    * @param host
    *            ホスト名
    */
    public void removeUser(String host) {
        String hostname = encodeKey(host);
        // ユーザ削除
        String require = hostname + ".user";
        remove(require);
    }

    /**
    * パスワード情報を登録します。
    * 
    * @param host
    *            ホスト名
    * @param pass
    *            パスワード
    */
    public void setPassword(String host, String pass) {
        String hostname = encodeKey(host);
        // パスワード登録
        String require = hostname + ".password";
        // The password is stored encrypted with StringCodec. A null password is passed to
        // setString as null rather than being encrypted.
        setString(require, pass == null ? null : StringCodec.encrypt(pass));
    }

    /**
    * パスワード情報を取得します。
    * 
    * @param host
    *            ホスト名
    * @return パスワード
    */
    public String getPassword(String host) {
        String hostname = encodeKey(host);
        // パスワード取得
        String require = hostname + ".password";
        String pass = getString(require);
        // Decrypts the stored value. An absent value returns null, which isProjectFile treats as
        // "not registered".
        return pass == null ? null : StringCodec.decrypt(pass);
    }

    /**
    * パスワード情報を削除します。
    * 
    * @param host
    *            ホスト名
    */
    public void removePassword(String host) {
        String hostname = encodeKey(host);
        // パスワード削除
        String require = hostname + ".password";
        remove(require);
    }

    /**
    * ポート情報を登録します。
    * 
    * @param host
    *            ホスト名
    * @param port
    *            ポート
    */
    public void setPort(String host, String port) {
        String hostname = encodeKey(host);
        // ポート登録
        String require = hostname + ".port";
        // The port is kept as the caller's string, with no check that it is numeric.
        setString(require, port);
    }

    /**
    * ポート情報を取得します。
    * 
    * @param host
    *            ホスト名
    * @return ポート
    */
    public String getPort(String host) {
        String hostname = encodeKey(host);
        // ポート取得
        String require = hostname + ".port";
        return getString(require);
    }

    /**
    * ポート情報を削除します。
    * 
    * @param host
    *            ホスト名
    */
    public void removePort(String host) {
        String hostname = encodeKey(host);
        // ポート削除
        String require = hostname + ".port";
        remove(require);
    }
    
    /**
    * SSL情報を登録します。
    * 
    * @param host
    *            ホスト名
    * @param ssl
    *            SSL
    */
    public void setSsl(String host, String ssl) {
        String hostname = encodeKey(host);
        // SSL登録
        String require = hostname + ".ssl";
        setString(require, ssl);
    }

    /**
    * SSL情報を取得します。
    * 
    * @param host
    *            ホスト名
    * @return SSL
    */
    public String getSsl(String host) {
        String hostname = encodeKey(host);
        // SSL取得
        String require = hostname + ".ssl";
        return getString(require);
    }

    /**
    * SSL情報を削除します。
    * 
    * @param host
    *            ホスト名
    */
    public void removeSsl(String host) {
        String hostname = encodeKey(host);
        // SSL削除
        String require = hostname + ".ssl";
        remove(require);
    }
    
    /**
    * 記憶設定の値を保存します。 <br>
    * 
    * @param host
    *            ホスト名
    * @param value
    *            設定
    */
    public void setRemember(String host, String value) {
        String hostname = encodeKey(host);
        // リマインド登録
        String require = hostname + ".remember";
        setString(require, value);
    }

    /**
    * 記憶設定の値を取得します。<br>
    * 
    * @param host
    *            ホスト名
    * @return 記憶設定の値
    */
    public String getRemember(String host) {
        String hostname = encodeKey(host);
        // リマインド取得
        String require = hostname + ".remember";
        return getString(require);
    }

    /**
    * 記憶設定の値を削除します。<br>
    * 
    * @param host
    *            ホスト名
    */
    public void removeRemember(String host) {
        String hostname = encodeKey(host);
        // リマインド削除
        String require = hostname + ".remember";
        remove(require);
    }
    
    /**
     * 文字列をそのまま書き込みます。<br>
     * 
     * @param key
     *            キー
     * @param value
     *            値
     */
    public void setRaw(String key, String value) {
        // Unlike the field setters, the raw setter adds no suffix. Only the key is encoded.
        setString(encodeKey(key), value);
    }

    /**
    * 指定されたキーの値をそのまま取得します。 <br>
    * 
    * @param key
    *            キー
    * @return 値
    */
    public String getRaw(String key) {
        return getString(encodeKey(key));
    }
    
    /**
     * ホスト情報を登録します。
     * 
     * @param host
     *            キーとなるホスト名
     * @param value
     *            ホスト
     */
     public void setHost(String host, String value) {
         // Here the key is the project path and the value is the real host name. getHost(path)
         // therefore returns the server host, not the path.
         String hostname = encodeKey(host);
         // ホスト登録
         String require = hostname + ".host";
         setString(require, value);
     }

     /**
     * ホスト情報を取得します。
     * 
     * @param host
     *            ホスト名
     * @return ホスト
     */
     public String getHost(String host) {
         String hostname = encodeKey(host);
         // ホスト取得
         String require = hostname + ".host";
         return getString(require);
     }

     /**
     * ホスト情報を削除します。
     * 
     * @param host
     *            ホスト名
     */
     public void removeHost(String host) {
         String hostname = encodeKey(host);
         // ホスト削除
         String require = hostname + ".host";
         remove(require);
     }   
     
     
//-----
    /**
     * 指定されたキーの接続情報を、新しいパスをキーとして保存し直します。
     * 
     * @param host
     *            現在のキー
     * @param path
     *            新しいパス
     */
    public void saveProjectSettings(String host, String path) {
        // All seven fields are read before removeConnection because the removal erases them. They
        // are then written back under the new path.
        String name = getProjectName(host);
        String port = getPort(host);
        String user = getUser(host);
        String hostname = getHost(host);
        String password = getPassword(host);
        String ssl = getSsl(host);
        String remember = getRemember(host);

        // 一度削除
        removeConnection(host);
        // ログイン情報を保存
        saveConnection(hostname, port, name, user, password, ssl, remember, path);
    }

    
    /**
     * ユーザ情報を保存します。<br>
     * 
     * @param host
     *            ホスト名
     * @param port
     *            ポート
     * @param name
     *            プロジェクト名
     * @param user
     *            ユーザ名
     * @param password
     *            パスワード
     * @param ssl
     *            SSL
     * @param remember
     *            記憶設定
     * @param path
     *            パス
     */
    public void saveConnection(String host, String port, String name, 
    					String user, String password, String ssl, String remember, String path) {
        // addProject runs first so the path is listed in path_list. The password goes through
        // setPassword and is stored encrypted.
        addProject(path, name);
        setPort(path, port);
        setUser(path, user);
        setHost(path, host);
        setPassword(path, password);
        setSsl(path, ssl);
        setRemember(path, remember);
    }

    /**
     * ユーザ情報を削除します。<br>
     * 
     * @param host
     *            キーとなるパス
     */
    public void removeConnection(String host) {
        // Clears the path_list entry and all seven suffixed fields of the given path.
        removeProject(host);
        removePort(host);
        removeUser(host);
        removeHost(host);
        removePassword(host);
        removeSsl(host);
        removeRemember(host);
    }

    /**
    * 設定を保存します。
    * 
    */
    public void save() {
        try {
            String target = MessageBundles.getTargetName();
            // The file is written only when the target name is "P" or "E". For any other target,
            // changes stay in memory. Write failures are swallowed.
            if (target.equals("P") || target.equals("E")) {
                FileOutputStream out = new FileOutputStream(collaborationFile);
                store(out, null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * プロジェクト情報を保存します。<br>
     */
    public void saveProjectEntry(String name, String path) {
        // The extension is searched in lower case and cut from the original string. For example,
        // "/d/Model" followed by the extension becomes "/d/Model".
        int index = path.toLowerCase().lastIndexOf(Project.FILE_EXTENTION);
        if (index != -1) {
            path = path.substring(0, index);
        }
        index = name.toLowerCase().lastIndexOf(Project.FILE_EXTENTION);
        if (index != -1) {
            name = name.substring(0, index);
        }
        // An entry named "no_title" is never moved. save() still runs in every case.
        if (!name.equals("no_title")) {
            saveProjectSettings(name, path);
        }
        this.save();
    }

    /**
    * 指定されたファイルのプロジェクト情報が登録されているかを判定します。
    * 
    * @param file
    *            ファイル
    * @return true 指定されたプロジェクト情報が登録されている場合
    */
    public boolean isProjectFile(String file) {
        // The extensions are found in a lower-cased copy, while the prefix is cut from the
        // original string, so the path keeps its case.
        String target = file.toLowerCase();
        // Tries the extensions in order. If none matches, the file is not a project file.
        int index = target.lastIndexOf(Project.FILE_EXTENTION);
        if (index == -1) {
            index = target.lastIndexOf(Project.FILE_EXTENTION_ASTA);
        }
        if (index == -1) {
            index = target.lastIndexOf(Project.FILE_EXTENTION_JUTH);
        }
        if (index == -1) {
            return false;
        }
        String path = file.substring(0, index);
        // The lookups go through AppState.serverConnection rather than this instance.
        String host_name = AppState.serverConnection.getHost(path);
        String project_name = AppState.serverConnection.getProjectName(path);
        String user_name = AppState.serverConnection.getUser(path);
        String password = AppState.serverConnection.getPassword(path);

        // The file counts as a project file only if host, project name, user and password are all
        // stored. Port, SSL and remember are not checked.
        if (host_name == null || project_name == null || user_name == null
                || password == null) {
            return false;
        }
        return true;
    }

    /**
     * 指定されたホスト名、プロジェクト名、ユーザ名に一致するパスを返します。<br>
     * 
     * @return 一致するパス。無い場合は空文字列
     */
    public String findProject(String host, String name, String user) {
        // Returns the first match in path_list order, using the same three-field test as
        // containsConnection.
        for (String each : (List<String>)getProjectPaths()) {
            if (name.equals(getProjectName(each))
                    && getHost(each).equals(host)
                    && getUser(each).equals(user)) {
                return each;
            }
        }
        return "";
    }

    /**
     * リスナを設定します。<br>
     * 
     * @param listener
     *            リスナ
     */
    public void setListener(ConfigReader listener) {
        this.listener = listener;
    }

    /**
     * キー値のエンコードを行います。
     * 
     * @param key
     *            キー
     * @return 変換後のキー
     */
    private String encodeKey(String key) {
        // Every per-connection key is encoded before use, and path_list entries are decoded when
        // read. Callers therefore always pass and receive unencoded paths.
        return CollectionUtil.encode(key);
    }

    /**
     * キー値のデコードを行います。
     * 
     * @param key
     *            キー
     * @return 変換前のキー
     */
    private String decodeKey(String key) {
        return CollectionUtil.decode(key);
    }
    
}
