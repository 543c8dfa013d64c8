package JP.co.obnevio.caddies.golf.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文字列のハッシュ値を 36 進の文字列として求めます。
 */
public class StringHasher {

    private final String source;

    private String result;

    public StringHasher(String source) {
        // null hashes the same as an empty string.
        this.source = source == null ? "" : source;
    }

    /** ハッシュ値を計算します。 */
    public void digest() {
        try {
            // UTF-8 fixes the input bytes on every platform. Signum 1 keeps the value
            // non-negative, so 8 bytes give at most 13 base-36 digits.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            // The first 8 bytes are enough for an id token.
            result = new BigInteger(1, java.util.Arrays.copyOf(hash, 8)).toString(36);
        } catch (NoSuchAlgorithmException e) {
            // The mask reads the int as unsigned; for example, a hash of -1 becomes 4294967295
            // before conversion.
            result = Long.toString(source.hashCode() & 0xffffffffL, 36);
        }
    }

    /** @return digest で求めたハッシュ値。digest 前は null */
    public String getResult() {
        return result;
    }
}
