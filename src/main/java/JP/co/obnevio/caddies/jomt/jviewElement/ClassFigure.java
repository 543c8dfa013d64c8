/*
 * Draws a component node as a set of BodyRect shapes kept in step with an IComponentPresentation:
 * an unfilled outer frame, a filled body with a label, two small rectangles across the left edge,
 * an optional header strip when sub-elements exist, and a four-part icon in the top-right corner.
 * refreshLayout is the entry point, reached from update and setHighlighted. It runs createFigures,
 * which creates missing shapes and reapplies styles, layers and depths. It then either lays out
 * every shape from the presentation's location and size, or, for notation type 2 with a stereotype
 * icon, positions only the frame and label. The basic.show_with_uml14_notation setting, read on
 * every refresh, chooses whether the left-edge rectangles or the corner icon are visible. Creation
 * order matters because later shapes attach to, or listen on, earlier ones.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.SelectionListener;

import java.util.Observable;

/**
 * コンポーネントを描くフィギュア。
 * UML1.4表記では左辺の二つの矩形を、それ以外では右上のアイコンを表示する。
 */
public class ClassFigure extends NodeFigure implements ViewElement {

    /**
     * Filled main rectangle and parent of the left-edge rectangles and corner icon parts; it
     * listens for selection on itself, on the outer frame and on the header strip, and passes its
     * own selection to the label.
     */
    private BodyRect bodyFigure;
    /**
     * Two small rectangles drawn across the left edge in UML1.4 notation; both are children of
     * bodyFigure.
     */
    private BodyRect upperIcon;
    private BodyRect lowerIcon;
    /**
     * Unfilled header strip over the name area; created only when the presentation has
     * sub-elements at creation time, otherwise it stays null.
     */
    private BodyRect subElementsFigure;
    
    /**
     * Corner icon parts: iconFrame is kept hidden and only fixes where the other three go, which
     * showIconFigures makes visible.
     */
    private BodyRect iconFrame;
    private BodyRect iconBody;
    private BodyRect iconTop;
    private BodyRect iconBottom;
    /**
     * Set when the non-UML1.4 branch of createFigures runs; updateFigures lays out the corner icon
     * only while it is true.
     */
    private boolean iconsShown = false;
    /** Outer frame over the whole presentation; the body listens to its selection. */
    private BodyRect nameFigure;

    public ClassFigure(IComponentPresentation p){
        super(p);
    }

    @Override
    public void setHighlighted(boolean flag) {
        // bodyFigure must already exist, so a refreshLayout has to come first; the relayout then
        // reapplies visibility and handles.
        bodyFigure.setHighlighted(flag);
        refreshLayout();
    }

    @Override
    public void refreshLayout() {
        setDepth(presentation.getDepth());
        // Every create step skips shapes that already exist, so repeated refreshes add no
        // duplicates but do reapply styles, layers and depths.
        createFigures();
        // Notation type 2 with an icon image is drawn by layoutLabel instead of the normal box
        // layout: the box is hidden and only the outer frame follows the presentation.
        // Attachments and decorations are updated in either case.
        if(presentation.getNotationType()==2 && hasStereotypeIcon()){
            clearHighlight();
            layoutOuterFrame();
            layoutLabel();
        } else {
            updateFigures();
        }
        updateAttachments();
        updateDecorations();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // An invalid presentation leaves all shapes as they were, with no layout attempted.
        if(!presentation.isValid()){
            return;
        }
        refreshLayout();
    }

    protected void createFigures() {
        // Order is required: the body registers on the frame, the side rectangles and label attach
        // to the body, and the header strip sends selection to the body, so the frame and body
        // must exist first.
        createFrameFigure();
        createBodyFigure();
        createUpperIcon();
        createLowerIcon();
        createLabelFigure();
        createSubElementsFigure();
        createStereotypeFigures();
        createExtraFigures();
        applyProperties();
        setLayers();
        layoutFigures();
        // UML1.4表記でなければ左辺の矩形の代わりに右上のアイコンを使う
        if(!AppState.settings.getBoolean("basic.show_with_uml14_notation")){
            iconsShown = true;
            createIconFigures();
        } else {
            showPortFigures();
        }
    }
    
    private void createFrameFigure(){
        if(nameFigure == null){
            nameFigure = new BodyRect();
            nameFigure.setStyleFlags(0 | 4 | 1);
            nameFigure.setFilled(false);
            nameFigure.setLineWidth(0.0f);
            nameFigure.setUserObject(getUserObject());
            // Depth -1 is provisional; layoutFigures resets it relative to the figure's z-order on
            // the same refresh.
            nameFigure.setDepth(-1);
            addChildPending(nameFigure);
        }
    }

    private void createStereotypeFigures(){
        refreshStereotypes();
    }

    /** The mini icons beside the figure, created once; updateAttachments renews them. */
    private void createExtraFigures(){
        if(miniIcons == null){
            createMiniIcons(presentation);
        }
    }

    private void updateAttachments(){
        updateIconsFromModel();
        refreshIcons();
    }

    private void updateDecorations(){
        refreshHandles();
    }

    /** The mode buttons are shown only while the figure is active. */
    private void setHandlesVisible(boolean visible){
        if(visible){
            refreshHandles();
        } else {
            disposeHandles();
        }
    }

    private void createIconFigures(){
        // Each part is created at most once, but visibility, fill, layers and depths are reapplied
        // on every call.
        createIconFrame();
        createIconBody();
        createIconTop();
        createIconBottom();
        showIconFigures();
        applyIconProperties();
        setIconLayers();
        layoutUml14Figures();
    }
    
    private void showPortFigures(){
        upperIcon.setVisible(true);
        lowerIcon.setVisible(true);
        // The corner parts are created together, so a non-null iconFrame means all four exist;
        // before the first non-UML1.4 refresh they are all null and nothing is hidden.
        if(iconFrame != null){
            iconBody.setVisible(false);
            iconTop.setVisible(false);
            iconBottom.setVisible(false);
        }
    }
    
    private void showIconFigures(){
        // Assumes createIconFigures has created the parts; iconFrame is left untouched and stays
        // hidden.
        upperIcon.setVisible(false);
        lowerIcon.setVisible(false);
        iconBody.setVisible(true);
        iconTop.setVisible(true);
        iconBottom.setVisible(true);
    }

    private void createLabelFigure(){
        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createLabel();
            nameElement.setTextMode(1);
            nameElement.setUserObject(getUserObject());
            nameElement.setDepth(-2);
            nameElement.setLineWidth(0.0F);
            nameElement.setProperties(0 | 0x40 | 0x80);
            // Selection changes on the body are passed to the label, which is why the body must be
            // created before the label.
            bodyFigure.addSelectionListener((SelectionListener) nameElement);
            addChildPending(nameElement);
        }
    }

    private void createLowerIcon(){
        if(lowerIcon == null){
            int prop = 0 | 4 | 1;
            lowerIcon = new BodyRect();
            lowerIcon.setStyleFlags(prop);
            lowerIcon.setFilled(true);
            lowerIcon.setDepth(-2);
            lowerIcon.setShapeType(2);
            bodyFigure.addChild(lowerIcon);
        }
    }

    private void createUpperIcon(){
        if(upperIcon == null){
            int prop = 0 | 4 | 1;
            upperIcon = new BodyRect();
            upperIcon.setStyleFlags(prop);
            upperIcon.setFilled(true);
            upperIcon.setDepth(-2);
            upperIcon.setShapeType(2);
            bodyFigure.addChild(upperIcon);
        }
    }

    private void createBodyFigure(){
        // getUserObject must return a ModelElementUserObject here or the cast throws
        // ClassCastException.
        ModelElementUserObject node = (ModelElementUserObject) getUserObject();
        if(bodyFigure == null){
            int prop = 0 | 4 | 1;
            bodyFigure = new BodyRect();
            bodyFigure.setStyleFlags(prop);
            bodyFigure.setFilled(true);
            bodyFigure.setUserObject(node);
            bodyFigure.setDepth(-1);
            bodyFigure.setShapeType(2);
            // With these three registrations, selection on the frame reaches the body as well as
            // selection on the body itself.
            bodyFigure.addSelectionListener((SelectionListener) bodyFigure);
            bodyFigure.addSelectionListener((SelectionListener) this);
            nameFigure.addSelectionListener((SelectionListener) bodyFigure);
            addChildPending(bodyFigure);
        }
    }

    private void createIconFrame(){
        if(iconFrame == null){
            int prop = 0 | 4 | 1;
            iconFrame = new BodyRect();
            iconFrame.setStyleFlags(prop);
            iconFrame.setFilled(true);
            iconFrame.setDepth(-2);
            iconFrame.setVisible(false);
            bodyFigure.addChild(iconFrame);
        }
    }

    private void createIconBody(){
        if(iconBody == null){
            int prop = 0 | 4 | 1;
            iconBody = new BodyRect();
            iconBody.setStyleFlags(prop);
            iconBody.setFilled(true);
            iconBody.setDepth(-2);
            iconBody.setVisible(false);
            bodyFigure.addChild(iconBody);
        }
    }

    private void createIconTop(){
        if(iconTop == null){
            int prop = 0 | 4 | 1;
            iconTop = new BodyRect();
            iconTop.setStyleFlags(prop);
            iconTop.setFilled(true);
            iconTop.setDepth(-2);
            iconTop.setVisible(false);
            bodyFigure.addChild(iconTop);
        }
    }

    private void createIconBottom(){
        if(iconBottom == null){
            int prop = 0 | 4 | 1;
            iconBottom = new BodyRect();
            iconBottom.setStyleFlags(prop);
            iconBottom.setFilled(true);
            iconBottom.setDepth(-2);
            iconBottom.setVisible(false);
            bodyFigure.addChild(iconBottom);
        }
    }
    
    public void applyProperties(){
        nameFigure.setAlignment(2);
        bodyFigure.setFillStyle(2);
        // All three filled rectangles take the same fill colour from the presentation's style map,
        // so a style change shows at the next refresh.
        bodyFigure.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder)presentation));
        bodyFigure.setAlignment(2);
        bodyFigure.setEdgeFlags(0x07);
        upperIcon.setFillStyle(2);
        upperIcon.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder)presentation));
        lowerIcon.setFillStyle(2);
        lowerIcon.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder)presentation));
        nameElement.setFillStyle(2);
        IColorValue textColor = PresentationShapeChecks.getFontColorWithAuto(presentation);
        // A null text colour leaves the label's current font colour unchanged.
        if( null != textColor ){
            nameElement.setFontColor(textColor);
        }
        nameElement.setBorderLevel( 2 );
        applyStereotypeValues(2, 2);
    }
    
    private void applyIconProperties(){
        iconBody.setFillStyle(2);
        iconBody.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder)presentation));
        iconTop.setFillStyle(2);
        iconTop.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder)presentation));
        iconBottom.setFillStyle(2);
        iconBottom.setFillColorValue(PresentationShapeChecks.getFillColor((StyleMapHolder)presentation));
    }
    
    public void setLayers(){
        // Reassigned on every refresh: the body uses layer 3 while the frame, label and side
        // rectangles use layer 1.
        nameFigure.setLayer(1);
        bodyFigure.setLayer(3);
        nameElement.setLayer(1);
        upperIcon.setLayer(1);
        lowerIcon.setLayer(1);
        setStereotypeX(1);
    }
    
    private void setIconLayers(){
        iconBody.setLayer(1);
        iconTop.setLayer(1);
        iconBottom.setLayer(1);
    }
    
    public void layoutFigures(){
        // Depths are offsets from the z-order: frame, body and header strip get one less, side
        // rectangles, label and stereotypes two less, so z-order 10 gives 9 and 8.
        int depth = getZOrder();
        nameFigure.setDepth(depth - 1);
        bodyFigure.setDepth(depth - 1);
        upperIcon.setDepth(depth - 2);
        lowerIcon.setDepth(depth - 2);
        nameElement.setDepth(depth - 2);
        setStereotypeDepth(depth - 2);
        setSubElementsDepth(depth - 1);
        setIconLayer(depth);
        setMiniIconLayer(depth);
    }
    
    private void layoutUml14Figures(){
        // Runs after layoutFigures, so the label and stereotype depths set here (z-order minus 3)
        // replace the minus 2 set there; with z-order 10 the body part gets 8 and the label and
        // small tabs 7.
        int depth = getZOrder();
        iconBody.setDepth(depth - 2);
        iconTop.setDepth(depth - 3);
        iconBottom.setDepth(depth - 3);
        nameElement.setDepth(depth - 3);
        setStereotypeDepth(depth - 3);
        setIconLayer(depth);
        setMiniIconLayer(depth);
    }

    public void updateFigures(){
        // Re-activating shows the body again and drops any stereotype icon left by the
        // notation-type-2 path before the shapes are laid out.
        setActivated(true);
        nameElement.setEditing(false);
        layoutOuterFrame();
        layoutBodyFigure();
        layoutUpperIcon();
        layoutLowerIcon();
        refreshModelLabels();
        layoutLabels();
        layoutSubElements();
        if(iconsShown){
            layoutIcons();
        }
    }

    protected void clearHighlight(){
        setActivated( false );
    }

    protected void setActivated( boolean flag ){
        // Activating discards the stereotype icon before the body is made visible again.
        // Deactivating leaves it in place.
        if( flag && stereotypeIcon != null ){
            detachChild(stereotypeIcon);
            stereotypeIcon = null;
        }
        // The body may still be null if this runs before createFigures; only the handles change
        // then.
        if(null != bodyFigure){
            bodyFigure.setVisible( flag );
            bodyFigure.setSelectable( flag );
            bodyFigure.setMovable( flag );
        }
        setHandlesVisible( flag );
    }

    private void layoutOuterFrame() {
        Pnt2d loc = presentation.getLocation();
        // Location and size are truncated to int, so an x of 10.7 becomes 10, while the body keeps
        // the exact double values.
        int x = (int)loc.x;
        int y = (int)loc.y;
        int w = (int)presentation.getWidth();
        int h = (int)presentation.getHeight();
        nameFigure.setLocation(x, y);
        nameFigure.setWidth((double) w);
        nameFigure.setHeight((double) h);
    }

    private void layoutLabels(){
        Pnt2d loc = presentation.getLocation();
        nameElement.setLabel(presentation.getLabel());
        nameElement.setName(presentation.getName());
        nameElement.setFont(presentation.getFont());
        // The label is inset 20 on both sides and starts 4 below the top plus the stereotype rows;
        // x 0 and width 120 give x 20 and width 80.
        double x = loc.x + 20.0;
        double y = loc.y + 4.0 + presentation.getStereotypesHeight();
        double w = presentation.getWidth() - 40.0;
        double h = presentation.getLabelHeight();
        nameElement.setBounds(x, y, w, h);
    }

    private void layoutLowerIcon(){
        Pnt2d loc = presentation.getLocation();
        double h = presentation.getHeight();
        double x = loc.x - 10.0;
        // Starts 10 below the upper rectangle's y, and the bounds add another 10, so with y 0 and
        // height 100 the upper one covers 35 to 45 and this one 55 to 65.
        double y = loc.y + (h - 20.0 - 10.0) / 2.0
                + 10.0;
        lowerIcon.setBounds(x,
                y + 10.0,
                20.0,
                10.0);
    }

    private void layoutUpperIcon(){
        Pnt2d loc = presentation.getLocation();
        double h = presentation.getHeight();
        double x = loc.x - 10.0;
        // Centres a 30-unit group (two 10-high rectangles with a 10 gap) on the height; x is 10
        // left of the edge, so the 20-wide rectangle straddles it.
        double y = loc.y + (h - 20.0 - 10.0) / 2.0;
        upperIcon.setBounds(x,
                y,
                20.0,
                10.0);
    }

    private void layoutBodyFigure() {
        IComponentPresentation p = (IComponentPresentation)((ModelElementUserObject) getUserObject()).getPresentation();
        Pnt2d loc = p.getLocation();
        // The container flag is recomputed on each layout from whether the presentation currently
        // has sub-elements.
        if (!p.getAllSubElements().isEmpty()) {
            bodyFigure.setContainer(true);
        }else{
            bodyFigure.setContainer(false);
        }
        bodyFigure.setBounds(loc.x, loc.y, presentation.getWidth(), presentation.getHeight());
        bodyFigure.setShapeType(2);
    }
    
    private void layoutIcons(){
        Pnt2d loc = presentation.getLocation();
        // The frame is a 16x16 square 5 in from the top-right corner; with x 0, y 0 and width 120
        // it sits at 99,5, the body part at 102,6 (12x14) and the two 6x3 tabs at 100,9 and
        // 100,14, overlapping the body part's left side.
        iconFrame.setBounds(
                loc.x + (presentation.getWidth() - 16.0 - 5.0), 
                loc.y + 5.0, 
                16.0, 
                16.0);
        iconBody.setBounds(
                iconFrame.getX() + 3.0, 
                iconFrame.getY() + 1.0, 
                12.0, 
                14.0);
        iconTop.setBounds(
                iconFrame.getX() + 1.0, 
                iconFrame.getY() + 4.0, 
                6.0, 
                3.0);
        iconBottom.setBounds(
                iconFrame.getX() + 1.0, 
                iconFrame.getY() + 9.0, 
                6.0, 
                3.0);
    }

    protected double getNameTop() {
        // 4 matches the top padding above the label used in layoutLabels and getBounds.
        return presentation.getMinY() + 4.0;
    }

    private void createSubElementsFigure(){
        ModelElementUserObject node = (ModelElementUserObject) getUserObject();
        // Checked only when the strip is missing; once created it is kept and laid out even if the
        // sub-elements are later removed.
        if(!((IComponentPresentation)node.getPresentation()).getAllSubElements().isEmpty()){
            if(subElementsFigure == null){
                int prop = 0 | 4 | 1;
                subElementsFigure = new BodyRect();
                subElementsFigure.setStyleFlags(prop);
                subElementsFigure.setFilled(false);
                subElementsFigure.setLineWidth(0.0f);
                subElementsFigure.setUserObject(node);
                subElementsFigure.setDepth(-1);
                subElementsFigure.addSelectionListener((SelectionListener) bodyFigure);
                addChildPending(subElementsFigure);
            }
        }
    }

    private void layoutSubElements(){
        if(subElementsFigure != null){
            IComponentPresentation p = (IComponentPresentation)((ModelElementUserObject) getUserObject()).getPresentation();
            Pnt2d loc = p.getLocation();
            double w = p.getWidth();
            // The strip covers only the header band: 4 padding, the stereotype rows and the label
            // height.
            double h = 4.0
                    +p.getStereotypesHeight()
                    +p.getLabelHeight();
            subElementsFigure.setVisible(true);
            subElementsFigure.setSelectable(true);
            subElementsFigure.setBounds(loc.x, loc.y, w, h);
            subElementsFigure.setMovable(true);
        }
    }

    private void setSubElementsDepth(int i){
        if(subElementsFigure != null){
            subElementsFigure.setDepth(i);
        }
    }
    
    @Override
    public Rectangle2d getBounds(){
        IComponentPresentation p = (IComponentPresentation)((ModelElementUserObject) getUserObject()).getPresentation();
        Pnt2d loc = p.getLocation();
        // Returns the area below the header band: location 10,20, height 100, stereotype rows 12
        // and label 16 give h 32, so the rectangle starts at 10,52 with height 68.
        double h = 4.0
                +p.getStereotypesHeight()
                +p.getLabelHeight();
        double x = loc.x;
        double y = loc.y + h;
        double w = p.getWidth();
        double ht = p.getHeight() - h;
        return new Rectangle2d(x,y,w,ht);
    }

}
