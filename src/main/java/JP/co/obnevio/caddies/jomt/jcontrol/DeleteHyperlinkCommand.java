package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import unnamed.Command;

/**
 * 持ち主のハイパーリンクのうち、選択された行のものを削除する。
 * 上下の移動のコマンドもこのクラスの行の指定を使う。
 */
public class DeleteHyperlinkCommand extends Command {

    protected IExObservable owner;
    protected int rowCount;
    protected int[] selectedRows = new int[0];
    protected JTable table;

    public void setOwner(IExObservable owner) {
        this.owner = owner;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setSelectedRows(int[] rows) {
        this.selectedRows = rows == null ? new int[0] : rows.clone();
        Arrays.sort(this.selectedRows);
    }

    /** setOwner と同じ */
    public void setTarget(IExObservable owner) {
        setOwner(owner);
    }

    /** setRowCount と同じ */
    public void setHyperlinkCount(int count) {
        setRowCount(count);
    }

    /** setSelectedRows と同じ */
    public void setDeleteIndices(int[] indices) {
        setSelectedRows(indices);
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    @Override
    public void execute() {
        if (owner == null || selectedRows.length == 0) {
            return;
        }
        List links = HyperlinkHelper.collectHyperlinks(owner);
        if (links.size() != rowCount) {
            setEndState(FAIL_END);
            return;
        }
        List result = change(links);
        if (result == null || !AddHyperlinkCommand.store(this, owner, result)) {
            setEndState(FAIL_END);
        }
    }

    /**
     * 新しい並びを返す。変えられないときは null。
     */
    protected List change(List links) {
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            if (selectedRows[i] >= 0 && selectedRows[i] < links.size()) {
                links.remove(selectedRows[i]);
            }
        }
        return links;
    }

    /**
     * 移動したあとの行を選択し直す。
     */
    protected void reselect(int delta) {
        if (table == null) {
            return;
        }
        table.clearSelection();
        for (int i = 0; i < selectedRows.length; i++) {
            int row = selectedRows[i] + delta;
            table.addRowSelectionInterval(row, row);
        }
    }
}
