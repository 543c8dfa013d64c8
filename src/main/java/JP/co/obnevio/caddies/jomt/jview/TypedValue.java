/*
 * Pairs a value with a type string that ElementCellRenderer uses to choose how to display it. The
 * no-argument constructor leaves both fields null. toString returns the wrapped value's text.
 */
package JP.co.obnevio.caddies.jomt.jview;

/**
 * 表記や型の違う値を保持します。
 */
public class TypedValue {
    /**
     * コンストラクタです。
     */
    public TypedValue() {
    }

    /**
     * プロパティ設定を行います。
     */
    public TypedValue(String type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * 値を返します。
     */
    public Object getValue() {
        return value;
    }

    /**
     * 値の種類を返します。
     */
    public String getType() {
        return type;
    }

    /**
     * 値の文字列表現を返します。
     */
    @Override
    public String toString(){
        return value.toString();
    }

    private String type;
    private Object value;
}
