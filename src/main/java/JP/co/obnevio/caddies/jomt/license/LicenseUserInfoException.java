package JP.co.obnevio.caddies.jomt.license;

/**
 * ライセンスのユーザ情報が正しくない場合の例外
 */
public class LicenseUserInfoException extends Exception {

}
