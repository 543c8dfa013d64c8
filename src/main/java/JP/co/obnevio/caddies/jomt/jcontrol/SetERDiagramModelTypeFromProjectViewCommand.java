package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロジェクトビューのポップアップメニューで ER 図のモデルの種類を選んだとき、選ばれている ER 図の種類を変える。
 */
public class SetERDiagramModelTypeFromProjectViewCommand extends SetERDiagramModelTypeFromDiagramEditorCommand {

    @Override
    protected Object target() {
        // Changes the ER diagram selected in the project view instead.
        return projectSelection();
    }
}
