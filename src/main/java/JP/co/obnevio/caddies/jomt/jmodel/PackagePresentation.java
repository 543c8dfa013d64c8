/*
 * Shows a UML package on a diagram and keeps a list of child presentations inside it. Its size
 * comes from the label text (name, stereotypes, and an optional namespace path) and from a box
 * around the children plus margins. resize calls getResizeRect, which joins the current bounds,
 * that children box and the default size, then tells the container. Moves, depth changes and
 * removal are passed on to the children. storeState and restoreState save and restore
 * pathVisibility, withinBodyName and the child list, using the same three keys.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;

public class PackagePresentation extends LabelPresentation implements IPackagePresentation {
	/**
	 * Child presentations held inside this package. The mutators call setChanged before changing
	 * the list, but they do not notify observers themselves.
	 */
	protected List subElements;
	static final long serialVersionUID = 986379074056164002L;

	/**
	 * 0 shows the bare name, 1 adds the parent namespace as a prefix, and 2 shows the qualified
	 * name. Any other value falls back to the bare name in getLabel.
	 */
	protected int pathVisibility = 0;

	public static final double NAME_TOP_OFFSET = 20d;

	public static final double NAME_BOTTOM_OFFSET = 20d;

	/**
	 * Used only by the minimum-height rule for empty packages that have stereotypes, and by
	 * resetSize.
	 */
	private static final double NAME_NEW_BOTTOM_OFFSET = 5d;

	public static final double NAME_TOP_HEAD_OFFSET = 4d;

	public static final double NAME_BOTTOM_HEAD_OFFSET = 4d;

	public static final double W_HEAD_OFFSET = 2d;

	public static final double MOVE_STEP = 2d;

	public static final double STEREO_OFFSET = 0.0d;

	public static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15d;

	public static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15d;

	/**
	 * When true, the name sits inside the body. When false, the children block reaches up by the
	 * name-and-stereotype height, and the width and height step rules apply.
	 */
	private boolean withinBodyName;

	private static final Logger logger = LoggerFactory.getLogger(PackagePresentation.class);

	/**
	 * The list starts empty. The default name placement is read from settings only when
	 * AppState.settings exists; otherwise it stays true.
	 */
	public PackagePresentation() {
		subElements = new ArrayList(0);
		withinBodyName = true;
		if (AppState.settings != null) {
			withinBodyName = AppState.settings.getBoolean("basic.package.default_name_in_body");
		}
	}

	/**
	 * Only UPackage models are accepted, and the superclass checks must also pass.
	 */
	public boolean isValidModel(UModelElement model) {
		if (!(model instanceof UPackage)) {
			return false;
		}
		if (!super.isValidModel(model)) {
			return false;
		}
		return true;
	}

	public List getAllSubElements() {
		return subElements;
	}

	public void addSubElement(IJomtPresentation subElement) {
		setChanged();
		subElements.add(subElement);
	}

	public void removeSubElement(IJomtPresentation subElement) {
		setChanged();
		subElements.remove(subElement);
	}

	public void removeAllSubElements() {
		setChanged();
		subElements.clear();
	}

	/**
	 * Gives an empty string when there is no model. Example: a model "util" in namespace "core"
	 * with pathVisibility 1 gives "core::util". The prefix is left off when the parent is missing
	 * or is the current project model.
	 */
	public String getLabel() {
		String text = "";
		if (getModel() != null) {
			text = AliasResolver.getDisplayText((Object) getModel());
			if (pathVisibility != 0) {
				if (pathVisibility == 1) {
					UNamespace parent = getModel().getNamespace();
					if (parent != null && parent != ModelQueries.getCurrentProjectModel()) {
						text = AliasResolver.getDisplayText((Object) parent) + "::" + text;
					}
				} else if (pathVisibility == 2) {
					text = AliasResolver.getQualifiedName(getModel());
				}
			}
		}
		return text;
	}

    /**
     * Returns the stored label field, not the text that getLabel computes.
     */
    public String getLabelForDBTest() {
        return label;
    }

	public int getPathVisibility() {
		return pathVisibility;
	}

	/**
	 * Does nothing when the value is unchanged. Otherwise it marks the change and resizes to fit
	 * the new label text.
	 */
	public void setPathVisibility(int visibility) {
		if (pathVisibility != visibility) {
			setChanged();
			pathVisibility = visibility;
			resize();
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException for text that is not an integer.
	 */
	public void setPathVisibility(String visibilityString) {
		setPathVisibility(Integer.parseInt(visibilityString));
	}

	/**
	 * 15 × 2 = 30.
	 */
	public double getMinWidth() {
		return INTERNAL_BLOCK_HORIZON_OFFSET * W_HEAD_OFFSET;
	}

	/**
	 * 20 × 2 = 40.
	 */
	public double getMinHeight() {
		return NAME_TOP_OFFSET * W_HEAD_OFFSET;
	}

	/**
	 * Example with no children and no stereotypes, and a name 60 wide: nameArea = max(10+60+10,
	 * 30) = 80. The children block width is 0, so w = max(10+80+10, 0) = 100.
	 */
	public double getDefaultWidth() {
		double stereoTypeWidth = getStereotypesWidth();
		double nameWidth = Math.max(
				stereoTypeWidth,
				TextMetrics.getStringWidth(getCurrentFont(), getLabel()));
		double nameArea = Math.max(
				10.0 + nameWidth
						+ 10.0, getMinWidth());

		double innerArea = getInternalBodyBlockRect().getWidth();
		double w = Math.max(
				10.0 + nameArea
						+ 10.0, innerArea);
		w = Math.max(w, getMinWidth());
		if (!withinBodyName) {
			w = getValidWidth(w, nameArea);
		}
		return w;
	}

	/**
	 * Uses bold or plain according to the setting. Without settings, the superclass font is
	 * returned unchanged.
	 */
	private Font getCurrentFont() {
		Font font = super.getFont();
		if(AppState.settings != null) {
			if(AppState.settings.getBooleanOrDefault("basic.class.set_font_bold")) {
				font = font.deriveFont(Font.BOLD);
			} else {
				font = font.deriveFont(Font.PLAIN);
				}
		}
		return font;
	}

	// Widens in steps until the name area fits inside the width.
	private double getValidWidth(double w, double nameArea) {
		// Each call adds 2 until w − 5 reaches nameArea. Example: w = 100 and nameArea = 80 gives
		// 95 ≥ 80, so w is returned unchanged.
		if (w - INTERNAL_BLOCK_HORIZON_OFFSET / 3 < nameArea) {
			w = getValidWidth(w + W_HEAD_OFFSET, nameArea);
		}
		return w;
	}

	/**
	 * Adds 10 of padding on each side of the wider of the stereotypes and the name.
	 */
	public double getNameAndStereotypeWidth() {
		return 10.0
				+ Math.max(getStereotypesWidth(),
						TextMetrics.getStringWidth(getCurrentFont(), getLabel()))
				+ 10.0;
	}
	
	public double getNameWidth() {
		return TextMetrics.getStringWidth(getCurrentFont(), getLabel());
	}

	/**
	 * STEREO_OFFSET is 0, so this is the stereotypes height plus the name height.
	 */
	public double getNameAndStereotypeHeight() {
		return getStereotypesHeight() + STEREO_OFFSET
				+ TextMetrics.getStringHeight(getCurrentFont(), getLabel());
	}

	/**
	 * Reads the model field directly, so it needs a model. With no stereotypes, the height of an
	 * empty string still reserves a line. Example: 15-high lines give 20 + 15 + 0 + 15 + 20 = 70,
	 * which beats the minimum of 40.
	 */
	public double getDefaultHeight() {
		double stereotypesHeight;
		if (model.getStereotypes().isEmpty()) {
			stereotypesHeight = TextMetrics.getStringHeight(getCurrentFont(), "");
		} else {
			stereotypesHeight = getStereotypesHeight();
		}
		double nameHeight = TextMetrics.getStringHeight(getCurrentFont(), getLabel());

		double nameArea = Math.max(
				NAME_TOP_OFFSET + stereotypesHeight + STEREO_OFFSET
						+ nameHeight + NAME_BOTTOM_OFFSET, getMinHeight());
		double innerArea = getInternalBodyBlockRect().getHeight();
		double h = Math.max(nameArea, innerArea);
		h = Math.max(h, getMinHeight());
		if (!withinBodyName) {
			h = getValidHeight(h, NAME_TOP_HEAD_OFFSET
					+ getStereotypesHeight() + nameHeight
					+ NAME_BOTTOM_HEAD_OFFSET);
		}
		return h;
	}

	/**
	 * Applies only with at most one stereotype. Grows by 2 until a third of h reaches nameArea.
	 * Example: h = 70 and nameArea = 23 gives 23.3 ≥ 23, unchanged. A nameArea of 30 needs h = 90,
	 * which takes ten steps.
	 */
	private double getValidHeight(double h, double nameArea) {
		if (model.getStereotypes().size() <= 1) {
			if (h / 3 < nameArea) {
				h = getValidHeight(h + W_HEAD_OFFSET, nameArea);
			}
		}
		return h;
	}

	/**
	 * Resizes before the superclass update, so the superclass sees the new bounds. The original
	 * info goes only to this object's observers, and Observable delivers it only if the changed
	 * flag is set.
	 */
	public void update(Observable theModel, Object info) {
		if (!isValid()) {
			return;
		}
		resize();
		super.update(theModel, null);
		notifyObservers(info);
	}

	/**
	 * Stops when resizing is suppressed, when there is no model, or when the computed bounds
	 * already equal the current ones. Otherwise it sets the size, then the location, then calls
	 * resizeContainer so the enclosing presentation can adjust.
	 */
	public void resize() {
		if (suppressResize) {
			return;
		}
		UModelElement model = getModel();
		if (model == null) {
			return;
		}

		Rectangle2d resizeBound = getResizeRect();
		if (resizeBound.equals(getRect())) {
			return;
		}

		setSize(resizeBound.getWidth(), resizeBound.getHeight());
		setLocation(new Pnt2d(resizeBound.getX(), resizeBound.getY()));
		resizeContainer();
	}

	public double getResizeWidth() {
		Rectangle2d bound = getResizeRect();
		return bound.getWidth();
	}
	
	public double getResizeHeight() {
		Rectangle2d bound = getResizeRect();
		return bound.getHeight();
	}

	/**
	 * With no children the body width is 0, so the location is kept and the size grows to at least
	 * the default. Otherwise it takes the union of the current rectangle and the children block.
	 * Example: location (0,0), size 100×70, block (−5,10,120,50) gives minX −5 and maxX 115, so
	 * the result is (−5,0,120,70).
	 */
	public Rectangle2d getResizeRect() {

		Rectangle2d bodyBound = getInternalBodyBlockRect();
		Pnt2d leftTop = getLocation();
		double nameHeight = 0d;
		double nameWidth = 0d;

		double minX;
		double minY;
		double maxX;
		double maxY;
		double w;
		double h;
		
		// Relies on getInternalBodyBlockRect returning a zero-width rectangle when there are no
		// children.
		if (bodyBound.getWidth() == 0d) {
			w = Math.max(getDefaultWidth(), getWidth());
			h = Math.max(getDefaultHeight(), getHeight());
			bodyBound.setRect(leftTop.x, leftTop.y, w, h);
			return bodyBound;
		}
			
			minX = Math.min(leftTop.x, bodyBound.getX());
			minY = Math.min(leftTop.y, bodyBound.getY());
			
			maxX = Math.max(leftTop.x + getWidth(), bodyBound.getX()
					+ bodyBound.getWidth());
			maxY = Math.max(leftTop.y + getHeight() , bodyBound.getY()
					+ bodyBound.getHeight());
			
			w = Math.max(maxX - minX, getDefaultWidth());
			h = Math.max(maxY - minY, getDefaultHeight());
			
			bodyBound.setRect(minX, minY, w, h);
		return bodyBound;
	}

	/**
	 * Every child must be an IRectPresentation, or the cast fails. The corners start at ±infinity
	 * so the first child sets them. Example: children spanning x 100–200 and y 50–90, with the
	 * name in the body, give (85, 35, 130, 70).
	 */
	public Rectangle2d getInternalBodyBlockRect() {
		Rectangle2d rect = new Rectangle2d();
		if (subElements.size() == 0) {
			return rect;
		}
		double[] cornerArray = { Double.POSITIVE_INFINITY,
				Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
				Double.NEGATIVE_INFINITY };
		for (int i = 0; i < subElements.size(); i++) {
			cornerArray = getCorner((IRectPresentation) subElements.get(i),
					cornerArray);
		}

		double x0 = cornerArray[0];
		double y0 = cornerArray[1];
		double x1 = cornerArray[2];
		double y1 = cornerArray[3];

		double x = x0 - INTERNAL_BLOCK_HORIZON_OFFSET;
		double y;
		if (withinBodyName) {
			y = y0 - INTERNAL_BLOCK_VERTICAL_OFFSET;
		} else {
			// With the name outside the body, the block reaches up by the full name-and-stereotype
			// height instead of the fixed 15 margin.
			y = y0 - getNameAndStereotypeHeight();
		}
		double height = y1 + INTERNAL_BLOCK_VERTICAL_OFFSET - y;
		double width = x1 + INTERNAL_BLOCK_HORIZON_OFFSET - x;
		rect.setRect(x, y, width, height);
		return rect;
	}

	/**
	 * Updates the given array in place and returns it. For a classifier with notation type 0, the
	 * width, height and y come from getBoundsRectWithParameter, while x still comes from the
	 * location.
	 */
	private double[] getCorner(IRectPresentation element, double[] corItems) {
		Pnt2d loc = element.getLocation();
		double x0 = corItems[0];
		double y0 = corItems[1];
		double x1 = corItems[2];
		double y1 = corItems[3];
		double w = element.getWidth();
		double h = element.getHeight();
		double y = loc.y;
		if (element instanceof IClassifierPresentation
				&& element.getNotationType() == 0) {
			Rectangle2d bound = ((IClassifierPresentation) element)
					.getBoundsRectWithParameter();
			w = bound.getWidth();
			h = bound.getHeight();
			y = bound.getY();
		}
		if (loc.x < x0) {
			corItems[0] = loc.x;
		}
		if (loc.x + w > x1) {
			corItems[2] = loc.x + w;
		}

		if (y < y0) {
			corItems[1] = y;
		}
		if (y + h > y1) {
			corItems[3] = y + h;
		}
		return corItems;
	}

	/**
	 * Unlimited when there is no container. The right limit is the container's right edge. For a
	 * subsystem showing detail, it is the intersection x for its specification elements and the
	 * subsystem's maxX for its other elements. The result subtracts this package's minX and a
	 * margin of 15.
	 */
	public double getMaxResizeRightWidth() {
		double maxWidth = Double.MAX_VALUE;
		if (container != null) {
			double width = 0.0d ;
			if(container instanceof ISubsystemPresentation) {
				ISubsystemPresentation subsystemPresentation = (ISubsystemPresentation) container;
				if(subsystemPresentation.getDetailVisibility()) {
					if(subsystemPresentation.getAllSpecificationElements().contains(this)) {
						width = subsystemPresentation.getIntersection().getX();
					} else {
						width = subsystemPresentation.getMaxX();
					}
				} else {
					width = container.getMinX() + container.getWidth();
				}
			} else {
				width = container.getMinX() + container.getWidth(); 
			}
			maxWidth = width - getMinX() - INTERNAL_BLOCK_HORIZON_OFFSET;
		}
		return maxWidth;
	}
	
	/**
	 * Only the container's bottom edge is checked, with no subsystem cases. The result is that
	 * edge minus this top minus 15.
	 */
	public double getMaxResizeDownHeight() {
		double maxHeight = Double.MAX_VALUE;
		if (container != null) {
			maxHeight = container.getLocation().getY()
					 + container.getHeight() - getLocation().getY()
					- INTERNAL_BLOCK_VERTICAL_OFFSET;
		}
		return maxHeight;
	}
	
	/**
	 * This mirrors the right-side rule. It finds the left limit line, then returns this package's
	 * right edge minus that line minus 15.
	 */
	public double getMaxResizeLeftWidth() {
		double maxWidth = Double.MAX_VALUE;
		if (container != null) {
			double width = 0.0d;
			if(container instanceof ISubsystemPresentation) {
				ISubsystemPresentation subsystemPresentation = (ISubsystemPresentation) container;
				if(subsystemPresentation.getDetailVisibility()) {
					if(subsystemPresentation.getAllSpecificationElements().contains(this)) {
						width = subsystemPresentation.getMinX();
					} else {
						width = subsystemPresentation.getIntersection().getX();
					}
				}
				else {
					width = container.getMinX();
				}
			}
			else {
				width = container.getMinX();
			}
			maxWidth = getMinX() + getWidth() - width - INTERNAL_BLOCK_HORIZON_OFFSET;
		}
		return maxWidth;
	}
	
	/**
	 * For a subsystem showing detail, non-specification elements are limited to below the
	 * subsystem's head name block. Specification elements are limited by the intersection y.
	 */
	public double getMaxResizeUpHeight() {
		double maxHeight = Double.MAX_VALUE;
		if (container != null) {
			double height = 0.0d;
			if(container instanceof ISubsystemPresentation) {
				ISubsystemPresentation subsystemPresentation = (ISubsystemPresentation) container;
				if(subsystemPresentation.getDetailVisibility()) {
					if(subsystemPresentation.getAllSpecificationElements().contains(this)) {
						height = subsystemPresentation.getIntersection().getY();
					} else {
						height = subsystemPresentation.getMinY() + ((ISubsystemPresentation) container).getHeadNameBlockHeight();
					}
				} else {
					height = container.getMinY();
				}
			}
			else {
				height = container.getMinY();
			}
			maxHeight = getMinY() + getHeight() - height
					- INTERNAL_BLOCK_VERTICAL_OFFSET;

		}
		return maxHeight;
	}
	
	public double getMinResizeLeftWidth() {
		double realWidth = 0.0d;
		if (subElements.isEmpty()) {
			if (getModel().getStereotypes().isEmpty() && withinBodyName) {
				realWidth = Math.max(getMinWidth(), getNameWidth());
			} else {
				realWidth = getDefaultWidth();
			}
			realWidth = getDefaultWidth();
		} else {
			// With children, the width must still reach from the current right edge back to the
			// left of the children block. Example: right edge 300 and block x 85 need 215, unless
			// the default width is larger.
			Rectangle2d rect2 = getInternalBodyBlockRect();
			double rightWidth = getLocation().x + getWidth() - rect2.getX();
			realWidth = Math.max(getDefaultWidth(), rightWidth);
		}
		return realWidth;
	}

	public double getMinResizeRightWidth() {
		double realWidth = 0.0d;
		if (subElements.isEmpty()) {
			if (getModel().getStereotypes().isEmpty() && withinBodyName) {
				realWidth = Math.max(getMinWidth(), getNameWidth());
			} else {
				realWidth = getDefaultWidth();
			}
			realWidth = getDefaultWidth();
		} else {
			Rectangle2d rect2 = getInternalBodyBlockRect();
			// Measured from this package's left x to the right edge of the children block, and
			// never less than the default width.
			double rightWidth = rect2.getX() + rect2.getWidth() - getLocation().x;
			realWidth = Math.max(getDefaultWidth(), rightWidth);
		}
		return realWidth;
	}

	public double getMinResizeUpHeight() {
		double realHeight = 0.0d;
		if (subElements.isEmpty()) {
			if (getModel().getStereotypes().isEmpty()) {
				realHeight = getMinHeight();
			} else {
				realHeight = Math.max(NAME_TOP_OFFSET
						+ getNameAndStereotypeHeight()
						+ NAME_NEW_BOTTOM_OFFSET, getMinHeight());
			}
			realHeight = getDefaultHeight();
		} else {
			// Measured from the current bottom edge up to the top of the children block, and never
			// less than the default height.
			Rectangle2d rect2 = getInternalBodyBlockRect();
			double bottomHeight = getLocation().y + getHeight()
					- rect2.getY();
			realHeight = Math.max(getDefaultHeight(), bottomHeight);
		}
		return realHeight;
	}
	
	public double getMinResizeDownHeight() {
		double realHeight = 0.0d;
		if (subElements.isEmpty()) {
			if (getModel().getStereotypes().isEmpty()) {
				realHeight = getMinHeight();
			} else {
				realHeight = Math.max(NAME_TOP_OFFSET
						+ getNameAndStereotypeHeight()
						+ NAME_NEW_BOTTOM_OFFSET, getMinHeight());
			}
			realHeight = getDefaultHeight();
		} else {
			Rectangle2d rect2 = getInternalBodyBlockRect();
			// Measured from this package's top down to the bottom of the children block, and never
			// less than the default height.
			double topHeight = rect2.getY() + rect2.getHeight() - getLocation().y;
			realHeight = Math.max(getDefaultHeight(), topHeight);
		}
		return realHeight;
	}
	
	/**
	 * NEED_UPDATED is cleared for the cascade and put back to its saved value at the end. Children
	 * are sorted deepest first, and the i-th gets depth − i. Example: at depth 10, children at 7
	 * and 5 become 9 and 8, unless a child is already at 9, which is left alone. Package children
	 * are not notified here, and their relations and anchors are not adjusted here.
	 */
	public void setDepth(int depth) {
		boolean temp = FramePresentation.NEED_UPDATED;
		FramePresentation.NEED_UPDATED = false;
		super.setDepth(depth);
		notifyObservers(null);
		setRelationsDepth(this);
		setNoteAnchorDepth(this);

		List nowElements = accordingToDepthcompositor();
		if (!nowElements.isEmpty()) {
			for (int i = 1; i <= nowElements.size(); i++) {
				IJomtPresentation element = (IJomtPresentation) nowElements
						.get(i - 1);
				if (getDepth() - 1 != element.getDepth()) {
					element.setDepth(getDepth() - i);
					if (!(element instanceof IPackagePresentation)) {
						element.notifyObservers(null);

						setRelationsDepth(element);

						setNoteAnchorDepth(element);
					}
				}

			}
		}
		FramePresentation.NEED_UPDATED = temp;
	}

	// Returns the sub elements sorted by depth, deepest first.
	private List accordingToDepthcompositor() {
		// Bubble sort on an array copy, so subElements keeps its order. The strict comparison
		// keeps equal depths in their original order.
		Object[] nowArrays = subElements.toArray();
		for (int i = 0; i < nowArrays.length; i++) {
			for (int j = 0; j < nowArrays.length - i - 1; j++) {
				if (((IJomtPresentation) nowArrays[j]).getDepth() < ((IJomtPresentation) nowArrays[j + 1])
						.getDepth()) {
					Object temp = nowArrays[j];
					nowArrays[j] = nowArrays[j + 1];
					nowArrays[j + 1] = temp;
				}
			}
		}
		return new ArrayList(Arrays.asList(nowArrays));
	}

	/**
	 * Looks through the clients of the presentations of every element this package model owns.
	 * Each note anchor that targets the given element gets that element's depth.
	 */
	private void setNoteAnchorDepth(IJomtPresentation element) {
		UModelElement model = getModel();
		if (model == null) {
			return;
		}
		List clients = getClient(model);
		Iterator iterator = clients.iterator();
		int myDepth = element.getDepth();
		while (iterator.hasNext()) {
			Object pre = iterator.next();
			if (pre instanceof INoteAnchorPresentation) {
				INoteAnchorPresentation noteAnchorPresentation = (INoteAnchorPresentation) pre;
				if (noteAnchorPresentation.getTargetPresentation() != null
						&& noteAnchorPresentation.getTargetPresentation() == element) {
					noteAnchorPresentation.setDepth(myDepth);
					noteAnchorPresentation.notifyObservers(null);
				}
			}
		}
	}

	/**
	 * The cast to UPackage holds because isValidModel accepts only packages. The result may
	 * contain duplicates.
	 */
	private List getClient(UModelElement element) {
		List lists = ((UPackage) element).getAllOwnedElements();
		List tempConnected = new ArrayList();
		for (int i = 0; i < lists.size(); i++) {
			tempConnected.addAll(((UModelElement) lists.get(i))
					.getPresentations());
		}
		List tempClient = new ArrayList();
		for (int i = 0; i < tempConnected.size(); i++) {
			tempClient.addAll(((IJomtPresentation) tempConnected.get(i))
					.getClients());
		}
		return tempClient;
	}

	public void setRelationsDepth(IJomtPresentation element) {
		setIncomingsAndOutgoingsDepth(element.getDepth(), element.getClients());
	}

	/**
	 * Depths are only lowered, never raised. Example: a relation at 8 next to an element at 5
	 * moves to 5. The loop walks an array copy of the list.
	 */
	public void setIncomingsAndOutgoingsDepth(int depth, List connections) {
		if (connections.isEmpty()) {
			return;
		}
		Object[] clients = connections.toArray();
		for (int i = 0; i < clients.length; i++) {
			if (clients[i] instanceof IJomtPresentation) {
				IJomtPresentation element = (IJomtPresentation) clients[i];
				element.setDepth(Math.min(element.getDepth(), depth));
				element.notifyObservers(null);
			}
		}
	}


	/**
	 * Moves this package, then each child by the same vector. After a classifier moves, its
	 * partners are collected and skipped if they come later in the list, so this loop does not
	 * move them.
	 */
	public void move(Vec2d vec) {
		super.move(vec);

		List partner = new ArrayList();
		for (Iterator i = subElements.iterator(); i.hasNext();) {
			IJomtPresentation subElement = (IJomtPresentation) i.next();
			if (partner.contains(subElement)) {
				continue;
			}
			subElement.move(vec);
			if (subElement instanceof IClassifierPresentation) {
				partner
						.addAll(((IClassifierPresentation) subElement)
								.getPartner());
			}
		}
	}


	/**
	 * Direct children come first, then the descendants of nested packages found by recursion.
	 * Children that are not packages add nothing further.
	 */
	public List getAllSubSubElements() {
		List tempElement = new ArrayList();
		tempElement.addAll(subElements);

		for (int i = 0; i < subElements.size(); i++) {
			IJomtPresentation element = (IJomtPresentation) subElements.get(i);
			if (element instanceof IPackagePresentation) {
				tempElement.addAll(((IPackagePresentation) element)
						.getAllSubSubElements());
			}
		}
		return tempElement;
	}

	/**
	 * The keys must match those read in restoreState. The child list is stored through
	 * CollectionUtil.copyList.
	 */
	public void storeState(Hashtable state) {
		state.put("pathVisibility", new Integer(pathVisibility));
		state.put("withinBodyName", withinBodyName);
		if (subElements != null) {
			state.put("subElements", CollectionUtil.copyList(subElements));
		}
		super.storeState(state);
	}

	/**
	 * Missing keys leave the current values in place. This does not resize, so the bounds come
	 * only from the superclass state.
	 */
	public void restoreState(Hashtable state) {
		setChanged();
		Object obj = null;
		obj = state.get("pathVisibility");
		if (obj != null) {
			pathVisibility = ((Integer) obj).intValue();
		}
		obj = state.get("subElements");
		if (obj != null) {
			subElements = CollectionUtil.copyList(((List) obj));
		}
		obj = state.get("withinBodyName");
		if (obj != null) {
			withinBodyName = ((Boolean) obj).booleanValue();
		}
		super.restoreState(state);
	}

	/**
	 * The clone gets a new empty child list instead of sharing this one's list.
	 */
	public Object clone() {
		PackagePresentation rc = (PackagePresentation) super.clone();
		rc.subElements = new ArrayList();
		return rc;
	}

	/**
	 * The defaults are set before defaultReadObject, so fields missing from the stream keep them.
	 * A null list is replaced with an empty one.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {


		pathVisibility = 0;
		withinBodyName = true;

		in.defaultReadObject();

		if (subElements == null) {
			subElements = new ArrayList();
		}
	}

	/**
	 * A package can only be placed inside another package presentation.
	 */
	public boolean isLegalParent(IJomtPresentation parent) {
		if (!(parent instanceof IPackagePresentation)) {
			return false;
		}
		return true;
	}

	public boolean isWithinBodyName() {
		return withinBodyName;
	}

	/**
	 * Resizes because the top of the children block depends on this flag.
	 */
	public void setWithinBodyName(boolean b) {
		if (withinBodyName != b) {
			setChanged();
			withinBodyName = b;
			resize();
		}
	}

	public void remove() {
		// Loops over an array copy of the children, so changes to subElements made during their
		// removal do not affect the loop.
		Object[] sub_subPresentations = getAllSubElements().toArray();
		for (int k = 0; k < sub_subPresentations.length; k++) {
			((IJomtPresentation) sub_subPresentations[k]).remove();
		}
		super.remove();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("Package").append(",");
		sb.append(super.toString());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Checks the diagram link first, then the children, then the superclass state.
	 */
	public void validate(JomtEntityStore store) {
		validateDiagram(store);
		validateSubElements(store);
		super.validate(store);
	}

	/**
	 * Reports a diagram missing from the store, and separately a diagram that does not list this
	 * presentation.
	 */
	private void validateDiagram(JomtEntityStore store) {
		UDiagram diagram = getDiagram();
		if (diagram != null) {
			if (!store.containsEntity(diagram)) {
				entityErrorMsg(this, "diagram");
			}
			if (!diagram.getPresentations().contains(this)) {
				inverseErrorMsg(this, "diagram");
			}
		}
	}

	/**
	 * Each child must be in the store and must name this package as its container; otherwise an
	 * inverse error is reported.
	 */
	private void validateSubElements(JomtEntityStore store) {
		List subElements = getAllSubElements();
		logger.debug("this = {},{}", this, Arrays.toString(subElements.toArray()));
		for (Iterator i = subElements.iterator(); i.hasNext();) {
			IJomtPresentation subElement = (IJomtPresentation) i.next();
			if (!store.containsEntity(subElement)) {
				entityErrorMsg(this, "subElement");
			}
			IRectPresentation packagePresentation = subElement.getContainer();
			if (packagePresentation != this) {
				logger.debug("***subElement.getContainer() = {},packagePresentation = {}",subElement.getContainer(),packagePresentation);
				inverseErrorMsg(this, "subElement");
			}
		}
	}

	/**
	 * Compares pathVisibility and withinBodyName, then the superclass attributes. Children are not
	 * compared.
	 */
	public boolean attributesEqual(UPresentation element) {
		if (!(element instanceof PackagePresentation)) {
			return false;
		}
		PackagePresentation pre = (PackagePresentation) element;
		if (pre.pathVisibility != pathVisibility) {
			return false;
		}
		if (pre.withinBodyName != withinBodyName) {
			return false;
		}
		return super.attributesEqual(pre);
	}

	/**
	 * The superclass copy runs even when the source is not a package presentation; the package
	 * fields are copied only when it is.
	 */
	public void attributesCopy(UPresentation element) {
		super.attributesCopy(element);
		if (!(element instanceof PackagePresentation)) {
			return;
		}
		PackagePresentation pre = (PackagePresentation) element;
		pathVisibility = pre.pathVisibility;
		withinBodyName = pre.withinBodyName;
	}

	/**
	 * Only fill.color, font and font.color are supported.
	 */
	public boolean isSupportedStyleKey(String name) {
		if (!name.equals("fill.color")
				&& !name.equals("font")
				&& !name.equals("font.color"))
			return false;
		else
			return true;
	}

	/**
	 * Only empty packages change height, and their width changes only when there are no
	 * stereotypes and the name is in the body. In that case the width is taken when it is at least
	 * the name width; otherwise it snaps to name width + 10 only when the current width exceeds
	 * the name width by exactly 40. With stereotypes, the height snaps to calcHeight when the
	 * request equals it or is one stereotype line short of it.
	 */
	protected void resetSize(double width, double height) {
		double validWidth = getWidth();
		double validHeight = getHeight();
		if (subElements.isEmpty()) {
			if (getModel().getStereotypes().isEmpty()) {
				if (withinBodyName) {
					if(width >= getNameWidth()) {
						validWidth = width;
					} else {
						if(validWidth - getNameWidth() == 40.0 ) {
							validWidth = getNameWidth() + 10.0; 
						}
					}
				} 
				validHeight = height;
			} else {
				double calcHeight = Math.max(NAME_TOP_OFFSET
						+ getNameAndStereotypeHeight() + NAME_NEW_BOTTOM_OFFSET,
						getMinHeight());
				double stereotypeHeight = TextMetrics.getStringHeight(getFont(),
						getStereotypeString(getModel().getStereotypes().size()));
				if (height == calcHeight || calcHeight - height == stereotypeHeight) {
					validHeight = calcHeight;
				}
			}
		}
		setSize(validWidth, validHeight);
	}


	/**
	 * Centred horizontally, with the width of the wider of the name and the visible stereotypes.
	 * nameHeight stays 0, so the height is labelHeight plus the stereotype height.
	 */
	public Rectangle2d getTextScrollRect() {
		double stereotypeWidth = 0.0d;
		double stereotypeHeight = 0.0d;
		if (stereotypeVisibility) {
			stereotypeWidth = getStereotypesWidth();
			stereotypeHeight = getStereotypesHeight();
		}
		double nameWidth = 0.0d;
		double nameHeight = 0.0d;
		nameWidth = TextMetrics.getStringWidth(getFont(), getLabel());

		double textWidth = nameWidth;
		double textHeight = nameHeight + stereotypeHeight;
		if (stereotypeWidth > nameWidth) {
			textWidth = stereotypeWidth;
		}

		double left = getCenterX() - (textWidth / 2);
		double right = left + textWidth;
		double labelHeight = getLabelHeight();
		double top = getMinY();
		return new Rectangle2d(left, top, right - left, top + labelHeight
				+ textHeight - top);
	}
}
