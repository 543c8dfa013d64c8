/*
 * Print-settings dialog with its own tab set. createCompareDialog keeps the new dialog in a static
 * field, builds each tab's layout and clears the modified flag. applySettings works on that static
 * instance: it copies each tab's values into the application settings, saves them, and rebuilds
 * and repaints the tab.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTabbedPane;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 * PrintConfigDialogのサブタイプ。
 *
 */
public class PrintCompareDialog extends PrintConfigDialog {
    private static PrintCompareDialog instance;

    /**
     *
     * PrintCompareDialogのインスタンスを生成し、親を指定します。
     * 
     */
    public static PrintCompareDialog createCompareDialog(Frame owner) {
        // Replaces any earlier instance, so applySettings always works on the most recently
        // created dialog.
        instance = new PrintCompareDialog(owner);
        for (int i = 0; i < instance.tabbedPane.getComponentCount(); i++) {
            ((PrintTabPanel) instance.tabbedPane.getComponent(i)).buildLayout();
        }
        // Building the layouts can mark the dialog modified, so the flag is reset afterwards.
        instance.setModified(false);
        return instance;
    }

    protected PrintCompareDialog(Frame owner) throws HeadlessException {
        super(owner);
    }

    @Override
    protected JTabbedPane createTabbedPane() {
        return buildTabs("basic.printcompare.print");
    }

    /**
     * 設定を適用します。
     */
    @Override
    protected void applySettings() {
        // Iterates the static instance's tabs, not this object's, although both are the same when
        // only one dialog exists.
        for (int i = 0; i < instance.tabbedPane.getComponentCount(); i++) {
            PrintTabPanel printTab = (PrintTabPanel) instance.tabbedPane.getComponent(i);
            Map newSettings = printTab.getValues();
            Set keys = newSettings.keySet();
            for (Iterator iter = keys.iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                AppState.settings.setValue(key, newSettings.get(key));
            }
            // Settings are saved once per tab, after that tab's keys are copied.
            AppState.settings.save();
            printTab.buildLayout();
            doLayout();
            printTab.doLayout();
            repaint();
        }
    }
}
