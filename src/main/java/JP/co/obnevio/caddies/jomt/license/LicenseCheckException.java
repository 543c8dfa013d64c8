package JP.co.obnevio.caddies.jomt.license;

/**
 * ライセンスチェックで発生する例外
 */
public class LicenseCheckException extends Exception {
    
}
