package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import unnamed.Command;

/**
 * プロジェクトのスタイル設定を更新する。引数 "system" のときは、プロジェクトが持つ各スタイルを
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
        if (!"system".equals(argument) || AppState.settings == null) {
            setEndState(FAIL_END);
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            UModel project = ModelQueries.getProjectModel(store);
            Map styles = project.getStyleMap();
            if (styles == null) {
                return;
            }
            SimpleModel smodel = new SimpleModel(store, project);
            for (Iterator it = new ArrayList(styles.keySet()).iterator(); it.hasNext();) {
                String key = (String) it.next();
                String value = AppState.settings.getValue(key);
                if (value != null && !value.equals(styles.get(key))) {
                    smodel.addStyleMap(key, value);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
