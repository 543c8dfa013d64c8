/*
 * Holds two resource bundles loaded once. One is the UI bundle for the default locale from the
 * class path; the other is a key bundle read from a properties file in the user configuration
 * directory. One shared instance is created on the first getInstance call and reused afterwards,
 * and the getters, including the alias getters, only return the loaded fields.
 */
package JP.co.obnevio.caddies.golf.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

public class ResourceBundles {
    private ResourceBundle uiBundle;
    private ResourceBundle keyBundle;

    private static ResourceBundles instance;

    /**
     * 
     * コンストラクタ。
     * 
     */
    private ResourceBundles() {
        loadBundles();
    }

    /**
     * バンドルファイルを読み込む。
     */
    private void loadBundles() {
        Locale locale = Locale.getDefault();
        try {
            // A failure to load either bundle is swallowed and leaves that field null, so every
            // getter can return null.
            uiBundle = ResourceBundle.getBundle("astah-gui", locale);
        } catch (Exception e) {
        }
        try {
            // ユーザー設定ディレクトリ/astah-key.properties
            String filePath = MessageBundles.getUserConfigPath();
            filePath += File.separator + "astah-key" + ".properties";
            // The path is the user config directory, the platform file separator and a fixed file
            // name; a missing file throws FileNotFoundException, which is caught.
            keyBundle = new PropertyResourceBundle(new FileInputStream(filePath));
        } catch (Exception e) {
        }
    }

    /**
     * インスタンスを取得する。
     * 
     * @return インスタンス
     */
    public static ResourceBundles getInstance() {
        if (instance == null) {
            instance = new ResourceBundles();
        }
        return instance;
    }

    /**
     * UIリソースバンドルを取得する。
     * 
     * @return リソースバンドル
     */
    public ResourceBundle getUiBundle() {
        return uiBundle;
    }

    /**
     * キーバンドルを取得する。
     * 
     * @return リソースバンドル
     */
    public ResourceBundle getKeyBundle() {
        return keyBundle;
    }

    /** @return UIリソースバンドル (全設定の最後に検索される基本のバンドル) */
    public ResourceBundle getBaseBundle() {
        return uiBundle;
    }

    public ResourceBundle getBundle() {
        return uiBundle;
    }

    /** @return キーバンドル */
    public ResourceBundle getAltBundle() {
        return keyBundle;
    }
}
