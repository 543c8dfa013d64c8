/*
 * Builds context popup menus by command name, caches them per instance, and refreshes their
 * changing parts on every request. getMenu creates a menu through UIFactory on first use, falling
 * back to an empty popup. It then passes the cached handle to refreshMenu, whose branch is chosen
 * by the prefix of the second argument. Color menus get their preferred-color panels rebuilt, the
 * mind map icon menu gets its user icon panel rebuilt, and back or forward menus are cleared and
 * refilled from the view history. The ConfigReader is static, so all instances share the resources
 * loaded by the first constructor call.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconInfo;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * メニュー生成クラス
 *
 */
public class MenuFactory {
	/**
	 * resource
	 */
	private static ConfigReader resources;

	/**
	 * Creates the menus from the shared resources and binds commands to the buttons built in this
	 * class.
	 */
	private UIFactory buttonFactory;
	/**
	 * Keyed by command name, and entries are only ever added here, so a menu is built once per key
	 * and afterwards only its dynamic parts change.
	 */
	private Map menuCache = new HashMap();
	/**
	 * コンストラクタ
	 */
	public MenuFactory() {

		//------------------------------------------------------
		// リソース
		if (resources == null) {
			// Loaded only while the static field is null, so later instances reuse the same
			// reader.
			resources = new ConfigReader();
			resources.addResources(MessageBundles.getManagementWindowProps());
			resources.addResources(MessageBundles.getDiagramEditorProps());

			if (resources == null) throw new RuntimeException("resource not found");
		}

		buttonFactory = new UIFactory(resources);
	}

	/**
	 * 指定のメニューを返す
	 * @param commandName メニューのキャッシュキー
	 * @param selectedList 更新に使うコマンド名
	 * @return メニュー
	 */
	public PopupMenuHandle getMenu(String commandName, String selectedList) {

		PopupMenuHandle menuHandle = (PopupMenuHandle)menuCache.get(commandName);

		if (menuHandle == null) {
			menuHandle = buttonFactory.createContextMenu(commandName);

			// メニューが生成されなかった場合
			if (menuHandle == null) {
				// The empty fallback is cached too, so later calls with this key reuse it instead
				// of calling createContextMenu again.
				menuHandle = new ColorPopupOwner(new JPopupMenu());
			}

			menuCache.put(commandName, menuHandle);
		}

		// Runs for cached menus as well; this is how the color, icon and history contents stay
		// current.
		refreshMenu(menuHandle, selectedList);


		return menuHandle;
	}

	/**
	 * 動的に状態が変わるメニューを更新する
	 * @param menuOwner
	 * @param commandName
	 */
	private void refreshMenu(PopupMenuHandle menuOwner, String commandName)
	{

		// Every handle reaching this point must be a ColorPopupOwner, or the cast throws
		// ClassCastException; a command matching none of the prefixes below leaves the menu
		// unchanged.
		JPopupMenu menu = (JPopupMenu)((ColorPopupOwner)menuOwner).getPopupMenu();
		Component comp;
		JPanel tmpPanel;
		String tabName;

		// 色を設定するためのメニュー
		if (commandName.startsWith("SetDefaultColor") ||   //$NON-NLS-1$
				commandName.startsWith("SetDefaultFontColor") ||//FontColor //$NON-NLS-1$
				commandName.startsWith("SetDefaultLineColor") ||//LineColor //$NON-NLS-1$
				commandName.startsWith("SetLineColor") ||//LineColor //$NON-NLS-1$
				commandName.startsWith("SetFontColor")) //$NON-NLS-1$
		{

			// Each matching panel is removed and a new one is inserted at the same index, so the
			// component count and the loop position stay valid.
			for (int i = 0; i < menu.getComponentCount(); i++) {
				comp = menu.getComponent(i);

				if (comp instanceof JPanel) {
					tmpPanel = (JPanel)comp;

					tabName = tmpPanel.getName();
					if (tabName != null) {
						// user prefered color use by SetDefaultColor command
						if (isColorTableName(tabName)) {
							// The new panel always carries the background color table name, which
							// isColorTableName also accepts, so a font or line color panel is
							// still found and rebuilt on later refreshes.
							comp = createColorPanel(commandName);
							menu.remove(i);
							menu.add(comp, i);
						}
					}
				}
			}

		} else if (commandName.startsWith("AddMMIcon")) { //$NON-NLS-1$
			for (int i = 0; i < menu.getComponentCount(); i++) {
				comp = menu.getComponent(i);

				if (comp instanceof JPanel) {
					tmpPanel = (JPanel)comp;

					tabName = tmpPanel.getName();
					if (tabName != null) {
						// ユーザアイコンのパネルを作り直す
						if (tabName.equals("managementview.user_icon_table")) { //$NON-NLS-1$
							// createIconPanel returns null when there is no icon info, and the
							// current panel is then kept.
							comp = createIconPanel(commandName);
							if (comp != null) {
								menu.remove(i);
								menu.add(comp, i);
							}
						}
					}
				}
			}

		} else if (commandName.startsWith("BackTo")) { //$NON-NLS-1$
			// Back and forward menus are rebuilt from scratch on each request, so no entries from
			// an earlier history remain.
			List history = AppState.uiState.getViewHistory().getBackList();

			menu.removeAll();
			addHistoryItems(history, menu, "BackTo");   //$NON-NLS-1$

		} else if (commandName.startsWith("ForwardTo")) { //$NON-NLS-1$
			List history = AppState.uiState.getViewHistory().getForwardList();

			menu.removeAll();
			addHistoryItems(history, menu, "ForwardTo"); //$NON-NLS-1$
		}


	}

	/**
	 * 色設定パネルの名前かを調べる
	 * @param name
	 * @return 色設定パネルの名前なら true
	 */
	private boolean isColorTableName(String name)
	{
		return name.equals("managementview.user_prefered_color_table") ||   //$NON-NLS-1$
				name.equals("managementview.user_prefered_font_color_table") ||  //$NON-NLS-1$
				name.equals("managementview.user_prefered_line_color_table"); //$NON-NLS-1$
	}

	/**
	 * 色設定用のコマンド文字列を生成する
	 * @param color
	 * @return コマンド文字列
	 */
	private String buildColorCommand(Color color, String cmdKey)
	{
		// Picks the command prefix from the key and appends the color string. E.g.
		// "SetDefaultLineColor" and "SetLineColor" both give "SetLineColor%line|" plus the color,
		// and "SetDefaultColor" gives "SetColor%" plus the color. Any other key, such as
		// "SetFontColor", gives the key, then "%", then the color.
		String buf = CollectionUtil.colorToString(color);
		String commandStr = cmdKey + "%"; //$NON-NLS-1$


		if (cmdKey.startsWith("SetDefaultColor")) { //$NON-NLS-1$
			commandStr = "SetColor%"; //$NON-NLS-1$
		} else if (cmdKey.startsWith("SetDefaultFontColor")) { //$NON-NLS-1$
			commandStr = "SetFontColor%"; //$NON-NLS-1$
		} else if (cmdKey.startsWith("SetDefaultLineColor")) { //$NON-NLS-1$
			commandStr = "SetLineColor%line|";  //$NON-NLS-1$
		} else if (cmdKey.startsWith("SetLineColor")) { //$NON-NLS-1$
			commandStr = "SetLineColor%line|"; //$NON-NLS-1$
		}

		return commandStr + buf;
	}


	/**
	 * 履歴用のメニュー項目を追加する
	 * @param history
	 * @param menu
	 * @param keyCommand
	 */
	private void addHistoryItems(List history, JPopupMenu menu,
                                    String keyCommand)
	{
		// 表示する履歴の最大数を取得する
		int cnt = AppState.settings.getIntWithDefault("basic.max_show_back_forward_editors_number");  //$NON-NLS-1$

		// A limit of zero or less, or an empty history, adds nothing, so a history menu that
		// refreshMenu has just cleared stays empty.
		if (!(cnt <= 0 || history == null || history.isEmpty())) {

			String adr;
			int i;
			int index;
			// Walks from the end of the list so the newest entry comes first; e.g. five entries
			// with a limit of 3 give indices 4, 3 and 2, with commands "BackTo%4", "BackTo%3" and
			// "BackTo%2".
			for (i = 0; i < cnt && i < history.size(); i++) {
				index = history.size() - i - 1;
				adr = (String)history.get(index);

				// An entry needs at least two ':' separators; e.g. "a:b:c" becomes "a:b", giving
				// the lookup key "a" and the object name "b".
				adr = adr.substring(0, adr.lastIndexOf(':'));

				UModelElement me = findElement(adr.substring(0, adr.lastIndexOf(':')));

				// Entries whose element is not found are skipped, but they still count toward the
				// limit.
				if (me != null) {
					String txt = me.getNameString();
					String cmd = keyCommand + "%" + index; //$NON-NLS-1$

					String objectName = adr.substring(adr.lastIndexOf(':') + 1);

					menu.add((Component) UIFactory.createActionMenuItem(txt, cmd,
							AppState.widgetFactory.getIcon(me, objectName)));
				}
			}
		}
	}

	private UModelElement findElement(String key)
	{
		UModelElement me = (UModelElement) ModelQueries.findPresentationOrElementById(
				AppState.projectContext.getProject().doc.getRootEntity(), key);

		return me;
	}



	/**
	 * 背景色設定用のパネルを作成する
	 * @param commandName
	 * @return パネル
	 */
	private Component createColorPanel(String commandName) {

		// Panelを作成
		JPanel colorPanel = new JPanel();
		colorPanel.setName("managementview.user_prefered_color_table");   //$NON-NLS-1$

		AbstractButton button ;

		// Ten slots in two rows of five; slots past the stored colors get disabled blank buttons,
		// so the grid always holds ten cells.
		colorPanel.setLayout(new GridLayout(2,5));

		List colors = getPreferredColors();
		for (int i = 0; i < 10; i++) {
			// ボタンオブジェクトを生成
			if (i < colors.size()) {
				button = createColorButton((Color)colors.get(i), commandName);
			} else {
				button = new JButton();
				button.setPreferredSize(new Dimension(20, 20));
				button.setEnabled(false);
			}
			button.setBorder(BorderFactory.createRaisedBevelBorder());
			colorPanel.add(button);
		}
		return colorPanel;
	}

	/**
	 * ユーザアイコン設定用のパネルを作成する
	 * @param commandName
	 * @return パネル。アイコン情報がなければ null
	 */
	private Component createIconPanel(String commandName) {

		MMUserIconInfo info =
			MMUserIconManager.instance().getSystemUserIconInfo();

		if (info == null) {
			return null;
		}

		JButton[] buttons = new JButton[info.getUserIcons().size()];

		int index = 0;
		for (Iterator iter = info.getAllUserIcons().iterator();
				iter.hasNext(); ) {

			UserIcon ui = (UserIcon)iter.next();

			// ボタンオブジェクトを生成
				ImageIcon thumbnailImg = ui.getThumbnail();
				JButton button = new JButton();
				
				String uuid2 = ui.getUuid();
				// Each icon button carries "*cAddMMIcon%" followed by the icon's UUID as its
				// command.
				String commandName2 = "*cAddMMIcon%" +uuid2;
				String iconLabel = ui.getIconLabel();
				
				if (iconLabel != null){
					button.setToolTipText(iconLabel);
				}

				//含まれるテキストや画像とボタンのフチとの間のスペースを設定する。
				Insets margin = new Insets(0, 0, 0, 0);
				// A zero margin lets the thumbnail fill the button.
				button.setMargin(margin);
				button.setActionCommand(commandName2);

				this.buttonFactory.bindAction(button, null, commandName2, thumbnailImg);

			buttons[index++] = button;
		}

		// Panelを作成
		JPanel iconPanel = new JPanel(new GridLayout(0, 8));
		iconPanel.setName("managementview.user_icon_table");   //$NON-NLS-1$

		for (int i = 0; i < buttons.length; i++) {
			iconPanel.add(buttons[i]);
		}
		return iconPanel;
	}

	private List getPreferredColors()
	{
		List colors = new ArrayList();
		int rgb;

		for (int i = 0; i < 10; i++) {
			// Reads the keys "ui.user_prefered_color.0" to ".9". A value of -1 marks an unset
			// slot, which is skipped, so later colors move up; e.g. with slot 2 unset, slot 3's
			// color lands on the third button.
			rgb = AppState.settings.getIntWithDefault("ui.user_prefered_color." + i); //$NON-NLS-1$
			if (!(rgb == -1)) {
				colors.add(new Color(rgb));
			}
		}
		return colors;
	}

	/**
	 * 指定の色を設定するボタンを生成する。
	 */
	public AbstractButton createColorButton(Color color, String commandName)
	{
		// The color is used as both background and foreground of an empty-text button; the content
		// area is left unfilled but the button is opaque, so its plain background shows the color.
		JButton button = createButton("", color); //$NON-NLS-1$

		// The "*c" prefix goes in front of the built command, e.g. "*cSetColor%" plus the color
		// for a SetDefaultColor menu.
		String cmdStr = "*c" + buildColorCommand(color, commandName); //$NON-NLS-1$

		buttonFactory.bindAction(button, null, cmdStr, null);
		return button;
	}
	/**
	 * 指定のタイトルを設定したボタンを生成します。<br>
	 *
	 * @return Buttonオブジェクト
	 */
	private JButton createButton(
		String name, Color c
	){
		JButton button = new JButton();

		button.setBorder(BorderFactory.createRaisedBevelBorder());

		if(name != null){
			button.setText(name);
		}

		if(c != null){
			button.setBackground(c);
			button.setForeground(c);
			button.setContentAreaFilled(false);
			button.setOpaque(true);
		}

		button.setPreferredSize(new Dimension(20,20));
		return button;
	}
}
