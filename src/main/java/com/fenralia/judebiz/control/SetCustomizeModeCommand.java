package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ModeManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import unnamed.Command;

/**
 * "SetCustomizeMode%モード名$要素番号"（テンプレートのツールバーのボタン）で、今の図エディタを
 * そのモードにして、ツールバーの要素番号のボタンを選んだ状態にする。次のクリックでその要素を置く。
 */
public class SetCustomizeModeCommand extends Command {

    private String mode;

    @Override
    public void setArgumentString(String mode) {
        this.mode = mode;
    }

    @Override
    public void execute() {
        // The argument must contain "$" before the element number, for example "mode$2", and an
        // editor must be open.
        if (mode == null || mode.indexOf("$") < 0 || AppState.uiState == null
                || AppState.uiState.getCurrentDiagramEditor() == null) {
            setEndState(FAIL_END);
            return;
        }
        ModeManager.getInstance().switchIndexedMode(mode);
    }
}
