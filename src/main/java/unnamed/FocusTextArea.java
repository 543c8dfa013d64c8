/*
 * ScaledTextArea that attaches one shared FocusActionNotifier, built from the update command name,
 * to every instance when it is constructed. getFocusListener returns that same shared notifier.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;

public class FocusTextArea extends ScaledTextArea {

    protected static FocusActionNotifier focusListener = new FocusActionNotifier(
            ValidationCommands.getUpdateCommandName());

    /**
     * コンストラクタ．
     */
    public FocusTextArea() {
        super();
        applyFont();
    }

    /**
     * コンストラクタ．
     * 
     * @param rows
     *            行数
     * @param columns
     *            列数
     */
    public FocusTextArea(int rows, int columns) {
        super(rows, columns);
        applyFont();
    }

    /**
     * フォーカスリスナを登録します。
     */
    protected void applyFont() {
        addFocusListener(focusListener);
    }

    /**
     * フォーカス喪失時のリスナを返します。
     * 
     * @return フォーカス喪失時のリスナ
     */
    public static FocusActionNotifier getFocusListener() {
        return focusListener;
    }
}
