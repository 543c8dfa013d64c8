package JP.co.obnevio.caddies.jomt.license;

/**
 * PC情報のエントリーを表すクラスです。
 * 
 */
public class PcInfoEntry {
    /**
     * Neither field is checked for null; PcInformationDialog calls getValue().length() and expects
     * a value.
     */
    private String name;
    private String value;

    /**
     * コンストラクタです。
     * 
     * @param name  名前
     * @param value 値
     */
    public PcInfoEntry(String name, String value) {
        // The value is set before the name; both setters only assign, so the order has no effect.
        setValue(value);
        setName(name);
    }

    /**
     * 名前を登録します
     * 
     * @param name 名前
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 名前を取得します
     *
     * @return name 名前
     */
    public String getName() {
        return name;
    }

    /**
     * 値を登録します
     * 
     * @param value 値
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 値を取得します 
     *
     * @return value 値
     */
    public String getValue() {
        return value;
    }
}
