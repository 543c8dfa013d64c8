package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 線の太さ（"line.width"）を設定する。値は 1 以上の整数。
 */
public class SetMMLineWidthCommand extends SetStyleValueCommand {

    @Override
    protected String getStyleKey() {
        return "line.width";
    }

    @Override
    protected boolean isValidValue(String value) {
        try {
            // Spaces around the number are allowed. "0", negative numbers, decimals and values
            // beyond the int range fail.
            return value != null && Integer.parseInt(value.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
