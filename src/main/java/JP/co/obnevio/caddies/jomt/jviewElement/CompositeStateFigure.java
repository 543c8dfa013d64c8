/*
 * Builds and lays out the diagram figure for a composite state: a rounded frame, a name label with
 * stereotypes, a header line under the name, one label per entry, do or exit action or internal
 * transition, dashed lines between regions, and optional hyperlink, mini and mode icons. The
 * figure stores no geometry itself; each layout pass reads location, size, labels and region
 * bounds from the presentation held in its ModelElementUserObject. updateLayout is the single
 * refresh path: it reconciles which children exist, positions them, then places the icons. Both
 * the constructor and observer updates end up in that path, and every child's z-order is derived
 * from the figure's own depth.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.IColorValue;
import unnamed.DiagramElement;
import unnamed.FrameFigure;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.SelectionListener;

public class CompositeStateFigure extends BaseViewElement implements ViewElement {

	/**
	 * User data is set first because every helper reads the presentation back through getUserData.
	 * The presentation must also implement IJomtPresentation for the depth lookup. The
	 * ensure-methods only create missing children, so updateLayout may run updateChildren again
	 * without duplicating anything.
	 */
	public CompositeStateFigure(IUPresentation presentation) {
		super();
		setUserData(new ModelElementUserObject(presentation.getModel(),
				presentation));
		setZOrder(((IJomtPresentation) presentation).getDepth());
		setEditable(false);
		updateChildren();
		updateLayout();
	}

	@Override
	public void setSelected(boolean isHighlighted) {
		frame.setSelected(isHighlighted);
		updateLayout();
	}

	@Override
	public void updateLayout() {
		setFilled(true);
		ICompositeStatePresentation presentation = (ICompositeStatePresentation) ((ModelElementUserObject) this
				.getUserData()).getPresentation();
		// The depth is re-read on every pass, so a depth change on the presentation reaches all
		// children through applyRelativeDepths inside updateChildren.
		setZOrder(presentation.getDepth());
		// This must run before layoutContents and layoutRegionLines, which dereference
		// nameElement, headerLine, actionItems and the region lines without null checks.
		updateChildren();
		layoutContents();
		layoutRegionLines();
		updateModeIcon();
		layoutHyperlinkIcons();
		updateMiniIcons();
	}

	@Override
	public void update(Observable observed, Object arg) {
		ICompositeStatePresentation presentation = (ICompositeStatePresentation) ((ModelElementUserObject) this
				.getUserData()).getPresentation();
		// An invalid presentation leaves the figure as it is: no children are rebuilt or moved.
		if (!presentation.isValid()) {
			return;
		}
		updateLayout();
	}

	private void updateChildren() {
		ICompositeStatePresentation presentation = (ICompositeStatePresentation) ((ModelElementUserObject) this
				.getUserData()).getPresentation();
		// The frame comes first because the name label and the region divider register themselves
		// as selection listeners on it.
		ensureFrame();
		ensureNameCompartment();
		refreshStereotypes();
		ensureHeaderLine();
		// n regions need n - 1 separator lines: three horizontal regions give two lines. A single
		// region gives zero, and zero regions give -1, so every existing line is removed in both
		// cases.
		adjustRegionLines(presentation.getHorizontalRegionSize() - 1,
				horizontalRegionLines);
		adjustRegionLines(presentation.getVerticalRegionSize() - 1,
				verticalRegionLines);
		ensureRegionDivider();
		updateHyperlinkIcons();
		// The collected elements are paired by index with the action labels in syncActionItems.
		List temp = new ArrayList(1);
		collectInternalElements(
				(UCompositeState) ((ModelElementUserObject) getUserData()).getElement(), temp);
		syncActionItems(temp);
		applyFixedDepths();
		applyDisplayOrder();
		applyRelativeDepths();
	}

	/**
	 * Makes actionItems as long as the presentation's action info list, dropping surplus labels
	 * from the end or appending new ones. Label i then gets a user object for element i of elms,
	 * so the label order must match the order collectInternalElements produces.
	 */
	private void syncActionItems(List elms) {
		ICompositeStatePresentation presentation = (ICompositeStatePresentation) ((ModelElementUserObject) this
				.getUserData()).getPresentation();
		int newSize = presentation.getAllActionInfos().size();
		int oldSize = actionItems.size();
		if (newSize < oldSize) {
			for (int i = 0; i < oldSize - newSize; i++) {
				// Removal runs from the tail. With old size 4 and new size 2, index 3 goes first,
				// then index 2, so the remaining indices never shift.
				detachChild((DiagramElement) actionItems.get(oldSize - 1 - i));
				actionItems.remove(oldSize - 1 - i);
			}
		} else if (newSize > oldSize) {
			int groupMask = 0x40 | 0x40000000;
			for (int i = 0; i < newSize - oldSize; i++) {
				AbstractLabelView item = AppState.widgetFactory.createLabel();
				actionItems.add(item);
				addChildPending(item);
				item.setZOrder(-2);
				item.setLineWidth(0.0f);
				item.setAlignmentValue(1);
				item.setLayer(2);
				item.setFillStyle(2);
				item.setGroupMask(groupMask);
				item.setFilledState(false);
				item.setNameVisible(true);
			}
		}
		for (int i = 0; i < actionItems.size(); i++) {
			UModelElement elm = (UModelElement) elms.get(i);
			((AbstractLabelView) actionItems.get(i))
					.setUserData(new ModelElementUserObject(elm, presentation));
		}
	}

	/**
	 * Separator lines for the horizontal and the vertical region sets, kept in region order; line
	 * i separates region i from region i + 1.
	 */
	private List horizontalRegionLines = new ArrayList(0);
	private List verticalRegionLines = new ArrayList(0);
	private void ensureHeaderLine() {
		if (headerLine == null) {
			// Exactly two points are required, because layoutContents writes points[0] and
			// points[1] into this array.
			Pnt2d[] points = new Pnt2d[2];
			points[0] = new Pnt2d();
			points[1] = new Pnt2d();
			headerLine = new Polyline();
			headerLine.setPoints(points);
			headerLine.setZOrder(-2);
			addChildPending(headerLine);
		}
	}

	/**
	 * Trims the list from the end down to newSize, then appends dashed lines until it holds
	 * newSize entries. Lines below newSize are kept unchanged. Example: with size 3 and newSize 1,
	 * indices 2 and 1 are removed and the loop stops at 0.
	 */
	private void adjustRegionLines(int newSize, List lines) {
		for (int i = lines.size() - 1; i >= 0; i--) {
			// Indices count down, so the first index below newSize means all lower ones are kept
			// too.
			if (i >= newSize) {
				Polyline line = (Polyline) lines.get(i);
				detachChild(line);
				lines.remove(line);
				line = null;
			} else {
				break;
			}
		}
		for (int i = lines.size(); i < newSize; i++) {
			Polyline line = new Polyline();
			line.setGroupMask(0x100);
			line.setEditable(true);
			ModelElementUserObject userObject = (ModelElementUserObject) this
					.getUserData();	
			// Each line gets its own copy of the figure's user object, so it shares the
			// presentation but can hold its own element; layoutRegionLines later sets that element
			// to the line's region.
			ModelElementUserObject newUserObject = new ModelElementUserObject(
					userObject);
			// Placeholder until layoutRegionLines assigns the region
			newUserObject.setObject(new Integer(i));
			line.setUserData(newUserObject);
			line.setLineStyle(1);
			line.setDashUnit(5);
			Pnt2d[] points = new Pnt2d[] { new Pnt2d(), new Pnt2d() };
			line.setPoints(points);
			addChildPending(line);
			lines.add(line);
		}
	}

	private void ensureNameCompartment() {
		if (nameElement == null) {
			nameElement = AppState.widgetFactory.createLabel();
			nameElement.setLineStyle(1);
			// The label shares the figure's user object itself, not a copy.
			nameElement.setUserData(getUserData());
			nameElement.setZOrder(-2);
			nameElement.setLineWidth(0.0f);
			nameElement.setGroupMask(0x40 | 0x80);
			nameElement.setFilledState(false);
			nameElement.setNameVisible(false);
			frame.addSelectionListener((SelectionListener) nameElement);
			addChildPending(nameElement);
		}
	}

	/**
	 * The icon and its click box are rebuilt on every pass: the old ones are detached, and new
	 * ones are created only when the presentation has at least one hyperlink and the diagram icon
	 * setting is on.
	 */
	private void updateHyperlinkIcons() {
		if (hyperlinkIcon != null) {
			detachChild(hyperlinkIcon);
		}
		if (hyperlinkLine != null) {
			detachChild(hyperlinkLine);
		}
		java.util.List list = HyperlinkHelper
				.collectHyperlinks((ICompositeStatePresentation) ((ModelElementUserObject) this
						.getUserData()).getPresentation());
		boolean visible = AppState.settings.getBooleanOrDefault(
				"hyperlink.diagram_icon_visibility");
		if (list.size() > 0 && visible) {
			IconHolder holder = new IconHolder((ImageIcon) IconFactory.getHyperlinkIcon());
			hyperlinkIcon = new IconFigure(holder);
			addChildPending(hyperlinkIcon);
			hyperlinkLine = new BodyRect();
			addChildPending(hyperlinkLine);
		}
	}

	/**
	 * Created once; the frame listens to its own selection, and this figure listens as well.
	 */
	private void ensureFrame() {
		ModelElementUserObject userData = (ModelElementUserObject) getUserData();
		if (frame == null) {
			int groupMask = 4 | 1;
			frame = new FrameFigure();
			frame.setGroupMask(groupMask);
			frame.setFilled(true);
			frame.setUserData(userData);
			frame.setZOrder(-1);
			frame.setBorderWidth(2);
			frame.setCornerRadius(10);
			frame.addSelectionListener((SelectionListener) frame);
			frame.addSelectionListener((SelectionListener) this);
			addChildPending(frame);
		}
	}

	/**
	 * Order is entry, do activity, exit, then internal transitions. Null activities are skipped,
	 * so indices shift: with entry and exit but no do activity, the list is [entry, exit,
	 * transitions...].
	 */
	private void collectInternalElements(UCompositeState from, List to) {
		if (from.getEntry() != null) {
			to.add(from.getEntry());
		}
		if (from.getDoActivity() != null) {
			to.add(from.getDoActivity());
		}
		if (from.getExit() != null) {
			to.add(from.getExit());
		}
		to.addAll(from.getInternalTransition());
	}

	/**
	 * Sets colours, layers and fill styles rather than depths: the border comes from properties,
	 * the fill colour from the presentation's style map, and layer 2 goes to the name, action
	 * labels and every line. The presentation must implement StyleMapHolder.
	 */
	public void applyFixedDepths() {
		ICompositeStatePresentation presentation = (ICompositeStatePresentation) ((ModelElementUserObject) this
				.getUserData()).getPresentation();
		applyBorderColor(this.frame, properties);
		this.frame.setFillColorValue(PresentationShapeChecks
				.getFillColor((StyleMapHolder) presentation));
		this.frame.setFillStyle(2);
		this.frame.setBorderStyle(7);
		applyStereotypeValues(2, 2);
		this.nameElement.setLayer(2);
		this.nameElement.setFillStyle(2);
		IColorValue color = PresentationShapeChecks
				.getFontColorWithAuto(presentation);
		// A null font colour leaves the name label's current colour in place.
		if (color != null) {
			this.nameElement.setNameColor(color);
		}
		for (int i = 0; i < actionItems.size(); i++) {
			AbstractLabelView item = (AbstractLabelView) actionItems.get(i);
			item.setLayer(2);
			item.setFillStyle(2);
		}
		for (Polyline line : (List<Polyline>) horizontalRegionLines) {
			line.setLayer(2);
		}
		for (Polyline line : (List<Polyline>) verticalRegionLines) {
			line.setLayer(2);
		}
		headerLine.setLayer(2);
	}

	public void applyDisplayOrder() {
		// highlighted and with knobs when selected
		this.frame.setStyleFlags(3);
		this.nameElement.setAlignmentValue(1);
		setStereotypeX(1);
		for (int i = 0; i < actionItems.size(); i++) {
			((AbstractLabelView) actionItems.get(i))
					.setAlignmentValue(1);
		}
	}

	/**
	 * All child depths are offsets from the figure's depth. With ownDepth 10: frame and divider
	 * get 9; name, header and action labels get 8; region lines get 7; hyperlink and mini icons
	 * get 10.
	 */
	public void applyRelativeDepths() {
		int ownDepth = getZOrder();
		this.frame.setZOrder(ownDepth - 1);
		this.nameElement.setZOrder(ownDepth - 2);
		setDepth(ownDepth - 2);
		this.headerLine.setZOrder(ownDepth - 2);
		for (int i = 0; i < actionItems.size(); i++) {
			((AbstractLabelView) actionItems.get(i)).setZOrder(ownDepth - 2);
		}
		for (Polyline line : (List<Polyline>) horizontalRegionLines) {
			line.setZOrder(ownDepth - 3);
		}
		for (Polyline line : (List<Polyline>) verticalRegionLines) {
			line.setZOrder(ownDepth - 3);
		}
		setRegionDividerDepth(ownDepth - 1);
		setHyperlinkDepth(ownDepth);
		setMiniIconDepth(ownDepth);
	}

	private void setHyperlinkDepth(int ownDepth) {
		if (hyperlinkIcon != null && hyperlinkLine != null) {
			hyperlinkIcon.setZOrder(ownDepth);
			hyperlinkLine.setZOrder(ownDepth);
		}
	}

	/**
	 * Both the icon and its click box are 16 by 16 at (x + width, y - 16). For example, location
	 * (100, 50) with width 200 gives origin (300, 34). The box carries the figure's user data, so
	 * a click on it resolves to the same model element.
	 */
	private void layoutHyperlinkIcons() {
		ICompositeStatePresentation presentation = (ICompositeStatePresentation) ((ModelElementUserObject) this
				.getUserData()).getPresentation();
		if (hyperlinkIcon == null || hyperlinkLine == null) {
			return;
		}
		// The hyperlink mark sits just outside the top right corner
		hyperlinkIcon.setOrigin(presentation.getLocation().x
				+ presentation.getWidth(), presentation.getLocation().y
				- 16.0);
		hyperlinkIcon.setWidth(16.0);
		hyperlinkIcon.setHeight(16.0);
		hyperlinkIcon.setGroupMask(512);
		hyperlinkLine.setLocation(presentation.getLocation().x
				+ presentation.getWidth(), presentation.getLocation().y
				- 16.0);
		hyperlinkLine.setWidth(16.0);
		hyperlinkLine.setHeight(16.0);
		hyperlinkLine.setLineWidth(0.0f);
		hyperlinkLine.setGroupMask(512);
		hyperlinkLine.setSelectable(true);
		hyperlinkLine.setEditable(true);
		hyperlinkLine.setUserData(getUserData());
	}

	/**
	 * Runs remove, create and position on every pass; the presentation must implement
	 * IRectPresentation.
	 */
	private void updateMiniIcons() {
		IRectPresentation presentation = (IRectPresentation) ((ModelElementUserObject) getUserData())
				.getPresentation();
		removeOldMiniIcons();
		createMiniIcons(presentation);
		positionMiniIcons(presentation);
	}

	private void removeOldMiniIcons() {
		if (miniIcons != null) {
			List children = listChildren();
			// Matches are collected first and removed afterwards, so the indexed loop never sees
			// the list shrink under it.
			List removes = new ArrayList();
			for (int i = 0; i < children.size(); i++) {
				Object o = children.get(i);
				// Mini icons are tagged with group mask 4096
				if (o instanceof IconFigure
						&& ((IconFigure) o).getGroupMask() == 4096) {
					removes.add(o);
				}
			}
			for (int i = 0; i < removes.size(); i++) {
				children.remove(removes.get(i));
			}
		}
	}

	/**
	 * One IconFigure per icon name string. When the presentation returns null or the setting is
	 * off, nothing is created and the array field is not reassigned.
	 */
	private void createMiniIcons(IRectPresentation presentation) {
		List list = presentation.getMiniIcons();
		if (list != null && isMiniIconVisible()) {
			miniIcons = new IconFigure[list.size()];
			for (int i = 0; i < list.size(); i++) {
				ImageIcon icon = UPresentation.getImageIcon((String) list.get(i));
				miniIcons[i] = new IconFigure(new IconHolder(icon));
				addChild(miniIcons[i], true);
			}
		}
	}

	private boolean isMiniIconVisible() {
		if (AppState.settings
				.getBoolean("mini_icon.diagram_icon_visibility")) {
			return true;
		}
		return false;
	}

	/**
	 * Icons form a row to the right of the top-right corner, 20 units apart, shifted one slot when
	 * a hyperlink icon is shown. Example: location (100, 50), width 200, hyperlinks visible, two
	 * icons: dx starts at 20, giving (320, 34) and then (340, 34).
	 */
	private void positionMiniIcons(IRectPresentation presentation) {
		if (miniIcons != null) {
			if (miniIcons != null) {
				double dx = 0.0;
				// This is the same test updateHyperlinkIcons uses, so the gap appears exactly when
				// the hyperlink icon exists.
				if (hasHyperlinks((IExObservable) presentation)) {
					dx += 20.0;
				}
				for (int i = 0; i < miniIcons.length; i++) {
					miniIcons[i].setOrigin(presentation.getLocation().x
							+ presentation.getWidth() + dx,
							presentation.getLocation().y
									- 16.0);
					dx += 20.0;
				}
			}
			if (miniIcons != null) {
				for (int i = 0; i < miniIcons.length; i++) {
					miniIcons[i].setWidth(16.0);
					miniIcons[i]
							.setHeight(16.0);
					miniIcons[i].setGroupMask(4096);
				}
			}
		}
	}

	private boolean hasHyperlinks(IExObservable observable) {
		java.util.List list = HyperlinkHelper.collectHyperlinks(observable);
		boolean visible = AppState.settings.getBooleanOrDefault(
				"hyperlink.diagram_icon_visibility");
		if (list.size() > 0 && visible) {
			return true;
		}
		return false;
	}

	private void setMiniIconDepth(int ownDepth) {
		if (miniIcons != null) {
			for (int i = 0; i < miniIcons.length; i++) {
				miniIcons[i].setZOrder(ownDepth);
			}
		}
	}

	/**
	 * Positions the frame, name label, header line, action labels and region divider from the
	 * presentation's geometry.
	 */
	public void layoutContents() {
		ModelElementUserObject userObject = (ModelElementUserObject) getUserData();
		ICompositeStatePresentation presentation = (ICompositeStatePresentation) userObject
				.getPresentation();
		Pnt2d location = presentation.getLocation();
		double width = presentation.getWidth(), height = presentation
				.getHeight();
		// The frame is highlighted only when the composite state has sub-subvertexes.
		if (getSubSubvertexes(presentation).isEmpty()) {
			frame.setHighlighted(false);
		} else {
			frame.setHighlighted(true);
		}
		this.frame.setVisible(true);
		this.frame.setSelectable(true);
		this.frame.setBounds(location.x, location.y, width, height);
		this.frame.setEditable(true);
		refreshModelLabels();
		this.nameElement.setName(presentation.getLabel());
		this.nameElement.setStereotype(presentation.getLabel());
		this.nameElement.setFontValue(presentation.getFont());
		if (presentation.getAutoResize()) {
			this.nameElement.setNameVisible(false);
		} else {
			this.nameElement.setNameVisible(true);
		}
		// The name box is inset 10 on each side and starts 5 plus the stereotype height below the
		// top. Example: location (100, 50), width 200, stereotype height 12 and label height 15
		// give x = 110, y = 67, w = 180, h = 15, headerY = 85, and action labels start at y = 88.
		double x = location.x + 10.0, y = location.y + 5.0
				+ presentation.getStereotypesHeight(), w = width - 20.0,
				h = presentation.getMultiLineHeight(presentation.getLabel());
		this.nameElement.setBounds(x, y, w, h);
		// The header line lies just below the name, whatever the frame's size
		double headerY = y + h + 3.0;
		Pnt2d[] points = this.headerLine.getPoints();
		points[0].set(location.x, headerY);
		points[1].set(location.x + width, headerY);
		this.headerLine.setPoints(points);
		this.headerLine.setVisible(true);
		y = headerY + 3.0;
		// Each visible action label is stacked directly below the previous one, using its text's
		// multi-line height. Entries whose drawing string is null are skipped; they use no height
		// and keep their earlier state.
		if (presentation.getAllActionVisibility()) {
			List temp = new ArrayList(1);
			collectInternalElements(
					(UCompositeState) userObject.getElement(), temp);
			List infos = presentation.getAllActionInfos();
			for (int i = 0; i < infos.size(); i++) {
				String trig[] = (String[]) infos.get(i);
				// The lookup by i relies on syncActionItems having made actionItems exactly as
				// long as the info list.
				AbstractLabelView item = (AbstractLabelView) actionItems.get(i);
				item.setNameVisible(!presentation.getAutoResize());
				String str = CompositeStatePresentation
						.getDummyDrawingActionStr(trig);
				if (str != null) {
					item.setName(str);
					// For an entry, exit or do entry whose paired element is not a UTransition,
					// the stereotype text is trig[2]; every other entry uses the full drawing
					// string.
					if (trig[0] != null
							&& (trig[0].equals("entry") || trig[0]
									.equals("exit") || trig[0].equals("do"))
							&& !(temp.get(i) instanceof UTransition)) {
						item.setStereotype(trig[2]);
					} else {
						item.setStereotype(str);
					}
					item.setFontValue(presentation.getFont());
					item.setVisible(true);
					item.setSelectable(true);
					item.setEditable(true);
					double itemHeight = presentation.getMultiLineHeight(str);
					item.setBounds(x, y, w, itemHeight);
					y += itemHeight + 0.0;
				}
			}
		} else {
			// With action visibility off, the header line and every action label are hidden, made
			// unselectable and deselected.
			this.headerLine.setVisible(false);
			for (int i = 0; i < actionItems.size(); i++) {
				DiagramElement item = (DiagramElement) actionItems.get(i);
				item.setVisible(false);
				item.setSelectable(false);
				item.setEditable(false);
				item.setSelected(false);
			}
		}
		if (regionDivider != null) {
			width = presentation.getWidth();
			// The divider spans from the frame top down to the header line: with the numbers
			// above, 85 - 50 = 35.
			height = headerY - location.y;
			regionDivider.setVisible(true);
			regionDivider.setSelectable(true);
			regionDivider.setBounds(location.x, location.y, width, height);
			regionDivider.setEditable(true);
		}
	}

	/**
	 * Horizontal line i runs along the top edge of region i + 1. Vertical line i runs down the
	 * left edge of region i + 1, from the header line to the region's bottom. This reads
	 * headerLine points, so it must run after layoutContents.
	 */
	private void layoutRegionLines() {
		ICompositeStatePresentation presentation = (ICompositeStatePresentation) ((ModelElementUserObject) this
				.getUserData()).getPresentation();
		for (int i = 0; i < horizontalRegionLines.size(); i++) {
			Polyline line = (Polyline) horizontalRegionLines.get(i);
			Rectangle2d rect2d = presentation.getRegionBoundsRect(i + 1);
			line.setPoints(new Pnt2d[] { new Pnt2d(rect2d.x, rect2d.y),
					new Pnt2d(rect2d.getMaxX(), rect2d.y) });
			((ModelElementUserObject) line.getUserData()).setElement(
					presentation.getHorizontalRegion(i));
		}
		for (int i = 0; i < verticalRegionLines.size(); i++) {
			Polyline line = (Polyline) verticalRegionLines.get(i);
			Rectangle2d rect2d = presentation.getRegionBoundsRect(i + 1);
			line.setPoints(new Pnt2d[] {
					new Pnt2d(rect2d.x, headerLine.getPoints()[0].y),
					new Pnt2d(rect2d.x, rect2d.getMaxY()) });
			((ModelElementUserObject) line.getUserData()).setElement(
					presentation.getVerticalRegion(i));
		}
	}

	/**
	 * Detaches the frame, header, stereotype labels, name label and action labels. The frame and
	 * header fields are nulled and the lists cleared, so the ensure-methods would build them anew.
	 */
	protected void disposeChildren() {
		releaseFrame();
		releaseHeader();
		removeAllChildren(stereotypeElements);
		disposeChild(nameElement);
		removeAllChildren(actionItems);
	}

	private void releaseFrame() {
		disposeChild(frame);
		frame = null;
	}

	private void releaseHeader() {
		disposeChild(headerLine);
		headerLine = null;
	}

	/** Detaches every element of the list and empties it; a null list is left alone. */
	private void removeAllChildren(java.util.List list) {
		if (list != null) {
			for (Object child : list) {
				disposeChild((DiagramElement) child);
			}
			list.clear();
		}
	}

	/**
	 * Null children are ignored, so disposal also works before a child was ever created.
	 */
	private void disposeChild(DiagramElement child) {
		if (child != null) {
			detachChild(child);
		}
	}

	private java.util.List getSubSubvertexes(
			ICompositeStatePresentation presentation) {
		// A fresh list is filled on each call; only its emptiness is used in this class.
		return presentation.getCompositeState().getAllSubSubvertexes(
				new ArrayList());
	}

	private void ensureRegionDivider() {
		ModelElementUserObject userObject = (ModelElementUserObject) getUserData();
		// The divider is created at most once, and only for a state that has sub-subvertexes.
		if (!getSubSubvertexes(
				(ICompositeStatePresentation) userObject.getPresentation()).isEmpty()
				&& regionDivider == null) {
			int groupMask = 4 | 1;
			regionDivider = new BodyRect();
			regionDivider.setGroupMask(groupMask);
			regionDivider.setFilled(false);
			regionDivider.setLineWidth(0.0f);
			// takes clicks on the name part only; the frame is the outline
			regionDivider.setTransparent(true);
			regionDivider.setUserData(userObject);
			regionDivider.setZOrder(-1);
			// Selection on the divider is reported to the frame's listener.
			regionDivider.addSelectionListener((SelectionListener) frame);
			addChildPending(regionDivider);
		}
	}

	private void setRegionDividerDepth(int ownDepth) {
		if (regionDivider != null) {
			regionDivider.setZOrder(ownDepth);
		}
	}

	protected void updateModeIcon() {
		refreshModeIcon();
		updateModeIconPosition();
		// Handles sit three below the figure's depth, the same level as the region lines.
		setHandlesDepth(getZOrder() - 3);
	}

	private void refreshModeIcon() {
		createModeIcon();
	}

	/**
	 * The button is created once, in state 0, but re-added as a handle on every pass.
	 */
	private void createModeIcon() {
		if (modeIcon == null) {
			IconHolder holder = new IconHolder(
					(ImageIcon) IconFactory.getTransitionModeIcon());
			this.modeIcon = new ButtonHandle(holder,
					"SetMode%CreateTransitionMode",
					1);
			this.modeIcon.setFilled(true);
			this.modeIcon.setButtonState(0);
		}
		addHandle(modeIcon);
	}

	private void updateModeIconPosition() {
		if (modeIcon != null) {
			Pnt2d position = getModeIconPosition();
			// With no anchor position, the handle is removed and the field nulled, so the next
			// pass creates it again.
			if (position == null) {
				removeHandle(modeIcon);
				modeIcon = null;
			} else {
				attachHandle(modeIcon);
				modeIcon.setPosition(position);
			}
		}
	}

	private Pnt2d getModeIconPosition() {
		return PresentationPlacement
				.getRectAnchor((ICompositeStatePresentation) ((ModelElementUserObject) getUserData())
						.getPresentation(), modeIcon);
	}

	/**
	 * The body area lies below the header. Its top offset is 5 + stereotype height + label height
	 * + 3, which matches headerY in layoutContents when the multi-line height equals
	 * getLabelHeight. Example: stereotypes 12 and label 15 give 35, so location (100, 50) with
	 * size 200 by 150 yields (100, 85, 200, 115).
	 */
	@Override
	public Rectangle2d getBounds() {
		ICompositeStatePresentation presentation = (ICompositeStatePresentation) ((ModelElementUserObject) this
				.getUserData()).getPresentation();
		Pnt2d location = presentation.getLocation();
		double bodyy = 5.0
				+ presentation.getStereotypesHeight()
				+ presentation.getLabelHeight()
				+ 3.0;
		return new Rectangle2d(location.x, location.y + bodyy,
				presentation.getWidth(), presentation.getHeight() - bodyy);
	}

	protected FrameFigure frame;
	/**
	 * Index-aligned with the presentation's action infos and with the order from
	 * collectInternalElements.
	 */
	protected List actionItems = new ArrayList(0);
	protected BodyRect regionDivider;
	protected Polyline headerLine;
	private ButtonHandle modeIcon;
	private IconFigure hyperlinkIcon;
	private BodyRect hyperlinkLine;
	/**
	 * Null until the first pass that creates mini icons.
	 */
	protected IconFigure[] miniIcons;
}
