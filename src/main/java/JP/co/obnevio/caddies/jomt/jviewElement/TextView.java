/*
 * Shows a text box as a name element on top of two rectangles: labelRegion supplies the fill and
 * the pick area, and frame draws the optional border. Each layout starts with initLayout, which
 * creates frame, labelRegion and the name once and rebuilds the hyperlink icon. getBounds then
 * positions everything, updateBorder applies the border shape, refresh applies the colours, and
 * the depth is assigned last. Selection changes are passed to both rectangles, and child selection
 * events come back through onSelectionChanged.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Font;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.GraphicsFactory;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.SelectionEvent;

public class TextView extends NodeFigure {

	protected BodyRect labelRegion;

	protected BodyRect frame;

	private int lineWidth = 2;

	public TextView(ITextPresentation modelView) {
		super(modelView, false, false);
	}

	@Override
	public void setSelected(boolean fSelected) {
		// The method returns early when the view is inactive or its state already matches. Because
		// both rectangles list this view as a selection listener, repeated notifications therefore
		// change nothing.
		if (!isActive()) {
			return;
		}

		if (isSelected() == fSelected) {
			return;
		}

		super.setSelected(fSelected);

		/* ラベル領域にも選択状態を反映する */
		if (labelRegion != null) {
			labelRegion.setSelected(fSelected);
		}

		/* 枠にも選択状態を反映する */
		if (frame != null) {
			frame.setSelected(fSelected);
		}
	}
	/**
	 * すべての表示要素のレイアウトを行います。
	 */
	@Override
	public void updateLayout() {

		ITextPresentation presentation = (ITextPresentation) ((ModelElementUserObject) getUserObject())
						.getPresentation();

		// Children are created here with the previous z-order; isMiniIconVisible later resets
		// their depths from the depth set below.
		initLayout();

		getBounds();
		updateIconsFromModel();
		refreshIcons();

		updateBorder();
		refresh();
		setZOrder(presentation.getDepth());
		isMiniIconVisible();
	}
	/**
	 * 境界の線の見た目を設定します。
	 */
	private void updateBorder() {
		IUPresentation modelView = ((ModelElementUserObject) getUserObject())
				.getPresentation();
		// "border_none" hides the frame but keeps labelRegion pickable, and "border_rect" shows a
		// frame with rounded corners and the presentation's dash. Any other shape leaves both
		// rectangles as they were.
		if (PresentationShapeChecks.getShape(modelView).equals("border_none")) {
			//境界線を非表示にする。
			frame.setVisible(false);
			frame.setSelectable(false);
			frame.setEditable(false);
			labelRegion.setVisible(true);
			labelRegion.setSelectable(true);
			labelRegion.setEditable(true);
		} else if (PresentationShapeChecks.getShape(modelView).equals("border_rect")) {

			//境界線を設定する。
			frame.setPattern(lineWidth);
			frame.setVisible(true);
			frame.setSelectable(true);
			frame.setEditable(true);
			frame.setCornerRadius(5);
			frame.setLineDashIndex(PresentationShapeChecks.getLineDashIndexWithAuto(modelView));
			labelRegion.setVisible(true);
			labelRegion.setSelectable(true);
			labelRegion.setEditable(true);
		}
	}

	@Override
	public void update(Observable subject, Object fig) {

		if (!((ModelElementUserObject) getUserObject()).getPresentation().isValid()) {
			return;
		}

		updateLayout();
	}

	public void isMiniIconVisible() {
		int depth = getZOrder();

		// For depth 10, the name gets 7, and the frame and labelRegion both get 9.
		nameElement.setDepthOffset(depth - 3);

		// 長方形の枠を正しい奥行きに設定します。
		this.frame.setZOrder(depth - 1);
		this.labelRegion.setZOrder(depth - 1);

		// ステレオタイプアイコンビューの奥行きを設定します。
		setIconLayer(depth);
		setMiniIconLayer(depth);
	}
	/**
	 * 保持するアイコンを設定します。枠を設定します。
	 */
	@Override
	protected void initLayout() {

		ModelElementUserObject ao = (ModelElementUserObject) getUserObject();
		ITextPresentation presentation = (ITextPresentation) ao
				.getPresentation();
		updateBorderFigures(presentation);
		createNameElement(ao, presentation);
		createHyperlinkIcons((IUPresentation) presentation);
		onUpdate();
	}

	/**
	 * 名前要素を生成します。
	 *
	 * @param ao
	 *            名前要素が表現するモデル
	 * @param presentation
	 *            モデルの表示要素
	 */
	private void createNameElement(ModelElementUserObject ao,
			ITextPresentation presentation) {
		if (nameElement != null) {
			return;
		}

		// The name element is created only once, with a maximum width of 100 and the
		// presentation's font.
		nameElement = AppState.widgetFactory
				.createElement(ao);
		nameElement.setUserData(ao);

		int selectMask = 0 | 0x40;

		nameElement.setGroupMask(selectMask);
		nameElement.setMaxWidth(100);
		// This reads the z-order from before updateLayout assigns the new depth.
		int depth = getZOrder();
		nameElement.setDepthOffset(depth - 3);
		nameElement.setLineWidth(0.0F);
		nameElement.setFontValue(presentation.getFont());
		nameElement.setEnabledState(true);

		nameElement.addSelectionListener(this);
		addChildPending(nameElement);
	}

	private void createHyperlinkIcons(IUPresentation presentation) {
		// The old icon and its background are detached on every layout. New ones are added only
		// when at least one hyperlink exists and the diagram-icon setting is on.
		if (hyperlinkIcon != null) {
			detachChild(hyperlinkIcon);
		}
		if(hyperlinkIconBackground != null){
			detachChild(hyperlinkIconBackground);
		}

		List list = HyperlinkHelper.collectHyperlinks(presentation);
		boolean showInDiagram = AppState.settings
				.getBooleanOrDefault("hyperlink.diagram_icon_visibility");

		if (list.size() > 0 && showInDiagram) {
			IconHolder iconHolder = new IconHolder((ImageIcon) IconFactory.hyperlinkIcon());
			hyperlinkIcon = new IconFigure(iconHolder);
			addChildPending(hyperlinkIcon);
			hyperlinkIconBackground = new BodyRect();
			addChildPending(hyperlinkIconBackground);
		}
	}

	/**
	 * 境界線を更新します。
	 *
	 * @param presentation IPresentation
	 */
	private void updateBorderFigures(ITextPresentation presentation) {
		//境界線と境界線背景の四角形を生成して追加します。
		ModelElementUserObject ao = (ModelElementUserObject) getUserObject();
		ITextPresentation modelView = (ITextPresentation) ao.getPresentation();
		// The frame is built once, but its line width is reapplied on every call so that style
		// changes take effect.
		if (frame == null) {
			frame = new BodyRect();
			int selectMask = 0 | 4 | 1;
			frame.setPattern(lineWidth);
			frame.setGroupMask(selectMask);
			frame.setUserData(ao);
			frame.setFilled(false);
			int depth = getZOrder();
			frame.setZOrder(depth - 1);
			frame.addSelectionListener(frame);
			frame.addSelectionListener(this);
			// The frame and this view listen to each other, which links their selection both ways.
			addSelectionListener(frame);
			addChildPending(frame);
			frame.setCornerRadius(5);
			frame.setLineDashIndex(PresentationShapeChecks.getLineDashIndexWithAuto(modelView));
		}
		frame.setLineWidth(PresentationShapeChecks.getLineWidth(presentation));

		if (labelRegion == null) {

			labelRegion = new BodyRect();
			int selectMask = 0 | 4 | 1;
			labelRegion.setGroupMask(selectMask);
			labelRegion.setUserData(ao);
			labelRegion.setFilled(false);
			int depth = getZOrder();
			labelRegion.setZOrder(depth - 1);
			labelRegion.setStrokeWidth(0.0F);
			labelRegion.addSelectionListener(labelRegion);
			labelRegion.addSelectionListener(this);
			addSelectionListener(labelRegion);
			addChildPending(labelRegion);
		}
	}

	/**
	 * フォントや色などの値を表示要素へ適用します。
	 */
	@Override
	public void refresh() {
		ModelElementUserObject ao = (ModelElementUserObject) getUserObject();
		TextPresentation textPresentation =
				(TextPresentation) ao.getPresentation();
		frame.setLineStyle(2);
		frame.setLineColor(PresentationShapeChecks.getLineColorWithAuto(textPresentation));

		labelRegion.setLineStyle(2);
		labelRegion.setLineShape(7);

		// When filled, the outline is drawn in the fill colour at width 1, so it shows no
		// contrasting edge. When not filled, the outline uses the primary paint with zero stroke
		// width.
		if (PresentationShapeChecks.isFilled(textPresentation)) {
			labelRegion.setFilled(true);
			labelRegion.setStrokeWidth(1.0F);

			labelRegion.setLineColor(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) textPresentation));

			labelRegion.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) textPresentation));
		} else {
			labelRegion.setLineColor(GraphicsFactory.getInstance()
					.createPrimaryPaint());
			labelRegion.setFilled(false);
			labelRegion.setStrokeWidth(0.0F);
		}

		nameElement.setLabelWidth(2);
		nameElement.setLabelHeight(2);
		nameElement.setNameColor(PresentationShapeChecks.getFontColorWithAuto(textPresentation));
	}
	
	@Override
	public void onUpdate() {
		int style = 1;
		frame.setStyleFlags(style);
		labelRegion.setStyleFlags(style);
	}

	/**
	 * 各要素の座標を設定します。
	 */
	public void getBounds() {
		ITextPresentation presentation =
				(ITextPresentation) ((ModelElementUserObject) getUserObject()).
				getPresentation();

		// Geometry.
		Pnt2d point = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();

		// 枠と名前要素の座標を設定します。
		frame.setBoundsAll(point.x, point.y, width, height);
		labelRegion.setOrigin(point.x, point.y);
		labelRegion.setWidth(width);
		labelRegion.setHeight(height);
		nameElement.setName(presentation.getLabel());
		nameElement.setStereotype(presentation.getText());
		Font font = presentation.getFont();
		nameElement.setFontValue(font);
		// For location (0,0) and size 200x60, the name is placed at (10,4) with size 182x52,
		// computed as 200-20+2 by 60-4-4.
		double x = point.x + 10;
		double y = point.y + 4;
		double w = width - 20 + 2;
		double h = height - 4 - 4;
		// The name is shown only when auto-resize is off.
		if (!presentation.getAutoResize()) {
			nameElement.setNameVisible(true);
		} else {
			nameElement.setNameVisible(false);
		}
		nameElement.setBounds(x, y, w, h);
	}

	@Override
	public void onSelectionChanged(SelectionEvent t) {
		// The event's active flag drives selection, and setSelected is called only on a change.
		boolean isSel = t.isActive();
		if (isSelected() != isSel) {
			setSelected(isSel);
		}
	}

}
