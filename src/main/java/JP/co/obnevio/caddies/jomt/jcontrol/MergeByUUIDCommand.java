package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ProgressMonitor;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiffItem;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 参照プロジェクトのモデルを UUID で対応付けてストアにマージする（ダイアログは出さない）。
 * 使い方は prepare、（checkConflicts、）merge、complete の順に呼ぶ。
 */
public class MergeByUUIDCommand extends ImportModelByUUIDCommand {

    private boolean interactive = true;
    private boolean internalMerge = false;

    public MergeByUUIDCommand() {
        // Set false so that diagrams are not paired by name.
        merger.pairsDiagramsByName = false;
    }

    /** setEntityStore と同じ。マージ先のストア */
    public void setTargetStore(JomtEntityStore store) {
        setEntityStore(store);
    }

    /** マージするモデルのルート */
    public void setSourceRoot(EntityRoot root) {
        setEntityRoot(root);
        setRootPreset(true);
    }

    /** マージするモデルを、これらの ID のモデルに限る */
    public void setModelIds(Collection ids) {
        // The elements must be Strings, or toArray throws ArrayStoreException. null gives an empty
        // array, which leaves merge with no reference ids, so every project-only element is kept.
        targetIds = ids == null ? new String[0] : (String[]) ids.toArray(new String[ids.size()]);
    }

    /** setModelIds と同じ */
    public void setReferenceModelIds(Collection ids) {
        setModelIds(ids);
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /** 参照プロジェクトどうしのマージのとき true。プロジェクトへの最後のマージでは false */
    public void setInternalMerge(boolean internalMerge) {
        this.internalMerge = internalMerge;
    }

    public boolean isInternalMerge() {
        return internalMerge;
    }

    /** Matched elements of the reference take the project's ids: the project keeps its own model and diagrams. */
    @Override
    public boolean isCheckout() {
        return true;
    }

    /** 両方のモデルの要素の対応表を作る */
    public void prepare() {
        initializeMergeData();
    }

    /** 差分（競合）を集める */
    public void checkConflicts() {
        buildConflictIndex();
    }

    public void merge() throws CancelException {
        merge(null, 0);
    }

    /**
     * 差分を解消してマージする。progressRange は進捗に割り当てる量。
     * Each item first takes its default side, as a merge without the conflict table does, so the
     * project keeps its own elements beside the merged ones; the reference's elements that it
     * deleted since are removed.
     */
    public void merge(ProgressMonitor progress, int progressRange) throws CancelException {
        // A prior checkConflicts call is optional; the conflict index is built here on demand.
        if (itemList == null) {
            checkConflicts();
        }
        notifyConflictItems(false);
        // what the project has and the reference never had stays; what the reference had at the
        // last Add or Update (its ids) and no longer holds goes
        List referenceIds = Arrays.asList(targetIds);
        for (Iterator it = itemList.iterator(); it.hasNext();) {
            DiffItem item = (DiffItem) it.next();
            // No compared object means the element exists only in the project. For example, with
            // reference ids {"a"}, project-only "a" is removed and "b" stays.
            if (item.getComparedObject() == null) {
                item.setOnBaseSide(!referenceIds.contains(getElementId(item.getBaseObject())));
            }
        }
        solveConflictsWithProgress(progress, progressRange);
    }

    /** マージの後始末。マージで使った一時的な UUID をストアの要素から消す */
    public void complete() {
        // Must run after merge. It clears the uid of every entity in the store, not only the
        // merged ones.
        for (Iterator it = entityStore.entityIterator(); it.hasNext();) {
            JomtUtilities.clearUid(it.next());
        }
    }
}
