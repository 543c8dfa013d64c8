/*
 * Shows a detailed merge dialog with a tree of differing model elements on the left. On the right
 * are five merge-method radio buttons, a conflict table and view options. buildLayout marks a
 * DiffItem visible only when the filter manager accepts both of its objects. It resets every item
 * to the reference-side default, toggles linked items, and builds the tree and table from the
 * visible items only. Selecting tree nodes updates the radio selection and the table. Choosing a
 * method applies it to the DiffItems mapped to the selected elements, and to their descendants
 * when the recursive box is on; the method is then stored as the elements' tree label. One shared
 * dialog lives until clear(), which OK, Cancel and Escape all call.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.CompareDiagramCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.MergeFlagSet;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PerformanceTimer;

/**
 * フレキシブルマージダイアログ
 *
 */
public class FlexibleMergeDialog extends MergeDialog
        implements TreeSelectionListener {

    private static final Logger logger =
            LoggerFactory.getLogger(FlexibleMergeDialog.class);

    /**
     * One shared dialog per class; instance() and clear() manage it the same way as in
     * EasyMergeDialog.
     */
    private static MergeDialog sharedInstance;

    /**
     * 差分ツリー
     */
    public DiagramTreeModel tree;

    /**
     * 差分リスト
     */
    private ConflictListPanel conflictList;

    /**
     * メソッドラジオボタングループ
     */
    private ButtonGroup methodGroup;

    /**
     * 「衝突のみ表示」チェックボックス
     */
    private JCheckBox showOnlyConflictsBox;

    /**
     * 配下を一括適用チェックボックス
     */
    private JCheckBox recursiveBox;
    
    /**
     * 「自動解消済項目を表示」チェックボックス
     */
    private JCheckBox autoSolvedBox;
    
    /**
     * ダイアグラム差分表示ボタン
     */
    private JButton diagramDifferenceButton;

    /**
     * マージダイアログのタイマー
     */
    private static final PerformanceTimer timer =
            new PerformanceTimer(logger);

    /**
     * フレキシブルマージダイアログの共有インスタンスを返します。
     * 
     * @param owner
     *                親フレーム。
     * @return フレキシブルマージダイアログ。
     */
    public static MergeDialog instance(final JFrame owner,
            final List items, final EntityRoot targetModel,
            final EntityRoot leftProject, final boolean auto) {
        // The arguments matter only when no dialog exists; otherwise the existing dialog is
        // returned unchanged.
        if (sharedInstance == null) {
            sharedInstance = new FlexibleMergeDialog(owner, items,
                    targetModel, leftProject, auto);
        }
        return sharedInstance;
    }

    public static void clear() {
        if (sharedInstance != null) {
            sharedInstance.dispose();
            sharedInstance = null;
        }
    }

    /**
     * 新しいフレキシブルマージダイアログを構築します。
     * 
     * @param owner 親フレーム
     * @param items 差分項目のリスト
     */
    protected FlexibleMergeDialog(final JFrame owner,
            final List items, final EntityRoot targetModel,
            final EntityRoot leftProject, final boolean auto) {
        super(owner, items, targetModel, leftProject, auto);
    }

    /**
     * GUIを構築します。
     */
    @Override
    protected void buildLayout() {
        // The wait cursor covers item initialisation and panel building. The timer logs one lap
        // for each phase.
        AppState.uiState.startWaitCursor();
        timer.begin();
        // Items are initialised in group order because updateSideDefault and toggleLinkedItems
        // receive the full list, so earlier items can affect later ones. Visibility flags do not
        // depend on order, so the unsorted list is used for them.
        final List itemList = DiffItem.sortByGroupOrder(items);
        updateMergeFlags(items);
        for (final Iterator i = itemList.iterator(); i.hasNext();) {
            final DiffItem item = (DiffItem) i.next();
            // Every item starts on the reference-side default. This is the same call the smart
            // keep-reference method makes, even though the all-keep-reference button is the one
            // preselected.
            item.updateSideDefault(false, items);
            item.toggleLinkedItems(items);
        }

        timer.lap("init merge methods");

        // The split pane is built first because it creates the tree and conflict list fields that
        // the handlers rely on.
        getContentPane().add(BorderLayout.CENTER, createSplitPane());
        getContentPane().add(BorderLayout.SOUTH, createButtonPanel());

        AppState.uiState.endWaitCursor();
        timer.lap("create panel");
    }

    /**
     * センシティブ判定でDiffItemの表示フラグを設定します。
     * @param pItems 全てのDiffItem
     */
    private void updateMergeFlags(final List pItems) {
        // An item is shown only if both its base and compared objects pass the filter. For
        // example, an accepted base paired with a rejected compared object hides the item.
        final MergeFlagSet mergeFlgSet = ElementValidityChecker.getFilterManager();
        for (final Iterator ite = pItems.iterator(); ite.hasNext();) {
            final DiffItem diffItem = (DiffItem) ite.next();
            if (mergeFlgSet.accepts(diffItem.baseObject)
                    && mergeFlgSet.accepts(diffItem.comparedObject)) {
                diffItem.setVisible(true);
            } else {
                diffItem.setVisible(false);
            }
        }
    }

    /**
     * 差分項目のうち、表示するものだけを返します。
     * 
     * @param pItems
     *                差分項目リスト。
     * @return 表示項目リスト。
     */
    private List filterVisible(final List pItems) {
        // The result is a new list in the original order; the items field still holds hidden
        // items, and the merge methods receive that full list.
        final List ret = new ArrayList();
        for (final Iterator ite = pItems.iterator(); ite.hasNext();) {
            final DiffItem diffItem = (DiffItem) ite.next();
            if (diffItem.isVisible()) {
                ret.add(diffItem);
            }
        }
        return ret;
    }

    /**
     * 分割パネル作成
     * 
     * @return JSplitPane 表示するパネルのオブジェクト
     */
    protected JSplitPane createSplitPane() {
        final JPanel leftPanel = createTreePanel();
        final JPanel rightPanel = createRightPanel();

        // Row 0 is selected only after both panels exist. The selection event runs valueChanged,
        // which needs methodGroup, recursiveBox, autoSolvedBox and conflictList, all created in
        // the right panel.
        tree.setSelectionRow(0);

        // The 10 by 10 minimum lets the divider squeeze either side almost completely. The divider
        // starts 250 pixels from the left.
        leftPanel.setMinimumSize(new Dimension(10, 10));
        rightPanel.setMinimumSize(new Dimension(10, 10));

        final JSplitPane splitPane = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);

        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(10);
        splitPane.setDividerLocation(250);
        splitPane.setContinuousLayout(true);
        return splitPane;
    }

    /**
     * ツリーパネルを作成します。
     * 
     * @return ツリーパネル。
     */
    private JPanel createTreePanel() {
        tree = createTree();
        // The tree is fed only the visible items, the same subset the conflict table receives.
        tree.setRoots(targetModel, leftProject, filterVisible(items), false);
        tree.addTreeSelectionListener(this);
        final JScrollPane treeColumn = new JScrollPane(tree);

        showOnlyConflictsBox = new JCheckBox(localize("ui.flexible_merge_dialog.button.show_only_conflicts.label"));
        showOnlyConflictsBox.setActionCommand("ShowOnlyConflicts");
        showOnlyConflictsBox.addActionListener(this);
        // Preselected, so the tree starts in conflicts-only mode; isAllShown returns the negation
        // of this box.
        showOnlyConflictsBox.setSelected(true);
        
        // ダイアグラム差分表示ボタンをここで直に設定。
        diagramDifferenceButton = new JButton(localize("ui.flexible_merge_dialog.button.show_Diagram_Difference.label"));
        diagramDifferenceButton.setActionCommand("ShowDiagramDifference");
        diagramDifferenceButton.addActionListener(this);
        // The diagram difference button stays enabled only when getTargetName() is "Y" or "P".
        // doubleClicked checks the same enabled state before showing a difference.
        if (!(MessageBundles.getTargetName().equals("Y")
                || MessageBundles.getTargetName().equals("P"))) {
            diagramDifferenceButton.setEnabled(false);
        }

        final JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(BorderLayout.NORTH, diagramDifferenceButton);
        treePanel.add(BorderLayout.SOUTH, showOnlyConflictsBox);

        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.CENTER, treeColumn);
        panel.add(BorderLayout.SOUTH, treePanel);

        return panel;
    }

    /**
     * ツリーを作成します。
     * 
     * @return ツリー
     */
    protected DiagramTreeModel createTree() {
        // The mouse adapter receives this dialog so it can reach its package-level methods.
        final DiagramTreeModel t = new DiagramTreeModel(true);
        t.addMouseListener(new MergeTreeMouseAdapter(this));
        return t;
    }

    /**
     * 右パネル作成
     * 
     * @return JPanel 右パネルを返す
     */
    protected JPanel createRightPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.NORTH, createMethodPanel());
        panel.add(BorderLayout.CENTER, createConflictPanel());
        panel.add(BorderLayout.SOUTH, createOptionPanel());

        return panel;
    }

    /**
     * マージ方法パネルを作成します。
     * 
     * @return マージ方法パネル。
     */
    private JPanel createMethodPanel() {
        final JLabel label = new JLabel(localize("ui.flexible_merge_dialog.text.merge_method.label"));

        final JRadioButton allBaseKeepButton =
                new JRadioButton(localize("ui.flexible_merge_dialog.button.all_keep_base.label"));
        // Each action command is a DiagramTreeModel label constant. The same string is handled by
        // applyMergeMethod, stored as an element's tree label, and looked up again by
        // findMethodRadio.
        allBaseKeepButton.setActionCommand(DiagramTreeModel.ignoreLabel);
        allBaseKeepButton.addActionListener(this);

        final JRadioButton allRefKeepButton =
                new JRadioButton(localize("ui.flexible_merge_dialog.button.all_keep_reference.label"));
        allRefKeepButton.setActionCommand(DiagramTreeModel.replaceLabel);
        allRefKeepButton.addActionListener(this);

        final JRadioButton smartBaseKeepButton =
                new JRadioButton(localize("ui.flexible_merge_dialog.button.smart_keep_base.label"));
        smartBaseKeepButton.setActionCommand(DiagramTreeModel.workLabel);
        smartBaseKeepButton.addActionListener(this);

        final JRadioButton smartRefKeepButton =
                new JRadioButton(localize("ui.flexible_merge_dialog.button.smart_keep_reference.label"));
        smartRefKeepButton.setActionCommand(DiagramTreeModel.importLabel);
        smartRefKeepButton.addActionListener(this);

        final JRadioButton freeButton = new JRadioButton(localize("ui.flexible_merge_dialog.button.free.label"));
        freeButton.setActionCommand(DiagramTreeModel.freeLabel);
        freeButton.addActionListener(this);

        methodGroup = new ButtonGroup();
        methodGroup.add(allBaseKeepButton);
        methodGroup.add(allRefKeepButton);
        methodGroup.add(smartBaseKeepButton);
        methodGroup.add(smartRefKeepButton);
        methodGroup.add(freeButton);
        // All-keep-reference is the initial selection until a tree selection updates it.
        allRefKeepButton.setSelected(true);

        // Seven rows: the label, the five methods and an empty spacer label.
        final JPanel panel = new JPanel(new GridLayout(7, 1));
        panel.add(label);
        panel.add(allBaseKeepButton);
        panel.add(allRefKeepButton);
        panel.add(smartBaseKeepButton);
        panel.add(smartRefKeepButton);
        panel.add(freeButton);

        // 余白用の空ラベル
        panel.add(new JLabel(""));

        return panel;
    }

    /**
     * 差分リストパネルを返します。
     * 
     * @return 差分リストパネル。
     */
    protected JPanel createConflictPanel() {
        final JLabel label =
                new JLabel(localize("ui.flexible_merge_dialog.text.conflict_list.label"));
        conflictList = createConflictList();
        // The table gets the same visible-only subset as the tree, then rebuilds its rows from it.
        conflictList.setItems(filterVisible(items));
        conflictList.rebuildTable();

        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.NORTH, label);
        panel.add(BorderLayout.CENTER, conflictList);

        return panel;
    }

    /**
     * 差分リストを返します。
     * 
     * @return 差分リスト。
     */
    protected ConflictListPanel createConflictList() {
        return new ConflictListPanel(this);
    }

    /**
     * オプションパネルを作成します。
     * 
     * @return オプションパネル。
     */
    protected JPanel createOptionPanel() {
        // 配下すべて反映
        recursiveBox = new JCheckBox(localize("ui.flexible_merge_dialog.button.show_in_table_recursively.label"));
        recursiveBox.setActionCommand("ShowInTableRecursively");
        recursiveBox.addActionListener(this);
        
        autoSolvedBox = new JCheckBox(localize("ui.flexible_merge_dialog.button.show_auto_solved.label"));
        autoSolvedBox.setActionCommand("showAutoSolved");
        autoSolvedBox.addActionListener(this);
        
        GridLayout gridLayout;
        // In auto mode the grid has one row and only the recursive box is added. autoSolvedBox is
        // still created but never shown, so it stays unselected and isAutoSolvedShown returns
        // false.
        if (auto) {
            final int rows = 1;
            final int cols = 1;
            gridLayout = new GridLayout(rows, cols);
        } else {
            final int rows = 2;
            final int cols = 1;
            gridLayout = new GridLayout(rows, cols);
        }
        gridLayout.setHgap(5);
        gridLayout.setVgap(3);

        final JPanel panel = new JPanel(gridLayout);
        panel.add(recursiveBox);
        if (!auto) {
            panel.add(autoSolvedBox);
        }
        return panel;
    }

    /**
     * ボタンパネルを作成します。
     * 
     * @return ボタンパネル。
     */
    protected JPanel createButtonPanel() {
        // OK ボタン
        final JButton okButton =
                new JButton(localize("projectview.button.ok.label"));
        okButton.setToolTipText(localize("projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        // キャンセルボタン
        final JButton cancelButton =
                new JButton(localize("projectview.button.cancel.label"));
        cancelButton.setToolTipText(localize("projectview.button.cancel.tooltip"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);

        final JPanel panel = new JPanel(new GridLayout());
        // When isUtilFlagOne() is true, Cancel comes before OK.
        if (MessageBundles.isUtilFlagOne()) {
            panel.add(cancelButton);
            panel.add(okButton);
        } else {
            panel.add(okButton);
            panel.add(cancelButton);
        }
        return panel;
    }

    /**
     * ツリーとマージ方法の表示を更新します。
     */
    @Override
    public void updateUI(final DiffItem item) {
        // The item argument is not used; all conflict labels are refreshed and the radios are
        // resynchronised with the current selection.
        tree.refreshConflictLabels();
        updateRadioSelection();
    }

    /**
     * Action が発生したときに呼び出されます。
     * 
     * @param event
     *                ActionEvent
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        // Every command goes through all three handlers in turn. Each handler ignores commands it
        // does not recognise, so only one of them acts on a given command.
        final String command = event.getActionCommand();
        handleButtonCommand(command);
        applyMergeMethod(command);
        handleViewOption(command);
    }

    /** ボタンコマンドを処理します。 */
    private void handleButtonCommand(final String command) {
        if ("OK".equals(command)) {
            // No side is applied here because items are updated as methods are chosen; OK only
            // runs onApprove, records approval, then hides and disposes the dialog.
            onApprove();

            approve = true;
            this.setVisible(false);
            clear();
        } else if ("Cancel".equals(command)) {
            approve = false;
            this.setVisible(false);
            clear();
        } else if ("ShowDiagramDifference".equals(command)) {
            // ダイアグラム差分表示ボタン
            showDiagramDifference();
        }
    }

    /** ダイアグラム差分を表示します。 */
    private void showDiagramDifference() {
        final CompareDiagramCommand command = new CompareDiagramCommand();
        // Subclasses can override isMergeAllowed to change what the comparison command is told.
        command.setMergeAllowed(isMergeAllowed());
        command.setTree(tree);

        command.execute();
    }

    /**
     * ツリーのダブルクリックを処理します。図のノードが1つ選ばれていれば、その図の差分を表示します。
     */
    void doubleClicked() {
        final List nodes = tree.getSelectedNodes();
        // A double-click acts only when exactly one node is selected and the difference button is
        // enabled.
        if (nodes.size() != 1 || !diagramDifferenceButton.isEnabled()) {
            return;
        }
        final UDiagram[] pair = tree.getDiagramPair((JomtTreeNode) nodes.get(0));
        // A difference is shown when either side has a diagram for the node, so a diagram present
        // on one side only still opens the comparison.
        if (pair[0] != null || pair[1] != null) {
            showDiagramDifference();
        }
    }

    /**
     * 差分項目のマージを許可するかを返します。
     * 
     * @return マージを許可するかの真偽値。
     */
    protected boolean isMergeAllowed() {
        return true;
    }

    /** マージ方針を適用します。 */
    private void applyMergeMethod(final String command) {
        // All five method commands pass this check. For freeLabel, applyMethodTo moves no side and
        // only toggles linked items, but the label is still stored.
        if (DiagramTreeModel.ignoreLabel.equals(command) || DiagramTreeModel.replaceLabel.equals(command)
                || DiagramTreeModel.workLabel.equals(command) || DiagramTreeModel.importLabel.equals(command)
                || DiagramTreeModel.freeLabel.equals(command)) {
            // The targets are the selected elements, plus whatever collectTargets adds for
            // recursive application.
            final Collection renewItems = collectTargets(tree.getSelectedElements());

            final List selectedItems = new ArrayList();
            for (final Iterator iterator = renewItems.iterator(); iterator
                    .hasNext();) {
                final UModelElement element = (UModelElement) iterator.next();
                // Elements with no entry in the conflict map add no items but still get their
                // label set below.
                final Map map = tree.getConflictMap(false);
                if (map.containsKey(element)) {
                    selectedItems.addAll((Collection) map.get(element));
                }
            }
            // The second argument is true for the two base-keeping methods (ignore and work),
            // matching the isBase flag EasyMergeDialog passes to sortItems.
            applyMethodTo(command, DiffItem.sortItems(selectedItems,
                            DiagramTreeModel.ignoreLabel.equals(command) || DiagramTreeModel.workLabel.equals(command)));

            for (final Iterator iterator = renewItems.iterator(); iterator
                    .hasNext();) {
                final UModelElement element = (UModelElement) iterator.next();

                // The label is also set on an element with the same id elsewhere in the tree, so
                // both nodes show the same method.
                tree.setLabel(element, command);

                // 一覧の該当要素の色を変えるため、同一IDを持つモデル要素のツリーノードも更新する。
                tree.setLabel(findSameIdElement(element), command);
            }
            tree.refreshConflictLabels();
        }
    }

    /**
     * 状態を変更する要素の集合を返します。
     * 
     * @param pElements
     *                選択要素。
     * @return 適用要素。
     */
    private Collection collectTargets(final List pElements) {
        // A HashSet drops duplicates, so an element that is both selected and a descendant of
        // another selected element is handled once.
        final Collection ret = new HashSet();
        ret.addAll(pElements);

        if (isRecursive()) {
            for (final Iterator ite = pElements.iterator(); ite.hasNext();) {
                final UModelElement element = (UModelElement) ite.next();
                // When recursive, the set also receives whatever the tree model's getItemsFor
                // returns for each selected element.
                ret.addAll(((ConflictTreeModel) tree.getModel()).getItemsFor(element));
            }
        }

        return ret;
    }

    /** 表示オプションを処理します。 */
    private void handleViewOption(final String command) {
        // Toggling the recursive box re-enables or disables the method radios, because unmergeable
        // nodes only block methods when not recursive. It also refreshes the view with the new
        // scope; the auto-solved box only refreshes.
        if ("ShowOnlyConflicts".equals(command)) {
            // 「衝突のみ表示」チェックボックス
            tree.switchModel(isAllShown());
        } else if ("ShowInTableRecursively".equals(command)) {
            // 「配下を一括適用」チェックボックス
            updateMethodEnabled();
            refreshView();
        } else if ("showAutoSolved".equals(command)) {
            refreshView();
        }
    }

    /**
     * 差分ツリーと差分リストを最新の状態に更新します。
     */
    private void refreshView() {
        final List selected = tree.getSelectedElements();
        // The tree selection is passed on with the recursive flag, and the table is then asked for
        // its values with the auto-solved option.
        tree.setSelectedConflicts(selected, isRecursive());
        conflictList.getCheckedValues(isAutoSolvedShown());
    }

    /** マージ処理本体。 */
    private void applyMethodTo(final String method, final Collection targets) {
        for (final Iterator i = targets.iterator(); i.hasNext();) {
            final DiffItem item = (DiffItem) i.next();
            // ignore keeps base and replace keeps reference outright, while work and import apply
            // the base or reference default through updateSideDefault. free changes no side.
            if (method.equals(DiagramTreeModel.ignoreLabel)) {
                item.updateSide(true, items);
            } else if (method.equals(DiagramTreeModel.replaceLabel)) {
                item.updateSide(false, items);
            } else if (method.equals(DiagramTreeModel.workLabel)) {
                item.updateSideDefault(true, items);
            } else if (method.equals(DiagramTreeModel.importLabel)) {
                item.updateSideDefault(false, items);
            }
            // Linked items are toggled and the table refreshed after each target, so later targets
            // see the earlier changes.
            item.toggleLinkedItems(items);
            conflictList.refreshValues();
        }
    }

    /**
     * 指定した要素と同じIDを持つ要素をツリーから探します。
     * 
     * @param element
     *                要素。
     * @return 同じIDを持つ要素。
     */
    private UModelElement findSameIdElement(final UModelElement element) {
        if (element == null) {
            return null;
        }

        final Set modelItems = tree.getNodeMap().keySet();
        for (final Iterator iterator = modelItems.iterator(); iterator
                .hasNext();) {
            final UModelElement item = (UModelElement) iterator.next();
            // The element itself is skipped by identity, so only a different element with an equal
            // id can match; the first such key in the node map is returned, or null if there is
            // none.
            final UModelElement foundElement = item == element ? null : item;

            if (foundElement != null && foundElement.getId().equals(element.getId())) {
                return foundElement;
            }
        }
        return null;
    }

    /**
     * ツリーの選択イベントを処理します。
     * 
     * @param event
     *                選択イベント。
     */
    @Override
    public void valueChanged(final TreeSelectionEvent event) {

        final TreePath oldPath = event.getOldLeadSelectionPath();
        // 新しい選択は空で、古い選択があるという結果になった場合には、選択の内容を破棄しない。
        if (tree.getSelectedElements().isEmpty() && oldPath != null) {
            // setSelectionPath fires another selection event, so this method also runs for the
            // restored path.
            tree.setSelectionPath(oldPath);
        }

        updateRadioSelection();
        refreshView();
    }

    /**
     * マージ方法を更新します。
     */
    private void updateRadioSelection() {
        final List nodes = tree.getSelectedNodes();
        // Returns early while nothing is selected, or before the method buttons have been created.
        if (nodes.isEmpty() || methodGroup == null) {
            return;
        }

        updateMethodEnabled();

        // When the selected nodes carry different labels, free is shown. For example, one node
        // labelled ignore and another labelled replace select the free button; otherwise the first
        // node's label picks the button.
        if (hasMixedMethods(nodes)) {
            final JRadioButton selected = findMethodRadio(DiagramTreeModel.freeLabel);
            methodGroup.setSelected(selected.getModel(), true);
        } else {
            final ModelElementUserObject userObject = 
                    (ModelElementUserObject)
                    ((JomtTreeNode) nodes.get(0)).getUserObject();
            final String method = getMethodName(userObject.getElement());
            final JRadioButton mSelected = findMethodRadio(method);
            methodGroup.setSelected(mSelected.getModel(), true);
        }
    }

    /**
     * マージ方法ラジオボタンの有効・無効を更新します。
     */
    private void updateMethodEnabled() {
        // Methods are disabled only when not recursive and some selected node is unmergeable; with
        // the recursive box on they are always enabled.
        boolean disabledAll = !isRecursive() && hasUnmergeable(tree.getSelectedNodes());

        if (methodGroup != null) {
            final Enumeration elements = methodGroup.getElements();
            while (elements.hasMoreElements()) {
                final JRadioButton button = (JRadioButton) elements
                        .nextElement();
                button.setEnabled(!disabledAll);
            }
        }
    }

    /**
     * ノードリスト中のノードのマージ方法が異なるかを返します。
     * 
     * @param nodes
     *                マージ方法を調べるノードリスト。
     * @return マージ方法が異なる場合、または判定できない場合はtrue。
     */
    private boolean hasMixedMethods(final List nodes) {
        // An empty or unmergeable selection counts as mixed, so updateRadioSelection falls back to
        // the free button.
        if (nodes == null || nodes.isEmpty() || hasUnmergeable(nodes)) {
            return true;
        }

        final ModelElementUserObject userObject = 
            (ModelElementUserObject)
            ((JomtTreeNode) nodes.get(0)).getUserObject();
        final String method = getMethodName(userObject.getElement());
        for (final Iterator i = nodes.iterator(); i.hasNext();) {
            final JomtTreeNode node = (JomtTreeNode) i.next();
            final String method2 = getMethodName(
                    ((ModelElementUserObject) node.getUserObject()).getElement());
            if (!method.equals(method2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * ノードリストにマージ不能な要素を含むかを返します。
     * 
     * @param nodes
     *                調べるノードリスト。
     * @return マージ不能な項目を含む場合はtrue。
     */
    private boolean hasUnmergeable(final List nodes) {
        // An empty list counts as unmergeable.
        if (nodes == null || nodes.isEmpty()) {
            return true;
        }
        for (final Iterator iterator = nodes.iterator(); iterator.hasNext();) {
            final JomtTreeNode node = (JomtTreeNode) iterator.next();
            
            final ModelElementUserObject userObject = 
                (ModelElementUserObject) node.getUserObject();
            
            UElement element = userObject.getElement();
            // A node blocks merging when its user object wraps a String, or when its element is
            // not a package, diagram, classifier or operation.
            if (userObject.getObject() instanceof String
                    || !(element instanceof UPackage
                         || element instanceof UDiagram
                         || element instanceof UClassifier
                         || element instanceof UOperation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * アクションコマンドを指定して、マージ方法ボタンを取得します。
     * 
     * @param actionCmd
     *                アクションコマンド。
     * @return マージ方法ボタン。
     */
    private JRadioButton findMethodRadio(final String actionCmd) {
        // Linear search through the group by action command; returns null when no button has that
        // command.
        for (final Enumeration e = methodGroup.getElements(); e
                .hasMoreElements();) {
            final JRadioButton button = (JRadioButton) e.nextElement();
            if (button.getActionCommand().equals(actionCmd)) {
                return button;
            }
        }
        return null;
    }

    /**
     * モデル要素からマージ方法を取得します。
     * 
     * @param pElement
     *                モデル要素。
     * @return モデル要素のマージ方法名、登録がなければ既定の方法名。
     */
    private String getMethodName(final Object pElement) {
        final Map map = tree.getLabels();

        // A null element, a missing label map or an unlabelled element all yield defaultLabel.
        if (pElement != null && map != null && map.containsKey(pElement)) {
            return (String) map.get(pElement);
        } else {
            return DiagramTreeModel.defaultLabel;
        }
    }

    private boolean isAllShown() {
        return !showOnlyConflictsBox.isSelected();
    }

    private boolean isRecursive() {
        return recursiveBox.isSelected();
    }
    
    private boolean isAutoSolvedShown() {
        return autoSolvedBox.isSelected();
    }
    
    /**
     * ダイアログの推奨サイズを返します。
     * 
     * @return ダイアログの推奨サイズ。
     */
    @Override
    protected Dimension getDefaultSize() {
        // The default size is 900 by 600 pixels.
        return new Dimension(900, 600);
    }

    /**
     * ダイアログのサイズをPropertiesファイルから読み出すときのキーを返します。
     * 
     * @return ProjectPropertiesのキー。
     */
    @Override
    protected String[] getSizeKeys() {
        return new String[] { "ui.flexibleMergeDialog.size.width",
                "ui.flexibleMergeDialog.size.height",
                "ui.flexibleMergeDialog.location.x",
                "ui.flexibleMergeDialog.location.y" };
    }

    /**
     * マトリックスの選択値を返します。
     * マトリックス項目の選択値にしたがって値を返します。
     */
    @Override
    public boolean isKeepBaseMatrixValue() {
        // Returns the side of the first matrix-diagram item found, or false when no item is a
        // matrix diagram.
        for (final Iterator i = items.iterator(); i.hasNext();) {
            final DiffItem item = (DiffItem) i.next();
            if (item.isMatrixDiagram()) {
                return item.isOnBaseSide();
            }
        }
        return false;
    }

    /** キー押下イベント */
    @Override
    public void keyPressed(final KeyEvent e) {
        switch (e.getKeyCode()) {
        // Escape behaves like Cancel.
        case KeyEvent.VK_ESCAPE: // ESCキー押下
            approve = false;
            setVisible(false);
            clear();
            break;
        }
    }
}
