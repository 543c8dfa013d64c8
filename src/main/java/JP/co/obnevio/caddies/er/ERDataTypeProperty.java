package JP.co.obnevio.caddies.er;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ERモデルの組み込みデータ型のテンプレート。テンプレートごとにデータ型の項目を持ち、
 * 項目ごとに表示名と既定のデータ型かどうかを返す。
 */
public class ERDataTypeProperty {

	private static final String DEFAULT_TEMPLATE = "SQL";

	/** 項目 ID、表示名、既定なら "default" */
	private static final String[][] SQL_ITEMS = {
		{"sql.integer", "INTEGER", "default"},
		{"sql.smallint", "SMALLINT", ""},
		{"sql.bigint", "BIGINT", ""},
		{"sql.decimal", "DECIMAL", ""},
		{"sql.numeric", "NUMERIC", ""},
		{"sql.real", "REAL", ""},
		{"sql.float", "FLOAT", ""},
		{"sql.char", "CHAR", ""},
		{"sql.varchar", "VARCHAR", ""},
		{"sql.date", "DATE", ""},
		{"sql.time", "TIME", ""},
		{"sql.timestamp", "TIMESTAMP", ""},
		{"sql.boolean", "BOOLEAN", ""},
		{"sql.blob", "BLOB", ""},
	};

	private static ERDataTypeProperty instance;

	private final Map templates = new LinkedHashMap();
	private final Map labels = new LinkedHashMap();
	private final List defaults = new ArrayList();

	private ERDataTypeProperty() {
		String[] ids = new String[SQL_ITEMS.length];
		for (int i = 0; i < SQL_ITEMS.length; i++) {
			ids[i] = SQL_ITEMS[i][0];
			labels.put(ids[i], SQL_ITEMS[i][1]);
			if ("default".equals(SQL_ITEMS[i][2])) {
				defaults.add(ids[i]);
			}
		}
		templates.put(DEFAULT_TEMPLATE, ids);
	}

	public static synchronized ERDataTypeProperty getInstance() {
		if (instance == null) {
			instance = new ERDataTypeProperty();
		}
		return instance;
	}

	/** 使用中のテンプレート名。 */
	public String getTemplateName() {
		return DEFAULT_TEMPLATE;
	}

	/** テンプレートのデータ型項目の ID。未知のテンプレートなら空。 */
	public String[] getDataTypeItems(String templateName) {
		String[] items = (String[]) templates.get(templateName);
		return items == null ? new String[0] : (String[]) items.clone();
	}

	/** 項目の表示名 (データ型名)。 */
	public String getLabel(String item) {
		String label = (String) labels.get(item);
		return label == null ? item : label;
	}

	/** 既定のデータ型の項目か。 */
	public boolean isDefault(String item) {
		return defaults.contains(item);
	}
}
