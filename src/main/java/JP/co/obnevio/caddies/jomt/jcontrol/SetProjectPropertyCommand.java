package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ProjectPropertyDialog;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import unnamed.Command;
import unnamed.ComponentContainer;

/**
 * プロジェクトのスタイル設定を更新する。引数 "set" ではプロジェクトプロパティのダイアログを開く。
 * 引数 "system"（"sync" も同じ）のときは、プロジェクトが持つ各スタイルを
 * システムプロパティの現在値で置き換える。
 */
public class SetProjectPropertyCommand extends Command {

    private String argument;

    @Override
    public void setArgumentString(String argument) {
        this.argument = argument;
    }

    @Override
    public void execute() {
        // "set" (the project's Set button, Tool > Project properties) opens the project properties
        // dialog; "sync" takes the system properties, as "system" does.
        if ("set".equals(argument) && AppState.projectContext.getCurrentProject() != null) {
            ComponentContainer cw = (ComponentContainer) AppState.uiState.getMainView().getComponent();
            ProjectPropertyDialog.open((Frame) cw.getFrame()).setVisible(true);
            return;
        }
        // "set" with no open project also reaches this line and fails like any unknown argument.
        if (!("system".equals(argument) || "sync".equals(argument)) || AppState.settings == null) {
            setEndState(FAIL_END);
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            UModel project = ModelQueries.getProjectModel(store);
            // A project without a style map is left as it is, and the command still succeeds.
            Map styles = project.getStyleMap();
            if (styles == null) {
                return;
            }
            SimpleModel smodel = new SimpleModel(store, project);
            // Iterates over a copy of the keys, so writing through addStyleMap cannot disturb the
            // iteration. Only keys the project already holds are synced, and only when the system
            // value differs.
            for (Iterator it = new ArrayList(styles.keySet()).iterator(); it.hasNext();) {
                String key = (String) it.next();
                String value = AppState.settings.getStringOrDefault(key);
                if (value != null && !value.equals(styles.get(key))) {
                    smodel.addStyleMap(key, value);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
        // The editor is repainted even when the change failed.
        UndoCommand.repaintEditor();
    }
}
