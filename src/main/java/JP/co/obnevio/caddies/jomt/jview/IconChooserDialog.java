/*
 * Dialog of icon buttons: the standard icons named under a resource key, plus user icons from
 * MMUserIconManager when largeIcons is set. Each icon button forwards its click to the caller's
 * buttonListener, while the dialog's own actionPerformed handles the remove, edit and close
 * buttons and records confirmed. getInstance keeps a single static instance. dispose detaches the
 * ClassifierUtils binding to the project model and clears that instance, so the next getInstance
 * builds a new dialog with new arguments. refreshUserIcons rebuilds the user icon grid from the
 * manager's current list.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.RemoveMMIconCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconInfo;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.CommandDispatcher;
import unnamed.ComponentContainer;

/*******************************************************************************
 * アイコン選択ダイアログ
 * 
 */
public class IconChooserDialog extends BaseDialog implements ActionListener {
	
	/**
	 * Built from the management window bundle; it supplies icon ids, each icon's ".action" and
	 * ".tooltip" strings, the images, and the action binding.
	 */
	private UIFactory uiFactory;
	
	private ConfigReader resourceBundle;
	
	/**
	 * Key whose value is a whitespace-separated list of standard icon ids.
	 */
	private String resourceKey;
	
	/**
	 * When true, the title, the user icon section and the edit button are those of the large-icon
	 * dialog.
	 */
	private boolean largeIcons;
	
	private JScrollPane iconScroll;
	
	/**
	 * One button per standard icon id, in the order the ids are listed.
	 */
	private JButton[] iconButtons;
	
	/**
	 * Null when there are no user icons; rebuilt by loadUserIcons.
	 */
	private JButton[] userIconButtons;
	
	/**
	 * Set to false by Close or Escape, and to true by any command that is not edit, remove or
	 * close.
	 */
	private boolean confirmed;
	
	/**
	 * Number of buttons per row in both the standard and the user icon grids.
	 */
	private int columns = 10;
	
	private ActionListener buttonListener;
	
	/**
	 * The single live dialog; null before the first getInstance and after each dispose.
	 */
	private static IconChooserDialog instance;
	
	/**
	 * Stays null when no project model was open at construction.
	 */
	private ClassifierUtils modelBinding;
	
	/**
	 * Static, so it is read from the main view when the class is first loaded; the main view must
	 * exist by then.
	 */
	protected static final JFrame ownerFrame = (JFrame) ((ComponentContainer) AppState.uiState.getMainView().getComponent()).getAwtComponent();
	
	/**
	 * Exists only in large-icon mode, created by createUserIconPanel.
	 */
	private JPanel userIconPanel;
	
	/**
	 * IconChooserDialogのインスタンスを取得します。
	 * 
	 * @param owner 
	 * @param resourceKey 
	 * @param largeIcons
	 * @param buttonListener アクションリスナ
	 * @return
	 * 
	 */
	public static IconChooserDialog getInstance(JFrame owner, String resourceKey, boolean largeIcons,
			ActionListener buttonListener) {
		
		// Only the first call's arguments take effect; while a dialog is open, later calls get it
		// back unchanged, so a mini-icon request made while the large-icon dialog is open receives
		// the large one.
		if (instance == null) {
			instance = new IconChooserDialog(owner, resourceKey, largeIcons, buttonListener);
		}
		
		return instance;
	}
	
	private IconChooserDialog(JFrame owner, String resourceKey, boolean largeIcons, ActionListener buttonListener) {
		
		super(owner, false);
		
		if (resourceBundle == null) {
			resourceBundle = MessageBundles.getManagementWindowProps();
			// A missing bundle makes construction throw a RuntimeException, so getInstance throws
			// and instance stays null.
			if (resourceBundle == null) {
				throw new RuntimeException("resource not found");
			}
		}
		
		// UIファクトリの生成/設定
		uiFactory = new UIFactory(resourceBundle);
		this.resourceKey = resourceKey;
		this.largeIcons = largeIcons;
		this.buttonListener = buttonListener;
		
		// initLayout reads largeIcons, resourceKey and buttonListener, so they must be assigned
		// before it runs.
		initLayout(owner);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	/**
	 * Extra width for the icon scroll pane: 20 pixels times the icon scale, truncated, so a scale
	 * of 1.5 gives 30.
	 */
	private static final int iconPadding = (int) (20 * JomtUtilities2.getIconDefaultScale());
	
	private void initLayout(JFrame owner) {
		
		if (largeIcons) {
			setTitle(localize("ui.add_icon_dialog.title"));
		} else {
			setTitle(localize("ui.add_mini_icon_dialog.title"));
		}
		
		// content pane
		Container contentPane = getContentPane();
		
		JPanel actionPanel = createActionPanel();
		
		contentPane.setLayout(new BorderLayout());
		contentPane.add(actionPanel, BorderLayout.SOUTH);
		
		// icons scroll
		iconScroll = new JScrollPane();
		JPanel panel = createIconsPanel();
		iconScroll.setViewportView(panel);
		iconScroll.setViewport(iconScroll.getViewport());
		repaint();
		
		getContentPane().add(iconScroll, BorderLayout.CENTER);
		// The preferred width is measured after the icon panel is in the viewport, then widened by
		// the padding; the height is kept as is.
		iconScroll.setPreferredSize(new Dimension((int) iconScroll.getPreferredSize().getWidth() + iconPadding, (int) iconScroll.getPreferredSize().getHeight()));
		pack();
		
		// set position
		setLocationRelativeTo(owner);
		// The model is bound last, after all components exist.
		attachModel();
	}
	
	private void attachModel() {
		UModel model = ModelQueries.getCurrentProjectModel();
		// With no project model open nothing is bound, and detachModel later does nothing.
		if (model != null) {
			modelBinding = new ClassifierUtils(this);
			modelBinding.attach(model);
		}
	}
	
	private void detachModel() {
		if (modelBinding != null) {
			modelBinding.detach();
		}
	}
	
	public static void closeInstance() {
		// Does nothing when no dialog is open.
		if (instance != null) {
			instance.dispose();
		}
	}
	
	public void dispose() {
		// Clearing instance before the window goes away lets the next getInstance build a fresh
		// dialog; Close and Escape both come through here.
		detachModel();
		instance = null;
		super.dispose();
	}
	
	/**
	 * イメージパネルを作成します。
	 * 
	 * @return パネル
	 * 
	 */
	private JPanel createIconsPanel() {
		JPanel panel = new JPanel();
		
		// icons panel
		JPanel iconsPanel = createStandardIconGrid();
		
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(iconsPanel, BorderLayout.NORTH);
		
		if (largeIcons) {
			JPanel userIconsPanel = createUserIconPanel();
			if (userIconsPanel != null) {
				panel.add(userIconsPanel, BorderLayout.CENTER);
			}
		}
		
		// The wrapper's default FlowLayout keeps the grids at their preferred size instead of
		// stretching them to fill the viewport.
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.add(panel);
		
		return wrapperPanel;
	}
	
	private JPanel createStandardIconGrid() {
		// icons
		String[] iconIds = CollectionUtil.splitWhitespace(uiFactory.getString(resourceKey));
		// Rows are rounded up: 23 ids in 10 columns give 3 rows.
		int rows = rowsFor(iconIds.length);
		JPanel panel = new JPanel(new GridLayout(rows, columns));
		
		createStandardButtons(iconIds);
		
		for (int i = 0; i < iconButtons.length; i++) {
			panel.add(iconButtons[i]);
		}
		
		return panel;
	}
	
	private int rowsFor(int numberOfIcons) {
		// Ceiling division: 20 icons give 2 rows, 21 give 3, and 0 gives 0.
		int rows = numberOfIcons / columns;
		if (numberOfIcons % columns != 0) {
			rows++;
		}
		return rows;
	}
	
	private void createStandardButtons(String[] iconIds) {
		iconButtons = new JButton[iconIds.length];
		
		for (int i = 0; i < iconIds.length; i++) {
			JButton jb;
			
			jb = new JButton();
			jb.addActionListener(buttonListener);
			
			// For each id, "<id>.action" gives the command and "<id>.tooltip" the optional
			// tooltip; a null tooltip leaves the button without one.
			ImageIcon ii = uiFactory.loadIcon(iconIds[i]);
			String command = uiFactory.getString(iconIds[i] + ".action");
			String tooltip = uiFactory.getString(iconIds[i] + ".tooltip");
			if (tooltip != null) {
				jb.setToolTipText(tooltip);
			}
			// A zero margin makes the button fit its icon tightly.
			jb.setMargin(new Insets(0, 0, 0, 0));
			jb.setActionCommand(command);
			uiFactory.bindAction(jb, null, command, ii);
			iconButtons[i] = jb;
		}
	}
	
	/**
	 * ユーザアイコン用パネルを作成します。
	 * 
	 * @return パネル
	 * 
	 */
	public JPanel createUserIconPanel() {
		// Zero rows lets the grid grow downward, 10 buttons per row; the panel must exist before
		// refreshUserIcons fills it.
		userIconPanel = new JPanel(new GridLayout(0, columns));
		refreshUserIcons();
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 0));
		
		// 見出しラベルの作成
		JLabel separator = new JLabel(localize("ui.add_icon_dialog.user_icon.label"));
		
		panel.add(separator, BorderLayout.NORTH);
		panel.add(userIconPanel, BorderLayout.SOUTH);
		
		return panel;
	}
	
	/**
	 * ユーザアイコン用パネルを更新します。
	 * 
	 */
	final void refreshUserIcons() {
		// Only large-icon mode has a userIconPanel, so the mini-icon dialog skips the refresh.
		if (largeIcons) {
			// Old buttons are removed before the new ones are added, so repeated refreshes never
			// show an icon twice.
			userIconPanel.removeAll();
			loadUserIcons();
			if (userIconButtons != null) {
				for (int i = 0; i < userIconButtons.length; i++) {
					userIconPanel.add(userIconButtons[i]);
				}
			}
			
			// Container.validateTree has to run with the AWT tree lock held; the new buttons are
			// laid out before the repaint.
			synchronized (getTreeLock()) {
				validateTree();
			}
			repaint();
		}
	}
	
	private void loadUserIcons() {
		// Reset first, so an empty or missing icon list leaves no buttons from an earlier load.
		userIconButtons = null;
		MMUserIconInfo info = MMUserIconManager.instance().getSystemUserIconInfo();
		
		if (info != null && !info.getUserIcons().isEmpty()) {
			// The array is sized by getUserIcons().size() and filled, in order, from
			// getAllUserIcons(), one button per entry.
			userIconButtons = new JButton[info.getUserIcons().size()];
			
			List list = info.getAllUserIcons();
			int index = 0;
			for (Iterator iter = list.iterator(); iter.hasNext(); index++) {
				UserIcon icon = (UserIcon) iter.next();
				
				ImageIcon ii = icon.getThumbnail();
				
				JButton jb = new JButton();
				jb.addActionListener(buttonListener);
				
				String uuid = icon.getUuid();
				// The command is the fixed prefix followed by the icon's uuid; a uuid of "abc"
				// gives "*cAddMMIcon%abc".
				String command = "*cAddMMIcon%" + uuid;
				String toolTip = icon.getIconLabel();
				if (toolTip != null) {
					jb.setToolTipText(toolTip);
				}
				jb.setMargin(new Insets(0, 0, 0, 0));
				jb.setActionCommand(command);
				uiFactory.bindAction(jb, null, command, ii);
				userIconButtons[index] = jb;
			}
		}
	}
	
	/**
	 * ボタンパネル生成.
	 * 
	 * @return パネル
	 */
	private JPanel createActionPanel() {
		
		// ユーザアイコン操作ボタンのパネル
		JPanel form1 = new JPanel(new GridLayout(1, 0));
		form1.add(createRemoveButton());
		if (largeIcons) {
			form1.add(createEditButton());
		}
		
		// 閉じるボタンのパネル
		JPanel form2 = new JPanel(new GridLayout(1, 0));
		form2.add(createCloseButton());
		
		// 両パネルを縦に並べる親パネル
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(form1);
		panel.add(form2);
		
		return panel;
	}
	
	/**
	 * ユーザアイコン削除ボタンを作成.
	 * 
	 * @return ボタン
	 */
	private Component createRemoveButton() {
		JButton button = new JButton(localize("ui.add_icon_dialog.button.remove_user_icon.label"));
		button.addActionListener(this);
		button.setActionCommand("RemoveMMIcon");
		return button;
	}
	
	/**
	 * ユーザアイコン編集ボタンを生成.
	 * 
	 * @return ボタン
	 */
	private JButton createEditButton() {
		JButton button = new JButton(localize("ui.add_icon_dialog.button.user_icon.label"));
		button.addActionListener(this);
		button.setActionCommand("EditUserIcon");
		return button;
	}
	
	/**
	 * 閉じるボタンを生成.
	 * 
	 * @return ボタン
	 */
	private JButton createCloseButton() {
		JButton button = new JButton(localize("projectview.button.close.label"));
		// actionPerformed matches "CLOSE" exactly, so the two strings must stay the same.
		button.setActionCommand("CLOSE");
		button.addActionListener(this);
		return button;
	}
	
	/**
	 * ローカライズ文字列を返す.
	 * 
	 * @param key キー
	 * @return ローカライズ文字列
	 */
	protected static String localize(String key) {
		String str = MessageBundles.getProjectViewProps().getString(key);
		// A key with no entry is shown as the key itself, so a missing title entry displays the
		// raw key text.
		if (str == null) {
			return key;
		} else {
			return str;
		}
	}
	
	/**
	 * アクションイベント処理.
	 * 
	 * @param evt ActionEvent
	 */
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();
		
		if (command.equals("EditUserIcon")) {
			editUserIcons();
			
		} else if (command.equals("RemoveMMIcon")) {
			removeUserIcon();
			
		} else if (command.equals("CLOSE")) {
			confirmed = false;
			dispose();
			
		} else {
			// standard mindmap icon
			confirmed = true;
		}
	}
	
	/**
	 * ユーザアイコンを削除.
	 * 
	 */
	private void removeUserIcon() {
		RemoveMMIconCommand command = new RemoveMMIconCommand();
		CommandDispatcher.getInstance().execute(command);
	}
	
	/**
	 * ユーザアイコンを編集.
	 * 
	 */
	private void editUserIcons() {
		// The editor is owned by the main window frame, not by this dialog.
		UserIconDialog dialog = new UserIconDialog(ownerFrame);
		dialog.setVisible(true);
	}
	
	/**
	 * キーイベント処理.
	 * 
	 * @param event キーイベント
	 */
	public void keyPressed(KeyEvent event) {
		
		// ESCAPE key
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			confirmed = false;
			dispose();
		}
	}
}
