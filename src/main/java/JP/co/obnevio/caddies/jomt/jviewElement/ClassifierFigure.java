/*
 * Keeps one diagram node for a UML classifier in step with its presentation and model. The node
 * takes one of three forms: a box with name, attribute, operation and template compartments; a
 * stereotype shape with the name placed under it (notation type 1 or 3); or a name-only form
 * (notation type 2 when the stereotype has an icon). Every model change enters through update,
 * which calls refreshLayout. refreshLayout first has initCompartments create any missing children
 * and resync the label lists to the model, then lays out the chosen form, and finally places
 * handles, stereotype labels and small icons. Attribute and operation labels each have a hyperlink
 * icon list and a hyperlink box list kept at the same index. The three static icon arrays are
 * shared by all instances.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.CadFlag;
import unnamed.RendererFactory;
import unnamed.CadRendererRegistry;
import unnamed.IColorValue;
import unnamed.CompletionProviderFactory;
import unnamed.ComboToolButton;
import unnamed.DiagramElement;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.Polyline;
import unnamed.RangeFinder;
import unnamed.RangeFinderFactory;
import unnamed.SelectionEvent;
import unnamed.SelectionListener;

/**
 * Many of the fields used here are not declared in this class and come from NodeFigure, such as
 * presentation, nameElement, bodyFigure, extraFigure, stereotypeElements and miniIcons. The code
 * reads them and also replaces or detaches some of them.
 */
public class ClassifierFigure extends NodeFigure {

    /**
     * Created once by createAliasLabel. isAliasShown returns false, so updateAliasLabel hides it
     * on every box layout, even right after setFiguresVisible(true) has shown it.
     */
    private AbstractLabelView aliasLabel;

    /**
     * Holds one label per shown structural feature, in the order of
     * ClassifierPresentationUtil.getStructualFeatures. syncFeatureLabels adds and removes entries
     * of this list together with attributeHyperlinkIcons and attributeHyperlinkBoxes, so index i
     * of all three refers to the same feature.
     */
    private List attributeLabels;

    /**
     * Holds one label per operation returned by getOperationList. Its entries line up by index
     * with operationHyperlinkIcons and operationHyperlinkBoxes, and the z-order and layout loops
     * read all three lists at the same i.
     */
    private List operationLabels;

    /**
     * Holds one label per owned parameter of the classifier's template signature.
     * syncTemplateParameters resizes it and updateParameterModels rebinds each label to its
     * parameter by index.
     */
    private List templateParameterLabels;

    protected Polyline[] separators;

    /**
     * The main box in box notation. overlaps uses it as the hit area while it is visible, and
     * update uses its selection when no bodyFigure exists.
     */
    protected BodyRect classBox;

    /**
     * Background of the template parameter compartment. setTemplateRectVisible detaches it while
     * hidden and attaches it again when shown.
     */
    private BodyRect templateBox;

    /**
     * Exists only for class type 1 with at least one sub element. It covers the name area and
     * forwards selection to the class box and the template box.
     */
    private BodyRect subElementsBox;

    /**
     * The shape used in notation types 1 and 3, chosen by stereotype name. It is set back to null
     * whenever the box notation is drawn, the business mark changes, or the shape no longer
     * matches the stereotype.
     */
    private RectFigureBase stereotypeFigure;

    /**
     * Set at the start of initCompartments, before the label lists are resynced. It therefore
     * reports whether the label counts differed from the model's feature counts when this refresh
     * began.
     */
    private boolean featureCountChanged = false;

    /**
     * True when the figure had no attribute or operation labels when this refresh began.
     * syncFeatureLabels uses it to decide whether a newly created label stays selected.
     */
    private boolean noFeatures = true;

    /**
     * Holds one icon per attribute label. It is shown only when the attribute has hyperlinks and
     * the diagram icon setting is on.
     */
    private List attributeHyperlinkIcons;

    /**
     * Holds one small rectangle per attribute label, placed over the hyperlink icon and bound to
     * the same element.
     */
    private List attributeHyperlinkBoxes;

    /**
     * Index-aligned with operationLabels, as the attribute icon list is with attributeLabels.
     */
    private List operationHyperlinkIcons;

    private List operationHyperlinkBoxes;

    /**
     * Created lazily by setupHandles and set to null again when the presentation no longer allows
     * the button, so the next setupHandles builds a new one.
     */
    private ButtonHandle attributeButton;

    private ButtonHandle methodButton;

    /**
     * Drop-down button whose icon, mode and menu depend on diagram kind and actor mode. These are
     * fixed when it is created.
     */
    private ComboToolButton relationButton;

    /** Template compartment buttons; updateTemplateButtonPositions places them when set. */
    protected ButtonHandle expandHandle;
    protected ButtonHandle collapseHandle;

    /** Whether the stereotype shape was built with the business mark. */
    private boolean businessVisible = false;

    /**
     * Icon sets shared by every instance and chosen by getHandleData. They stay null until the
     * static setters are called.
     */
    private static Object[] defaultIcons;

    private static Object[] actorIcons;

    private static Object[] componentIcons;

    /**
     * Passes the presentation to NodeFigure. Children are created by initCompartments, which
     * builds each one only while its field is null.
     */
    public ClassifierFigure(IClassifierPresentation newPresentation) {
        super(newPresentation);
    }

    /**
     * Highlighting reuses the class box selection flag. Relaying out right after it lets the
     * children and handles pick up the new state.
     */
    @Override
    public void setHighlighted(boolean highlighted) {
        classBox.setSelected(highlighted);
        refreshLayout();
    }

    /**
     * A presentation without a model clears the business flag, the same as a model without a
     * "business" stereotype.
     */
    @Override
    public void refreshLayout() {
        UModelElement model = presentation.getModel();
        if (model != null) {
            List stSet = model.getStereotypes();
            // This is done before any layout, because a change in the flag drops the stereotype
            // shape, and updateBounds must then build the other kind.
            if (model != null && hasBusinessStereotype(stSet)) {
                setBusinessVisible(true); 
            } else {
                setBusinessVisible(false);
            }
        } else { 
            setBusinessVisible(false);
        }
        // The z order is set before initCompartments, because updateZOrder inside it derives every
        // child depth from getZOrder.
        setZOrder(presentation.getDepth());
        initCompartments();
        // Icon notation is used when the type is 1 or 3 and the model can be an icon. The box
        // pieces are hidden and the stereotype shape and body take the presentation bounds.
        // isNotationDrawable tests the same three cases, so the buttons agree with the branch
        // taken here.
        if ((presentation.getNotationType() == 1 || presentation
                .getNotationType() == 3)
                && ClassifierUtil.canBeIcon(presentation.getModel())) {
            setSeparatorsVisible(false);
            updateBounds();
            setSubElementsVisible(false);
            updateTemplateParameters(false);
        }
        else if (presentation.getNotationType() == 2
                && isNameOnly()) {
            // Name-only form for notation type 2 when the stereotype has an icon image.
            // Separators, hyperlink icons and template compartment are all hidden.
            setSeparatorsVisible(false);
            showNameOnly();
            setSubElementsVisible(false);
            updateTemplateParameters(false);
        }
        else {
            // The box notation follows the presentation visibility for separators, compartments
            // and template parameters alike.
            setSeparatorsVisible(presentation.getVisibility());
            updateClassBoxLayout();
            updateTemplateParameters(presentation.getVisibility());
        }
        // Handles are placed after the layout, because the attribute and method button positions
        // read the separator points that the layout just set.
        setupHandles();
        updateSubElementLayout();
        updateIconLayout();
    }

    /**
     * Separators are created in initCompartments. The null check covers a call made before the
     * first refresh.
     */
    protected void setSeparatorsVisible(boolean visible) {
        if (separators != null) {
            for (int i = 0; i < separators.length; ++i) {
                separators[i].setVisible(visible);
                separators[i].setSelectable(visible);
            }
        }
    }

    @Override
    public void update(Observable obj, Object arg) {
        // Changes to a presentation that is no longer valid are ignored, so nothing is laid out
        // for it.
        if (!presentation.isValid()) {
            return;
        }
        // The selection is read before refreshLayout, because that call can detach bodyFigure and
        // rebuild children. update later restores whole-figure selection only if it was set
        // before.
        boolean isSelect = false;
        if (bodyFigure != null && bodyFigure.isSelected()) {
            isSelect = true;
        } else if (bodyFigure == null && classBox.isSelected()) {
            isSelect = true;
        }
        refreshLayout();
        // Restoring runs only when the figure as a whole was selected before the refresh.
        if (isSelect) {
            updateSelection();
        }
    }

    /**
     * Does nothing if the name, a stereotype label, an operation or an attribute is selected, so
     * selecting a part is not widened to the whole figure. Otherwise the selection goes to
     * classBox in box notation, or to bodyFigure in the icon forms, with classBox cleared.
     */
    private void updateSelection() {
        if (nameElement.isSelected() || hasSelectedElement()
                || hasSelectedOperation() || hasSelectedAttribute()) {
            return;
        } else if (bodyFigure == null) {
            classBox.setSelected(true);
        } else {
            bodyFigure.setSelected(true);
            classBox.setSelected(false);
        }
    }

    /**
     * This method and the two below make a linear scan and return true at the first selected label
     * in their list, and false for an empty list.
     */
    private boolean hasSelectedAttribute() {
        for (int i = 0; i < attributeLabels.size(); i++) {
            if (((AbstractLabelView) attributeLabels.get(i)).isSelected()) {
                return true;
            }
        }
        return false;

    }

    private boolean hasSelectedOperation() {
        for (int i = 0; i < operationLabels.size(); i++) {
            if (((AbstractLabelView) operationLabels.get(i)).isSelected()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSelectedElement() {
        for (int i = 0; i < stereotypeElements.size(); i++) {
            if (((AbstractLabelView) stereotypeElements.get(i)).isSelected()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Each list is created on the first call only. Later calls reuse the lists, and the labels in
     * them are resynced in place.
     */
    protected void initCompartments() {
        if (attributeLabels == null) {
            attributeLabels = new ArrayList(0);
        }
        if (operationLabels == null) {
            operationLabels = new ArrayList(0);
        }
        if (templateParameterLabels == null) {
            templateParameterLabels = new ArrayList(0);
        }
        // Both flags are taken before any label list changes. For example, a class with no labels
        // that gains its first attribute sees featureCountChanged true and noFeatures true.
        featureCountChanged = hasFeatureChange();
        noFeatures =
                attributeLabels.isEmpty() && operationLabels.isEmpty() ? true
                        : false;
        if (attributeHyperlinkBoxes == null) {
            attributeHyperlinkBoxes = new ArrayList();
        }
        if (attributeHyperlinkIcons == null) {
            attributeHyperlinkIcons = new ArrayList();
        }
        if (operationHyperlinkBoxes == null) {
            operationHyperlinkBoxes = new ArrayList();
        }
        if (operationHyperlinkIcons == null) {
            operationHyperlinkIcons = new ArrayList();
        }
        // The order of creation matters: classBox must exist before the name label, which
        // registers as its selection listener. templateBox must exist before the sub elements box,
        // which adds it as a listener.
        createClassBox();
        createNameLabel();
        createAliasLabel();
        refreshStereotypes();
        syncTemplateParameters();
        createTemplateBox();
        createSeparators();
        createSubElementsBox();
        // The list whose count changed is synced first, and the other one follows. When neither
        // count changed, attributes go first.
        if (attributeCountChanged()) {
            updateAttributeLabels();
            updateOperationLabels();
        } else if (operationCountChanged()) {
            updateOperationLabels();
            updateAttributeLabels();
        } else {
            updateAttributeLabels();
            updateOperationLabels();
        }
        // Styling and z order come after the sync, because they walk the label lists and read each
        // label's bound element.
        updateChildPositions();
        applyDrawState();
        updateLayers();
        updateZOrder();
    }

    /**
     * The label is built once and kept. It gets the figure's user object, no border or fill, and
     * cannot be edited.
     */
    private void createAliasLabel() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        if (aliasLabel == null) {
            aliasLabel = AppState.widgetFactory.createLabel(userObject);
            addChildPending(aliasLabel);
            aliasLabel.setAlignmentValue(1);
            aliasLabel.setLineWidth(0.0f);
            aliasLabel.setFilledState(false);            
            // The two bits are ORed into one group mask. The same 0x40 bit is also set on the name
            // label and on every feature and template label.
            int groupMask = 0;
            groupMask |= 0x40;
            groupMask |= 0x40000000;
            aliasLabel.setGroupMask(groupMask);
            aliasLabel.setFontValue(presentation.getFont());
            aliasLabel.setShowLabel(false);
            aliasLabel.setEditable(false);
        }
    }

    /**
     * Binds the attribute labels to the presentation's structural features. The parameter finder
     * goes only to labels that are created during this sync.
     */
    private void updateAttributeLabels() {
        List attrList =
                ClassifierPresentationUtil
                        .getStructualFeatures((IClassifierPresentation) presentation);
        // First the label, icon and box lists are resized to match attrList. Then every entry is
        // rebound to the element at the same index.
        syncFeatureLabels(
                RangeFinderFactory.getInstance().newParameterFinder(),
                attributeLabels, attrList, attributeHyperlinkIcons,
                attributeHyperlinkBoxes);
        updateLabelElements(
                attributeLabels, attrList,
                attributeHyperlinkIcons, attributeHyperlinkBoxes);
    }

    /**
     * Does the same for operations, using the operation finder and the filtered list from
     * getOperationList.
     */
    private void updateOperationLabels() {
        List operationList = getOperationList();
        syncFeatureLabels(
                RangeFinderFactory.getInstance().newOperationFinder(),
                operationLabels, operationList, operationHyperlinkIcons,
                operationHyperlinkBoxes);
        updateLabelElements(
                operationLabels, operationList, operationHyperlinkIcons,
                operationHyperlinkBoxes);
    }

    /**
     * Created once, filled, with border width 1. Its user object names the same element and
     * presentation with the extra "templateParameterRect" tag, so it can be told apart from the
     * class box.
     */
    private void createTemplateBox() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        if (templateBox == null) {
            int groupMask = 0;
            groupMask |= 4;
            groupMask |= 1;
            templateBox = new BodyRect();
            templateBox.setGroupMask(groupMask);
            templateBox.setFilled(true);
            templateBox.setUserData(
                    new ModelElementUserObject(userObject.getElement(),
                            userObject.getPresentation(),
                            "templateParameterRect")); //$NON-NLS-1$
            templateBox.setBorderWidth(1);
            templateBox.setLabelX(1);
            templateBox.setLabelY(3);
            addChildPending(templateBox);
        }
    }

    /**
     * Takes the classifier's behavioral features and keeps the ones
     * ClassifierPresentationUtil.getTargetFeatures selects for this presentation. The count check
     * and the label sync both use this list.
     */
    private List getOperationList() {
        List operations =
                ((UClassifier) ((ModelElementUserObject) getUserData())
                        .getElement()).getBehavioralFeatures();
        return ClassifierPresentationUtil.getTargetFeatures(
                (IClassifierPresentation) presentation, operations);
    }

    /**
     * Makes aPrevList match aNewList in size and moves a selected label so it follows its element.
     * Labels are removed from the end when the model shrank, and created and inserted when it
     * grew. aPrevIconList and aPrevBoxList are resized along with the labels. Element binding
     * happens afterwards, in updateLabelElements.
     */
    private void syncFeatureLabels(
            RangeFinder aFinder,
            List aPrevList,
            List aNewList,
            List aPrevIconList,
            List aPrevBoxList) {
        int newSize = aNewList.size();
        int curSize = aPrevList.size();
        // Only the first selected label is tracked. If none is selected the index is -1 and the
        // reorder step is skipped.
        int selectedIndex = indexOfSelected(aPrevList);
        if (selectedIndex > -1) {
            AbstractLabelView selectedLabel =
                    (AbstractLabelView) aPrevList.get(selectedIndex);
            UElement selectedElement =
                    ((ModelElementUserObject) selectedLabel.getUserData())
                            .getElement();
            int newSelectedIndex = aNewList.indexOf(selectedElement);
            // The selected label moves to its element's new position. Example: selected at 2 and
            // the element now at 0, so the label is removed from 2 and inserted at 0. If the list
            // became shorter than the target index, the label is appended instead.
            if (selectedIndex != newSelectedIndex && newSelectedIndex > -1) {
                aPrevList.remove(selectedIndex);
                if (aPrevList.size() < newSelectedIndex) {
                    aPrevList.add(selectedLabel);
                } else {
                    aPrevList.add(newSelectedIndex, selectedLabel);
                }
            }
        }
        // On shrink, the last curSize - newSize entries of the three lists are detached and
        // removed from the end. Example: 5 labels and 3 elements remove indexes 4 and then 3. When
        // sizes are equal and the counts changed elsewhere, the chosen else-if branch only clears
        // the selected label.
        if (newSize < curSize) {
            for (int i = 0; i < curSize - newSize; i++) {
                detachChild((DiagramElement) aPrevList.get(curSize - 1 - i));
                aPrevList.remove(curSize - 1 - i);
                detachChild((DiagramElement) aPrevIconList.get(curSize - 1 - i));
                aPrevIconList.remove(curSize - 1 - i);
                detachChild((DiagramElement) aPrevBoxList.get(curSize - 1 - i));
                aPrevBoxList.remove(curSize - 1 - i);
            }
        } else if (newSize > curSize) {
            // Every new label is inserted at the index of the first element that has no label yet,
            // so with several additions each one pushes the last one to the right. The icons and
            // boxes are appended at the end. That is enough because updateLabelElements rebinds
            // each icon and box by index.
            int newSelectedIndex = indexOfNewElement(aPrevList, aNewList);
            int groupMask = 0;
            groupMask |= 0x40;
            for (int i = 0; i < newSize - curSize; i++) {
                AbstractLabelView aLabel =
                        AppState.widgetFactory.createBlankLabel();
                // The completion renderer with the given finder is attached only when the label
                // implements CadRendererRegistry.
                if (aLabel instanceof CadRendererRegistry) {
                    ((CadRendererRegistry) aLabel).addRenderer(
                            CompletionProviderFactory.getInstance(),
                            CadFlag.CAD_KEY_LEFT_RIGHT, aFinder,
                            RendererFactory.getInstance()
                                    .createItemRenderer());
                }
                // Each feature row gets its own hyperlink icon and an invisible box of its own.
                // updateLabelElements decides later whether they are shown.
                IconHolder iconHolder =
                        new IconHolder(
                                (ImageIcon) IconFactory
                                        .getHyperlinkIcon());
                IconFigure iconFigure = new IconFigure(iconHolder);
                addChildPending(iconFigure);
                BodyRect assistRect = new BodyRect();
                addChildPending(assistRect);
                // The label, icon and box are added to the lists only when a new element index was
                // found. The child figures are attached with addChildPending either way.
                if (newSelectedIndex >= 0){
                    aPrevList.add(newSelectedIndex, aLabel);
                    aPrevIconList.add(iconFigure);
                    aPrevBoxList.add(assistRect);
                }
                addChildPending(aLabel);
                aLabel.setLineWidth(0.0f);
                aLabel.setLabelX(1);
                aLabel.setDepthLevel(2);
                aLabel.setBorderLevel(2);
                aLabel.setGroupMask(groupMask);
                // After the insertion, the old selected slot and the one or two slots after it may
                // hold the shifted labels, so their selection is cleared. The third slot is
                // cleared only if it exists.
                if (selectedIndex >= 0) {
                    ((DiagramElement) aPrevList.get(selectedIndex)).setSelected(false);
                    ((DiagramElement) aPrevList.get(selectedIndex + 1))
                            .setSelected(false);
                    if (aPrevList.size() - selectedIndex >= 3) {
                        ((DiagramElement) aPrevList.get(selectedIndex + 2))
                                .setSelected(false);
                    }
                }
                // In an editable diagram, a label added while nodes are selected or while a
                // feature was selected comes up selected, with its flag set.
                if (isEditable()
                        && (getSelectedNodes().size() > 0 || selectedIndex > -1)) {
                    aLabel.setSelected(true);
                    aLabel.setFlag(true);
                }
                // This undoes the selection above when the diagram is not editable. It also undoes
                // it when neither the class box nor the name is selected, no feature label was
                // selected, and the figure had no features before.
                if (!isEditable()
                        || (!(classBox.isSelected() || nameElement.isSelected()) && selectedIndex < 0 && noFeatures)) {
                    aLabel.setSelected(false);
                    aLabel.setFlag(false);
                }
            }
        } else if (selectedIndex >= 0 && featureCountChanged) {
            ((DiagramElement) aPrevList.get(selectedIndex))
            .setSelected(false);
        }
    }

    /**
     * Compares the sizes of the current label lists with the model, so it is true when either list
     * needs to grow or shrink.
     */
    private boolean hasFeatureChange() {
        return attributeCountChanged() || operationCountChanged();
    }

    private boolean operationCountChanged() {
        return operationLabels.size() != getOperationList().size();
    }

    private boolean attributeCountChanged() {
        return attributeLabels.size() != ClassifierPresentationUtil
                .getStructualFeatures((IClassifierPresentation) presentation)
                .size();
    }

    /**
     * Returns the index in the new list of the first model element that
     * has no label in the previous list yet, or -1 if there is none.
     */
    private int indexOfNewElement(List aPrevList, List aNewList) {
        // Example: labels bound to [a, b] and a new list [a, x, b] make aPrevModelList [a, b], so
        // the method returns 1, the index of x. Labels whose element left the model are not
        // counted.
        List aPrevModelList = new ArrayList(0);
        for (DiagramElement aPresentation : (List<DiagramElement>) aPrevList) {
            UElement aModel =
                    ((ModelElementUserObject) aPresentation.getUserData())
                            .getElement();
            if (aNewList.contains(aModel)) {
                aPrevModelList.add(aModel);
            }
        }
        for (UModelElement aModel : (List<UModelElement>) aNewList) {
            if (!aPrevModelList.contains(aModel)) {
                return aNewList.indexOf(aModel);
            }
        }
        return -1;
    }

    /**
     * Returns the first selected index, or -1 for an empty list or when nothing is selected.
     */
    private int indexOfSelected(List aList) {
        for (int i = 0; i < aList.size(); i++) {
            if (((DiagramElement) aList.get(i)).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private void updateLabelElements(
            List labelList,
            List modelList,
            List iconList,
            List boxList) {
        // Read once per call. An icon is shown only if this setting is on and the element has at
        // least one hyperlink.
        boolean iconVisible =
                AppState.settings
                        .getBooleanOrDefault("hyperlink.diagram_icon_visibility"); //$NON-NLS-1$
        for (int i = 0; i < labelList.size(); i++) {
            AbstractLabelView aLabel = (AbstractLabelView) labelList.get(i);
            UModelElement aModel = (UModelElement) modelList.get(i);
            // Each label gets a fresh user object for model i with this presentation, while the
            // icon and the box get one with a null presentation. The loop needs modelList to be at
            // least as long as labelList, which the preceding sync provides.
            aLabel.setUserData(new ModelElementUserObject(aModel, presentation));
            List hyperlinks =
                    HyperlinkHelper.collectHyperlinks(aModel);
            IconFigure anIcon = (IconFigure) iconList.get(i);
            anIcon.setUserData(new ModelElementUserObject(aModel, null));
            BodyRect aBox = (BodyRect) boxList.get(i);
            aBox.setUserData(new ModelElementUserObject(aModel, null));
            if (hyperlinks.size() > 0 && iconVisible) {
                anIcon.setVisible(true);
                anIcon.setSelectable(true);
                aBox.setVisible(true);
                aBox.setSelectable(true);
            } else {
                anIcon.setVisible(false);
                anIcon.setSelectable(false);
                aBox.setVisible(false);
                aBox.setSelectable(false);
            }
        }
    }

    /**
     * Built once. Each line gets two fresh points, which the layout methods later move in place
     * through getPoints.
     */
    protected void createSeparators() {
        if (separators == null) {
            separators = new Polyline[3];
            for (int i = 0; i < 3; i++) {
                separators[i] = new Polyline();
                Pnt2d[] points = new Pnt2d[2];
                points[0] = new Pnt2d();
                points[1] = new Pnt2d();
                separators[i].setPoints(points);
                addChildPending(separators[i]);
            }
        }
    }

    /**
     * The model must be a UClassifier. Without a signature, the sync runs against an empty list,
     * which detaches every template label.
     */
    protected void syncTemplateParameters() {
        UTemplateSignature signature =
                ((UClassifier) presentation.getModel())
                        .getOwnedTemplateSignature();
        if (signature == null) {
            syncParameterLabels(
                    templateParameterLabels, new ArrayList());
            return;
        }
        List newList = signature.getOwnedParameters();
        syncParameterLabels(templateParameterLabels, newList);
        updateParameterModels(templateParameterLabels, newList);
    }

    /**
     * This is the template counterpart of syncFeatureLabels, with no icons, boxes or renderer. It
     * reorders the selected label, trims from the end or inserts new labels at the first
     * unlabelled parameter, and then shows them all.
     */
    private void syncParameterLabels(List aLabelList, List aModelList) {
        int selectedIndex = indexOfSelected(aLabelList);
        if (selectedIndex > -1) {
            AbstractLabelView selectedLabel =
                    (AbstractLabelView) aLabelList.get(selectedIndex);
            UElement selectedElement =
                    ((ModelElementUserObject) selectedLabel.getUserData())
                            .getElement();
            int newSelectedIndex = aModelList.indexOf(selectedElement);
            if (selectedIndex != newSelectedIndex && newSelectedIndex > -1) {
                aLabelList.remove(selectedIndex);
                if (aLabelList.size() < newSelectedIndex) {
                    aLabelList.add(selectedLabel);
                } else {
                    aLabelList.add(newSelectedIndex, selectedLabel);
                }
            }
        }
        // Sizes are read after the reorder. The reorder only moves a label, so it does not change
        // either count.
        int newSize = aModelList.size();
        int curSize = aLabelList.size();
        if (newSize < curSize) {
            for (int i = 0; i < curSize - newSize; i++) {
                detachChild((DiagramElement) aLabelList.get(curSize - 1 - i));
                aLabelList.remove(curSize - 1 - i);
            }
        } else if (newSize > curSize) {
            // The first parameter without a label gives the insert index. As with features,
            // several new labels are all inserted at that one index.
            int newSelectedIndex = indexOfNewElement(aLabelList, aModelList);
            int groupMask = 0;
            groupMask |= 0x40;
            for (int i = 0; i < newSize - curSize; i++) {
                AbstractLabelView aLabel =
                        AppState.widgetFactory.createBlankLabel();
                if (newSelectedIndex >= 0) {
                    aLabelList.add(newSelectedIndex, aLabel);
                }
                addChildPending(aLabel);
                aLabel.setLineWidth(0.0f);
                aLabel.setLabelX(1);
                aLabel.setDepthLevel(2);
                aLabel.setBorderLevel(2);
                aLabel.setGroupMask(groupMask);
                aLabel.setFontValue(presentation.getFont());
                // The previously selected slot and the slots after it are cleared, in the same way
                // as for feature labels.
                if (selectedIndex >= 0) {
                    ((DiagramElement) aLabelList.get(selectedIndex)).setSelected(false);
                    ((DiagramElement) aLabelList.get(selectedIndex + 1))
                            .setSelected(false);
                    if (aLabelList.size() - selectedIndex >= 3) {
                        ((DiagramElement) aLabelList.get(selectedIndex + 2))
                                .setSelected(false);
                    }
                }
                if (isEditable()
                        && (getSelectedNodes().size() > 0 || selectedIndex > -1)) {
                    aLabel.setSelected(true);
                    aLabel.setFlag(true);
                }
            }
        }
        // Everything is shown here. updateTemplateParameters hides the labels again through
        // setTemplateRectVisible when the compartment should not appear.
        setTemplateParameterVisible(true);
    }

    /**
     * Rebinds label i to parameter i. It expects both lists to have the same length, which
     * syncParameterLabels has just arranged.
     */
    private void updateParameterModels(List aLabelList, List aModelList) {
        for (int i = 0; i < aLabelList.size(); i++) {
            AbstractLabelView aLabel = (AbstractLabelView) aLabelList.get(i);
            UModelElement aModel = (UModelElement) aModelList.get(i);
            aLabel.setUserData(new ModelElementUserObject(aModel, presentation));
        }
    }

    /**
     * Visibility, selectability and editability of every template label follow the one flag.
     */
    protected void setTemplateParameterVisible(boolean visibility) {
        for (int i = 0; i < templateParameterLabels.size(); i++) {
            AbstractLabelView label =
                    (AbstractLabelView) templateParameterLabels.get(i);
            label.setVisible(visibility);
            label.setSelectable(visibility);
            label.setEditable(visibility);
        }
    }

    /**
     * Built once. It shares the figure's user object, so selecting the name refers to the whole
     * classifier. It listens to classBox selection, so classBox must be created first.
     */
    protected void createNameLabel() {
        if (nameElement == null) {
            nameElement = AppState.widgetFactory.createBlankLabel();
            nameElement.setAlignmentValue(1);
            nameElement.setUserData(getUserData());
            nameElement.setLineWidth(0.0f);
            int groupMask = 0;
            groupMask |= 0x40;
            groupMask |= 0x80;
            nameElement.setGroupMask(groupMask);
            classBox.addSelectionListener((SelectionListener) nameElement);
            addChildPending(nameElement);
        }
    }

    /**
     * Created once with border width 2. updateActiveColor later switches the width between 2 and
     * 3.
     */
    protected void createClassBox() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        if (classBox == null) {
            int groupMask = 0;
            groupMask |= 4;
            groupMask |= 1;
            // the class box is drawn filled, in its fill colour (applyDrawState)
            classBox = new BodyRect() {
                @Override
                public boolean hasGradient() {
                    return filled;
                }
            };
            classBox.setGroupMask(groupMask);
            classBox.setFilled(true);
            classBox.setUserData(userObject);
            classBox.setBorderWidth(2);
            classBox.addSelectionListener((SelectionListener) classBox);
            // The box forwards selection changes to itself and to this figure. The figure's
            // onSelectionChanged then shows or disposes the edit buttons.
            classBox.addSelectionListener((SelectionListener) this);
            addChildPending(classBox);
        }
    }

    /**
     * The small icons are removed first. updateIconLayout rebuilds them after the layout.
     */
    private void updateStereotypeFigure() {
        removeMiniIcons();
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        // A shape that no longer matches the stereotype and notation type is detached, so the next
        // step can build the right one.
        if (!isStereotypeFigureValid() && stereotypeFigure != null) {
            detachChild(stereotypeFigure);
            stereotypeFigure = null;
        }
        // A shape is built only for notation type 1 or 3. The existing one is kept while it is
        // valid. bodyFigure forwards its selection to the shape.
        if ((1 == presentation.getNotationType() || 3 == presentation
                .getNotationType())
                && stereotypeFigure == null) {
            stereotypeFigure = createStereotypeFigure();
            stereotypeFigure.setLineStyle(2);
            stereotypeFigure.setUserData(userObject);
            stereotypeFigure.setFilled(true);
            bodyFigure.addSelectionListener((SelectionListener) stereotypeFigure);
            // a click lands on the icon, and the body that it selects shows the corner knobs
            stereotypeFigure.addSelectionListener((SelectionListener) bodyFigure);
            addChildPending(stereotypeFigure);
        }
        // These three calls act on stereotypeFigure and bodyFigure, so both must be set when this
        // point is reached.
        updateStereotypeState();
        updateFigureOrder();
        updateFigureZOrder();
    }

    /**
     * The current shape counts as valid only when its class matches the presentation's stereotype.
     * Under type 1 the pairs are interface–RectFigure, actor–BusinessRectElement,
     * control–RectangleView, boundary–FlowSymbolView, entity–BusinessStereotypeFigure and
     * information–LabelViewElement. Under type 3 the only pair is
     * interface–ClassifierArrowElement. Every other case, including a null shape, returns false.
     */
    protected boolean isStereotypeFigureValid() {
        String currStereotype = presentation.getStereotype();
        if (currStereotype != null
                && presentation.getNotationType() == 1
                && ((currStereotype.equals("interface") && stereotypeFigure instanceof RectFigure) //$NON-NLS-1$
                        || (currStereotype.equals("actor") && stereotypeFigure instanceof BusinessRectElement) //$NON-NLS-1$
                        || (currStereotype.equals("control") && stereotypeFigure instanceof RectangleView) //$NON-NLS-1$
                        || (currStereotype.equals("boundary") && stereotypeFigure instanceof FlowSymbolView) //$NON-NLS-1$
                        || (currStereotype.equals("entity") && stereotypeFigure instanceof BusinessStereotypeFigure) //$NON-NLS-1$
                || (currStereotype.equals("information") //$NON-NLS-1$
                        && stereotypeFigure instanceof LabelViewElement))
                || (currStereotype != null
                                && 3 == presentation.getNotationType()
                                && currStereotype.equals("interface") && stereotypeFigure instanceof ClassifierArrowElement)) {//$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Matches the exact stereotype name "business" anywhere in the list. An empty list gives
     * false.
     */
    private boolean hasBusinessStereotype(List aSet) {
        for (int i = 0; i < aSet.size(); i++) {
            if ("business".equals(((UStereotype) aSet //$NON-NLS-1$
                    .get(i)).getNameString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the shape from the first stereotype only. It returns null when there are no
     * stereotypes, or when the name or notation type is not handled. Under notation type 1 the
     * interface stereotype uses a RectFigure, and under type 3 an ClassifierArrowElement. "process"
     * shares LabelViewElement with "information".
     */
    protected RectFigureBase createStereotypeFigure() {
        RectFigureBase theStereoFigure = null;
        List stereotypes =
                ((UClassifier) ((ModelElementUserObject) getUserData())
                        .getElement()).getStereotypes();
        if (stereotypes == null || (stereotypes.size() == 0)) {
            return theStereoFigure;
        }
        String currStereotype =
                ((UStereotype) stereotypes.get(0)).getNameString();
        if (currStereotype != null
                && (presentation.getNotationType() == 1 || presentation
                        .getNotationType() == 3)) {
            if (currStereotype.equals("interface")) { //$NON-NLS-1$
                if (presentation.getNotationType() == 1) {
                    theStereoFigure = new RectFigure(presentation);
                } else {
                    theStereoFigure =
                            new ClassifierArrowElement(presentation);
                }
            } else if (currStereotype.equals("actor")) { //$NON-NLS-1$
                // Actor, control and entity each have a variant built with a true flag when the
                // classifier also has the business stereotype. The other names ignore it.
                if (hasBusinessStereotype(stereotypes)) {
                    theStereoFigure = new BusinessRectElement(presentation, true);
                } else {
                    theStereoFigure = new BusinessRectElement(presentation);
                }
            } else if (currStereotype.equals("control")) { //$NON-NLS-1$
                if (hasBusinessStereotype(stereotypes)) {
                    theStereoFigure = new RectangleView(presentation, true);
                } else {
                    theStereoFigure = new RectangleView(presentation);
                }
            } else if (currStereotype.equals("boundary")) { //$NON-NLS-1$
                theStereoFigure = new FlowSymbolView(presentation);
            } else if (currStereotype.equals("entity")) { //$NON-NLS-1$
                if (hasBusinessStereotype(stereotypes)) {
                    theStereoFigure = new BusinessStereotypeFigure(presentation, true);
                } else {
                    theStereoFigure = new BusinessStereotypeFigure(presentation);
                }
            } else if (currStereotype.equals("information")) { //$NON-NLS-1$
                theStereoFigure = new LabelViewElement(presentation);
            } else if (currStereotype.equals("process")) { //$NON-NLS-1$
                theStereoFigure = new LabelViewElement(presentation);
            }
        }
        return theStereoFigure;
    }

    /**
     * Applies depth, rounding, fill and border levels from the style map. It reads each feature
     * label's bound element, so it must run after updateAttributeLabels and updateOperationLabels.
     */
    public void applyDrawState() {
        classBox.setDepthLevel(2);
        classBox.setRounded(PresentationShapeChecks
                .getRoundingValue((StyleMapHolder) presentation));
        classBox.setBorderLevel(2);
        classBox.setLineLevel(7);
        classBox.setFillColorValue(
                PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation));
        templateBox.setDepthLevel(2);
        templateBox
                .setRounded(PresentationShapeChecks.getRoundingValue((StyleMapHolder) presentation));
        applyStereotypeValues(2, 2);
        nameElement.setDepthLevel(2);
        IColorValue aColor =
                PresentationShapeChecks.getFontColorWithAuto(presentation);
        // A null colour leaves the label's current colour, so only a resolved colour is applied.
        if (aColor != null) {
            nameElement.setNameColor(aColor);
        }
        nameElement.setBorderLevel(2);
        for (int i = 0; i < attributeLabels.size(); i++) {
            AbstractLabelView label = (AbstractLabelView) attributeLabels.get(i);
            label.setDepthLevel(2);
            UElement aModel =
                    ((ModelElementUserObject) label.getUserData()).getElement();
            aColor =
                    PresentationShapeChecks
                            .getSubItemFontColor(presentation, aModel);
            if (aColor != null) {
                label.setNameColor(aColor);
            }
            label.setBorderLevel(2);
        }
        for (int i = 0; i < operationLabels.size(); i++) {
            AbstractLabelView label = (AbstractLabelView) operationLabels.get(i);
            label.setDepthLevel(2);
            UElement aModel =
                    ((ModelElementUserObject) label.getUserData()).getElement();
            aColor =
                    PresentationShapeChecks
                            .getSubItemFontColor(presentation, aModel);
            if (aColor != null) {
                label.setNameColor(aColor);
            }
            label.setBorderLevel(2);
        }
        for (int i = 0; i < templateParameterLabels.size(); i++) {
            AbstractLabelView label =
                    (AbstractLabelView) templateParameterLabels.get(i);
            label.setDepthLevel(2);
            label.setBorderLevel(2);
        }
        for (int i = 0; i < separators.length; ++i) {
            separators[i].setDepthLevel(2);
        }
    }

    /**
     * Needs a non-null stereotypeFigure. Its line shape takes the same rounding value the class
     * box uses.
     */
    private void updateStereotypeState() {
        stereotypeFigure.setOutlineLevel(7);
        stereotypeFigure.setFillStyle(2);
        stereotypeFigure
                .setLineShape(PresentationShapeChecks.getRoundingValue((StyleMapHolder) presentation));
        bodyFigure.setBorderLevel(2);
    }

    /**
     * Gives the class box its style flags and puts the figure on layer 1. Every label gets label X
     * 1.
     */
    @Override
    public void updateLayers() {
        classBox.setStyleFlags(3);
        setLayer(1);
        nameElement.setLabelX(1);
        for (int i = 0; i < attributeLabels.size(); i++) {
            AbstractLabelView label = (AbstractLabelView) attributeLabels.get(i);
            label.setLabelX(1);
        }
        for (int i = 0; i < operationLabels.size(); i++) {
            AbstractLabelView label = (AbstractLabelView) operationLabels.get(i);
            label.setLabelX(1);
        }
        for (int i = 0; i < templateParameterLabels.size(); i++) {
            AbstractLabelView label =
                    (AbstractLabelView) templateParameterLabels.get(i);
            label.setLabelX(1);
        }
    }

    /**
     * Both branches apply the same two settings. Only their order depends on
     * ClassifierUtil.isBodyFirst.
     */
    private void updateFigureOrder() {
        if (ClassifierUtil.isBodyFirst(presentation.getModel())) {
            bodyFigure.setStyleFlags(1);
            stereotypeFigure.setLabelX(2);
        } else {
            stereotypeFigure.setLabelX(2);
            bodyFigure.setStyleFlags(1);
        }
    }

    /**
     * Stacks the children relative to the maximum z order. The alias and name sit on top at z, the
     * subelement box one below, most labels and the separators at z - 2, template labels at z - 3,
     * and the filled class box lowest, at z - 4, under all of them. For example, max 10 gives
     * template labels 7 and the class box 6.
     */
    public void updateZOrder() {
        int z = getZOrder();
        classBox.setZOrder(z - 4);
        templateBox.setZOrder(z - 2);
        // The name label is set again to z at the end of this method, and that later value is the
        // one that stays.
        nameElement.setZOrder(z - 2);
        setStereotypeDepth(z - 2);
        setSeparatorZOrder(z - 2);
        setAttributeZOrder(z - 2);
        setTemplateZOrder(z - 3);
        setOperationZOrder(z - 2);
        setSubElementsZOrder(z - 1);
        aliasLabel.setZOrder(z);
        nameElement.setZOrder(z);

    }

    private void setTemplateZOrder(int aDepth) {
        for (int i = 0; i < templateParameterLabels.size(); i++) {
            AbstractLabelView label =
                    (AbstractLabelView) templateParameterLabels.get(i);
            label.setZOrder(aDepth);
        }
    }

    /**
     * Reads operationHyperlinkIcons and operationHyperlinkBoxes at the same index as the label, so
     * the three lists must have equal length.
     */
    private void setOperationZOrder(int aDepth) {
        for (int i = 0; i < operationLabels.size(); i++) {
            AbstractLabelView label = (AbstractLabelView) operationLabels.get(i);
            label.setZOrder(aDepth);
            ((IconFigure) operationHyperlinkIcons.get(i))
                    .setZOrder(aDepth);
            ((BodyRect) operationHyperlinkBoxes.get(i))
                    .setZOrder(aDepth);
        }
    }

    /**
     * Gives the attribute rows the same treatment, with icon and box at the label's depth.
     */
    private void setAttributeZOrder(int aDepth) {
        for (int i = 0; i < attributeLabels.size(); i++) {
            AbstractLabelView label = (AbstractLabelView) attributeLabels.get(i);
            label.setZOrder(aDepth);
            ((IconFigure) attributeHyperlinkIcons.get(i))
                    .setZOrder(aDepth);
            ((BodyRect) attributeHyperlinkBoxes.get(i))
                    .setZOrder(aDepth);
        }
    }

    private void setSeparatorZOrder(int aDepth) {
        for (int i = 0; i < separators.length; i++) {
            separators[i].setZOrder(aDepth);
        }
    }

    /**
     * Puts the body one below the figure's z order and the stereotype shape two below, so the
     * shape is drawn under the body.
     */
    private void updateFigureZOrder() {
        bodyFigure.setZOrder(getZOrder() - 1);
        stereotypeFigure.setZOrder(getZOrder() - 2);
    }

    /**
     * setFiguresVisible(true) first detaches any icon-notation shape and body, so the box notation
     * starts without them. updateNameLabelOnly then removes what the name-only form left behind,
     * and the compartments are laid out after that.
     */
    private void updateClassBoxLayout() {
        setFiguresVisible(true);
        updateClassBox();
        updateNameLabelOnly();
        updateNameLabel();
        updateAliasLabel();
        layoutSubElementsBox();
        layoutAttributes();
        layoutOperations();
        layoutInterfaceSeparator();
        // When the presentation is hidden, the box parts and the name are hidden again after the
        // layout. Their positions are still computed.
        if (!((IClassifierPresentation) ((ModelElementUserObject) getUserData())
                .getPresentation()).getVisibility()) {
            setFiguresVisible(false);
            nameElement.setVisible(false);
            nameElement.setSelectable(false);
        }
    }

    /**
     * Interface-type classifiers that have sub elements get a label area in the box. The box
     * always takes the presentation's full location and size.
     */
    private void updateClassBox() {
        IClassifierPresentation aPresentation =
                (IClassifierPresentation) ((ModelElementUserObject) getUserData())
                        .getPresentation();
        if (aPresentation.getClassType() == 1
                && !aPresentation.getAllSubElements().isEmpty()) {
            classBox.setHasLabel(true);
        } else {
            classBox.setHasLabel(false);
        }
        Pnt2d nodeLocation = aPresentation.getLocation();
        double width = aPresentation.getWidth();
        double height = aPresentation.getHeight();
        classBox.setBoundsAll(
                nodeLocation.x, nodeLocation.y, width, height);
        updateActiveColor(aPresentation);
        classBox.setVisible(aPresentation.getVisibility());
        classBox.setSelectable(aPresentation.getVisibility());
    }

    protected void updateActiveColor(IClassifierPresentation aPresentation) {
        // Active classifiers draw with border width 3 and the rest with width 2.
        if (((UClassifier) aPresentation.getModel()).isActive()) {
            classBox.setBorderWidth(3);
        } else {
            classBox.setBorderWidth(2);
        }
    }

    /**
     * Lays out the operation compartment below the method line. Example: with a method line at Y
     * 100 and a label height of 12, the first label sits at Y 104 and the second at 116, each
     * starting at location.x + 10.
     */
    private void layoutOperations() {
        Pnt2d nodeLocation = presentation.getLocation();
        double prevX = nodeLocation.x;
        double width = presentation.getWidth();
        IClassifierPresentation aPresentation =
                (IClassifierPresentation) presentation;
        double separatorHeight =
                ClassifierPresentationUtil
                        .getMethodLineY(aPresentation);
        double currY =
                separatorHeight
                        + 4.0;
        double currX = prevX + 10.0;
        double currWidth = aPresentation.getMethodMaxWidth();
        double currHeight = aPresentation.getLabelHeight();
        // The compartment is hidden when not all operations are visible or when the class type is
        // 1. The separator, labels, icons and boxes are then all hidden and unselected.
        if (!aPresentation.getAllOperationVisibility()
                || aPresentation.getClassType() == 1) {
            separators[1].setVisible(false);
            separators[1].setSelectable(false);
            hideItems(operationLabels);
            hideItems(operationHyperlinkBoxes);
            hideItems(operationHyperlinkIcons);
        } else {
            // The separator's existing points are moved in place so it spans the full width at the
            // method line Y.
            Pnt2d[] points = separators[1].getPoints();
            points[0].set(prevX, separatorHeight);
            points[1].set(nodeLocation.x + width, separatorHeight);
            separators[1].setPoints(points);
            separators[1].setVisible(true);
            separators[1].setSelectable(true);
            List operationInfos = aPresentation.getOperationInfos();
            // Without labels the separator is still drawn, but there are no rows to place.
            if (operationLabels.size() == 0) {
                return;
            }
            // Walks the operation infos by index and takes the label at the same index, so there
            // must be at least as many labels as infos.
            for (int i = 0; i < operationInfos.size(); i++) {
                List operationInfo = (List) operationInfos.get(i);
                AbstractLabelView aLabel =
                        (AbstractLabelView) operationLabels.get(i);
                String nameStr =
                        aPresentation.getDummyDrawingMethodStr(operationInfo);
                // Item 5 of the info list is a Boolean passed to the font lookup, so each
                // operation can get its own font.
                Font nameFont =
                        JomtUtilities
                                .getFontForOperation(aPresentation, (Boolean) operationInfo.get(5));
    
                aLabel.setName(nameStr);
                aLabel.setStereotype(ClassifierPresentationUtil
                        .getFullSignatureMethodStr(operationInfo,true));
                aLabel.setFontValue(nameFont);
                aLabel.setVisible(true);
                aLabel.setSelectable(true);
                aLabel.setEditable(true);
                aLabel.setBounds(currX, currY, currWidth, currHeight);
                currY += currHeight;
                // An operation is shown with classifier scope when item 4 of its info equals
                // "Classifier".
                aLabel.setClassifierScope(((String) operationInfo.get(4)).equals("Classifier")); //$NON-NLS-1$
                separatorHeight += 0;
                boolean iconVisible =
                        AppState.settings
                                .getBooleanOrDefault("hyperlink.diagram_icon_visibility"); //$NON-NLS-1$
                List hyperlinks =
                        HyperlinkHelper
                                .collectHyperlinks(((ModelElementUserObject) aLabel
                                        .getUserData())
                                        .getElement());
                // currY has already moved past this row, so the 15×15 icon's bottom lines up with
                // the row's bottom. Example: location.x 50 and width 200 put it at X 231, which is
                // 4 inside the right edge.
                if (hyperlinks.size() > 0 && iconVisible) {
                    IconFigure anIcon =
                            (IconFigure) operationHyperlinkIcons.get(i);
                    anIcon.setOrigin(
                            nodeLocation.x
                                    + width
                                    - 15.0
                                    - 4.0,
                            currY
                                    - 15.0);
                    anIcon.setWidth(15.0);
                    anIcon.setHeight(15.0);
                    anIcon.setGroupMask(512);
                    BodyRect aBox =
                            (BodyRect) operationHyperlinkBoxes.get(i);
                    aBox.setPosition(
                            nodeLocation.x
                                    + width
                                    - 15.0
                                    - 4.0,
                            currY
                                    - 15.0);
                    aBox.setWidth(15.0);
                    aBox.setHeight(15.0);
                    aBox.setLineWidth(0.0f);
                    aBox.setGroupMask(512);
                    aBox.setSelectable(true);
                    aBox.setEditable(true);
                }
            }
        }
    }

    /**
     * Lays out the attribute compartment below the attribute line, with the same 4-pixel top gap
     * and 10-pixel left inset as the operations.
     */
    private void layoutAttributes() {
        Pnt2d nodeLocation = presentation.getLocation();
        double prevX = nodeLocation.x;
        double width = presentation.getWidth();
        IClassifierPresentation aPresentation =
                (IClassifierPresentation) presentation;
        double separatorHeight =
                ClassifierPresentationUtil
                        .getAttributeLineY(aPresentation);
        double currY =
                separatorHeight
                        + 4.0;
        double currX = nodeLocation.x + 10.0;
        double currWidth = aPresentation.getAttrMaxWidth();
        double currHeight = presentation.getLabelHeight();
        // The compartment is hidden under the same rule as operations: some attributes hidden or
        // class type 1.
        if (!aPresentation.getAllAttributeVisibility()
                || aPresentation.getClassType() == 1) {
            separators[0].setVisible(false);
            separators[0].setSelectable(false);
            hideItems(attributeLabels);
            hideItems(attributeHyperlinkBoxes);
            hideItems(attributeHyperlinkIcons);
        } else {
            Pnt2d[] points = separators[0].getPoints();
            points[0].set(prevX, separatorHeight);
            points[1].set(nodeLocation.x + width, separatorHeight);
            separators[0].setPoints(points);
            separators[0].setVisible(true);
            separators[0].setSelectable(true);
            List attributeInfos = aPresentation.getAttributeInfos();
            List structuralFeatures =
                    ((UClassifier) ((ModelElementUserObject) getUserData())
                            .getElement()).getStructuralFeatures();
            for (int i = 0; i < attributeInfos.size(); i++) {
                // Each attribute info is a String array, and element 4 equal to "Classifier" shows
                // underlined (classifier scope).
                String[] attributeInfo = (String[]) attributeInfos.get(i);
                AbstractLabelView aLabel =
                        (AbstractLabelView) attributeLabels.get(i);
                // The row shows the presentation's drawing string, and the full signature is set
                // as the label's stereotype text.
                aLabel.setName(aPresentation.getDummyDrawingAttrStr(attributeInfo));
                aLabel.setStereotype(ClassifierPresentationUtil
                        .getFullSignatureAttrString(attributeInfo,true));
                aLabel.setFontValue(presentation.getFont());
                aLabel.setVisible(true);
                aLabel.setSelectable(true);
                aLabel.setEditable(true);
                aLabel.setBounds(currX, currY, currWidth, currHeight);
                currY += currHeight;
                aLabel.setClassifierScope(attributeInfo[4].equals("Classifier")); //$NON-NLS-1$
                separatorHeight +=
                        presentation.getLabelHeight()
                                + 0.0;
                // A label whose element is not among the classifier's own structural features
                // stays visible, but it cannot be edited and is deselected.
                if (!structuralFeatures.contains((
                        (ModelElementUserObject) aLabel.getUserData())
                        .getElement())) {
                    aLabel.setEditable(false);
                    aLabel.setSelected(false);
                }
                boolean iconVisible =
                        AppState.settings
                                .getBooleanOrDefault("hyperlink.diagram_icon_visibility"); //$NON-NLS-1$
                List hyperlinks =
                        HyperlinkHelper
                                .collectHyperlinks(((ModelElementUserObject) aLabel
                                        .getUserData())
                                        .getElement());
                if (hyperlinks.size() > 0 && iconVisible) {
                    IconFigure anIcon =
                            (IconFigure) attributeHyperlinkIcons.get(i);
                    // Placed like the operation icons: 15×15, 4 inside the right edge, with its
                    // bottom on the row's bottom.
                    anIcon.setOrigin(
                            nodeLocation.x
                                    + width
                                    - 15.0
                                    - 4.0,
                            currY
                                    - 15.0);
                    anIcon.setWidth(15.0);
                    anIcon.setHeight(15.0);
                    anIcon.setGroupMask(512);
                    BodyRect aBox =
                            (BodyRect) attributeHyperlinkBoxes.get(i);
                    aBox.setPosition(
                            nodeLocation.x
                                    + width
                                    - 15.0
                                    - 4.0,
                            currY
                                    - 15.0);
                    aBox.setWidth(15.0);
                    aBox.setHeight(15.0);
                    aBox.setLineWidth(0.0f);
                    aBox.setGroupMask(512);
                    aBox.setSelectable(true);
                    aBox.setEditable(true);
                }
            }
        }
    }

    /**
     * Clears all four flags on each item: visible, selectable, editable and selected.
     */
    private void hideItems(List aContainer) {
        for (int i = 0; i < aContainer.size(); i++) {
            DiagramElement anElement = (DiagramElement) aContainer.get(i);
            anElement.setVisible(false);
            anElement.setSelectable(false);
            anElement.setEditable(false);
            anElement.setSelected(false);
        }
    }

    /**
     * Only class type 1 draws separator 2, across the full width at the attribute line Y. For
     * every other type it is hidden.
     */
    protected void layoutInterfaceSeparator() {
        if (((IClassifierPresentation) presentation).getClassType() == 1) {
            Pnt2d nodeLocation = presentation.getLocation();
            double width = presentation.getWidth();
            double separatorHeight =
                    ClassifierPresentationUtil
                            .getAttributeLineY((IClassifierPresentation) presentation);
            Pnt2d[] points = separators[2].getPoints();
            points[0].set(nodeLocation.x, separatorHeight);
            points[1].set(nodeLocation.x + width, separatorHeight);
            separators[2].setPoints(points);
            separators[2].setVisible(true);
            separators[2].setSelectable(true);
        } else {
            separators[2].setVisible(false);
            separators[2].setSelectable(false);
        }
    }

    /**
     * Returns its argument, which lets updateTemplateParameters stop early when the compartment is
     * hidden. A hidden box is also detached, and it is added back only if it has no parent.
     */
    private boolean setTemplateRectVisible(boolean b) {
        templateBox.setVisible(b);
        templateBox.setSelectable(b);
        if (!b) {
            if (templateBox.getParent() != null) {
                detachChild(templateBox);
            }
        } else {
            if (templateBox.getParent() == null) {
                addChildPending(templateBox);
            }
        }
        for (int i = 0; i < templateParameterLabels.size(); i++) {
            AbstractLabelView aLabel =
                    (AbstractLabelView) templateParameterLabels.get(i);
            aLabel.setVisible(b);
            aLabel.setSelectable(b);
        }
        return b;
    }

    private void updateTemplateParameters(boolean visibility) {
        // The compartment is shown only when the presentation flag is on, the caller's visibility
        // is true, and the model has a signature with at least one parameter. Otherwise nothing is
        // laid out.
        if (!setTemplateRectVisible(((ClassifierPresentation) presentation)
                .isTemplateParameterVisibility()
                && visibility
                && ((UClassifier) presentation.getModel())
                .getOwnedTemplateSignature() != null
                && !((UClassifier) presentation.getModel())
                .getOwnedTemplateSignature().getOwnedParameters()
                .isEmpty()))
            return;
        IClassifierPresentation aPresentation =
                (IClassifierPresentation) presentation;
        // The labels and the background rectangle both use the one rectangle computed by the
        // presentation.
        Rectangle2d paramRect = aPresentation.getTemplateParameterRect();
        layoutTemplateLabels(paramRect);
        layoutTemplateRect(paramRect);
    }

    // Delegates to a utility class named in the properties, invoked by reflection.
    private static void setSelectedString(AbstractLabelView aLabel, Object anObject){
        // The class name comes from a property and is called by reflection on a new instance each
        // time. Each exception type listed here is caught and dropped, so a missing or failing
        // class leaves the label as it was.
        try{
            Class clazz =
                    Class.forName(MessageBundles.getJudeProps().getProperty("jude.jomt_utilities_setSelected_string_class")); //$NON-NLS-1$
            clazz.getMethod("setSelectedString", new Class[]
               {AbstractLabelView.class, Object.class}).invoke(clazz.newInstance(),
                new Object[]{aLabel, anObject});
        }
        catch (IllegalArgumentException ex_i) {
        }
        catch (ClassNotFoundException ex_cnf) {
        }
        catch (SecurityException ex_s) {
        }
        catch (NoSuchMethodException ex_nsm) {
        }
        catch (IllegalAccessException ex_ia) {
        }
        catch (InvocationTargetException ex_it) {
        }
        catch (InstantiationException ex_ie) {
        }
    }

    /**
     * Builds the text of each parameter and then places the labels, side by side or one per row.
     */
    private void layoutTemplateLabels(Rectangle2d rect) {
        int gap = 2;
        int sGap = 4;
        boolean isMultiline =
            ((IClassifierPresentation) presentation)
            .isTemplateParameterMultiline();
        List allContents = new ArrayList();
        double templateWidth = 0.0d;
        double dummy = 0.0d;
        // Runs from the last label back to the first. Single-line text gets ", " after every
        // parameter except the last, so allContents ends up in reverse order.
        for (int i = templateParameterLabels.size() - 1; i > -1; i--) {
        AbstractLabelView label =
            (AbstractLabelView) templateParameterLabels.get(i);
                UClassifierTemplateParameter aModel =
                 (UClassifierTemplateParameter)
                 ((ModelElementUserObject) label.getUserData()).getElement();
                String content = ClassifierFigure.getTemplateParameterText(aModel);
                // In multiline mode templateWidth keeps the widest text plus sGap. In single-line
                // mode it adds up the widths, each plus sGap.
                if (isMultiline) {
                    dummy =
                        templateWidth
                            > TextMetrics.getTextWidth(
                                presentation.getFont(),
                                content)
                            ? templateWidth
                            : TextMetrics.getTextWidth(presentation.getFont(),
                                    content)
                                + sGap;
                } else {
                    content +=
                        (i == templateParameterLabels.size() - 1) ? "" : ", "; //$NON-NLS-1$ //$NON-NLS-2$
                    dummy =
                        templateWidth
                            + TextMetrics.getTextWidth(presentation.getFont(),
                                    content)
                            + sGap;
                }
                templateWidth = dummy;
                label.setFontValue(presentation.getFont());
                setSelectedString(label, label.getUserData());
                label.setName(content);
                allContents.add(content);
            }
        // Placement starts 4 in from the rectangle's left edge and gap below its top.
        Pnt2d currPoint =
            new Pnt2d(rect.x + 4.0, rect.y + gap);
        // Indexing allContents at size - i - 1 undoes the reverse order. Example: parameters T and
        // U give allContents ["U", "T, "], so label 0 gets "T, " and label 1 gets "U".
        for (int i = 0; i < templateParameterLabels.size(); i++) {
            if (isMultiline) {
                currPoint =
                    layoutLabelVertical(
                        currPoint,
                        (AbstractLabelView) templateParameterLabels.get(i),
                        gap,
                        allContents.get(templateParameterLabels.size() - i -1).toString());
            } else {
                currPoint =
                    layoutLabelHorizontal(
                        currPoint,
                        (AbstractLabelView) templateParameterLabels.get(i),
                        sGap,
                        allContents.get(templateParameterLabels.size() - i -1).toString());
            }
        }
    }

    /**
     * The background takes exactly the rectangle from the presentation.
     */
    private void layoutTemplateRect(Rectangle2d rect) {
        templateBox.setBoundsAll(rect.x, rect.y, rect.width, rect.height);
    }

    private Pnt2d layoutLabelHorizontal(
            Pnt2d prevPoint,
            AbstractLabelView label,
            double gap,
            String content) {
        double width =
                TextMetrics.getTextWidth(presentation.getFont(), content);
        double height =
                TextMetrics.getTextHeight(presentation.getFont(), content);
        // The label is sized to its measured text. The next label starts right at this one's right
        // edge, so no gap is added between them.
        label.setBounds(prevPoint.x, prevPoint.y, width, height);
        return new Pnt2d(prevPoint.x + width, prevPoint.y);
    }

    private Pnt2d layoutLabelVertical(
            Pnt2d prevPoint,
            AbstractLabelView label,
            double gap,
            String content) {
        double width =
                TextMetrics.getTextWidth(presentation.getFont(), content);
        double height =
                TextMetrics.getTextHeight(presentation.getFont(), content);
        label.setBounds(prevPoint.x, prevPoint.y, width, height);
        // The next row starts gap plus the text height further down. Example: gap 2 and height 12
        // move Y by 14.
        return new Pnt2d(prevPoint.x, prevPoint.y + gap
                + TextMetrics.getTextHeight(presentation.getFont(), content));
    }

    /**
     * With the show-name setting off, the label is zeroed, hidden and unselectable.
     */
    protected void updateNameLabel() {
        if (!isShowName()) {
            nameElement.setBounds(0.0, 0.0, 0.0, 0.0);
            nameElement.setVisible(false);
            nameElement.setSelectable(false);
        } else {
            ClassifierPresentation aPresentation =
                    (ClassifierPresentation) ((ModelElementUserObject) getUserData())
                            .getPresentation();
            Pnt2d nodeLocation = aPresentation.getLocation();
            double width = aPresentation.getWidth();
            nameElement.setVisible(true);
            nameElement.setSelectable(true);
            nameElement.setName(aPresentation.getLabel());
            nameElement.setStereotype(aPresentation.getName());
            Font nameLabelFont = aPresentation.getNameFont();
            nameElement.setFontValue(nameLabelFont);
            // The name sits under the stereotype lines, inset 10 on each side. Example: location
            // (50, 30), width 200 and stereotypes height 14 give bounds (60, 48, 180, label
            // height).
            double tmpX = nodeLocation.x + 10.0;
            double tmpY = nodeLocation.y + 4.0 + aPresentation.getStereotypesHeight();
            double tmpWidth = width - 20.0;
            double tmpHeight = aPresentation.getLabelHeight();
            nameElement.setBounds(tmpX, tmpY, tmpWidth, tmpHeight);
            // A change in feature count drops the name selection, so a selection can move to a new
            // feature label.
            if (featureCountChanged) {
                nameElement.setSelected(false);
            }
        }
    }

    private void updateAliasLabel() {
        // isAliasShown returns false, so this branch always runs and the label ends up with zero
        // bounds.
        if (!isAliasShown()) {
            aliasLabel.setBounds(0.0, 0.0, 0.0, 0.0);
            aliasLabel.setVisible(false);
            aliasLabel.setSelectable(false);
        } else {
            aliasLabel.setVisible(true);
            aliasLabel.setSelectable(true);
            aliasLabel.setFontValue(presentation
                    .getFont());
            aliasLabel.setName(presentation.getAliasName());
            // The alias is centred on the presentation's center X. It goes one label height above
            // the top when the name is shown, and under the stereotype lines otherwise.
            double tmpX =
                    presentation.getCenterX()
                            - presentation.getIDWidth()
                            / 2.0;
            double tmpY =
                    isShowName()
                            ? presentation.getMinY()
                                    - presentation.getLabelHeight()
                            : getAliasLabelY();
            double tmpWidth = presentation.getIDWidth();
            double tmpHeight =
                    presentation
                            .getIDHeight();
            aliasLabel.setBounds(
                    tmpX,
                    tmpY,
                    tmpWidth,
                    tmpHeight);
        }
    }

    /**
     * This is the top of the box, plus a 4-pixel pad, plus the height of the stereotype lines.
     */
    private double getAliasLabelY() {
        return presentation.getLocation().y
                + 4.0
                + presentation.getStereotypesHeight();
    }

    /**
     * Stereotype lines start 4 below the top of the box.
     */
    @Override
    protected double stereotypeBaseY() {
        return presentation.getLocation().y
        + 4.0;
    }
    
    /**
     * Showing detaches the icon-notation shapes (stereotype, extra and body), while hiding keeps
     * them attached. Only separators 0 and 1 are handled here. layoutInterfaceSeparator manages
     * separator 2.
     */
    private void setFiguresVisible(boolean b) {
        if (b && stereotypeFigure != null) {
            detachChild(stereotypeFigure);
            stereotypeFigure = null;
        }
        if (b && extraFigure != null) {
            detachChild(extraFigure);
            extraFigure = null;
        }
        if (b && bodyFigure != null) {
            detachChild(bodyFigure);
            bodyFigure = null;
        }
        setAliasVisible(b);
        classBox.setVisible(b);
        classBox.setSelectable(b);
        classBox.setEditable(b);
        separators[0].setVisible(b);
        separators[0].setSelectable(b);
        separators[1].setVisible(b);
        separators[1].setSelectable(b);
        for (int i = 0; i < attributeLabels.size(); i++) {
            DiagramElement label = (DiagramElement) attributeLabels.get(i);
            label.setVisible(b);
            label.setSelectable(b);
            label.setEditable(b);
        }
        for (int i = 0; i < operationLabels.size(); i++) {
            DiagramElement label = (DiagramElement) operationLabels.get(i);
            label.setVisible(b);
            label.setSelectable(b);
            label.setEditable(b);
        }
        setStereotypesVisible(b);
    }

    /**
     * The name-only form hides the box pieces and also the stereotype shape, but does not detach
     * the shape.
     */
    @Override
    protected void hideUnusedFigures() {
        setFiguresVisible(false);
        setStereotypeVisible(false);
    }

    private void setAliasVisible(boolean b) {
        if (aliasLabel != null) {
            aliasLabel.setVisible(b);
            aliasLabel.setSelectable(b);
            aliasLabel.setEditable(b);
        }
    }

    /**
     * Showing the stereotype shape also detaches extraFigure, if there is one.
     */
    private void setStereotypeVisible(boolean b) {
        if (b && extraFigure != null) {
            detachChild(extraFigure);
            extraFigure = null;
        }
        if (stereotypeFigure != null) {
            stereotypeFigure.setVisible(b);
            stereotypeFigure.setSelectable(b);
        }
    }

    /**
     * Sets up icon notation. The stereotype shape is built or kept, and the box pieces are hidden
     * but stay attached. The body then takes the presentation's location and size.
     */
    private void updateBounds() {
        IClassifierPresentation classifierPresentation =
                (IClassifierPresentation) presentation;
        setIconNotation(true);
        updateStereotypeFigure();
        setStereotypeVisible(true);
        setFiguresVisible(false);

        Pnt2d nodeLocation = classifierPresentation.getLocation();
        bodyFigure.setPosition(nodeLocation.x, nodeLocation.y);
        bodyFigure.setWidth(classifierPresentation.getWidth());
        bodyFigure.setHeight(classifierPresentation.getHeight());
        // The shape's geometry is updated after the body has its new bounds.
        stereotypeFigure.updateGeometry();
        if (isShowName() && isAliasShown()) {
            aliasLabel.setVisible(false);
            aliasLabel.setSelectable(false);
        }
        // The name goes under the icon. After that, the shape and the body follow the presentation
        // visibility.
        layoutNameLabel(classifierPresentation, nodeLocation);

        boolean visibility =
                ((IClassifierPresentation) presentation).getVisibility();
        stereotypeFigure.setVisible(visibility);
        stereotypeFigure.setSelectable(visibility);
        bodyFigure.setVisible(visibility);
        bodyFigure.setSelectable(visibility);
    }

    protected void layoutNameLabel(
            IClassifierPresentation aPresentation,
            Pnt2d nodeLocation) {
        double textWidth =
                TextMetrics.getTextWidth(
                        aPresentation.getNameFont(),
                        aPresentation.getLabel());
        nameElement.setName(aPresentation.getLabel());
        nameElement.setStereotype(aPresentation.getName());
        // Only when an alias is shown and the name is not does the name label take the alias text,
        // and only if that text is non-empty.
        if (isAliasShown() && !isShowName()) {
            aliasLabel.setVisible(false);
            aliasLabel.setSelectable(false);
            if (aPresentation.getAliasName() != null
                    && !aPresentation.getAliasName().equals("")) {
                nameElement.setName(aPresentation.getAliasName());
            }
            nameElement.setVisible(true);
            nameElement.setSelectable(true);
        }
        Font nameLabelFont = getLabelFont();
        nameElement.setFontValue(nameLabelFont);
        // The name is centred on the node, with its bottom on the bottom of the combined interface
        // bound. Example: x 50, width 100 and text width 40 give X 80.
        double tmpX = nodeLocation.x + (aPresentation.getWidth() / 2.0) - (textWidth / 2.0);
        double tmpY = (aPresentation.getCombinedInterfaceBound().getMaxY())
                        - presentation.getLabelHeight();
        double tmpWidth = textWidth;
        double tmpHeight = presentation.getLabelHeight();
        nameElement.setBounds(tmpX, tmpY, tmpWidth, tmpHeight);
        boolean visibility =
                ((IClassifierPresentation) presentation).getVisibility();
        boolean nameVisibility =
                ((IClassifierPresentation) presentation)
                        .isNameVisibility();
        // The name is visible only when the presentation is visible and its name visibility is on.
        if (visibility && nameVisibility) {
            nameElement.setVisible(true);
            nameElement.setSelectable(true);
        } else {
            nameElement.setVisible(false);
            nameElement.setSelectable(false);
        }
    }

    @Override
    protected Font getLabelFont() {
        return ((IClassifierPresentation) presentation).getNameFont();
    }

    /**
     * An empty rectangle always counts as overlapping.
     */
    @Override
    public boolean overlaps(Rectangle2d r) {
        if (r.isEmpty()){
            return true;
        }
        BodyRect area = null;
        // The hit area is the class box in box notation, or the body in the icon forms. With
        // neither visible, the result is false.
        if (classBox.isVisible()) {
            area = classBox;
        } else if (bodyFigure != null && bodyFigure.isVisible()) {
            area = bodyFigure;
        }
        // The name label's text bounds also count as a hit, so a name drawn outside the shape can
        // still be selected.
        return area != null
                && (r.intersects(
                        area.getX(), area.getY(), area.getWidth(), area.getHeight())
                        || r.intersects(
                                nameElement.x, nameElement.y, nameElement.textWidth, nameElement.textHeight));
    }

    protected boolean isShowName() {
        boolean rvalue = true;
        // When the setting is absent the name is shown. Otherwise its boolean value decides.
        if (AppState.settings.getStringOrDefault("view.diagram.show_name") == null) { //$NON-NLS-1$
            rvalue = true;
        } else {
            rvalue =
                    AppState.settings
                            .getBoolean("view.diagram.show_name"); //$NON-NLS-1$
        }
        return rvalue;
    }

    private boolean isAliasShown() {
        return false;
    }

    /**
     * Only the hyperlink icons and boxes are affected here. Feature labels are handled through
     * setFiguresVisible and hideItems.
     */
    private void setSubElementsVisible(boolean visibility) {
        setListVisible(attributeHyperlinkIcons, visibility);
        setListVisible(attributeHyperlinkBoxes, visibility);
        setListVisible(operationHyperlinkBoxes, visibility);
        setListVisible(operationHyperlinkIcons, visibility);
    }

    private void setListVisible(List aList, boolean visibility) {
        if (aList != null) {
            for (DiagramElement label : (List<DiagramElement>) aList) {
                label.setVisible(visibility);
                label.setSelectable(visibility);
            }
        }
    }

    /**
     * True when the model has a signature with at least one owned parameter. hasTemplateSignature
     * below applies the same test.
     */
    protected boolean hasTemplateParameters() {
        UTemplateSignature signature =
                ((UClassifier) presentation.getModel())
                        .getOwnedTemplateSignature();
        return signature != null && !signature.getOwnedParameters().isEmpty();
    }

    protected boolean hasTemplateSignature() {
        UTemplateSignature signature =
                ((UClassifier) presentation.getModel())
                        .getOwnedTemplateSignature();
        return signature != null && !signature.getOwnedParameters().isEmpty();
    }
    
    protected void updateTemplateButtonPositions() {
        IClassifierPresentation aPresentation = (IClassifierPresentation) presentation;
        Rectangle2d bounds = aPresentation.getBoundsRectWithParameter();
        // Both template buttons sit at the top-right corner of the bounds including the parameter
        // area, 16 above the top.
        Pnt2d corner = new Pnt2d(bounds.getX() + bounds.getWidth(), bounds.getY() - 16.0);
        if (expandHandle != null) {
            expandHandle.setPosition(corner);
        }
        if (collapseHandle != null) {
            collapseHandle.setPosition(corner);
        }
    }
    
    /**
     * Lines up the small icons to the right of the bounds including parameters, 16 above the top
     * and 20 apart. Diagram links shift the row by one slot. Example: x 50, width 200 and a link
     * put the first icon at X 270 and the next at 290.
     */
    protected void updateButtonPositions() {
        boolean hasLink = hasDiagramLinks((IExObservable) presentation);
        if (miniIcons != null) {
            double start = 0.0;
            if (hasLink) {
                start += 20.0;
            }
            Rectangle2d bounds =
                    ((IClassifierPresentation) presentation)
                            .getBoundsRectWithParameter();
            for (int i = 0; i < miniIcons.length; i++) {
                miniIcons[i].setOrigin(
                        bounds.getX() + bounds.getWidth() + start,
                        bounds.getY()
                                - 16.0);
                start += 20.0;
            }
        }
    }
    
    /**
     * Lays out the compartments, template parameters, stereotype labels and name without running
     * initCompartments again, so the label lists must already match the model.
     */
    protected void updateChildren() {
        layoutAttributes();
        layoutOperations();
        updateTemplateParameters(presentation.getVisibility());
        refreshModelLabels();
        updateNameLabel();
    }
    
    /**
     * The box is created only for class type 1 with sub elements. It is unfilled, has no line and
     * sits at z -1. It forwards selection to the class box and the template box, so both must
     * exist first.
     */
    protected void createSubElementsBox() {
        ModelElementUserObject userObject =
                (ModelElementUserObject) getUserData();
        IClassifierPresentation aPresentation =
                (IClassifierPresentation) userObject.getPresentation();
        if (aPresentation.getClassType() != 1
                || aPresentation.getAllSubElements().isEmpty()) {
            return;
        }
        if (subElementsBox == null) { 
            int groupMask = 0;
            groupMask |= 4;
            groupMask |= 1;
            subElementsBox = new BodyRect();
            subElementsBox.setGroupMask(groupMask);
            subElementsBox.setFilled(false);
            subElementsBox.setLineWidth(0.0f);
            subElementsBox.setUserData(userObject);
            subElementsBox.setZOrder(-1);
            subElementsBox.addSelectionListener((SelectionListener) classBox);
            subElementsBox.addSelectionListener((SelectionListener) templateBox);
            addChildPending(subElementsBox);
        }
    }

    protected void layoutSubElementsBox() {
        if (subElementsBox == null) {
            return;
        }
        IClassifierPresentation aPresentation =
                (IClassifierPresentation) ((ModelElementUserObject) getUserData())
                        .getPresentation();
        Pnt2d nodeLocation = aPresentation.getLocation();
        double width = aPresentation.getWidth();
        // Its height covers the name area: 4 + stereotype lines + label height + 4. Example: 14
        // and 12 give 34.
        double height =
                4.0
                        + presentation
                                .getStereotypesHeight()
                        + presentation
                                .getLabelHeight()
                        + 4.0;
        subElementsBox.setVisible(true);
        subElementsBox.setSelectable(true);
        subElementsBox.setBoundsAll(
                nodeLocation.x,
                nodeLocation.y,
                width,
                height);
        subElementsBox.setEditable(true);
    }

    private void setSubElementsZOrder(int aDepth) {
        if (subElementsBox != null) {
            subElementsBox.setZOrder(aDepth);
        }
    }

    /** The buttons (attribute, operation, relation) show while the class is selected. */
    @Override
    public void onSelectionChanged(SelectionEvent event) {
        // After the NodeFigure handling, an active selection rebuilds the handles and any other
        // selection disposes them.
        super.onSelectionChanged(event);
        if (event.isActive()) {
            refreshHandles();
        } else {
            disposeHandles();
        }
    }

    /**
     * Every button is created or reattached first. Each update then keeps it and places it, or
     * removes it and sets its field to null. All handles sit three levels below the figure's z
     * order.
     */
    @Override
    protected void setupHandles() {
        createEditButtons();

        updateAttributeButton();
        updateMethodButton();
        updateRelationButton();
        setHandlesDepth(getZOrder() - 3);
    }
    
    private void createEditButtons() {
        createAttributeButton();
        createMethodButton();
        createRelationButton();
    }
    
    /**
     * Built once with the attribute icon and a localized description. It is reattached on every
     * setup.
     */
    private void createAttributeButton() {
        if (attributeButton == null) {
            IconHolder iconHolder =
                    new IconHolder((ImageIcon) IconFactory
                            .getAttributeIcon());
            String description =
                    MessageBundles.getDiagramEditorProps()
                            .getProperty("diagram.editor.action.create_attribute");
            attributeButton =
                    new ButtonHandle(
                            iconHolder, description,
                                    1);
        }
        attachHandle(attributeButton);
    }
    
    private void createMethodButton() {
        if (methodButton == null) {
            IconHolder iconHolder =
                    new IconHolder((ImageIcon) IconFactory
                            .getMethodIcon());
            String description =
                    MessageBundles.getDiagramEditorProps()
                            .getProperty("diagram.editor.action.create_method");
            methodButton =
                    new ButtonHandle(
                            iconHolder, description,
                            1);
        }
        attachHandle(methodButton);
    }
    
    /**
     * Component diagrams get the dependency icon and mode with their own menu. Actor classifiers
     * keep the association mode but use the actor menu. All other classifiers use association.
     */
    private void createRelationButton() {
        if (relationButton == null) {
            IconHolder iconHolder =
                    new IconHolder((ImageIcon) IconFactory
                            .getRelationIcon());
            String action = "SetMode%CreateAssociationMode"; //$NON-NLS-1$
            String menuId = "diagramview.button.class.drop_down_relation"; //$NON-NLS-1$
            
            if (PresentationPlacement.isComponentDiagram(presentation)) {
                iconHolder =
                        new IconHolder((ImageIcon) IconFactory
                                .getDependencyIcon());
                action = "SetMode%CreateDependencyMode"; //$NON-NLS-1$
                menuId = "diagramview.button.component_class.drop_down_relation";
            } else if (isActorMode()) {
                menuId = "diagramview.button.actor.drop_down_relation";
            }
            
            relationButton =
                new ComboToolButton(
                        iconHolder, action, 1, menuId);
            relationButton.setFilled(true);
            relationButton.setDropDownIndex(0);
        }
        attachHandle(relationButton);
    }

    private void updateAttributeButton() {
        IClassifierPresentation aPresentation =
                (IClassifierPresentation) presentation;
        if (attributeButton != null) {
            // Shown only in box notation, when all attributes are visible and the class type is
            // not 1. It is removed and set to null otherwise.
            if (aPresentation.getAllAttributeVisibility()
                    && isNotationDrawable(aPresentation)
                    && !isInterfaceClass()) {
                addHandle(attributeButton);
                attributeButton.setPosition(getAttributeButtonPosition());
            } else {
                removeHandle(attributeButton);
                attributeButton = null;
            }
        }
    }
    
    private void updateMethodButton() {
        IClassifierPresentation aPresentation =
                (IClassifierPresentation) presentation;
        if (methodButton != null) {
            // The same rule as the attribute button, checked against operation visibility.
            if (aPresentation.getAllOperationVisibility()
                    && isNotationDrawable(aPresentation) && !isInterfaceClass()) {
                addHandle(methodButton);
                methodButton.setPosition(getMethodButtonPosition());
            } else {
                removeHandle(methodButton);
                methodButton = null;
            }
        }
    }
    
    private boolean isInterfaceClass() {
        return ((IClassifierPresentation) presentation).getClassType() == 1;
    }
    
    private void updateRelationButton() {
        if (relationButton != null) {
            if (!PresentationPlacement.isButtonHidden(presentation)
                    && isRelationButtonEnabled()) {
                Pnt2d relPoint = getRelationButtonPosition();
                // A null anchor from PresentationPlacement also removes the button.
                if (relPoint == null) {
                    removeHandle(relationButton);
                    relationButton = null;
                } else {
                    addHandle(relationButton);
                    relationButton.setPosition(relPoint);
                }
            } else {
                removeHandle(relationButton);
                relationButton = null;
            }
        }
    }
    
    /**
     * Always returns true here. A subclass can override it to turn the relation button off.
     */
    protected boolean isRelationButtonEnabled() {
        return true;
    }
    
    /**
     * The button's right edge is on the box's right edge and its centre on separator 0. This
     * depends on layoutAttributes having just set that separator's points.
     */
    private Pnt2d getAttributeButtonPosition() {
        Pnt2d nodeLocation = presentation.getLocation();
        double width = presentation.getWidth();
        double buttonWidth = attributeButton.getWidth();
        double buttonHeight = attributeButton.getHeight();
        double posX = nodeLocation.x + width - buttonWidth;
        double posY = separators[0].getPoints()[0].getY();
        return new Pnt2d(posX, posY - buttonHeight / 2.0);
    }
    
    /**
     * Placed the same way, centred on separator 1, which is set by layoutOperations.
     */
    private Pnt2d getMethodButtonPosition() {
        Pnt2d nodeLocation = presentation.getLocation();
        double width = presentation.getWidth();
        double buttonWidth = methodButton.getWidth();
        double buttonHeight = methodButton.getHeight();
        double posX = nodeLocation.x + width - buttonWidth;
        double posY = separators[1].getPoints()[0].getY();
        return new Pnt2d(posX, posY - buttonHeight / 2.0);
    }
    
    private Pnt2d getRelationButtonPosition() {
        IClassifierPresentation aPresentation =
                (IClassifierPresentation) presentation;
        return PresentationPlacement.getClassifierAnchor(aPresentation, relationButton,
                isTemplateVisible(aPresentation));
    }
    
    /**
     * Counts as visible only when the presentation flag is on, there is at least one alias
     * parameter info, and the box notation is drawn.
     */
    private boolean isTemplateVisible(IClassifierPresentation aPresentation) {
        List templateInfos =
            ClassifierPresentationUtil.getAliasTemplateParameterInfos((UClassifier) aPresentation.getModel());
        return aPresentation.isTemplateParameterVisibility()
                && !templateInfos.isEmpty()
                && isNotationDrawable(aPresentation);
    }
    
    /**
     * Mirrors the branches of refreshLayout. Icon notation and name-only return false, and every
     * other notation returns true.
     */
    private boolean isNotationDrawable(ILabelPresentation aPresentation) {
        if ((aPresentation.getNotationType() == 1 || aPresentation
                .getNotationType() == 3)
                && ClassifierUtil.canBeIcon(aPresentation.getModel())) {
            return false;
        } else if (aPresentation.getNotationType() == 2
                && isNameOnly()) {
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    protected Object[] getHandleData() {
        // The component diagram check comes first, then actor mode. The result is null until the
        // matching static setter has run.
        if (PresentationPlacement.isComponentDiagram(presentation)) {
            return componentIcons;
        }
        return isActorMode() ? actorIcons : defaultIcons;
    }
    
    private boolean isActorMode() {
        return ClassifierUtil.isActorElement(presentation.getModel());
    }
    
    /**
     * Replaces the array for every instance. Figures read it the next time getHandleData is
     * called.
     */
    public static void setDefaultIcons(Object[] newIcons) {
        defaultIcons = newIcons;
    }
    
    public static void setActorIcons(Object[] newIcons) {
        actorIcons = newIcons;
    }
    
    public static void setComponentIcons(Object[] newIcons) {
        componentIcons = newIcons;
    }
  
    /**
     * Joins the non-null pieces of the parameter info with no separator. Commas are added later by
     * layoutTemplateLabels.
     */
    public static String getTemplateParameterText(UClassifierTemplateParameter model) {
        String[] infos = ClassifierPresentationUtil.getAliasTemplateParameterInfo(model);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i]!=null) builder.append(infos[i]);
        }
        return builder.toString();
    }
    
    /**
     * For class type 1 it returns the area below the stereotype lines and the name, full width.
     * Example: location (0, 0), height 100 and name height 26 give (0, 26, width, 74). Every other
     * type returns null.
     */
    public Rectangle2d getInterfaceBodyRect() {
        IClassifierPresentation aPresentation =
                (IClassifierPresentation) ((ModelElementUserObject) getUserData())
                        .getPresentation();
        if (isInterfaceClass()) {
            Pnt2d nodeLoc = aPresentation.getLocation();
            double nameHeight =
                    aPresentation.getStereotypesHeight()
                            + aPresentation.getLabelHeight();
            double startX = nodeLoc.x;
            double startY = nodeLoc.y + nameHeight;
            double width = aPresentation.getWidth();
            double height = aPresentation.getHeight() - nameHeight;
            return new Rectangle2d(startX, startY, width, height);
        }
        return null;
    }

    /**
     * The stereotype shapes are built with or without the business mark, so a change drops the
     * current shape and the next updateStereotypeFigure builds the other kind.
     */
    private void setBusinessVisible(boolean visible) {
        if (visible != businessVisible && stereotypeFigure != null) {
            detachChild(stereotypeFigure);
            stereotypeFigure = null;
        }
        businessVisible = visible;
    }

    /** Notation type 2 shows only the name when the stereotype has an icon image. */
    private boolean isNameOnly() {
        return hasStereotypeIcon();
    }

    /** Hides the box parts and lays out the stereotype icon with the name under it. */
    private void showNameOnly() {
        hideUnusedFigures();
        layoutLabel();
    }

    /** Leaving the name-only notation drops its icon and body node. */
    private void updateNameLabelOnly() {
        removeStereotypeIcon();
        removeBodyNode();
    }

    /** The stereotype labels over the name are laid out only while the box is drawn. */
    private void updateSubElementLayout() {
        if (isNotationDrawable(presentation)) {
            refreshModelLabels();
        } else {
            setStereotypesVisible(false);
        }
    }

    /**
     * Runs after the layout: observable icons, then model icons, a refresh, and finally the
     * positions of the small icons and the template buttons.
     */
    private void updateIconLayout() {
        updateObservableIcons();
        updateIconsFromModel();
        refreshIcons();
        updateButtonPositions();
        updateTemplateButtonPositions();
    }

    private void updateChildPositions() {
        updateChildren();
    }
}
