package JP.co.obnevio.caddies.jomt.license;

/**
 * ライセンスの種別が製品と合わない場合の例外
 */
public class LicenseKindException extends Exception {

}
