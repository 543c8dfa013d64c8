/*
 * Shows a test case node in one of two forms. The detailed form has a filled frame, stereotype
 * labels, a name label and a horizontal rule under the header; the icon form is used instead when
 * the notation type is 2 and a valid icon exists. Every layout sets the depth, then initLayout
 * creates any missing children and reapplies styles and depths, then the chosen form is laid out,
 * the relation tool handle is placed, and the icons are refreshed. Which tool button is shown
 * depends on the "basic.change_direction_of_relation" setting, and the button is replaced when
 * that setting flips. The handle arguments are static, so every instance shares them.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.SelectionListener;

/**
 * テストケースの ViewElement。
 */
public class TestCaseView extends NodeFigure {

	// 詳細を表示するための長方形
	private BodyRect frame;

	// 詳細部を区切る罫線
	private Polyline detailLine;

	// 関係作成用のボタン
	private ButtonHandle toolItem;

	/** ハンドルオブジェクトに渡す引数 */
	private static Object[] sharedArgs;

	// コンストラクタ
	public TestCaseView(ITestCasePresentation presentation) {
		// The frame, rule and name children are not built here; initLayout creates them on the
		// first layout, so frame can still be null before that.
		super(presentation);
	}

	/**
	 * この要素の選択状態を設定します。
	 *
	 * @param fSelected
	 *            true なら選択状態に設定されます。
	 */
	@Override
	public void setSelected(boolean fSelected) {

		// Selection always triggers a full layout, even while the frame does not exist yet.
		if (frame != null) {
			this.frame.setSelected(fSelected);
		}
		updateLayout();
	}

	@Override
	public void update(Observable o, Object await) {
		// Changes to an invalid presentation are ignored, and the figures keep their last layout.
		if (presentation.isValid() == false) {
			return;
		}
		updateLayout();
	}

	/**
	 * 自身の状態に従って表示形式を更新します。
	 */
	@Override
	public void updateLayout() {
		// The depth must be set first, because initLayout ends in isMiniIconVisible, which derives
		// every child depth from getZOrder.
		setZOrder(presentation.getDepth());

		initLayout();

		// Notation type 2 without a valid icon falls back to the detailed layout.
		if (presentation.getNotationType() == 2
				&& hasValidIcon()) {
			setDetailVisible(false);
			layoutLabel();
		} else {
			setDetailVisible(true);
			layoutContent();
		}

		setupHandles();
		updateIconsFromModel();
		refreshIcons();
	}

	private void layoutContent() {
		updateFrame();
		refreshModelLabels();
		updateNameLabel();
		updateDetailBlock();
	}

	/**
	 * テストケースの詳細を表示する領域があるかどうかを指定します。
	 *
	 * @param visible
	 *            詳細領域が表示されるなら true 、しないなら falseが指定 されます。
	 */
	private void setDetailVisible(boolean visible) {
		// The icon-form children are detached and their fields cleared only when switching to the
		// detailed form; hiding the details keeps them.
		if (visible && stereotypeIcon != null) {
			detachChild(stereotypeIcon);
			stereotypeIcon = null;
		}

		if (visible && bodyNode != null) {
			detachChild(bodyNode);
			bodyNode = null;
		}

		// The frame's visibility, selectability and editability always change together.
		frame.setVisible(visible);
		frame.setSelectable(visible);
		frame.setEditable(visible);

		detailLine.setVisible(visible);
		setStereotypesVisible(visible);
	}

	private double computeDetailY() {
		ITestCasePresentation p = (ITestCasePresentation) ((ModelElementUserObject) getUserObject())
				.getPresentation();
		Pnt2d point = p.getLocation();

		// The header has 4 units of padding above and below it; for example, y=50 with stereotypes
		// 15 high and a label 20 high gives 50+4+15+20+4=93. That is 4 units below the bottom of
		// the name label placed by updateNameLabel.
		return point.y + 4.0 + p.getStereotypesHeight()
				+ p.getLabelHeight() + 4.0;
	}

	@Override
	protected void updateStereotypeLabels(UModelElement elem) {
		ModelElementUserObject ao = (ModelElementUserObject) getUserObject();
		// The method does nothing without an element or when the presentation has no label
		// metrics.
		if (elem == null || ao.getPresentation() instanceof ILabelPresentation == false) {
			return;
		}
		List list = ao.getPresentation().getVisibleStereotypes();
		// Stereotype label i is stacked i label heights below stereotypeBaseY; with a label height
		// of 18, label 2 sits 36 units down. When stereotypes are hidden, the labels are hidden
		// but kept.
		for (int i = 0; i < stereotypeElements.size(); i++) {
			UStereotype st = (UStereotype) list.get(i);
			AbstractLabelView eleLabel = (AbstractLabelView) stereotypeElements.get(i);
			if (getLabelPresentation().getStereotypeVisibility()) {
				eleLabel.setVisibleState(true);
				eleLabel.setLabelVisible(true);
				eleLabel.setBorderVisible(false);
				eleLabel.setHighlighted(false);
				eleLabel.setName("<<" + st.getNameString() + ">>");
				eleLabel.setStereotype(st.getNameString());
				eleLabel.setFontValue(getLabelPresentation().getFont());
				eleLabel.setBounds(stereotypeX(st), stereotypeBaseY() + i
						* (((ILabelPresentation) ao.getPresentation())
								.getLabelHeight() + 0.0), stereotypeWidth(st),
						((ILabelPresentation) ao.getPresentation())
								.getLabelHeight());
			} else {
				eleLabel.setVisibleState(false);
				eleLabel.setLabelVisible(false);
				eleLabel.setBorderVisible(false);
				eleLabel.setHighlighted(false);
			}
		}

	}

	/**
	 * 詳細領域の直線要素の座標を更新します。
	 */
	private void updateDetailBlock() {
		Pnt2d point = presentation.getLocation();
		double width = presentation.getWidth();
		double y = computeDetailY();

		// This runs after setDetailVisible, so it has the last word on the rule's visibility. When
		// shown, the rule spans the full width at computeDetailY.
		if (((TestCasePresentation) presentation)
				.isTestcaseDetailBlockVisible()) {
			Pnt2d linePoints[] = detailLine.getPoints();
			linePoints[0].set(point.x, y);
			linePoints[1].set(point.x + width, y);
			detailLine.setPoints(linePoints);

			detailLine.setVisible(true);
		} else {
			detailLine.setVisible(false);
		}
	}

	/**
	 * The frame covers the presentation's whole bounds.
	 */
	private void updateFrame() {
		Pnt2d location = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();

		frame.setBoundsAll(location.x, location.y, width, height);
	}

	private void updateNameLabel() {
		ITestCasePresentation p = (ITestCasePresentation) ((ModelElementUserObject) getUserObject())
				.getPresentation();

		Pnt2d point = p.getLocation();
		double width = p.getWidth();

		// 適切な位置に名前を設定する。
		nameElement.setVisibleState(true);
		nameElement.setName(p.getLabel());
		nameElement.setStereotype(p.getName());
		Font font = p.getNameFont();
		nameElement.setFontValue(font);
		// The name is inset 10 units on each side, so a width of 120 gives a 100-unit label
		// starting at x+10, directly under the stereotype area.
		double x = point.x + 10;
		double y = point.y + 4 + p.getStereotypesHeight();
		double w = width - 20;
		double h = p.getLabelHeight();
		nameElement.setBounds(x, y, w, h);
	}

	@Override
	protected void initLayout() {

		// The order matters: the frame must exist before updateNameLayers registers the name on
		// it, and the rule must exist before refresh and isMiniIconVisible style it.
		updateDetailFlags();
		updateNameLayers();
		refreshStereotypes();
		createDetailLine();
		updateObservableIcons();

		refresh();
		onUpdate();

		isMiniIconVisible();
	}

	@Override
	public void refresh() {
		// Styles are reapplied on every layout, so changes to the presentation's fill or font
		// colour take effect.
		frame.setPattern(2);
		// the outline's brush, as a requirement's border has it
		frame.setFillIndex(2);
		frame.setLineShape(7);
		frame.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation));
		frame.setLineStyle(2);

		nameElement.setLabelWidth(2);

		IColorValue font = PresentationShapeChecks.getFontColorWithAuto(presentation);
		// A null font colour leaves the name's previous colour in place.
		if (font != null) {
			nameElement.setNameColor(font);
		}
		nameElement.setLabelHeight(2);

		// 詳細部の罫線は長方形の枠と同じパターンを使用します。
		detailLine.setPattern(2);
		detailLine.setFillIndex(2);

	}

	public void isMiniIconVisible() {
		// For depth 10, the frame gets 9, the rule 8, and the name and stereotypes 6.
		int depth = getZOrder();

		// 長方形の枠を正しい奥行きに設定します。
		this.frame.setZOrder(depth - 1);
		this.detailLine.setZOrder(depth - 2);
		nameElement.setDepthOffset(depth - 4);
		setStereotypeDepth(depth - 4);
		// ステレオタイプアイコンビューの奥行きを設定します。
		setIconLayer(depth);
		setMiniIconLayer(depth);

	}

	private void updateDetailFlags() {
		ModelElementUserObject ao = (ModelElementUserObject) getUserObject();

		// 輪郭をピックするための長方形を生成する。
		if (frame == null) {
			// The frame is filled and carries the user object. It listens to its own selection as
			// well as notifying this view.
			int selectMask = 0 | 4 | 1;
			this.frame = new BodyRect();
			frame.setGroupMask(selectMask);
			frame.setFilled(true);
			frame.setUserData(ao);
			frame.setLineWidth(2);
			frame.addSelectionListener((SelectionListener) frame);
			frame.addSelectionListener(this);

			addChildPending(frame);
		}
	}

	private void updateNameLayers() {
		// This relies on frame being non-null, because the new name element is registered as a
		// selection listener of the frame.
		if (nameElement == null) {
			this.nameElement = AppState.widgetFactory.createDefaultElement();
			nameElement.setAlignmentValue(1);

			nameElement.applyValue(this.getUserObject());
			nameElement.setLineWidth(0.0F);
			int selectMask = 0 | 0x40 | 0x80;
			nameElement.setGroupMask(selectMask);

			// 枠の選択を名前要素にも通知する
			frame.addSelectionListener(nameElement);

			addChildPending(nameElement);
		}
	}

	/**
	 * 長方形の枠を分割する罫線の部品を生成して追加します。
	 */
	private void createDetailLine() {
		if (detailLine == null) {
			detailLine = new Polyline();
			Pnt2d points[] = new Pnt2d[2];
			points[0] = new Pnt2d();
			points[1] = new Pnt2d();
			detailLine.setPoints(points);

			addChildPending(detailLine);
		}
	}

	@Override
	public void onUpdate() {
		frame.setStyleFlags(3);
		setStereotypeX(1);
		nameElement.setStyleFlags(1);
	}

	@Override
	protected void rebuildCycle() {
		ensureCycleList();
		clearCycleList();
		// The name element is the only entry in the cycle list.
		addToCycle(this.nameElement);
	}

	@Override
	protected void setupHandles() {
		updateTool();
		updateToolPosition();
		// The handles sit 4 levels below the view, at the same depth as the name.
		setHandlesDepth(getZOrder() - 4);
	}

	private void updateTool() {
		updateToolMode();
	}

	private void updateToolMode() {
		boolean settingValue = isChangeDirectionEnabled();

		// With the setting on, the tool must be a plain ButtonHandle; with it off, a
		// ComboToolButton. A tool whose type does not match the setting is removed and rebuilt,
		// and a matching one is kept.
		if (null == toolItem) {
			setToolMode(settingValue);
		} else {
			if (settingValue) {
				if ((this.toolItem instanceof ComboToolButton)) {
					removeHandle(this.toolItem);
					this.toolItem = null;
					setToolMode(settingValue);
				}
			} else {
				if (!(this.toolItem instanceof ComboToolButton)) {
					removeHandle(this.toolItem);
					this.toolItem = null;
					setToolMode(settingValue);
				}
			}
		}
	}

	private void setToolMode(boolean settingValue) {
		createTool(settingValue);
		attachHandle(toolItem);
	}

	private void createTool(boolean settingValue) {

		// Setting on gives a plain containment-mode button; setting off gives a verify-dependency
		// combo button with a drop-down keyed by the given string.
		if (settingValue) {
			IconHolder iconHolder = new IconHolder((ImageIcon) IconFactory
					.containmentIconUnscaled());
			toolItem = new ButtonHandle(iconHolder,
					"SetMode%CreateContainmentMode",
					1);
		} else {
			IconHolder iconHolder = new IconHolder((ImageIcon) IconFactory
					.verifyDependencyIconUnscaled());
			toolItem = new ComboToolButton(iconHolder,
					"SetMode%CreateVerifyDependencyMode",
					1, "diagramview.button.test_case.drop_down_relation");
		}
		this.toolItem.setHovered(true);
		toolItem.setLevel(0);
	}

	private void updateToolPosition() {

		if (null != toolItem) {
			Pnt2d pointOrigin = computeToolPoint();
			// With no anchor, the handle is removed and the field cleared, so the next
			// updateToolMode builds a new one.
			if (pointOrigin == null) {
				removeHandle(this.toolItem);
				toolItem = null;
			} else {
				addHandle(toolItem);
				toolItem.setPosition(pointOrigin);
			}
		}
	}

	private Pnt2d computeToolPoint() {
		
		if (isChangeDirectionEnabled()) {
			return PresentationPlacement.getRectAnchor(presentation, toolItem);
		} else {
			// This cast relies on updateToolMode having just created a ComboToolButton for the
			// same setting value.
			return PresentationPlacement.getRectAnchor(presentation,
					(ComboToolButton) toolItem);
		}
	}

	private boolean isChangeDirectionEnabled() {
		return AppState.settings
				.getBooleanOrDefault("basic.change_direction_of_relation");
	}

	@Override
	protected Object[] getHandleData() {
		// The same static array is returned for every instance, and setSharedArgs replaces it for
		// all of them at once.
		return sharedArgs;
	}

	/**
	 * このViewElementで管理されているハンドルに渡す共通引数を設定します。
	 *
	 * @param args
	 *            共通引数群
	 */
	public static void setSharedArgs(Object[] args) {
		sharedArgs = args;
	}
}
