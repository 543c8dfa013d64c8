package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

/**
 * XMI 読み込みの設定。ルートモードでは読み込んだモデルをルートとして扱い、レイアウトを変更しない。
 */
public class XmiImportOptions {

    /**
     * Process-wide; stays in effect for later reads until set back to false.
     */
    private static boolean rootMode = false;

    public static void setRootMode(boolean b) {
        rootMode = b;
    }

    public static boolean isRootMode() {
        return rootMode;
    }
}
