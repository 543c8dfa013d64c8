/*
 * Draws a diagram frame: a rectangular border, a tab outline in its top-left corner, a bold
 * abbreviated type label and a name label inside the tab. The constructor and every valid model
 * notification run updateLayout. It first creates any missing part, then lays out geometry from
 * the presentation, then applies styles, depths and visibility. All geometry is measured from the
 * presentation's location: the type label starts 10 units in, the name label follows it, and the
 * tab closes 10 units past the name. In sequence diagrams a drop-down message button is kept as a
 * handle beside the frame, and handle data is one static array shared by all frames.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Font;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ComboToolButton;
import unnamed.IconHolder;
import unnamed.Polyline;

public class FrameViewElement extends BaseViewElement {

    private Polyline tabShape;
    private BodyRect frameShape;
    private AbstractLabelView typeLabel;
    private ComboToolButton messageButton;

    /**
     * Static, so setHandles changes the handles returned by every frame.
     */
    private static Object[] sharedHandles;

    public FrameViewElement(IFramePresentation presentation) {
        // No model element is passed, only the presentation.
        setUserData(new ModelElementUserObject(null,presentation));
        // Depth is taken from the presentation only here; adjustDepths reads this z order on every
        // layout, and update does not reread it.
        setZOrder(presentation.getDepth());
        updateLayout();
    }

    private void createSubElements() {
        // The frame shape comes first because the name label and the tab register as its selection
        // listeners.
        createFrameShape();
        createTypeLabel();
        createNameLabel();
        createTabShape();
    }

    @Override
    public void updateLayout() {
        createSubElements();
        updateFrameGeometry();
        updateTypeLabel();
        updateNameLabel();
        updateTabShape();
        configureShapes();
        setLayers();
        updateFrameLines();
        updateFrameColors();
        adjustDepths();
        updateVisibility();
    }

    private void createFrameShape() {
        if (frameShape == null) {
            frameShape = new BodyRect();
            frameShape.setBorderWidth(2);
            frameShape.setUserData(getUserData());
            frameShape.setGroupMask(0 | 4 | 1);
            frameShape.setBorderVisible(true);
            frameShape.setLineDash(0);
            // Selection on the frame reaches the frame itself and this element; the tab and name
            // label are added as listeners when they are created.
            frameShape.addSelectionListener(frameShape);
            frameShape.addSelectionListener(this);
            frameShape.setPrintable(false);
            addChild(frameShape,true);
        }
    }

    private IFramePresentation getPresentation() {
        return (IFramePresentation)
               ((ModelElementUserObject)this.getUserData()).getPresentation();
    }

    private void createTabShape() {

        // Built once; later layouts only replace its points.
        if (tabShape == null) {
            tabShape = new Polyline();
            tabShape.setUserData(getUserData());
            frameShape.setBorderVisible(true);
            frameShape.setLineDash(0);
            frameShape.addSelectionListener(tabShape);
            addChild(tabShape, true);
        }
    }

    private void updateFrameGeometry() {

        IFramePresentation fp = getPresentation();
        frameShape.setPosition(fp.getLocation());
        // Width never drops below the presentation's default width: a default of 200 and a stored
        // width of 150 draw 200. Height is used as stored.
        frameShape.setWidth(Math.max(fp.getDefaultWidth(), fp.getWidth()));
        frameShape.setHeight(fp.getHeight());
    }

    private void createNameLabel() {
        // nameElement is inherited; it is created once and reused on later layouts.
        if(nameElement == null){
            nameElement = AppState.widgetFactory.createLabel();
            nameElement.setAlignmentValue(1);
            nameElement.applyValue(getUserData());
            nameElement.setLineWidth(0.0f);
            nameElement.setGroupMask(0 | 0x40 | 0x80);
            nameElement.setPrintable(false);
            frameShape.addSelectionListener(nameElement);
            addChildPending(nameElement);
        }
    }

    private void createTypeLabel() {
        if (typeLabel == null) {
            typeLabel = AppState.widgetFactory.createLabel();
            typeLabel.setAlignmentValue(1);
            typeLabel.setLineWidth(0.0f);
            typeLabel.setEditable(false);
            addChildPending(typeLabel);
        }
    }

    private void updateTabShape() {
        IFramePresentation fp = getPresentation();
        Pnt2d pos = fp.getLocation();

        // The tab spans the type label, the name label and 10 units of padding on each side; its
        // height is the label height plus 5 above and 5 below.
        double tabW =20.0 + fp.getLabelWidth() + fp.getAbbreviateTypeWidth();
        double tabH = 5.0 + fp.getLabelHeight() + 5.0;

        // Four points trace the tab's right and bottom edges with a 10-unit cut corner, while the
        // frame border supplies the top and left. With location (0,0), label width 60, type width
        // 20 and label height 14, tabW is 100 and tabH is 24, giving (100,1), (100,14), (90,24)
        // and (0,24).
        Pnt2d[] tabPoints=new Pnt2d[4];
        tabPoints[0]=new Pnt2d(pos.x+tabW,pos.y+1);
        tabPoints[1]=new Pnt2d(pos.x+tabW,pos.y+tabH-10.0);
        tabPoints[2]=new Pnt2d(pos.x+tabW-10.0,pos.y+tabH);
        tabPoints[3]=new Pnt2d(pos.x,pos.y+tabH);

        tabShape.setPoints(tabPoints);
    }

    private String getDisplayName(IFramePresentation fp) {
        UDiagram diagram = fp.getDiagram();
        // Without a diagram or a diagram name the stereotype text is empty; otherwise the
        // presentation is cast to FramePresentation to read its real name.
        if (diagram == null || diagram.getNameString() == null) {
            return "";
        }
        return ((FramePresentation) fp).getRealName();
    }

    private void updateNameLabel() {

        IFramePresentation fp = getPresentation();
        nameElement.setName(fp.getLabel());
        nameElement.setStereotype(getDisplayName(fp));
        Pnt2d pos2d = fp.getLocation();
        nameElement.setFontValue(getLabelPresentation().getFont());

        // The name starts after the type label, at 10 units of padding plus the type width:
        // location x 0 and type width 20 give x 30.
        double x = pos2d.x + + 10.0 + fp.getAbbreviateTypeWidth();
        double y = pos2d.y + 5.0;
        double w = fp.getLabelWidth() ;
        double h = fp.getLabelHeight();
        nameElement.setBoundsRect(new Rectangle2d(x, y, w, h));
    }

    private void updateTypeLabel() {

        IFramePresentation fp = getPresentation();
        typeLabel.setName(fp.getAbbreviateType());

        // The style is compared for equality, so only a font whose style is exactly ITALIC is
        // derived as italic bold; any other style, bold italic included, is derived as BOLD.
        if(fp.getFont().getStyle() == Font.ITALIC) {
            typeLabel.setFontValue(fp.getFont().deriveFont(Font.ITALIC +  Font.BOLD));
        } else {
            typeLabel.setFontValue(fp.getFont().deriveFont(Font.BOLD));
        }

        Pnt2d pos2d = fp.getLocation();

        double x = pos2d.x + 10.0;
        double y = pos2d.y + 5.0;
        double w = fp.getAbbreviateTypeWidth();
        double h = fp.getLabelHeight();
        typeLabel.setBoundsRect(new Rectangle2d(x, y, w, h));
    }

    @Override
    public void update(Observable observable,java.lang.Object obj) {

        // An invalid presentation leaves the shapes as they were.
        if(!getPresentation().isValid()) {
            return;
        }
        updateLayout();
    }

	protected void adjustDepths() {
		// The frame sits at the element's depth, the tab one below and the name label two below,
		// for example 10, 9 and 8.
		frameShape.setZOrder(getZOrder());
		tabShape.setZOrder(getZOrder() - 1);
		nameElement.setDepthOffset(getZOrder() - 2);

	}

    private void updateFrameLines(){

		IFramePresentation fp = getPresentation();
        frameShape.setLineShape(5);
        // Dash here and border width in updateFrameColors are read from the presentation on each
        // layout and given to both shapes alike.
        frameShape.setLineDash(PresentationShapeChecks.getLineDashIndex(fp));
        tabShape.setLineShape(5);
        tabShape.setLineDash(PresentationShapeChecks.getLineDashIndex(fp));
   }

    private void updateFrameColors(){

		IFramePresentation fp = getPresentation();
        frameShape.setBorderWidth(PresentationShapeChecks.getLineWidth(fp));
        tabShape.setBorderWidth(PresentationShapeChecks.getLineWidth(fp));
   }

	public void configureShapes() {
		IFramePresentation fp = getPresentation();

		frameShape.setLineStyle(2);
		frameShape.setLineColor(PresentationShapeChecks.getLineColorWithAuto(fp));
		frameShape.setPattern(7);

		tabShape.setLineStyle(2);
		tabShape.setLineColor(PresentationShapeChecks.getLineColorWithAuto(fp));
		tabShape.setPattern(7);
		
		nameElement.setLabelWidth(2);
		nameElement.setLabelHeight(2);
	}

	public void setLayers() {
		frameShape.setStyleFlags(3);
		nameElement.setLabelDepth(1);
	}

    /**
     * 表示設定.<br>
     */
    public void updateVisibility(){
        // With no presentation the frame stays visible; otherwise all four parts follow its
        // visibility flag.
        IFramePresentation fp = getPresentation();

		boolean visible = true;
		if(fp != null){
			visible = fp.getVisibility();
		}

        frameShape.setVisible(visible);
        tabShape.setVisible(visible);
        typeLabel.setVisibleState(visible);
        nameElement.setVisibleState(visible);
    }

    @Override
    protected void setupHandles() {
        // The message button is shown only in sequence diagrams; other frames never create one.
        if(this.isSequenceDiagram()){
            showMessageButton();
            updateMessageButtonPosition();
			// Handles sit four below the frame's depth.
			setHandlesDepth(getZOrder() - 4);
        }
    }

    private void showMessageButton(){
        createMessageButton();
    }

    private void createMessageButton(){
        if(messageButton == null){
            IconHolder holder = new IconHolder((ImageIcon)IconFactory.getDropDownMessageIcon());
            messageButton = new ComboToolButton(holder,"SetMode%CreateMessageMode",1,"diagramview.button.drop_down_message");
            messageButton.setHovered(true);
            messageButton.setLevel(0);
        }
		attachHandle(messageButton);
    }

    private void updateMessageButtonPosition() {
        if(messageButton != null){
            ModelElementUserObject uo = (ModelElementUserObject)this.getUserData();
            IFramePresentation f = (IFramePresentation)uo.getPresentation();
            // A hidden frame removes and forgets the button, so a later update builds a new one.
            if(!f.getVisibility()){
				removeHandle(messageButton);
                messageButton = null;
                return;
            }
            Pnt2d pos = PresentationPlacement.getFrameAnchor(f, messageButton);
            // The same happens when PresentationPlacement finds no position for the button.
            if(pos == null){
				removeHandle(messageButton);
                messageButton = null;
            }else{
				addHandle(messageButton);
                messageButton.moveTo(pos);
            }
        }
    }

	public static void setHandles(Object[] _handles) {
		sharedHandles = _handles;
	}

	@Override
	protected Object[] getHandleData(){
		return sharedHandles;
	}

    public boolean isSequenceDiagram(){

        try{
            // Any exception on the way, such as a NullPointerException from a missing diagram,
            // prints its stack trace and counts as not a sequence diagram.
            return ((ModelElementUserObject)this.getUserData()).getPresentation().getDiagram().getDiagramType().equals("Sequence Diagram");
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
    }
}
