/*
 * Builds the on-screen figure for a statechart final state from its presentation: a transparent
 * rectangle that takes clicks and selection, and an inner final-state figure drawn in the same
 * bounds. The constructor creates both shapes once. It then calls updateLayout, which also runs on
 * every valid model notification and copies depth, position and size from the presentation before
 * refreshing handles. When the element is an anchor, a drop-down button is attached as a handle
 * and placed by PresentationPlacement, or dropped when no place is found. Handle data comes from
 * one static array shared by every instance.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Color;
import java.util.Map;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ComboToolButton;
import unnamed.GraphicsFactory;
import unnamed.IconHolder;

/**
 * ステートチャートの最終状態ビュー要素
 * 
 */
public class FinalStateViewElement extends BaseViewElement {

	/**
	 * Rectangle matching the presentation bounds; it owns the selection listeners for the whole
	 * group.
	 */
	private BodyRect outerCircle;

	private FinalStateView innerCircle;

	private ComboToolButton anchorButton;

	/**
	 * Static, so a call to setHandles changes the handle data returned by every instance of this
	 * class.
	 */
	private static Object[] sharedHandles;

	/**
	 * コンストラクタ
	 * 
	 * @param fs 最終状態プレゼンテーション
	 */
	public FinalStateViewElement(IUPresentation fs) {
		// The user object carries both the model element and its presentation, and every later
		// method gets the presentation back by casting it.
		setUserData(new ModelElementUserObject(fs.getModel(), fs));
		// Shapes must exist before updateLayout, which positions and orders them.
		createElements();
		updateLayout();
	}

	@Override
	public void update(Observable o, Object arg) {
		IFinalStatePresentation fs = (IFinalStatePresentation)
				((ModelElementUserObject) getUserData()).getPresentation();
		// A presentation that is no longer valid is skipped, so no layout is read from it.
		if (!fs.isValid()) { return; }
		updateLayout();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateLayout() {
		// Depth is reread from the presentation on each layout, so a changed depth takes effect on
		// the next update.
		setZOrder(((IFinalStatePresentation)
				((ModelElementUserObject) getUserData()).getPresentation())
				.getDepth());
		adjustDepths();
		updateGeometry();
        setupHandles();
	}

	public void adjustDepths() {
		// The outer rectangle goes two below the element and the inner figure one below, so a
		// depth of 10 gives 8 and 9; this replaces the depths first set in createElements.
		int base = getZOrder();
		outerCircle.setZOrder(base - 2);
		innerCircle.setZOrder(base - 1);
	}

	private void createElements() {
		ModelElementUserObject uo = (ModelElementUserObject) getUserData();
		IFinalStatePresentation fs = (IFinalStatePresentation) uo.getPresentation();
		int base = fs.getDepth();
		if (innerCircle == null) {
			innerCircle = new FinalStateView(fs);
			innerCircle.setUserData(uo);
			innerCircle.setZOrder(base - 2);
			innerCircle.setLineStyle(2);
			addChildPending(innerCircle);
		}
		if (outerCircle == null) {
			outerCircle = new BodyRect();
			outerCircle.setGroupMask(0 | 1 | 4);
			outerCircle.setUserData(uo);
			outerCircle.setZOrder(base - 1);
			outerCircle.setLineWidth(0.0f);
			// Selection events on the rectangle reach the rectangle itself, this element and the
			// inner figure, so a click on the bounds selects the whole group.
			outerCircle.addSelectionListener(outerCircle);
			outerCircle.addSelectionListener(this);
			outerCircle.addSelectionListener(innerCircle);
			addChild(outerCircle, true);
		}
		configureInner();
		applyLayers();
	}

	public void configureInner() {
		innerCircle.setOuterStyle(7);
		innerCircle.setColors(styles[1], styles[2]);
		applyBorderColor(innerCircle, properties);
		outerCircle.setLineStyle(2);
		// the square round the circles only takes clicks
		outerCircle.setTransparent(true);
	}

	/**
	 * Without a "border_color" entry the figure gets fill style 2 and a black line; with one, only
	 * the line color is taken from it.
	 */
	public static void applyBorderColor(FinalStateView f, Map m) {
		Color col = (Color) m.get("border_color");
		if (col == null) {
			f.setFillStyle(2);
			f.setLineColor(GraphicsFactory.getInstance().createPaint(Color.BLACK));
		} else {
			f.setLineColor(GraphicsFactory.getInstance().createPaint(col));
		}
	}

	public void applyLayers() {
		innerCircle.setStyleFlags(2);
		outerCircle.setStyleFlags(1);
	}

	public void updateGeometry() {
		IFinalStatePresentation fs = (IFinalStatePresentation)
				((ModelElementUserObject) getUserData()).getPresentation();
		Pnt2d pos = fs.getLocation();
		double w = fs.getWidth();
		double h = fs.getHeight();
		outerCircle.setPosition(pos.x, pos.y);
		outerCircle.setWidth(w);
		outerCircle.setHeight(h);
		innerCircle.setBounds(pos.x, pos.y, w, h);
	}

    /**
     * ハンドルデータの設定.
     */
    @Override
    protected void setupHandles() {
        // Handles are added only when the element counts as an anchor; otherwise no button is
        // created or moved.
        if(ERModelUtils.isAnchor((UModelElement)((ModelElementUserObject)getUserData()).getElement())){
            showAnchorButton();
            updateAnchorButton();
            // Handles sit two below the element, the same level adjustDepths gives the outer
            // rectangle.
            setHandlesDepth(getZOrder() - 2);
        }
    }

    private void showAnchorButton(){
        createAnchorButton();
    }

    /**
     * The button is built once but attached as a handle on every call.
     */
    private void createAnchorButton(){
        if(anchorButton == null){
            IconHolder holder = new IconHolder((ImageIcon)IconFactory.getAnchorRelationIcon());
            anchorButton = new ComboToolButton(holder,"SetMode%CreateDataFlowMode",1,"diagramview.button.anchor.drop_down_relation");
            anchorButton.setHovered(true);
            anchorButton.setLevel(0);
        }
		attachHandle(anchorButton);
    }

    private void updateAnchorButton(){
        if(anchorButton != null){
            Pnt2d pos = computeAnchorLocation();
            // When there is no place for the button it is removed and nulled, so the next
            // setupHandles builds a new one.
            if(pos == null){
				removeHandle(anchorButton);
                anchorButton = null;
            }else{
				addHandle(anchorButton);
                anchorButton.moveTo(pos);
            }
        }
    }

    private Pnt2d computeAnchorLocation() {
        return PresentationPlacement.getFinalStateAnchor((IFinalStatePresentation)((ModelElementUserObject)getUserData()).getPresentation(),
                anchorButton);
    }

    /**
     * {@inheritDoc}<br>
     * {@link FinalStateViewElement}のハンドル.
     * 
     * @see #setHandles(Object[])
     */
	@Override
	protected Object[] getHandleData(){
		// Returns the static array as it is, which is null until setHandles has been called.
		return sharedHandles;
	}

    /**
     * ハンドルの設定
     *
     * @param _handles ハンドル
     */
	public static void setHandles(Object[] _handles){
		sharedHandles = _handles;
	}
}
