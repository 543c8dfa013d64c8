/*
 * Adds two display flags to an instance label: whether its type is shown and whether its name is
 * shown. The setters mark the object changed and then resize. storeState and restoreState carry
 * the flags through a Hashtable under their field names, and attribute equality and attribute
 * copying both include them.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

public class InstancePresentation extends LabelPresentation implements
		IInstancePresentation {
	static final long serialVersionUID = 2232452873395465485L;

	protected boolean instanceTypeVisibility = true;
	protected boolean instanceNameVisibility = true;

	public InstancePresentation() {
	}
	/**
	 * Returns the given list unchanged and adds no sub elements of its own.
	 */
	public java.util.List getAllSubSubElements(java.util.List onlyRoot) {
		return onlyRoot;
	}

	public boolean getInstanceTypeVisibility() {
		return this.instanceTypeVisibility;
	}
	public void setInstanceTypeVisibility(boolean inst_visibility) {
		super.setChanged();
		this.instanceTypeVisibility = inst_visibility;
		resize();
	}

	public boolean getInstanceNameVisibility() {
		return this.instanceNameVisibility;
	}
	public void setInstanceNameVisibility(boolean inst_visibility) {
		super.setChanged();
		this.instanceNameVisibility = inst_visibility;
		resize();
	}

	/**
	 * A key that is missing from the table leaves the current flag as it is, and the superclass
	 * state is restored last.
	 */
	public void restoreState(Hashtable h) {
		super.setChanged();
		Object o = null;
		o = h.get("instanceNameVisibility");
		if (o != null) {
			this.instanceNameVisibility = ((Boolean) o).booleanValue();
		}
		o = h.get("instanceTypeVisibility");
		if (o != null) {
			this.instanceTypeVisibility = ((Boolean) o).booleanValue();
		}
		super.restoreState(h);
	}

	public void storeState(Hashtable h) {
		h.put("instanceNameVisibility", instanceNameVisibility);
		h.put("instanceTypeVisibility", instanceTypeVisibility);
		super.storeState(h);
	}

	/**
	 * Setting both flags before defaultReadObject means that a stream without these fields leaves
	 * them true rather than false.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		this.instanceNameVisibility = true;
		this.instanceTypeVisibility = true;
		in.defaultReadObject();
	}

	public void validate(JomtEntityStore est) {
		super.validate(est);
	}

	public boolean attributesEqual(UPresentation p) {
		if (!(p instanceof InstancePresentation))
			return false;
		InstancePresentation otherP = (InstancePresentation) p;

		if (this.instanceTypeVisibility == otherP.instanceTypeVisibility
				&& this.instanceNameVisibility == otherP.instanceNameVisibility) {
			return super.attributesEqual(otherP);
		}
		return false;
	}

	/**
	 * Inherited attributes are copied for any presentation, but the two flags are copied only when
	 * the source is also an InstancePresentation.
	 */
	public void attributesCopy(UPresentation p) {
		super.attributesCopy(p);
		if (!(p instanceof InstancePresentation))
			return;
		InstancePresentation otherP = (InstancePresentation) p;

		this.instanceTypeVisibility = otherP.instanceTypeVisibility;
		this.instanceNameVisibility = otherP.instanceNameVisibility;
	}

	public boolean isSupportedStyleKey(String key) {
		if (key.equals("fill.color")
				|| key.equals("font")
				|| key.equals("font.color")) {
			return true;
		}
		return false;
	}

	/**
	 * The rectangle spans the wider of the label and the stereotypes, centred on the shape, from
	 * its top down through both heights. For example, a centre x of 100, a label 40 wide and
	 * stereotypes 60 wide give topWidth 60 and x 70. A top of 10, a label height of 12 and a
	 * stereotype height of 8 then give a rectangle 60 by 20.
	 */
	public Rectangle2d getTextScrollRect() {
		double x = 0;
		double width = 0;
		double height = 0;
		if (this.stereotypeVisibility == true) {
			width = getStereotypesWidth();
			height = getStereotypesHeight();
		}

		double topHeight = getLabelHeight();
		double topWidth = TextMetrics.getStringWidth(getFont(),
				getLabel());
		if (width > topWidth) {
			topWidth = width;
		}

		x = getCenterX() - (topWidth / 2);
		// From here width and height hold the right and bottom edges, which is why the constructor
		// call subtracts x and y.
		width = x + topWidth;
		double y = getMinY();
		height = y + topHeight + height;

		return new Rectangle2d(x, y, width - x, height - y);
	}

}
