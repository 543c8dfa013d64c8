/*
 * Holds a key and a display label; the combo box shows the label through toString, while getKey is
 * matched and saved.
 */
package unnamed;

/**
 * コンボボックス上に表示するためのキー情報付テキスト情報。
 */
class EntityTypeItem {
	
	private String key;
	private String label;

	public EntityTypeItem(EntityPropertyTab tab, String key, String label) {

		this.key = key;
		this.label = label;
	}

	public String getKey() {
		return this.key;
	}

	@Override
	public String toString() {
		return this.label;
	}
}
