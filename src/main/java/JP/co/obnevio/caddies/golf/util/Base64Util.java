package JP.co.obnevio.caddies.golf.util;

import java.util.Base64;

/**
 * バイト列と Base64 文字列を相互に変換します。
 */
public class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        // null maps to null in both directions.
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    /** 改行や空白を含む文字列も受け付けます。 */
    public static byte[] decode(String data) {
        // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks.
        return data == null ? null : Base64.getMimeDecoder().decode(data);
    }
}
