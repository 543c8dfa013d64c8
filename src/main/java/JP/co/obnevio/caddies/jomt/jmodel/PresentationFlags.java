package JP.co.obnevio.caddies.jomt.jmodel;

public class PresentationFlags extends PresentationUtil {
    
    /** ダイレクト選択が有効かどうか */
    private static boolean directChooserEnabled = false;
    
    /**
     * ダイレクト選択が有効かどうか設定します。
     *
     * @param flag ダイレクト選択が有効かどうか
     */
    public static void setDirectSelection(boolean flag) {
        // The field is static, so this setting is shared by every presentation in the JVM.
        directChooserEnabled = flag;
    }

    /** Whether an object is being created on a collaboration diagram. */
    private static boolean objectCreation = false;

    public static void setObjectCreation(boolean flag) {
        objectCreation = flag;
    }
}
