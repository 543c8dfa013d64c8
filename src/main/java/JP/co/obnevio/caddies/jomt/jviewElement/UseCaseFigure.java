/*
 * Keeps a use-case figure in step with its presentation. update drops notifications for an invalid
 * presentation and otherwise calls updateLayout. updateLayout sets the business flag from the
 * model's stereotype, applies the depth, lazily creates and restyles the parts in initLayout, then
 * lays them out through layoutLabel (notation type 2 with a valid icon) or layoutFigures.
 * layoutFigures places the name, ID label, extension-point separator and labels, body, ellipse and
 * business line, fitting content inside the ellipse to its inscribed width. Handles then get a
 * relation button, and layers are recomputed after the icons are refreshed.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.IColorValue;
import unnamed.ComboToolButton;
import unnamed.DiagramElement;
import unnamed.Ellipse;
import unnamed.IconHolder;
import unnamed.Polyline;

/**
 * Figure for a use-case presentation: an elliptical outline, name and ID labels, stereotypes, an
 * optional diagonal business line, and a separator line with one label per extension point. Each
 * updateLayout rebuilds it, reusing the parts it already has.
 */
public class UseCaseFigure extends AbstractArtifactElement {

    /**
     * Created once with the presentation's initial location and size; layoutBounds resizes it on
     * each full layout.
     */
    private Ellipse bounds;

    /**
     * Stays null until a layout runs with the business flag set. After that it is kept and only
     * hidden, so every user null-checks it.
     */
    private Polyline nameLine;

    private AbstractLabelView idLabel;

    private Polyline extensionLine;

    private AbstractLabelView extensionPointsLabel;

    /**
     * Raw list of AbstractLabelView, one per extension point; syncExtensionPoints keeps its length
     * equal to the presentation's extension-point count, and index i pairs with extension point i.
     */
    private List extensionPoints;

    /**
     * Nulled when removed from the handles, so the next setupHandles builds a fresh button.
     */
    private ComboToolButton relationButton;

    /**
     * Shared by all instances and null until setAssocIcons is called; getHandleData returns it
     * outside component diagrams.
     */
    private static Object[] assocIcons;

    /**
     * Shared by all instances and null until setDependIcons is called; returned by getHandleData
     * on component diagrams.
     */
    private static Object[] dependIcons;

    /** Whether the model carries the business stereotype; set on every updateLayout. */
    private boolean business = false;

    /**
     * コンストラクタ
     * 
     * @param presentation
     *                プレゼンテーション
     */
    public UseCaseFigure(IUseCasePresentation presentation) {
        super(presentation, false);
    }

    /**
     * コンストラクタ
     * 
     * @param presentation
     *                プレゼンテーション
     */
    public UseCaseFigure(IUseCasePresentation presentation, boolean toResize) {
        super(presentation, toResize);
    }

    /**
     * 外見を構築します。
     */
    @Override
    protected void initLayout() {
        // Every create method skips parts that already exist, so this is run on each updateLayout.
        // Creation must come before refresh, onUpdate and updateLayers, which dereference
        // these parts without null checks.
        createBounds();
        // Depends on the business flag that updateLayout sets just before calling this.
        createNameLine();
        createBodyNode();
        createNameElement();
        createIdLabel();
        refreshStereotypes();
        createExtensionLine();
        createExtensionPointsLabel();
        updateObservableIcons();
        refresh();
        onUpdate();
        updateLayers();
    }

    /**
     * Looks the key up in the diagram editor bundle and falls back to the key text itself when the
     * lookup returns null, so a missing entry shows the raw key.
     */
    private String localize(String name) {
        String ret = MessageBundles.getDiagramEditorProps().getText(name);
        if (ret == null) {
            return name;
        }
        return ret;
    }

    private void createExtensionPointsLabel() {
        if (extensionPointsLabel == null) {
            extensionPointsLabel = AppState
                    .widgetFactory.createLabel();
            // Label name, font and flags are set only at creation; layoutExtensionPoints refreshes
            // the font on every layout.
            extensionPointsLabel.setName(localize("diagramview.item_label.extension_points.label"));
            addChild(extensionPointsLabel);
            extensionPointsLabel.setFontValue(presentation.getFont());
            
            extensionPointsLabel.setFilled(false);
            extensionPointsLabel.setMovable(false);
            extensionPointsLabel.setSelectable(false);
        }

        // The list must exist before refresh, onUpdate, updateLayers and setFiguresVisible run,
        // since they iterate it without a null check.
        if (extensionPoints == null) {
            extensionPoints = new ArrayList(0);
        }
    }

    private void createExtensionLine() {
        if (extensionLine == null) {
            extensionLine = new Polyline();
            // Placeholder points; layoutExtensionPoints later overwrites this same array in place
            // through getPoints.
            extensionLine.setPoints(new Pnt2d[] {new Pnt2d(), new Pnt2d()});
            extensionLine.setStrokeWidth(1);
            addChild(extensionLine);
        }
    }

    private void createNameLine() {
        // Once the flag has been set, later non-business layouts leave the line in place and
        // layoutExtensionPointsBody hides it.
        if (business && nameLine == null) {
            nameLine = new Polyline();
            nameLine.setPoints(new Pnt2d[] {new Pnt2d(), new Pnt2d()});
            nameLine.setStrokeWidth(2);
            addChild(nameLine);
        }
    }

    private void createIdLabel() {
        ModelElementUserObject umo = (ModelElementUserObject) getUserObject();
        if (idLabel == null) {

            idLabel = AppState.widgetFactory.createNameLabel(umo);
            addChild(idLabel);
            idLabel.setAlignmentValue(1);
            idLabel.setLineWidth(0f);
            idLabel.setWrapped(false);
            // Same flags as the name label minus 0x80.
            idLabel.setEventFlags(0x40 | 0x40000000);
            idLabel.setFontValue( presentation.getFont());
            idLabel.setFilled(false);
            idLabel.setMovable(false);
            
        }
    }

    private void createNameElement() {
        ModelElementUserObject umo = (ModelElementUserObject) getUserObject();
        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createNameLabel(umo);
            addChild(nameElement);
            nameElement.setAlignmentValue(1);
            nameElement.setLineWidth(0f);
            nameElement.setWrapped(false);
            nameElement.setEventFlags(0x40
                | 0x80 | 0x40000000);
            
            // This font is replaced by the name font in layoutNameElement on each full layout.
            nameElement.setFontValue( presentation.getFont());
        }
    }

    private void createBounds() {
        ModelElementUserObject umo = (ModelElementUserObject) getUserObject();
        // Read on every call, but used only when the ellipse is first built; layoutBounds keeps it
        // current afterwards.
        Pnt2d location = presentation.getLocation();
        if (bounds == null) {
            bounds =
                    new Ellipse(location.x, location.y, presentation.getWidth(),
                        presentation.getHeight());
            bounds.setUserData(umo);
            bounds.setFilled(true);
            bounds.setStrokeWidth(2);
            addChild(bounds);
        }
    }

    /**
     * メッセージを受信する。
     */
    @Override
    public void update(Observable o, Object arg) {
        // Notifications for a presentation reporting itself invalid are ignored, so no part is
        // created or moved for it.
        if (!presentation.isValid()) {
            return;
        }
        updateLayout();
    }

    /**
     * このプレゼンテーションから生成された図形エレメントを選択状態にします。
     * 
     * @param selected
     *                選択状態
     */
    @Override
    public void setSelected(boolean selected) {
        // Selection is set on the body before relayout, because placeExtensionPoints reads
        // bodyNode.isSelected to select the extension-point labels together with it.
        bodyNode.setSelected(selected);
        updateLayout();
    }

    /**
     * 再レイアウトを行います。
     */
    @Override
    public void updateLayout() {
        // ステレオタイプ<<Business>>の扱い
        UModelElement umodel = presentation.getModel();
        // A null model or any other stereotype string, including a different letter case such as
        // "Business", clears the flag.
        if (umodel != null
            && "business".equals(umodel.getStereotypeString())) {
            setBusiness(true);
        } else {
            setBusiness(false);
        }

        // Applied before initLayout, whose updateLayers offsets every child from getZOrder().
        setZOrder(presentation.getDepth());

        initLayout();
        // A notation type of 2 without a valid icon still falls through to the full ellipse
        // layout.
        if (presentation.getNotationType() == 2
            && hasValidIcon()) {
            layoutLabel();
        } else {
            layoutFigures();
        }
        setupHandles();
        refreshIcons();
        updateIconsFromModel();
        // Runs again after refreshIcons and after extension-point labels may have been added in
        // layoutFigures, so new labels and icons also get their layers.
        updateLayers();
    }

    private void setBusiness(boolean business) {
        this.business = business;
    }

    @Override
    protected boolean isOffsetLayout() {
        return true;
    }

    /**
     * 一部の図形エレメントを非表示にします。
     */
    @Override
    protected void hideUnusedFigures() {
        // Hides the ellipse, lines, ID label, extension-point labels and stereotypes; the
        // stereotype icon is left attached in this case.
        setFiguresVisible(false);
    }

    private void setFiguresVisible(boolean b) {
        
        //  まず表示/非表示の設定
        if (b && stereotypeIcon != null) {
            // Only showing the figures drops the stereotype icon; hiding keeps it.
            detachChild(stereotypeIcon);
            stereotypeIcon = null;
        }
        setIdLabelVisible(b);
        
        
        bounds.setVisibleState(b);
        bounds.setSelectable(b);
        bounds.setMovable(b);

        if (nameLine != null) {
            nameLine.setVisibleState(b);
        }
        // Made visible here unconditionally; layoutExtensionPoints hides the line and header again
        // when there are no extension points.
        extensionLine.setVisibleState(b);
        
        extensionPointsLabel.setVisibleState(b);

        // Hidden extension-point labels also become unselectable and immovable, so they cannot be
        // picked while invisible.
        for (int i = 0; i < extensionPoints.size(); i++) {
            DiagramElement element = (DiagramElement) extensionPoints.get(i);
            element.setVisibleState(b);
            element.setSelectable(b);
            element.setMovable(b);
        }

        setStereotypesVisible(b);
    }
    
    /**
     * IDラベルの可視設定をします。
     * 
     * @param $b 可視状態
     */
    private void setIdLabelVisible(final boolean $b) {
        // Guarded because idLabel stays null until createIdLabel has run.
        if (idLabel != null) {
        	idLabel.setVisibleState($b);
        	idLabel.setSelectable($b);
        	idLabel.setMovable($b);
        }
    }

    /**
     * 図形エレメントのレイヤーを設定します。
     */
    public void updateLayers() {
        // Body and ellipse sit one level below the figure, lines and labels two below, icons at
        // the figure's level; a figure at 10 gives 9 and 8. All children except nameLine must
        // already exist.
        bodyNode.setZOrder(getZOrder() - 1);

        bounds.setZOrder(getZOrder() - 1);

        if (nameLine != null) {
            nameLine.setZOrder(getZOrder() - 2);
        }

        nameElement.setZOrder(getZOrder() - 2);
        idLabel.setZOrder(getZOrder() - 2);
        setStereotypeDepth(getZOrder() - 2);
        extensionLine.setZOrder(getZOrder() - 2);
        extensionPointsLabel.setZOrder(getZOrder() - 2);

        for (Iterator<AbstractLabelView> iter = extensionPoints.iterator();iter.hasNext();) {
            AbstractLabelView f = iter.next();
            f.setZOrder(getZOrder() - 2);
        }
        
        setIconLayer(getZOrder());
        setMiniIconLayer(getZOrder());
    }
    
    /**
     * 色と描画モードを設定します。
     */
    @Override
    public void refresh() {
        nameElement.setColorMode(2);
        // When the automatic font color lookup yields null, the name label keeps its previous font
        // color.
        IColorValue executor = PresentationShapeChecks.getFontColorWithAuto(presentation);
        if(executor != null)
        	nameElement.setFontColor(executor);
        nameElement.setFontColorMode(2);
        idLabel.setColorMode(2);
        idLabel.setFontColorMode(2);

        applyStereotypeValues(2, 2);

        // Pattern and fill color are reapplied on every refresh; the cast requires the
        // presentation to implement StyleMapHolder.
        bounds.setFillPattern(7);
        //塗り色の設定。
        bounds.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation));

        if (nameLine != null) {
            nameLine.setColorMode(2);
        }

        bounds.setColorMode(2);

        bodyNode.setFontColorMode(2);
        // the body only takes clicks; the ellipse is the outline
        bodyNode.setTransparent(true);

        extensionLine.setColorMode(2);
        extensionPointsLabel.setColorMode(2);

        for (Iterator<AbstractLabelView> iter = extensionPoints.iterator();iter.hasNext();) {
            AbstractLabelView f = iter.next();
            f.setColorMode(2);
        }
    }

    @Override
    public void onUpdate() {
        // Extension-point labels added later by syncExtensionPoints get this update mode only on
        // the next initLayout.
        nameElement.setUpdateMode(1);
        idLabel.setUpdateMode(0);

        setStereotypeX(1);

        bounds.setStyleFlags(2);

        bodyNode.setStyleFlags(1);

        for (Iterator<AbstractLabelView> iter = extensionPoints.iterator();iter.hasNext();) {
            AbstractLabelView f = iter.next();
            f.setUpdateMode(1);
        }
    }

    /**
     * Syncs the label list first so the count used below matches. With zero extension points, the
     * line and header are hidden and no label is placed.
     */
    private void layoutExtensionPoints() {
        extensionPointsLabel.setFontValue(presentation.getFont());
        // sync labels with extension points
        syncExtensionPoints();

        // check extension point visibility
        if (((IUseCasePresentation)presentation).getExtensionPointNum() == 0) {
            extensionLine.setVisibleState(false);
            extensionPointsLabel.setVisibleState(false);
            return;
        }

        // The separator starts right under the name block: name label y plus the presentation's
        // name height.
        double top = getNameLabelY() + ((IUseCasePresentation)presentation).getNameHeight();

        Pnt2d[] spnts = extensionLine.getPoints();
        double y = top + 2d;
        
        double w = getOvalInnerWidth(); //楕円に内接する幅
        // For width 200 the inscribed width is about 141.4, so with center x 150 the line runs
        // from about 79.3 to 220.7 at y = top + 2.
        spnts[0].set(presentation.getCenterX() - w / 2, y);
        spnts[1].set(presentation.getCenterX() + w / 2, y);

        extensionLine.setPoints(spnts);
        extensionLine.setVisibleState(true);

        double x = getOvalInnerX();
        y = top+4d;
        
        extensionPointsLabel.setCoordinates(x, y);
        
        extensionPointsLabel.setVisibleState(true);
        
        // The first extension-point label sits one label height below the header, which starts at
        // top + 4.
        y += presentation.getLabelHeight();
        double[] dpnt = new double[2];
        dpnt[0] = x;
        dpnt[1] = y;
        placeExtensionPoints(dpnt);

    }
    
    /**
     * Draws the business diagonal near the lower right of the ellipse. With location (0,0), width
     * 100 and height 60, it runs from (99.5, 28.8) to (64, 58.5). It relies on createNameLine
     * having built the line earlier in the same updateLayout.
     */
    private void layoutExtensionPointsBody() {
        if (business) {
            Pnt2d loc = presentation.getLocation();
            Pnt2d[] spnts = new Pnt2d[2];
            double w = presentation.getWidth();
            double h = presentation.getHeight();
            double ratio = -0.5+h/w;
            spnts[0] = new Pnt2d (loc.x + w*0.995,loc.y + h*0.48);
            spnts[1] = new Pnt2d (loc.x + w*0.64,loc.y + h*0.975);
            nameLine.setPoints(spnts);
            nameLine.setVisibleState(true);
        } else if(nameLine != null){
            // hide name line
            nameLine.setVisibleState(false);
        }
    }
    
    /**
     * Index i ties together the label list, the alias list, the extension-point text list and the
     * UUseCase model's extension points, so each must hold at least as many entries as the label
     * list. Labels stack downward, one label height apart.
     */
    private void placeExtensionPoints(double[] dpnt) {
        double x = dpnt[0], y = dpnt[1];
        IUseCasePresentation uc = (IUseCasePresentation) presentation;
        for (int i = 0; i < extensionPoints.size(); i++) {
            AbstractLabelView l = (AbstractLabelView)extensionPoints.get(i);
            // The alias goes into the name slot and the extension-point text into the stereotype
            // slot.
            l.setName((String)uc.getExtensionPointsAlias().get(i));
            l.setStereotype((String)uc.getExtensionPoints().get(i));
            l.setFontValue(uc.getFont());
            l.setBounds(
                x, 
                y, 
                uc.getExtensionPointsWidth(),
                presentation.getLabelHeight());
            l.setVisibleState(true);
            
            UExtensionPoint exp = (UExtensionPoint)(
                (UUseCase)uc.getModel()).getExtensionPoints().get(i);
            // Each label's user object is rebound to the current model extension point on every
            // layout, so reused labels follow reordering of the model list.
            ModelElementUserObject umo = (ModelElementUserObject)l.getUserObject();
            umo.setElement(exp);
            // Labels are selected only when the figure is selectable and its body is selected.
            boolean sel = isSelectable() && bodyNode.isSelected();
            // select extension points together with the use case
            l.setSelected(sel);
            l.setFlag(sel);
            y += presentation.getLabelHeight() + 0;
        }
    }
    
    /**
     * Adds or removes labels only at the tail and reuses the rest. With three labels and a count
     * of one, indices 2 then 1 are detached and removed.
     */
    private void syncExtensionPoints() {
        // sync local labels to extension points data
        int nNew = ((IUseCasePresentation)presentation).getExtensionPointNum();
        int nOld = extensionPoints.size();
        if (nNew > nOld) {
            
            int s_f = 0x40 | 0x40000000;
            
            for (int i = 0; i < nNew - nOld; i++) {
                AbstractLabelView l = AppState.widgetFactory.createItemLabel(new ModelElementUserObject(null, presentation));
                l.setLineWidth(0f);
                l.setStyleFlags(1);
                l.setColorMode(2);
                l.setFontColorMode(2);
                l.setEventFlags(s_f);
                extensionPoints.add(l);
                addChild(l);
                // placeExtensionPoints casts and dereferences each label's user object, so one is
                // supplied if the factory left it null.
                if (l.getUserObject()== null) {
                    // ensure the label has a user object
                    l.applyValue(new ModelElementUserObject(null, presentation));
                }
            }
        } else if (nNew < nOld) {
            for (int i = 0; i < nOld - nNew; i++) {
                DiagramElement de = 
                    (DiagramElement)extensionPoints.get(nOld - 1 - i);
                detachChild(de);
                extensionPoints.remove(nOld - 1 - i);
            }
        }
    }

    /**
     * 有効なBoundを設定値から設定します。
     */
    public void layoutFigures() {
        // Every part is made visible first; layoutIdLabel, layoutExtensionPoints and
        // layoutExtensionPointsBody may then hide individual parts again.
        setFiguresVisible(true);
        refreshModelLabels();

        layoutNameElement();
        layoutIdLabel();

        layoutExtensionPoints();

        layoutBackground();
        layoutBounds();
        layoutExtensionPointsBody();
    }

    /**
     * 名前ラベルの位置とサイズを設定します。
     */
    private void layoutNameElement() {

        // isNameVisible returns true, so only the positioning branch below runs here.
        IUseCasePresentation uc = (IUseCasePresentation) presentation;
        
        if (!isNameVisible()) {
            nameElement.setBounds(0, 0, 0, 0);
            nameElement.setVisibleState(false);
        } else {
            double x = getNameLabelWidth();
            double y = getNameLabelHeight();    //高さ（hf）
            double tx = getNameLabelX();
            double ty = getNameLabelY();
            nameElement.setVisibleState(true);
            nameElement.setFontValue(getLabelFont());
        	nameElement.setName(uc.getLabel());
            nameElement.setStereotype(((IUseCasePresentation)presentation).getName());   
            // Overwritten in both branches below.
            nameElement.setNameVisible(uc.isWithinOvalName());
            // Inside the oval, a name narrower than the inscribed width hides the name slot and
            // uses alignment 1; a wider one keeps it visible with alignment 0. Outside the oval it
            // is always hidden with alignment 1.
            if (uc.isWithinOvalName()) {
                nameElement.setNameVisible(true);
                nameElement.setAlignmentValue(0);
                if (uc.getNameWidth() < x) {
                    nameElement.setNameVisible(false);
                    nameElement.setAlignmentValue(1);
                }
            } else {
                nameElement.setNameVisible(false);
                nameElement.setAlignmentValue(1);
            }
            nameElement.setBounds(
                tx,
                ty,
                x,
                y);
        }
    }
    
    
    /*
     * (non-Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jviewElement.AbstractArtifactElement#getLabelFont()
     */
    @Override
    protected Font getLabelFont() {
    	return ((IUseCasePresentation)presentation).getNameFont();
    }

    private void layoutIdLabel() {

        // isIdVisible returns false, so the ID label is given empty bounds and hidden on every
        // full layout.
        if (!isIdVisible()) {
            idLabel.setBounds(0, 0, 0, 0);
            idLabel.setVisibleState(false);
        }
        else {
            idLabel.setVisibleState(true);
            idLabel.setFontValue( presentation.getFont() );
            idLabel.setName(presentation.getAliasName());
            // Centered horizontally on the presentation, one label height above the ellipse when
            // the name is visible.
            double x = presentation.getCenterX() - presentation.getIDWidth()/2;
            double y = 0;
            if (isNameVisible()) {
                y = presentation.getMinY() - presentation.getLabelHeight();
            } else {
                y = getNameLabelY();
            }
            double w = presentation.getIDWidth();
            double h = presentation.getIDHeight();
            idLabel.setBounds(x, y, w, h);
        }
    }

    /**
     * The body and the ellipse get the same rectangle; the transparent body takes clicks over the
     * ellipse's area.
     */
    private void layoutBackground() {
        Pnt2d loc = presentation.getLocation();
        //楕円背景のサイズ指定。
        bodyNode.setLocation(loc.x, loc.y);
        bodyNode.setWidth(presentation.getWidth());
        bodyNode.setHeight(presentation.getHeight());

    }

    private void layoutBounds() {
        Pnt2d loc = presentation.getLocation();
        //楕円外形のサイズ指定。
        bounds.setLocation(loc.x, loc.y);
        bounds.setWidth(presentation.getWidth());
        bounds.setHeight(presentation.getHeight());
    }

    /**
     * Uses the same width comparison as layoutNameElement. A name narrower than the inscribed
     * width, or any name outside the oval, gets its measured text height in the name font;
     * otherwise the presentation's name height is used.
     */
    private double getNameLabelHeight() {

        double hf = 0;
        IUseCasePresentation up = (IUseCasePresentation) presentation;
        double h = TextMetrics.getTextHeight(
            up.getNameFont(), up.getName());

        if (up.isWithinOvalName()) {
            if (up.getNameWidth() < getNameLabelWidth()) {
                hf = h;
            } else {
                hf = up.getNameHeight();
            }
        } else {
            hf = h;
        }
        return hf;
    }

    /**
     * Inside the oval the label spans the inscribed width; outside it is as wide as the name.
     */
    private double getNameLabelWidth() {
        if (((IUseCasePresentation) presentation).isWithinOvalName())
            return getOvalInnerWidth();
        return ((IUseCasePresentation) presentation).getNameWidth();
    }

    private double getNameLabelX() {
        if (((IUseCasePresentation) presentation).isWithinOvalName()) {
            return getOvalInnerX();
        }
        return presentation.getCenterX()
            - ((IUseCasePresentation) presentation).getNameWidth() / 2;
    }

    /**
     * Left edge of the inscribed width centered on the presentation; for center 150 and width 200
     * it is about 79.3.
     */
    private double getOvalInnerX() {
        return presentation.getCenterX() - getOvalInnerWidth() / 2;
    }

    /**
     * w/√2 is the width of the largest-area axis-aligned rectangle inside an ellipse of width w;
     * 200 gives about 141.4.
     */
    private double getOvalInnerWidth() {
        return presentation.getWidth() / Math.sqrt(2);
    }

    /**
     * Outside the oval the name sits a quarter label height below the ellipse, plus the stereotype
     * height when stereotypes are not above. For max y 100, label height 16 and stereotypes 16,
     * that is 100 + 4 + 16 = 120.
     */
    private double getNameLabelY() {
        double y = 0;
        IUseCasePresentation up = (IUseCasePresentation) presentation;

        if (up.isWithinOvalName()) {
            y = getOvalContentTop();
            if (!up.isStereotypeAboveOval()) {
                y = y+ up.getStereotypesHeight();
            }
        } else {
            y = up.getMaxY() + presentation.getLabelHeight()/4;
            if (!up.isStereotypeAboveOval()) {
                y = y + up.getStereotypesHeight();
            }
        }
        return y;
    }

    /**
     * ステレオタイプラベルのY座標を返します。（ユースケースでオーバーライド）
     * 
     * @return Y座標
     */
    @Override
    protected double stereotypeBaseY() {
        double y = 0;
        // Dereferences the model without a null check, unlike updateLayout.
        List stereotypes = presentation.getModel().getStereotypes();
        Pnt2d loc = presentation.getLocation();

        if (((IUseCasePresentation) presentation).isStereotypeAboveOval()) {
            // One label height per stereotype above the ellipse top: two stereotypes, label height
            // 16 and top 50 give 18.
            y = loc.y - stereotypes.size() * presentation.getLabelHeight();
            //ステレオタイプを表示している時
            if(isIdVisible() && isNameVisible() && !"".equals(presentation.getAliasName())) {
                y = y - presentation.getLabelHeight();
            }
        } else if (((IUseCasePresentation) presentation).isWithinOvalName()) {
            y = getOvalContentTop();
        } else {
            y = presentation.getMaxY() + presentation.getLabelHeight()/4;
        }
        return y;
    }

    /**
     * ステレオタイプラベルのX座標を返します。（ユースケースでオーバーライド）
     * 
     * @param stereotype
     *                ステレオタイプ
     * @return X座標
     */
    @Override
    protected double stereotypeX(UStereotype stereotype) {
        // The local variable shadows the field only to get the use-case typed view.
        IUseCasePresentation presentation =
                (IUseCasePresentation) this.presentation;
        double halfWidth = stereotypeTextWidth(stereotype) / 2;
        // 幅の半分が楕円内の幅の半分より小さいかどうかチェック
        if (presentation.isWithinOvalName()) {
            // A stereotype narrower than the inscribed width starts at its left edge; a wider one
            // is centered on the presentation and may extend past it.
            return (halfWidth < getOvalInnerWidth() / 2) ? getOvalInnerX() : presentation
                .getCenterX()
                - halfWidth;
        } else {
            return presentation.getCenterX() - halfWidth;
        }
    }

    /**
     * ステレオタイプラベルの幅を返します。（ユースケースでオーバーライド）
     * 
     * @param stereotype
     *                ステレオタイプ
     * @return 幅
     */
    @Override
    protected double stereotypeWidth(UStereotype stereotype) {
        IUseCasePresentation presentation =
                (IUseCasePresentation) this.presentation;
        if (presentation.isWithinOvalName()
            && !presentation.isStereotypeAboveOval()) {
            // Stereotypes shown inside the oval span at least the inscribed width, matching the
            // left edge chosen in stereotypeX.
            return Math.max(getOvalInnerWidth(), stereotypeTextWidth(stereotype));
        } else {
            return stereotypeTextWidth(stereotype);
        }
    }

    /**
     * Centers the content block (name, extension-point body, plus stereotypes when not above) on
     * the ellipse. For center y 100 with 20 + 20 + 40 this gives 60. If that starts above the
     * ellipse or the block is taller than it, the top falls back to location y plus half a label
     * height.
     */
    private double getOvalContentTop() {
        double y = 0;
        IUseCasePresentation up = (IUseCasePresentation) presentation;
        double cy = up.getCenterY();
        Pnt2d loc = up.getLocation();

        if (up.isStereotypeAboveOval()) {
            y = cy - (up.getNameHeight()+ up.getExtendPointsBodyHeight()) / 2;
            if (y < loc.y
                || (up.getNameHeight()+ up.getExtendPointsBodyHeight()) > up.getHeight()) {
                y = loc.y+ presentation.getLabelHeight()/2;
            }
        } else {
            y = cy - (up.getStereotypesHeight()+ up.getNameHeight()+up.getExtendPointsBodyHeight()) / 2;
            if (y < loc.y
                || (up.getStereotypesHeight()	+ up.getNameHeight()+ up.getExtendPointsBodyHeight()) > up.getHeight()) {
                y = loc.y+ presentation.getLabelHeight()/2;
            }
        }

        return y;
    }

    private boolean isNameVisible() {
        return true;
    }

    private boolean isIdVisible() {

        return false;
    }

    /**
     * ラベルを巡回する順序を作り直します。
     */
    @Override
    protected void rebuildCycle() {
        // The cycle visits the stereotypes, the name and the extension points in this order.
        ensureCycleList();
        clearCycleList();

        collectElements(stereotypeElements);
        addToCycle(nameElement);
        collectElements(extensionPoints);
    }

    /**
     * ハンドルを更新します。
     */
    @Override
    protected void setupHandles() {
        // The button is created and attached before updateRelationButton decides whether it stays;
        // its handles sit two levels below the figure.
        createButtons();
        updateRelationButton();
        setHandlesDepth(getZOrder()- 2);
    }

    private void createButtons() {
        createRelationButton();
    }

    /**
     * The icon, action command and label key are chosen only when the button is built. An existing
     * button keeps them, but is re-attached on each call.
     */
    private void createRelationButton() {
        if (relationButton == null) {
            IconHolder newIcon = new IconHolder(
            	(ImageIcon) IconFactory.associationIconUnscaled());
            String actionCommand = "SetMode%CreateAssociationMode";
            String labelKey = "diagramview.button.usecase.drop_down_relation";

            if (PresentationPlacement.isComponentDiagram(presentation)) {
                newIcon = new IconHolder((ImageIcon) IconFactory.dependencyIconUnscaled());
                actionCommand = "SetMode%CreateDependencyMode";
                labelKey = "diagramview.button.component_usecase.drop_down_relation";
            }
            relationButton = new ComboToolButton(
                newIcon, actionCommand,
                1, labelKey);
            relationButton.setDropDown(true);
            relationButton.setAlignment(0);
        }
        attachHandle(relationButton);
    }

    private void updateRelationButton() {
        if (relationButton == null) {
            return;
        }
        // On requirement diagrams, or when no anchor position is available, the button is removed
        // and nulled, so each setupHandles there builds and discards a new one.
        if (PresentationPlacement.isRequirementDiagram(presentation)) {
            removeHandle(relationButton);
            relationButton = null;
        } else {
            Pnt2d shift = getRelationButtonLocation();
            if (shift == null) {
                removeHandle(relationButton);
                relationButton = null;
            } else {
                addHandle(relationButton);
                relationButton.setLocation(shift);
            }
        }
    }

    private Pnt2d getRelationButtonLocation() {
        return PresentationPlacement.getLabelAnchor(presentation,relationButton);
    }

    @Override
    protected Object[] getHandleData() {
        // May return null when the matching static setter has not been called yet.
        if (PresentationPlacement.isComponentDiagram(presentation)) {
            return dependIcons;
        }
        return assocIcons;
    }

    /**
     * Static, so the value applies to every UseCaseFigure, including ones already created.
     */
    public static void setAssocIcons(Object[] assocIcons) {
        UseCaseFigure.assocIcons = assocIcons;
    }

    public static void setDependIcons(Object[] dependIcons) {
        UseCaseFigure.dependIcons = dependIcons;
    }

}
