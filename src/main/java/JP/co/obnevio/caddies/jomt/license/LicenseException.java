package JP.co.obnevio.caddies.jomt.license;

/**
 * ライセンス処理で発生する例外
 */
public class LicenseException extends Exception {
    
}
