package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import unnamed.Command;
import unnamed.ComboToolButton;

/**
 * ツールバーのドロップダウンボタンの矢印を押したとき、そのボタンで選べるモードの一覧をポップアップで出す。
 * 項目を選ぶと DropDownModeListener がボタンのモードとアイコンを替える。引数文字列はボタンのモードの組。
 * 選べるモードが与えられていなければ、ボタンの今のモードだけを出す。
 */
public class SetDropDownButtonModeCommand extends Command {

    private ComboToolButton button;
    private Component invoker;
    private String group;
    private List modeNames = new ArrayList();
    private List icons = new ArrayList();
    /**
     * Built anew on each execute. getPopupMenu lets other classes in this package reach the menu
     * currently shown.
     */
    private JPopupMenu popupMenu;

    public void setButton(ComboToolButton button) {
        this.button = button;
    }

    /** ポップアップを出す部品 */
    public void setInvoker(Component invoker) {
        this.invoker = invoker;
    }

    /** 選べるモードの名前と、それぞれのアイコン */
    public void setModes(List modeNames, List icons) {
        this.modeNames = modeNames == null ? new ArrayList() : modeNames;
        this.icons = icons == null ? new ArrayList() : icons;
    }

    @Override
    public void setArgumentString(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    static JPopupMenu getPopupMenu(SetDropDownButtonModeCommand command) {
        return command.popupMenu;
    }

    @Override
    public void execute() {
        // Button and invoker fall back to the event source, and the invoker finally falls back to
        // the main frame.
        if (button == null && event != null && event.getSource() instanceof ComboToolButton) {
            button = (ComboToolButton) event.getSource();
        }
        if (invoker == null && event != null && event.getSource() instanceof Component) {
            invoker = (Component) event.getSource();
        }
        if (invoker == null) {
            invoker = RTFConvertCommand.getMainFrame();
        }
        if (button == null || invoker == null) {
            setEndState(FAIL_END);
            return;
        }
        // Without given modes, the list shows only the button's current mode.
        List names = modeNames.isEmpty() ? Collections.singletonList(button.getCurrentMode()) : modeNames;
        popupMenu = new JPopupMenu();
        DropDownModeListener listener = new DropDownModeListener(this, button);
        for (int i = 0; i < names.size(); i++) {
            // Icons pair with names by index, so names past the end of the icon list get no icon.
            JMenuItem item = new JMenuItem(String.valueOf(names.get(i)), i < icons.size() ? (Icon) icons.get(i) : null);
            // The listener drops the first two characters of the action command to get the mode.
            item.setActionCommand("*c" + names.get(i));
            item.addActionListener(listener);
            popupMenu.add(item);
        }
        popupMenu.addPopupMenuListener(new DropDownMenuListener(this));
        Point p = getPoint();
        // Without a point, the menu opens at the invoker's lower-left corner, just below it.
        popupMenu.show(invoker, p == null ? 0 : p.x, p == null ? invoker.getHeight() : p.y);
    }
}
