/*
 * Draws a note as a transparent, unfilled body rectangle holding a wrapping text label, a
 * NoteElement connector styled as a filled pentagon, and a button handle that switches to note
 * anchor creation. updateLayout, run by every observer update whose presentation is valid, creates
 * the shape and label once, rebuilds the connector, assigns stacked depths, copies location, size,
 * text and font from the presentation, then places the handle. Selection is kept in step across
 * the view, shape, label and handle: child selection events arrive in onSelectionChanged, which
 * passes only real changes on to setSelected.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.IconHolder;
import unnamed.SelectionEvent;

public class NoteView extends NodeFigure {


	
	protected NoteElement connector;
	
	protected BodyRect noteShape;
	
	private ButtonHandle modeTool;
	
	public NoteView(INotePresentation pre) {
		super(pre, false, false);
	}
	
	@Override
	public void setSelected(boolean value) {
		// A note that is not editable ignores selection entirely, so none of its children are
		// toggled either.
		if (!isEditable()) {
			return;
		}
		
		boolean bef = isSelected();
		
		// Returning on an unchanged state keeps repeated calls, such as echoes from child
		// listeners, from being pushed to the children again.
		if (bef == value) {
			return;
		}
		
		super.setSelected(value);
		if (nameElement != null) {
			nameElement.setSelected(value);
		}
		if (noteShape != null) {
			noteShape.setSelected(value);
		}
        
        // The anchor tool button follows the selection too.
        if (modeTool != null) {
            modeTool.setSelected(value);
        }
	}
	
	
    @Override
    public void updateLayout() {
        // Depth is taken from the presentation first because isMiniIconVisible derives every child
        // depth from getZOrder.
        setZOrder(presentation.getDepth());
        initLayout();
        // Despite its name this call assigns depths: connector at the view depth, label one less,
        // shape two less, stereotypes three less; e.g. depth 20 gives 20, 19, 18 and 17.
        isMiniIconVisible();
        refreshModelLabels();
        // getBounds dereferences the connector, shape and label, so it must follow initLayout.
        getBounds();
        setupHandles();
        updateIconsFromModel();
        refreshIcons();
    }
	
    @Override
    public void update(Observable o, Object arg){
        if ( !((ModelElementUserObject)getUserData()).getPresentation().isValid() ) {
            return;
        }
        updateLayout();
    }

    public void isMiniIconVisible(){
        connector.setZOrder(getZOrder());
        nameElement.setZOrder(getZOrder() -1);
        noteShape.setZOrder(getZOrder() -2);
        setStereotypeDepth(getZOrder()- 3);
        setIconLayer(getZOrder());
        setMiniIconLayer(getZOrder());
    }

    @Override
    protected void initLayout() {
        // The shape is created before the connector because createConnector registers the
        // connector as a listener on it; refresh and onUpdate then need all three figures.
        createNoteShape();
        resetDepth();
        createLabel();
        createConnector();
        updateObservableIcons();
        onUpdate();
        refresh();
    }
    

    private void createNoteShape() {
        ModelElementUserObject uobj = (ModelElementUserObject)getUserData();
        if (noteShape == null) {
            noteShape = new BodyRect();
            noteShape.setGroupMask(0 | 4 | 1);
            noteShape.setUserData(uobj);
            noteShape.setFilled(false);
            noteShape.setOpacity(0F);
            // The shape listens to itself and to the view, and the view also notifies the shape,
            // so a selection on either side reaches both.
            noteShape.addSelectionListener(noteShape);
            noteShape.addSelectionListener(this);
            addSelectionListener(noteShape);
            addChildPending(noteShape);
        }
        
    }
    
    private void createLabel() {
        ModelElementUserObject uobj = (ModelElementUserObject) getUserData();
        INotePresentation pres = (INotePresentation) uobj.getPresentation();
        
        // The label is built only once; its font is set again on every layout by getBounds.
        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createNoteElement(uobj);
            nameElement.setGroupMask(0 | 0x40);
            nameElement.setWrapText(true);
            nameElement.setUserData(uobj);
            nameElement.setLayer(1);
            nameElement.setOpacity(0F);
            nameElement.setFont(pres.getFont());
            // A fixed maximum width with auto size off makes the text wrap inside the bounds that
            // getBounds sets.
            nameElement.setMaxWidth(100);
            nameElement.setAutoSize(false);
            nameElement.addSelectionListener(this);
            addChildPending(nameElement);
        }
    }
    
    // The connector is always rebuilt from scratch.
    private void createConnector() {
        // The old connector is unhooked from the shape and detached first, otherwise listeners and
        // children would pile up on each layout.
        if(connector != null){
            noteShape.removeSelectionListener(connector);
            detachChild(connector);
            connector = null;
        }
        ModelElementUserObject uobj = (ModelElementUserObject)getUserData();
        if (connector == null) {
            connector = new NoteElement();
            connector.setUserData(uobj);
            connector.setPentagonAlpha(1);
            connector.setStrokeWidth(1);
            connector.setFilled(true);
            noteShape.addSelectionListener(connector);
            
            addChildPending(connector);
        }
    }
    
    @Override
    public void refresh() {
        INotePresentation pres = (INotePresentation) ((ModelElementUserObject)getUserData()).getPresentation();
        
        noteShape.setLineStyle(2);
        
        nameElement.setLineWidth(2);
        nameElement.setLineStyle(2);
        // Font and fill colours are read from the presentation on every refresh, so style changes
        // appear on the next layout.
        nameElement.setFontColor(PresentationShapeChecks.getFontColorWithAuto(pres));
        
        connector.setFillMode(2);
        connector.setPentagonStyle(7);
        connector.setPentagonColor(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder)pres));
        applyStereotypeValues(2, 2);
    }
    
    
    @Override
    public void onUpdate() {
        noteShape.setStyleFlags(1);
        connector.setStyleFlags(2);
        setLayer(1);
    }
    
    public void getBounds() {
        INotePresentation pres = (INotePresentation) ((ModelElementUserObject)getUserData()).getPresentation();
        Pnt2d loc = pres.getLocation();
        double x = loc.x;
        double y = loc.y;
        double width = pres.getWidth();
        double height = pres.getHeight();
        // The connector updates its own bounds before the shape and label are moved.
        connector.updateBounds();

        noteShape.setOrigin(x, y);
        noteShape.setWidth(width);
        noteShape.setHeight(height);
        nameElement.setLabel(pres.getLabel());
        nameElement.setText(pres.getNoteString());
        nameElement.setFont(pres.getFont());
        // The label is inset 2 on the left and top and placed below the stereotypes, losing 10
        // more on the right; e.g. a note at (0,0) sized 120x80 with stereotype height 12 gives
        // (2,14,106,64).
        nameElement.setBounds(
            x + 2.0,
            y + 2.0 + pres.getStereotypesHeight(),
            width - 2.0 - 2.0 - 10.0,
            height - 2.0 - 2.0 - pres.getStereotypesHeight());
    }
    
    
    
    
    @Override
    public void onSelectionChanged(SelectionEvent t) {
        // The event's active flag is taken as the wanted selection and applied only if it differs,
        // so echoes from children stop here.
        boolean aFlag = t.isActive();
        boolean bef = isSelected();
        
        if (bef != aFlag) {
            setSelected(aFlag);
        }
    }
    
    @Override
    protected void setupHandles() {
        createModeTool();
        updateModeTool();
        // Handles sit three under the view depth, the same level as the stereotypes.
        setHandlesDepth(getZOrder()- 3);
    }
    
    // Handle that switches to the note anchor creation mode.
    private void createModeTool() {
        if (this.modeTool == null) {
            // The handle is created once and reused, but it is attached again on every call.
            IconHolder holder = new IconHolder((ImageIcon) IconFactory.noteAnchorIconUnscaled());
            this.modeTool = new ButtonHandle(holder, "SetMode%CreateNoteAnchorMode", 1);
            this.modeTool.setHovered(true);
            this.modeTool.setLevel(0);
        }
        attachHandle(this.modeTool);
    }
    
    private void updateModeTool(){
        if (this.modeTool != null) {
            Pnt2d loc = getToolLocation();
            // With no location the handle is removed and dropped; the next setupHandles call then
            // creates a fresh one.
            if (loc == null) {
                removeHandle(this.modeTool);
                this.modeTool = null;
            }else {
                addHandle(this.modeTool);
                this.modeTool.setLocation(loc);
            }
        }
    }
    private Pnt2d getToolLocation() {
        return PresentationPlacement.getNoteAnchor((INotePresentation) ((ModelElementUserObject)getUserData()).getPresentation(),modeTool);
    }
    
    
    
}
