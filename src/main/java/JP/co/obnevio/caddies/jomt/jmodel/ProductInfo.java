package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 更新確認で送る製品情報（製品名、バージョン、利用者ID、ユーザ種別）。
 */
public class ProductInfo {

    private final String product;

    private final String version;

    private final String uid;

    private final String userType;

    /**
     * All four values are kept exactly as given, null included; the object cannot change after
     * construction.
     */
    public ProductInfo(String product, String version, String uid, String userType) {
        this.product = product;
        this.version = version;
        this.uid = uid;
        this.userType = userType;
    }

    public String getProduct() {
        return product;
    }

    public String getVersion() {
        return version;
    }

    public String getUid() {
        return uid;
    }

    public String getUserType() {
        return userType;
    }
}
