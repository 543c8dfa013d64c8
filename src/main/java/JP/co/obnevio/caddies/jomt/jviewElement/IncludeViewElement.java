/*
 * Draws an include relation between use cases as a line with a name label and stereotype labels,
 * on top of BinaryRelationView. The constructor and every valid notification run onReset. It sets
 * depth from the presentation, rebuilds missing shapes, updates layout and labels from the
 * presentation, and assigns the child depths last.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import unnamed.IColorValue;

public class IncludeViewElement extends BinaryRelationView {

	public IncludeViewElement(
		IIncludePresentation presentation) {
		
		ModelElementUserObject uo = new ModelElementUserObject(
			presentation.getModel(), presentation);
		setUserData(uo);
		layoutShapes();
		onReset();
	}

	public void layoutShapes(){
		this.createLineParts();
		this.createNameLabel();
		this.refreshStereotypes();
		this.updateStyle();
		this.refresh();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isAutoSize() {
		return false;
	}
	
	private void createNameLabel(){
		ModelElementUserObject uo = (ModelElementUserObject)getUserData();
		IIncludePresentation ip = 
			(IIncludePresentation)uo.getPresentation();
		// Created once; the label is built from the relation's user object and then given a user
		// object that holds the name presentation.
		if(nameElement == null){
			int d = ip.getDepth();
			int m = 0 | 4 | 0x40 | 0x40000000;
			nameElement = AppState.widgetFactory.createLabel(uo);
			ModelElementUserObject labeluo = new ModelElementUserObject(ip
					.getModel(), ip.getNamePresentation());
			nameElement.applyValue(labeluo);

			nameElement.setDepthOffset(d - 2);
			nameElement.setGroupMask(m);
			nameElement.setLineWidth(0.0f);
			this.addChildPending(nameElement);
		}
	}
	
    @Override
    protected void createLineParts(){
        super.createLineParts();
        // When the line parts are built, end 0 gets style 1 and end 1 style 0; onLayoutChanged
        // sets the reverse.
        this.setLineEnds(0,1);
        this.setLineEnds(1,0);
        this.setLineRole(1);
        this.setLineShape(5);
    }
    
    /** The arrowhead is at the included use case (the addition, at the target end). */
    @Override
    protected void onLayoutChanged() {
        setLineEnds(0, 0);
        setLineEnds(1, 1);
    }

    @Override
    public void updateStyle(){
    	super.updateStyle();
		nameElement.setLabelWidth(2);
		IColorValue fontColor = PresentationShapeChecks.getFontColorWithAuto(
			((ModelElementUserObject) getUserData()).getPresentation()
		);
		// The font color is applied only when one resolves; the label width and height are set to
		// 2 either way.
		if(fontColor != null){
			nameElement.setNameColor(fontColor);
		}
		nameElement.setLabelHeight(2);
		applyStereotypeValues(2,2);
	}
    
    @Override
    public void onReset(){
    	IIncludePresentation presentation = (IIncludePresentation)
    		((ModelElementUserObject) getUserData()).getPresentation();
        setZOrder(presentation.getDepth());
        this.layoutShapes();
        this.updateLayout();
        applyLabel(nameElement,
        		presentation.getNamePresentation());
        updateStereotypeLabels();
		// Depths are assigned after the labels are refreshed: a depth of 10 gives a line width
		// value of 9, and 8 for the name and stereotype labels.
		this.updateLayers();
    }
    
	@Override
	public void refresh(){
		super.refresh();
		this.nameElement.setLabelX(1);
	}
    
    public void updateLayers(){
        int d = getZOrder();
        setLineWidthValue(d - 1);
        nameElement.setDepthOffset(d - 2);
        setStereotypeDepth(d - 2);
    }
    
    @Override
    public void update(java.util.Observable o,java.lang.Object obj){
		// An invalid presentation skips the reset.
		if(!((ModelElementUserObject)getUserData()).getPresentation().isValid()) { return; }
        this.onReset();
    }
}
