/*
 * Holds the Java-specific custom property set as one shared instance, built eagerly when the class
 * initializes and rebuilt by reLoad.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.util.ResourceBundle;

public class JudeJavaCustomProperty extends JudeCustomProperty {

    private static final long serialVersionUID = -3425629910626750923L;

    private static JudeCustomProperty prop = new JudeJavaCustomProperty();

    /**
     * デフォルトリソースファイルの位置<br>
     */
    private static final String DEFAULT_RESOURCE_FILEPATH = "JP.co.obnevio.caddies.jomt.resource.jude_customproperty_def_java";

    /**
     * private コンストラクタ<br>
     */
    private JudeJavaCustomProperty() {
        super();
        // Message bundles are loaded before the default bundle is bound; the user file path is
        // then built from getLocation, and a freshly built instance has hasLoaded false, so each
        // construction reads the file.
        MessageBundles.loadResources();
        // リソースを読み込む
        defaultResourceBundle = ResourceBundle.getBundle(DEFAULT_RESOURCE_FILEPATH);
        // ユーザーカスタマイズプロパティの位置を保持
        fileName = getLocation() + "/jude_customproperty_def_java.properties";
        if (!hasLoaded) {
            // ファイルから読み込む
            load(fileName);
        }
    }

    /**
     * プロパティファイルをリロードさせるメソッド
     */
    public static void reLoad() {
        // Replaces the shared instance, so callers that kept the old reference keep its old
        // values.
        prop = new JudeJavaCustomProperty();
    }

    /**
     * singlton オブジェクトとして動作
     * 
     * @return JudeCustomProperty
     */
    public static JudeCustomProperty getInstance() {
        if (prop == null) {
            prop = new JudeJavaCustomProperty();
        }
        return prop;
    }
}
