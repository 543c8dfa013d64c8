package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.table.UModelElementTable;

import java.awt.Frame;

/**
 * Requirement テーブルを選択するダイアログです。
 */
public class RequirementTableDialog extends ProjectViewDialog {

    /**
     * ダイアログを作成します。
     * @param frame 親フレーム
     * @param tree プロジェクトツリー
     * @param treeModel ツリーモデル
     * @param treeRenderer ツリーセル描画クラス
     * @param title ダイアログのタイトル
     */
    public RequirementTableDialog(
            Frame frame,
            CrudTree tree,
            StructureTreeModel treeModel,
            StructureTreeRenderer treeRenderer,
            String title) {
        super(frame);

        // The tree fields are set before initLayout is called.
        this.tree = tree;
        this.treeModel = treeModel;
        this.renderer = treeRenderer;

        initLayout();

        setTitle(title);
        setSize(300, 400);
        setLocationRelativeTo(frame);
    }

    /**
     * 選択された要素の種別が RequirementTables であるか判定します。
     * @return  RequirementTables である場合に true
     */
    @Override
    protected boolean validateSelection() {
        // 選択が正しいか検証
        if (super.validateSelection()) {
            // Requirement テーブルの場合
            if (selectedElement instanceof UModelElementTable) {
                return true;
            }
            // The error appears only when the base check passes but the element is not a table; a
            // base rejection shows nothing here.
            MessageView.showErrorDialog("app",
                    "must_choose_requirement_table.message");
        }
        return false;
    }

}
