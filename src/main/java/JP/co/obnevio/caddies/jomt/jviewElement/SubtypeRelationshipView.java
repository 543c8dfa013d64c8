/*
 * Draws an ER subtype relationship as a generalization line plus a filled horizontal bar sized to
 * the presentation's rectangle, a nested ERSubtypeRelationshipView child, and a label showing the
 * discriminator attribute's display text. Every reset runs initShapes, which replaces the child
 * view with a new instance. The reset then sets depths, layout, bar geometry and the label from
 * the presentation. Selecting the view also triggers a full reset.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

import java.awt.Font;

import unnamed.AliasResolver;
import unnamed.BodyRect;
import unnamed.IColorValue;

/**
 * サブタイプ関連のビューを定義します。
 * 
 */
public class SubtypeRelationshipView extends GeneralizationViewElement {

	/** 
	 * サブタイプ関連のプレゼンテーションから作成される子ビューです。
	 * 
	 */
	private ERSubtypeRelationshipView discriminatorView;

	/**
	 * 矢印の線に付けられる水平線です。
	 * 
	 */
	private BodyRect hierarchyLine;

	/**
	 * 判別テキストのラベルです。
	 * 
	 */
	private AbstractLabelView discriminatorLabel;

	/**
	 * コンストラクタ。
	 * 
	 * @param presentation サブタイプ関連のモデルプレゼンテーション
	 */
	public SubtypeRelationshipView(IERSubtypeRelationshipPresentation presentation) {
		// super receives the presentation first; the user data is then set here before initShapes,
		// whose helpers read the presentation back from it.
		super(presentation);
		setUserData(new ModelElementUserObject(presentation.getModel(), presentation));
        
        initShapes();
        onReset();
	}

	/**
	 * 図形を初期化します。
	 * 
	 */
	@Override
	public void initShapes() {
		createLineParts();
		createNameLabel();
		refreshStereotypes();
		createHierarchyLine();
		createDiscriminatorView();
		// Must follow createHierarchyLine, because the new label registers itself as a selection
		// listener of the bar.
		createDiscriminatorLabel();
		refreshConstraintLabels();
		updateStyle();
		refresh();
	}

	/**
	 * 判別テキストのラベルを作成します。
	 * 
	 */
	private void createDiscriminatorLabel() {
		if (discriminatorLabel == null) {
			discriminatorLabel = AppState.widgetFactory.createLabelText();
			discriminatorLabel.setAlignmentValue(1);
			discriminatorLabel.setDepthOffset(-2);
			discriminatorLabel.setLineWidth(0.0F);
			discriminatorLabel.setFilledState(false);
			discriminatorLabel.setNameVisible(true);
			discriminatorLabel.setShowLabel(false);
			discriminatorLabel.setStyleFlags(0 | 0x40 | 0x40000000);
			
			// The label listens to its own selection and to this view's, and the bar also reports
			// its selection to the label.
			discriminatorLabel.addSelectionListener(discriminatorLabel);
			discriminatorLabel.addSelectionListener(this);
			hierarchyLine.addSelectionListener(discriminatorLabel);
			
			addChildPending(discriminatorLabel);
		}
	}

	/**
	 * 矢印の線に付ける水平線を作成します。
	 * 
	 */
	private void createHierarchyLine() {
		ModelElementUserObject userObject = (ModelElementUserObject) getUserData();
		// Depth is read on every call but used only when the bar is first created; updateDepths
		// later moves the bar to the view's z-order minus 4.
		int depth = ((IERSubtypeRelationshipPresentation) userObject.getPresentation()).getDepth();
		if(this.hierarchyLine == null){
			this.hierarchyLine = new BodyRect();
			this.hierarchyLine.setGroupMask(0 | 1 | 4);
			this.hierarchyLine.setUserData(userObject);
			this.hierarchyLine.setZOrder(depth - 1);
						
			hierarchyLine.setFilled(true);
			// Starts with zero height; updateHierarchyLine sizes the bar to the presentation
			// rectangle on each reset.
			hierarchyLine.setHeight(0.0F);
						
			this.hierarchyLine.addSelectionListener(this.hierarchyLine);
			this.hierarchyLine.addSelectionListener(this);
			// Selecting the bar is also reported to this view and to the line.
			this.hierarchyLine.addSelectionListener(this.line);
			this.addChild(this.hierarchyLine, true);
		}
	}
	
	// 既存の子ビューがあれば外してから作り直す
	private void createDiscriminatorView(){
		if(this.discriminatorView == null){
			IERSubtypeRelationshipPresentation presentation = (IERSubtypeRelationshipPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
			// The new child receives this view's user data, so it draws from the same
			// presentation.
			this.discriminatorView = new ERSubtypeRelationshipView(presentation);
			this.discriminatorView.setUserData(getUserData());
			this.addChildPending(this.discriminatorView);
		}else{
			this.detachChild(this.discriminatorView);
			IERSubtypeRelationshipPresentation presentation = (IERSubtypeRelationshipPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
			this.discriminatorView = new ERSubtypeRelationshipView(presentation);
			this.discriminatorView.setUserData(getUserData());
			this.addChildPending(this.discriminatorView);
		}
	}
	
	/**
	 * 線や端点を作成します。
	 * 
	 */
	@Override
	protected void createLineParts() {
		super.createLineParts();
		setLineEnds(0, 0);
		setLineEnds(1, 0);
	}

	/**
	 * 再描画します。
	 * 
	 */
	@Override
	public void onReset() {
    	IERSubtypeRelationshipPresentation	relation = (IERSubtypeRelationshipPresentation)((ModelElementUserObject) getUserData()).getPresentation();
		
		initShapes();
        setZOrder(relation.getDepth());
        // Runs after setZOrder because updateDepths derives every child depth from the z-order.
        updateDepths();
		updateLayout();
		updateHierarchyLine();
		updateDiscriminatorView();
		updateDiscriminatorLabel();
	}

	/**
	 * 選択状態を設定します。
	 * 
	 * @param flag 選択時は true
	 */
	@Override
	public void setSelected(boolean flag) {
		if (hierarchyLine != null) {
			hierarchyLine.setSelected(flag);
		}
		// After updating the bar, selection rebuilds the whole view through onReset.
		onReset();
	}	

	/**
	 * 判別テキストのラベルの更新を行います。
	 * 
	 */
	private void updateDiscriminatorLabel() {
		IERSubtypeRelationshipPresentation presentation = (IERSubtypeRelationshipPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
        ERAttribute discriminatorAttribute = ((ERSubtypeRelationship) presentation.getModel()).getDiscriminatorAttribute();
        // The user object is tagged "discriminatorAttribute" and applied even when no attribute is
        // set.
        discriminatorLabel.applyValue(new ModelElementUserObject(presentation.getModel(), presentation, "discriminatorAttribute"));
        if (discriminatorAttribute != null) {
        	    String str = AliasResolver.getEntityDisplayText(discriminatorAttribute, (UERDiagram) presentation.getDiagram());
            // The label sits just right of the presentation rectangle at its top edge: a rectangle
            // at (100, 40) with width 60 puts the label at (160, 40), sized by the string's width
            // and height in the default font.
            double x = presentation.getRect().getLocation().x + presentation.getRect().getWidth();
            double y = presentation.getRect().getLocation().y;
            Font font = TextMetrics.getDefaultFont();
            discriminatorLabel.setFontValue(font);
            discriminatorLabel.setLabelWidth(2);
            discriminatorLabel.setLabelHeight(2);
            discriminatorLabel.setName(str);
            double width = TextMetrics.getStringWidth(font, str);
            double height = TextMetrics.getStringHeight(font, str);
            discriminatorLabel.setBounds(x, y, width, height);
            discriminatorLabel.setVisibleState(true);
        } else {
            // Without a discriminator attribute the label is hidden rather than removed.
            discriminatorLabel.setVisibleState(false);
        }
	}
	
	/**
	 * 矢印の線に付けられる水平線の更新を行います。
	 * 
	 */
	private void updateHierarchyLine() {
		IERSubtypeRelationshipPresentation presentation = (IERSubtypeRelationshipPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
		Pnt2d location = presentation.getRect().getLocation();
		// Sets the style flags to 0; within onReset this runs after refresh has set them to 1, so
		// 0 is what remains after a reset.
		this.hierarchyLine.setStyleFlags(0);
		this.hierarchyLine.setLocation(location.x, location.y);
		this.hierarchyLine.setWidth(presentation.getRect().getWidth());
		this.hierarchyLine.setHeight(presentation.getRect().getHeight());
	}

	/**
	 * 子ビューの更新を行います。
	 * 
	 */
	private void updateDiscriminatorView() {
		discriminatorView.updateLayout();
	}

	@Override
	public void updateStyle() {
		super.updateStyle();
		// The child line and the bar border get width 2; the label colour changes only when a
		// discriminator attribute exists and a sub-item colour is found for it.
		discriminatorView.setLineWidth(2);
		discriminatorView.setLineColor(2);
		hierarchyLine.setBorderWidth(2);
		discriminatorLabel.setLabelWidth(2);
		ModelElementUserObject userObject = (ModelElementUserObject) getUserData();
		ERAttribute discriminatorAttribute = ((ERSubtypeRelationship) userObject.getElement()).getDiscriminatorAttribute();
		if (discriminatorAttribute != null) {
			IColorValue color = PresentationShapeChecks.getSubItemFontColor(userObject.getPresentation(), discriminatorAttribute);
			if (color != null) {
				discriminatorLabel.setNameColor(color);
			}
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		discriminatorView.setStyleFlags(2);
		hierarchyLine.setStyleFlags(1);
		if (discriminatorLabel != null) {
			discriminatorLabel.setLabelX(1);
		}
	}

	@Override
	public void updateDepths() {
		super.updateDepths();
		int depth = this.getZOrder();
		// With a z-order of 10 the bar gets 6, the child view 7 and the label offset 8.
		hierarchyLine.setZOrder(depth - 4);
		discriminatorView.setZOrder(depth - 3);
		if (discriminatorLabel != null) {
			discriminatorLabel.setDepthOffset(depth - 2);
		}
	}
}
