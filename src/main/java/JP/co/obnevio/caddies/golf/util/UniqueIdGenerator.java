/*
 * Builds identifier strings from a per-process counter and tokens for class-load time, a random
 * number, the user name and the host address, all in base 36 and joined by '-'.
 */
package JP.co.obnevio.caddies.golf.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * 一意性が高いとされる文字列を生成する。<br>
 */
public class UniqueIdGenerator {
    
    /** 現在の最大ＩＤの保持用 */
    private static long counter = 0;
    
    /** コンストラクタ<BR> */
    private UniqueIdGenerator() {}

    /** クラス作成時の時間を取得 */
    private static String startToken = "-" +
            Long.toString(System.currentTimeMillis(), 36);

    /** 乱数から生成されるトークンを生成 */
    private static String randomToken;

    /** ユーザ名から生成されるトークンを生成 */
    private static String userToken = "-" +
            Long.toString(System.getProperty("user.name").hashCode(), 36);

    /** ホストアドレスから生成されるトークンを生成 */
    private static String hostToken;

    /* クラス初期化処理 */
    static {
        // The host token hashes the local address with StringHasher; if the host can't be
        // resolved, a hash of the thread count, OS version, user name and Java version is used
        // instead.
        try {
            String localHost = InetAddress.getLocalHost().getHostAddress();
            StringHasher hasher = new StringHasher(localHost);
            hasher.digest();
            hostToken = "-" + hasher.getResult();
        } catch (UnknownHostException uhx) {
            hostToken = "-" + createFallbackToken();
        }
    }

    /** 代替案のトークンも作成する */
    private static String createFallbackToken() {
        String noise = "" + Thread.activeCount() +
                System.getProperty("os.version") + 
                System.getProperty("user.name") +
                System.getProperty("java.version");
        StringHasher hasher = new StringHasher(noise);
        hasher.digest();
        return hasher.getResult();
    }

    /**<pre>
     * 次のＩＤを取得  </pre>
     * @return ＩＤ文字列
     */
    public static String nextId() {
        // The random token is made only once, on the first call, with the clock as seed.
        if (randomToken == null) {
            long ms = System.currentTimeMillis();
            Random random = new Random(ms);
            randomToken = Long.toString(random.nextInt(), 36);
        }
        StringBuilder builder = new StringBuilder();
        // Only the leading counter changes between calls, so the first ID reads as 0, then the
        // start, random, user and host tokens. A negative random value or user hash adds its own
        // minus sign after the separator, giving "--".
        builder.append(Long.toString(counter++, 36));
        builder.append(startToken);
        builder.append("-");
        builder.append(randomToken);
        builder.append(userToken);
        builder.append(hostToken);
        return builder.toString();
    }
}
