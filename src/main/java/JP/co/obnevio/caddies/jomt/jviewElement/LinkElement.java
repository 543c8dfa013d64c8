/*
 * Shows a link presentation as a binary relation view with a name label and, while the link is
 * selected, a message-mode button handle. The constructor runs initialize and then updateLayout.
 * updateLayout runs initialize again and then the superclass layout, before setting depth and
 * binding the label to the link's name presentation. linkPresentation supplies depth, validity and
 * handle placement. The package-private no-argument constructor leaves it null, so the update
 * methods need it to be set first.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.IconHolder;
import unnamed.SelectionEvent;

public class LinkElement extends BinaryRelationView {

	protected ILinkPresentation linkPresentation;

	private unnamed.ButtonHandle modeItem;

	/**
	 * コンストラクタ。
	 */
	LinkElement() {
	}

	public LinkElement(ILinkPresentation presentation) {
		linkPresentation = presentation;
		setUserObject(new ModelElementUserObject(presentation.getModel(), presentation));
		initialize();
		updateLayout();
	}

	public void initialize() {
		createLineParts();
		createNameShape();
		setSelectableState(true);
		setActive(true);
		updateStyle();
		refresh();
	}

	public void createNameShape() {
		// The label is created once; repeated initialize calls from updateLayout reuse it.
		if(nameElement == null) {
			ILinkPresentation presentation = (ILinkPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
			int LABEL_SHAPE_FLAGS = 0 | 4 | 0x40 | 0x40000000;
			nameElement = AppState.widgetFactory.createLabel();
			// The label's user object pairs the link's model with its name presentation, not with
			// the link presentation itself.
			ModelElementUserObject nameElementModel = new ModelElementUserObject(presentation.getModel(), presentation.getNamePresentation());
			nameElement.setUserObject(nameElementModel);
			nameElement.setFlags(LABEL_SHAPE_FLAGS);
			nameElement.setZOrder(-2);
			nameElement.setDashWidth(0f);
			addChild(nameElement);
		}
	}

	/**
	 * 名前などの要素をリフレッシュする。
	 */
	@Override
	public void refresh() {
		super.refresh();
		nameElement.setStyleFlags(1);
	}

	/**
	 * depthを更新する。
	 */
	public void updateBaseDepth() {
		setLineWidthValue(getDepth()-1);
	}

	@Override
	public void updateLayout() {
		setZOrder(linkPresentation.getDepth());
		initialize();
		// The superclass layout runs before the depth update and the label binding, which rely on
		// the refreshed line parts.
		super.updateLayout();
		// 高度修正
		updateBaseDepth();
		// 名前
		bindPresentation(nameElement, linkPresentation.getNamePresentation());
		updateStyle();
	}

	@Override
	public void update(Observable observable, Object value) {
		if(!linkPresentation.isValid()) {
			return;
		}
		updateLayout();
	}

	@Override
	public void setSelectableState(boolean newValue) {
		// Selectability and the line's visibility (setHighlighted) always change together.
		super.setSelectableState(newValue);
		setHighlighted(newValue);
	}

	@Override
	public void updateStyle() {
		super.updateStyle();
		unnamed.IColorValue fontColor = PresentationShapeChecks.getFontColorWithAuto((ILinkPresentation)((ModelElementUserObject) getUserObject()).getPresentation());
		// When a font colour resolves it is applied; otherwise the label only gets alignment 2.
		// Vertical alignment is set in both cases.
		if (fontColor != null) {
			nameElement.setFontColor(fontColor);
		}
		else {
			nameElement.setAlignment(2);
		}
		nameElement.setVerticalAlignment(2);
	}

	/** The message button shows while the link is selected. */
	@Override
	public void onSelectionChanged(SelectionEvent event) {
		super.onSelectionChanged(event);
		// Handles are rebuilt on selection and disposed on deselection, so the button exists only
		// while the link is selected.
		if (event.isActive()) {
			refreshHandles();
		} else {
			disposeHandles();
		}
	}

	@Override
	protected void setupHandles() {
		createModeItem();
		updateModeItemState();
		// Handles are placed four steps below the element's depth.
		setHandlesDepth(getDepth()-4);
	}

	private void createModeItem() {
		addModeItem();
	}

	private void addModeItem() {
		// The button is built once and added again on each setupHandles call.
		if(modeItem == null) {
			IconHolder modeRIcon = new IconHolder((ImageIcon) IconFactory.messageIconUnscaled());
			modeItem = new unnamed.ButtonHandle(modeRIcon, "SetMode%CreateMessageCLMode", 1);
			modeItem.setHovered(true);
			modeItem.setLevel(0);
		}
		super.addHandle(modeItem);
	}

	private void updateModeItemState() {
		if(modeItem == null) {
			return;
		}
		// On requirement diagrams, on curved links, or when no anchor is found, the button is
		// removed and set to null. The next setupHandles call creates it again. For example, a
		// curved link makes place null, so the button is dropped.
		if(PresentationPlacement.isRequirementDiagram(linkPresentation)) {
			removeHandle(modeItem);
			modeItem = null;
			return;
		}
		Pnt2d place = null;
		if(isCurved()) {
			place = null;
		} else {
			place = PresentationPlacement.getLinkAnchor(linkPresentation, modeItem);
		}
		if(place == null) {
			removeHandle(modeItem);
			modeItem = null;
			return;
		} else {
			addHandle(modeItem);
			modeItem.setLocation(place);
		}
	}

}
