/*
 * Base element with a readable and writable label string.
 */
package unnamed;

/**
 * 文字列の編集・取得を行うインターフェースです。
 */
public interface StringHolder extends Base {

	String getLabel();
	
	void setLabel(String label);
}
