package JP.co.obnevio.caddies.golf.util;

import java.io.Serializable;

/**
 * 文字列のキーと値の組です。XML から読み込むスタイル等のプロパティを一件ずつ保持します。
 */
public class JEntry implements Serializable {

    private String key;

    private String value;

    /**
     * The empty constructor and the setters let an entry be filled one property at a time.
     */
    public JEntry() {
    }

    public JEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        // A null key or value shows as "null", for example "color=null".
        return key + "=" + value;
    }
}
