package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.matrix.MatrixUtilities;

/**
 * キー（C、R、U、D）で、選ばれたセルのその文字を付けたり外したりする。空の値はセルを空にする。
 */
public class SwitchMatrixValueCommand extends SetMatrixValueCommand {

    @Override
    protected String newValue(String current, String input) {
        if (input == null || input.length() == 0) {
            return "";
        }
        // Only the first character counts, upper-cased. For example, current "CR" with input "r"
        // gives "C", and with "u" gives "CRU" before adjustment.
        String letter = input.substring(0, 1).toUpperCase();
        return MatrixUtilities.getAdjustedCRUDCellValue(current.contains(letter) ? current.replace(letter, "") : current + letter);
    }
}
