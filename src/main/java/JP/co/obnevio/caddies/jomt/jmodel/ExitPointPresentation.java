/*
 * Draws an exit-point pseudostate as a square figure attached to a single frame or composite-state
 * server, with a name label placed centred below it. On each notification from the server, update
 * sets the depth one below the server's, runs the superclass update and then re-places the label.
 * move re-places the label as well. setNamePresentation keeps the label's composite parent set to
 * this figure. storeState, restoreState and clone each keep a label object of their own.
 * adjustLocation keeps the point on the edge of a resized container, and validate checks that the
 * single server matches the vertex's container.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import java.util.Hashtable;
import java.util.Observable;

public class ExitPointPresentation extends PseudoStatePresentation
implements IExitPointPresentation {
    
    static final private long serialVersionUID = -869009115861011307L;
    
    /** 名前プレゼンテーション */
    private ILabelPresentation namePresentation;
    
    /**
     * 更新イベントを処理します。
     *
     * @param observable 更新イベントを発行した <code>Observable</code> 。
     * @param hint 未使用。
     */
    public void update(Observable observable, Object hint) {
        // Server 0 is the frame or composite state carrying this point. With no server, only the
        // plain update and the label refresh run.
        ILabelPresentation listener = (ILabelPresentation)getServer(0);
        // 親プレゼンテーションの深さに合わせる
        if(listener != null) {
            // The depth is set one below the server's, for example 2 when the server is at 3, and
            // the figure is marked changed.
            setDepth(listener.getDepth() - 1);
            setChanged();
            if(listener instanceof ICompositeStatePresentation) {
                
                // While the composite state reports isSettingDepth and lists this figure among its
                // observers, the notification is dropped, with no superclass update and no label
                // refresh.
                boolean result = true;
                for(Object obj : listener.getObservers()){
                    // 親が深さを設定中の場合は更新しない
                    if(obj == this && listener != null &&
                    		((ICompositeStatePresentation)listener).isSettingDepth()){
                        result = false;
                        break;
                    }
                }
                if(result) {
                	super.update(observable, null);
                	updateNamePresentation();
                }
            } else if(listener instanceof IFramePresentation) {
                // The static FramePresentation.NEED_UPDATED is switched off only for this figure's
                // update and then restored to whatever it held before.
                boolean needUpdated = FramePresentation.NEED_UPDATED;
                FramePresentation.NEED_UPDATED = false;
                super.update(observable, null);
                updateNamePresentation();
                FramePresentation.NEED_UPDATED = needUpdated;
            } else {
                super.update(observable, null);
                updateNamePresentation();
            }
        } else {
            super.update(observable, null);
            updateNamePresentation();
        }
    }
    
    /**
     * 名前プレゼンテーションを更新します。
     */
    public void updateNamePresentation() {
        // There is nothing to refresh before a label has been created or restored.
        if(namePresentation == null) {
            return;
        }
        setChanged();
        // The label shows an empty string when no model is attached, and getLabel() otherwise.
        if(model == null) {
            namePresentation.setLabel("");
        } else {
            namePresentation.setLabel(getLabel());
        }
        // The label is resized before centring, so its new width is used. For example, with the
        // centre x at 50, maxY at 30 and a label width of 24, the label goes to (38, 30).
        namePresentation.resize();
        Pnt2d pnt = getDefaultNamePnt();
        if(pnt != null) {
            pnt.setLocation(pnt.getX() - namePresentation.getWidth()/2, pnt.getY());
            namePresentation.setLocation(pnt);
        }
        if(namePresentation.getName() == null || namePresentation.getName().equals("")) {
            return;
        }
    }
    
    /**
     * 名前プレゼンテーションのデフォルトの位置を返します。
     *
     * @return デフォルトの位置。
     */
    public Pnt2d getDefaultNamePnt() {
        // Returns a new bottom-centre point on each call, which callers then shift left by half
        // the label's width.
        return new Pnt2d(getCenterX(), getMaxY());
    }
    
    /**
     * 指定されたベクトルだけ自分を移動します。
     *
     * @param vec 移動ベクトル。
     */
    public void move(Vec2d vec) {
        super.move(vec);
        updateNamePresentation();
    }
    
    /**
     * 自分の大きさを変更します。
     */
    public void resize() {
        // The size is always 20 by 20.
        setSize(20.0, 20.0);
    }
    
    /**
     * 親のサイズを変更し、親のクライアントの位置を調整します。
     */
    public void resizeContainer() {
        ICompositeStatePresentation container = getContainerPresentation();
        if(container != null) {
            // The old bounds are read before container.resize(), so adjustAttachedClients can
            // compare the before and after rectangles.
            Rectangle2d requester = container.getBoundsRect();
            container.resize();
            container.adjustAttachedClients(requester, container.getBoundsRect());
        }
    }
    
    /**
     * 指定されたモデルが有効かどうか調べます。
     *
     * @param _model 接続するモデル。
     * @return _model が自分に接続できるなら <code>true</code>,
     * そうでないなら<code>false</code>。
     */
    public boolean isValidModel(UModelElement _model) {
        // The model must be a UPseudostate of kind EXIT_POINT and must pass the superclass checks.
        // The cast is reached only after the instanceof test.
        if(!(_model instanceof UPseudostate)
           || !((UPseudostate)_model).getKind().equals(UPseudostateKind.EXIT_POINT)
           || !super.isValidModel(_model)) {
            return false;
        }
        return true;
    }
    
    /**
     * The top-left corner is clamped so that the centre lies within target. For a target with y
     * from 100 to 300 and height 20, y is clamped to the range from 90 to 290. When the figure
     * crossed a side of the old requester rectangle, it is moved onto the same side of target.
     * Only the first crossed side counts, checked in the order left, right, top, bottom.
     */
    public void adjustLocation(Rectangle2d requester, Rectangle2d target) {
        double minX = target.getMinX() - getWidth() / 2.0;
        double maxX = target.getMaxX() - getWidth() / 2.0;
        double minY = target.getMinY() - getHeight() / 2.0;
        double maxY = target.getMaxY() - getHeight() / 2.0;
        double x = Math.min(maxX, Math.max(minX, getMinX()));
        double y = Math.min(maxY, Math.max(minY, getMinY()));
        if(getMinX() < requester.getMinX()) {
            x = minX;
        } else if(getMaxX() > requester.getMaxX()) {
            x = maxX;
        } else if(getMinY() < requester.getMinY()) {
            y = minY;
        } else if(getMaxY() > requester.getMaxY()) {
            y = maxY;
        }
        setLocation(PresentationUtil.adjustLocationByPosition(this, target, x, y));
    }
    
    public void setWidth(double width) {
        // Setting either dimension applies that value to both, so the figure stays square at the
        // size given.
        super.setWidth(width);
        super.setHeight(width);
    }
    public void setHeight(double height) {
        super.setWidth(height);
        super.setHeight(height);
    }
    
    // ResizeRules Interface
    public double getMinWidth() {
        // These ResizeRules values all return 20, so every minimum and maximum resize bound equals
        // the default size.
        return getDefaultWidth();
    }
    public double getMinHeight() {
        return getDefaultHeight();
    }
    public double getDefaultWidth() {
        return 20.0;
    }
    public double getDefaultHeight() {
        return 20.0;
    }
    public double getInitialWidth() {
        return getDefaultWidth();
    }
    public double getInitialHeight() {
        return getDefaultWidth();
    }
    public double getMaxResizeRightWidth() {
        return getDefaultWidth();
    }
    public double getMaxResizeDownHeight() {
        return getDefaultHeight();
    }
    public double getMaxResizeLeftWidth() {
        return getDefaultWidth();
    }
    public double getMaxResizeUpHeight() {
        return getDefaultHeight();
    }
    
    public void storeState(Hashtable hash) {
        if(namePresentation != null) {
            // A clone is stored, so the snapshot does not follow later changes to the live label.
            hash.put("namePresentation", ((LabelPresentation)namePresentation).clone());
        }
        super.storeState(hash);
    }
    
    public void restoreState(Hashtable hash) {
        ILabelPresentation p = null;
        Object o = hash.get("namePresentation");
        // With no stored label, the current one stays. Otherwise the stored object is reused as
        // the live label and its parent is set to this figure.
        if(o != null) {
            namePresentation = (ILabelPresentation)o;
            namePresentation.setCompositeParent(this);
        }
        super.restoreState(hash);
    }
    
    /**
     * 名前プレゼンテーションを返します。
     *
     * @return 名前プレゼンテーション。
     */
    public ILabelPresentation getNamePresentation() {
        // The label is built on first access. getBoundsRect and attributesEqual go through this
        // method, so they may create it.
        if(namePresentation == null) {
            setChanged();
            setNamePresentation(new LabelPresentation());
            Pnt2d defaultPnt = getDefaultNamePnt();
            if(defaultPnt != null) {
                defaultPnt.setLocation(
                    defaultPnt.getX() - namePresentation.getWidth()/2,
                    defaultPnt.getY());
                namePresentation.setLocation(defaultPnt);
            }
            // This fills in the text and re-centres the label with its resized width, which the
            // placement above could not yet know.
            updateNamePresentation();
        }
        return namePresentation;
    }
    
    /**
     * 名前プレゼンテーションを設定します。
     *
     * @param _namePresentation 名前プレゼンテーション。
     */
    public void setNamePresentation(ILabelPresentation _namePresentation) {
        setChanged();
        // The previous label is unhooked from this parent before being replaced.
        if(namePresentation != null) {
            namePresentation.setCompositeParent(null);
        }
        namePresentation = _namePresentation;
        // Passing null throws a NullPointerException here, once the old label has been detached.
        namePresentation.setCompositeParent(this);
    }
    
    public boolean isSupportedStyleKey(String key) {
        // The only style keys accepted are fill.color and font.color.
        if(key.equals("fill.color")
        || key.equals("font.color")) {
            return true;
        }
        return false;
    }
    
    /**
     * 当プレゼンテーションを複製します。
     *
     * @return 複製したプレゼンテーション。
     */
    public Object clone() {
        ExitPointPresentation copy = (ExitPointPresentation)super.clone();
        // The shallow copy from super.clone points at this label. Setting the copy's field to null
        // first keeps setNamePresentation from detaching the original's label.
        if(namePresentation != null) {
            copy.namePresentation = null;
            copy.setNamePresentation(
                (ILabelPresentation)((LabelPresentation)namePresentation).clone());
            // The copy's cloned label starts with no clients.
            copy.namePresentation.removeAllClients();
        }
        return copy;
    }
    
    /**
     * presentation が所有する表示属性が自身のものと等しいか
     * どうかを調べます。
     *
     * @param p 見た目（プレゼンテーション）。
     */
    public boolean attributesEqual(UPresentation p) {
        if(!(p instanceof ExitPointPresentation)) {
            return false;
        }
        ExitPointPresentation cp = (ExitPointPresentation)p;
        // Fetching each label through getNamePresentation creates one on whichever side lacks it.
        if(!attributeEquals((LabelPresentation)getNamePresentation(),
        (LabelPresentation)cp.getNamePresentation())) {
            return false;
        }
        return super.attributesEqual(cp);
    }
    
    private boolean attributeEquals(LabelPresentation p1, LabelPresentation p2) {
        if(p1 == null && p2 != null) {
            return false;
        }
        return p1.attributesEqual(p2);
    }
    
    /**
     * このプレゼンテーションの境界矩形を返します。
     *
     * @return このプレゼンテーションの境界矩形。
     */
    public Rectangle2d getBoundsRect() {
        Rectangle2d rect = super.getBoundsRect();
        // The label rectangle is added only for a non-empty getLabel(). An empty own rectangle is
        // replaced by it rather than merged.
        if(!getLabel().isEmpty()) {
            if(rect.isEmpty()) {
                rect.setRect(getNamePresentation().getBoundsRect());
            } else {
                rect.add(getNamePresentation().getBoundsRect());
            }
        }
        return rect;
    }
    
    public void validate(JomtEntityStore store) {
        super.validate(store);
        int size = getServerNum();
        // Exactly one server is required. Zero or several servers are reported by sizeErrorMsg.
        if(size != 1) {
            sizeErrorMsg(getServers(), "exit's server size should be 1");
        }  else {
            IUPresentation server = getServer(0);
            UCompositeState container = getStateVertex().getContainer();
            // For a frame server, the vertex's container must be the top state of the diagram's
            // state machine.
            if(server instanceof IFramePresentation) {
                if(container !=
                    ((UStateChartDiagram)getDiagram()).getStateMachine().getTop()) {
                    errorMsg(this, "exit's server model should be top activity.");
                }
            } else if(server instanceof ICompositeStatePresentation) {
                // For a composite-state server, its model must equal the vertex's container. Any
                // other server type is an error.
                if(server.getModel() != container) {
                    errorMsg(this, "exit's server presentation's model is not pin's container");
                }
            } else {
                errorMsg(this, "exit's server presentation is incorrect");
            }
        }
    }
}
