/*
 * Draws a usage as a line or curve with a name label and with stereotype and constraint labels,
 * built on BinaryRelationView. Every method reads the IUsagePresentation from the
 * ModelElementUserObject that the constructor sets as user data. onReset runs at construction and
 * on each update from a valid presentation; it reruns layout, then refreshes depths, layout and
 * labels. The presentation's isVisibility flag runs through the class: when it is false, the
 * active line is hidden and unselectable, stereotype and constraint labels are hidden, and so is
 * any label whose composite parent is the usage. onLayoutChanged sets the arrow ends from the
 * supplier classifier's notation type and from whether the model is a realize dependency.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import unnamed.IColorValue;
import unnamed.SelectionListener;

/*
 * 使用を描画するクラス
 */

public class UsageView extends BinaryRelationView {
    /**
     * 作成する
     */
    public UsageView(IUsagePresentation presentation) {
        setUserData(new ModelElementUserObject(presentation.getModel(),
                presentation));
        layout();
        onReset();
    }

    /**
     * レイアウトする。
     */
    public void layout() {
        createLineParts();
        initNameLabel();
        refreshConstraintLabels();
        refreshStereotypes();
        updateStyle();
        refresh();
    }

    private void initNameLabel() {
        // Built once, so layout can rerun from onReset; the label is registered as a selection
        // listener on the straight line only, and so it must implement SelectionListener.
        if ( nameElement == null ) {
            IUsagePresentation up = (IUsagePresentation)((ModelElementUserObject)getUserData()).getPresentation();
            // label display flags
            int flag = 0x40 | 4 | 0x40000000;
            nameElement = AppState.widgetFactory.createLabel();
            ModelElementUserObject object = new ModelElementUserObject(
                                            up.getModel(), up.getNamePresentation());
            nameElement.applyValue( object );
            nameElement.setDisplayFlags( flag );
            nameElement.setDepthOffset( -2 );
            nameElement.setLineWidth( 0.0f );
            line.addSelectionListener( (SelectionListener) nameElement );
            addChildPending( nameElement );
        }
    }

    @Override
    protected void createLineParts() {
        super.createLineParts();
        // These are the initial end and role values; onLayoutChanged can overwrite them.
        setLineEnds( 0, 2 );
        setLineEnds( 1, 0 );
        setLineRole( 1 );
        setLineShape( 5 );
    }

    /**
     * ライン、またはカーブのスタイルを変更する。
     */
    @Override
    public void updateStyle() {
        IUsagePresentation up = (IUsagePresentation) ((ModelElementUserObject) getUserData())
                .getPresentation();

        super.updateStyle();

        // Label width 2 is set only when no font colour is found; the height and the stereotype
        // values are set either way.
        IColorValue fontClr = PresentationShapeChecks.getFontColorWithAuto( up );
        if (fontClr != null) {
            nameElement.setNameColor(fontClr);
        } else {
            nameElement.setLabelWidth( 2 );
        }
        nameElement.setLabelHeight( 2 );
        applyStereotypeValues( 2, 2 );
    }

    @Override
    protected int getLineWidth() {
        // Fixed width of 1.
        return 1;
    }

    /**
     * 再描画する
     */
    @Override
    public void refresh() {
        super.refresh();
        nameElement.setLabelX(1);
        setStereotypeX( 1 );
        setConstraintLabelWidth( 1 );
    }

    /**
     * リセットする
     */
    @Override
    public void onReset() {
        IUsagePresentation up = (IUsagePresentation)((ModelElementUserObject)getUserData()).getPresentation();
        // The z-order comes from the presentation before updateLabelPositions derives depths from
        // it: z-order 10 gives a line value of 8 and label depths of 7.
        setZOrder( up.getDepth() );
        layout();
        updateLabelPositions();
        updateLayout();
        applyLabel(nameElement, up.getNamePresentation());
        updateStereotypeLabels();
        updateConstraintLabels();
    }
    
    public void updateLabelPositions(){
        int zorder = getZOrder();
        setLineWidthValue( zorder - 2 );
        nameElement.setDepthOffset( zorder - 3 );
        setStereotypeDepth( zorder - 3 );
        setConstraintLabelOffset( zorder - 3 );
    }
    
    @Override
    protected void applyLabel( AbstractLabelView label, ILabelPresentation lp ){
        // The label is bound to its presentation before the visibility test, so even a hidden
        // label stays bound; only labels not hidden here reach the inherited applyLabel.
        bindPresentation( label, lp );
        IUPresentation usupv = lp.getCompositeParent();
        if ( usupv instanceof IUsagePresentation
                && !((IUsagePresentation)usupv).isVisibility() ){
            label.setVisibleState( false );
            label.setLabelVisible( false );
            return ;
        }
        super.applyLabel( label, lp );
    }
    
    @Override
    protected void updateStereotypeLabels(){
        IPathPresentation up = (IPathPresentation)
            ((ModelElementUserObject)getUserData()).getPresentation();
        if ( up instanceof IUsagePresentation
         && ((IUsagePresentation)up).isVisibility() ) {
            super.updateStereotypeLabels();
        } else {
            // For a hidden usage, or for a presentation that is not a usage, every stereotype
            // label is hidden rather than removed.
            for ( int i = 0; i < stereotypeElements.size(); i++ ) {
                AbstractLabelView lv = (AbstractLabelView)stereotypeElements.get(i);
                lv.setVisibleState( false );
                lv.setLabelVisible( false );
            }
        }
    }
    
    @Override
    protected void updateConstraintLabels( ){
        // With no constraint labels there is nothing to update or hide.
        if ( constraintLabels == null ) {
            return ;
        }
        IPathPresentation up = (IPathPresentation)
            ((ModelElementUserObject)getUserData()).getPresentation();
        if ( up instanceof IUsagePresentation
                && ((IUsagePresentation)up).isVisibility() ) {
                    super.updateConstraintLabels();
        } else {
            for ( int i = 0; i < constraintLabels.size(); i++ ) {
                AbstractLabelView lv = (AbstractLabelView)constraintLabels.get(i);
                lv.setVisibleState( false );
                lv.setLabelVisible( false );
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        IUPresentation up = ((ModelElementUserObject) getUserData())
                .getPresentation();
        // Changes to an invalid presentation are ignored.
        if (!up.isValid()) {
            return;
        }
        onReset();
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        
        IUsagePresentation up = 
            (IUsagePresentation) ((ModelElementUserObject) getUserData())
                .getPresentation();
        // Only the active shape, curve or line, follows the usage's visibility, for both drawing
        // and selection.
        if ( isCurved() ) {
            curve.setVisible( up.isVisibility() );
            curve.setSelectable( up.isVisibility() );
        } else {
            line.setVisible( up.isVisibility() );
            line.setSelectable( up.isVisibility() );
        }
    }

    @Override
    protected void onLayoutChanged(){
        IUsagePresentation up = 
            (IUsagePresentation) ((ModelElementUserObject) getUserData())
                .getPresentation();
        // The highlight state follows visibility.
        setHighlighted( up.isVisibility() );
        
        // The supplier must be a classifier presentation, or this cast fails.
        IClassifierPresentation target = (IClassifierPresentation)up.getSupplierPresentation();
        // notation types 1 and 3 are drawn without arrow heads
        if(target.getNotationType() != 1 &&
                target.getNotationType() != 3){
            if (ClassifierUtil.isRealizeDependency(up.getModel())){
                // Realize dependencies get start value 2 and other usages 1; the far end is set to
                // 0 in both cases.
                setLineEnds( 0, 2 );
            } else {
                setLineEnds( 0, 1 );
            }
            setLineEnds( 1, 0 );
            setLineRole( 1 );
        } else {
            setLineEnds( 0, 0 );
            setLineEnds( 1, 0 );
            setLineRole( 0 );
        }
    }
}
