/*
 * Draws a package as a body rectangle overlaid by a closed six-point outline whose back edges are
 * shifted 4 units up and right, with two polylines and a name label. One polyline traces the top
 * and right edges of the front face, and the other joins its top-right corner toward the back.
 * updateLayout, run on each valid observer update and on every selection change, builds these
 * figures once, restyles them and assigns depths. In notation type 2 with a valid icon only the
 * label is laid out; otherwise getBounds shows the outline and recomputes each point from the
 * presentation's location and size, truncated to int.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.Observable;

import unnamed.ArrowPolyline;
import unnamed.IColorValue;
import unnamed.Polyline;

public class PackageView extends NodeFigure {
	
	private ArrowPolyline tabShape;
	
	private Polyline topLine;
	
	private Polyline sideLine;
	
	
	public PackageView(IClassifierPresentation pres) {
		super(pres);
	}
	
	@Override
	public void setSelected(boolean sel) {
		// tabShape has no null check here, so a layout must have run before any selection change;
		// each change then forces a full updateLayout.
		if (bodyNode != null) {
			bodyNode.setSelected(sel);
		}

		tabShape.setSelected(sel);
		
		updateLayout();
	}
	
	@Override
	public void updateLayout() {
        setZOrder(presentation.getDepth());
		initLayout();
		
		// getBounds, and with it setSelectedState(true), runs only outside icon notation, so the
		// icon path never re-shows the outline.
		if (presentation.getNotationType() == 2
				&& hasValidIcon()) {
			layoutLabel();
		} else {
			getBounds();
		}
		
		updateIconsFromModel();
		refreshIcons();
	}
	
    @Override
    public void update(Observable o, Object arg){
        if (!presentation.isValid()) {
            return;
        }
        updateLayout();
    }
    

    @Override
    protected void hideUnusedFigures(){
        // Passing false hides and locks the outline and hides the stereotypes while keeping the
        // stereotype icon.
        setSelectedState(false);
    }
    
    
    
    protected void setSelectedState(boolean select) {
        // Only true drops the stereotype icon; false, from hideUnusedFigures, just hides and locks
        // tabShape.
        if (select) {
            if (stereotypeIcon != null) {
                detachChild(stereotypeIcon);
                stereotypeIcon = null;
            }
        }
        if (tabShape != null) {
            tabShape.setVisible(select);
            tabShape.setSelectable(select);
            tabShape.setEditable(select);
        }
        // Stereotype visibility follows the same flag as the outline.
        setStereotypesVisible(select);
    }

	@Override
	protected void initLayout() {
		// The body comes first because createTabShape registers the outline on it; the outline
		// comes before the lines and label because they attach to it or listen on it.
		createBodyNode();
		createTabShape();
		createLines();
		createNameLabel();
		resetDepth();
		updateObservableIcons();
		refresh();
		onUpdate();
		isMiniIconVisible();
	}
	

	private void createNameLabel() {
		if (nameElement == null) {
			nameElement = AppState.widgetFactory.createTextElement();
			nameElement.setAlignment(0);
			nameElement.setUserData(getUserData());
			// This starting depth, like the outline's -1, is overwritten by isMiniIconVisible at
			// the end of each initLayout.
			nameElement.setZOrder(-2);
			nameElement.setOpacity(0F);
			nameElement.setGroupMask(0 | 0x40 | 0x80);
			tabShape.addSelectionListener(nameElement);
			addChildPending(nameElement);
		}
	}
	

	private void createLines() {
		if (topLine == null) {
			// The points start as placeholders; updateTopLine and updateSideLine set them in place
			// on each layout.
			Pnt2d[] pnts = new Pnt2d[3];
			pnts[0] = new Pnt2d();
			pnts[1] = new Pnt2d();
			pnts[2] = new Pnt2d();
			topLine = new Polyline(pnts);
			topLine.setFillMode(2);
			// Both lines are children of the outline, not of the view.
			tabShape.addChildPending(topLine);
		}

		if (sideLine == null) {
			Pnt2d[] pnts = new Pnt2d[2];
			pnts[0] = new Pnt2d();
			pnts[1] = new Pnt2d();
			sideLine = new Polyline(pnts);
			sideLine.setFillMode(2);
			tabShape.addChildPending(sideLine);
		}
	}
	

	private void createTabShape() {
		ModelElementUserObject uobj = (ModelElementUserObject) getUserData();

		if (tabShape == null) {
			Pnt2d[] pnts = new Pnt2d[6];
			pnts[0] = new Pnt2d();
			pnts[1] = new Pnt2d();
			pnts[2] = new Pnt2d();
			pnts[3] = new Pnt2d();
			pnts[4] = new Pnt2d();
			pnts[5] = new Pnt2d();
			
			tabShape = new ArrowPolyline(pnts);
			tabShape.setClosed(true);
			tabShape.setUserData(uobj);
			tabShape.setZOrder(-1);
			tabShape.setFillMode(2);
			tabShape.addSelectionListener(tabShape);
			tabShape.addSelectionListener(this);
			// A selection on the body notifies the outline, which notifies itself and this view.
			bodyNode.addSelectionListener(tabShape);
			addChildPending(tabShape);
		}
	}
	

	@Override
	public void refresh() {
        bodyNode.setLineStyle(2);
		tabShape.setLineWidth(2);
		tabShape.setFillPaint(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder)presentation));
		tabShape.setLineStyle(2);
		tabShape.setLineShape(7);
		topLine.setLineWidth(2);
		sideLine.setLineWidth(2);
		nameElement.setLineWidth(2);
		IColorValue fontColor = PresentationShapeChecks.getFontColorWithAuto(presentation);
		// The font colour is applied only when one resolves; otherwise the label keeps its
		// previous colour.
		if (fontColor != null) {
			nameElement.setFontColor(fontColor);
		}
		nameElement.setLineStyle(2);
		applyStereotypeValues(2, 2);
	}
	

	@Override
	public void onUpdate() {
		bodyNode.setStyleFlags(1);
		tabShape.setStyleFlags(2);
		nameElement.setStyleFlags(1);
		setLayer(1);
	}
	

	public void isMiniIconVisible(){
        int depth = getZOrder();
        // Body, outline and both lines share depth minus one, while the label and stereotypes get
        // minus two; e.g. 30 gives 29 and 28, with icons at 30.
        bodyNode.setZOrder(depth - 1);
        tabShape.setZOrder(depth -1 );
        topLine.setZOrder(depth - 1);
        sideLine.setZOrder(depth - 1);
        nameElement.setZOrder(depth -2);
        setStereotypeDepth(depth -2);
        setIconLayer(depth);
        setMiniIconLayer(depth);
    }
	
	public void getBounds() {
		// The outline is shown and any stereotype icon dropped before the geometry is recomputed.
		setSelectedState(true);
		layoutBody();
		updateFrame();
		updateTopLine();
		updateSideLine();
		refreshModelLabels();
		updateLabel();
	}
	
    private void layoutBody() {
        Pnt2d loc = presentation.getLocation();
        // Casts truncate, e.g. a location x of 10.7 is drawn at 10.
        int defX = (int) loc.x;
        int defY = (int) loc.y;
        int w  = (int) presentation.getWidth();
        int h  = (int) presentation.getHeight();
        bodyNode.setPosition(defX, defY);
        bodyNode.setWidth((double) w);
        bodyNode.setHeight((double) h);
    }

	// Closed outline whose back edges are offset 4 pixels up and to the right.
	private void updateFrame() {
		Pnt2d loc = presentation.getLocation();
		int defX = (int) loc.x;
		int defY = (int) loc.y;
		int width = (int) presentation.getWidth();
		int height = (int) presentation.getHeight();
		
        // The vertex array is edited in place and then written back with setVertices.
        Pnt2d[] pnts = tabShape.getVertices();
        // At (10,20) sized 100x50 this gives (10,20), (14,16), (114,16), (114,66), (110,70),
        // (10,70).
        pnts[0].set(defX, defY);
        pnts[1].set(defX + 4, defY - 4);
        pnts[2].set(defX + width + 4, defY - 4);
        pnts[3].set(defX + width + 4, defY+ height - 4);
        pnts[4].set(defX + width, defY + height);
        pnts[5].set(defX, defY + height);
        tabShape.setVertices(pnts);
	}
	

	private void updateTopLine() {
		Pnt2d loc = presentation.getLocation();
		int defX = (int) loc.x;
		int defY = (int) loc.y;
		int width = (int) presentation.getWidth();
		int height = (int) presentation.getHeight();

        Pnt2d[] pnts = topLine.getPoints();
        // With the same example this gives (10,20), (110,20), (110,70).
        pnts[0].set(defX, defY);
        pnts[1].set(defX + width, defY);
        pnts[2].set(defX + width, defY + height);
        topLine.setPoints(pnts);
	}
	

	private void updateSideLine() {
		Pnt2d loc = presentation.getLocation();
		int defX = (int) loc.x;
		int defY = (int) loc.y;
		int width = (int) presentation.getWidth();
        Pnt2d[] pnts = sideLine.getPoints();
        pnts[0].set(defX + width, defY);
        // With the same example this runs from (110,20) to (113,17), one unit short of the outline
        // corner (114,16) on each axis.
        pnts[1].set(defX + width + 4 - 1 , defY - 4 + 1);
        sideLine.setPoints(pnts);
	}
	

	private void updateLabel() {
		Pnt2d loc = presentation.getLocation();
		int defX = (int) loc.x;
		int defY = (int) loc.y;
		int width = (int) presentation.getWidth();

		nameElement.setLabel(presentation.getLabel());
		// Label and text are both set from the presentation label.
		nameElement.setText(presentation.getLabel());
		nameElement.setFont(presentation.getFont());
		// The label is inset 10 on each side and 4 below the top plus the stereotypes, e.g. a
		// width of 100 gives 80 starting at x+10.
		double x = defX + 10.0;
		double y = defY + 4.0 + presentation.getStereotypesHeight();
		double w = width - 20.0;
		double h = presentation.getLabelHeight();

		nameElement.setBounds(x, y, w, h);
	}


    @Override
    protected double stereotypeBaseY(){
        // Stereotypes start 4 below the presentation's minimum y.
        return presentation.getMinY() + 4.0;
    }
    @Override
    protected void resetDepth(){
        // Every initLayout resets the package depth to 0.
        setDepth(0);
    }

    
    
}
