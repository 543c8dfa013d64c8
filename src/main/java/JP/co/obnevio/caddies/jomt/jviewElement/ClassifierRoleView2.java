/*
 * Draws a classifier role in one of three arrangements, chosen from the presentation's notation
 * type. Notation type 1 gives a base-class figure over a body node when
 * ClassifierUtil.isSequenceIconRole accepts the role. Notation type 2 lays out a label when
 * hasValidIcon holds. Every other case uses a filled body rectangle with the name inside.
 * updateLayout drives each refresh: it sets depth, builds or reuses the body rectangle and name
 * label through initLayout, picks the arrangement, then repositions the link-creation button. The
 * body rectangle and instance figure are detached and nulled when the other arrangement shows, so
 * later layouts rebuild them, and the base-class figure's class and size follow the base
 * classifier's kind or stereotype plus three application settings.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.IColorValue;
import unnamed.IconHolder;
import unnamed.RangeFinderFactory;
import unnamed.ProfileCompletionFactory;
import unnamed.RendererFactory;
import unnamed.CadFlag;
import unnamed.CadRendererRegistry;
import unnamed.SelectionEvent;
import unnamed.SelectionListener;

/**
 * Lifeline with Baseclass
 *
 */
public class ClassifierRoleView2 extends NodeFigure {

    /**
     * Rectangle for the default arrangement; removeBodyFigure detaches and nulls it when the
     * instance view shows, and ensureBodyFigure recreates it on the next initLayout.
     */
    protected BodyRect bodyFigure;
    /**
     * Button that switches to link creation mode; built lazily by showCreateLinkTool and cleared
     * when no anchor point is found.
     */
    private ButtonHandle createLinkTool;
    /**
     * Base-class figure drawn over the body node in the instance arrangement; null when no figure
     * class matches the classifier, or after removeInstanceFigure.
     */
    protected RectFigureBase instanceFigure;
    /**
     * Size and location model given to the base-class figure; a new one is made each time
     * createBaseClassFigure runs under notation type 1, and showInstanceView positions it.
     */
    private IClassifierPresentation classifierPresentation;

    public ClassifierRoleView2(IObjectPresentation objectPresentation) {
        super(objectPresentation);
    }

    @Override
    public void setSelected(boolean flag) {
        // Only the body rectangle takes the selection; the whole view is then laid out again.
        if (bodyFigure != null) {
            bodyFigure.setSelected(flag);
        }
        updateLayout();
    }

    @Override
    public void updateLayout() {

        // initLayout must run before the branch below, because it ensures the body rectangle and
        // name label exist before anything dereferences them.
        setDepth(presentation.getDepth());
        initLayout();
        isMiniIconVisible();

        // Same tests, in the same order, as isNotLifelineNotation; this branch swaps the body
        // rectangle for bodyNode and instanceFigure.
        if (presentation.getNotationType() == 1 &&
        		ClassifierUtil.isSequenceIconRole((UClassifierRole) presentation.getModel())) {
            showInstanceView();
            updateNameText();
        } else {
            if (presentation.getNotationType() == 2 &&
            		hasValidIcon()) {
                layoutLabel();
            } else {
                layoutBody();
                updateNameText();
            }
        }

        setupHandles();
        updateIconsFromModel();
        refreshIcons();
    }

    /**
     * Returns false in exactly the two cases where updateLayout skips layoutBody, so true means
     * the body rectangle arrangement is in use.
     */
    protected boolean isNotLifelineNotation() {
        if (presentation.getNotationType() == 1 &&
        		ClassifierUtil.isSequenceIconRole((UClassifierRole) presentation.getModel())) {
            return false;
        }
        if (presentation.getNotationType() == 2 &&
        		hasValidIcon()) {
            return false;
        }
        return true;
    }

    @Override
    public void update(Observable o, Object rhs) {
        // Observer callback; does nothing once the presentation is no longer valid.
        if (!presentation.isValid()) {
            return;
        }

        // Selection is read before updateLayout because relayout may detach and recreate the body
        // node or body rectangle; propagateSelection reapplies it on whatever is showing
        // afterwards.
        boolean selected = isChildSelected();
        updateLayout();

        if (selected) {
            propagateSelection();
        }
    }

    private boolean isChildSelected() {
        boolean selected = false;
        // bodyNode is checked first; bodyFigure counts only when no body node exists, matching the
        // arrangement on screen.
        if (bodyNode != null && bodyNode.isSelected()) {
            selected = true;
        } else if (bodyNode == null && bodyFigure != null && bodyFigure.isSelected()) {
            selected = true;
        }
        return selected;
    }

    private void propagateSelection() {
        // Nothing is reselected while the name label holds the selection; otherwise the body node
        // is preferred over the body rectangle.
        if (!nameElement.isSelected()) {
            if (bodyNode != null) {
                bodyNode.setSelected(true);
            } else if (bodyFigure != null) {
                bodyFigure.setSelected(true);
            }
        }
    }

    protected void isMiniIconVisible() {

        // Depths are relative to the view's own depth: the body rectangle gets one less, the name
        // and stereotypes two less, and the icons the same depth. For depth 10 the body gets 9 and
        // the name 8. bodyFigure and nameElement must already exist.
        int layer = getDepth();

        bodyFigure.setDepth(layer - 0x1);
        nameElement.setDepth(layer - 2);

        setStereotypeDepth(layer - 2);
        setIconLayer(layer);
        setMiniIconLayer(layer);
    }

    @Override
    protected void initLayout() {
        // getBounds comes first because every later step dereferences bodyFigure or nameElement;
        // setupFigureStyles then applies colors and onUpdate sets background types.
        getBounds();
        refreshStereotypesOf(getClassifier());
        updateObservableIcons();
        setupFigureStyles();
        onUpdate();
        isMiniIconVisible();
    }

    protected void getBounds() {
        // The rectangle is created before the label because createNameFigure registers the label
        // as a selection listener of bodyFigure.
        ensureBodyFigure();
        createNameFigure();
    }

    @Override
    protected void hideUnusedFigures() {
        // Hides stereotypes and detaches both the body rectangle and the instance figure through
        // their visibility setters.
        setStereotypesVisible(false);
        setBodyVisible(false);
        setInstanceVisible(false);
    }

    @Override
    protected JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject getPresentationModel() {
        // Tags the inherited user object as the object part; a null result is returned unchanged.
        JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject ao = super.getPresentationModel();
        if (ao != null) {
            ao.setObject("object");
        }
        return ao;
    }

    protected void initInstanceLayout() {

        // Builds the instance arrangement. It ensures the body node, discards instanceFigure when
        // usesCustomBaseClass says it no longer fits, and creates a new one only for notation type
        // 1 sequence icon roles. The steps after that dereference both bodyNode and
        // instanceFigure.
        createBodyNode();

        // 設定を確認してから、下の判断を行う。
        if (!usesCustomBaseClass()) {
            removeInstanceFigure();
        }

        if (instanceFigure == null) {
            if (presentation.getNotationType() == 1 &&
            		ClassifierUtil.isSequenceIconRole((UClassifierRole) presentation.getModel())) {

                ModelElementUserObject ao = (ModelElementUserObject) getUserObject();

                // The figure gets its own copy of the view's user object, tagged object like the
                // body rectangle's copy, and listens to bodyNode selection events.
                instanceFigure = createBaseClassFigure();
                instanceFigure.setAlignment(2);

                ModelElementUserObject ao2 = new ModelElementUserObject(ao);
                ao2.setObject("object");
                instanceFigure.setUserObject(ao2);

                bodyNode.addSelectionListener((SelectionListener) instanceFigure);

                addChildPending(instanceFigure);
            }
        }

        updateInstanceText();
        updateInstanceStyles();
        adjustLayers();
    }

    private boolean usesCustomBaseClass() {
        // Checks whether the current instanceFigure has the class that createBaseClassFigure would
        // build now. A false result makes initInstanceLayout rebuild it. The actor, control and
        // entity cases also compare the business flag, so adding or removing a business stereotype
        // forces a rebuild. A null instanceFigure fails every instanceof test, so the result is
        // false.
        boolean isUseCaseEnabled =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.allow_usecase_base_class");
        boolean isSubSystemEnabled =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.allow_subsystem_base_class");
        boolean usePackageIconEnabledForDomainStereotype =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.use_package_icon_domain_base_class");
        UClassifier classifier = getClassifier();
        List stereotypes = classifier.getStereotypes();
        boolean isBusiness = hasBusinessStereotype(stereotypes);
        // Use case and subsystem come before the stereotype checks, in the same order as
        // createBaseClassFigure.
        if (classifier instanceof UUseCase && isUseCaseEnabled
                && instanceFigure instanceof RectPresentationFigure) {
            return true;
        } else if (classifier instanceof USubsystem && isSubSystemEnabled
                && instanceFigure instanceof DividedRectView) {
            return true;
        }

        if (classifier != null) {
            String stereotype = classifier.getStereotypeString();
            if ("interface".equals(stereotype)
                    && (instanceFigure instanceof RectFigure)) {
                return true;
            } else if ("actor".equals(stereotype) && !isBusiness
                    && instanceFigure instanceof BusinessRectElement
                    && !((BusinessRectElement) instanceFigure).isBusiness()) {
                return true;
            } else if ("actor".equals(stereotype) && isBusiness
                    && instanceFigure instanceof BusinessRectElement
                    && ((BusinessRectElement) instanceFigure).isBusiness()) {
                return true;
            } else if ("control".equals(stereotype) && !isBusiness
                    && instanceFigure instanceof RectangleView
                    && !((RectangleView) instanceFigure).isBusinessStereotype()) {
                return true;
            } else if ("control".equals(stereotype) && isBusiness
                    && instanceFigure instanceof RectangleView
                    && ((RectangleView) instanceFigure).isBusinessStereotype()) {
                return true;
            } else if ("boundary".equals(stereotype)
                    && instanceFigure instanceof FlowSymbolView) {
                return true;
            } else if ("entity".equals(stereotype) && !isBusiness
                    && instanceFigure instanceof BusinessStereotypeFigure
                    && !((BusinessStereotypeFigure) instanceFigure).isBusinessStereotype()) {
                return true;
            } else if ("entity".equals(stereotype) && isBusiness
                    && instanceFigure instanceof BusinessStereotypeFigure
                    && ((BusinessStereotypeFigure) instanceFigure).isBusinessStereotype()) {
                return true;
            } else if ("information".equals(stereotype)
                    && instanceFigure instanceof LabelViewElement) {
                return true;
            } else if ("domain".equals(stereotype)
                    && usePackageIconEnabledForDomainStereotype
                    && instanceFigure instanceof DividedRectView) {
                return true;
            }
        }
        return false;
    }

    private RectFigureBase createBaseClassFigure() {
        // Picks the figure class from the base classifier. A use case or subsystem is used when
        // its setting is on; otherwise the choice goes by stereotype string, and actor, control
        // and entity take their business variant when a stereotype named business is present.
        // Returns null for any other notation type, a null classifier, an unlisted stereotype, or
        // domain with its setting off.
        RectFigureBase baseFigure = null;
        boolean isUseCaseEnabled =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.allow_usecase_base_class");
        boolean isSubSystemEnabled =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.allow_subsystem_base_class");
        boolean usePackageIconEnabledForDomainStereotype =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.use_package_icon_domain_base_class");
        UClassifier classifier = getClassifier();
        if (presentation.getNotationType() == 1) {
            // A fresh ClassifierPresentation is sized before the figure is built on it; for a
            // control stereotype that is 25 by 25.
            classifierPresentation = new ClassifierPresentation();
            classifierPresentation.setSize(getBaseClassWidth(),
                    getBaseClassHeight());
            if (classifier instanceof UUseCase && isUseCaseEnabled) {
                baseFigure = new RectPresentationFigure(classifierPresentation);
            } else if (classifier instanceof USubsystem && isSubSystemEnabled) {
                baseFigure = new DividedRectView(classifierPresentation);
            } else if (classifier != null) {
                String stereotype = classifier.getStereotypeString();
                List stereotypes = classifier.getStereotypes();
                if ("interface".equals(stereotype)) {
                    baseFigure = new RectFigure(classifierPresentation);
                } else if ("actor".equals(stereotype)) {
                    boolean isBusiness = hasBusinessStereotype(stereotypes);
                    if (isBusiness) {
                        baseFigure = new BusinessRectElement(
                                classifierPresentation, true);
                    } else {
                        baseFigure = new BusinessRectElement(
                                classifierPresentation);
                    }
                } else if ("control".equals(stereotype)) {
                    boolean isBusiness = hasBusinessStereotype(stereotypes);
                    if (isBusiness) {
                        baseFigure = new RectangleView(classifierPresentation,
                                true);
                    } else {
                        baseFigure = new RectangleView(classifierPresentation);
                    }
                } else if ("boundary".equals(stereotype)) {
                    baseFigure = new FlowSymbolView(classifierPresentation);
                } else if ("entity".equals(stereotype)) {
                    boolean isBusiness = hasBusinessStereotype(stereotypes);
                    if (isBusiness) {
                        baseFigure = new BusinessStereotypeFigure(
                                classifierPresentation, true);
                    } else {
                        baseFigure = new BusinessStereotypeFigure(
                                classifierPresentation);
                    }
                } else if ("information".equals(stereotype)) {
                    baseFigure = new LabelViewElement(classifierPresentation);
                } else if ("domain".equals(stereotype)
                        && usePackageIconEnabledForDomainStereotype) {
                    baseFigure = new DividedRectView(classifierPresentation);
                }
            }
        }

        return baseFigure;
    }

    private boolean hasBusinessStereotype(List stereotypes) {
        // Stereotype names must equal business exactly; an empty list gives false, and every
        // element is cast to UStereotype.
        for (int i = 0; i < stereotypes.size(); i++) {
            if ("business".equals(((UStereotype) stereotypes.get(i)).getNameString())) {
                return true;
            }
        }
        return false;
    }

    private double getBaseClassWidth() {
        // Width uses the same branch order as createBaseClassFigure and is 0 when no branch
        // matches; showInstanceView subtracts it to center the figure. A boundary stereotype gives
        // 40.
        double width = 0;
        boolean isUseCaseEnabled =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.allow_usecase_base_class");
        boolean isSubSystemEnabled =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.allow_subsystem_base_class");
        boolean usePackageIconEnabledForDomainStereotype =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.use_package_icon_domain_base_class");
        UClassifier classifier = getClassifier();
        if (classifier instanceof UUseCase && isUseCaseEnabled) {
            width = 30.0f;
        } else if (classifier instanceof USubsystem && isSubSystemEnabled) {
            width = 20.0f;
        } else if (classifier != null) {
            String stereotype = classifier.getStereotypeString();
            if ("interface".equals(stereotype)) {
                width = 20.0f;
            } else if ("actor".equals(stereotype)) {
                width = 20.0f;
            } else if ("control".equals(stereotype)) {
                width = 25.0f;
            } else if ("boundary".equals(stereotype)) {
                width = 40.0f;
            } else if ("entity".equals(stereotype)) {
                width = 25.0f;
            } else if ("domain".equals(stereotype)
                    && usePackageIconEnabledForDomainStereotype) {
                width = 20.0f;
            } else if ("information".equals(stereotype)) {
                width = 30.0f;
            }
        }
        return width;
    }

    private double getBaseClassHeight() {
        // Height per case, and 0 when none matches; together with the width, an actor is 20 wide
        // and 25 high.
        double height = 0;
        boolean isUseCaseEnabled =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.allow_usecase_base_class");
        boolean isSubSystemEnabled =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.allow_subsystem_base_class");
        boolean usePackageIconEnabledForDomainStereotype =
            JP.co.obnevio.caddies.jomt.jsystem.AppState.settings.getBoolean(
                "basic.seq_col.use_package_icon_domain_base_class");
        UClassifier classifier = getClassifier();
        if (classifier instanceof UUseCase && isUseCaseEnabled) {
            height = 20.0f;
        } else if (classifier instanceof USubsystem && isSubSystemEnabled) {
            height = 20.0f;
        } else if (classifier != null) {
            String stereotype = classifier.getStereotypeString();
            if ("interface".equals(stereotype)) {
                height = 20.0f;
            } else if ("actor".equals(stereotype)) {
                height = 25.0f;
            } else if ("control".equals(stereotype)) {
                height = 25.0f;
            } else if ("boundary".equals(stereotype)) {
                height = 25.0f;
            } else if ("entity".equals(stereotype)) {
                height = 25.0f;
            } else if ("domain".equals(stereotype)
                    && usePackageIconEnabledForDomainStereotype) {
                height = 20.0f;
            } else if ("information".equals(stereotype)) {
                height = 20.0f;
            }
        }
        return height;
    }

    /**
     * 名前コンポーネントを生成します。
     */
    protected void createNameFigure() {

        // Built once; later layouts reuse the label and only reposition it through updateNameText
        // or layoutText.
        if (nameElement == null) {

            nameElement = JP.co.obnevio.caddies.jomt.jsystem.AppState.
                    widgetFactory.createNameLabel();

            // The renderer is added only when the factory's label implements CadRendererRegistry.
            if (nameElement instanceof CadRendererRegistry) {
                ((CadRendererRegistry) nameElement).addRenderer(
                        ProfileCompletionFactory.getDefault(), CadFlag.CAD_KEY_LEFT_RIGHT,
                        RangeFinderFactory.getInstance().newParameterFinder(),
                        RendererFactory.getInstance().createItemRenderer());
            }

            nameElement.setFont(presentation.getFont());
            if (AppState.settings.getBoolean(
                    "basic.show_with_uml14_notation")) {
                nameElement.setUml14Notation(true);
            }
            nameElement.setLineMode(1);

            // The label gets its own copy of the view's user object, tagged name, while the body
            // and base-class copies are tagged object.
            ModelElementUserObject ao = new ModelElementUserObject(
                    (ModelElementUserObject) getUserObject());
            ao.setObject("name");
            nameElement.setUserObject(ao);
            nameElement.setMargin(0f);
            nameElement.setAutoWrap(false);
            nameElement.setFixedSize(true);

            int type = 0 | 0x40 | 0x80 | 4;
            nameElement.setStyle(type);
            nameElement.setHandleStyle(type);
            // Needs bodyFigure, so ensureBodyFigure must have run first; the label then receives
            // the body rectangle's selection events.
            bodyFigure.addSelectionListener((SelectionListener) nameElement);
            // A click on the name selects the role, as one on its box does.
            nameElement.lineShape.addSelectionListener((SelectionListener) this);
            addChildPending(nameElement);
        }
    }

    @Override
    protected double stereotypeBaseY() {
        // Stereotype text starts 4 below the top edge, the same offset updateNameText uses for the
        // name.
        return presentation.getLocation().y + 4;
    }

    private void ensureBodyFigure() {
        ModelElementUserObject ao = (ModelElementUserObject) getUserObject();

        // On creation the rectangle listens to its own selection events, and this view listens to
        // them too.
        if (bodyFigure == null) {
            bodyFigure = new BodyRect();

            ModelElementUserObject ao2 = new ModelElementUserObject(ao);
            ao2.setObject("object");
            bodyFigure.setUserObject(ao2);

            bodyFigure.setStyle(0 | 4 | 1);
            bodyFigure.setFilled(true);
            bodyFigure.setLineType(2);

            bodyFigure.addSelectionListener((SelectionListener) bodyFigure);

            bodyFigure.addSelectionListener((SelectionListener) this);
            addChildPending(bodyFigure);
        }

        // These flags are set again on every call, not only when the rectangle is created.
        bodyFigure.setMovable(true);
        bodyFigure.setResizable(true);
        bodyFigure.setConnectable(true);
    }

    /**
     * プレゼンテーションを更新します。
     *
     * 背景色を設定しないと、他のノードの影がつたってきた場合、ちらつくので背景色を設定します。
     */
    public void updateColors() {
        // The automatic fill color goes to the body rectangle and, when present, to the instance
        // figure. The name takes a font color only when a non-null automatic color comes back;
        // otherwise it keeps its previous color.
        bodyFigure.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto(
                (StyleMapHolder) presentation));

        if (instanceFigure != null) {
            instanceFigure.setFillColor(PresentationShapeChecks.getFillColorWithAuto(
                    (StyleMapHolder) presentation));
        }

        IColorValue fontColor = PresentationShapeChecks.getFontColorWithAuto(
                presentation);
        if (fontColor != null) {
            nameElement.setFontColor(fontColor);
        }

        applyStereotypeValues(2, 2);
    }

    public void setupFigureStyles() {
        bodyFigure.setFontColorType(2);
        bodyFigure.setLineColorType(2);
        bodyFigure.setStrokeColor(7);
        nameElement.setFontColorType(2);
        nameElement.setLineColorType(2);

        if (instanceFigure != null) {
            instanceFigure.setLineColor(7);
            instanceFigure.setLineType(2);
        }

        // Colors are applied last so they follow the color types just set; bodyFigure and
        // nameElement must exist.
        updateColors();
    }

    @Override
    public void onUpdate() {
        bodyFigure.setBackgroundType(3);

        if (instanceFigure != null) {
            instanceFigure.setBackgroundType(2);
        }

        nameElement.setBackgroundType(1);
        setStereotypeX(1);
    }

    protected void updateNameText() {
        // Places the name inside the body, inset 10 on each side and 4 from the top, moved down by
        // the stereotype height when stereotypes show. For location (100, 50), width 120 and
        // hidden stereotypes, the bounds start at (110, 54) with width 100.
        nameElement.setLabel(presentation.getLabel());
        nameElement.setText(getDisplayName());
        nameElement.setFont(presentation.getFont());
        if (AppState.settings.getBoolean(
                "basic.show_with_uml14_notation")) {
            nameElement.setUml14Notation(true);
        } else {
            nameElement.setUml14Notation(false);
        }

        // A label spanning more than one line switches to line mode 0; a single line uses mode 1.
        if (((IObjectPresentation) presentation).getLineCount(
                presentation.getLabel()) > 1) {
            nameElement.setLineMode(0);
        } else {
            nameElement.setLineMode(1);
        }

        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = ((IObjectPresentation) presentation).getNameHeight();
        double centerX = presentation.getCenterX();

        double x = location.x + 10.0;
        double y = location.y + 4.0;
        if (presentation.getStereotypeVisibility()) {
            y = y + presentation.getStereotypesHeight();
        }
        width = width - 20.0;

        // For notation type 2 or the instance arrangement, the same 20-narrower width is centered
        // on centerX and the label sits on the bottom edge, one name height tall.
        if (presentation.getNotationType() == 2 ||
        		(presentation.getNotationType() == 1 &&
        		ClassifierUtil.isSequenceIconRole((UClassifierRole) presentation.getModel()))) {
            x = centerX - width / 2.0;
            y = location.y + presentation.getHeight() - height;
        }

        if (presentation.getAutoResize()) {
            nameElement.setFixedSize(false);
        } else {
          nameElement.setFixedSize(true);
        }
        nameElement.setBoundsRect(new Rectangle2d(x, y, width, height));
    }

    /**
     * ラベルテキストを配置します。
     */
    @Override
    protected void layoutText() {
        // Centers the name horizontally, 20 narrower than the presentation, with its top at
        // getMaxY minus the label height. A width of 120 centered on x 160 gives x 110 and width
        // 100.
        double width = presentation.getWidth() - 20.0;
        double height = ((IObjectPresentation) presentation).getNameHeight();
        double centerX = presentation.getCenterX();
        double x = centerX - width / 2.0;
        double y = presentation.getMaxY() - presentation.getLabelHeight();
        nameElement.setLineMode(1);
        nameElement.setLabel(presentation.getLabel());
        nameElement.setFont(presentation.getFont());
        nameElement.setBounds(x, y, width, height);
    }

    private void layoutBody() {
        // Showing the body detaches the stereotype icon, body node and instance figure; the
        // rectangle is then fitted to the presentation bounds.
        setBodyVisible(true);
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        bodyFigure.setFrame(location.x, location.y, width, height);

        // An active object gets line type 3; any other object gets 2.
        if (((IObjectPresentation) presentation).getActive()) {
            bodyFigure.setLineType(3);
        } else {
            bodyFigure.setLineType(2);
        }

        updateStereotypeLabels(getClassifier());
    }

    private void showInstanceView() {
        // initInstanceLayout must run before setInstanceVisible, which detaches the body
        // rectangle, and before updateInstanceBounds, which dereferences bodyNode.
        initInstanceLayout();

        setInstanceVisible(true);
        setBodyVisible(false);

        updateInstanceBounds();

        Pnt2d location = presentation.getLocation();

        // The base-class figure is centered horizontally at the top edge: presentation x 100,
        // width 120 and base width 30 put it at x 145.
        classifierPresentation.setLocation(
                new Pnt2d(location.x +
                        (presentation.getWidth() - getBaseClassWidth()) / 2.0,
                                location.y));
        instanceFigure.updateGeometry();
    }

    private void updateInstanceBounds() {
        Pnt2d location = presentation.getLocation();

        // The body node spans the full presentation bounds; the base-class figure is positioned
        // separately above it.
        bodyNode.setPosition(location.x, location.y);
        bodyNode.setWidth(presentation.getWidth());
        bodyNode.setHeight(presentation.getHeight());
    }

    private void updateInstanceText() {
        instanceFigure.setLineColor(7);
        instanceFigure.setLineType(2);
        instanceFigure.setFillColor(PresentationShapeChecks.
                getFillColorWithAuto((StyleMapHolder) presentation));
        bodyNode.setLineColorType(2);
    }

    private void updateInstanceStyles() {
        instanceFigure.setBackgroundType(2);
        bodyNode.setBackgroundType(1);
    }

    private void adjustLayers() {
        int layer = getDepth();

        // The body node gets one less than the view's depth and the base-class figure two less, in
        // the same pattern isMiniIconVisible uses for the body rectangle and name.
        bodyNode.setDepth(layer - 0x1);
        instanceFigure.setDepth(layer - 2);
    }

    private void setBodyVisible(boolean show) {
        // Showing detaches the other arrangement's parts; hiding detaches the rectangle itself, so
        // ensureBodyFigure must create it again before it is used.
        if (show) {
            removeStereotypeIcon();
            removeBodyNode();
            removeInstanceFigure();

            if (bodyFigure != null) {
                bodyFigure.setMovable(show);
                bodyFigure.setResizable(show);
                bodyFigure.setConnectable(show);
            }

            setStereotypesVisible(true);
        } else {
            removeBodyFigure();
        }
    }

    private void setInstanceVisible(boolean show) {
        // Showing detaches the body rectangle and hides stereotypes; hiding detaches the instance
        // figure.
        if (show) {
            removeStereotypeIcon();
            setNodeFlags(true);
            removeBodyFigure();

            if (instanceFigure != null) {
                instanceFigure.setMovable(show);
            }

            setStereotypesVisible(false);
        } else {
            removeInstanceFigure();
        }
    }

    private void removeInstanceFigure() {
        if (instanceFigure != null) {
            detachChild(instanceFigure);
            // Nulling the field after detaching lets initInstanceLayout and usesCustomBaseClass
            // treat the figure as absent.
            instanceFigure = null;
        }
    }

    private void removeBodyFigure() {
        if (bodyFigure != null) {
            detachChild(bodyFigure);
            bodyFigure = null;
        }
    }

    protected UClassifier getClassifier() {
        // May return null; getBaseClassWidth, getBaseClassHeight and createBaseClassFigure fall to
        // their defaults in that case.
        return ((IObjectPresentation) presentation).getClassifierRole().getBase();
    }

    /**
     * モデル要素名とベースクラス名から表示名称を作成します。
     * @return 表示名称。
     */
    protected String getDisplayName() {
        // A role named r with base Order gives r : Order, a role without a base gives just r, and
        // any other model gives an empty string.
        String ret = "";
        if (presentation.getModel() instanceof UClassifierRole) {
            UClassifierRole role = (UClassifierRole) presentation.getModel();
            ret = role.getNameString();
            UClassifier base = role.getBase();

            if (base != null) {
                ret += " : ";
                ret += base.getNameString();
            }
        }
        return ret;
    }

    /** The link button shows while the role is selected. */
    @Override
    public void onSelectionChanged(SelectionEvent event) {
        super.onSelectionChanged(event);
        // Handles are rebuilt when the selection becomes active and disposed otherwise.
        if (event.isActive()) {
            refreshHandles();
        } else {
            disposeHandles();
        }
    }

    @Override
    protected void setupHandles() {
        // updateToolHandles must run first, because updateCreateLinkTool does nothing while
        // createLinkTool is null; the handles sit four below the view's depth.
        updateToolHandles();
        updateCreateLinkTool();
        setHandlesDepth(getDepth() - 4);
    }

    private void updateToolHandles() {
        showCreateLinkTool();
    }

    private void showCreateLinkTool() {
        // The button is created once and attached again on every call.
        if (createLinkTool == null) {
            IconHolder holder = new IconHolder((ImageIcon) IconFactory.linkIconUnscaled());

            String toolID = "SetMode%CreateLinkMode";
            createLinkTool = new ButtonHandle(holder, toolID, 1);
            createLinkTool.setEnabled(true);
            createLinkTool.setDirection(0);
        }

        attachHandle(createLinkTool);
    }

    private void updateCreateLinkTool() {
        if (createLinkTool != null) {
            Pnt2d point = findLinkTarget();

            // With no anchor point the button is removed and the field cleared, so the next
            // showCreateLinkTool builds a new one.
            if (point == null) {
                removeHandle(createLinkTool);
                createLinkTool = null;
            } else {
                addHandle(createLinkTool);
                createLinkTool.setAnchor(point);
            }
        }
    }

    private Pnt2d findLinkTarget() {
        // Asks PresentationPlacement for an anchor relative to the presentation's rectangle; null
        // means the button has no position.
        return PresentationPlacement.getRectAnchor(presentation, createLinkTool);
    }
}
