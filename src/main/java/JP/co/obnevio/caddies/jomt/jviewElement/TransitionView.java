/*
 * Draws a transition as a line with name, stereotype and weight labels, built on
 * BinaryRelationView. Every method reads the ITransitionPresentation back out of the
 * ModelElementUserObject that the constructor sets as user data. layout creates each label once,
 * guarded by null checks. onReset runs on construction and on every observer update from a valid
 * presentation: it redoes layout, then refreshes each label and the label depths from the
 * presentation. onLayoutChanged picks the arrow ends and line role from data-flow arrow tags or
 * from presentation flags. For the railway line type it adds a second arrowLine, whose points
 * updateOuterPoints keeps in step.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;

import com.fenralia.judebiz.model.LineTypeAccessor;
import unnamed.CubicCurveShape;
import unnamed.IColorValue;
import unnamed.GraphicsFactory;
import unnamed.Polyline;

/**
 *  遷移を描画するクラス
 */
public class TransitionView extends BinaryRelationView {

    /**
     * Extra line that exists only for the railway line type and is null otherwise; every method
     * that uses it checks for null first.
     */
    private Polyline arrowLine;
    /**
     * Shows the fixed text {stream} when an end of the transition is a streaming object node, and
     * is hidden otherwise.
     */
    protected AbstractLabelView stereotypeLabel;
    /**
     * Shows the transition's weight as {weight=...}; updateWeightLabel fills it or hides it.
     */
    private AbstractLabelView weightLabel;

    /**
     *  作成する。
     */
    public TransitionView( ITransitionPresentation presentation ) {
        // User data must be set before layout, since every later step casts it back to reach the
        // presentation; onReset then runs layout a second time.
        setUserData( new ModelElementUserObject( presentation.getModel(), presentation ) );
        layout();
        onReset();
    }

    /**
     *  レイアウトする。
     */
    public void layout() {
        createLineParts();
        // Each init method creates its label only while the field is still null, so the second
        // layout call from onReset adds no duplicate children.
        initNameLabel();
        initStereotypeLabel();
        initWeightLabel();
        refreshConstraintLabels();
        refreshStereotypes();
        updateStyle();
        refresh();
    }

    private void initStereotypeLabel() {
        if ( stereotypeLabel == null ) {
            stereotypeLabel = AppState.widgetFactory.createLabel();
            // label display flags
            stereotypeLabel.setDisplayFlags( 1073741892 );
            stereotypeLabel.setDepthOffset( -2 );
            stereotypeLabel.setLineWidth( 0.0f );
            stereotypeLabel.setFilledState( false );
            addChildPending( stereotypeLabel );
        }
    }

    private void updateStereotypeLabel() {
    	ITransitionPresentation tp =
    		(ITransitionPresentation)((ModelElementUserObject)getUserData()).getPresentation();
    	// Only a streaming object node at an end of the transition shows the label; otherwise it
    	// is hidden and shrunk to zero bounds.
    	if (hasStreamObjectNode(tp)){
    		stereotypeLabel.setVisibleState(true);
            stereotypeLabel.setLabelVisible(false);
    		String stereotype = "{stream}";
    		stereotypeLabel.setName(stereotype);
        	Font labelFont = tp.getNamePresentation().getFont();
        	stereotypeLabel.setFontValue(labelFont);
        	double widthWithStereotype = TextMetrics.getStringWidth(labelFont, stereotype);
        	Pnt2d pnt = tp.getDefaultStereotypePnt();
        	// The box is centred horizontally on the default stereotype point and is 20 units
        	// high; for a text width of 40 at point (100, 50) the rect is x 80, y 50, width 40,
        	// height 20.
        	Rectangle2d rect = new Rectangle2d(pnt.getX() - widthWithStereotype / 2, pnt.getY(), widthWithStereotype, 20.0);
    		stereotypeLabel.setBoundsRect(rect);
    	} else {
    		stereotypeLabel.setVisibleState(false);
    		stereotypeLabel.setBounds(0,0,0,0);
    	}
    }
    
    /**
     * Scans every server of the transition, skipping pins and activity parameter nodes, and
     * returns true at the first object flow state whose stream tagged value has the body "stream";
     * no servers or no match gives false.
     */
    private boolean hasStreamObjectNode(ITransitionPresentation tp){
    	for (int i = 0; i < tp.getServerNum(); i++){
    		IUPresentation ipres = tp.getServer(i);
    		if (ipres instanceof IObjectFlowStatePresentation && 
    			!(ipres instanceof IPinPresentation) &&
    			!(ipres instanceof IActivityParameterNodePresentaion)){
    			UObjectFlowState state = (UObjectFlowState)ipres.getModel();
    			UTaggedValue value = ERModelUtils.getObjectNodeStream(state);
    			if (value != null && "stream".equals(value.getValue().getBody())){
    				return true;
    			}
    		}
    	}
    	return false;
    }

    private void initNameLabel() {
        if ( nameElement == null ) {
            // The label is bound to the transition model paired with its name presentation, the
            // same presentation onReset later passes to applyLabel.
            ITransitionPresentation tp =
                (ITransitionPresentation)((ModelElementUserObject)getUserData()).getPresentation();
            nameElement = AppState.widgetFactory.createTextLabel();
            nameElement.setNameVisible(false);          
            ModelElementUserObject object = new ModelElementUserObject(
                                            tp.getModel(), tp.getNamePresentation());
            nameElement.applyValue( object );
            // label display flags
            int flag = 1073742020;
            nameElement.setDisplayFlags( flag );
            nameElement.setDepthOffset( -2 );
            nameElement.setLineWidth( 0.0f );
            nameElement.setFilledState( false );
            addChildPending( nameElement );
        }
    }

    @Override
    protected void createLineParts() {
        super.createLineParts();
        setLineShape( 5 );
    }

    private void initWeightLabel() {
        // Built once, like the other labels, but unlike the stereotype label it is marked
        // editable.
        if ( weightLabel == null ) {
            weightLabel = AppState.widgetFactory.createTextLabel();
            weightLabel.setAlignmentValue( 1 );
            // label display flags
            weightLabel.setDisplayFlags( 1073741892 );
            weightLabel.setDepthOffset( -2 );
            weightLabel.setLineWidth( 0.0f );
            weightLabel.setNameVisible( false );
            weightLabel.setEditableFlag( true );
            weightLabel.setFilledState( false );
            addChildPending( weightLabel );
        }
    }

    @Override
    public void updateStyle() {
        ITransitionPresentation tp =
            (ITransitionPresentation)((ModelElementUserObject)getUserData()).getPresentation();
        super.updateStyle();
        
        nameElement.setLabelWidth( 2 );
        nameElement.setLabelHeight( 2 );

        // A null font colour leaves the name label's current colour unchanged.
        IColorValue clr2 = PresentationShapeChecks.getFontColorWithAuto( tp );
        if ( clr2 != null ) {
            nameElement.setNameColor(clr2);
        }
        
        weightLabel.setLabelWidth( 2 );
        weightLabel.setLabelHeight( 2 );
        // Skipped when no railway arrow line exists.
        if ( arrowLine != null ) {
            arrowLine.setLineWidth( 1 );
        }
        // the arrow head at the target state, as a dependency's at its supplier
        setLineEnds( 0, 0 );
        setLineEnds( 1, 1 );
    }

    @Override
    protected IColorValue getLineColor() {
        // A java.awt.Color stored under line_color overrides the inherited colour and is wrapped
        // as a paint value; without it the superclass colour is used.
        Color c = (Color)properties.get( "line_color" );
        if ( c == null ) {
            return super.getLineColor();
        } else {
            return GraphicsFactory.getInstance().createPaint( c );
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        nameElement.setLabelX( 1 );
        weightLabel.setLabelX( 1 );
        setStereotypeX( 1 );
    }

    public void updateLabelPositions(){
    	// Depths are derived from this view's z-order: for z-order 10 the line value becomes 8,
    	// and the arrow line and the name, weight, stereotype and constraint labels all get 7.
    	int depth = getZOrder();
    	setLineWidthValue(depth-2);
        if (arrowLine != null){
            arrowLine.setZOrder(depth-3);
        }
        nameElement.setDepthOffset(depth-3);
        weightLabel.setDepthOffset(depth-3);
        setStereotypeDepth(depth-3);
    	setConstraintLabelOffset(depth-3);
    }
    
    @Override
    public void onReset() {
        ITransitionPresentation tp =
            (ITransitionPresentation)((ModelElementUserObject)getUserData()).getPresentation();
        // The z-order is taken from the presentation first, because updateLabelPositions later
        // derives every label depth from it.
        setZOrder(tp.getDepth());
        layout();
        updateLayout();
        // layout has just made sure stereotypeLabel exists, which updateStereotypeLabel relies on.
        updateStereotypeLabel();
        applyLabel(nameElement, tp.getNamePresentation());
    	updateWeightLabel();
    	updateLabelPositions();
    	updateStereotypeLabels();
    }

    @Override
    public void update(Observable o, Object arg) {
        IUPresentation tp =
            ((ModelElementUserObject)getUserData()).getPresentation();
        // Notifications for a presentation that is no longer valid are ignored; any other change
        // triggers a full onReset.
        if(!tp.isValid()){
            return;
        }
        onReset();
    }

    @Override
    protected void onLayoutChanged() {
        ITransitionPresentation tp =
            (ITransitionPresentation)((ModelElementUserObject)getUserData()).getPresentation();
        UTransition trans = (UTransition)tp.getModel();
        // Data-flow transitions take their start end from the arrow-type tagged value; others use
        // the presentation's start arrow flag.
        if(ERModelUtils.isDataFlow(trans)){
            int count = getStartArrowCount(trans);
            setLineEnds(0, count);
        } else {
            setLineEnds(0,
                PresentationShapeChecks.getStartArrowFlag(tp));
        }
        // With no arrow type style the end always gets value 1, even for data flow; only when a
        // style is set does the tag or the end flag decide.
        if( PresentationShapeChecks.getArrowTypeStyle(tp) == null ){
            setLineEnds( 1, 1 );
        } else if (ERModelUtils.isDataFlow(trans)){
            setLineEnds( 1, getEndArrowCount( trans ) );
        } else {
            setLineEnds( 1,
                PresentationShapeChecks.getEndArrowFlag( tp ) );
        }
        // The line type picks role and decoration; only railway keeps the extra arrow line, and
        // every other type removes it. Example: an object flow outside a data flow diagram, with
        // the UML 1.4 notation setting on and an unrecognised line type, gets role 1 instead of 0.
        String lineType = LineTypeAccessor.getLineType(tp);
        if( "railway".equals( lineType )){
            setLineRole( 0 );
            setLineDecoration( 5 );
            initArrowLine();
        } else if( "dash1".equals( lineType ) ){
            setLineRole( 1 );
            setLineDecoration( 1 );
            removeArrowLine();
        } else if( "dash2".equals( lineType ) ){
            setLineRole( 2 );
            setLineDecoration( 1 );
            removeArrowLine();
        } else {
            setLineRole( 0 );
        	if ( tp.isObjectFlow() && 
        			!DataFlowDiagramChecker.isDataFlowPresentation(tp)&&
        			AppState.settings.getBoolean("basic.show_with_uml14_notation")){
        		setLineRole( 1 );
        	}
            setLineDecoration( 1 );
            removeArrowLine();
        }
    }

    @Override
    protected void updateOuterPoints() {
        super.updateOuterPoints();
        ITransitionPresentation tp =
            (ITransitionPresentation)((ModelElementUserObject)getUserData()).getPresentation();
        // Outer points fall back to all points; with neither, the arrow line keeps its old points.
        Pnt2d[] outerPoints = tp.getOuterPoints();
        if ( outerPoints == null ) {
            outerPoints = tp.getAllPoints();
        }
        if( outerPoints != null && arrowLine != null ){
            // A curved arrow line uses the first and last points as its ends and the second and
            // second-to-last as its controls; with just two points, the first control is the end
            // point and the second is the start point.
            if (arrowLine instanceof CubicCurveShape){
                ((CubicCurveShape)arrowLine).setControlPoints( outerPoints[0].x, outerPoints[0].y,   //始点
                        outerPoints[1].x, outerPoints[1].y,   //コントロールポイント１
                        outerPoints[outerPoints.length-2].x, outerPoints[outerPoints.length-2].y, // コントロールポイント２
                        outerPoints[outerPoints.length-1].x, outerPoints[outerPoints.length-1].y );
                
            } else {
                arrowLine.setPoints( outerPoints );
            }

        }
    }

    private void updateWeightLabel() {
        ModelElementUserObject uo = (ModelElementUserObject)getUserData();
        IUPresentation tp = uo.getPresentation();
        ITransitionPresentation ip = (ITransitionPresentation) tp;
        
        // The weight is shown only when constraints are visible, the weight presentation exists
        // and is visible, and its label is non-empty; any failed test falls through to the reset
        // below.
        if(ip.getConstraintVisibility()){
        	ILabelPresentation weightpresentation = ip.getWeightPresentation();         
            SimpleTransition simpleTransition = (SimpleTransition)SimpleUmlUtil.getSimpleUml(tp.getModel());
        // The label is bound to the transition's weight together with the weight presentation
        // before the visibility checks run.
        ModelElementUserObject object = new ModelElementUserObject(simpleTransition.getWeight(), weightpresentation);
        weightLabel.applyValue(object);

        if (weightpresentation != null){
        	if(weightpresentation.getVisibility()){
        		String weight = weightpresentation.getLabel();
        		if (weight != null && weight.length() > 0){
        			weightLabel.setNameVisible(false);
                	weightLabel.setVisibleState(true);
                	weightLabel.setLabelVisible(true);
        			// For weight 3 the name becomes {weight=3} while the stereotype holds the bare
        			// 3; the bounds come straight from the presentation rectangle.
        			weightLabel.setName("{weight=" + weight + "}");
        			weightLabel.setStereotype(weight);
                	weightLabel.setFontValue(weightpresentation.getFont());
                	weightLabel.setBoundsRect(weightpresentation.getRect());
                	return;
        		}
        	}
        }
        }
		// Hidden case: unbind, hide and collapse to zero bounds so no stale weight stays on
		// screen.
		weightLabel.applyValue(null);
		weightLabel.setVisibleState(false);
		weightLabel.setLabelVisible(false);
		weightLabel.setBounds(0, 0, 0, 0);
    }

    /**
     * A new line is configured and added only when none exists or when its shape type no longer
     * matches isCurved; an existing line that matches is kept as it is.
     */
    private void initArrowLine() {
        boolean updateFlag = false;
        if (arrowLine == null){
            if (isCurved()){
                arrowLine = new CubicCurveShape();
            }else {
                arrowLine = new Polyline();
            }
            updateFlag = true;
        } else {
            if (isCurved() && !(arrowLine instanceof CubicCurveShape)){
                detachChild(arrowLine);
                arrowLine = new CubicCurveShape();
                updateFlag = true;
            } else if (!isCurved() &&  arrowLine instanceof CubicCurveShape){
                detachChild(arrowLine);
                arrowLine = new Polyline();
                updateFlag = true;
            }
        }
        if (updateFlag){
            arrowLine.setVisible(true);
            arrowLine.setLineShape( 5 );
            addChildPending(arrowLine);
            arrowLine.setLineRole( 2 );
            arrowLine.setLineEndStyle( 2 );
        }
    }

    private void removeArrowLine() {
        // Nulling the field makes updateStyle, updateLabelPositions and updateOuterPoints skip the
        // arrow line.
        if (arrowLine != null){
            detachChild(arrowLine);
            arrowLine = null;
        }
    }

    @Override
    protected String nameOf(UElement element) {
        // Data-flow transition names go through removeMiddleBracket; any other element must be a
        // UModelElement or the cast fails.
        if(element instanceof UTransition){
            UTransition trans = (UTransition)element;
            if(ERModelUtils.isDataFlow(trans)){
                return JomtUtilities.removeMiddleBracket(trans.getNameString());
            }
        }
        return ((UModelElement)element).getNameString();
    }

    /**
     * Maps the arrow-type tag to a start arrow count: 1 for startarrow and botharrow, and 0 for
     * noarrow, endarrow, any other value or no tag.
     */
    private int getStartArrowCount(UTransition trans){
        String type = getArrowType(trans);
        if(type == null){
            return 0;
        }
        if(type.equals("noarrow")){
            return 0;
        }else if(type.equals("endarrow")){
            return 0;
        }else if(type.equals("startarrow")){
            return 1;
        }else if(type.equals("botharrow")){
            return 1;
        }
        return 0;
    }
    /**
     * Mirror of getStartArrowCount: 1 for endarrow and botharrow, otherwise 0.
     */
    private int getEndArrowCount(UTransition trans){
        String type = getArrowType(trans);
        if(type == null){
            return 0;
        }
        if(type.equals("noarrow")){
            return 0;
        }else if(type.equals("botharrow")){
            return 1;
        }else if(type.equals("endarrow")){
            return 1;
        }else if(type.equals("startarrow")){
            return 0;
        }
        return 0;
    }
    /**
     * Returns the body of the arrow-type tagged value on the simple transition wrapper, or null
     * when the tag is absent.
     */
    private String getArrowType(UTransition trans){
        SimpleTransition simpleTrans = (SimpleTransition)SimpleUmlUtil.getSimpleUml(trans);
        UTaggedValue value = simpleTrans.getTaggedValue("jude.dfd.arrow.type");
        if(value == null){
            return null;
        }
        return value.getValue().getBody();
    }

}
