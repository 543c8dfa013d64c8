package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロジェクトビューのポップアップメニューで ER 図の表記法を選んだとき、選ばれている ER 図の表記法を変える。
 */
public class SetERDiagramNotationFromProjectViewCommand extends SetERDiagramNotationFromDiagramEditorCommand {

    @Override
    protected Object target() {
        // Changes the ER diagram selected in the project view instead.
        return projectSelection();
    }
}
