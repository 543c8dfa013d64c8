package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.CrudTree;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import unnamed.Command;

/**
 * ER モデルのポップアップから、構造ツリーの ER 要素を論理モデル (名前) か物理モデル (物理名と型) で表示する。
 */
public class ShowERElementsByModelTypeOnTreeCommand extends Command {

    private String modelType = "Logical Model";

    @Override
    public void setArgumentString(String argument) {
        modelType = argument;
    }

    @Override
    public void execute() {
        CrudTree tree = JomtUtilities.getStructureViewTree();
        if (tree == null) {
            setEndState(FAIL_END);
            return;
        }
        // Only the exact argument "Physical Model" turns keep-selection on. Any other value, null
        // included, turns it off.
        tree.setKeepSelection("Physical Model".equals(modelType));
        tree.repaint();
    }
}
