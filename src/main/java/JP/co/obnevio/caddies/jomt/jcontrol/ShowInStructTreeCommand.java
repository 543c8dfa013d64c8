package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.Command;

/**
 * 引数文字列の ID の要素（プレゼンテーションならそのモデル）を構造ツリーで選んで見せる。
 */
public class ShowInStructTreeCommand extends Command {

    private String id;

    @Override
    public void setArgumentString(String id) {
        this.id = id;
    }

    /** 現在のプロジェクトで id の要素かプレゼンテーション。なければ null */
    static Object find(String id) {
        // A null id or no current store gives null.
        if (id == null || MoveCommand.currentStore() == null) {
            return null;
        }
        return ModelQueries.findPresentationOrElementById(MoveCommand.currentStore().getRootEntity(), id);
    }

    @Override
    public void execute() {
        Object found = find(id);
        if (found instanceof IUPresentation) {
            // A presentation is replaced by its model, so a shape's ID shows its element in the
            // tree.
            found = ((IUPresentation) found).getModel();
        }
        if (!(found instanceof UModelElement)) {
            setEndState(FAIL_END);
            return;
        }
        // Without UI state the selection step is skipped, but the tree node is still shown.
        if (AppState.uiState != null) {
            AppState.uiState.selectElement((UModelElement) found);
        }
        JomtUtilities.showTreeNodeInStructureView(found, true);
    }
}
