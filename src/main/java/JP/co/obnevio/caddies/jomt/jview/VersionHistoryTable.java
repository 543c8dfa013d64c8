/*
 * Read-only table of the open model's version history, with product-version and model-version
 * columns. It is filled once on construction from the current project's model management info. The
 * sorted history is written in reverse order. If there is no project, no management info or no
 * history, the table stays empty.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import unnamed.RowHeightTable;

/**
 * バージョン履歴を表示するテーブルです。
 */
public class VersionHistoryTable extends RowHeightTable {

    /**
     * Resolved when the class loads; a missing translation falls back to the key itself.
     */
    private static final String PRODUCT_VERSION_HEADER =
        localize("projectview.table.header.product_version.label");
    private static final String MODEL_VERSION_HEADER =
        localize("projectview.table.header.model_version.label");

    private DefaultTableModel model;

    public VersionHistoryTable() {
        String[] headers = new String[] {
            PRODUCT_VERSION_HEADER,
            MODEL_VERSION_HEADER
        };
        // Starts with no rows; loadVersionHistory sets the row count.
        model = new DefaultTableModel((Object[][]) null, headers);
        setModel(model);
        // Disabled so that cells can't be edited or selected.
        setEnabled(false);

        loadVersionHistory();
    }

    private static String localize(String key) {
        String localized = MessageBundles.getProjectViewProps().getString(key);
        if (localized == null) {
            return key;
        }
        return localized;
    }

    /**
     * <p>現在開いているモデルからバージョン履歴を読み込みます。
     */
    public void loadVersionHistory() {
        if (AppState.projectContext.getCurrentProject() == null) {
            return;
        }

        // Assumes the current project has a document whenever a project exists.
        ModelManageInfo manageInfo =
            AppState.projectContext.getCurrentProject().doc.getModelManageInfo();
        if (manageInfo == null) {
            return;
        }

        List history = manageInfo.getSortedVersionHistory();
        if (history.isEmpty()) {
            return;
        }
        int size = history.size();
        model.setRowCount(size);
        // Fills from the bottom row upward, so with 3 entries the first sorted entry goes to row 2
        // and the last to row 0.
        int index = size - 1;
        for (Iterator i = history.iterator(); i.hasNext();) {
            String[] versions = (String[])i.next();
            // The j-th string of each entry goes into column j.
            for (int j = 0; j < versions.length; j++) {
                model.setValueAt(versions[j], index, j);
            }
            index--;
        }
    }
}
