/*
 * Rebuilds the dynamic part of the external tool submenu under the Tool menu each time execute
 * runs. It finds the submenu by name in the main view's menu bar, removes every item that follows
 * the item whose action command is "CustomizeExternalTool", and then appends a separator and one
 * numbered item per tool. The tools are the entries of the customized tool list in the settings
 * that the project context also returns as recent tool keys. It returns without changes when there
 * is no main view or the submenu cannot be found.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import unnamed.CommandAction;
import unnamed.MenuItemHandle;
import unnamed.MenuHandle;
import unnamed.MenuNode;
import unnamed.PropertyChangeMatcher;
import unnamed.SelectableList;

/**
 * 外部ツールメニュー生成クラス
 */
public class ExternalToolMenuAction
      extends PropertyChangeMatcher {
     
    /**
     * アクションコマンドを受け取るメソッド
     */
    @Override
    public void execute() {
        addExternalTools();
    }
    
    /**
     * 動的外部ツールメニューを生成します。 
     */
    private void addExternalTools() {
        ManagementView mw = AppState.uiState.getMainView();
        if (mw == null) {
            return;
        }
        MenuItemHandle toolMenuItem = findMenuItem(mw.getMenuBar(),"managementview.menu.tool","managementview.menu.tool.external_tool");
        if(toolMenuItem == null){
            return;
        }
        // The children are read once before any removal, so the array length fixes how many
        // removals the loop below makes.
        MenuNode[] separatorIdx = toolMenuItem.getChildren();
        // CustomizeExternalTool以降の既存項目を取り除く
        int toolMenuItemIndex = indexOfCommand(separatorIdx,"CustomizeExternalTool");        
        // Each pass removes the item right after the marker, and later items shift down into that
        // slot; for example, with the marker at index 2 and 5 children, index 3 is removed twice.
        // If no child has the marker command, the index is -1 and index 0 is removed once for
        // every child.
        for (int i = toolMenuItemIndex + 1 ; i< separatorIdx.length ; i++){
            toolMenuItem.removeItemAt(toolMenuItemIndex + 1);
        }
        List tools = AppState.projectContext.getRecentExternalToolKeys();
        // The separator depends only on the recent list being non-empty, even when none of its
        // keys appear in the customized list below.
        if (tools.size() > 0) {
            toolMenuItem.addSeparator();
        }

        String custnames = AppState.settings.getProperty(
                                                "jude.external_tool.customized");

        // 登録済みの外部ツールごとにメニューの生成を行う
        String[] paths = CollectionUtil.splitWhitespace(custnames);
        // The menu number comes from the position in the customized list, not from the count of
        // items shown; for example, with paths a b c where only a and c are recent, the items are
        // numbered 1 and 3.
        for (int i = 0; i < paths.length; i++) {
            String out = paths[i];
            if (tools.contains(out)) {
                MenuItemHandle item = createExternalToolItem(
                        "ExecuteExternalTool",
                        i, out);
                toolMenuItem.addItem(item);
            }
        }
    }
    
    
    /**
     * The item named itemName in the menu named menuName of the menu bar, or null when either is
     * missing.
     */
    private static MenuItemHandle findMenuItem(SelectableList menuBar, String menuName, String itemName) {
        // The search goes through every menu with the given name and returns the first item with
        // the matching name.
        for (int i = 0; i < menuBar.getCount(); i++) {
            MenuHandle menu = menuBar.getItem(i);
            if (menu == null || !menuName.equals(menu.getName())) {
                continue;
            }
            for (int j = 0; j < menu.getLength(); j++) {
                MenuItemHandle item = menu.getItem(j);
                if (item != null && itemName.equals(item.getName())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The index of the first child whose action command is the given one, or -1.
     */
    private static int indexOfCommand(MenuNode[] children, String command) {
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof MenuItemHandle
                    && command.equals(((MenuItemHandle) children[i]).getActionCommand())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 動的外部ツールのメニューを作成します。
     *
     * @param parent    メニュー項目の親アクション
     * @param index     メニュー番号
     * @param fullname  パス名（メニュー項目名に使う）
     * @return メニュー
     */
    protected MenuItemHandle createExternalToolItem(String parent,
                                             int index,
                                             String fullname) {
        // The number is one-based, and only its first digit becomes the mnemonic, so index 9 gives
        // the label "10" and the mnemonic '1'.
        String no = String.valueOf(index + 1);
        // The label text is read from the setting named after the tool key with ".label" appended.
        String name = no + " " +
                AppState.settings.getProperty(fullname + ".label");

        MenuItemHandle menuItem = AppState.widgetFactory.createMenuItem(name);
        // For example, parent "ExecuteExternalTool" and tool key "tool1" give
        // "ExecuteExternalTool%tool1", which serves as both the action command and the
        // CommandAction key.
        String key = parent + '%' + fullname;
        menuItem.setActionCommand(key);
        CommandAction act = new CommandAction(key);
        menuItem.addActionListener(act);
        menuItem.setMnemonic(no.charAt(0));
        return menuItem;
    }
}
