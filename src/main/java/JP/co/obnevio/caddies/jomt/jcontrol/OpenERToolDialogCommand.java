package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ExportEntityDialog;

import javax.swing.JFrame;

import unnamed.ComponentWrapper;
import unnamed.Command;
import unnamed.TitledComponent;

/**
 * Tool > ER のダイアログを開く。引数 "data_type" は ER データ型の設定、"domain" はドメインの追加、
 * "entity_report" はエンティティ定義書の出力。
 */
public class OpenERToolDialogCommand extends Command {

    /**
     * Empty until an argument is set, so a run without one fails.
     */
    private String dialog = "";

    @Override
    public void setArgumentString(String argument) {
        dialog = argument;
    }

    @Override
    public void execute() {
        // Requires the main view. Its component is cast to the owner type that each dialog takes.
        Object main = AppState.uiState.getMainView().getComponent();
        if ("data_type".equals(dialog)) {
            AppState.widgetFactory.createPropertyDialog((TitledComponent) main).setVisible(true);
        } else if ("domain".equals(dialog)) {
            AppState.widgetFactory.createClassifierDialog((TitledComponent) main, true, null).setVisible(true);
        } else if ("entity_report".equals(dialog)) {
            ExportEntityDialog.getInstance((JFrame) ((ComponentWrapper) main).getFrame()).setVisible(true);
        } else {
            // Any other argument, including null, fails.
            setEndState(FAIL_END);
        }
    }
}
