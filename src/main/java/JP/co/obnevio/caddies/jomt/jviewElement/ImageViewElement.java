/*
 * Shows an image placed on a diagram, with a rectangle border around it and an optional hyperlink
 * icon. initLayout creates the image and border figures once, applies layer flags and rebuilds the
 * hyperlink icon. updateLayout runs on every valid model notification: it rereads depth, location,
 * size and image from the presentation, calls initLayout, then moves both figures to the same
 * bounds. Hit testing and selection go through the image figure.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.IconFigure;
import unnamed.IconHolder;

public class ImageViewElement extends AbstractArtifactElement {
    /**
     * イメージ図形.
     */
	private IconFigure imageShape;
    
    /**
     * 矩形図形.
     */
	protected BodyRect borderShape;
	
	
	/**
	 * constructur.
	 * 
	 * @param _presentation プレゼンテーション
	 */
	public ImageViewElement(IImagePresentation _presentation) {
		super(_presentation, true, true);
		
		// Depth is applied after the superclass constructor has run.
		setZOrder(_presentation.getDepth());
	}
	
	/**
	 * initLayout.
	 */
	@Override
	public void initLayout(){
		ModelElementUserObject uo = (ModelElementUserObject)getUserData();
		ImagePresentation ip =
            (ImagePresentation)uo.getPresentation();
		int d = ip.getDepth();
		Pnt2d p = ip.getLocation();
		double w = ip.getWidth();
		double h = ip.getHeight();
		
		// Created once with the presentation's bounds; updateLayout overwrites image, origin and
		// size on every pass.
		if (imageShape == null) {
			imageShape = new IconFigure(ip.getImage());
			imageShape.setOrigin(p.x, p.y);
			imageShape.setWidth(w);
			imageShape.setHeight(h);
			// This first depth is replaced when isMiniIconVisible runs in updateLayout, which puts
			// the image at the element's depth.
			imageShape.setZOrder(d - 1);
			imageShape.setUserData(getUserData());
			imageShape.setBorderVisible(true);
			imageShape.setEditable(true);
			imageShape.setSelectable(true);
			imageShape.addSelectionListener(this);
			this.addChild(imageShape, true);
		}

		if (borderShape == null){
			borderShape = new BodyRect();
			borderShape.setPosition(p.x, p.y);
			borderShape.setWidth(w);
			borderShape.setHeight(h);
			borderShape.setGroupMask(0 | 4 | 1);
			borderShape.setUserData(getUserData());
			borderShape.setFilled(false);
			borderShape.setFillStyle(1);
			borderShape.setLineWidth(0.0f);
			borderShape.setBorderWidth(1);
			borderShape.addSelectionListener(borderShape);
			borderShape.addSelectionListener(this);
			// Listeners go both ways: border selection reaches this element, and this element's
			// selection reaches the border.
			this.addSelectionListener(borderShape);
			this.addChildPending(borderShape);
		}
		
		onUpdate();
		isDetailedNotation(ip);
	}
	
	private void isDetailedNotation(IUPresentation iUPresentation) {
	    // Old hyperlink figures are detached first, so each call leaves at most one icon and one
	    // background.
	    if(hyperlinkIcon != null) {
	        detachChild(hyperlinkIcon);
	    }

	    if(hyperlinkIconBackground != null) {
	        detachChild(hyperlinkIconBackground);
	    }

	    List hyperlinks = HyperlinkHelper.collectHyperlinks(iUPresentation);
	    boolean p = AppState.settings.getBooleanOrDefault("hyperlink.diagram_icon_visibility");
	    // A new icon and background are added only when the presentation has at least one
	    // hyperlink and the "hyperlink.diagram_icon_visibility" setting is on.
	    if(hyperlinks.size() > 0 && p) {
	        IconHolder holder = new IconHolder((ImageIcon)IconFactory.getHyperlinkIcon());
	        hyperlinkIcon = new IconFigure(holder);
	        addChildPending(hyperlinkIcon);

	        hyperlinkIconBackground = new BodyRect();
	        addChildPending(hyperlinkIconBackground);
	    }
	}

	/**
	 * onUpdate.
	 */
	@Override
	public void onUpdate(){
		borderShape.setStyleFlags(1);
		imageShape.setStyleFlags(2);
	}

	/** {@inheritDoc}. */
    @Override
    public void update(Observable o,java.lang.Object obj){
    	ImagePresentation ip =
            (ImagePresentation)((ModelElementUserObject)
				getUserData()).getPresentation();
		if(!ip.isValid()){ return; }
        updateLayout();
    }

	/**
	 * updateLayout.
	 */
	@Override
	public void updateLayout(){
		ModelElementUserObject uo = (ModelElementUserObject)getUserData();
		ImagePresentation ip = (ImagePresentation) uo.getPresentation();
		
		int d = ip.getDepth();
		// Depth is reread from the presentation on each update and then spread to the child
		// figures.
		setZOrder(d);
		isMiniIconVisible();
		
		initLayout();
		updateIconsFromModel();
		
		//イメージ図形
		Pnt2d p = ip.getLocation();
		double w = ip.getWidth();
		double h = ip.getHeight();
        imageShape.setImage(ip.getImage());
		imageShape.setOrigin(p.x, p.y);
		imageShape.setWidth(w);
		imageShape.setHeight(h);
		
		//矩形図形
		borderShape.setPosition(p.x, p.y);
		borderShape.setWidth(w);
		borderShape.setHeight(h);
		
        refresh();
	}

    /**
     * 各図形の深さ設定.
     */
    public void isMiniIconVisible(){
		int d = getZOrder();
		// The image goes at the element's depth, the border one below and the icons on the
		// element's layer; a depth of 10 gives 10, 9 and 10.
		imageShape.setZOrder(d);
		borderShape.setZOrder(d - 1);
		setIconLayer(d);
	}
	
	/** {@inheritDoc}. */
	@Override
	public void setSelected(boolean b){
		// Non-editable images ignore selection, and an unchanged state returns early, so
		// setTransformed runs only on a real change.
		if(!isEditable()) { return; }
		if(isSelected() == b) { return; }
		super.setSelected(b);
		setTransformed(b);
	}

	/** {@inheritDoc}. */
	@Override
	public boolean overlaps(Rectangle2d r){
		// An empty rectangle counts as overlapping; otherwise only the image figure is tested,
		// never the border, and a missing image never overlaps.
		if(r.isEmpty()){return true;}
		if(imageShape == null){return false;}
		if(imageShape.overlaps(r)){return true;}
		return false;
	}
	
	@Override
	public void refresh(){
		borderShape.setLineStyle(2);
		borderShape.setPattern(7);
	}
}
