/*
 * Global static switches. TextLabel reads traceEnabled to turn text antialiasing on or off.
 */
package unnamed;

public class DebugFlags {

    public static boolean debugEnabled = false;

    /**
     * true のとき、テキスト描画でアンチエイリアスを有効にします。
     */
    public static boolean traceEnabled = false;

    public static boolean defaultEnabled = true;
}
