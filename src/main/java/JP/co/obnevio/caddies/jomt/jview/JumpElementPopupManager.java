/*
 * Builds and refills the context popup menus shown for objects found in a search panel. A menu key
 * is chosen from the object's kind, and one menu is cached per key. Before each use, the menu's
 * "jump in structure tree" and "search all related diagram" submenus are refilled with action
 * items. Their commands are "ShowInStructTree%" or "OpenModelFromPrj%" followed by a target id.
 * For model elements, tree entries cover the element and the elements that refer to it by type or
 * template, and diagram entries come from related presentations whose diagram passes the validity
 * filter. The constructor loads the project view properties that every label and key lookup
 * depends on.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import unnamed.ColorPopupOwner;
import unnamed.DiagramIcon;
import unnamed.IconWrapper;
import unnamed.PopupMenuHandle;

public class JumpElementPopupManager {

    /**
     * プロジェクトビューアのプロパティファイル
     */
    private ConfigReader resources;

    /**
     * Creates context menus and menu items from keys looked up in the project view properties.
     */
    private UIFactory uiFactory;

    /**
     * Cache of popup menus keyed by menu key string, so each menu is built once and reused; its
     * submenus therefore carry items from the previous call until they are cleared.
     */
    private Map popupMenuMap = new HashMap();

    /**
     * Loads the project view properties and throws a RuntimeException if they are absent, because
     * the UIFactory and every label lookup below need them.
     */
    public JumpElementPopupManager() {
        if (resources == null) {
            resources = MessageBundles.getProjectViewProps();
            if (resources == null) {
                throw new RuntimeException("resource not found");
            }
        }
        uiFactory = new UIFactory(resources);
    }

    /**
     * Returns the cached menu for the key, creating and storing it on the first request, so later
     * calls for the same key get the same instance.
     */
    private PopupMenuHandle getPopup(String key) {
        PopupMenuHandle popup =
            (PopupMenuHandle) popupMenuMap.get(key);
        if (popup == null) {
            popup = uiFactory.createContextMenu(key);
            popupMenuMap.put(key, popup);
        }
        return popup;
    }

    /**
     * Picks the menu by key, then refills its submenus according to the object's kind; the first
     * matching instanceof branch wins. Returns null only for a tagged value that is not a use case
     * description and has no owning element.
     */
    public PopupMenuHandle getPopupMenu(Object findedObject) {
        PopupMenuHandle ret = getPopup(getPopopKey(findedObject));

        if (findedObject instanceof UModelElement) {
            updateMenu((UModelElement) findedObject, ret);
        } else if (findedObject instanceof IMMTopicPresentation) {
            updateMenu((IMMTopicPresentation) findedObject, ret);
        } else if (findedObject instanceof ITextPresentation) {
            updateMenu((ITextPresentation) findedObject, ret);
        } else if (findedObject instanceof UTaggedValue) {
            // A use case description tag gets its own tree entry; any other tagged value is
            // treated as the model element it belongs to.
            if (isUCDescription((UTaggedValue) findedObject)) {
                updateMenu((UTaggedValue) findedObject, ret);
            } else {
                UModelElement invTaggedValue = ((UTaggedValue) findedObject).getInvTaggedValue();
                if (invTaggedValue == null) {
                    return null;
                }

                updateMenu(invTaggedValue, ret);
            }
        }

        // Runs after the submenus are refilled, so the tree jump item can still end up disabled
        // for kinds that isShowInTree rejects.
        if (ret instanceof ColorPopupOwner) {
            JMenuItem m = UIFactory.findMenu(
                ((JPopupMenu) ((ColorPopupOwner) ret).getPopupComponent())
                    .getSubElements(),
                "projectview.popupmenu.item.jump_in_structure_tree");

            if (m != null) {
                m.setEnabled(isShowInTree(findedObject));
            }
        }

        return ret;
    }

    /**
     * Because && binds tighter than ||, the four exclusions apply only to the UClassifier test.
     * For example, a UDataType returns false unless it also matches one of the other kinds, while
     * a UPackage, attribute, operation, diagram, tagged value or mind map topic returns true.
     */
    protected boolean isShowInTree(Object findedObject) {

        if (findedObject instanceof UPackage

            || findedObject instanceof UClassifier
            && !(findedObject instanceof UClassifierInState)
            && !(findedObject instanceof UClassifierRole)
            && !(findedObject instanceof UDataType)
            && !(findedObject instanceof USignal)

            || findedObject instanceof UAttribute

            || findedObject instanceof UOperation

            || findedObject instanceof UDiagram

            || findedObject instanceof UTaggedValue) {

            return true;
        } else if (findedObject instanceof IMMTopicPresentation) {
            return true;
        }

        return false;
    }

    /**
     * True only when the owning element's simple wrapper carries a "create_description" tagged
     * value; a null wrapper yields false.
     */
    private boolean isUCDescription(UTaggedValue val) {
        SimpleModelElement sme = (SimpleModelElement)
            SimpleUmlUtil
                .getSimpleUml(val.getInvTaggedValue());

        if (sme != null) {
            UTaggedValue tag =
                sme.getTaggedValue("create_description");

            if (tag != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Diagrams get the diagram menu and use case descriptions get the uc menu. Other model
     * elements, text presentations and tagged values get the plain search panel menu. Any other
     * kind leaves the key as the empty string.
     */
    private String getPopopKey(Object findedObject) {
        String popupKey = "";

        if (findedObject instanceof UModelElement) {
            if (findedObject instanceof UDiagram) {
                popupKey = "projectview.popupmenu.search_panel_diagram";
            } else {
                popupKey = "projectview.popupmenu.search_panel";
            }
        } else if (findedObject instanceof ITextPresentation) {
            popupKey = "projectview.popupmenu.search_panel";
        } else if (findedObject instanceof UTaggedValue) {
            if (isUCDescription((UTaggedValue) findedObject)) {
                popupKey = "projectview.popupmenu.search_panel_uc";
            } else {
                if (findedObject instanceof UDiagram) {
                    popupKey = "projectview.popupmenu.search_panel_diagram";
                } else {
                    popupKey = "projectview.popupmenu.search_panel";
                }
            }
        }

        return popupKey;
    }

    /**
     * Casts the handle to ColorPopupOwner to reach the Swing menu. Either findMenu result may be
     * null, and the called builders then return without changes.
     */
    private void updateMenu(UModelElement element, PopupMenuHandle ret) {
        if (ret == null || element == null) {
            return;
        }

        JPopupMenu pop =
            (JPopupMenu) ((ColorPopupOwner) ret).getPopupComponent();
        createAllTreeMenuSubMenuItems(
            element,
            UIFactory.findMenu(
                pop.getSubElements(),
                "projectview.popupmenu.item.jump_in_structure_tree"));

        createAllRelatedDgmSubMenuItems(
            element,
            UIFactory.findMenu(
                pop.getSubElements(),
                "projectview.popupmenu.item.search_all_related_diagram"));
    }

    /**
     * A text presentation has no tree entry, so the tree submenu holds only the disabled "none"
     * item. The diagram submenu is cleared and given one entry for the text's own diagram.
     */
    private void updateMenu(ITextPresentation textPresentation,
        PopupMenuHandle ret) {
        if (ret == null) {
            return;
        }

        JPopupMenu pop =
            (JPopupMenu) ((ColorPopupOwner) ret).getPopupComponent();
        createAllTreeMenuSubMenuItemsForNonItem(
            UIFactory.findMenu(
                pop.getSubElements(),
                "projectview.popupmenu.item.jump_in_structure_tree"));

        JMenuItem jmi =
            UIFactory.findMenu(
                pop.getSubElements(),
                "projectview.popupmenu.item.search_all_related_diagram");
        if (jmi != null) {
            jmi.removeAll();
            addDgmSubMenu(
                textPresentation,
                jmi);
        }
    }

    /**
     * A mind map topic gets a tree entry for itself and a single diagram entry for the diagram it
     * sits on; its diagram is not checked against the filter.
     */
    private void updateMenu(IMMTopicPresentation textPresentation,
        PopupMenuHandle ret) {
        if (ret == null) {
            return;
        }

        JPopupMenu pop =
            (JPopupMenu) ((ColorPopupOwner) ret).getPopupComponent();
        createTopicTreeMenuSubMenuItems(
            textPresentation,
            UIFactory.findMenu(
                pop.getSubElements(),
                "projectview.popupmenu.item.jump_in_structure_tree"));

        JMenuItem jmi =
            UIFactory.findMenu(
                pop.getSubElements(),
                "projectview.popupmenu.item.search_all_related_diagram");
        if (jmi != null) {
            jmi.removeAll();
            addDgmSubMenu(
                textPresentation,
                jmi);
        }
    }

    /**
     * Only the tree submenu is rebuilt, and its entry points at the "create_description" tag of
     * the owning element rather than at the tagged value passed in.
     */
    private void updateMenu(UTaggedValue taggedValue, PopupMenuHandle ret) {
        if (ret == null) {
            return;
        }

        JPopupMenu pop = (JPopupMenu) ((ColorPopupOwner) ret).getPopupComponent();

        SimpleModelElement sme =
            (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(taggedValue.getInvTaggedValue());
        UTaggedValue tag = sme.getTaggedValue("create_description");
        if (tag != null) {
            createAllTreeMenuSubMenuItemsForUCD(
                tag,
                UIFactory.findMenu(
                    pop.getSubElements(),
                    "projectview.popupmenu.item.jump_in_structure_tree"));
        }
    }

    /**
     * Clears the submenu and fills it from three sources in order. Direct presentations come first
     * with plain diagram names, then type-referencing and template-related presentations with the
     * type reference suffix. Only presentations whose diagram passes isPassedTarget are added, and
     * isEmpty adds the disabled "none" item when none pass.
     */
    private void createAllRelatedDgmSubMenuItems(
        UModelElement element,
        JMenuItem jmi) {
        if (element == null || jmi == null) {
            return;
        }

        jmi.removeAll();

        List relatedPresentations = getAllRelatedPresentations(element);

        boolean isEmpty = true;

        for (int i = 0; i < relatedPresentations.size(); i++) {
            UPresentation presentation =
                (UPresentation) relatedPresentations.get(i);

            if (isPassedTarget(presentation)){
                addDgmSubMenu(
                    presentation,
                    jmi);
                isEmpty = false;
            }
        }

        List typeInvPresentations = getAllTypeInvPresentations(element);
        for (int i = 0; i < typeInvPresentations.size(); i++) {
            UPresentation presentation =
                (UPresentation) typeInvPresentations.get(i);

            if (isPassedTarget(presentation)){
                addDgmSubTypeMenu(
                    presentation,
                    jmi);
                isEmpty = false;
            }
        }

        List templateInv = getAllTemplateInvPresentations(element);
        for (int i = 0; i < templateInv.size(); i++) {
            UPresentation presentation =
                (UPresentation) templateInv.get(i);

            if (isPassedTarget(presentation)){
                addDgmSubTypeMenu(
                    presentation, jmi);
                isEmpty = false;
            }
        }

        if (isEmpty) {
            jmi.add(createNoneItem());
        }

    }

    /**
     * Clears the submenu and adds one entry for the topic itself.
     */
    private void createTopicTreeMenuSubMenuItems(
        IMMTopicPresentation presentation,
        JMenuItem jmi) {
        if (presentation == null || jmi == null) {
            return;
        }

        jmi.removeAll();

        addTreeSubMenuMMTopicPresentation(
            presentation,
            jmi);
    }

    /**
     * Clears the submenu, adds the element itself, then, for classifiers only, the elements that
     * use it as a type and the template-related classifiers, each with the type reference suffix.
     */
    private void createAllTreeMenuSubMenuItems(
        UModelElement element,
        JMenuItem jmi) {
        if (element == null || jmi == null) {
            return;
        }

        jmi.removeAll();

        addTreeSubMenu(element, jmi);

        List typeInvList;
        if (element instanceof UClassifier) {
            typeInvList = ((UClassifier) element).getTypeInv();
            for (int i = 0; i < typeInvList.size(); i++) {
                UModelElement me =
                    (UModelElement) typeInvList.get(i);

                // Features typed by this classifier are listed, except attributes that are
                // association ends.
                if (me instanceof UFeature) {
                    if (!(me instanceof UAttribute)
                        || ((UAttribute) me).getAssociationEnd() == null) {
                        addTreeSubTypeMenu(me, jmi);
                    }
                } else if (me instanceof JUParameter) {
                    UBehavioralFeature bf =
                        ((JUParameter) me).getBehavioralFeature();
                    if (bf != null) {
                        addTreeSubTypeMenu(bf, jmi);
                    }
                }
            }

            List typeInvClassfiers = getTemplateInvClassfiers((UClassifier)element);
            for (int i = 0; i < typeInvClassfiers.size(); i++) {
                UClassifier action =
                        (UClassifier) typeInvClassfiers.get(i);
                addTreeSubTypeMenu(action, jmi);
            }
        }
    }

    /**
     * Collects classifiers tied to this one by templates from three sources, skipping any
     * classifier already collected so the first occurrence keeps its position.
     */
    private List getTemplateInvClassfiers(UClassifier uClassifier) {
        List ret = new ArrayList();

        List defaultInv = uClassifier.getDefaultInv();
        UTemplateParameter tp;
        // For each template parameter whose default is this classifier, follows type, owning
        // parameter, signature and template; any null link ends the chain and nothing is added.
        for (int i = 0; i < defaultInv.size(); i++) {
            tp = (UTemplateParameter) defaultInv.get(i);
            if (tp instanceof UClassifierTemplateParameter) {
                UClassifier type = (UClassifier) JomtUtilities
                        .getTemplateParameterType((UClassifierTemplateParameter) tp);
                UTemplateParameter owningTp = (type != null) ? type.getOwningParameter()
                        : null;
                UTemplateSignature owningTemplateSignature = (owningTp != null) ? owningTp
                        .getSignatrue()
                        : null;
                UTemplateableElement template = (owningTemplateSignature != null) ? owningTemplateSignature
                        .getTemplate()
                        : null;
                if (template instanceof UClassifier) {
                    if (!ret.contains(template))
                        ret.add(template);
                }
            }
        }

        // For each generalization in which this classifier is the parent, takes the child's
        // namespace when both child and namespace are classifiers, as happens for a child nested
        // inside another classifier.
        List specializations = uClassifier.getSpecializations();
        UGeneralization generalization;
        UModelElement generalizationModel;
        UNamespace generalizationSpace;
        for (int i = 0; i < specializations.size(); i++) {
            generalizationModel = (UModelElement) specializations.get(i);
            if (generalizationModel instanceof UGeneralization) {
                generalization = (UGeneralization) generalizationModel;
                generalizationModel = new SimpleGeneralization(null,
                        generalization).getChild();
                if (generalizationModel instanceof UClassifier) {
                    generalizationSpace = generalizationModel
                            .getNamespace();
                    if (generalizationSpace instanceof UClassifier) {
                        if (!ret.contains(generalizationSpace))
                            ret.add(generalizationSpace);
                    }
                }
            }
        }

        // For each substitution where this classifier is the actual argument, adds the classifier
        // bound by that template binding.
        List actualInv = uClassifier.getActualInv();
        UTemplateParameterSubstition tb;
        UTemplateBinding tBind;
        UTemplateableElement ute;
        for (int i = 0; i < actualInv.size(); i++) {
            tb = (UTemplateParameterSubstition) actualInv.get(i);
            tBind = (tb != null) ? tb.getTemplateBinding() : null;
            ute = (tBind != null) ? tBind
                    .getBoundElement() : null;
            if (ute instanceof UClassifier) {
                if (!ret.contains(ute))
                    ret.add(ute);
            }
        }

        return ret;
    }

    /**
     * Used where no tree target exists: clears the submenu and leaves only the disabled "none"
     * item.
     */
    private void createAllTreeMenuSubMenuItemsForNonItem(
        JMenuItem jmi) {
        if (jmi == null) {
            return;
        }

        jmi.removeAll();

        jmi.add(createNoneItem());
    }

    /**
     * Clears the submenu and adds a single entry for the description tag.
     */
    private void createAllTreeMenuSubMenuItemsForUCD(
        UTaggedValue tag,
        JMenuItem jmi) {
        if (tag == null || jmi == null) {
            return;
        }

        jmi.removeAll();

        addTreeSubMenuForUCD(tag, jmi);
    }

    /**
     * Accepts a presentation only when it lies on a diagram and the current filter manager accepts
     * that diagram.
     */
    private boolean isPassedTarget(UPresentation presentation) {
        UDiagram diagram = presentation.getDiagram();
        if (diagram != null
            && ElementValidityChecker.getFilterManager().accepts(diagram)
            ) {

            return true;
        }
        return false;
    }

    /**
     * The label is the diagram name, but the command carries the presentation id, so opening
     * targets that figure on the diagram. For a presentation with id p1 the command is
     * "OpenModelFromPrj%p1". The diagram is assumed non-null.
     */
    private void addDgmSubMenu(
        IUPresentation presentation,
        JMenuItem jmi) {
        UDiagram diagram = presentation.getDiagram();
        jmi.add(
            UIFactory.createActionMenuItem(
                diagram.getNameString(),
                "OpenModelFromPrj%" + presentation.getId(),
                AppState.widgetFactory.getDiagramIcon(diagram)));
    }

    /**
     * Same as addDgmSubMenu, with the type reference label appended to the diagram name to mark an
     * indirect relation.
     */
    private void addDgmSubTypeMenu(
        IUPresentation presentation,
        JMenuItem jmi) {
        UDiagram diagram = presentation.getDiagram();
        String title = diagram.getNameString();

        DiagramIcon icon = AppState.widgetFactory.getDiagramIcon(diagram);

        jmi.add(
            UIFactory.createActionMenuItem(
                title
                    + getTitle(
                        "projectview.popupmenu.item.search_all_related_diagram.type_refer.label"),
                "OpenModelFromPrj%" + presentation.getId(),
                icon));
    }

    /**
     * Labels the entry with the topic text and uses the fixed mind map topic icon.
     */
    private void addTreeSubMenuMMTopicPresentation(
        IMMTopicPresentation presentation,
        JMenuItem jmi) {

        String title = presentation.getLabel();
        String cmd = "ShowInStructTree%" + presentation.getId();
        IconWrapper icon =
            new IconWrapper(IconFactory.mindmapTopicIcon());

        jmi.add(
            UIFactory.createActionMenuItem(
                title,
                cmd,
                icon));
    }

    /**
     * Direct tree entry: element name as label, element id in the "ShowInStructTree%" command, and
     * the element's own icon.
     */
    private void addTreeSubMenu(UModelElement me, JMenuItem jmi) {
        String title = me.getNameString();
        String cmd = "ShowInStructTree%" + me.getId();
        IconWrapper icon =
            new IconWrapper(IconFactory.getElementIcon(me));

        jmi.add(
            UIFactory.createActionMenuItem(
                title,
                cmd,
                icon));
    }

    /**
     * Like addTreeSubMenu, but the name is followed by the type reference label to show the
     * element only refers to the found one.
     */
    private void addTreeSubTypeMenu(UModelElement me, JMenuItem jmi) {
        String title = me.getNameString();
        title
            += getTitle(
                "projectview.popupmenu.item.search_all_related_diagram.type_refer.label");
        String cmd = "ShowInStructTree%" + me.getId();
        IconWrapper icon =
            new IconWrapper(IconFactory.getElementIcon(me));

        jmi.add(
            UIFactory.createActionMenuItem(
                title,
                cmd,
                icon));
    }

    /**
     * The label comes from the use case description resource key instead of the tag's name, while
     * the command uses the tag's id.
     */
    private void addTreeSubMenuForUCD(UTaggedValue tag, JMenuItem jmi) {
        String title = getTitle("uml.usecase_description.label");
        String cmd = "ShowInStructTree%" + tag.getId();
        IconWrapper icon =
            new IconWrapper(IconFactory.getElementIcon(tag));

        jmi.add(
            UIFactory.createActionMenuItem(
                title,
                cmd,
                icon));
    }

    /**
     * Starts from the element's own presentations. Classifiers add presentations reached through
     * their inverse references. Attributes, operations and internal transitions replace the list
     * instead of adding to it.
     */
    protected List getAllRelatedPresentations(
        UModelElement findedUMLElemnt) {
        List presentations =
            getAllBaseRelatedPresentations(findedUMLElemnt);

        if (findedUMLElemnt instanceof UClassifier) {
            UClassifier clazz = (UClassifier) findedUMLElemnt;
            // Ordinary classifiers add presentations of classifier roles and base references;
            // external entities and data stores go through their object flow states instead.
            if (!ERModelUtils.isExternalEntity(clazz)
                && !ERModelUtils.isDataStore(clazz)) {
                presentations.addAll(
                    getAllPresentations(clazz.getClassifierInv()));
                presentations.addAll(
                    getAllPresentations(clazz.getBaseInv()));
            } else {
                presentations.addAll(getAllPresentations(clazz));
            }
        }

        // A feature's own presentations are discarded in favour of its owner's, because the
        // feature appears inside the owner's figure.
        if (findedUMLElemnt instanceof UAttribute
            || findedUMLElemnt instanceof UOperation) {
            presentations =
                getFeatureRelatedPresentations(
                    (UFeature) findedUMLElemnt);
        }

        // An internal transition is shown through the state that owns it; if it is not internal,
        // the list from above is kept.
        if (findedUMLElemnt instanceof UTransition) {
            UState state =
                ((UTransition) findedUMLElemnt).getInternalTransitionInv();
            if (state != null) {
                presentations =
                    getAllBaseRelatedPresentations(state);
            }
        }

        return presentations;
    }

    /**
     * Returns an empty list when the feature has no owner, since the base lookup treats null as
     * empty.
     */
    protected List getFeatureRelatedPresentations(UFeature feature) {
        return getAllBaseRelatedPresentations(feature.getOwner());
    }

    /**
     * Returns presentations of elements typed by the classifier; external entities and data
     * stores, and non-classifiers, yield an empty list.
     */
    private List getAllTypeInvPresentations(UModelElement element) {
        List ret = new ArrayList();
        if (element instanceof UClassifier) {
            UClassifier clazz = (UClassifier) element;
            if (ERModelUtils.isExternalEntity(clazz)
                || ERModelUtils.isDataStore(clazz)) {
                return ret;
            }

            ret.addAll(getAllPresentations(clazz.getTypeInv()));
        }
        return ret;
    }

    /**
     * Gathers every presentation of each template-related classifier, with the same exclusions as
     * getAllTypeInvPresentations.
     */
    private List getAllTemplateInvPresentations(UModelElement element) {
        List ret = new ArrayList();
        if (element instanceof UClassifier) {
            UClassifier clazz = (UClassifier) element;
            if (ERModelUtils.isExternalEntity(clazz)
                || ERModelUtils.isDataStore(clazz)) {
                return ret;
            }
            List list = getTemplateInvClassfiers((UClassifier)element);
            for (int i = 0; i < list.size(); i++) {
                ret.addAll(((UClassifier)list.get(i)).getPresentations());
            }
        }
        return ret;
    }

    /**
     * Keeps all presentations of the element except association class anchors and association
     * paths; a null element gives an empty list.
     */
    protected List getAllBaseRelatedPresentations(
        UModelElement findedUMLElemnt) {
        List ret = new ArrayList();

        if (findedUMLElemnt == null) {
            return ret;
        }

        List presentations = findedUMLElemnt.getPresentations();

        for (int i = 0; i < presentations.size(); i++) {
            UPresentation presentation =
                (UPresentation) presentations.get(i);

            if (!(presentation instanceof IAssociationClassAnchorPresentation)
                && !(presentation instanceof IAssociationPathPresentation)) {
                ret.add(presentation);
            }
        }

        return ret;
    }

    /**
     * For each element, adds its own presentations plus those of its owning classifier if it is a
     * feature, or those of its operation's owner if it is a parameter.
     */
    private Collection getAllPresentations(List classifierRoles) {
        List result = new ArrayList();
        for (Iterator itr = classifierRoles.iterator(); itr.hasNext();) {
            UModelElement oe = (UModelElement) itr.next();
            result.addAll(oe.getPresentations());
            if (oe instanceof UFeature) {
                UClassifier clazz = ((UFeature) oe).getOwner();
                if (clazz != null) {
                    result.addAll(clazz.getPresentations());
                }
            } else if (oe instanceof JUParameter) {
                UBehavioralFeature bf =
                    ((JUParameter) oe).getBehavioralFeature();
                if (bf != null) {
                    result.addAll(
                        bf.getOwner().getPresentations());
                }
            }
        }
        return result;
    }

    /**
     * Expects every type inverse of the classifier to be a UClassifierInState whose first type
     * inverse is an object flow state. Only that first state's presentations are collected.
     */
    private Collection getAllPresentations(UClassifier clazz) {
        List classifierInState = new ArrayList(clazz.getTypeInv());
        List result = new ArrayList();
        for (Iterator itr = classifierInState.iterator(); itr.hasNext();) {
            UClassifierInState cis = (UClassifierInState) itr.next();
            UObjectFlowState action =
                (UObjectFlowState) cis.getTypeInv().get(0);
            result.addAll(action.getPresentations());
        }
        return result;
    }
    /**
     * Disabled placeholder item, labelled from the "none" resource, used when a submenu has no
     * target.
     */
    private JMenuItem createNoneItem() {
        JMenuItem menuitem =
            new JMenuItem(
                resources
                    .getString("projectview.popupmenu.item.none"));
        menuitem.setEnabled(false);
        return menuitem;
    }
    /**
     * Reads the bundle again on each call and returns the key itself when it has no value, so a
     * missing label shows the key text.
     */
    private String getTitle(String key) {
        ConfigReader res = MessageBundles.getProjectViewProps();
        String ret = res.getString(key);
        if (ret == null) {
            return key;
        }
        return ret;
    }
}
