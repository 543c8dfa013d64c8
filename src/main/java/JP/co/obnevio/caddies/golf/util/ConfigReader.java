package JP.co.obnevio.caddies.golf.util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * 複数の ResourceBundle を追加順に検索する設定リーダーです。<br>
 * 最初にキーを持つバンドルの値を返し、どのバンドルにも無いキーには null を返します。
 */
public class ConfigReader {

    /** ユーザー設定のバンドル。全リーダーで共有され、他のバンドルより先に検索される。 */
    public static ResourceBundle baseBundle;

    /** ユーザーのキー設定のバンドル。全リーダーで共有され、他のバンドルより先に検索される。 */
    public static ResourceBundle altBundle;

    private final List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

    public ConfigReader() {
    }

    public ConfigReader(ResourceBundle bundle) {
        addBundle(bundle);
    }

    /**
     * 検索対象のバンドルを末尾に追加します。null は無視します。
     *
     * @param bundle バンドル
     */
    public void addBundle(ResourceBundle bundle) {
        if (bundle != null) {
            bundles.add(bundle);
        }
    }

    /**
     * 別のリーダーのバンドルを、その検索順のまま末尾に追加します。
     *
     * @param other リーダー。null は無視します
     */
    public void addResources(ConfigReader other) {
        if (other != null) {
            for (ResourceBundle bundle : other.bundles) {
                addBundle(bundle);
            }
        }
    }

    public List<ResourceBundle> getBundles() {
        return bundles;
    }

    /**
     * 値を取得します。ユーザー設定(altBundle, baseBundle)を先に見ます。
     *
     * @param key キー
     * @return 値。無ければ null
     */
    public String getString(String key) {
        return getProperty(key, true);
    }

    public String getProperty(String key) {
        return getProperty(key, true);
    }

    /**
     * 値を取得します。
     *
     * @param key キー
     * @param useUserSettings false ならユーザー設定を見ずに、追加されたバンドルだけを検索する
     * @return 値。無ければ null
     */
    public String getProperty(String key, boolean useUserSettings) {
        if (key == null) {
            return null;
        }
        if (useUserSettings) {
            String value = lookup(altBundle, key);
            if (value == null) {
                value = lookup(baseBundle, key);
            }
            if (value != null) {
                return value;
            }
        }
        for (ResourceBundle bundle : bundles) {
            String value = lookup(bundle, key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static String lookup(ResourceBundle bundle, String key) {
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        } catch (ClassCastException e) {
            return null;
        }
    }

    public String getJudePropClass(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    /** 値を取得します。無ければキーそのものを返します。 */
    public String getText(String key) {
        String value = getString(key);
        return value == null ? key : value;
    }

    public String getLabel(String key) {
        return getText(key);
    }

    public String getLocalizedString(String key) {
        return getText(key);
    }

    public String getMessage(String key) {
        return getText(key);
    }

    /** 値を取得し、{0}, {1}... を引数で置き換えます。 */
    public String getMessage(String key, Object[] args) {
        String value = getString(key);
        return value == null ? key : MessageFormat.format(value, args);
    }

    public String getMessage(String key, Object arg) {
        return getMessage(key, new Object[] { arg });
    }

    /** 値を空白で区切った配列を返します。キーが無ければ空の配列です。 */
    public String[] getStringArray(String key) {
        String value = getString(key);
        return value == null ? new String[0] : CollectionUtil.splitWhitespace(value);
    }

    public boolean getBoolean(String key) {
        return Boolean.valueOf(getString(key)).booleanValue();
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public boolean containsKey(String key) {
        return getString(key) != null;
    }

    /** @return 全バンドルのキー (重複なし) */
    public List<String> getKeys() {
        return new ArrayList<String>(getProperties().stringPropertyNames());
    }

    /** 全バンドルのキーと値を返します。先に検索されるバンドルの値が優先されます。 */
    public Properties getProperties() {
        Properties props = new Properties();
        List<ResourceBundle> all = new ArrayList<ResourceBundle>(bundles);
        all.add(0, baseBundle);
        all.add(0, altBundle);
        for (int i = all.size() - 1; i >= 0; i--) {
            ResourceBundle bundle = all.get(i);
            if (bundle == null) {
                continue;
            }
            for (Enumeration<String> e = bundle.getKeys(); e.hasMoreElements();) {
                String key = e.nextElement();
                String value = lookup(bundle, key);
                if (value != null) {
                    props.setProperty(key, value);
                }
            }
        }
        return props;
    }
}
