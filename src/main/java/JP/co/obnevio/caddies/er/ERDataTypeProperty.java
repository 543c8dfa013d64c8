package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 * ERモデルの組み込みデータ型のテンプレート。ERDataTypeProp バンドルから読む。テンプレートごとにデータ型の項目を持ち、
 * 項目ごとに表示名、既定のデータ型かどうか、長さ・精度の指定を返す。
 */
public class ERDataTypeProperty {

	private static ERDataTypeProperty instance;

	private ERDataTypeProperty() {
	}

	/**
	 * The instance holds no state. Every call reads the bundle again, so changes to the bundle
	 * show up at once.
	 */
	public static synchronized ERDataTypeProperty getInstance() {
		if (instance == null) {
			instance = new ERDataTypeProperty();
		}
		return instance;
	}

	private static String get(String key) {
		ConfigReader props = MessageBundles.getErDataTypeProps();
		// Gives null when the bundle is unavailable. Every caller then falls back to a default.
		return props == null ? null : props.getString(key);
	}

	/** 使用中のテンプレート名。 */
	public String getTemplateName() {
		String name = get("erdatatype.template");
		return name == null ? "" : name.trim();
	}

	/** テンプレートのデータ型項目の ID。未知のテンプレートなら空。 */
	public String[] getDataTypeItems(String templateName) {
		ConfigReader props = MessageBundles.getErDataTypeProps();
		// Item keys are not prefixed by the template. For example, item X reads
		// "erdatatype.X.label" under every template.
		return props == null ? new String[0] : props.getStringArray("erdatatype." + templateName + ".items");
	}

	/** 項目の表示名 (データ型名)。 */
	public String getLabel(String item) {
		String label = get("erdatatype." + item + ".label");
		return label == null ? item : label;
	}

	/** 既定のデータ型の項目か。 */
	public boolean isDefault(String item) {
		// Gives false when the template has no default. A null item throws NullPointerException.
		return item.equals(get("erdatatype." + getTemplateName() + ".default"));
	}

	/** 長さの指定 (None/Optional/Required)。 */
	public String getLength(String item) {
		String value = get("erdatatype." + item + ".length");
		// An item with no entry defaults to "None", meaning no length is taken.
		return value == null ? "None" : value;
	}

	/** 精度の指定 (None/Optional/Required)。 */
	public String getPrecision(String item) {
		String value = get("erdatatype." + item + ".precision");
		return value == null ? "None" : value;
	}
}
