/*
 * Builds and serves the Swing main window of the management view. initialize creates the JFrame,
 * menu bar, toolbar, a closeable tab pane, a desktop pane and nested split panes. It then restores
 * the saved size and location, shows the frame and finally wakes a thread waiting on the
 * PluginUIManager instance. The view served is the inherited delegate, cast to ManagementView,
 * which receives the presenter and forwarded property changes. Each tab holds a ViewPanel wrapping
 * a PeerBackedView; later methods look tabs up by view and hand out wrappers around the frame,
 * split panes, menu bar and panels. In headless mode only the presenter and the desktop pane are
 * created.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.golf.view.swing.EditorListButton;
import JP.co.obnevio.caddies.golf.view.swing.CloseableTabbedPane;
import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.FileDnDMode;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;
import JP.co.obnevio.caddies.jomt.jview.ManagementViewPeer;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.jomt.jview.ActionBarManager;
import JP.co.obnevio.caddies.jomt.jview.ManagementView;

import com.fenralia.astah.extension.plugin.ui.PluginUIManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

import javax.accessibility.AccessibleSelection;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.SelectableList;
import unnamed.CheckBoxRenderer;
import unnamed.CommandAction;
import unnamed.DesktopPaneWrapper;
import unnamed.ValueControl;
import unnamed.Tag;
import unnamed.ComponentWrapper;
import unnamed.AppContext;
import unnamed.SizeProvider;
import unnamed.ComponentContainer;
import unnamed.IconHolder;
import unnamed.MenuBarWrapper;
import unnamed.ViewAdapterBase;
import unnamed.SplitPaneWrapper;
import unnamed.ComponentTag;

/**
 * MVPにおけるPeerクラスです<BR>
 *
 */
public class SwingManagementViewPeer
		extends FrameHandler implements ManagementViewPeer {

	/** ロガー */
	static final Logger logger =
		LoggerFactory.getLogger(SwingManagementViewPeer.class);

	/**
	 * デスクトップの背景色
	 */
	private static final Color desktopBackground = new Color(0x10, 0x4A, 0x50);

	/**
	 * Built by UIFactory in initialize and passed to the presenter; the collaboration menu is
	 * dropped from it when it has no items.
	 */
	private JMenuBar menuBar;

	private JToolBar toolBar;

	/**
	 * 製品アイコンです。
	 */
	protected transient ImageIcon icon;

	//
	// タブ対応
	//
	/**
	 * Desktop Pane
	 */

	private JDesktopPane dpDeskTopPane;

	private JPanel mpMainPanel;

	/**
	 * Base SplitPane
	 */
	private JSplitPane spBase;

	/**
	 * Tabbed Pane
	 */
	protected JTabbedPane tabTab;

	/**
	 * Stays null in headless mode; several methods below check for that before touching it.
	 */
	JFrame frame;

	/**
	 * Holds the tab strip at the top of the right-hand area; built by createTopPanel.
	 */
	private JPanel pTopP;

	/**
	 * Panel with the editor list button; it is reachable only through createToolbarPanelAdapter.
	 */
	private JPanel pRecentClosedModelPanel;

	/**
	 * Reacts to tab changes; setElementSelected can switch it off for the duration of one
	 * selection.
	 */
	private FrontFrameListener frontFrameListener;

	/**
	 * Vertical split with the tabs and desktop on top and an empty bottom.
	 */
	private JSplitPane spRight;

	@Override
	public void initialize() {
		// Without a display no frame is built, but the presenter is still set and a desktop pane
		// exists for createDesktopSizeProvider.
		if (GraphicsEnvironment.isHeadless()) {
			((ManagementView) delegate).setPresenter(createManagementView());
			dpDeskTopPane = createDesktopPane();
			return;
		}
		frame = new JFrame();
		// Closing the window does nothing by itself; some listener has to handle the close
		// request.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		FileDnDMode dnd = new FileDnDMode();
		dnd.enableDrop(frame);
		this.delegate.addComponent(new ComponentContainer(frame));
		this.frame.removeMouseWheelListener(this);

		icon = JomtUtilities2.getIcon(MessageBundles.getJudeProps().getProperty("product.icon.name"));

		if (icon == null) {
			DebugFlags.impossibleAction();
		}
		if(frame == null){
			return;
		}
		frame.setIconImage(icon.getImage());

		//マインパネル
		mpMainPanel = null;
		BorderLayout lb = new BorderLayout();
		mpMainPanel = new JPanel(lb);
		ManagementView view = (ManagementView) this.delegate;
		// The presenter must be set before the factory reads its action map, because menu and
		// toolbar items bind to those actions.
		view.setPresenter(createManagementView());

		UIFactory factory = new UIFactory(ManagementView.getResourceBundle());
		factory.setActionMap(view.getPresenter().getActionMap());

		//LookAndFeelの一時復旧
		AppState.settings.restoreLookAndFeel();

		menuBar = factory.createMenuBar();
		menuBar.grabFocus();

		// Each top-level menu gets this handler as a focus listener, except that the collaboration
		// menu is kept only when the bundle gives it items.
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			JMenu menu = menuBar.getMenu(i);
			// JMenuBar.getMenu returns null for an entry that is not a JMenu, and checkMenu turns
			// that into an IllegalStateException.
			checkMenu(menu);
			if("managementview.menu.collaboration".equals(menu.getName())){
			    // Shown when the bundle gives it items (log in and out, locks).
			    boolean isSettingEnable = menu.getItemCount() > 0;
			    if(isSettingEnable){
			        menu.addFocusListener(this);
			    }else{
			        menuBar.remove(menu);
			    }
			}else{
			    menu.addFocusListener(this);
			}
		}
		frame.setJMenuBar(menuBar);

		// Every toolbar component also reports focus changes to this handler.
		toolBar = factory.createToolBar("managementview.menu.edit_toolbar");

		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			toolBar.getComponentAtIndex(i).addFocusListener(this);
		}

		view.getPresenter().setMenuBar(menuBar);
		view.getPresenter().setToolBar(toolBar);
		view.getPresenter().updateLookAndFeelSelection();
		//メインパネルを置く
		frame.getContentPane().add(mpMainPanel);
		// The collaboration server's status: server, user and project while logged in.
		frame.getContentPane().add(JP.co.obnevio.caddies.jomt.jview.ViewManager.getInstance().getServerStatusBar(), BorderLayout.SOUTH);

		//タブペインを生成
		initTabbedPane(factory);
		// Order matters: createTopPanel adds tabTab, and createRightComponent adds pTopP and the
		// desktop pane, so each must exist first.
		createToolbarPanel();
		createTopPanel();

		//DesktopPane初期化
		dpDeskTopPane = createDesktopPane();
		dpDeskTopPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
		SupporterPanelBuilder builder;

		// Supporter banners are drawn on the desktop pane only when this setting is true.
		if (AppState.settings.getBoolean("supporter.banners.support")) {
			builder = new SupporterPanelBuilder();
			//desktopPane
			builder.setDesktop(dpDeskTopPane);
			//応援バナー表示
			builder.showSupporters();
		}

		JComponent right = createRightComponent();

		// With the divider at 0.0 and no left component, the right side fills the width; one-touch
		// arrows let the user move the divider.
		spBase = new JSplitPane();
		spBase.setName("base");
		spBase.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		spBase.setDividerLocation(0.0);
		spBase.setRightComponent(right);
		spBase.setLeftComponent(null);
		spBase.setOneTouchExpandable(true);

		JPanel panel = new JPanel(new BorderLayout());
		// The setting value is used directly as a BorderLayout constraint; West or East also turns
		// the toolbar vertical.
		if(getToolbarPosition().equals("West") || getToolbarPosition().equals("East")){
		    toolBar.setOrientation(JToolBar.VERTICAL);
		}
	    panel.add(getToolbarPosition(), toolBar);
		panel.add("Center", spBase);
		mpMainPanel.add("Center", panel);

		view.updateTitle();
		// pack sets the preferred size, which restoreWindowSize falls back on when the saved size
		// is too small.
		frame.pack();

		// While focus is anywhere inside the main panel, shift ctrl F12 runs model validation and
		// shift ctrl F9 runs CollectAllProperties.
		mpMainPanel.getActionMap().put("ModelValidation", view.getAction(ValidationCommands.getValidateCommandName()));
		mpMainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ctrl F12"), "ModelValidation");

		mpMainPanel.getActionMap().put("CollectAllProperties", view.getAction("CollectAllProperties"));
		mpMainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ctrl F9"), "CollectAllProperties");

		// 前回終了時のサイズを復元
		// 前回終了時の位置を復元

		restoreWindowSize();
		restoreWindowLocation();

		// Starting minimized shrinks the frame to 5x5 and iconifies it after the saved size has
		// been applied.
		if (AppState.startMinimized) {
			//すぐに最小化する。
			frame.setSize(5, 5);
			frame.setState(Frame.ICONIFIED);
		}

		// Plain string comparison of java.version: "1.7.0_80" is lower than "1.8.0" and shows the
		// frame at once, while "1.8.0_202" or "11.0.2" compare higher and show it through
		// ShowFrameTask on TaskRunner.
		if (!AppState.isEnabled()) {
			logger.debug("frame.setVisible");
			// java 8以降の場合
            if(System.getProperty("java.version").compareTo("1.8.0") >= 0) {
                TaskRunner.execute(new ShowFrameTask(this));
            } else {
                frame.setVisible(true);
            }
			frame.doLayout();
		}

		// 待機中のスレッドに通知する
		PluginUIManager instance = PluginUIManager.getInstance();
		// notify requires holding the instance's monitor. It wakes one waiter only after the frame
		// is built; the headless path returns before reaching this.
		synchronized (instance) {
			instance.notify();
		}
	}

	/**
	 * Factory for the presenter that initialize installs on the view; subclasses may override it.
	 */
	protected ActionBarManager createManagementView(){
	    return new ActionBarManager();
	}

	private void checkMenu(JMenu menu){
	    if(menu == null){
	        throw new IllegalStateException("Menubar needs to add only JMenu instances.(Maybe you added MenuItem directly.)");
	    }
	}

	/**
	 * The top pane stacks the tab strip above the desktop. A resize weight of 1.0 gives all extra
	 * height to the top, and with the divider at 1.0 and no bottom component the top fills the
	 * split.
	 */
	protected JComponent createRightComponent() {
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(pTopP, BorderLayout.NORTH);
		pane.add(dpDeskTopPane, BorderLayout.CENTER);

		spRight = new JSplitPane();
		spRight.setName("right");
		spRight.setOrientation(JSplitPane.VERTICAL_SPLIT);
		spRight.setResizeWeight(1.0);
		spRight.setTopComponent(pane);
		spRight.setOneTouchExpandable(true);
		spRight.setDividerLocation(1.0);
		spRight.setBottomComponent(null);
		return spRight;
	}

	/**
	 * Requires tabTab, so initTabbedPane must run first.
	 */
	private void createTopPanel() {
		pTopP = new JPanel(new BorderLayout());
		pTopP.add(tabTab, BorderLayout.CENTER);
	}

	private void createToolbarPanel() {
		pRecentClosedModelPanel = new JPanel(new BorderLayout());
		// Empty border of 5 top, 2 left, 5 bottom and 1 right around the editor list button.
		pRecentClosedModelPanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 1));
		pRecentClosedModelPanel.add(new EditorListButton(), BorderLayout.CENTER);
	}

	/**
	 * Desktop Paneを生成
	 */
	private JDesktopPane createDesktopPane() {

		JDesktopPane desktopPane = new JDesktopPane();
		// The custom dark background is used only when this flag is true; otherwise the look and
		// feel's default stays.
		if(MessageBundles.isUtilFlagTwo()){
		    desktopPane.setBackground(desktopBackground);
		}

		return desktopPane;
	}

	/**
	 * Initialize tabbed pane.
	 */
	private void initTabbedPane(UIFactory factory) {

		CommandAction action;
		JPopupMenu menu;

		tabTab = new CloseableTabbedPane();
		setupTabbedPane();
		tabTab.setPreferredSize(new Dimension(100, 30));
		tabTab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		frontFrameListener = new FrontFrameListener(this);
		tabTab.addChangeListener(frontFrameListener);

		String key = "managementview.editor_tab.popup";
		menu = factory.createPopupMenu(key);
		//action
		action = new CommandAction("ShowHideProjectView%projectView");
		TabPopupListener handler = createTabPopupListener(menu, action);
		tabTab.addMouseListener(handler);

	}

	private void setupTabbedPane() {
	    if(JomtUtilities2.isMacLookAndFeel()){
	        tabTab.setPreferredSize(new Dimension(100, 30));
	        return;
	    }
		// A temporary tab fixes the preferred size at the height of a tab strip holding a tab; the
		// tab is then removed so the empty strip keeps that height. Under the Mac look and feel a
		// fixed 100x30 is used instead.
		tabTab.addTab("dummy tab", null);
		tabTab.setPreferredSize(tabTab.getPreferredSize());
		tabTab.remove(0);
	}

	protected TabPopupListener createTabPopupListener(JPopupMenu popup,
											   CommandAction action){
	    return new TabPopupListener(tabTab, popup, action);
	}

	/**
	 * Returns the saved BorderLayout constraint name; North is the default only when settings are
	 * absent.
	 */
	private String getToolbarPosition(){
		if (AppState.settings != null) {
		    return AppState.settings.getString("view.toolbar.selected");
		}
		return "North";
	}

	/**
	 * ウィンドウのサイズの復元
	 */
	private void restoreWindowSize() {
		if (frame == null)
			return;

		int w = AppState.settings.getInt("ui.window.size.width");
		int h = AppState.settings.getInt("ui.window.size.height");

		// If either dimension is under 10, both fall back to the packed size; for example, 800x5
		// becomes the packed size.
		if (w < 10 || h < 10) {
			w = frame.getWidth();
			h = frame.getHeight();
		}

		logger.debug("frame.setSize: {}, {}", w, h);
		frame.setSize(w, h);
		// MaximizeFrameTask is queued only after the explicit size has been applied.
		TaskRunner.execute(createSizeRunnable());
	}

	private Runnable createSizeRunnable(){
	    return new MaximizeFrameTask(this);
	}

	/**
	 * ウィンドウのロケーションの復元
	 */
	private void restoreWindowLocation() {
		int x = AppState.settings.getInt("ui.window.location.x");
		int y = AppState.settings.getInt("ui.window.location.y");

		if (x < 0)
			x = AppState.settings.getInt("ui.window.location.x");
		if (y < 0)
			y = AppState.settings.getInt("ui.window.location.y");

		logger.debug("frame.setLocation: {}, {}", x, y);
		// The saved coordinates are applied as read, before the frame is shown.
		frame.setLocation(x, y);
	}

	@Override
	public Point getFrameLocation() {
		// Returns null unless the frame exists and is visible.
		if (frame != null) {
			Component com = frame;
			if (com != null && com.isVisible()) {
				return frame.getLocationOnScreen();
			}
		}
		return null;
	}

	@Override
	public Dimension getFrameSize() {
		if (frame != null) {
			Component com = frame;
			if (com != null && com.isVisible()) {
				return frame.getSize();
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Property changes are forwarded to the view that owns this peer.
		ManagementView view = (ManagementView) this.delegate;
		view.propertyChange(e);
	}

	/*
	 * 以下タブペイン対応
	 */

	@Override
	public void addElement(PeerBackedView element) {
		// Each view gets its own ViewPanel tab titled with the view's title. Its view options must
		// implement IconHolder, and without an icon the tab shows text only.
		ViewPanel panel = new ViewPanel(element);
		panel.setSize(100, 0);

		String name = element.getTitle();
        ImageIcon icon = ((IconHolder)element.getViewOptions()).getImageIcon();

        if (icon != null) {
            tabTab.addTab(name, icon, panel);
        } else {
            tabTab.addTab(name, panel);
        }
	}

	@Override
	public void removeElement(PeerBackedView obj) {
		// Unknown views are ignored; updateUI refreshes the tab strip after a removal.
		int index = indexOfView(obj);
		if (index >= 0) {
			tabTab.removeTabAt(index);
			tabTab.updateUI();
		}
	}

	/**
	 * Linear search by identity; every tab component must be a ViewPanel, or the cast fails.
	 */
	protected int indexOfView(PeerBackedView obj){
	    for (int i = 0; i < tabTab.getTabCount(); i++) {
			ViewPanel panel = (ViewPanel) tabTab.getComponentAt(i);
			if (panel.getView() == obj)
				return i;
		}
		return -1;
	}

	@Override
	public PeerBackedView getElement(int index) {
		// The index must lie between 0 and the tab count minus one, or JTabbedPane throws.
		ViewPanel panel = (ViewPanel) tabTab.getComponentAt(index);
		return panel.getView();
	}

	@Override
	public void setElementSelected(PeerBackedView element, boolean toggle) {
		int index = indexOfView(element);
		if (index >= 0) {
			// With toggle false, the tab is selected without the front-frame listener reacting;
			// the listener is always switched back on afterwards.
			frontFrameListener.setEnabled(toggle);
			tabTab.setSelectedIndex(index);
			frontFrameListener.setEnabled(true);
		}
	}

	/**
	 * setElementSelectedを呼び出すとtab選択処理が起動するためそれ以外の箇所でTab名を書き換える場合に使用
	 */
	@Override
	public void refreshElement(PeerBackedView obj) {
		int index = indexOfView(obj);
		if (index >= 0) {
			// The tab title and tooltip both take the view's current title.
			tabTab.setTitleAt(index, obj.getTitle());
			tabTab.setToolTipTextAt(index, obj.getTitle());

			((CloseableTabbedPane) tabTab).updateTabComponentUI(index);
		}
	}

	@Override
	public void refreshUi(){
	    // Walks the whole frame tree through a fresh wrapper so that a changed look and feel takes
	    // effect.
	    SwingUtilities.updateComponentTreeUI(((ComponentWrapper)createWindowPeer()).getComponent());
	}

	@Override
	public void clearAccessibleSelection(){
	    ((AccessibleSelection)menuBar.getComponent().getAccessibleContext()).clearAccessibleSelection();
	}

	@Override
	public SizeProvider createDesktopSizeProvider(){
	    // Each of these factory methods returns a new wrapper around the current field, so it
	    // should be called after initialize has built it.
	    return new DesktopPaneWrapper(dpDeskTopPane);
	}

	@Override
	public Tag createTabTag(){
	    return new ComponentTag(tabTab);
	}

	@Override
	public ValueControl createBaseSplitControl(){
	    return new SplitPaneWrapper(spBase);
	}

	@Override
	public ValueControl createRightSplitControl(){
	    return new SplitPaneWrapper(spRight);
	}

	@Override
	public SelectableList createMenuBarList(){
	    return new MenuBarWrapper(menuBar);
	}

	@Override
	public void setFrameVisible(boolean visible){
	    if(frame != null){
	        frame.setVisible(visible);
	    }
	}

    @Override
    public void disposeFrame(){
        if(frame != null){
            frame.dispose();
        }
    }

    public AppContext createWindowPeer(){
        return new ComponentContainer(frame);
    }

	@Override
	public boolean isFrameMaximized(){
	    // True only for MAXIMIZED_BOTH; a frame maximized in one direction only counts as not
	    // maximized.
	    return (frame.getExtendedState() == Frame.MAXIMIZED_BOTH);
	}

	@Override
	public void setFrameMaximized(boolean maximized){
	    if(maximized){
	        frame.setExtendedState(Frame.MAXIMIZED_BOTH);
	    }else{
	        frame.setExtendedState(Frame.NORMAL);
	    }
	}

	@Override
	public CheckBoxRenderer createTopPanelAdapter(){
	    return new ViewAdapterBase(pTopP);
	}

	@Override
	public CheckBoxRenderer createToolbarPanelAdapter(){
	    return new ViewAdapterBase(pRecentClosedModelPanel);
	}
}
