/*
 * Draws a duration constraint as a line with a name label, both tied to the presentation kept in
 * the view's user data. The constructor wraps the presentation with its model, builds the shapes
 * and then resets. Each reset, and each observer update on a valid presentation, re-runs
 * initShapes, sets the z-order from the presentation's depth, derives the depths of the line and
 * label from it and reapplies the name label. Both line ends get the same end style each time the
 * line parts are created.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.Observable;

import unnamed.IColorValue;

/**
 * DurationConstraintViewクラス。<br>
 * 
 */

public class DurationConstraintView extends BinaryRelationView {

	/**
	 * このViewに対応する、<code>DurationConstraintPresentation</code>を取得する。<br>
	 * 
	 * @return DurationConstraintPresentation
	 */
	private IDurationConstraintPresentation getDurationConstraintPresentation() {
		// Relies on the user data set in the constructor being a ModelElementUserObject whose
		// presentation is a duration constraint; any other object makes the cast fail.
		return (IDurationConstraintPresentation) ((ModelElementUserObject) this.getUserData()).getPresentation();
	}
	
	
	/**
	 * コンストラクタ。<br>
	 * 
	 * @param durationConstraint 期間制約のプレゼンテーション
	 */
	public DurationConstraintView(IDurationConstraintPresentation durationConstraint) {
		// Must come before initShapes, since createNameLabel reads the presentation back through
		// the user data.
		setUserData(new ModelElementUserObject(durationConstraint.getModel(), durationConstraint));
		
		initShapes();
		onReset();
	}
	
	/**
	 * 図形の初期化をする。<br>
	 * 
	 */
	public void initShapes() {
		createLineParts();
		createNameLabel();
		updateStyle();
		refresh();
	}
	
	/**
	 * 名前のラベルを作成します。
	 * 
	 */
	private void createNameLabel() {
		// initShapes runs from both the constructor and every reset, so this guard keeps a single
		// name label instead of adding one per call.
		if (this.nameElement == null) {
			IDurationConstraintPresentation durationConstraint = this.getDurationConstraintPresentation();
			int styles;
			styles = 0 | 0x40 | 4 | 0x40000000;
	
			this.nameElement = AppState.widgetFactory.createText();
			nameElement.applyValue(new ModelElementUserObject(durationConstraint.getModel(), durationConstraint.getNamePresentation()));
			nameElement.setStyleFlags(styles);
			nameElement.setLineWidth(0.0F);
			this.addChildPending(nameElement);
		}
	}
	
	/**
	 * 線を作成などをします。<br>
	 * 
	 */
	@Override
	protected void createLineParts() {
		super.createLineParts();
		line.setStyleFlags(257);
		// Sets the end styles right after the line exists, so each rebuild of the line parts
		// restores them.
		this.onLayoutChanged();
	}
	
	 /**
     * このBodyAreaの現在の色を使い、外見を設定し直します。<br>
     * 
     */    
    @Override
    public void updateStyle() {
    	super.updateStyle();
        
		IColorValue color = PresentationShapeChecks.getFontColorWithAuto(getDurationConstraintPresentation());
		if (color != null) {
			nameElement.setNameColor(color);
		} else {
			nameElement.setLabelWidth(2);
		}
        nameElement.setLabelHeight(2);
    }
    
    /**
     * 名前ラベルの位置を設定します。
     * 
     */
    @Override
    public void refresh() {
		super.refresh();
		nameElement.setLabelX(1);
    }
	
    /**
	 * 自身に合わせて、線やラベルの深さを設定し直します。<br>
	 * 
	 */
    public void updateBounds() {
    	// Depths derive from the view's z-order: with a z-order of 10 the line value becomes 8 and
    	// the name label offset 7.
    	int offset = this.getZOrder();
    	this.setLineWidthValue(offset - 2);
		this.nameElement.setDepthOffset(offset - 3);		
    }
    
	/**
	 * このBodyAreaの再設定を行います。<br>
	 * 
	 */    
    @Override
    public void onReset() {
    	IDurationConstraintPresentation durationConstraint = this.getDurationConstraintPresentation();

    	// Set before initShapes and updateBounds, because updateBounds reads the z-order back.
    	this.setZOrder(durationConstraint.getDepth());
    	this.initShapes();
        updateBounds();
        updateLayout();
		applyLabel(nameElement,
			durationConstraint.getNamePresentation());
    }

    @Override
    public void update(Observable o, Object arg) {
        IDurationConstraintPresentation durationConstraint
                = this.getDurationConstraintPresentation();
        // An invalid presentation leaves the view as it is instead of rebuilding it.
        if (!durationConstraint.isValid()) {
            return;
        }
        this.onReset();
    }
    
    @Override
    protected void onLayoutChanged() {
    	setLineEnds(0, 15);
    	setLineEnds(1, 15);
	}
    
    @Override
    protected void updateOuterPoints() {
    	super.updateOuterPoints();
	}
	
	@Override
	public void setSelected(boolean flag) {
		// Selection only highlights the line; the name label is left unchanged.
		line.setHighlighted(flag);
	}
}
