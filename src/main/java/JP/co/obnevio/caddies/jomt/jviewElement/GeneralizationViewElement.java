/*
 * Draws a generalization as a line with a name label, stereotype labels and constraint labels, on
 * top of BinaryRelationView. The constructor wraps the model and presentation in the user object
 * and then runs onReset, which also runs on each valid notification. onReset sets depth from the
 * presentation, derives the child depths and rebuilds missing shapes, then updates the layout and
 * every label from the presentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import unnamed.IColorValue;

public class GeneralizationViewElement extends BinaryRelationView{

	public GeneralizationViewElement(
			IGeneralizationPresentation presentation) {
		
        ModelElementUserObject uo = new ModelElementUserObject(
                presentation.getModel(),presentation);
        setUserData(uo);
        initShapes();
        onReset();
	}
	
    /**
     * Runs on every reset; the name label is created only once, so later calls restyle and refresh
     * it rather than add another.
     */
    public void initShapes(){
		this.createLineParts();
		this.createNameLabel();
		this.refreshStereotypes();
		this.refreshConstraintLabels();
		this.updateStyle();
		this.refresh();
    }

	protected void createNameLabel(){
		if(nameElement == null){
			ModelElementUserObject uo = (ModelElementUserObject)getUserData();
			IGeneralizationPresentation ip = (IGeneralizationPresentation)uo.getPresentation();
			int m = 0 | 
					0x40 | 
					4 | 
					0x40000000;
			nameElement = AppState.widgetFactory.createLabel();
			// The label gets its own user object holding the name presentation instead of the
			// relation's.
			ModelElementUserObject labeluo = new ModelElementUserObject(ip
					.getModel(), ip.getNamePresentation());
			nameElement.applyValue(labeluo);
			nameElement.setGroupMask(m);
			nameElement.setDepthOffset(-2);
			nameElement.setLineWidth(0.0f);
			// The label follows the line's selection.
			line.addSelectionListener(nameElement);
			this.addChildPending(nameElement);
		}
	}	
	
    @Override
    protected void createLineParts(){
        super.createLineParts();
        // Keeps the line's default flags and adds bit 0x20.
        this.setLineStyle(line.getDefaultFlags() | 0x20);
        // End 0 gets style 2 and end 1 style 0, so the two ends are drawn differently.
        this.setLineEnds(0,2);
        this.setLineEnds(1,0);
    }
	
    @Override
    public void updateStyle(){
    	super.updateStyle();
    		IGeneralizationPresentation presentation = (IGeneralizationPresentation)
    		((ModelElementUserObject) getUserData()).getPresentation();
    		IColorValue fontColor = PresentationShapeChecks.getFontColorWithAuto(presentation);
			// A resolved font color colors the name; without one the label width is set to 2
			// instead. The label height is set either way.
			if(fontColor != null){
    			nameElement.setNameColor(fontColor);
			}else{
				nameElement.setLabelWidth(2);
			}
    		nameElement.setLabelHeight(2);
			applyStereotypeValues(2,2);
	}
    
	@Override
	protected int getLineWidth(){
		// Fixed at 1, whatever the presentation holds.
		return 1;
	}
    
    @Override
    public void refresh(){
        super.refresh();
		nameElement.setLabelX(1);
		setStereotypeX(1);
		setConstraintLabelWidth(1);
    }
	
    @Override
    public void onReset(){
    	IGeneralizationPresentation presentation = (IGeneralizationPresentation)
    		((ModelElementUserObject) getUserData()).getPresentation();
        // The Z order must be set before updateDepths. Depth 10 gives line width value 8, and 7
        // for the name, stereotype and constraint labels.
        setZOrder(presentation.getDepth());
        this.updateDepths();
        // initShapes runs again here after the constructor's own call, so each reset restyles and
        // refreshes before the layout.
        this.initShapes();
        this.updateLayout();
        applyLabel(nameElement,
        		presentation.getNamePresentation());
		updateStereotypeLabels();
		this.updateConstraintLabels();
    }
    
    public void updateDepths(){
        int d = getZOrder();
        setLineWidthValue(d - 2);
        nameElement.setDepthOffset(d - 3);
        setStereotypeDepth(d - 3);
        setConstraintLabelOffset(d - 3);
    }
    
    @Override
    public void update(java.util.Observable o,java.lang.Object obj){
		// An invalid presentation skips the reset.
		if(!((ModelElementUserObject)getUserData()).getPresentation().isValid()) { return; }
        this.onReset();
    }
}
