/*
 * Presents a UML dependency as a binary relation, with the supplier stored as the source end and
 * the client as the target end. On update it refreshes inherited state, hides itself when
 * ERModelUtils reports the dependency as a hidden one, and then notifies observers. Removal first
 * adjusts a classifier at the source end that reports itself partnered through this relation only.
 * If that classifier has no partners, notation type 3 is reset to 1. Otherwise hidden dependencies
 * are cleared through its partner chain and the classifier presentation is removed as well.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Hashtable;
import java.util.Observable;

/**
 * Dependencyのプレゼンテーションクラス
 */
public class DependencyPresentation extends BinaryRelationPresentation
        implements IDependencyPresentation {

    static final long serialVersionUID = -4855614669122982292L;

    /**
     * Supplier and client map onto the inherited source and target ends, so callers of either pair
     * of accessors see the same two presentations.
     */
    @Override
    public void setSupplierPresentation(IUPresentation src) {
        setSourcePresentation(src);
    }

    @Override
    public IUPresentation getSupplierPresentation() {
        return getSourcePresentation();
    }

    @Override
    public void setClientPresentation(IUPresentation src) {
        setTargetPresentation(src);
    }

    @Override
    public IUPresentation getClientPresentation() {
        return getTargetPresentation();
    }

    /** モデルマッピングの整合性チェックを行う。
     */
    @Override
    public boolean isValidModel(UModelElement model) {
        // Only UDependency models reach the inherited check; any other model returns false without
        // calling super.
        if (model instanceof UDependency) {
            if (super.isValidModel(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * オブジェクトの状態更新通知メソッド
     * @param  o 監視者
     * @param  arg アーギュメント
     */
    @Override
    public void update(Observable o, Object arg) {
        // Invalid presentations ignore notifications. The inherited refresh gets null rather than
        // arg, and hiding runs after it so the inherited refresh cannot undo it before observers
        // are told.
        if (isValid()) {
            super.update(o, null);
            updateHide();
            notifyObservers(null);
        }
    }

    /**
     * 状態格納取出メソッド
     * @param  st ハッシュテーブル
     */
    @Override
    public void storeState(Hashtable st) {
        super.storeState(st);
    }

    /**
     * 状態復帰取出メソッド
     * @param  st ハッシュテーブル
     */
    @Override
    public void restoreState(Hashtable st) {
        // Marking changed before restoring lets the observers notified later treat the restored
        // state as a change.
        setChanged();
        super.restoreState(st);
    }

    /** コピーを作成する。
     */
    @Override
    public Object clone() {
        IDependencyPresentation pres = null;
        pres = (IDependencyPresentation) super.clone();
        return pres;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For example, an inherited text T yields "[Dependency,T]".
        sb.append("[Dependency,");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }

    private void updateHide() {
        // The cast relies on isValidModel having admitted only UDependency models. This method
        // only ever turns visibility off, never back on.
        UDependency d = (UDependency) getModel();
        if (isHideDependency(d)) {
            setVisibility(false);
        }
    }

    @Override
    public void remove() {
        // Runs before super.remove so that the source presentation is still attached when it is
        // inspected.
        adjustInterface();
        super.remove();
    }

    private void adjustInterface() {
        IUPresentation sourcePres = getSourcePresentation();
        if (sourcePres instanceof IClassifierPresentation) {
            IClassifierPresentation sourceClassfierPres = (IClassifierPresentation) sourcePres;
            if (sourceClassfierPres.isPartnerWithRelationOnly(this)) {
                if (sourceClassfierPres.getPartner().isEmpty()) {
                    // Only notation type 3 is changed, to 1, and only when the classifier has no
                    // partners left.
                    if (sourceClassfierPres.getNotationType() == 3) {
                        sourceClassfierPres.setNotationType(1);
                    }
                } else {
                    // Hidden dependencies must be removed through the partner chain before the
                    // source classifier presentation itself is removed.
                    unCombined(sourceClassfierPres);
                    sourceClassfierPres.remove();
                }
            }
        }
    }

    private void removeHideDependency(IClassifierPresentation pres) {
        // Removing a dependency alters the client collection, so a snapshot array is iterated
        // instead.
        Object[] clt = pres.getClients().toArray(); // copy to avoid ConcurrentModificationException
        for (int i = 0; i < clt.length; i++) {
            IUPresentation clientPres = (IUPresentation) clt[i];
            if (clientPres instanceof IDependencyPresentation) {
                UDependency dp = (UDependency) clientPres.getModel();
                if (isHideDependency(dp)) {
                    SimpleUmlUtil.getSimpleUml(dp).remove();
                }
            }
        }
    }

    private void unCombined(IClassifierPresentation pres) {
        if (pres != null) {
            // For each partner, hidden dependencies among pres's clients are removed and the
            // partner is walked recursively; a null pres ends the recursion.
            Object[] partner = pres.getPartner().toArray(); // copy to avoid ConcurrentModificationException
            for (int i = 0; i < partner.length; i++) {
                IClassifierPresentation targetPres = (IClassifierPresentation) partner[i];
                removeHideDependency(pres);
                unCombined(targetPres);
            }
        }
    }

    private boolean isHideDependency(UDependency dependency) {
        // Whether a dependency counts as hidden is decided entirely by ERModelUtils.
        return ERModelUtils.isHideDependency(dependency);
    }
}
