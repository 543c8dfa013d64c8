/*
 * Draws a termination mark on a classifier role's lifeline and keeps the lifeline's length tied to
 * the mark's position. The first server is taken as the owning classifier role. Each move is
 * adjusted so that the mark stays centered on the lifeline's x and not above the end of the
 * lifeline at its minimum length. After the move, the lifeline is set to end at the mark's center.
 * A related activation, when present, fixes the mark vertically. Undo state records the activation
 * with an explicit presence flag, and validate checks links to the diagram, servers and activation
 * against the entity store.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * ターミネーションを表すクラス。
 */
public class TerminationPresentation extends RectPresentation implements ITerminationPresentation {
    
    static final long serialVersionUID =  6563353271834085938L;
    
    /** 関連する ActivationPresentation */
    private IActivationPresentation relatedAp = null;
    
    /** デフォルトの幅 */
    public static final double WIDTH = 20.0;
    
    /** デフォルトの高さ */
    public static final double HEIGHT = 20.0;
    
    /**
     *  関連するアクティベーションを返す。
     *  @return    関連するアクティベーション。
     *  
     */
    public IActivationPresentation getRelatedAp() {
        return relatedAp;
    }
    
    /**
     *  関連するアクティベーションを設定する。
     *  @param  relatedAp    関連するアクティベーション。
     */
    public void setRelatedAp(IActivationPresentation relatedAp) {
        this.relatedAp = relatedAp;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isValidModel(UModelElement obj) {
        // Only message models are accepted, and the base class must accept them as well.
        if (obj instanceof UMessage) {
            if (super.isValidModel(obj)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * ラベルを返す。
     */
    public String getLabel() {
        return getName();
    }
    
    /**
     * {@inheritDoc}
     */
    public double getMinWidth() {
        return WIDTH;
    }
    
    /**
     * {@inheritDoc}
     */
    public double getMinHeight() {
        return HEIGHT;
    }
    
    /**
     * {@inheritDoc}
     */
    public double getDefaultWidth() {
        return WIDTH;
    }
    
    /**
     * {@inheritDoc}
     */
    public double getDefaultHeight() {
        return HEIGHT;
    }
    
    /**
     *  ペアとなる親プレゼンテーションのIClassifierRolePresentationを返す。
     *  @return    ペアとなる親プレゼンテーションのIClassifierRolePresentation
     */
    public IClassifierRolePresentation getFather () {
        // The first server is assumed to be the classifier role, and any other type there makes
        // the cast fail.
        return (IClassifierRolePresentation) getServer(0);
    }
    
    /**
     * {@inheritDoc}
     */
    public void move(Vec2d delta) {
        if (relatedAp != null) {
            // With a related activation the mark may not move vertically. This sets y to zero in
            // the vector passed in by the caller, not in a copy.
            delta.y = 0;
        }
        super.move(adjustMoveVector(delta));
        // The lifeline is adjusted after the move so that its length matches the new center.
        adjustLifeline();
        return;
    }
    
    /**
     * 移動量をライフラインに合わせて調整して返す。
     */
    private Vec2d adjustMoveVector (Vec2d vector) {
        IClassifierRolePresentation father = getFather();
        // yCandidate1 is the smallest vertical move that keeps the mark's center at or below the
        // end of the lifeline at its minimum length. Example: a lifeline top of 100, a minimum
        // length of 50, a mark top of 130 and a height of 20 put the center at 140. The candidate
        // is then 10, and a drag of -30 becomes max(10,-30) = 10.
        double yCandidate1 = father.getLifelineLocY() +
        father.getLifelineMinLength() - (getMinY() + getHeight()/2);
        if (relatedAp != null) {
            // With a related activation the lower bound is 0. Since move has already zeroed the
            // drag, the result has no vertical move.
            yCandidate1 = 0;
        }
        double yCandidate2 = vector.y;
        // The x part ignores the drag and moves the center onto the lifeline's x. A lifeline at x
        // 200 and a mark at x 180 with width 20 give a move of 10.
        double xCandidate = father.getLifelineLocX() - getLocation().x - getWidth()/2;
        double y = Math.max(yCandidate1, yCandidate2);
        return new Vec2d(xCandidate, y);
    }
    
    /**
     * ライフラインの調整をする。
     */
    public void adjustLifeline() {
        IClassifierRolePresentation father =
        getFather();
        // The length runs from the lifeline's top to the mark's center, so a center of 150 with
        // the lifeline at 100 gives 50.
        father.setLifelineLength(getMinY() + getHeight()/2
                                -father.getLifelineLocY());
    }
    
    /**
     *
     * 保存時に呼び出されるメソッド。
     * 自データの状態を格納する。
     *
     * @param ht 復帰データが格納されるHashTable。
     */
    public void storeState(Hashtable ht) {
        // Hashtable does not accept null values, so the flag records whether a related activation
        // existed.
        if (relatedAp != null) {
            ht.put("relatedAp", relatedAp);
            ht.put("IS_relatedAp_EXISTS", Boolean.TRUE);
        } else {
            ht.put("IS_relatedAp_EXISTS", Boolean.FALSE);
        }
        super.storeState(ht);
        return;
    }
    
    /**
     *
     * リストア時に呼び出されるメソッド。
     * 自データの状態をデータを選択し、復帰する。
     *
     * @param ht 復帰データが格納されるHashTable。
     */
    public void restoreState(Hashtable ht) {
        super.restoreState(ht);
        // Base state is restored first. A stored activation replaces the current one, and an
        // explicit FALSE flag clears it. A table without the flag leaves the current value.
        IActivationPresentation ap =
        (IActivationPresentation) ht.get("relatedAp");
        if (ap != null) {
            relatedAp = ap;
        }
        if (ht.get("IS_relatedAp_EXISTS") != null) {
            if (!((Boolean) ht.get("IS_relatedAp_EXISTS")).booleanValue()) {
                relatedAp = null;
            }
        }
        return;
    }
    
    public Object clone() {
        ITerminationPresentation newObj = (ITerminationPresentation) super.clone();
        return newObj;
    }
    
    public void validate(JomtEntityStore store) {
        // Each check reports through the error-message helpers rather than throwing, and then the
        // base class runs its own checks.
        validateDiagram(store);
        validateServer(store);
        validateRelatedAp(store);
        super.validate(store);
    }
    
    private void validateDiagram(JomtEntityStore store) {
        UDiagram diagram = getDiagram();
        if (diagram == null) {
            nullErrorMsg(this, "diagram");
        } else {
            if (diagram != null) {
                // The diagram must be in the store and must list this presentation among its
                // presentations.
                if (!store.contains(diagram)) entityErrorMsg(this, "diagram");
                if (!diagram.getPresentations().contains(this))
                    inverseErrorMsg(this, "diagram");
            }
        }
        return;
    }
    
    private void validateServer(JomtEntityStore store) {
        List servers = getServers();
        for (Iterator it = servers.iterator(); it.hasNext();) {
            UPresentation p = (UPresentation) it.next();
            // For servers, only membership in the store is checked, not whether they link back.
            if (!store.contains(p)) entityErrorMsg(this, "server");
        }
        return;
    }
    
    private void validateRelatedAp(JomtEntityStore store) {
        IActivationPresentation relatedAp = getRelatedAp();
        if (relatedAp != null) {
            if (!store.contains(relatedAp)) entityErrorMsg(this, "relatedAp");
            // The related activation's activating message must list this presentation among its
            // presentations, otherwise the inverse link is reported.
            UMessage activator = relatedAp.getActivator();
            if (activator == null) {
                nullErrorMsg(this, "terminationActivator");
            } else {
                if (!activator.getPresentations().contains(this))
                    inverseErrorMsg(this, "relatedAp");
            }
        }
        return;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isSupportedStyleKey(String key) {
        // Returns false for every key, so no style keys apply to a termination.
        return false;
    }
}
