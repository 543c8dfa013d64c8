package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import unnamed.Command;

/**
 * "SetMode%モード名"（図形のミニボタンなど）で、今の図エディタを引数のモードにする（ModeManager.enterSetMode）。
 */
public class SetModeCommand extends Command {

    private String mode;

    @Override
    public void setArgumentString(String mode) {
        this.mode = mode;
    }

    @Override
    public void execute() {
        // Fails without a mode or an open diagram editor. The mode string is passed on unchecked.
        if (mode == null || AppState.uiState == null || AppState.uiState.getCurrentDiagramEditor() == null) {
            setEndState(FAIL_END);
            return;
        }
        ModeManager.getInstance().enterSetMode(mode);
    }
}
