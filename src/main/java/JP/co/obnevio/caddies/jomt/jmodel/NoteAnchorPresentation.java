/*
 * Models the link that ties a note to the element it annotates: the note is held as the source
 * end, the target presentation as the other end, and the annotated model element is kept in its
 * own field that falls back to the target's model while unset. When that element is an attribute
 * or operation with no presentation of its own on this diagram, and the target is a label
 * presentation, the link is drawn to the feature instead of the whole target. In that case
 * getTargetRect, getTargetEndPnt and updateOuterPoints move the end point, and isVisibility hides
 * the link whenever the feature is not shown. storeState and restoreState carry the annotated
 * element through a hashtable before delegating to the superclass, and validate checks the
 * diagram, both ends and the comment's inverse links.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

/**
 * UMLノートの注釈プレゼンテーションを表現します。
 */
public class NoteAnchorPresentation extends BinaryRelationPresentation implements INoteAnchorPresentation {

    static final long serialVersionUID = 8648616591812293013L;

    /**
     * 注釈されるUMLモデル要素
     */
    private UModelElement annotatedElement;


    /**
     * {@inheritDoc}
     */
    public void setAnnotatedElement(UModelElement model) {
        // Marks the object changed before the field moves, so the next notifyObservers call, such
        // as the one in update, is passed on.
        this.setChanged();
        annotatedElement = model;
    }


    /**
     * {@inheritDoc}
     */
    public UModelElement getAnnotatedElement() {
        // Lazy fallback: the first read while unset caches the target's model, and later target
        // changes do not replace it; setting null only lasts until the next read.
        if (annotatedElement == null && getTargetPresentation() != null) {
            annotatedElement = getTargetPresentation().getModel();
        }
        return annotatedElement;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isValidModel(UModelElement model) {
        // Accepts any element, null included; the actual rules are checked in validate.
        return true;
    }


    /**
     * {@inheritDoc}
     */
    public void setNotePresentation(IUPresentation presentation) {
        // The note is stored as the source end of the binary relation, so getNotePresentation
        // reads the same slot.
        setSourcePresentation(presentation);
    }


    /**
     * {@inheritDoc}
     */
    public IUPresentation getNotePresentation() {
        return this.getSourcePresentation();
    }


    /**
     * {@inheritDoc}
     */
    public void setTargetPresentation(IUPresentation presentation) {
       super.setTargetPresentation(presentation);
    }


    /**
     * {@inheritDoc}
     */
    public IUPresentation getTargetPresentation() {
        return super.getTargetPresentation();
    }


    /**
     * {@inheritDoc}
     */
    public void update(Observable o, Object arg) {
        // Only a valid anchor reacts; the incoming argument is dropped both upstream and toward
        // this object's own observers.
        if (isValid()) {
            super.update(o, null);
            this.notifyObservers(null);
        }
    }


    /**
     * {@inheritDoc}
     */
    public void storeState(Hashtable h) {
        // The key "a18" must match the one read in restoreState; "a18.null" marks a state with no
        // element, so that restoring it clears the element.
        if (getAnnotatedElement() != null) {
            // Stored through the getter, so an unset element is filled from the target before
            // saving.
            h.put("a18", getAnnotatedElement());
        } else {
            h.put("a18.null", Boolean.TRUE);
        }
        // Own keys go in first; the superclass then adds its state to the same table.
        super.storeState(h);
    }


    /**
     * {@inheritDoc}
     */
    public void restoreState(Hashtable h) {
        // Set before the fields change, so observers learn of the restore.
        this.setChanged();
        Object tmp = h.get("a18");
        if (tmp != null) {
            // A state with neither key keeps the current annotated element.
            annotatedElement = (UModelElement)tmp;
        } else if (h.get("a18.null") != null) {
            annotatedElement = null;
        }
        super.restoreState(h);
    }


    /**
     * {@inheritDoc}
     */
    public Object clone() {

        NoteAnchorPresentation clone = (NoteAnchorPresentation)super.clone();
        return clone;
    }


    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[NoteAnchor,");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }


    /**
     * ノートアンカーの整合性チェックを行います。<p>
     * 各要素の存在チェックのほかに、インバースチェックも行います。
     *
     * @param validator インスタンス確認のための検証オブジェクト
     */
    @Override
    public void validate(JomtEntityStore validator) {

        // Diagram membership is checked first, then the note and target ends and the annotation
        // links.
        validateDiagram(validator);
        validateNote();
    }


    /**
     * 属しているダイアグラムについて、整合性を確認します。
     *
     * @param validator インスタンス確認のための検証オブジェクト
     */
    private void validateDiagram(JomtEntityStore validator) {

        UDiagram diag = getDiagram();
        if (diag != null) {
            if (!validator.contains(diag)) {
                entityErrorMsg(this, "diagram");
            }
            // Inverse check: the diagram must also list this anchor among its presentations, not
            // just be known to the store.
            if (!diag.getPresentations().contains(this)) {
                inverseErrorMsg(this, "diagram");
            }
        }
    }


    /**
     * コメントとその注釈要素に関する整合性チェックを行います。
     *
     */
    private void validateNote() {

        // The note end is cast to INotePresentation, so any other kind of source presentation
        // fails here with a ClassCastException.
        INotePresentation note = (INotePresentation)getNotePresentation();
        IUPresentation anchored = getTargetPresentation();

        if (note == null) {
           nullErrorMsg(this, "notePresentation");
        } else if (anchored == null) {
           nullErrorMsg(this, "targetPresentation");
        } else {
            // 注釈要素がnullの場合はエラー
            if (getAnnotatedElement() == null) {
               nullErrorMsg(this, "annotatedElement");

            } else if (!(getAnnotatedElement() instanceof UFeature) &&
                       getAnnotatedElement() != getTargetPresentation().getModel()) {
               // A feature may differ from the target's model because the link can point at a
               // feature inside the target; any other element must be exactly the target's model.
               errorMsg(this, "annotatedElement and targetPresentation is NG");

            } else {
                // The note's model is taken to be a UComment, as NotePresentation.isValidModel
                // requires.
                UComment comment = (UComment)note.getModel();
                // コメントと注釈関係のインバースチェック
                if (!getAnnotatedElement().getAnnotatedElementInv().contains(comment)) {
                   inverseErrorMsg(this, "UModelElement");
                }
                if (!comment.getAnnotatedElement().contains(getAnnotatedElement())) {
                   inverseErrorMsg(this, "UComment");
                }

                // ノート関係のServersに、可視性が異なるコネクターがあってはいけない
                for (Object server : this.getServers()) {
                    // Each connector among the servers must share this anchor's computed
                    // visibility, so a hidden feature hides its linked connectors too.
                    if (server instanceof IConnectorPresentation) {
                        if (((IConnectorPresentation)server).isVisibility() != this.isVisibility()) {
                            errorMsg(this, "noteAnchor's server is not visible");
                        }
                    }
                }
            }
        }
    }


    /**
     * 注釈接続関係と一緒に扱う要素を返却データに追加して返します。<p>
     * 注釈要素とノートのモデルを含みます。
     * ターゲットがINotePresentationの場合はそのモデルを、それ以外の場合はターゲットのプレゼンテーションを含みます。
     *
     * @param rerouting trueの場合のみ要素を追加します。
     * @param data 返却データ
     * @return 返却データ
     */
    public List getSurviveTogetherElements(boolean rerouting, List data) {

        // Nothing is added unless rerouting; the note and target presentations must then be
        // non-null, and an unset annotated element is added as null.
        if (rerouting) {
            data.add(getAnnotatedElement());
            data.add(getNotePresentation().getModel());

            if (getTargetPresentation() instanceof INotePresentation) {
                data.add(getTargetPresentation().getModel());
            } else {
                data.add(getTargetPresentation());
            }
        }

        return data;
    }

    public Rectangle2d getTargetRect() {
        // Only a visible feature link asks the label presentation for the rectangle of that
        // feature; otherwise the whole target's rectangle is used.
        if (isVisibility() && isTargetEndFeature()) {
            return ((ILabelPresentation) getTargetPresentation()).getTargetRect(getAnnotatedElement());
        } else {
            return super.getTargetRect();
        }
    }

    public void updateOuterPoints() {
        super.updateOuterPoints();
        // After the superclass computes the outline, its last point is moved to the feature end;
        // outlines of one point or none are left alone.
        if (isTargetEndFeature() && outerPoints != null && outerPoints.length > 1) {
            outerPoints[outerPoints.length - 1] = getTargetEndPnt();
        }
    }


    /**
     * Picks the side from the last bend point, or from the source end when there are no bends.
     * Example: rect center x 150 and last point x 300 gives getPntOnRect(rect, 1, 0.5) with x plus
     * 1; a last point at x 100 gives getPntOnRect(rect, 0, 0.5) with x minus 2. Both add 1 to y.
     */
    public Pnt2d getTargetEndPnt() {
        if (isTargetEndFeature() && getTargetPresentation() != null) {
            Pnt2d tmp = null;
            Pnt2d[] pnts = this.getPoints();
            Pnt2d lastPnt;
            if (pnts.length > 0) {
                lastPnt = pnts[pnts.length - 1];
            } else {
                lastPnt = this.getSourceEndPnt();
            }
            Rectangle2d rect = this.getTargetRect();
            if (lastPnt.x > rect.getCenterX()) {
                tmp = getPntOnRect(rect, 1, 0.5);
                tmp.x += 1;
            } else {
                tmp = getPntOnRect(rect, 0, 0.5);
                tmp.x -= 2;
            }
            tmp.y += 1;
            return tmp;
        } else {
            return super.getTargetEndPnt();
        }
    }

    public boolean isVisibility() {
        // The stored flag always wins; when it is on, a feature link also follows whether the
        // target shows that feature.
        if (visibility == false) {
            return false;
        } else if (isTargetEndFeature()) {
            ILabelPresentation targetPresentation = (ILabelPresentation) getTargetPresentation();
            if (targetPresentation instanceof IEREntityPresentation) {
                IEREntityPresentation erPresentation = (IEREntityPresentation) targetPresentation;
                // An ER entity shows the link only for an ERAttribute whose row is currently
                // shown.
                return (getAnnotatedElement() instanceof ERAttribute)
                        && EREntityRowUtil.isAttributeShown(erPresentation, (ERAttribute) getAnnotatedElement());

            } else if (targetPresentation instanceof IClassifierPresentation) {
                IClassifierPresentation classifierPresentation = (IClassifierPresentation) targetPresentation;
                // The annotated element is cast to UFeature, which isTargetEndFeature ensures by
                // requiring an attribute or operation.
                return classifierPresentation.isFeatureShown((UFeature) getAnnotatedElement());

            } else if (targetPresentation instanceof ISubsystemPresentation) {
                ISubsystemPresentation subsystemPresentation = (ISubsystemPresentation) targetPresentation;
                return subsystemPresentation.getDetailVisibility();
            }
        }
        // Other label targets, and links that are not feature links, stay visible.
        return true;
    }

    private boolean isTargetEndFeature() {
        // A feature link needs an attribute or operation with no presentation of its own on this
        // diagram and a label presentation as the target.
        return (getAnnotatedElement() instanceof UAttribute ||
                getAnnotatedElement() instanceof UOperation) &&
                !hasPresentation(getDiagram(), getAnnotatedElement()) &&
                getTargetPresentation() instanceof ILabelPresentation;
    }

    private boolean hasPresentation(UDiagram diag, UModelElement model) {
        for (IUPresentation presentation : (List<IUPresentation>) model.getPresentations()) {
            // The diagram is compared by identity; any one presentation on the same diagram
            // counts.
            if (presentation.getDiagram() == diag) {
                return true;
            }
        }
        return false;
    }

}
