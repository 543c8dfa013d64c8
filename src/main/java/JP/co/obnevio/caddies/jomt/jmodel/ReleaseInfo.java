package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 更新情報フィードの1エントリ：リリース名、バージョン、リリース日と、現在のライセンスで
 * 利用できるかどうか。
 */
public class ReleaseInfo {

    private final String title;

    private final String version;

    private final String date;

    private final boolean canUse;

    /**
     * Values are stored as given; the date stays an unparsed string.
     */
    public ReleaseInfo(String title, String version, String date, boolean canUse) {
        this.title = title;
        this.version = version;
        this.date = date;
        this.canUse = canUse;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns the same value as getDate.
     */
    public String getReleaseDate() {
        return date;
    }

    public boolean canUse() {
        return canUse;
    }
}
