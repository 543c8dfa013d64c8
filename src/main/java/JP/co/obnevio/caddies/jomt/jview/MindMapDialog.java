/*
 * Shows mind map style settings one group at a time. A tree on the left lists group keys read from
 * a whitespace-separated resource value. Selecting a group builds its property panel the first
 * time, caches it in panelMap by key, and swaps it into the center scroll pane. Apply writes only
 * the shown page's changed values, while OK merges the changed values of every cached page. Both
 * write into the diagram's style map inside one entity store transaction, then clear fixed
 * horizontal positions and restart layout; result is 1 after OK and 2 otherwise.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * マインドマッププロパティダイアログ
 * 
 */
public class MindMapDialog extends BaseDialog implements ActionListener,
        TreeSelectionListener {
    /**
     * Starts at 2, the value Cancel and Escape also set, so any close other than OK reports 2.
     */
    private int result = 2;

    private JLabel headerLabel;
    private MindmapPropertyPanel currentPanel;
    /**
     * Maps group key to its MindmapPropertyPanel; it also holds the empty-key placeholder from
     * createMainPanel, so OK and the width measurement include that panel too.
     */
    private Map panelMap = new HashMap();
    private JPanel centerPanel;
    private JTree optionTree;
    private JScrollPane scrollPane;

    private JomtEntityStore entityStore = null;
    private UMindMapDiagram diagram = null;

    public MindMapDialog(Frame aOwner, UMindMapDiagram aDiagram) {
        super(aOwner, true);
        this.diagram = aDiagram;
        // Every style change made by this dialog runs inside a transaction on this store.
        this.entityStore = AppState.projectContext.getProject().doc;
        JTree left = createTree();
        centerPanel = createMainPanel();
        JPanel south = createButtonPanel();

        Container cp = this.getContentPane();
        cp.add(new JScrollPane(left), BorderLayout.WEST);
        cp.add(centerPanel, BorderLayout.CENTER);
        cp.add(south, BorderLayout.SOUTH);

        setTitle(MessageBundles.getProjectViewProps()
                .getString("ui.dialog.mindmap_properties.title"));

        // Selecting each row under single selection builds and caches every group page, leaving
        // row 0 shown; this must happen before the width is measured.
        selectAllRows(left);
        // The widest page's preferred width plus 50 is given to the scroll pane so pack fits the
        // widest page, e.g. pages of 300 and 420 pixels give 470.
        int aWidth = maxPreferredWidth(panelMap);
        scrollPane.setPreferredSize(new Dimension(aWidth + 50, scrollPane
                .getPreferredSize().height)); // adjust width
        pack();
        setLocationRelativeTo(aOwner);
    }

    private void selectAllRows(JTree tree) {
        // Counts downward so that row 0 is the last selection and becomes the visible page.
        for (int i = tree.getRowCount(); i >= 0; i--) {
            tree.setSelectionRow(i);
        }
    }

    /**
     * Every value is cast to JPanel; an empty map yields 0.
     */
    private int maxPreferredWidth(Map map) {
        Iterator pageNames = map.keySet().iterator();
        int maxSize = 0;
        while (pageNames.hasNext()) {
            String optionName = (String) pageNames.next();
            JPanel currentPanel = (JPanel) map.get(optionName);
            int width = currentPanel.getPreferredSize().width;
            maxSize = Math.max(maxSize, width);
        }
        return maxSize;
    }

    private JTree createTree() {
        // E.g. a value of "line font" yields two groups, "line" and "font", each labelled through
        // lookupLabel.
        String[] array = CollectionUtil
                .splitWhitespace(ResourceManager.getMindMapProperty()
                        .getDefaultValue("ui.mindmapprop.group"));
        MindMapGroupNode[] nodes = new MindMapGroupNode[array.length];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new MindMapGroupNode(this, array[i],
                    lookupLabel(array[i]));
        }
        // Built from an Object array, the tree wraps each node as a DefaultMutableTreeNode under a
        // hidden root, which valueChanged relies on when it unwraps the user object.
        optionTree = new JTree((Object[]) nodes);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // Removing the leaf icon leaves only each group's label text in the tree.
        renderer.setLeafIcon(null);
        optionTree.setCellRenderer(renderer);
        optionTree.setBorder(BorderFactory.createLoweredBevelBorder());
        // Single selection keeps exactly one page on display at a time.
        optionTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        optionTree.getSelectionModel().addTreeSelectionListener(this);
        return optionTree;
    }

    private static String lookupLabel(String key) {
        return ResourceManager.getMindMapProperty().getLabelValue(key);
    }

    private JPanel createMainPanel() {
        JPanel top = new JPanel(new BorderLayout());
        top.setBorder(BorderFactory.createLineBorder(top.getBackground(), 5));
        headerLabel = new JLabel("");
        headerLabel.setBackground(new Color(200, 200, 255));
        headerLabel.setOpaque(true);

        // Placeholder page with an empty key, shown until a group is selected; buildPanel is not
        // called on it here.
        currentPanel = createPage("");
        currentPanel.setDiagram(diagram);

        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        AbstractButton applyButton = new JButton(MessageBundles
                .getProjectViewProps().getString("projectview.button.apply.label"));
        applyButton.setActionCommand("APPLY");
        applyButton.addActionListener(this);
        south.add(applyButton);

        AbstractButton restoreButton = new JButton(MessageBundles
                .getProjectViewProps().getString(
                        "projectview.button.restore_defaults.label"));
        restoreButton.setActionCommand("DEFAULT");
        restoreButton.addActionListener(this);
        south.add(restoreButton);

        top.add(headerLabel, BorderLayout.NORTH);
        // Kept in a field so switchPage can remove this exact scroll pane when another page is
        // shown.
        scrollPane = new JScrollPane(currentPanel);
        top.add(scrollPane, BorderLayout.CENTER);
        top.add(south, BorderLayout.SOUTH);
        top.doLayout();
        return top;
    }

    private MindmapPropertyPanel createPage(String groupKey) {
        MindmapPropertyPanel page = new MindmapPropertyPanel(groupKey);
        panelMap.put(groupKey, page);
        return page;
    }

    private JPanel createButtonPanel() {
        JPanel content = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(MessageBundles.getProjectViewProps().getString(
                "projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);
        JButton cancel = new JButton(MessageBundles.getProjectViewProps().getString(
                "projectview.button.cancel.label"));
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(this);
        // The flag decides the button order: Cancel comes first when it is set, OK first
        // otherwise.
        if (MessageBundles.isUtilFlagOne()) {
            content.add(cancel);
            content.add(ok);
        } else {
            content.add(ok);
            content.add(cancel);
        }

        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(new JSeparator(), BorderLayout.NORTH);
        wrapper.add(content, BorderLayout.SOUTH);
        return wrapper;
    }

    /**
     * Layout and repaint follow the swap so the newly added scroll pane is actually displayed.
     */
    private void showGroup(String groupKey) {
        updateHeader(groupKey);
        switchPage(groupKey);
        centerPanel.doLayout();
        currentPanel.doLayout();
        centerPanel.repaint();
    }

    private void updateHeader(String groupKey) {
        headerLabel.setText(lookupLabel(groupKey));
    }

    /**
     * Pages are built lazily and reused on later visits, so a page's unapplied edits stay in its
     * panel and are collected by OK.
     */
    private void switchPage(String groupKey) {
        MindmapPropertyPanel page = (MindmapPropertyPanel) panelMap
                .get(groupKey);
        if (page == null) {
            page = createPage(groupKey);
            page.setDiagram(diagram);
            page.buildPanel();
        }
        centerPanel.remove(scrollPane);
        scrollPane = new JScrollPane(page);
        // Each scroll step moves 100 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(100);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        currentPanel = page;
    }

    /**
     * ダイアログの結果を返します。
     * 
     * @return ダイアログの結果
     */
    public int getResult() {
        return result;
    }

    /**
     * ボタンイベントの処理です。
     * 
     * @param event
     *            イベント
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // OK applies the changed values of all cached pages, not only the shown one, before
        // hiding.
        if (command.equals("OK")) {
            result = 1;
            applyAllChanges();
            setVisible(false);
        } else if (command.equals("CANCEL")) {
            result = 2;
            setVisible(false);
        } else if (command.equals("APPLY")) {
            // Apply writes only the current page and leaves the dialog open.
            applyChanges();
        } else if (command.equals("DEFAULT")) {
            restoreDefaults();
        }
    }

    private void applyChanges() {
        // With no changed values nothing happens: no transaction is opened and the layout is
        // untouched.
        Map props = currentPanel.getChangedValues();
        if (!props.isEmpty()) {
            // The diagram is marked modified, styles written and layout restarted all before the
            // commit, so they form a single transaction.
            entityStore.startTransaction();
            EntityStore.markModified(diagram);
            applyStyles(props);
            // The current page is rebuilt and relaid out after the styles are written.
            currentPanel.buildPanel();
            doLayout();
            currentPanel.doLayout();
            centerPanel.doLayout();
            repaint();
            validate();

            relayoutDiagram(diagram);
            entityStore.commitTransaction();
        }
    }

    /**
     * Descendants of the root and of each floating topic lose their fixed horizontal position
     * before layout restarts; the root and the floating topics keep their own flags.
     */
    private void relayoutDiagram(UMindMapDiagram aDiagram) {
        resetChildPositions(aDiagram.getRoot());
        List floatingTopics = aDiagram.getFloatingTopics();
        for (Object obj : floatingTopics) {
            resetChildPositions((IMMTopicPresentation) obj);
        }
        aDiagram.startLayout();
    }

    /**
     * Recurses depth first, so every level below the given topic is cleared.
     */
    private void resetChildPositions(IMMTopicPresentation topic) {
        List children = topic.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation childTopic = (IMMTopicPresentation) children
                    .get(i);
            childTopic.setFixHorizontalPosition(false);
            resetChildPositions(childTopic);
        }
    }

    private void applyAllChanges() {
        // Changed values are merged across pages; if two pages report the same key, the later one
        // in HashMap iteration order, which is unspecified, wins.
        Map props = new HashMap();
        Iterator panels = panelMap.values().iterator();
        while (panels.hasNext()) {
            MindmapPropertyPanel nextPanel = (MindmapPropertyPanel) panels
                    .next();
            props.putAll(nextPanel.getChangedValues());
        }
        if (!props.isEmpty()) {
            entityStore.startTransaction();
            EntityStore.markModified(diagram);
            applyStyles(props);
            relayoutDiagram(diagram);
            entityStore.commitTransaction();
        }
    }

    /**
     * For each key, icon padding takes precedence over font: a key with icon topics is never
     * checked against font topics, and a key with neither is only stored.
     */
    private void applyStyles(Map props) {
        Set items = props.keySet();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = (String) props.get(key);

            // ImageSizeが指定されているかどうか
            List iconTopics = ResourceManager.findIconPaddingTopics(diagram,
                    key);
            // Fontの設定がされているかどうか(アイコンとは分けて処理する)
            List fontTopics = ResourceManager.findFontTopics(diagram, key);
            // アイコンサイズの設定項目にあり、更にアイコンが付けられているトピックあれば
            if (iconTopics.size() > 0) {
                // Both old and new values are parsed as doubles, so a non-numeric stored value
                // throws NumberFormatException; e.g. "16" changed to "24" resizes with 16.0 and
                // 24.0.
                double aOldValue = new Double(diagram.getStyleMapFromKey(key))
                        .doubleValue();
                diagram.addStyleMap(key, value);
                double aNewValue = new Double(diagram.getStyleMapFromKey(key))
                        .doubleValue();
                // アイコン付きトピックのリサイズ
                ResourceManager.resizeTopics(iconTopics, aOldValue,
                        aNewValue);
            } else if (fontTopics.size() > 0) {
                // Font values are read before and after the write and passed as raw strings for
                // resizing.
                String aOldFontValue = diagram.getStyleMapFromKey(key);
                diagram.addStyleMap(key, value);
                String aNewFontValue = diagram.getStyleMapFromKey(key);
                // 変更のあったトピックのリサイズ
                ResourceManager.resizeTopicsForFont(fontTopics,
                        key, aOldFontValue, aNewFontValue);
            } else {
                diagram.addStyleMap(key, value);
            }
        }
    }

    private void restoreDefaults() {
        // Only the page on display is restored; other cached pages are left as they are.
        currentPanel.applyTemplateDefaults(currentPanel.items);
    }

    /**
     * ツリーのイベントを処理します。
     * 
     * @param e
     *            ツリーイベント
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // The last path component is the wrapper node whose user object is a MindMapGroupNode; its
        // key picks the page.
        TreePath path = e.getPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                .getLastPathComponent();
        String groupKey = ((MindMapGroupNode) node.getUserObject()).key;
        showGroup(groupKey);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape behaves like Cancel, setting result to 2 and hiding.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = 2;
            setVisible(false);
        }
    }
}
