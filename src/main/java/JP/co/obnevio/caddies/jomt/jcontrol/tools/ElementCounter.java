package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * 名前を伏せて書き出すときに "element" の後ろに付ける通し番号。すべての書き出し処理で共有する。
 */
public class ElementCounter {

    /**
     * Shared by all exports and never reset here. A caller must set it back to 0 to restart
     * numbering.
     */
    public static int count = 0;

    private ElementCounter() {
    }
}
