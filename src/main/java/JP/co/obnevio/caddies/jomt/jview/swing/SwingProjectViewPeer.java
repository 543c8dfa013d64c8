/*
 * Hosts the project view's tabs in a Swing tabbed pane and keeps every registered view told
 * whether it is the selected one. It also rewrites the project view's popup menus each time they
 * are shown. Menu work follows one pattern: find a submenu by its property key in the popup's
 * elements, clear it, then fill it with items for the element at hand, or add a disabled "none"
 * item when there is nothing to list. Each generated item carries an action command of the form
 * "Prefix%argument", such as an id, a list index or a name, which the command handler reads back.
 * Other items are ticked, or enabled and disabled, from diagram settings, login state or read-only
 * state.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CrudTree;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewPeer;
import JP.co.obnevio.caddies.jomt.server.LoginState;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileSystemView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandAction;
import unnamed.ColorPopupOwner;
import unnamed.ComponentWrapper;
import unnamed.ComponentTag;
import unnamed.DiagramIcon;
import unnamed.MenuItemHandle;
import unnamed.EventHandler;
import unnamed.IconWrapper;
import unnamed.MenuItemWrapper;
import unnamed.PopupMenuHandle;

/**
 * Calls must come in this order: refreshView creates the tab pane, views are added as tabs, and
 * updateView then starts change tracking. clearView ends that cycle, and after it the pane is null
 * until refreshView runs again.
 */
public class SwingProjectViewPeer extends FrameHandler implements
        ProjectViewPeer, ChangeListener {

    /**
     * Created by refreshView and set to null by clearView; every tab method dereferences it, so
     * none of them may run outside that window.
     */
    private JTabbedPane tabPane;
    
    /**
     * Stays null until readConfig runs; getUIFactory hands it out as it is.
     */
    private UIFactory menuHelper;

    private static final Logger logger = LoggerFactory
            .getLogger(SwingProjectViewPeer.class);

    /**
     * Builds a fresh tab pane and hands it to the delegate inside a ComponentTag. No change
     * listener is attached here, so adding tabs does not yet notify any view.
     */
    @Override
    public void refreshView() {

        tabPane = new JTabbedPane();
        tabPane.setName("projectViewTabPane");
        tabPane.setPreferredSize(new Dimension(300, 700));
        tabPane.setMinimumSize(new Dimension(100, 100));


        // The delegate places the pane in the frame; this peer keeps its own reference for all
        // later tab work.
        delegate.addComponent(new ComponentTag(tabPane));
    }

    /**
     * Registers this object for selection changes and then selects the first tab. At least one tab
     * must exist by now, because JTabbedPane rejects index 0 on an empty pane.
     */
    @Override
    public void updateView() {
        tabPane.addChangeListener(this);
        tabPane.setSelectedIndex(0);
    }

    /**
     * Builds the menu factory from the primary view's properties and gives it the action map. The
     * menu items it creates look up their actions in that map.
     */
    @Override
    public void readConfig(ConfigReader configReader, Map map) {
        menuHelper = new UIFactory(PrimaryView.getViewProperties());
        menuHelper.setActionMap(map);
    }

    /**
     * Adds one tab per view, with the view's title, no icon, and its description as the tooltip.
     * The view's base component must be a ComponentWrapper; any other type fails on the cast.
     */
    @Override
    public void setEventHandler(final EventHandler view) {
        tabPane.setOpaque(false);
        String title = view.getViewTitle();
        Icon icon = null;
        Component component = ((ComponentWrapper) view.getBaseComponent()).getSwingComponent();
        String description = view.getViewDescription();
        tabPane.addTab(title, icon, component, description);
    }

    /**
     * Removes the tab whose component is this view's Swing component. The view itself stays in the
     * delegate's view list.
     */
    @Override
    public void setSubEventHandler(final EventHandler view) {
        tabPane.remove(((ComponentWrapper) view.getBaseComponent()).getSwingComponent());
    }

    /**
     * Brings the view's tab to the front. JTabbedPane throws if the component is not one of its
     * tabs. Once updateView has run, this also triggers stateChanged when the selection changes.
     */
    @Override
    public void setExtraEventHandler(final EventHandler view) {
        Component component = ((ComponentWrapper) view.getBaseComponent()).getSwingComponent();
        tabPane.setSelectedComponent(component);
    }

    @Override
    public Component getViewComponent() {
        // Returns null when no tab is selected.
        return tabPane.getSelectedComponent();
    }

    /**
     * The listener is detached before removeAll. Otherwise the selection changes caused by
     * removing tabs would call stateChanged while the views are being torn down.
     */
    @Override
    public void clearView() {
        tabPane.removeChangeListener(this);
        tabPane.removeAll();
        tabPane = null;
    }

    /**
     * Maps a tab index back to its view by comparing Swing components by identity against the
     * delegate's view list. Returns null when no view owns that component. The delegate must be a
     * PrimaryView.
     */
    private EventHandler findViewAt(int index) {
        Component comp = tabPane.getComponentAt(index);
        List list = ((PrimaryView) delegate).getViewArray();
        for (int i = 0; i < list.size(); i++) {
            EventHandler view = (EventHandler) list.get(i);
            if (((ComponentWrapper) view.getBaseComponent()).getSwingComponent() == comp) {
                return view;
            }
        }
        return null;
    }

    /**
     * Notifies every view in the delegate's list. Exactly the view shown in the selected tab gets
     * viewSelected, and all others get viewUnselected. When no tab is selected, or the tab belongs
     * to no listed view, every view is unselected.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        PrimaryView controller = (PrimaryView) delegate;
        int selectedIndex = tabPane.getSelectedIndex();
        // getSelectedIndex returns -1 when the pane has no selection, so findViewAt is never
        // called with a negative index.
        EventHandler selectedView = (selectedIndex < 0) ? null : findViewAt(selectedIndex);
        List list = controller.getViewArray();
        for (int i = 0; i < list.size(); i++) {
            EventHandler view = (EventHandler) list.get(i);
            if (view == selectedView) {
                view.viewSelected();
            } else {
                view.viewUnselected();
            }
        }
    }

    /**
     * Prepares a package's popup menu in four steps. It enables the server items to match the
     * login state, rebuilds the "open diagram" submenu and the related-diagram submenu, and
     * refreshes the mind-map template items. For an ER model it also ticks the model-type item.
     */
    @Override
    public void editPackageMenu(UPackage thisPkg, PopupMenuHandle handle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();

        setWsMenuItemsEnabled(subMenus);

        JMenuItem openDiagramItem = UIFactory.findMenu(subMenus,
                "projectview.popupmenu.item.open_diagram");
        addDiagramItems(thisPkg, openDiagramItem);

        JMenuItem relatedItem = UIFactory.findMenu(subMenus,
                "projectview.popupmenu.item.search_all_related_diagram");
        addRelatedDiagramItems((UModelElement) thisPkg, relatedItem);

        // Reuses the project-menu logic so that package popups also list the recent mind-map
        // templates.
        editProjectMenu(handle);
        
        // The cast assumes the simple wrapper of any package is a SimplePackage; only the
        // SimpleModel subtype can be an ER model.
        SimplePackage simPack = (SimplePackage) SimpleUmlUtil.getSimpleUml(thisPkg);
        if (simPack instanceof SimpleModel) {
            SimpleModel model = (SimpleModel) simPack;
            if (model.isERModel()) {
                selectERModelTypeOnTree(handle);
            }
        }
    }

    /**
     * ER diagrams get both their model type and notation ticked. An activity diagram is handled
     * only when the checker classifies it as a data flow diagram. All other diagrams leave the
     * menu unchanged.
     */
    @Override
    public void editDiagramMenu(UDiagram diagram, PopupMenuHandle handle) {
        if (diagram instanceof UERDiagram) {
            selectERNotation((UERDiagram) diagram, handle);
        } else {
            // The diagram kind is matched by the exact type string, so a diagram whose type string
            // differs in any way skips the data flow branch.
            if (diagram.getDiagramType().equals("Activity Diagram")) {
                if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                    selectActivityNotation((UActivityDiagram) diagram, handle);
                }
            }
        }
    }
    
    /**
     * Ticks the data flow notation item matching the diagram's current notation. The menu is
     * searched after flattening, so items inside nested submenus are found too. With neither known
     * notation, command and label stay null and are passed on as they are.
     */
    private void selectActivityNotation(UActivityDiagram actDiagram, PopupMenuHandle handle) {
        MenuElement[] subMenus = collectMenuElements(handle);

        // Each command is the project-view notation command, then "%", then the notation name, so
        // it matches the action command given to the corresponding menu item.
        String DeMarco = "SetDataFlowDiagramNotationFromProjectView%DeMarco";
        String GaneSarson = "SetDataFlowDiagramNotationFromProjectView%Gane/Sarson";
        
        String command = null;
        String label = null;
        
        String notation = actDiagram.getDFDNotation();
        if ("DeMarco".equals(notation)) {
            command = DeMarco;
            label = "DeMarco";
        } else if ("Gane/Sarson".equals(notation)) {
            command = GaneSarson;
            label = "Gane/Sarson";
        }
        
        JMenuItem selected = JomtUtilities.getMenuItem(subMenus, command, label);
        if (selected != null) {
            selected.setSelected(true);
        }
    }
    
    /**
     * Ticks two independent items: the model type (physical or logical) first, then the notation
     * (IDEF1X or IE). Both lookups run over the same flattened menu. Each tick only turns an item
     * on; it never clears another.
     */
    private void selectERNotation(UERDiagram erDiagram, PopupMenuHandle handle) {
        MenuElement[] subMenus = collectMenuElements(handle);

        String command = null;
        String label = null;

        String physical = "SetERDiagramModelTypeFromProjectView%Physical Model";
        String logical = "SetERDiagramModelTypeFromProjectView%Logical Model";

        // An unknown model type leaves command and label null for the first lookup.
        String modeltype = erDiagram.getModelType();
        if ("Physical Model".equals(modeltype)) {
            command = physical;
            label = "Physical Model";
        } else if ("Logical Model".equals(modeltype)) {
            command = logical;
            label = "Logical Model";
        }
        JMenuItem selected = JomtUtilities.getMenuItem(subMenus, command, label);
        if (selected != null) {
            selected.setSelected(true);
        }
        
        String idef1x = "SetERDiagramNotationFromProjectView%IDEF1X";
        String ie = "SetERDiagramNotationFromProjectView%IE";

        // an unknown notation leaves the model type command in place
        String notation = erDiagram.getNotation();
        if ("IDEF1X".equals(notation)) {
            command = idef1x;
            label = "IDEF1X";
        } else if ("IE".equals(notation)) {
            command = ie;
            label = "IE";
        }
        selected = JomtUtilities.getMenuItem(subMenus, command, label);
        if (selected != null) {
            selected.setSelected(true);
        }
    }

    /**
     * Ticks one of the "show ER elements by model type" items from the structure tree's
     * keep-selection flag: set gives Physical Model, unset gives Logical Model. Nothing is ticked
     * when there is no structure tree.
     */
    private void selectERModelTypeOnTree(PopupMenuHandle handle) {
        MenuElement[] subMenus = collectMenuElements(handle);

        JMenuItem selected = null;

        CrudTree tree = JomtUtilities.getStructureViewTree();
        if (tree != null) {
            String logical = "ShowERElementsByModelTypeOnTree%Logical Model";
            String physical = "ShowERElementsByModelTypeOnTree%Physical Model";

            if (tree.getKeepSelection()) {
                selected = JomtUtilities.getMenuItem(subMenus, physical,
                        "Physical Model");
            } else {
                selected = JomtUtilities.getMenuItem(subMenus, logical,
                        "Logical Model");
            }
            if (selected != null) {
                selected.setSelected(true);
            }
        }
    }

    // Appends the items of every submenu to the top-level menu elements.
    private MenuElement[] collectMenuElements(PopupMenuHandle handle) {
        // A null handle yields null rather than an empty array.
        if (handle == null) {
            return null;
        }
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();
        for (int i = 0; i < subMenus.length; i++) {
            MenuElement[] children = subMenus[i].getSubElements();
            if (children.length > 0) {
                for (int j = 0; j < children.length; j++) {
                    subMenus = concatMenuElements(subMenus, 
                            children[j].getSubElements());
                }
            }
        }
        return subMenus;
    }
    
    /**
     * Returns a new array holding all of menu1 followed by all of menu2, so its length is the sum
     * of both. Neither input is modified.
     */
    private  MenuElement[] concatMenuElements(MenuElement[] menu1, MenuElement[] menu2) {
        MenuElement[] menus = new MenuElement[menu1.length + menu2.length];
        for (int i = 0; i < menu1.length; i++) {
            menus[i] = menu1[i];
        }
        for (int i = 0; i < menu2.length; i++) {
            menus[menu1.length + i] = menu2[i];
        }
        return menus;
    }

    /**
     * Rebuilds the "open diagram" submenu from the package's diagrams. The list is passed through
     * the filter manager first, so filtered-out diagrams get no item. Does nothing when the
     * package or the submenu is missing.
     */
    private void addDiagramItems(UPackage pkg, JMenuItem item) {
        if (pkg == null || item == null) {
            return;
        }
        // Drops items left by an earlier call, so the submenu is rebuilt instead of appended to.
        item.removeAll();

        // Points the simple-UML layer at the current project's document before the package is
        // wrapped.
        SimpleUmlUtil.setEntityStore(AppState.projectContext.getProject().doc);
        List list = SimpleUmlUtil.getSimpleUml(pkg).getDiagrams(true);
        addDiagramEditorItems(ElementValidityChecker.getFilterManager().filter(list), item);
    }

    /**
     * Fills the related-diagram submenu from three lists: presentations that refer to the element,
     * presentations of elements typed by it, and presentations of related classifiers. Entries
     * whose diagram is null or filtered out are skipped. The suffix tells how each entry relates
     * to the element. The lists are not deduplicated, so a presentation found twice yields two
     * items.
     */
    private void addRelatedDiagramItems(UModelElement me, JMenuItem item) {
        if (me == null || item == null) {
            return;
        }
        item.removeAll();

        List refers = collectReferencePresentations(me);
        List types = collectTypeReferences(me);
        List cls = collectClassifierPresentations(me);

        // Suffix texts come from the project-view bundle and fall back to the key itself when the
        // bundle has no entry.
        String referType = translateLabel("projectview.popupmenu.item.search_all_related_diagram.type_refer.label");
        String referPort = translateLabel("projectview.popupmenu.item.search_all_related_diagram.port_type_refer.label");
        String referOperation = translateLabel("projectview.popupmenu.item.search_all_related_diagram.operation_type_refer.label");
        String representRefer = translateLabel("projectview.popupmenu.item.search_all_related_diagram.represent_refer.label");

        boolean isReferenceFound = false;

        // Only when all three lists are empty does an operation fall back to the messages of the
        // actions that invoke it. These fallback entries are not passed through isDiagramOpenable.
        // Any other element gets the "none" item.
        if (refers.isEmpty() && types.isEmpty() && cls.isEmpty()) {
            if (me instanceof UOperation) {
                Collection operationInvs = ((UOperation) me).getOperationInv();
                for (Iterator it = operationInvs.iterator(); it.hasNext();) {
                    Object invo = it.next();
                    if (invo instanceof UAction) {
                        UAction action = (UAction) invo;
                        // Every presentation of the action's message becomes an item, labelled
                        // with the operation-reference suffix.
                        List presentations = action.getMessage().getPresentations();
                        for (int i = 0; i < presentations.size(); i++) {
                            IUPresentation pre = (IUPresentation) presentations.get(i);
                            addPresentationItemWithSuffix(item,
                                    pre.getDiagram(), pre, referOperation);
                            isReferenceFound = true;
                        }
                    }
                }

                if (!isReferenceFound) {
                    item.add(createNoneItem());
                }
            } else {
                item.add(createNoneItem());
            }
            return;
        }

        for (int i = 0; i < refers.size(); i++) {
            IUPresentation pre = (IUPresentation) refers.get(i);
            UDiagram diagram = pre.getDiagram();
            if (!isDiagramOpenable(diagram)) {
                continue;
            }
            // Classifier roles and object flow states show the type-reference suffix, and
            // swimlanes show the represent suffix. Other presentations, such as the element's own
            // symbols, get no suffix.
            if ((pre instanceof IClassifierRolePresentation)
                    || (pre instanceof IObjectFlowStatePresentation)) {
                addPresentationItemWithSuffix(item, diagram, pre, referType);
            } else if (pre instanceof ISwimlanePresentation) {
                addPresentationItemWithSuffix(item, diagram, pre, representRefer);
            } else {
                addPresentationItem(item, diagram, pre);
            }
            isReferenceFound = true;
        }

        for (int i = 0; i < types.size(); i++) {
            IUPresentation pre = (IUPresentation) types.get(i);
            UDiagram diagram = pre.getDiagram();
            if (!isDiagramOpenable(diagram)) {
                continue;
            }
            // Port presentations get the port-type suffix, and every other typed presentation gets
            // the general type suffix.
            if (pre instanceof IPortPresentation) {
                addPresentationItemWithSuffix(item, diagram, pre, referPort);
            } else {
                addPresentationItemWithSuffix(item, diagram, pre, referType);
            }

            isReferenceFound = true;
        }

        for (int i = 0; i < cls.size(); i++) {
            IUPresentation pre = (IUPresentation) cls.get(i);
            UDiagram diagram = pre.getDiagram();
            if (!isDiagramOpenable(diagram)) {
                continue;
            }
            // Same suffix choice as for typed presentations, applied to presentations of the
            // related classifiers.
            if (pre instanceof IPortPresentation) {
                addPresentationItemWithSuffix(item, diagram, pre, referPort);
            } else {
                addPresentationItemWithSuffix(item, diagram, pre, referType);
            }
            isReferenceFound = true;
        }

        // Reached only when every presentation in the three lists was skipped as not openable.
        if (!isReferenceFound) {
            item.add(createNoneItem());
        }
    }

    /**
     * The label is the bracketed diagram name followed by the presentation's label or model name.
     * Example: presentation "Order" on diagram "Main" gives "[Main]Order". The command opens the
     * presentation by id. The label logic is shared with addPresentationItemWithSuffix, so both
     * must change together.
     */
    private void addPresentationItem(JMenuItem item, UDiagram diagram,
            IUPresentation pre) {
        String label = "[" + diagram.getNameString() + "]";
        if (pre instanceof ILabelPresentation) {
            label = label + ((ILabelPresentation) pre).getLabel();
        } else {
            label = label + pre.getName();
        }
        String actionCmd = "OpenModelFromPrj%" + pre.getId();
        DiagramIcon icon = getDiagramIcon(diagram);
        item.add(UIFactory.createActionMenuItem(label, actionCmd, icon));
    }

    /**
     * Same label and command as addPresentationItem, with the suffix appended after the name.
     * Example: "[Main]Order" plus the type-reference suffix text.
     */
    private void addPresentationItemWithSuffix(JMenuItem item,
            UDiagram diagram, IUPresentation pre, String suffix) {
        String label = "[" + diagram.getNameString() + "]";
        if (pre instanceof ILabelPresentation) {
            label = label + ((ILabelPresentation) pre).getLabel();
        } else {
            label = label + pre.getName();
        }
        String actionCmd = "OpenModelFromPrj%" + pre.getId();
        DiagramIcon icon = getDiagramIcon(diagram);
        item.add(UIFactory.createActionMenuItem(label + suffix,
                actionCmd, icon));
    }

    /**
     * A diagram is listed only when it exists and the filter manager accepts it.
     */
    private boolean isDiagramOpenable(UDiagram diagram) {
        return diagram != null && ElementValidityChecker.getFilterManager().accepts(diagram);
    }

    /**
     * Refills the mind-map "change template" submenu with every available template. Nothing
     * happens when the popup has no such submenu.
     */
    @Override
    public void editBranchMenu(IExObservable observable,
            PopupMenuHandle handle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();
        JMenuItem item = UIFactory.findMenu(subMenus,
                "projectview.popupmenu.mindmap_change_template");
        if (item != null) {
            item.removeAll();
            java.util.List list = MindmapStyleTemplate.getAllTemplates();
            addTemplateItems(list, item);
        }
    }

    /**
     * Each item's command carries the template's position in the list. Example: the third template
     * yields "ApplyTemplateFromPrj%2". The handler must resolve that index against the same
     * template order. An empty list yields the "none" item.
     */
    private void addTemplateItems(List list, JMenuItem item) {
        if (list.isEmpty()) {
            item.add(createNoneItem());
        } else {
            for (int i = 0; i < list.size(); i++) {
                MindmapStyleTemplate tmp = (MindmapStyleTemplate) list.get(i);
                JMenuItem menuItem = UIFactory.createActionMenuItem(
                        tmp.getName(), "ApplyTemplateFromPrj%" + i, null);
                item.add(menuItem);
            }
        }
    }

    /**
     * Rebuilds the hyperlink submenu for the observable. A presentation on a read-only diagram
     * gets a disabled edit entry; anything else gets an enabled one. A presentation must have a
     * diagram here, because its read-only flag is read directly.
     */
    @Override
    public void editObservableMenu(IExObservable observable,
            PopupMenuHandle handle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();
        JMenuItem item = UIFactory.findMenu(subMenus,
                "projectview.popupmenu.item.hyperlink");
        if (item != null) {
            item.removeAll();
            List list = HyperlinkHelper.collectHyperlinks(observable);
            
            if (observable instanceof IUPresentation
                    && ((IUPresentation) observable).getDiagram().isReadOnly()) {
                fillHyperlinkItems(list, item, true);
            } else {
                addHyperlinkItemsEditable(list, item);
            }
        }
    }

    /**
     * Lists the links with the edit entry enabled.
     */
    private void addHyperlinkItemsEditable(
            List list, JMenuItem item) {
        fillHyperlinkItems(list, item, false);
    }
    
    /**
     * Works in two passes. The first computes a display text and an icon for each link; the second
     * creates the items. The item at index i carries "OpenHyperlinkFromPrj%i", so the handler must
     * index the same list that HyperlinkHelper.collectHyperlinks returned. A link whose icon
     * cannot be found still gets an item, just without an icon.
     */
    private void fillHyperlinkItems(List list, JMenuItem item, boolean isReadOnly) {
        List displayTexts = new ArrayList(0);
        List icons = new ArrayList(0);

        boolean hasLinks = list.size() > 0;
        for (int i = 0; i < list.size(); i++) {
            Hyperlink link = (Hyperlink) list.get(i);
            Icon icon = null;
            String type = link.getType();
            // The type is compared by calling equals on it, so every link must have a non-null
            // type. Types other than file, url and model get no icon.
            if (type.equals("file")) {
                File file = null;

                String path;
                // Joins directory and file name with the platform separator. Example: "/docs" and
                // "spec.txt" give "/docs/spec.txt" on a system using "/".
                path = link.getPath() + System.getProperty("file.separator")
                        + link.getName();
                file = new File(path);
                File f = null;
                try {
                    f = file.getCanonicalFile();
                } catch (IOException ex) {
                    logger.error("error has occurred.", ex);
                }

                // A file that is missing or unreadable gets no system icon.
                if (f != null && f.canRead()) {
                    FileSystemView view = FileSystemView
                            .getFileSystemView();
                    icon = view.getSystemIcon(f);
                }
            } else if (type.equals("url")) {
                icon = IconFactory.browserIcon();
            } else if (type.equals("model")) {
                IExObservable obs = link.getExObservable();
                if (obs instanceof IUPresentation) {
                    UModelElement me = ((IUPresentation) obs).getModel();

                    // Model links pick an icon by presentation kind. Topics get the topic icon.
                    // Objects get the object icon on collaboration diagrams and the
                    // classifier-role icon elsewhere. External-entity and data-store flow states
                    // show their underlying classifier's icon, and anything else shows its model's
                    // icon.
                    if (obs instanceof IMMTopicPresentation) {
                        icon = IconFactory.mindmapTopicIcon();
                    } else if (obs instanceof IObjectPresentation) {
                        UDiagram diagram = ((IObjectPresentation) obs)
                                .getDiagram();
                        if (diagram.getDiagramType().equals(
                                "Collaboration Diagram")) {
                            icon = IconFactory.objectIcon();
                        } else {
                            icon = IconFactory.classifierRoleIcon();
                        }
                    } else if (obs instanceof IObjectFlowStatePresentation
                            && (ERModelUtils
                                    .isExternalEntityObjectFlowState(me) || ERModelUtils
                                    .isDataStoreObjectFlowState(me))) {
                        // The flow state's type must be a classifier-in-state; its own type is the
                        // classifier whose icon is shown.
                        UClassifierInState obj = (UClassifierInState) ((UObjectFlowState) me)
                                .getType();
                        me = obj.getType();
                        icon = IconFactory.getElementIcon(me);
                    } else {
                        icon = IconFactory
                                .getElementIcon(((IUPresentation) obs).getModel());
                    }

                } else if (obs instanceof UModelElement) {
                    icon = IconFactory.getElementIcon((UModelElement) obs);
                } else if (obs instanceof UTaggedValue) {
                    icon = IconFactory.defaultDescriptionIcon();
                }
            }
            displayTexts.add(HyperlinkHelper.getDisplayText(link));
            icons.add(icon);
        }

        if (hasLinks) {
            for (int i = 0; i < list.size(); i++) {
                JMenuItem menuItem = UIFactory.createActionMenuItem(
                        (String) displayTexts.get(i),
                        "OpenHyperlinkFromPrj%" + i, new IconWrapper(
                                (Icon) icons.get(i)));
                item.add(menuItem);
            }
        } else {
            item.add(createNoneItem());
        }

        // The separator and edit entry are added for every bundle target except "J". The target
        // name must not be null, and the item must be a JMenu for the cast below.
        if (!MessageBundles.getTargetName().equals("J")) {

            ((JMenu) item).addSeparator();
            JMenuItem itemHyperlink = UIFactory
                    .createActionMenuItem(
                            translateLabel("projectview.propupmenu.item.edit_hyperlink.label"),
                            "HyperlinkInfoFromPrj", null);
            item.add(itemHyperlink);
            itemHyperlink.setEnabled(!isReadOnly);
        }
    }

    /**
     * Returns the key itself when the bundle yields null, so a missing entry shows the raw key
     * rather than no text.
     */
    protected static String translateLabel(String key) {
        String label = MessageBundles.getProjectViewProps().getString(key);
        if (label == null) {
            label = key;
        }
        return label;
    }

    /**
     * Classifier popups get server items enabled by login state and the related-diagram submenu
     * filled for the classifier.
     */
    @Override
    public void editClassifierMenu(UClassifier me, PopupMenuHandle popupMenuHandle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) popupMenuHandle).getSwingComponent()).getSubElements();

        setWsMenuItemsEnabled(subMenus);

        JMenuItem item = UIFactory
                .findMenu(
                        subMenus,
                        "projectview.popupmenu.item.search_all_related_diagram");
        addRelatedDiagramItems(me, item);
    }

    /**
     * A topic's related-diagram submenu lists only the topic itself, on its own diagram.
     */
    @Override
    public void editTopicMenu(IMMTopicPresentation topic,
            PopupMenuHandle handle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();
        JMenuItem openMenu = UIFactory
                .findMenu(
                        subMenus,
                        "projectview.popupmenu.item.search_all_related_diagram");
        addTopicRelatedItem(topic, openMenu);
    }

    /**
     * State vertices reuse the related-diagram logic. Unlike classifier popups, the server items
     * are left as they are.
     */
    @Override
    public void editStateVertexMenu(UStateVertex vertex,
            PopupMenuHandle handle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();

        JMenuItem item = UIFactory
                .findMenu(
                        subMenus,
                        "projectview.popupmenu.item.search_all_related_diagram");
        addRelatedDiagramItems((UModelElement) vertex, item);
    }

    /**
     * Association ends reuse the related-diagram logic; an end that is not a classifier only gets
     * its own and represent-based presentations.
     */
    @Override
    public void editAssociationEndMenu(UAssociationEnd end,
            PopupMenuHandle handle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();
        JMenuItem openMenu = UIFactory
                .findMenu(
                        subMenus,
                        "projectview.popupmenu.item.search_all_related_diagram");
        addRelatedDiagramItems(end, openMenu);
    }

    /**
     * Operations reuse the related-diagram logic, which falls back to invoking messages when
     * nothing else refers to the operation.
     */
    @Override
    public void editOperationMenu(UOperation oper, PopupMenuHandle handle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();

        JMenuItem openMenu = UIFactory
                .findMenu(
                        subMenus,
                        "projectview.popupmenu.item.search_all_related_diagram");
        addRelatedDiagramItems(oper, openMenu);
    }

    /**
     * Always adds exactly one item and never the "none" item. The label repeats the diagram name;
     * for example, a map named "Plan" gives "[Plan]Plan". The command opens the topic by id.
     */
    private void addTopicRelatedItem(IMMTopicPresentation topic, JMenuItem item) {
        if (topic == null || item == null) {
            return;
        }
        item.removeAll();

        UDiagram diagram = topic.getDiagram();

        JMenuItem menuItem = UIFactory.createActionMenuItem(
                "[" + diagram.getNameString() + "]" + diagram.getNameString(),
                "OpenModelFromPrj%" + topic.getId(),
                getDiagramIcon(diagram));
        item.add(menuItem);

    }

    /**
     * Collects the element's own presentations, minus association-class anchors and association
     * paths. For a classifier it adds more. An external entity or data store adds only the object
     * flow states typed by it; any other classifier adds presentations from its classifier and
     * base references plus its state types. Every element also adds presentations from its
     * represent references.
     */
    private List collectReferencePresentations(UModelElement me) {
        List list = new ArrayList();

        List pre = me.getPresentations();
        for (int i = 0; i < pre.size(); i++) {
            IUPresentation ip = (IUPresentation) pre.get(i);
            if (!(ip instanceof IAssociationClassAnchorPresentation)
                    && !(ip instanceof IAssociationPathPresentation)) {
                list.add(ip);
            }
        }

        if (me instanceof UClassifier) {
            UClassifier classifier = (UClassifier) me;

            if (ERModelUtils.isExternalEntity(classifier)
                    || ERModelUtils.isDataStore(classifier)) {
                // For external entities and data stores, only their object flow states count as
                // references.
                list.addAll(collectStateTypePresentations(classifier));
            } else {
                list.addAll(collectFeaturePresentations(classifier
                        .getClassifierInv()));
                list.addAll(collectFeaturePresentations(classifier.getBaseInv()));
                list.addAll(collectStateTypePresentations(classifier));
            }
        }

        // collectFeaturePresentations also adds the owning classifiers of features, so those
        // owners' symbols appear as references.
        list.addAll(collectFeaturePresentations(me.getRepresentInv()));

        return list;
    }

    /**
     * Returns presentations of elements whose type is this classifier, plus their owners. The list
     * stays empty for non-classifiers and for external entities and data stores.
     */
    private List collectTypeReferences(UModelElement me) {
        List list = new ArrayList();
        if (me instanceof UClassifier) {
            UClassifier classifier = (UClassifier) me;

            if (!ERModelUtils.isExternalEntity(classifier)
                    && !ERModelUtils.isDataStore(classifier)) {
                list.addAll(collectFeaturePresentations(classifier.getTypeInv()));
            }
        }

        return list;
    }

    /**
     * Returns every presentation of every related classifier. It is empty for non-classifiers and
     * for external entities and data stores.
     */
    private List collectClassifierPresentations(UModelElement me) {
        List ret = new ArrayList();
        if (me instanceof UClassifier) {
            UClassifier classifier = (UClassifier) me;

            if (!ERModelUtils.isExternalEntity(classifier)
                    && !ERModelUtils.isDataStore(classifier)) {
                List list = collectRelatedClassifiers((UClassifier) me);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ret.addAll(((UClassifier) list.get(i)).getPresentations());
                }
            }

        }

        return ret;
    }

    /**
     * Gathers related classifiers from three sources, without duplicates. First, templates reached
     * from the template parameters that list this classifier as their default. Second, classifiers
     * that own a classifier specializing this one. Third, the bound elements of template
     * substitutions where this classifier is the actual argument. A null at any link of a chain
     * skips that entry.
     */
    private List collectRelatedClassifiers(UClassifier me) {
        List list = new ArrayList();

        List dis = me.getDefaultInv();
        for (int i = 0; i < dis.size(); i++) {
            UTemplateParameter param = (UTemplateParameter) dis.get(i);
            if (param instanceof UClassifierTemplateParameter) {
                UClassifier type = (UClassifier) JomtUtilities
                        .getTemplateParameterType((UClassifierTemplateParameter) param);
                UTemplateParameter tp = (type == null) ? null : type
                        .getOwningParameter();
                // Each step of the parameter → signature → template chain yields null when the
                // previous step was null, so the instanceof test below then rejects the entry.
                UTemplateSignature ts = (tp == null) ? null : tp.getSignatrue();
                UTemplateableElement te = (ts == null) ? null : ts.getTemplate();
                if (te instanceof UClassifier && !list.contains(te)) {
                    list.add(te);
                }
            }
        }

        List specs = me.getSpecializations();
        for (int i = 0; i < specs.size(); i++) {
            UModelElement obj = (UModelElement) specs.get(i);
            if (obj instanceof UGeneralization) {
                UGeneralization generalization = (UGeneralization) obj;
                // The generalization is wrapped only to read its child element.
                SimpleGeneralization sg = new SimpleGeneralization(null,
                        generalization);
                UModelElement gc = sg.getChild();
                if (gc instanceof UClassifier) {
                    // It is the child's enclosing classifier that is listed, not the child itself;
                    // children outside a classifier namespace are ignored.
                    UNamespace ns = gc.getNamespace();
                    if (ns instanceof UClassifier && !list.contains(ns)) {
                        list.add(ns);
                    }
                }
            }
        }

        List ais = me.getActualInv();
        for (int i = 0; i < ais.size(); i++) {
            UTemplateParameterSubstition subst = (UTemplateParameterSubstition) ais.get(i);
            // Follows substitution → binding → bound element, tolerating a null at each step.
            UTemplateBinding tb = (subst == null) ? null : subst.getTemplateBinding();
            UTemplateableElement te = (tb == null) ? null : tb.getBoundElement();
            if (te instanceof UClassifier && !list.contains(te)) {
                list.add(te);
            }
        }

        return list;
    }

    /**
     * For each classifier-in-state typed by the classifier, adds the presentations of the first
     * object flow state typed by that classifier-in-state. Every such classifier-in-state must be
     * the type of at least one flow state, or get(0) throws. Iterates a copy of the type list.
     */
    private Collection collectStateTypePresentations(UClassifier classifier) {
        List types = new ArrayList<Object>(classifier.getTypeInv());
        List list = new ArrayList();
        Iterator i = types.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (obj instanceof UClassifierInState) {
                UClassifierInState state = (UClassifierInState) obj;
                UObjectFlowState ofs = (UObjectFlowState) state.getTypeInv().get(0);
                List presentations = ofs.getPresentations();
                list.addAll(presentations);
            }
        }
        return list;
    }

    /**
     * For each element, adds its presentations. For a feature whose owner is shown, it also adds
     * the owner's presentations. For a parameter, it adds the presentations of the class that owns
     * its operation. Every entry must be a UModelElement, and a parameter's behavioral feature
     * must have an owner.
     */
    protected Collection collectFeaturePresentations(List tempRefers) {
        List pres = new ArrayList();
        Iterator i = tempRefers.iterator();
        while (i.hasNext()) {
            UModelElement obj = (UModelElement) i.next();
            pres.addAll(obj.getPresentations());

            // If isFeatureOwnerShown returns false, a feature falls through to the parameter check
            // instead of adding its owner.
            if (obj instanceof UFeature && isFeatureOwnerShown((UFeature) obj)) {
                UClassifier owner = ((UFeature) obj).getOwner();
                if (owner != null) {
                    pres.addAll(owner.getPresentations());
                }
            } else if (obj instanceof JUParameter) {
                UBehavioralFeature bf = ((JUParameter) obj).getBehavioralFeature();
                if (bf != null) {
                    pres.addAll(bf.getOwner().getPresentations());
                }
            }
        }
        return pres;
    }

    /**
     * Hook that returns true here; a subclass can override it to keep owners of features out of
     * the reference lists.
     */
    protected boolean isFeatureOwnerShown(UFeature feature) {
        return true;
    }

    /**
     * Picks the editor command by diagram kind: matrices, element tables, or the general diagram
     * editor. The argument is the diagram's hashCode. Example: a matrix hashing to 12345 gives
     * "OpenMatrixEditor%12345", and the handler must find the diagram by that same value. An empty
     * list yields the "none" item.
     */
    private void addDiagramEditorItems(java.util.List list, JMenuItem item) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                UDiagram diagram = (UDiagram) list.get(i);
                String diagramName = diagram.getNameString();

                DiagramIcon icon = getDiagramIcon(diagram);
                String cmdName = "OpenDiagramEditor";
                if (diagram instanceof UMatrixDiagram) {
                    cmdName = "OpenMatrixEditor";
                } else if (diagram instanceof UModelElementTable) {
                    cmdName = "OpenRequirementTableEditor";
                }

                JMenuItem menuItem = UIFactory.createActionMenuItem(
                        diagramName, cmdName + "%" + diagram.hashCode(), icon);
                item.add(menuItem);
            }
        } else {
            item.add(createNoneItem());
        }
    }

    /**
     * Protected so subclasses can supply other diagram icons; every diagram item in this view gets
     * its icon here.
     */
    protected DiagramIcon getDiagramIcon(UDiagram diagram) {
        return AppState.widgetFactory.createDiagramIcon(diagram);
    }

    /**
     * Sets six server-dependent items (XMI export and import, lock change and update, project and
     * package history) to the login state. Only items with a CommandAction listener are touched,
     * and both the action and the item receive the same flag. Missing items are skipped.
     */
    private void setWsMenuItemsEnabled(MenuElement[] menuItems) {

        boolean isConnected = LoginState.getInstance().connected;

        JMenuItem item = UIFactory.findMenuItem(menuItems,
                "projectview.popupmenu.item.export_xmi_ws");

        if (item != null) {
            ActionListener[] listener = item.getActionListeners();
            for (int i = 0; i < listener.length; i++) {
                if (listener[i] instanceof CommandAction) {
                    ((CommandAction) listener[i]).setEnabled(isConnected);
                    item.setEnabled(isConnected);
                }

            }
        }
        JMenuItem importXmiItem = UIFactory.findMenuItem(menuItems,
                "projectview.popupmenu.item.import_xmi_ws");
        if (importXmiItem != null) {
            ActionListener[] listener = importXmiItem.getActionListeners();
            for (int i = 0; i < listener.length; i++) {
                if (listener[i] instanceof CommandAction) {
                    ((CommandAction) listener[i]).setEnabled(isConnected);
                    importXmiItem.setEnabled(isConnected);
                }
            }
        }

        JMenuItem changeLockItem = UIFactory.findMenuItem(menuItems,
                "projectview.popupmenu.item.change_lock");
        if (changeLockItem != null) {
            ActionListener[] listener = changeLockItem.getActionListeners();
            for (int i = 0; i < listener.length; i++) {
                if (listener[i] instanceof CommandAction) {
                    ((CommandAction) listener[i]).setEnabled(isConnected);
                    changeLockItem.setEnabled(isConnected);
                }
            }
        }
        JMenuItem updateLockItem = UIFactory.findMenuItem(menuItems,
                "projectview.popupmenu.item.update_lock_ws");
        if (updateLockItem != null) {
            ActionListener[] listener = updateLockItem.getActionListeners();
            for (int i = 0; i < listener.length; i++) {
                if (listener[i] instanceof CommandAction) {
                    ((CommandAction) listener[i]).setEnabled(isConnected);
                    updateLockItem.setEnabled(isConnected);
                }
            }
        }
        JMenuItem projectHistoryItem = UIFactory.findMenuItem(menuItems,
                "projectview.popupmenu.item.project_history");
        if (projectHistoryItem != null) {
            ActionListener[] listener = projectHistoryItem.getActionListeners();
            for (int i = 0; i < listener.length; i++) {
                if (listener[i] instanceof CommandAction) {
                    ((CommandAction) listener[i]).setEnabled(isConnected);
                    projectHistoryItem.setEnabled(isConnected);
                }
            }
        }
        JMenuItem packageHistoryItem = UIFactory.findMenuItem(menuItems,
                "projectview.popupmenu.item.package_history");
        if (packageHistoryItem != null) {
            ActionListener[] listener = packageHistoryItem.getActionListeners();
            for (int i = 0; i < listener.length; i++) {
                if (listener[i] instanceof CommandAction) {
                    ((CommandAction) listener[i]).setEnabled(isConnected);
                    packageHistoryItem.setEnabled(isConnected);
                }
            }
        }
    }


    /**
     * Refreshes the mind-map creation submenu with the recently used mind-map template files.
     */
    @Override
    public void editProjectMenu(PopupMenuHandle popupmenu) {
        addCreateDiagramItems(popupmenu,
                AppState.projectContext.getRecentTemplateMMFileNames(),
                "projectview.popupmenu.item.create_mindmap_diagram",
                "CreateMindmapFromTemplate");
    }


    /**
     * Refreshes the activity-diagram creation submenu with the recently used activity template
     * files.
     */
    @Override
    public void editSpecificationMenu(PopupMenuHandle popupmenu) {
        addCreateDiagramItems(popupmenu,
                AppState.projectContext.getRecentTemplateActivityFileNames(),
                "projectview.popupmenu.item.create_activity_diagram",
                "CreateActivityDiagramFromTemplate");
    }

    /**
     * Finds the submenu under startKey, first inside the "create diagram" menu and otherwise at
     * top level. It removes template items added by earlier calls, makes sure a separator exists,
     * and then appends one numbered item per file name. The submenu must be a JMenu, because its
     * first sub element is read as its popup.
     */
    private void addCreateDiagramItems(PopupMenuHandle popupmenu,
            java.util.List straingList, String startKey, String destKey) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) popupmenu).getSwingComponent()).getSubElements();

        JMenuItem createDiagramMenu = UIFactory.findMenu(subMenus,
                "projectview.popupmenu.item.create_diagram");
        JMenuItem item = null;
        if (createDiagramMenu != null) {
            // A JMenu's only sub element is its popup, whose own sub elements are the menu's
            // items.
            MenuElement jmenu = createDiagramMenu.getSubElements()[0];
            MenuElement[] elements = jmenu.getSubElements();
            item = UIFactory.findMenu(elements, startKey);
        } else {
            item = UIFactory.findMenu(subMenus, startKey);
        }
        if (item == null) {
            return;
        }

        // drop the previously added template items after the destKey entry
        MenuElement child = item.getSubElements()[0];
        MenuElement[] children = child.getSubElements();
        int count = children.length;
        int from = 0;
        for (int i = 0; i < children.length; i++) {
            String cmd = ((JMenuItem) children[i]).getActionCommand();
            if (cmd != null && cmd.equals(destKey)) {
                from = i;
                break;
            }
        }
        // Separators are not menu elements, so they are not counted here. Example: a popup of [A,
        // B(destKey), separator, t1, t2] counts four elements with from = 1. Two removals at
        // position 3 then drop t1 and t2 and keep the separator. This relies on exactly one
        // separator sitting right after the destKey entry.
        for (int i = from + 1; i < count; i++) {
            item.remove(from + 2);
        }

        if (straingList.size() > 0) {
            JMenu jmenu = (JMenu) item.getComponent();
            JPopupMenu jpop = jmenu.getPopupMenu();
            int numComp = jpop.getComponentCount();
            boolean addSeparator = true;
            // A separator anywhere in the popup suppresses adding another, so repeated calls do
            // not stack separators.
            for (int i = 0; i < numComp; i++) {
                Component component = jpop.getComponent(i);
                if (component instanceof JPopupMenu.Separator) {
                    addSeparator = false;
                }
            }
            if (addSeparator) {
                jmenu.addSeparator();
            }
        }

        // Items are numbered in list order from 1, and their command is destKey, "%" and the file
        // name.
        for (int i = 0; i < straingList.size(); i++) {
            String name = (String) straingList.get(i);
            Component menuitem = createTemplateItem(destKey, i, name);
            item.add(menuitem);
        }
    }

    /**
     * Labels the item with its 1-based number and the name, and uses the number's first digit as
     * mnemonic. Example: index 1 and "plan.mm" give "2 plan.mm" with mnemonic '2' and command
     * "CreateMindmapFromTemplate%plan.mm". A tenth item, "10", gets '1', the same mnemonic as the
     * first.
     */
    private Component createTemplateItem(String key, int index, String name) {
        String temp = String.valueOf(index + 1);

        MenuItemHandle menuHandle = AppState.widgetFactory.createMenuItem(temp + " "
                + name);
        String actionCmd = key + "%" + name;
        menuHandle.setActionCommand(actionCmd);
        menuHandle.addActionListener(new CommandAction(actionCmd));
        menuHandle.setMnemonic(temp.charAt(0));
        return ((MenuItemWrapper) menuHandle).getSwingComponent();
    }

    /**
     * A disabled placeholder shown when a submenu has nothing to list; its label uses translate,
     * which has no key fallback.
     */
    protected JMenuItem createNoneItem() {
        JMenuItem item = new JMenuItem(
                translate("projectview.popupmenu.item.none"));
        item.setEnabled(false);
        return item;
    }

    /**
     * Unlike translateLabel, returns whatever the bundle gives, null included.
     */
    protected static String translate(String key) {
        return MessageBundles.getProjectViewProps().getString(key);
    }

    @Override
    public UIFactory getUIFactory() {
        return menuHelper;
    }
    
    /**
     * Fills the CRUD-reference submenu with the matrix header cells that show the element.
     */
    @Override
    public void editModelElementMenu(UModelElement me, PopupMenuHandle handle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();
        JMenuItem item = UIFactory.findMenu(subMenus,
                "projectview.popupmenu.item.refer_crud");
        addHeaderCellItems(me, item);
    }

    /**
     * Lists only header-cell presentations, labelled by diagram name alone, without brackets. The
     * "none" item appears both when the element has no presentations and when none of them is a
     * header cell.
     */
    private void addHeaderCellItems(UModelElement me, JMenuItem item) {
        if (me == null || item == null) {
            return;
        }

        item.removeAll();

        List presentations = me.getPresentations();
        if (!presentations.isEmpty()) {
            boolean isReferenceFound = false;
            for (int i = 0; i < presentations.size(); i++) {
                IUPresentation pre = (IUPresentation) presentations.get(i);
                if (pre instanceof IHeaderCellPresentation) {
                    UDiagram diagram = pre.getDiagram();
                    JMenuItem menuItem = UIFactory.createActionMenuItem(
                            diagram.getNameString(),
                            "OpenModelFromPrj%" + pre.getId(),
                            getDiagramIcon(diagram));
                    item.add(menuItem);
                    isReferenceFound = true;
                }
            }

            if (!isReferenceFound) {
                JMenuItem menuItem = createNoneItem();
                item.add(menuItem);
            }
        } else {
            JMenuItem menuItem = createNoneItem();
            item.add(menuItem);
        }
    }

    /**
     * Does nothing for a null handle. A null element is treated as editable, so the categorized
     * items stay enabled.
     */
    @Override
    public void editFactoryMenu(UModelElement me, PopupMenuHandle handle) {
        if (handle == null) {
            return;
        }
        if (me == null) {
            editCategorizeMenu(false, handle);
        } else {
            editCategorizeMenu(me.isReadOnly(), handle);
        }
    }

    /**
     * Only top-level items are checked, and every top-level element must be a JMenuItem for the
     * cast. An item is matched by its component name against the key list. Matching items are
     * disabled for read-only elements and enabled otherwise.
     */
    @Override
    public void editCategorizeMenu(boolean isReadOnly, PopupMenuHandle handle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();

        MenuElement[] list = subMenus;

        JMenuItem menu = null;

        for (int i = 0; i < list.length; i++) {
            menu = (JMenuItem) list[i];
            String name = menu.getName();
            if (isEnabledMenuKey(name)) {
                menu.setEnabled(!isReadOnly);
            }
        }
    }

    /**
     * Protected hook that subclasses can widen. Items are matched by component name, so each
     * relevant item must carry its property key as its name. A null key returns false.
     */
    protected boolean isEnabledMenuKey(String menuKey) {
        if ("projectview.popupmenu.item.name_edit".equals(menuKey)
                || "projectview.popupmenu.item.delete".equals(menuKey)
                || "projectview.popupmenu.item.delete_from_diagram"
                        .equals(menuKey)
                || "projectview.popupmenu.item.project_change_template_current"
                        .equals(menuKey)
                || "projectview.popupmenu.item.create_model_element_for_model"
                        .equals(menuKey)
                || "projectview.popupmenu.item.create_model_element_for_class"
                        .equals(menuKey)
                || "projectview.popupmenu.item.create_diagram_no_dfd"
                        .equals(menuKey)
                || "projectview.popupmenu.item.create_diagram"
                        .equals(menuKey)
                || "projectview.popupmenu.item.create_statechart_diagram"
                        .equals(menuKey)
                || "projectview.popupmenu.item.create_activity_diagram"
                        .equals(menuKey)
                || "projectview.popupmenu.item.create_sequence_diagram"
                        .equals(menuKey)
                || "projectview.popupmenu.item.create_collaboration_diagram"
                        .equals(menuKey)
                || "projectview.popupmenu.item.auto_class_diagram"
                        .equals(menuKey)
                || "projectview.popupmenu.item.auto_detailed_class_diagram"
                        .equals(menuKey)
                || "projectview.popupmenu.item.mindmap_property"
                        .equals(menuKey)
                || "projectview.popupmenu.mindmap_change_template"
                        .equals(menuKey)
                || "projectview.popupmenu.item.update_traceability_view"
                        .equals(menuKey)
                || "projectview.popupmenu.item.show_traceability_view"
                        .equals(menuKey)) {
            return true;
        }
        return false;
    }

    /**
     * Fills the related-diagram submenu with the elements that refer to the diagram.
     */
    @Override
    public void editMindMapDiagramMenu(UDiagram diagram, PopupMenuHandle handle) {
        MenuElement[] subMenus = ((JPopupMenu) ((ColorPopupOwner) handle).getSwingComponent()).getSubElements();
        JMenuItem item = UIFactory
                .findMenu(
                        subMenus,
                        "projectview.popupmenu.item.search_all_related_diagram");
        addDiagramRefersItems(diagram, item);
    }

    /**
     * Each referring element shows up once, through its first presentation on that presentation's
     * diagram, with the "refers to" suffix. Every referring element must have at least one
     * presentation.
     */
    private void addDiagramRefersItems(UDiagram diagram, JMenuItem item) {
        if (diagram == null || item == null) {
            return;
        }
        item.removeAll();

        List refer = collectDiagramReferers(diagram);

        if (refer.isEmpty()) {
            item.add(createNoneItem());
        } else {
            String suffix = translateLabel("projectview.popupmenu.item.search_all_refers_to.label");
            for (Iterator i = refer.iterator(); i.hasNext();) {
                UModelElement source = (UModelElement) i.next();
                List presentations = source.getPresentations();
                IUPresentation pre = (IUPresentation) presentations.get(0);
                addPresentationItemWithSuffix(item, pre.getDiagram(), pre, suffix);
            }
        }
    }

    /**
     * Statechart diagrams yield the elements that refer to their state machine. Sequence diagrams
     * yield what refers to the first interaction of their collaboration. Every other diagram type
     * yields an empty list.
     */
    private List collectDiagramReferers(UDiagram diagram) {
        if (diagram instanceof UStateChartDiagram) {
            return ((UStateChartDiagram) diagram).getStateMachine()
                    .getSubmahinceInvs();
        } else if (diagram instanceof USequenceDiagram) {
            USequenceDiagram sd = (USequenceDiagram) diagram;
            // The collaboration must hold at least one interaction; only the first one is
            // consulted.
            UInteraction inter = (UInteraction) sd.getCollaboration()
                    .getInteractions().get(0);
            return inter.getRefersToInv();
        } else {
            return new ArrayList();
        }
    }
}
