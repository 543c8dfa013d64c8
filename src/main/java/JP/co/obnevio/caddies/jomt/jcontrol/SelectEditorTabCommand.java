package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.TabbedPaneUtils;

import javax.swing.JTabbedPane;

import unnamed.Command;

/**
 * エディタのタブの一覧メニュー（隠れているタブ）で選んだタブを前に出す。引数はメインのタブ区画でのタブの番号。
 * タブの選択が変わると、その図のエディタが今のビューになる。
 */
public class SelectEditorTabCommand extends Command {

    private int index = -1;

    @Override
    public void setArgumentString(String index) {
        // A non-numeric argument throws here. Leading and trailing blanks are allowed.
        this.index = Integer.parseInt(index.trim());
    }

    @Override
    public void execute() {
        JTabbedPane tabs = TabbedPaneUtils.getMainTabbedPane();
        // Also fails while index is still -1, which means no argument was given.
        if (tabs == null || index < 0 || index >= tabs.getTabCount()) {
            setEndState(FAIL_END);
            return;
        }
        tabs.setSelectedIndex(index);
    }
}
