/*
 * Builds Swing menu bars, menus, popup menus, toolbars and button panels from string entries read
 * through a ConfigReader, where each entry key is looked up again with suffixes such as .label,
 * .image, .action, .key and .tooltip. Menus and toolbars walk an item list and create each item.
 * The item then goes to bindAction, or to the matching step in createButton, which reuses an
 * Action from the shared actionMap or registers a new CommandAction there, so items with the same
 * action name drive one Action. Icons come from loadIcon, which asks JomtUtilities2 first and
 * otherwise loads the image under the path from the image entry. setResourceLookup sets both the
 * lookup and that path, so it must run before the other instance calls; the constructor does this.
 * On macOS, mnemonics are skipped, control shortcuts become meta, and HTML markup is trimmed from
 * tooltips.
 */
package JP.co.obnevio.caddies.golf.util;

import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.event.MenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BorderedIcon;
import unnamed.ColorPopupOwner;
import unnamed.CommandAction;
import unnamed.ComponentWrapper;
import unnamed.DropDownButton;
import unnamed.DiagramIcon;
import unnamed.PopupMenuHandle;
import unnamed.RepeatButton;
import unnamed.ToolBarAdapter;
import unnamed.ToolBarHandle;

/**
 * CaddiesおよびJomtで使用するユーザインタフェース(Menuなど)を構築する ファクトリです.
 *
 */
public class UIFactory {

    /**
     * Source of every string this factory reads; replaced through setResourceLookup, which also
     * refreshes resourcePath.
     */
    private ConfigReader resourceLookup;
    /**
     * Maps action names to Actions. createButton and bindAction look actions up here and store
     * each CommandAction they create, so later items with the same name share it; setActionMap
     * swaps in a caller's map, which then receives those additions.
     */
    private Map actionMap = new HashMap();
    /**
     * Set once by the static block below and read by mnemonic, shortcut and tooltip handling.
     */
    private static boolean macOs = false;
    private final static Logger logger = LoggerFactory.getLogger(UIFactory.class);

    static {
        // Lower-cased so the test ignores case; a name containing "mac" counts as macOS only when
        // it does not also contain "windows".
        String osName = System.getProperty("os.name").toLowerCase();
        if ((osName.indexOf("windows") == -1) && (osName.indexOf("mac") != -1)) {
            macOs = true;
        }
    }

    public UIFactory(ConfigReader l) {
        setResourceLookup(l);
    }

    public void setResourceLookup(ConfigReader cr) {
        resourceLookup = cr;
        // Prefix that loadIcon puts before every image path, taken from the entry named image.
        resourcePath = getString("image");
    }

    public void setActionMap(Map actionMap) {
        this.actionMap = actionMap;
    }

    public JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        // Each name in the managementview.menubar list is a menu key handed to createMenu; menus
        // are made non-opaque so the bar's background shows through.
        String[] items = CollectionUtil.splitList(getString("managementview.menubar"));
        for (int i = 0; i < items.length; i++) {
            JMenu menu = createMenu(items[i]);
            menu.setOpaque(false);
            bar.add(menu);
        }
        return bar;
    }

    private JMenu createMenu(String key) {
        Map groupMap = new HashMap();
        String list = getString(key);
        String text = getString(key + ".label");
        // A sub-menu whose key lists no items yet is left out; an empty list gives an empty menu.
        if (list == null || text == null) {
            return null;
        }
        String[] items = CollectionUtil.splitList(list);
        // The marker position is taken before stripping; removing the single '$' shifts only later
        // characters, so the index now points at the mnemonic letter, e.g. "$File" gives 0 and the
        // text "File".
        int mnemonicIndex = text.indexOf('$');
        text = stripMnemonicMarker(text);

        JMenu menu = new JMenu(text);
        menu.setName(key);
        setMnemonic(menu, mnemonicIndex);
        menu.setActionCommand(key);

        // Up to two listener classes may be named. Each is loaded by name and built with its
        // no-argument constructor, and any failure to load, build or cast it is silently ignored
        // so the menu is still made.
        String className = getString(key + ".menu_listener");
        if (className != null) {
            try {
                Class c = Class.forName(className);
                MenuListener listener = (MenuListener) c.newInstance();
                if (listener != null) {
                    menu.addMenuListener(listener);
                }
            } catch (Exception ex) {
            }
        }
        className = getString(key + ".menu_listener2");
        if (className != null) {
            try {
                Class c = Class.forName(className);
                MenuListener listener = (MenuListener) c.newInstance();
                if (listener != null) {
                    menu.addMenuListener(listener);
                }
            } catch (Exception ex) {
            }
        }

        // The menu's own icon comes from loadIcon with the menu key and is shown left of the text.
        ImageIcon icon = loadIcon(key);
        if (icon != null) {
            menu.setHorizontalTextPosition(JButton.RIGHT);
            menu.setIcon(icon);
        }

        // An entry "key@group" puts the item into a ButtonGroup shared by every entry with the
        // same group name in this menu. A trailing "@" with no name is kept as part of the key.
        // A separator is kept only between items, so items that are left out leave no doubled
        // or dangling separator behind.
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals("-")) {
                int count = menu.getMenuComponentCount();
                if (count > 0 && !(menu.getMenuComponent(count - 1) instanceof JPopupMenu.Separator)) {
                    menu.addSeparator();
                }
            } else {
                String realKey = items[i];
                String groupName = null;

                // The '@' must have at least one character after it, so "grid@view" gives key grid
                // and group view.
                int colon = realKey.indexOf('@');
                if (colon != -1 && realKey.length() - colon > 1) {
                    realKey = realKey.substring(0, colon);
                    groupName = items[i].substring(colon + 1);
                }

                Component comp = createMenuItem(realKey);

                // Items without a label, and ER entries that createMenuItem drops, give null and
                // are skipped.
                if (comp == null) {
                    logger.debug("UIFactory#createMenu: no menu item for <<{}>>", realKey);
                    continue;
                }
                menu.add(comp);

                if (groupName != null && comp instanceof AbstractButton) {
                    ButtonGroup group = (ButtonGroup) groupMap.get(groupName);
                    if (group == null) {
                        group = new ButtonGroup();
                        groupMap.put(groupName, group);
                    }
                    group.add((AbstractButton) comp);
                }
            }
        }
        // Removes a separator left in last place because the list ended with "-" or every item
        // after it was skipped.
        int count = menu.getMenuComponentCount();
        if (count > 0 && menu.getMenuComponent(count - 1) instanceof JPopupMenu.Separator) {
            menu.remove(count - 1);
        }

        return menu;
    }

    private static int findMnemonicIndex(String s) {
        return s.indexOf('$');
    }

    /**
     * $A,($B)等の表記が存在するときに、$を除いた文字列を返す.
     *
     * @param s
     */
    public static String stripMnemonicMarker(String s) {
        // A '$' that is absent or the last character leaves the string as is. On macOS a
        // parenthesised marker such as "File($F)" loses the whole "($F)" and becomes "File";
        // elsewhere only the '$' goes, giving "File(F)", and "$Edit" gives "Edit" on both.
        int pos = findMnemonicIndex(s);
        if ((pos == -1) || (s.length() - pos <= 1)) {
            return s;
        }
        if ((macOs == true) && (pos > 0)) {
            // The test pos < length - 2 makes sure charAt(pos + 2) exists before the closing
            // parenthesis is checked.
            if ((s.charAt(pos - 1) == '(') && (pos < s.length() - 2)) {
                if (s.charAt(pos + 2) == ')') {
                    return s.substring(0, pos - 1).concat(s.substring(pos + 3));
                }
            }
        }
        return s.substring(0, pos).concat(s.substring(pos + 1));
    }

    private void setMnemonic(JMenuItem item, int index) {
        if (macOs == true) {
            return;
        }
        // The index must fall inside the stripped text, so the -1 from a label without '$' ends
        // here. The letter is set lower-cased and its position is marked for underlining.
        if ((index < 0) || (index >= item.getText().length())) {
            return;
        }
        item.setMnemonic(Character.toLowerCase(item.getText().charAt(index)));
        item.setDisplayedMnemonicIndex(index);
    }

    /**
     * メニュー項目を生成します。
     *
     * @param key メニュー項目キー
     * @return 項目
     */
    private Component createMenuItem(String key) {
        // A leading % makes the entry a nested submenu, built by createMenu from the rest of the
        // key.
        if (key.startsWith("%")) {
            return createMenu(key.substring(1));
        }
        JMenuItem item = null;
        String text = getString(key + ".label");
        if (text == null) {
            return null;
        }
        int mnemonicIndex = text.indexOf('$');
        text = stripMnemonicMarker(text);
        // Marked labels have the form *TS followed by the label: T is the type (c checkbox, t
        // button panel, r radio, p plain item) and S is 0 or 1 for the initial selection. The
        // label starts at the fourth character, so "*c1Grid" gives a selected checkbox labelled
        // Grid; a lone "*" is shown as ordinary text.
        if (!text.startsWith("*") || text.equals("*")) {  // normal JMenuItem
            item = new JMenuItem(text);
        } else {
            // マーカー(*)で始まるとき.
            String type = text.substring(1, 2);
            String label = text.substring(3);
            // The label drops the three marker characters, so the mnemonic index moves back by
            // three: "*c1$Grid" has '$' at 3, and after stripping 'G' sits at index 0 of "Grid".
            mnemonicIndex = mnemonicIndex - 3;
            if (type.equals("c")) {
                item = new JCheckBoxMenuItem(label);
            } else if (type.equals("t")) {
                // A t-typed entry returns a grid panel of buttons listed under the same key, so
                // the shortcut, name and tooltip steps below do not apply to it.
                return createButtonPanel(key);
            } else if (type.equals("r")) {
                item = new JRadioButtonMenuItem(label);
            } else if (type.equals("p")) {  // "*p" -> not checkbox but normal button
                item = new JMenuItem(label);
            } else {
                DebugFlags.reportError("impossible action. syntax error in resource file");
            }
            // Any state character other than 0 or 1 is reported through DebugFlags.
            String state = text.substring(2, 3);
            if (state.equals("1")) {
                item.setSelected(true);
            } else if (state.equals("0")) {
                item.setSelected(false);
            } else {
                DebugFlags.reportError("impossible action. syntax error in resource file");
            }
        }
        if (item == null) {
            logger.debug("UIFactory: failed to create a MenuItem. key = {}", key);
        }
        initButton(key, item);
        // The .key value uses KeyStroke.getKeyStroke syntax such as "control S". On macOS its
        // first "control" becomes "meta", so the shortcut uses the Command key; a value that does
        // not parse is only logged.
        String keyStr = getString(key + ".key");
        if (keyStr != null) {
            logger.debug("keyString = {}", keyStr);
            if (macOs == true) {
                keyStr = keyStr.replaceFirst("control", "meta");
                if (logger.isDebugEnabled()) {
                    String modifiersText =
                            InputEvent.getModifiersExText(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
                    logger.debug("shortcutKeyMask = {}", modifiersText);
                }
            }
            KeyStroke s = KeyStroke.getKeyStroke(keyStr);
            if (s != null) {
                item.setAccelerator(s);
            } else {
                logger.debug("KeyStr = {} is invalid", keyStr);
            }
        }

        item.setName(key);
        setMnemonic(item, mnemonicIndex);
        // The tooltip is read before the ER block, which may replace it.
        String tip = getString(key + ".tooltip");

        // ERエンティティの種別名を表記に付加する.
        if (key.startsWith("diagramview.modetoolbar.er_entity_")) {
            String header = "";

            // ERエンティティ種別名の取得:
            if (key.equals("diagramview.modetoolbar.er_entity_resource")) {
                header = ProjectStyles.getStringStyle("er.entity.type.name.0");
            } else if (key.equals("diagramview.modetoolbar.er_entity_event")) {
                header = ProjectStyles.getStringStyle("er.entity.type.name.1");
            } else if (key.equals("diagramview.modetoolbar.er_entity_summary")) {
                header = ProjectStyles.getStringStyle("er.entity.type.name.2");
            } else if (key.equals("diagramview.modetoolbar.er_entity_3")) {
                header = ProjectStyles.getStringStyle("er.entity.type.name.3");
            } else if (key.equals("diagramview.modetoolbar.er_entity_4")) {
                header = ProjectStyles.getStringStyle("er.entity.type.name.4");
            } else if (key.equals("diagramview.modetoolbar.er_entity_5")) {
                header = ProjectStyles.getStringStyle("er.entity.type.name.5");
            } else if (key.equals("diagramview.modetoolbar.er_entity_6")) {
                header = ProjectStyles.getStringStyle("er.entity.type.name.6");
            } else if (key.equals("diagramview.modetoolbar.er_entity_7")) {
                header = ProjectStyles.getStringStyle("er.entity.type.name.7");
            } else if (key.equals("diagramview.modetoolbar.er_entity_8")) {
                header = ProjectStyles.getStringStyle("er.entity.type.name.8");
            }

            tip = header + getString("diagramview.modetoolbar.er_entity.tooltip");
            item.setText(tip);

            if (header != null && "".equals(header)) {
                return null;
            }
        }
        if (tip != null) {
            // On macOS the first <html> and </html> and every <br> are removed, leaving the tip as
            // plain text.
            if (macOs == true) {
                tip = tip.replaceFirst("<html>", "");
                tip = tip.replaceFirst("</html>", "");
                tip = tip.replaceAll("<br>", "");
            }
            item.setToolTipText(tip);
        }
        return item;
    }

    /**
     * ボタンを初期化します。
     *
     * @param key ボタンキー
     * @param ab ボタン
     */
    private void initButton(String key, AbstractButton ab) {
        // The icon goes left of the text. When no .action entry exists the key itself serves as
        // the action, and bindAction then wires the Action.
        ImageIcon icon = loadIcon(key);
        if (icon != null) {
            ab.setHorizontalTextPosition(JButton.RIGHT);
            ab.setIcon(icon);
        }
        String action = getString(key + ".action");
        if (action == null) {
            action = key;
        }
        bindAction(ab, getString(key + ".action_name"), action, icon);
    }

    /**
     * 行数/列数を指定できるpanelにボタンを設置します。
     *
     * @param key ボタンパネルのキー
     * @return パネル
     */
    private Component createButtonPanel(String key) {
        // Items are laid out row by row, each "-" ending a row; "-" entries themselves are not
        // added as components.
        String[] items = CollectionUtil.splitList(getString(key));
        JPanel panel = new JPanel();
        panel.setName(key);
        // With the items a, b, -, c, countRows gives 2. GridLayout uses the column count only when
        // rows is 0, so the columns here follow from the number of buttons.
        GridLayout layout = new GridLayout(countRows(items), countMaxColumns(items));
        panel.setLayout(layout);
        for (int i = 0; i < items.length; i++) {
            if (!items[i].equals("-")) {
                String text = getString(items[i] + ".label");
                String color = getString(items[i] + ".color");

                JButton button;
                // A .color entry gives a small coloured square from createColorButton; otherwise
                // the panel gets a plain margin-free button with an optional tooltip. Both kinds
                // then get their icon and action through initButton.
                if (color != null) {
                    button = createColorButton(text, CollectionUtil.parseColor(color));
                } else {  // none-color button
                    button = new JButton();
                    button.setMargin(new Insets(0, 0, 0, 0));
                    String tip = getString(items[i] + ".tooltip");
                    if (tip != null) {
                        button.setToolTipText(tip);
                    }
                }
                button.setName(items[i]);
                initButton(items[i], button);
                panel.add(button);
            }
        }
        return panel;
    }

    private JButton createColorButton(String text, Color colour) {
        JButton button = new JButton();
        button.setBorder(BorderFactory.createRaisedBevelBorder());
        if (text != null) {
            button.setText(text);
        }
        // Foreground equals background, so any text blends into the colour. Turning off
        // content-area filling while staying opaque paints the background as a plain fill instead
        // of the look-and-feel's button face.
        if (colour != null) {
            button.setBackground(colour);
            button.setForeground(colour);
            button.setContentAreaFilled(false);
            button.setOpaque(true);
        }
        button.setPreferredSize(new Dimension(20, 20));
        return button;
    }

    /**
     * Counts items between separators: each "-" records the count so far and restarts it at 1, not
     * 0. Only rows closed by "-" are measured, so a, b, -, c gives 2 and a, -, b, c, d gives 1.
     */
    private int countMaxColumns(String[] items) {
        int max = 0;
        if (items != null) {
            int count = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals("-")) {
                    max = Math.max(max, count);
                    count = 0;
                }
                count++;
            }
        }
        return max;
    }

    /**
     * One row, plus one for each "-" that is not the final item, so a trailing separator adds no
     * empty row; null gives 0.
     */
    private int countRows(String[] items) {
        if (items == null) {
            return 0;
        }
        int count = 1;
        for (int i = 0; i < items.length; i++) {
            if (i != (items.length - 1)) { // 最後のアイテムでなければ
                if (items[i].equals("-")) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * create a Tool Bar.
     *
     * @param key toolbar key
     * @return JToolBar
     */
    public JToolBar createToolBar(String key) {
        // One ButtonGroup per group name, local to this toolbar.
        Map groupMap = new HashMap();

        JToolBar tb = new JToolBar();
        tb.setOpaque(false);
        String[] items = CollectionUtil.splitList(getString(key));
        for (int i = 0; i < items.length; i++) { // each tool bar item
            if (items[i].equals("-")) {
                // A "-" becomes a 5-pixel gap rather than a separator line.
                tb.add(Box.createHorizontalStrut(5));
            } else {
                String realKey = items[i];
                String groupName = null;

                int colon = realKey.indexOf('@');
                if (colon != -1 && realKey.length() - colon > 1) {
                    realKey = realKey.substring(0, colon);
                    groupName = items[i].substring(colon + 1);
                }

                AbstractButton b = createButton(realKey);
                b.setOpaque(false);
                // A drop-down button adds itself through addToToolBar instead of tb.add.
                if (b instanceof DropDownButton) {
                    ((DropDownButton) b).addToToolBar(tb);
                } else {
                    tb.add(b);
                }

                if (groupName != null) {
                    ButtonGroup group = (ButtonGroup) groupMap.get(groupName);
                    if (group == null) {
                        group = new ButtonGroup();
                        groupMap.put(groupName, group);
                    }
                    group.add(b);
                }
            }
        }
        // Trailing glue takes any extra width, keeping the buttons packed at the start.
        tb.add(Box.createHorizontalGlue());
        return tb;
    }

    /**
     * Toolbar 上のアイコンを置き換える.
     *
     * @param toolbar
     * @param specOld 前アイコン名
     * @param specNew 後アイコン名
     */
    public void replaceIcon(ToolBarHandle toolbar, String specOld, String specNew) {
        // Only ToolBarAdapter handles are searched. Each button's icon is compared with
        // loadIcon(specOld) using equals, so a match needs loadIcon to return an icon equal to the
        // one set on the button; the first match gets loadIcon(specNew) and the search stops.
        if (!(toolbar instanceof ToolBarAdapter)) {
            return;
        }
        Component comp;
        AbstractButton button = null;
        for (int i = 0; i < toolbar.getOrientation(); i++) {
            comp = ((ComponentWrapper) toolbar.getButton(i)).getComponent();
            if (comp instanceof AbstractButton) {
                button = (AbstractButton) comp;
                if (button != null && button.getIcon() != null) {

                    if (button.getIcon().equals(loadIcon(specOld))) {
                        // first of first match only
                        button.setIcon(loadIcon(specNew));
                        return;
                    }
                }
            }
        }
    }

    /**
     * ツールボタンを作成します。
     *
     * @param key ボタンのキー
     * @return ボタン
     */
    private AbstractButton createButton(String key) {
        // A key with no icon gives a text-only button. Icons 16 pixels wide or less are scaled by the
        // default factor, rounded up; with a factor of 1.5, a 16x16 icon becomes 24x24.
        ImageIcon icon = loadIcon(key);
        // 16px以下のアイコンは既定の倍率で拡大する
        int w = icon == null ? 0 : icon.getImage().getWidth(null);
        int h = icon == null ? 0 : icon.getImage().getHeight(null);
        if(icon != null && w <= 16){
            double k = JomtUtilities2.getIconDefaultScale();
            icon.setImage(icon.getImage().getScaledInstance((int)Math.ceil((double)w * k), (int)Math.ceil((double)h * k), Image.SCALE_DEFAULT));
        }
        // The action name defaults to the key when .action is absent.
        String action = getString(key + ".action");
        if (action == null) {
            action = key;
        }

        // No label means no button, even though the icon was already loaded and scaled above.
        String text = getString(key + ".label");
        if (text == null) {
            return null;
        }

        AbstractButton ret;
        // The marker syntax matches createMenuItem, except that t makes a toggle button, p makes a
        // RepeatButton and d makes a DropDownButton that is given its key as menu name. When an
        // icon exists it is shown instead of the text.
        if (!text.startsWith("*")) {  // regular button
            String temp = text;
            if (icon != null) {
                ret = new JButton(icon);
            } else {
                ret = new JButton(temp);
            }
        } else {
            String type = text.substring(1, 2);
            String temp = text.substring(3);
            if (type.equals("c")) {
                if (icon != null) {
                    ret = new JCheckBox(icon);
                } else if (temp != null) {
                    ret = new JCheckBox(temp);
                } else {
                    ret = new JCheckBox(action);
                }
            } else if (type.equals("t")) {
                if (icon != null) {
                    ret = new JToggleButton(icon);
                } else if (temp != null) {
                    ret = new JToggleButton(temp);
                } else {
                    ret = new JToggleButton(action);
                }
            } else if (type.equals("r")) {
                if (icon != null) {
                    ret = new JRadioButton(icon);
                } else if (temp != null) {
                    ret = new JRadioButton(temp);
                } else {
                    ret = new JRadioButton(action);
                }
            } else if (type.equals("p")) {
                if (icon != null) {
                    ret = new RepeatButton(icon);
                } else if (temp != null) {
                    ret = new RepeatButton(temp);
                } else {
                    ret = new RepeatButton(action);
                }
            } else if (type.equals("d")) {
                if (icon != null) {
                    ret = new DropDownButton(icon);
                } else if (temp != null) {
                    ret = new DropDownButton(temp);
                } else {
                    ret = new DropDownButton(action);
                }
                ((DropDownButton) ret).setMenuName(key);
            } else {
                // An unknown type, or a state other than 0 or 1, is reported through DebugFlags
                // and gives no button.
                DebugFlags.reportError("impossible action. syntax error in resource file");
                return null;
            }
            String state = text.substring(2, 3);
            if (state.equals("1")) {
                ret.setSelected(true);
            } else if (state.equals("0")) {
                ret.setSelected(false);
            } else {
                DebugFlags.reportError("impossible action. syntax error in resource file");
                return null;
            }

        }

        // Toolbar buttons never take keyboard focus, so clicking one leaves focus where it was.
        ret.setRequestFocusEnabled(false);
        ret.setFocusable(false);
        ret.setMargin(new Insets(1, 1, 1, 1));
        // Same reuse-or-register rule as bindAction, but the raw action is the key, with no "*c"
        // stripping, and the button's enabled state is not copied from the action here.
        Action command = findAction(action);
        ret.setName(key);
        ret.setActionCommand(action);
        if (command == null) {
            String actionName = getString(key + ".action_name");
            if (actionName != null && !actionName.equals("")) {
                command = new CommandAction(actionName, action);
                actionMap.put(actionName, command);
                ret.setActionCommand(actionName);
            } else { // overload Actions
                command = new CommandAction(action);
                actionMap.put(action, command);
            }
        }

        ret.addActionListener(command);
        // The binder listens to the Action, so later property changes reach the button.
        command.addPropertyChangeListener(createPropertyListener(ret));

        String tooltip = getString(key + ".tooltip");
        if (tooltip != null) {
            // A "*c" tooltip prefix on a drop-down button turns on its tooltips and is cut from
            // the shown text.
            if (tooltip.startsWith("*c") && ret instanceof DropDownButton) {
                ((DropDownButton) ret).setToolTipsEnabled(true);
                tooltip = tooltip.substring(2);
            }
            ret.setToolTipText(tooltip);
        }
        return ret;
    }

    /**
     * ポップアップメニューを生成します。
     *
     * @param key     メニューキー
     * @return JPopupMenuオブジェクト
     */
    public JPopupMenu createPopupMenu(String key) {
        // Unlike createMenu, separators are added exactly as listed, with no grouping or trailing
        // cleanup, and items that createMenuItem rejects are skipped. The .label entry becomes the
        // popup's label.
        String list = getString(key);
        if (list == null) {
            return null;
        }

        String[] items = CollectionUtil.splitList(list);
        JPopupMenu menu = new JPopupMenu(getString(key + ".label"));
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals("-")) {
                menu.addSeparator();
            } else {
                Component item = createMenuItem(items[i]);
                if (item != null) {
                    menu.add(item);
                }
            }
        }
        return menu;
    }

    /**
     * ポップアップメニューを生成します。
     *
     * @param key     メニューキー
     * @return ポップアップメニューハンドルオブジェクト
     */
    public PopupMenuHandle createContextMenu(String key) {
        JPopupMenu menu = createPopupMenu(key);
        if (menu == null) {
            return null;
        }
        // Wraps the popup in a ColorPopupOwner so it can be returned as a handle.
        return new ColorPopupOwner(menu);
    }

    /**
     * Overridable, so a subclass can bind buttons to Action changes in another way.
     */
    protected ButtonPropertyBinder createPropertyListener(AbstractButton b) {
        return new ButtonPropertyBinder(b);
    }

    private Action findAction(String key) {
        // Returns null when no map is set or the name is not registered; callers then create a new
        // CommandAction.
        if (actionMap != null) {
            return (Action) actionMap.get(key);
        }
        return null;
    }

    private String resourcePath = "";
    private Map iconCache = new HashMap();

    public String getString(String key) {
        return resourceLookup.getString(key);
    }

/**
     * アイコン画像を読み込みます。
     *
     * @param key アイコンキー
     * @return アイコン画像
     */
    public ImageIcon loadIcon(String key) {
        // JomtUtilities2 is asked first. Only when it has nothing for the key is the .image entry
        // read and resolved as a classpath resource under resourcePath.
        ImageIcon icon = null;
        if (key != null) {
            icon = JomtUtilities2.getIcon(key);
        }
        if (icon == null) {
            String imgPath = getString(key + ".image");
            if (imgPath != null) {
                // A "*u" path builds a BorderedIcon tinted by a colour from the .action entry: the
                // text after the first '%', then after the first '|' if there is one, so "x%a|b"
                // hands b to parseColor. One copy is stored at scale 1.0, and a second copy is
                // scaled to the default factor, stored and returned.
                if (imgPath.startsWith("*u")) {
                    imgPath = imgPath.substring(2);
                    URL url = getClass().getResource(resourcePath + imgPath);
                    if (url != null) {
                        String action = getString(key + ".action");
                        String rgb = action.substring(action.indexOf("%") + 1);
                        if (rgb.indexOf("|") != -1) {
                            rgb = rgb.substring(rgb.indexOf("|") + 1);
                        }
                        Color color = CollectionUtil.parseColor(rgb);
                        BorderedIcon bi1 = new BorderedIcon(url, color);
                        JomtUtilities2.putIcon(key, 1.0, bi1); // 倍率1.0で登録
                        icon = new BorderedIcon(url, color); // デフォルトアイコンをJomtUtilities2より取得できるようにしておく
                        JomtUtilities2.changeIconScale(icon, JomtUtilities2.getIconDefaultScale());
                        JomtUtilities2.putIcon(key, JomtUtilities2.getIconDefaultScale(), icon);
                    }
                } else {
                    // A resource that is not found leaves the icon null.
                    URL url = getClass().getResource(resourcePath + imgPath);
                    if (url != null) {
                        // アイコンを JomtUtilities2 に登録する
                        icon = JomtUtilities2.getIcon(key, JomtUtilities2.getIconDefaultScale(), url);
                    }
                }
            }
        }
        return icon;
    }

    /**
     * Searches only the given level, not nested menus, and matches the action command, which
     * createMenu sets to the menu key; returns null when nothing matches.
     */
    public static JMenu findMenu(MenuElement[] elements, String name) {
        for (int i = 0; i < elements.length; i++) {
            MenuElement ele = elements[i];
            if (ele instanceof JMenu) {
                JMenu menu = (JMenu) ele;
                if (menu.getActionCommand().equals(name)) {
                    return menu;
                }
            }
        }
        return null;
    }

    /**
     * Also searches the top level only. A JMenu is a JMenuItem, so a menu with that name can match
     * too; for items never given a command, Swing's getActionCommand falls back to the item text.
     */
    public static JMenuItem findMenuItem(MenuElement[] elements, String name) {
        for (int i = 0; i < elements.length; i++) {
            MenuElement ele = elements[i];
            if (ele instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) ele;
                if (item.getActionCommand().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Builds an item without the resource lookup; each call makes a fresh CommandAction and puts
     * it in no actionMap.
     */
    public static JMenuItem createActionMenuItem(String item, String action, DiagramIcon icon) {
        JMenuItem menuItem = new JMenuItem(item);
        Action actionImpl = new CommandAction(action);

        menuItem.setActionCommand(action);
        menuItem.addActionListener(actionImpl);
        if (icon != null) {
            menuItem.setIcon(icon.getIcon());
        }
        menuItem.setEnabled(true);

        return menuItem;
    }

    /**
     * ボタンにアクションを割り振ります。
     *
     * @param button 対象のボタン
     * @param actionName アクション名
     * @param buttonLabel アクションコマンド
     * @param icon アイコン
     */
    public void bindAction(AbstractButton button, String actionName, String buttonLabel, Icon icon) {
        // The action command is set before the "*c" prefix is cut, so the button keeps the
        // prefixed label as its command unless a new named action replaces it below; the lookup
        // uses the stripped label.
        if (icon != null) {
            button.setIcon(icon);
        }
        button.setActionCommand(buttonLabel);

        if (buttonLabel.startsWith("*c")) {
            buttonLabel = buttonLabel.substring(2);
        }

        Action action = findAction(buttonLabel);
        // When an action name is given, the new action is registered under it and the button's
        // command becomes that name; otherwise the action is registered under the label.
        if (action == null) {
            if (actionName != null && !actionName.equals("")) {
                action = new CommandAction(actionName, buttonLabel);
                actionMap.put(actionName, action);
                button.setActionCommand(actionName);
            } else { // overload actions
                action = new CommandAction(buttonLabel);
                actionMap.put(buttonLabel, action);
            }
        }
        button.addActionListener(action);
        action.addPropertyChangeListener(createPropertyListener(button));
        // The enabled state is copied now; later changes arrive through the property binder.
        button.setEnabled(action.isEnabled());
    }
}
