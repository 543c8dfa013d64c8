/*
 * Builds a diagram figure for a labelled presentation: each constructor stores the presentation,
 * attaches a ModelElementUserObject made from its model, copies its depth and calls the initLayout
 * and updateLayout hooks. layoutLabel is the main path. It makes sure a body rectangle exists,
 * plus a stereotype icon when the notation type is 2. It then sets flags, layer and depth, sizes
 * the body from the presentation, and centres the label text along the bottom. Hyperlink and mini
 * icons are separate 16-by-16 child figures placed 16 units above the top-right corner in steps of
 * 20. setZOrder, configureNodes and applyLayers dereference both bodyNode and stereotypeIcon, so
 * they rely on both having been created first.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.IconFigure;
import unnamed.IconHolder;

public class AbstractArtifactElement extends BaseViewElement {
    /**
     * Created lazily by createBodyNode and cleared by removeBodyNode; stereotype icons register as
     * selection listeners on it.
     */
    protected BodyRect bodyNode;
    /**
     * Non-null only after createStereotypeIcon finds notation type 2 and a stereotype definition
     * with an icon image.
     */
    protected StereotypeIconView stereotypeIcon;
    protected ILabelPresentation presentation;

    protected IconFigure hyperlinkIcon;
    protected BodyRect hyperlinkIconBackground;
    protected boolean compact = false;
    /**
     * One figure per entry in the presentation's mini icon list; stays null until createMiniIcons
     * runs with the visibility setting on.
     */
    protected IconFigure[] miniIcons;

    /**
     * Leaves the element non-editable; initLayout and updateLayout run here, before any subclass
     * field initializers, so overrides can read presentation but not subclass fields.
     */
    public AbstractArtifactElement(ILabelPresentation pm) {
        presentation = pm;
        setUserData(new ModelElementUserObject(presentation.getModel(), presentation));
        setDepth(presentation.getDepth());
        setEditable(false);
        initLayout();
        updateLayout();
    }

    /**
     * compact is stored before presentation is assigned, so setCompact overrides must not read
     * presentation.
     */
    public AbstractArtifactElement(ILabelPresentation pm, boolean compact) {
        setCompact(compact);
        presentation = pm;
        setUserData(new ModelElementUserObject(presentation.getModel(), presentation));
        setDepth(presentation.getDepth());
        setEditable(false);
        initLayout();
        updateLayout();
    }

    /**
     * Unlike the other constructors, this one does not call setEditable(false), so editability
     * stays at the base class default.
     */
    public AbstractArtifactElement(ILabelPresentation pm, boolean compact, boolean isImageLabel) {
        setCompact(compact);
    	presentation = pm;
        setUserData(new ModelElementUserObject(presentation.getModel(), presentation));
        setDepth(presentation.getDepth());
        initLayout();
        updateLayout();
    }

    protected void setCompact(boolean compact) {
        this.compact = compact;
    }

    protected void initLayout() {
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    @Override
    public void updateLayout() {
    }

    public void refresh() {
    }

    public void onUpdate() {
    }

    //ステレオタイプアイコンが有効であるかを判定する。
    protected boolean hasValidIcon() {
        // Returns false when there is no presentation or no definition for its icon ID; otherwise
        // the definition decides from the model, diagram and stereotype.
        if (presentation != null) {
            StereotypeDefinition def =
                    UMLProfileManager.instance().getStereotypeDefinition(
                        presentation.getIconID());
            return (def != null) &&
                    def.isValidIcon(presentation.getModel(),
                                    presentation.getDiagram(),
                                    presentation.getStereotype());
        }
        return false;
    }

    /**
     * Same check as hasValidIcon, but for any presentation and without an instance.
     */
    public static boolean isValidIcon(ILabelPresentation presentation) {
        if (presentation != null) {
            StereotypeDefinition def =
                    UMLProfileManager.instance().getStereotypeDefinition(
                        presentation.getIconID());
            return (def != null) &&
                    def.isValidIcon(presentation.getModel(),
                                    presentation.getDiagram(),
                                    presentation.getStereotype());
        }
        return false;
    }


    /**
     * The order matters: updateStereotypeIcon creates the body and icon that the following steps
     * configure, and geometry is set only after layers and depth.
     */
    protected void layoutLabel() {
        updateStereotypeIcon();
        setStereotypeEnabled(true);
        setNodeFlags(true);
        prepareLayout();
        configureNodes();
        setZOrder();
        applyLayers();
        Pnt2d location = presentation.getLocation();
        bodyNode.setLocation(location.x, location.y);
        bodyNode.setWidth(presentation.getWidth());
        // The bottom 15 units are left to the label; for example, a presentation 80 high gives a
        // body 65 high.
        bodyNode.setHeight(presentation.getHeight() - 15.0);
        stereotypeIcon.updateGeometry();
        layoutText();
    }

    protected void layoutText() {
        // The width is measured with the presentation font, even if getLabelFont is overridden.
        double labelWidth = TextMetrics.getStringWidth(presentation.getFont(), presentation.getLabel());
        nameElement.setText(presentation.getLabel());
        nameElement.setName(presentation.getName());
        nameElement.setFont(getLabelFont());
        // Centres the label horizontally, e.g. x 100, width 80, label width 30 gives 100 + 40 - 15
        // = 125; the vertical position puts it in the strip ending at getMaxY.
        double labelX = presentation.getLocation().x + presentation.getWidth() / 2.0 - labelWidth / 2.0;
        double labelY = presentation.getMaxY() - presentation.getLabelHeight();
        nameElement.setBounds(labelX, labelY, labelWidth, presentation.getLabelHeight());
    }

    protected Font getLabelFont(){
    	return presentation.getFont();
    }

    protected void prepareLayout() {
    }

    /**
     * Hides the figures that the current notation does not draw; subclasses with such figures
     * override it.
     */
    protected void hideUnusedFigures() {
    }

    /**
     * Applies one flag to enabled, selectable and editable together; does nothing before the body
     * exists.
     */
    protected void setNodeFlags(boolean initial) {
        if (bodyNode != null) {
            bodyNode.setEnabled(initial);
            bodyNode.setSelectable(initial);
            bodyNode.setEditable(initial);
        }
    }

    /**
     * True only when a named stereotype model exists, the notation type is 2 and the definition
     * for the icon ID has an icon image.
     */
    protected boolean hasStereotypeIcon() {
        UStereotype stereotype = presentation.getStereotypeModel();
        if (stereotype != null &&
            stereotype.getNameString() != null &&
            presentation.getNotationType() == 2) {
            StereotypeDefinition stereoDef =
                    UMLProfileManager.instance().getStereotypeDefinition(
                        presentation.getIconID());

            if (stereoDef != null && stereoDef.getIconImage() != null) {
                return true;
            }
        }
        return false;
    }

    protected void updateStereotypeIcon() {
        // The body must exist first, because a newly created icon is added as a selection listener
        // on it.
        createBodyNode();

        // Drops an icon that no longer applies so that the next step can decide afresh.
        if (!hasStereotypeIcon() && stereotypeIcon != null) {
            detachChild(stereotypeIcon);
            stereotypeIcon = null;
        }

        // The cast relies on the constructors having stored a ModelElementUserObject as user data.
        ModelElementUserObject userObject = (ModelElementUserObject)
           getUserData();

        if (stereotypeIcon == null&&
            (presentation.getNotationType() == 2)) {
            stereotypeIcon = createStereotypeIcon();
            if (stereotypeIcon != null) {
                stereotypeIcon.setDisplayMode(2);
                stereotypeIcon.setUserData(userObject);
                stereotypeIcon.setVisible(true);

                bodyNode.addSelectionListener(stereotypeIcon);
                addChildPending(stereotypeIcon);
            }
        }
    }

    /**
     * Safe to call repeatedly; it creates and registers the body only once, with both the body and
     * this element listening to its selection.
     */
    protected void createBodyNode() {
        if (bodyNode == null) {
            bodyNode = new BodyRect();
            bodyNode.setGroupMask(0 | 4 | 1);
            bodyNode.setUserData(getPresentationModel());
            bodyNode.setLineWidth(0.0F);
            bodyNode.addSelectionListener(bodyNode);
            bodyNode.addSelectionListener(this);
            addChild(bodyNode, true);
        }
    }

    protected void updateObservableIcons() {
        // The presentation must also implement IExObservable, or this cast throws
        // ClassCastException.
        updateHyperlinkIcon((IExObservable) presentation);
    }

    /**
     * Old figures are always detached first; a fresh icon and background pair is created only when
     * hasDiagramLinks is true.
     */
    protected void updateHyperlinkIcon(IExObservable present) {
        if (hyperlinkIcon != null) {
            detachChild(hyperlinkIcon);
        }

        if (hyperlinkIconBackground != null) {
            detachChild(hyperlinkIconBackground);
        }

        if (hasDiagramLinks(present)) {
            IconHolder ih = new IconHolder( (ImageIcon) IconFactory.getHyperlinkIcon());
            hyperlinkIcon = new IconFigure(ih);
            addChildPending(hyperlinkIcon);

            hyperlinkIconBackground = new BodyRect();
            addChildPending(hyperlinkIconBackground);
        }
    }

    /**
     * Needs at least one collected hyperlink and the hyperlink.diagram_icon_visibility setting to
     * be true.
     */
    protected boolean hasDiagramLinks(IExObservable present) {
        java.util.List links = HyperlinkHelper.collectHyperlinks(present);
        boolean isHyperlinkVisible = AppState.settings.getBooleanOrDefault(
                "hyperlink.diagram_icon_visibility");
        return (links.size() > 0 && isHyperlinkVisible);
    }

    private boolean isMiniIconVisible() {
        boolean isMiniIconVisible = AppState.settings.getBoolean(
                "mini_icon.diagram_icon_visibility");
        return (isMiniIconVisible);
    }

    protected void updateIconsFromModel() {
        layoutIcons(getUserData());
    }

    /**
     * Runs only when both hyperlink figures exist. The default places the icon just right of the
     * top-right corner, e.g. location (100, 50) and width 80 give origin (180, 34).
     */
    protected void layoutIcons(Object userObject) {
        if (hyperlinkIcon != null && hyperlinkIconBackground != null) {
            if (isIconBelowLabel()) {
                layoutHyperlinkIcons();
            }
            else {
                hyperlinkIcon.setOrigin(presentation.getLocation().x + presentation.getWidth(),
                               presentation.getLocation().y - 16);
                hyperlinkIconBackground.setLocation(presentation.getLocation().x + presentation.getWidth(),
                                         presentation.getLocation().y - 16);
            }

            hyperlinkIcon.setWidth(16);
            hyperlinkIcon.setHeight(16);
            hyperlinkIcon.setGroupMask(512);

            hyperlinkIconBackground.setWidth(16);
            hyperlinkIconBackground.setHeight(16);
            hyperlinkIconBackground.setLineWidth(0.0F);
            hyperlinkIconBackground.setGroupMask(512);
            hyperlinkIconBackground.setSelectable(true);
            hyperlinkIconBackground.setEditable(true);
            // The background carries the user object and is selectable, so it acts as the
            // clickable area behind the icon.
            hyperlinkIconBackground.setUserData(userObject);
        }
    }

    /**
     * Variant used when isIconBelowLabel is true; it moves the icon 4 units left, so the same
     * example gives (176, 34).
     */
    protected void layoutHyperlinkIcons() {
        hyperlinkIcon.setOrigin(presentation.getLocation().x + presentation.getWidth() - 4,
                       presentation.getLocation().y - 16);
        hyperlinkIconBackground.setLocation(presentation.getLocation().x + presentation.getWidth() -
                                 4,
                                 presentation.getLocation().y - 16);
    }

    protected void setIconLayer(int depth) {
        if (hyperlinkIcon != null && hyperlinkIconBackground != null) {
            hyperlinkIcon.setDepth(depth);
            hyperlinkIconBackground.setDepth(depth);
        }
    }

    // 既存のミニアイコンを子要素から取り除く。
    protected void removeMiniIcons() {
        if (miniIcons != null) {
            List list = listChildren();
            List list2 = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                Object w = list.get(i);
                if (w instanceof IconFigure) {
                    if ( ( (IconFigure) w).getGroupMask() == 4096
                        ) {
                        list2.add(w);
                    }
                }
            }
            for (int i = 0; i < list2.size(); i++) {
                list.remove(list2.get(i));
            }
        }
    }

    /**
     * Each entry is treated as a String and resolved through UPresentation.getImageIcon; if the
     * list is null or the setting is off, miniIcons keeps its previous value.
     */
    protected void createMiniIcons(ILabelPresentation present) {
        java.util.List miniIconList = present.getMiniIcons();
        if (miniIconList != null && isMiniIconVisible() ) {
            miniIcons = new IconFigure[miniIconList.size()];
            for (int i = 0; i < miniIconList.size(); i++) {
                ImageIcon icon = UPresentation.getImageIcon((String)
                        miniIconList.get(i));
                miniIcons[i] = new IconFigure(new IconHolder(icon));
                addChild(miniIcons[i], true);
            }
        }
    }

    /**
     * Removal must precede creation, and layout must follow it, because layout assigns the 4096
     * mask that the next removal matches.
     */
    protected void refreshIcons() {
        removeMiniIcons();
        createMiniIcons(presentation);
        layoutMiniIconPositions(presentation);
    }

    protected void layoutMiniIconPositions(ILabelPresentation present) {
        if (miniIcons != null) {
            if(isOffsetLayout()){
            	layoutMiniIconsRight();
            }else{
                // Mini icons start past the hyperlink icon when one is shown: with x + width =
                // 180, they land at 200, 220 and so on, 16 wide with 4-unit gaps.
                double offset = 0;
                if (hasDiagramLinks((IExObservable) presentation)) {
            		offset += 20;
                }
        		if (miniIcons != null) {
        			for (int i = 0; i < miniIcons.length; i++) {
        				miniIcons[i].setOrigin(presentation.getLocation().x +
       							presentation.getWidth() + offset,
       							presentation.getLocation().y - 16);
       					offset += 20;
        			}
        		}
            }

            if (miniIcons != null) {
                for (int i = 0; i < miniIcons.length; i++) {
                    miniIcons[i].setWidth(16);
                    miniIcons[i].setHeight(16);
                    miniIcons[i].setGroupMask(4096);
                }
            }
        }
    }

    /**
     * Subclass hook; returning true switches mini icons to layoutMiniIconsRight.
     */
    protected boolean isOffsetLayout(){
    	return false;
    }

    /**
     * Matches layoutHyperlinkIcons' 4-unit shift: with a hyperlink at 176, mini icons go to 196,
     * 216 and so on.
     */
    protected void layoutMiniIconsRight(){
        double offset = 0;
        boolean hasDiagramLink = hasDiagramLinks((IExObservable) presentation);
        if (miniIcons != null) {

            if (hasDiagramLink) {
                //図ジャンプアイコンがある場合はその分ずらす。
                offset += 20;
            }

            for (int i = 0; i < miniIcons.length; i++) {
                miniIcons[i].setOrigin(presentation.getLocation().x +
                        presentation.getWidth() - 4 + offset,
                        presentation.getLocation().y - 16);
                offset += 20;
            }
        }

    }

    protected void setMiniIconLayer(int depth){
        if (miniIcons != null) {
            for (int i = 0; i < miniIcons.length; i++) {
                miniIcons[i].setDepth(depth);
            }
        }
    }

    //ステレオタイプアイコンを作成する。
    protected StereotypeIconView createStereotypeIcon() {
        // Unlike hasStereotypeIcon, this does not check the stereotype model or its name, only the
        // notation type and the definition's icon image.
        if (presentation.getNotationType() == 2) {
            StereotypeDefinition stereoDef =
                    UMLProfileManager.instance().getStereotypeDefinition(
                        presentation.getIconID());

            if (stereoDef != null && stereoDef.getIconImage() != null) {
                return new StereotypeIconView(presentation);
            }
        }
        return null;
    }

    protected void setStereotypeEnabled(boolean enabled) {
        if (stereotypeIcon != null) {
            stereotypeIcon.setEnabled(enabled);
        }
    }

    protected void removeStereotypeIcon() {
        if (stereotypeIcon != null) {
            detachChild(stereotypeIcon);
            stereotypeIcon = null;
        }
    }

    protected void removeBodyNode() {
        if (bodyNode != null) {
            detachChild(bodyNode);
            bodyNode = null;
        }
    }

    /**
     * Layer 2 draws the stereotype icon above the body on layer 1.
     */
    protected void setZOrder() {
        stereotypeIcon.setLayer(2);
        bodyNode.setLayer(1);
    }

    protected void configureNodes() {
        stereotypeIcon.setBorderWidth(7);
        stereotypeIcon.setFillStyle(2);
        // The presentation must also implement StyleMapHolder for the fill colour lookup.
        stereotypeIcon.setFillColor(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation));
        bodyNode.setFillMode(2);
    }

    protected void applyLayers() {
        // The body goes one depth below the icon, e.g. depth 10 gives icon 10 and body 9.
        int layer = getDepth();
        stereotypeIcon.setDepth(layer);
        bodyNode.setDepth(layer - 1);
    }

    /**
     * Subclass hook; returning true makes layoutIcons use layoutHyperlinkIcons.
     */
    protected boolean isIconBelowLabel() {
        return false;
    }
}
