/*
 * Makes a toolbar drop-down. The class is itself the main button and is paired with a separate
 * arrow button; clicking the arrow builds a popup from the menu name and the main button's action
 * command. A "*c" item picked from the popup gives the main button its icon or colour, its
 * CommandAction listener and its tooltip. stateChanged copies rollover and press state between the
 * two button models, and the popup listener methods keep both halves highlighted while the menu is
 * open. setMenuName must be called before the arrow is clicked, since createMenu reads that name.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.IconUIResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ドロップダウンボタン.<br>
 * 本体ボタンと矢印ボタンからなり,矢印ボタンをクリックすると<br>
 * ポップアップメニューを表示する。<br>
 * メニュー項目を選択すると本体ボタンのアイコンやリスナーを更新する。
 */
public class DropDownButton extends JButton implements ActionListener,
        PropertyChangeListener, ChangeListener, PopupMenuListener {
    /** メニュービルダ. */
    private MenuFactory menuBuilder = new MenuFactory();
    /** 本体ボタン. */
    private JButton mainButton = this;
    /** アローボタン. */
    private JButton arrowButton = new JButton();
    /** ポップアップ表示・非表示フラグ. */
    private boolean popupShowing = false;
    /** メニューの名称. */
    private String menuName;
    /** ツールチップ可否フラグ. */
    private boolean toolTipsEnabled = false;
    /** 現在の状態が矢印ボタンに対するものかどうか. */
    private boolean arrowActive;
    /** 現在設定されているポップアップメニュー. */
    private PopupMenuHandle currentMenu;

    /**
     * ロガー.
     */
    private static final Logger LOG =
            LoggerFactory.getLogger(DropDownButton.class);
    
    /**
     * デフォルトコンストラクタ.
     */
    public DropDownButton() {
        this(null, null);
    }

    /**
     * アイコンを指定するコンストラクタ.
     *
     * @param icon アイコン
     */
    public DropDownButton(Icon icon) {
        this(null, icon);
    }

    /**
     * テキストを指定するコンストラクタ.
     *
     * @param text テキスト
     */
    public DropDownButton(String text) {
        this(text, null);
    }

    /**
     * テキストとアイコンを指定するコンストラクタ.
     *
     * @param text テキスト
     * @param icon アイコン
     */
    public DropDownButton(String text, Icon icon) {
        // Field initialisers run before this body, so mainButton already points to this object
        // here.
        super();
        mainButton.setText(text);
        mainButton.setIcon(icon);
        // Listening to its own model lets stateChanged copy rollover and press state onto the
        // arrow.
        mainButton.getModel().addChangeListener(this);
        mainButton.setFocusable(false);

        // 矢印ボタンの設定
        Dimension arrowButtonSize = new Dimension(
                (int) Math.ceil(getPreferredSize().getWidth() / 5),
                getPreferredSize().height);
        // The arrow is measured from the preferred size after the text and icon are set. It is one
        // fifth of that width, rounded up: a preferred width of 23 gives an arrow 5 wide and as
        // tall as the button.
        Icon arrowIcon = new ArrowIcon(arrowButtonSize.width,
                arrowButtonSize.height);
        arrowButton.setIcon(arrowIcon);
        arrowButton.setName("arrow");
        arrowButton.getModel().addChangeListener(this);
        // Only the arrow is wired to actionPerformed at first; popup items are added each time a
        // menu is shown.
        arrowButton.addActionListener(this);
        arrowButton.setPreferredSize(arrowButtonSize);
        arrowButton.setMaximumSize(arrowButtonSize);
        arrowButton.setMinimumSize(arrowButtonSize);
        arrowButton.setMargin(new Insets(3, 0, 3, 0));
        arrowButton.setFocusable(false);

        // Keeps the arrow's enabled state matched to the main button whenever that changes.
        mainButton.addPropertyChangeListener("enabled", this);
    }

    /**
     * ツールチップを表示する.
     *
     * @param b ツールチップの表示可否フラグ
     */
    public void setToolTipsEnabled(boolean b) {
        toolTipsEnabled = b;
    }    

    /**
     * 使用不可アイコンを生成する.
     * @return アイコン
     */
    public Icon getDisabledIcon() {
        // A BorderedIcon is read as an ImageIcon so its image can be grayed. The result is wrapped
        // again with a gray border, and IconUIResource marks it as supplied by the UI.
        if (getIcon() instanceof BorderedIcon) {
            Image image = GrayFilter.createDisabledImage(
                    ((ImageIcon) getIcon()).getImage());
            return new IconUIResource(
                    new BorderedIcon(image, Color.GRAY));
        }
        return super.getDisabledIcon();
    }

    /**
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent evt) {
        arrowButton.setEnabled(mainButton.isEnabled());
    }

    /**
     * 状態変化イベント.
     *
     * @param e 状態変化イベント
     */
    public void stateChanged(ChangeEvent e) {
        // The event source tells which half changed. arrowActive records whether the last change
        // came from the arrow, and actionPerformed requires that before it opens the menu.
        if (e.getSource() == mainButton.getModel()) {
            arrowActive = false;

            // While the popup is open, losing rollover on the main button is undone.
            // setRollover(true) fires this method again, and that pass then takes the else branch
            // and copies the state to the arrow.
            if (popupShowing && !mainButton.getModel().isRollover()) {
                mainButton.getModel().setRollover(true);
            } else {
                arrowButton.getModel().setRollover(
                        mainButton.getModel().isRollover());
                arrowButton.getModel().setArmed(
                        mainButton.getModel().isArmed());
                arrowButton.getModel().setPressed(
                        mainButton.getModel().isPressed());
            }
        } else {
            arrowActive = true;

            // The arrow stays selected while the popup is open; otherwise its rollover is copied
            // to the main button.
            if (popupShowing && !arrowButton.getModel().isSelected()) {
                arrowButton.getModel().setSelected(true);
            } else {
                mainButton.getModel().setRollover(
                        arrowButton.getModel().isRollover());
            }
        }
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent e) {
        // The same method handles arrow clicks and popup item clicks, because the menu gets this
        // object as its action listener.
        if (e.getSource() == arrowButton) {
            String command = mainButton.getActionCommand();
            // A menu is opened only when the arrow's model changed last, which is the case when
            // the arrow itself was pressed.
            if (arrowActive) {
                // 矢印ボタン本体の上での処理.
                currentMenu = createMenu(command);
                if (currentMenu != null) {
                    currentMenu.addPopupMenuListener((PopupMenuListener) this);
                    currentMenu.addActionListener((ActionListener) this);
                    // The popup opens just below the main button, aligned with its left edge.
                    currentMenu.show(mainButton, 0, mainButton.getHeight());
                }
            }
        } else if (e.getSource() instanceof AbstractButton) {
            // ポップアップメニューにおいて項目選択時の処理.
            currentMenu.setVisible(false);
            // The menu is hidden before the selection is applied. currentMenu was set by the arrow
            // click that showed it.
            onMenuItemSelected((AbstractButton) e.getSource());
        }
    }
    
    /** 選択された項目に応じてアイコンを設定する. */
    private void onMenuItemSelected(AbstractButton selectedMenuItem) {
        // アイコンの設定.
        String menuCommand = selectedMenuItem.getActionCommand();
        // Only commands that begin with "*c" change the button; any other item does nothing here.
        // For "*cAColor%ARG" the argument is "ARG" and the listener gets the name "AColor%ARG",
        // with the "*c" prefix removed.
        if (menuCommand.startsWith("*c")) { // 色に関することは"*c"が先頭.
            if (menuCommand.indexOf("Color%") != -1
                    || menuCommand.indexOf("AddMMIcon%") != -1) {
                // 指定したアイコンの色を変える.
                String arg =
                    menuCommand.substring(menuCommand.indexOf("%") + 1);
                updateIconColor(arg, selectedMenuItem);
                updateListenerArgument(menuCommand.substring(2));
            } else {
                // For any other "*c" item, the button takes over that item's icon, its
                // CommandAction and its component name.
                copyIconFrom(selectedMenuItem);
                replaceActionListener(findMenuListener(selectedMenuItem));
                setName(selectedMenuItem.getName());
            }
            updateToolTip(selectedMenuItem);
        }
    }

    /**
     * 指定された項目を選択状態にして画面表示を更新する.
     */
    public void selectMenuItem(String command) {
        // Unlike a popup click, this does not check for the "*c" prefix and does not copy the
        // item's name. If no item matches, nothing changes.
        AbstractButton menuItem = findMenuItem(command);
        if (menuItem != null) {
            copyIconFrom(menuItem);
            replaceActionListener(findMenuListener(menuItem));
            updateToolTip(menuItem);
        }
    }
    
    /** 指定されたコマンドの文字列を持つメニュー項目を探す. */
    private AbstractButton findMenuItem(String command) {
        // メニューが未生成であれば生成する.
        if (currentMenu == null) {
            // The menu is built lazily from the main action command so items can be looked up
            // before any popup has been shown; no listeners are added to it here.
            currentMenu = createMenu(mainButton.getActionCommand());
            if (currentMenu == null) {
                return null;
            }
        }
        // Only MenuItemWrapper nodes that hold a JMenuItem are checked. Items match on their
        // CommandAction's command, not on their own action command, and the first match is
        // returned; a null command never matches.
        MenuNode[] nodes = currentMenu.getItems();
        for (int i = 0; i < nodes.length; ++i) {
            MenuNode node = nodes[i];
            if (node instanceof MenuItemWrapper) {
                MenuItemWrapper menu2 = (MenuItemWrapper) node;
                MenuElement menuE = menu2.getMenuElement();
                if (menuE instanceof JMenuItem) {
                    JMenuItem menu = (JMenuItem) menuE;
                    CommandAction listener = findMenuListener(menu);
                    LOG.debug("sItem={}", menu.getActionCommand());
                    // A JMenuItem without a CommandAction is skipped, since
                    // findMenuListener returns null for it.
                    if (listener == null) {
                        continue;
                    }
                    LOG.debug("aItem={}", listener.getActionCommand());
                    if (command != null
                            && command.equals(listener.getActionCommand())) {
                        return menu;
                    }
                }

            }
        }
        return null;
    }
    
    /**
     * ツールチップテキストを更新する.
     */
    private void updateToolTip(AbstractButton src) {
        // With tooltips disabled, the button keeps the tooltip it already has.
        String toolTip = src.getToolTipText();
        if (toolTipsEnabled) {
            setToolTipText(toolTip);
        }
    }
    

    /**
     * 指定した色で mainButton のアイコンを更新する.<br>
     * アイコンの色を変えられない場合はメニュー項目のアイコンを複製する.<br>
     *
     * @param argument 色データ文字列,又は"|"の後に色データ文字列を持つ文字列
     * @param menuItem  アイコンを複製するメニュー項目のボタン
     */
    public void updateIconColor(String argument, AbstractButton menuItem) {
        // 指定したアイコンの色を変える.
        Color fillColor;
        String fillArgument;
        // Only the text after the first "|" is parsed as the fill colour: "A|B" gives "B", and
        // text without "|" is used whole.
        int leftSeparatorIndex = argument.indexOf("|");
        if (leftSeparatorIndex != -1) {
            fillArgument = argument.substring(leftSeparatorIndex + 1);
        } else {
            fillArgument = argument;
        }
        // If no colour is obtained, or the current icon is not a BorderedIcon, the item's icon is
        // copied instead.
        Color fill = CollectionUtil.parseColor(fillArgument);
        fillColor = fill;

        // アイコン色の適用.
        if (fillColor != null
                && mainButton.getIcon() instanceof BorderedIcon) {
            // アイコンの色を変える.
            BorderedIcon newIcon =
                (BorderedIcon) mainButton.getIcon();
            // The current icon object is recoloured in place rather than replaced.
            newIcon.setColor(fillColor);
            // updateUI makes the button repaint with the new colour.
            mainButton.updateUI();
        } else {
            copyIconFrom(menuItem);
        }
    }
    
    /** メニュー項目のアイコンを本体アイコンとしてコピーする. */
    private void copyIconFrom(AbstractButton item) {
        mainButton.setIcon(item.getIcon());
        // Clearing the disabled icon lets getDisabledIcon derive a new one from the copied icon.
        mainButton.setDisabledIcon(null);
        mainButton.updateUI();
    }
    
    /**
     * コマンド実行に使用するアクションオブジェクト名を設定する.
     * @param name アクションオブジェクト名
     */
    public void updateListenerArgument(String name) {
        // Only the first CommandAction among the listeners is renamed.
        for (int i = 0; i < mainButton.getActionListeners().length; i++) {
            if (mainButton.getActionListeners()[i] instanceof CommandAction) {
                ((CommandAction) mainButton.getActionListeners()[i]).setName(
                        name);
                break;
            }
        }
    }
    
    /**
     * コマンド実行リスナーを置き換える.
     * @param newAction 差し替え後のリスナー
     */
    public void replaceActionListener(CommandAction newAction) {
        // Every action listener is removed, including any added from outside this class, so only
        // newAction stays. A null newAction leaves the button with no listeners.
        ActionListener[] listeners = mainButton.getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            mainButton.removeActionListener(listeners[i]);
        }
        mainButton.addActionListener(newAction);
    }

    /**
     * メニュー項目からCommandActionオブジェクトを取得する.<br>
     * 最初に見つかった CommandAction オブジェクトを返す。<br>
     * (何もなければ、 null を返す。)<br>
     */
    private CommandAction findMenuListener(AbstractButton menuItem) {
        // Listeners are checked in the order returned by getActionListeners.
        for (int i = 0; i < menuItem.getActionListeners().length; i++) {
            if (menuItem.getActionListeners()[i] instanceof CommandAction) {
                return (CommandAction) menuItem.getActionListeners()[i];
            }
        }
        return null;
    }

    /**
     * ポップアップ表示・非表示の状態変更処理.
     *
     * @param e ポップアップ表示イベント
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // The flag is set before the models change, so the stateChanged calls they fire keep the
        // highlight on.
        popupShowing = true;
        mainButton.getModel().setRollover(true);
        arrowButton.getModel().setSelected(true);
    }

    /**
     * メニュー非表示のときにイベント処理.
     *
     * @param e ポップアップ非表示イベント
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // The flag is cleared first. Otherwise the stateChanged call fired by setRollover(false)
        // would turn rollover straight back on. The listener is then removed from this menu,
        // because it is added again to each new one.
        popupShowing = false;
        mainButton.getModel().setRollover(false);
        arrowButton.getModel().setSelected(false);
        ((JPopupMenu) e.getSource()).removePopupMenuListener(this);
    }

    /**
     * 処理キャンセル.
     *
     * @param e ポップアップ非表示イベント
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
        // Cancelling only clears the flag; the models are reset in popupMenuWillBecomeInvisible.
        popupShowing = false;
    }
    
    /**
     * ポップアップメニュを生成する.
     */
    protected PopupMenuHandle createMenu(String command) {
        // menuName is null until setMenuName is called.
        return menuBuilder.getMenu(menuName, command);
    }

    /**
     * Sizes both halves from the first plain button already on the toolbar and returns this
     * button. For a 24x24 reference button the arrow is ceil(24 / 2.5) = 10 wide and 24 tall.
     */
    public JButton addToToolBar(JToolBar toolBar) {
        // A nested, borderless, non-floatable toolbar keeps the main and arrow buttons side by
        // side as one unit.
        JToolBar dropDownToolBar = new JToolBar();
        dropDownToolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        // When null is returned, the sizes chosen in the constructor are kept.
        Dimension buttonDimension = findToolBarButtonSize(toolBar);
        if (null != buttonDimension) {
            mainButton.setPreferredSize(buttonDimension);
            
            int arrowWidth = (int) Math.ceil(buttonDimension.width / 2.5);
            int arrowHeight = buttonDimension.height;
            ArrowIcon icon = new ArrowIcon(arrowWidth, arrowHeight);
            arrowButton.setIcon(icon);
            
            Dimension arrowButtonDimension =
                new Dimension(arrowWidth, buttonDimension.height);
            arrowButton.setPreferredSize(arrowButtonDimension);
            arrowButton.setMaximumSize(arrowButtonDimension);
            arrowButton.setMinimumSize(arrowButtonDimension);
        }
        
        dropDownToolBar.add(mainButton);
        dropDownToolBar.add(arrowButton);
        dropDownToolBar.setFloatable(false);
        dropDownToolBar.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
        
        toolBar.add(dropDownToolBar);
        
        return mainButton;
    }
    
    /**
     * Returns a square size taken from the first JButton or JToggleButton that is not a
     * DropDownButton, or null if there is none. For a 30x24 button the width is set to the height,
     * giving 24x24.
     */
    private Dimension findToolBarButtonSize(JToolBar toolBar) {
        Component[] components = toolBar.getComponents();
        for (int i = 0; i < components.length; ++i) {
            Component c = components[i];
            if (c instanceof DropDownButton) {
                continue;
            }
            Dimension buttonDimension = c.getPreferredSize();
            buttonDimension.width = buttonDimension.height;
            if (c instanceof JButton
                    || c instanceof JToggleButton) {
                return buttonDimension;
            }
        }
        return null;
    }
    
    /**
     * This must be set before the arrow is clicked or selectMenuItem is called, because both build
     * the menu from this name.
     */
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
    
    /**
     * ツールチップテキストを更新する.
     */
    public void setToolTipText(String text) {
        // The arrow gets the same tooltip so both halves show it.
        super.setToolTipText(text);
        arrowButton.setToolTipText(text);
    }
}
