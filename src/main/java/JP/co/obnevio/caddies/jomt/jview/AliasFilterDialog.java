/*
 * Modal dialog that edits alias filter settings, grouped by key. The keys come from the
 * "ui.alias.group" setting and fill a tree. Selecting a tree node swaps in that key's FilterPanel,
 * which is built lazily from the key's own setting and cached in panels. Apply writes only the
 * visible panel's values, saves settings and refreshes the current view and the alias view. OK
 * writes every cached panel and saves. Cancel and Escape only hide the dialog. getInstance reuses
 * one dialog and refreshes all cached panels each time it is fetched.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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

@SuppressWarnings("serial")
public class AliasFilterDialog extends BaseDialog
		implements ActionListener, TreeSelectionListener {

	/**
	 * OK stores 1 and Cancel or Escape store CANCEL_OPTION, so callers tell them apart by
	 * comparing getResult with CANCEL_OPTION. The value is not reset when the shared instance is
	 * fetched again, so it holds until the next button press.
	 */
	protected int result = JOptionPane.CANCEL_OPTION;
	/**
	 * Built on the first getInstance call with that call's owner; owners passed on later calls are
	 * ignored.
	 */
	protected static AliasFilterDialog instance;
	protected JLabel descriptionLabel;
	/**
	 * The panel inside the scroll pane; Apply and Restore Defaults act on this panel only.
	 */
	protected FilterPanel currentPanel;
	/**
	 * Maps a setting key to its FilterPanel. It holds the "" panel made during construction plus
	 * one entry per group shown so far, and saveAll and reloadPanels go over all of them.
	 */
	protected Map panels = new HashMap();
	protected JPanel contentPanel;
	protected JTree tree;
	protected JScrollPane scrollPane;

	/**
	 * The tree and content panel must exist before setSelectionRow(0). That call fires
	 * valueChanged, which replaces the empty placeholder panel with the first group's panel.
	 */
	protected AliasFilterDialog(Frame owner) {
		super(owner, true);

		tree = createTree();
		contentPanel = createContentPanel();
		JPanel buttonPanel = createButtonPanel();
		Container cp = getContentPane();
		cp.add(contentPanel, BorderLayout.CENTER);
		cp.add(buttonPanel, BorderLayout.SOUTH);

		updateTitle();
		pack();
		// The fixed 400x400 size replaces the size that pack just computed.
		setSize(400, 400);
		setLocationRelativeTo(owner);
		tree.setSelectionRow(0);
	}

	protected void updateTitle() {
		MessageBundles bundles = MessageBundles.getInstance();
		String msg =
				bundles.getMessage("ui.dialog.alias_filter_option.title");
		setTitle(msg);
	}

	/**
	 * new JTree(Object[]) wraps each GroupNode in a child of a hidden root, so row 0 is the first
	 * group and valueChanged gets the GroupNode back as the user object. Single selection means
	 * each event names one group.
	 */
	private JTree createTree() {
		String listString = getGroupKey();
		// Each GroupNode keeps the raw key, used later for settings lookups, and its localized
		// label for display.
		String[] nodes = CollectionUtil.split(listString);
		GroupNode[] nodeArray = new GroupNode[nodes.length];
		for(int i = 0; i < nodeArray.length; i++){
			nodeArray[i] = new GroupNode(this, nodes[i], localize(nodes[i]));
		}
		tree = new JTree(nodeArray);
		DefaultTreeCellRenderer aRenderer = new DefaultTreeCellRenderer();
		// With no leaf icon, group rows show text only.
		aRenderer.setLeafIcon(null);

		tree.setCellRenderer(aRenderer);

		tree.setBorder(BorderFactory.createLoweredBevelBorder());
		tree.getSelectionModel()
				.setSelectionMode(
						TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.getSelectionModel().addTreeSelectionListener(this);

		return tree;
	}

	protected String getGroupKey() {
		return AppState.settings.getStringOrDefault("ui.alias.group");
	}

	private static String localize(String label) {
		return AppState.settings.getLabel(label);
	}

	/**
	 * Builds the right-hand side: the description label on top, the filter panel in a scroll pane,
	 * and Apply and Restore Defaults below. showPanel rebuilds the scroll pane later, so
	 * scrollPane must always name the one currently in contentPanel.
	 */
	private JPanel createContentPanel() {
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createLineBorder(
				content.getBackground(), 5));

		descriptionLabel = new JLabel("");
		descriptionLabel.setBackground(new Color(200, 200, 255));
		descriptionLabel.setOpaque(true);

		// The empty key gives an item-less panel, registered under "" and taken off screen once a
		// group is selected.
		currentPanel = createPanel("");

		// apply / restore-defaults buttons below the filter panel
		JPanel lastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		MessageBundles bundles = MessageBundles.getInstance();
		JButton button =
				new JButton(bundles.getMessage("projectview.button.apply.label"));
		button.setActionCommand("APPLY");
		button.addActionListener(this);
		lastPanel.add(button);

		button =
				new JButton(bundles
						.getMessage("projectview.button.restore_defaults.label"));
		button.setActionCommand("DEFAULT");
		button.addActionListener(this);
		lastPanel.add(button);

		content.add(descriptionLabel, BorderLayout.NORTH);
		scrollPane = new JScrollPane(currentPanel);
		content.add(scrollPane, BorderLayout.CENTER);
		content.add(lastPanel, BorderLayout.SOUTH);

		content.doLayout();

		return content;
	}

	/**
	 * For key "" the item list stays empty and settings are not read; otherwise the items come
	 * from splitting that key's setting value. Every panel made here is cached, and showPanel
	 * creates one only when the key has none.
	 */
	private FilterPanel createPanel(String key) {
		FilterPanel panel = new DefaultFilterPanel();

		List list = new ArrayList();
		if (!key.equals("")) {
			String listString = AppState.settings.getStringOrDefault(key);
			String[] items = CollectionUtil.split(listString);
			for (int i = 0; i < items.length; i++) {
				list.add(items[i]);
			}
		}
		panel.setItems(list);
		panels.put(key, panel);

		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		MessageBundles bundles = MessageBundles.getInstance();
		JButton ok =
				new JButton(bundles.getMessage("projectview.button.ok.label"));
		ok.setActionCommand("OK");
		ok.addActionListener(this);

		JButton cancel =
				new JButton(bundles.getMessage("projectview.button.cancel.label"));
		cancel.setActionCommand("CANCEL");
		cancel.addActionListener(this);

		// When isUtilFlagOne is true, Cancel is placed before OK; otherwise OK comes first.
		if (MessageBundles.isUtilFlagOne()) {
			buttons.add(cancel);
			buttons.add(ok);
		} else {
			buttons.add(ok);
			buttons.add(cancel);
		}

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JSeparator(), BorderLayout.NORTH);
		panel.add(buttons, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * The text is set first, then the panel is swapped, then layout and repaint run so the new
	 * scroll pane is sized and drawn.
	 */
	private void selectGroup(String key) {
		updateDescription(key);
		showPanel(key);
		contentPanel.doLayout();
		currentPanel.doLayout();
		contentPanel.repaint();
	}

	private void updateDescription(String key) {
		descriptionLabel.setText(localize(key));
	}

	/**
	 * A panel is reset only right after it is created; a cached panel is shown as it was left. The
	 * old scroll pane is removed before the new one is added so CENTER holds exactly one.
	 */
	private void showPanel(String key) {
		FilterPanel panel = (FilterPanel) panels.get(key);
		if (panel == null) {
			panel = createPanel(key);

			panel.reset();
		}

		contentPanel.remove(scrollPane);
		scrollPane = new JScrollPane(panel);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		currentPanel = panel;
	}
	
    /**
     * Every call refreshes all cached panels, including on the call that first builds the dialog.
     */
    public static AliasFilterDialog getInstance(Frame owner) {
    	if( instance == null ) {
    		instance = new AliasFilterDialog(owner);
    	}
    	instance.reloadPanels();
        return instance;
    }
    
    /**
     * Refreshes every filter panel created so far.
     */
    public void reloadPanels() {
        if( panels != null && ! panels.isEmpty() ) {
        	for(Iterator iterator = panels.values().iterator(); iterator.hasNext();) {
            	FilterPanel filterPanel = (FilterPanel)iterator.next();
                filterPanel.refresh();
            }
        }
    }

	public int getResult() {
		return result;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		if (cmd.equals("OK")) {
			// The values are saved before the dialog hides, so edits in every visited panel are
			// stored.
			result = 1;
			saveAll();
			setVisible(false);
		} else if (cmd.equals("CANCEL")) {
			result = JOptionPane.CANCEL_OPTION;
			setVisible(false);
		} else if (cmd.equals("APPLY")) {
			applyChanges();
			// Apply affects only the visible panel and redraws the current view and the Alias tab's
			// columns at once so the change can be seen.
			PeerBackedView view = AppState.uiState.getCurrentView();
			if (view != null) {
				view.refreshAll();
			}
			((AliasView) AppState.uiState.getProjectWindow().getAliasView()).refreshView();
		} else if (cmd.equals("DEFAULT")) {
			restoreDefaults();
		}
	}

	/**
	 * Writes the visible panel's values into settings and saves them, then resets that panel and
	 * lays the dialog out again.
	 */
	private void applyChanges() {
		applyValues(currentPanel.getValues());
		AppState.settings.save();
		currentPanel.reset();
		doLayout();
		currentPanel.doLayout();
		contentPanel.doLayout();
		repaint();
	}

	/**
	 * Writes every cached panel, including the "" panel and groups that were only viewed, then
	 * saves settings once.
	 */
	private void saveAll() {
		for (Iterator it = panels.values().iterator(); it.hasNext();) {
			FilterPanel panel = (FilterPanel) it.next();
			applyValues(panel.getValues());
		}
		AppState.settings.save();
	}

	/**
	 * Each map entry becomes one setting, so every key must be a String or the cast fails. An
	 * empty map writes nothing.
	 */
	private void applyValues(Map values) {
		for (Iterator it = values.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			Object value = values.get(key);

			AppState.settings.setValue(key, value);
		}

	}

	/**
	 * Affects only the visible panel; settings change only when Apply or OK is pressed afterwards.
	 */
	private void restoreDefaults() {
		currentPanel.resetToDefaults();
	}

	@Override
	public void valueChanged(TreeSelectionEvent evt) {
		TreePath path = evt.getPath();
		GroupNode node =
				(GroupNode) ((DefaultMutableTreeNode) path.getLastPathComponent())
						.getUserObject();
		String key = node.key;
		selectGroup(key);
	}

	@Override
	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
			result = JOptionPane.CANCEL_OPTION;
			setVisible(false);
		}
	}
}
