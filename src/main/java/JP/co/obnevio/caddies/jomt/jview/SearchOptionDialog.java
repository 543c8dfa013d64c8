/*
 * Shows the search toolbar's options and writes the chosen values back to the application
 * settings. The constructor builds an option panel from the whitespace-separated keys in the
 * "ui.search_toolbar.option" setting, with OK and Cancel buttons below it. create builds a fresh
 * dialog and resets its panel. OK copies each value from the panel into the settings and saves
 * them. Cancel and Escape only hide the dialog, and getResultCode tells the caller which of these
 * happened.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class SearchOptionDialog extends BaseDialog implements ActionListener {

    /**
     * Holds the dialog most recently built by create; each call replaces it with a new one rather
     * than reusing the old one.
     */
    private static SearchOptionDialog instance;

    protected JPanel optionPanel;
    /**
     * Starts at 2, so a dialog closed without pressing OK reports the same code as Cancel.
     */
    private int result = 2;

    /**
     * SearchOptionDialog コンストラクタ
     */
    private SearchOptionDialog(Frame frame) {
        super(frame, true);
        optionPanel = createItemPanel("ui.search_toolbar.option");
        JPanel button = createButtonPanel();
        Container content = this.getContentPane();
        content.add(new JScrollPane(optionPanel), BorderLayout.CENTER);
        content.add(button, BorderLayout.SOUTH);
        setTitle(localize("ui.search_toolbar_option.titile.label"));
        pack();
        // The fixed size set after pack replaces the packed size.
        setSize(300, 100);
        setLocationRelativeTo(frame);
    }

    private String localize(String key) {
        return MessageBundles.getProjectViewProps().getString(key);
    }

    private JPanel createItemPanel(String propName) {
        FilterPanel panel = new OptionPanelBuilder();
        List<String> itemKeys = new ArrayList<String>();
        // With an empty property name no keys are registered, and the panel is built with no
        // items.
        if (!propName.equals("")) {
            String values = AppState.settings
                    .getProperty(propName);
            String[] items = CollectionUtil.splitWhitespace(values);
            for (int i = 0; i < items.length; i++) {
                itemKeys.add(items[i]);
            }
        }
        panel.registerTextKeys(itemKeys);
        panel.doLayout();
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(MessageBundles.getProjectViewProps()
                .getString("projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);
        JButton cancel = new JButton(MessageBundles.getProjectViewProps()
                .getString("projectview.button.cancel.label"));
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(this);
        // The flag only swaps the button order, putting Cancel before OK when it is set.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancel);
            buttonPanel.add(ok);
        } else {
            buttonPanel.add(ok);
            buttonPanel.add(cancel);
        }
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
        bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
        return bottomPanel;
    }

    public static SearchOptionDialog create(Frame frame) {
        instance = new SearchOptionDialog(frame);
        ((FilterPanel) instance.optionPanel).reset();
        return instance;
    }

    /** 1 after OK, 2 after Cancel, Escape or a close without a choice. */
    public int getResultCode() {
        return result;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // The result code is set to 1 before the settings are written and saved.
        if (cmd.equals("OK")) {
            result = 1;
            applyOptions();
            this.setVisible(false);
        } else if (cmd.equals("CANCEL")) {
            result = 2;
            this.setVisible(false);
        }
    }

    private void applyOptions() {
        storeOptions(((FilterPanel) optionPanel).getValues());
        AppState.settings.save();
    }

    /**
     * Only keys present in the panel's value map are written, so settings the map does not contain
     * keep their old values.
     */
    private void storeOptions(Map options) {
        Set keys = options.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            Object object = options.get(key);
            AppState.settings.setValue(key, object);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = 2;
            setVisible(false);
        }
    }
}
