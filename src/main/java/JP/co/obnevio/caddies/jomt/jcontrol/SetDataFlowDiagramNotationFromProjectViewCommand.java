package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロジェクトビューのポップアップメニューでデータフロー図の表記法を選んだとき、選ばれている図の表記法を変える。
 */
public class SetDataFlowDiagramNotationFromProjectViewCommand extends SetDataFlowDiagramNotationFromDiagramEditorCommand {

    @Override
    protected Object target() {
        // A selection that is not a diagram makes execute fail.
        return projectSelection();
    }
}
