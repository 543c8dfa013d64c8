/*
 * Shows the icon image of the stereotype definition that the profile manager returns for the
 * presentation's icon ID, scaled to the presentation's bounds. The view is visible only while such
 * a definition exists. updateGeometry rechecks this, swaps in a new image when the definition's
 * image object changes, and repositions and resizes the icon. The line style, pen width, border
 * width and applyStyle overrides are empty, so those styles do not affect this view.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import javax.swing.ImageIcon;

import unnamed.IColorValue;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.SelectionListener;

public class StereotypeIconView extends RectFigureBase {

	private boolean labelVisible = false;

	private IconFigure iconView;
	
	private IJomtPresentation presentation;

	public StereotypeIconView(IJomtPresentation presentation) {
		this.presentation = presentation;

		// With no stereotype icon (a plain lifeline) the view has an empty icon and is not shown.
		StereotypeDefinition sd =
			UMLProfileManager.instance().getStereotypeDefinition(presentation.getIconID());
		// Without a definition, the holder gets a 1 by 1 ARGB image whose pixels start
		// transparent, so updateGeometry can later put a real image in the same holder.
		ImageIcon image = sd == null ? new ImageIcon(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB))
			: new ImageIcon(sd.getIconImage());
		setVisible(sd != null);
		IconHolder ih = new IconHolder(image);
		iconView = new IconFigure(ih);
		iconView.setUserObject(getUserObject());
		iconView.setScalable(true);
		iconView.setLocked(true);
		iconView.setSelectable(true);
		// The icon and this view each listen to the other's selection events, and the icon is
		// scalable so it follows the size set in updateGeometry.
		iconView.addSelectionListener((SelectionListener) this);
		addChild(iconView, true);
		addSelectionListener((SelectionListener) iconView);
		setPenWidth(1);
		setBorderWidth(7);
		setLayer(2);
	}

	/**
	 * Height drawn for the icon: the bounds height, less the label height when a label is shown.
	 * Classifier-role presentations always use 60, whatever the bounds or label.
	 */
	private double getBodyHeight() {
		double height = presentation.getBoundsRect().height;
		if (labelVisible) {
			height -= ((ILabelPresentation) presentation).getLabelHeight();
		}
		if (presentation instanceof IClassifierRolePresentation) {
			height = 60;
		}
		return height;
	}

	@Override
	public void setLabelVisible(boolean flag) {
		labelVisible = flag;
	}

	@Override
	public void setLineStyle(int i) {
	}

	@Override
	public void updateGeometry() {
		StereotypeDefinition sd =
			UMLProfileManager.instance().getStereotypeDefinition(presentation.getIconID());
		setVisible(sd != null);
		// The image is compared by reference, so a new ImageIcon is built only when the definition
		// returns a different image object.
		if (sd != null && ((IconHolder)iconView.getImage(0)).getIcon().getImage() != sd.getIconImage() ) {
			((IconHolder)iconView.getImage(0)).setImageIcon(new ImageIcon(sd.getIconImage()));
		}

		Pnt2d p = presentation.getLocation();
		iconView.setOrigin(p.x, p.y);
		iconView.setWidth(presentation.getBoundsRect().width);
		iconView.setHeight(getBodyHeight());
	}

	@Override
	public void setPenWidth(int newValue) {
	}

	@Override
	public void applyStyle(IColorValue color) {

	}

	@Override
	public void setBorderWidth(int width) {
	}

	/** A disabled icon is drawn greyed out. */
	public void setEnabled(boolean enabled) {
		iconView.setEnabled(enabled);
	}

	@Override
	public void setDepth(int zOrder) {
		super.setDepth(zOrder);
		// Unlike the other figures here, the icon takes the view's own depth with no offset.
		iconView.setDepth(zOrder);
	}
}
