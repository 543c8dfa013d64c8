/*
 * Reads product and API details through static lookups: product values come from
 * MessageBundles.getJudeProps(), API values from ApiResources.getPropertyHolder(), and the build
 * number from a JarManifestReader created once with the class. Each lookup fetches its source
 * again, and a null source gives "" or 0 rather than an exception.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.util.ConfigReader;

import unnamed.ApiResources;

/**
 * プロダクト情報を取得するためのユーティリティクラスです。
 */
public class LicenseFileChecker {

    /**
     * Created once when the class is loaded and shared by every getSystemInfo call.
     */
    private static final JarManifestReader info = new JarManifestReader();

    /**
     * プロダクト名を返します。
     *
     * @return プロダクト名
     */
    public static String getProductName() {
        ConfigReader props = MessageBundles.getJudeProps();

        if (props == null) {
            return "";
        }

        String label = props.getValue("product.label");
        String edition = props.getValue("product.edition");
        String version = props.getValue("product.version");

        // Missing values are joined as the text null; for example, label X, edition Y and no
        // version give "X Y null".
        return label + ' ' +edition + ' ' + version;
    }

    /**
     * プロダクトの種類を返します。
     *
     * @return プロダクトの種類
     */
    public static String getProductKind() {
        ConfigReader props = MessageBundles.getJudeProps();

        if (props == null) {
            return "";
        }

        return props.getValue("product.kind");
    }

    /**
     * プロダクトの種類の短い名前を返します。
     * 戻り値は "professional" "UML"などです。
     *
     * @return プロダクトの種類
     */
    public static String getProductShortKind() {
        ConfigReader props = MessageBundles.getJudeProps();

        if (props == null) {
            return "";
        }

        String kind = props.getValue("product.kind");
        // The kind is compared exactly, and any value outside the five listed ones, null included,
        // gives "".
        if ("astah_professional".equals(kind)) {
            return "professional";
        } else if ("astah_UML".equals(kind)) {
            return "UML";
        } else if ("astah_community".equals(kind)) {
            return "community";
        } else if ("astah_think".equals(kind)) {
            return "think";
        } else if ("astah_SysML".equals(kind)) {
            return "sysML";
        } else {
            return "";
        }
    }

    /**
     * プロダクトのエディションを返します。
     *
     * @return プロダクトのエディション
     */
    public static String getProductEdition() {
        ConfigReader props = MessageBundles.getJudeProps();

        if (props == null) {
            return "";
        }

        return props.getValue("product.edition");
    }

    /**
     * プロダクトのバージョンを返します。
     *
     * @return プロダクトのバージョン
     */
    public static String getProductVersion() {
        ConfigReader props = MessageBundles.getJudeProps();

        if (props == null) {
            return "";
        }

        return props.getValue("product.version");
    }

    public static String getEditionAndVersion(){
        // Each part fetches the properties again, so a null source gives a single space.
        return getProductEdition() + ' ' + getProductVersion();
    }

    /**
     * プロダクトのモデルバージョンを返します。
     *
     * @return プロダクトのモデルバージョン
     */
    public static int getModelVersion() {
        ConfigReader props = MessageBundles.getJudeProps();

        if (props == null) {
            return 0;
        }

        // Integer.parseInt throws NumberFormatException when model.version is absent or not a
        // number, because this method has no null check, unlike getApiModelVersion.
        return Integer.parseInt(props.getValue("model.version"));
    }

    /**
     * API のモデルバージョンを返します。
     *
     * @return API のモデルバージョン
     */
    public static int getApiModelVersion() {
        ConfigReader props = ApiResources.getPropertyHolder();

        if (props == null) {
            return 0;
        }

        String value = props.getValue("api.model_version");

        // An absent API model version reads as 0, but a value that is not a number still throws
        // NumberFormatException.
        if (value == null) {
            return 0;
        }

        return Integer.parseInt(value);
    }

    /**
     * API のバージョンを返します。
     *
     * @return API のバージョン
     */
    public static String getApiVersion() {
        ConfigReader props = ApiResources.getPropertyHolder();

        if (props == null) {
            return "";
        }

        return props.getValue("api.version");
    }

    /**
     * システム情報を返します。
     * @return システム情報
     */
    public static String getSystemInfo(){
        // Delegates to the shared reader created with the class.
        return info.getBuildNumber();
    }
}
