/*
 * A JTree that shows the conflicts between a source and a target model root in one of two views,
 * package or element, and keeps a decision label for each conflicting element. setRoots must be
 * called first. It builds both ConflictTreeModels, gives each element in the package model the
 * default label, checks those labels against their conflicts and shows the chosen view.
 * switchModel swaps views and keeps the selection by matching elements. setSelectedConflicts marks
 * the DiffItems of the selected elements. The renderer reads labels through getLabel; setLabel
 * changes a label and redraws its node.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DiagramTreeModel extends JTree {
    /**
     * Label strings are localized once, when the class loads; labels are told apart by equality
     * with these strings.
     */
    public static final String ignoreLabel = localize("ui.conflict_tree.text.ignore.label");
    public static final String replaceLabel = localize("ui.conflict_tree.text.replace.label");
    public static final String workLabel = localize("ui.conflict_tree.text.work.label");
    public static final String importLabel = localize("ui.conflict_tree.text.import.label");
    public static final String freeLabel = localize("ui.conflict_tree.text.free.label");
    /**
     * Every conflicting element starts with the import label.
     */
    public static final String defaultLabel = importLabel;
    List conflictItems;
    EntityRoot sourceRoot;
    EntityRoot targetRoot;
    private ConflictTreeModel elementTreeModel;
    private ConflictTreeModel packageTreeModel;
    /**
     * Maps an element to its label string; the keys are seeded from the package model's node map.
     */
    private Map elementLabels = new HashMap();
    public DiagramTreeModel() {
        this(false);
    }
    /**
     * The element view uses the conflict renderer with status overlays; the package view uses the
     * plain model renderer.
     */
    public DiagramTreeModel(boolean isElementView) {
        if (isElementView) {
            ConflictTreeIconRenderer cellRenderer = new ConflictTreeIconRenderer(this);
            setCellRenderer(cellRenderer);
        } else {
            ModelTreeCellRenderer cellRenderer = new ModelTreeCellRenderer(this);
            setCellRenderer(cellRenderer);
        }
    }
    public void setRoots(EntityRoot source, EntityRoot target, List conflictItems, boolean isElementView) {
        sourceRoot = source;
        targetRoot = target;
        this.conflictItems = conflictItems;
        // Each model is built only on the first call; later calls update the root and
        // conflict-list fields but keep the models already built.
        if (packageTreeModel == null) {
        	JomtTreeNode sourceRootNode = new JomtTreeNode(
        			new ModelElementUserObject(ModelQueries.getCurrentProjectModel()));
        	sourceRootNode.setModelType("package");
        	packageTreeModel = new ConflictTreeModel(source, target, sourceRootNode, this.conflictItems, false);
        }
        if (elementTreeModel == null) {
        	JomtTreeNode sourceRootNode = new JomtTreeNode(
        			new ModelElementUserObject(ModelQueries.getCurrentProjectModel()));
        	sourceRootNode.setModelType("package");
        	elementTreeModel = new ConflictTreeModel(source, target, sourceRootNode, this.conflictItems, true);
        }
        // Every element shown in the package model gets the default label here, replacing any
        // label it had before.
        Set conflictingElements = packageTreeModel.getNodeByElement().keySet();
        for (Iterator iter = conflictingElements.iterator(); iter.hasNext();) {
            UModelElement elem = (UModelElement) iter.next();
            elementLabels.put(elem, defaultLabel);
        }
        // Runs before switching views, so labels that contradict a conflict have already become
        // the free label when the tree is drawn.
        refreshConflictLabels();
        switchModel(isElementView);
    }
    public void switchModel(boolean isElementView) {
        // Captured before setModel, because replacing the model clears the selection.
        TreePath[] oldSelections = getSelectionPaths();
        if (isElementView) {
            setModel(elementTreeModel);
        } else {
            setModel(packageTreeModel);
        }
        // Rows are expanded in increasing order; each expansion inserts a node's children right
        // after it, so later indices reach deeper nodes.
        for (int i = 0; i < getNodeMap().size(); i++) {
            this.expandRow(i);
        }
        if (oldSelections != null)
            for (int i = 0; i < oldSelections.length; i++) {
                TreePath oldPath = oldSelections[i];
                // Selections carry over by element, so a node is reselected in the new view only
                // if its element has a node there.
                TreePath newPath = findNodePath(oldPath);
                if (newPath != null) {
                    addSelectionPath(newPath);
                }
            }
    }
    private TreePath findNodePath(TreePath oldPath) {
        // Returns null when the path is null or when the element has no node in the current model.
        if (oldPath == null) return null;
        TreePath res = null;
        UModelElement elem =
            (UModelElement) ((ModelElementUserObject) ((JomtTreeNode) oldPath
                .getLastPathComponent())
                .getUserObject())
                .getElement();
        JomtTreeNode newTreeNode = (JomtTreeNode) getNodeMap().get(elem);
        if (newTreeNode != null) {
            res = new TreePath(newTreeNode.getPath());
        }
        return res;
    }
    public List getSelectedNodes() {
        List selectedNodes = new ArrayList();
        TreePath[] paths = getSelectionPaths();
        if (paths != null)
            for (int i = 0; i < paths.length; i++) {
                // Only JomtTreeNode paths are kept; other selected node types are skipped.
                if (paths[i].getLastPathComponent() instanceof JomtTreeNode) {
                    selectedNodes.add((JomtTreeNode) paths[i].getLastPathComponent());
                }
            }
        return selectedNodes;
    }
    public List getSelectedElements() {
        List selectedElems = new ArrayList();
        TreePath[] paths = getSelectionPaths();
        if (paths != null)
            for (int i = 0; i < paths.length; i++) {
                if (paths[i].getLastPathComponent() instanceof JomtTreeNode) {
                    JomtTreeNode node = (JomtTreeNode) paths[i].getLastPathComponent();
                    if (node.getUserObject() instanceof ModelElementUserObject) {
                        ModelElementUserObject obj =
                            (ModelElementUserObject) node.getUserObject();
                        if (obj.getElement() instanceof UModelElement)
                            selectedElems.add(obj.getElement());
                    }
                }
            }
        return selectedElems;
    }
    /**
     * True gives the related-item index and false the item index; both come from the element
     * model, whichever view is shown.
     */
    public Map getConflictMap(boolean isElementView) {
        return isElementView ? getSecondConflictMap() : getFirstConflictMap();
    }
    public List getConflictsFor(UModelElement elem) {
        return elementTreeModel.getConflictsFor(elem);
    }
    /**
     * Marks are cleared on every conflict first, so only the given elements' conflicts end up
     * marked. The full list is returned, not just the marked items.
     */
    public List setSelectedConflicts(List selectedElements, boolean isElementView) {
        for (Iterator iter = conflictItems.iterator(); iter.hasNext();) {
            DiffItem conflictItem = (DiffItem) iter.next();
            conflictItem.setMarked(false);
        }
        List markedConflicts = collectConflicts(selectedElements, isElementView);
        for (Iterator iter = markedConflicts.iterator(); iter.hasNext();) {
            DiffItem conflictItem = (DiffItem) iter.next();
            conflictItem.setMarked(true);
        }
        return conflictItems;
    }
    private List collectConflicts(List elements, boolean isElementView) {
        List conflicts = new ArrayList();
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            Object elementObj = iter.next();
            Map conflictMap = getConflictMap(isElementView);
            if (conflictMap.containsKey(elementObj)) {
                Collection elementConflicts = (Collection) conflictMap.get(elementObj);
                for (Iterator iterator = elementConflicts.iterator(); iterator.hasNext();) {
                    DiffItem conflictItem = (DiffItem) iterator.next();
                    // Removes duplicates while keeping first-seen order, so a conflict shared by
                    // two selected elements is added once.
                    if (!conflicts.contains(conflictItem))
                        conflicts.add(conflictItem);
                }
            }
        }
        return conflicts;
    }
    /**
     * Only packages, diagrams, classifiers and operations carry labels. Other elements, and
     * elements without a label, get an empty string.
     */
    public String getLabel(UModelElement elem) {
        if (elem instanceof UPackage || elem instanceof UDiagram
            || elem instanceof UClassifier
            || elem instanceof UOperation) {
            String label = (String) elementLabels.get(elem);
            return label == null ? "" : label;
        }
        return "";
    }
    private Map getFirstConflictMap() {
        return elementTreeModel.getItemIndex();
    }
    private Map getSecondConflictMap() {
        return elementTreeModel.getRelatedIndex();
    }
    public void setLabel(UModelElement key, String value) {
        // Null keys and values are ignored, so this method cannot clear a label.
        if (key == null || value == null) {
            return;
        }
        if (elementLabels == null) {
            elementLabels = new HashMap();
        }
        elementLabels.put(key, value);
        // Notifies the model that the node changed, so the renderer redraws its label; this
        // happens only while a ConflictTreeModel is installed.
        if (getModel() instanceof ConflictTreeModel) {
            ((ConflictTreeModel) getModel()).nodeChanged((TreeNode) getNodeMap().get(key));
        }
    }
    public Map getLabels() {
        return elementLabels;
    }
    public Map getNodeMap() {
        // Until setRoots installs a conflict model, callers get a fresh empty map rather than
        // null.
        if (!(getModel() instanceof ConflictTreeModel)) {
            return new HashMap();
        }
        return ((ConflictTreeModel) getModel()).getNodeByElement();
    }
    /**
     * Returns the key itself when the bundle has no text for it.
     */
    protected static String localize(String s) {
        String s1 = MessageBundles.getProjectViewProps().getString(s);
        if (s1 != null) {
            return s1;
        } else {
            return s;
        }
    }
    public void refreshConflictLabels() {
        // An element's label is demoted to the free label when any of its conflicts contradicts
        // it. Free and null labels are skipped, and so are elements with no collection in the item
        // index.
        for (Iterator it = elementLabels.keySet().iterator(); it.hasNext();) {
            UModelElement elem = (UModelElement) it.next();
            String label = (String) elementLabels.get(elem);
            if (label == null || label.equals(freeLabel))
                continue;
            Object ret = getFirstConflictMap().get(elem);
            if (!(ret instanceof Collection))
                continue;
            Collection conflicts = (Collection) ret;
            for (Iterator iter = conflicts.iterator(); iter.hasNext();) {
                DiffItem item = (DiffItem) iter.next();
                if (!isLabelValid(item, label)) {
                    // setLabel on an existing key only replaces the value, which is not a
                    // structural change to the HashMap, so the key-set iteration can go on. One
                    // contradicting conflict is enough, hence the break.
                    setLabel(elem, freeLabel);
                    break;
                }
            }
        }
        // Repaints the whole tree once, after all labels are checked.
        updateUI();
    }
    /**
     * Ignore needs the item on the base side, and replace needs it off the base side. Work needs
     * the base side, and import needs the other side; for link items, both instead need a selected
     * object. Any other label, such as free, is always valid.
     */
    private boolean isLabelValid(DiffItem item, String label) {
        if (ignoreLabel.equals(label)) {
            if (!item.isOnBaseSide())
                return false;
        } else if (replaceLabel.equals(label)) {
            if (item.isOnBaseSide())
                return false;
        } else if (workLabel.equals(label)) {
            if (item instanceof DependencyLinkItem) {
                if (item.getSelectedObject() == null)
                    return false;
            } else {
                if (!item.isOnBaseSide())
                    return false;
            }
        } else if (importLabel.equals(label)) {
            if (item instanceof DependencyLinkItem) {
                if (item.getSelectedObject() == null)
                    return false;
            } else if (item.isOnBaseSide())
                return false;
        }
        return true;
    }
    /**
     * Returns a two-slot array with the source diagram first and the target diagram second. A slot
     * stays null when that side has no match; both stay null for a null node or a node that is not
     * a diagram.
     */
    public UDiagram[] getDiagramPair(JomtTreeNode node) {
        UDiagram[] dgms = new UDiagram[2];
        if (node == null)
            return dgms;
        ModelElementUserObject uObj = (ModelElementUserObject) node.getUserObject();
        // A diff item already holds both sides, so its base and compared objects fill the slots
        // directly.
        if (uObj.getObject() instanceof DiffItem) {
            DiffItem item = (DiffItem) uObj.getObject();
            if (item.getBaseObject() instanceof UDiagram || item.getComparedObject() instanceof UDiagram) {
                dgms[0] = (UDiagram) item.getBaseObject();
                dgms[1] = (UDiagram) item.getComparedObject();
            }
        } else if (uObj.getElement() instanceof UDiagram) {
            UDiagram diagram = (UDiagram) uObj.getElement();
            // A plain diagram is paired by id: the root that contains it fills its own slot, and
            // the other root is searched for the same id.
            if (sourceRoot.contains(diagram)) {
                dgms[0] = diagram;
                dgms[1] =
                    (UDiagram) ModelQueries.findPresentationOrElementById(
                        targetRoot,
                        diagram.getId());
            } else if (targetRoot.contains(diagram)) {
                dgms[0] =
                    (UDiagram) ModelQueries.findPresentationOrElementById(
                        sourceRoot,
                        diagram.getId());
                dgms[1] = diagram;
            }
        }
        return dgms;
    }
}
