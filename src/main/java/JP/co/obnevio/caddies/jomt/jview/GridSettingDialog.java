/*
 * Modal dialog that edits grid settings through a MapSettings panel, with OK and Cancel buttons
 * below it. The keys it shows come from the application setting "ui.sysprop.group.grid", split
 * into names. Callers pass current values in with setValues, read the edited values back with
 * getValues, and check getResult. getResult gives 1 after OK and 2 after Cancel, Escape or a close
 * that was not OK.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.ContainerContext;
import unnamed.CursorHandle;
import unnamed.SettingsDialog;

public class GridSettingDialog extends BaseDialog implements SettingsDialog, ActionListener {

    private MapSettings grid;

    /**
     * Starts at the cancel value 2, so a dialog closed without pressing OK reports cancellation.
     */
    private int result = 2;

    /**
     * ダイアログの生成.
     *
     * @param parent
     *            親ウィンドウ
     */
    public GridSettingDialog(Frame parent) {
        super(parent, true);

        // The grid is built and laid out before the panels are added, so its controls exist when
        // it is placed in the center.
        grid = createGrid("ui.sysprop.group.grid");
        grid.buildLayout();

        JPanel buttonPanel = createButtonPanel();

        Container container = getContentPane();

        setSize(450, 300);

        setTitle(localize("ui.dialog.grid.title"));
        container.setLayout(new BorderLayout());

        container.add(buttonPanel, "South");
        container.add(grid, "Center");

        setLocationRelativeTo(parent);
    }

    /**
     * Fills the grid's key list from the named setting, and an empty setting name leaves the list
     * empty. The field is assigned here as well as returned, so the constructor's assignment
     * stores the same object.
     */
    private MapSettings createGrid(String sysprop) {
        grid = new MapSettings();
        List <String>list = new ArrayList<String>();
        if (!sysprop.equals("")) {
            String[] names = CollectionUtil.split(AppState.settings.getValue(sysprop));
            for (int i = 0; i < names.length; i++) {
                list.add(names[i]);
            }
        }
        grid.setKeys(list);
        return grid;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);

        JButton cancel = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label"));
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(this);

        // Button order follows MessageBundles.isUtilFlagOne(): Cancel comes before OK when it is
        // true, and OK comes first otherwise.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancel);
            buttonPanel.add(ok);
        } else {
            buttonPanel.add(ok);
            buttonPanel.add(cancel);
        }

        // The separator on top divides the buttons from the grid, and this wrapper, not the bare
        // button row, is what goes south.
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(new JSeparator(), "North");
        mainPanel.add(buttonPanel, "South");
        return mainPanel;
    }

    /**
     * 各ボタン押下時の処理
     *
     * @param e
     *            アクションイベント
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Every button press disposes the dialog. Only the OK command sets result to 1, and a
        // command other than OK or CANCEL leaves result as it was.
        String commandKey = e.getActionCommand();

        if (commandKey.equals("OK")) {
            result = 1;
        } else if (commandKey.equals("CANCEL")) {
            result = 2;
        }
        dispose();
    }

    @Override
    public Map getValues() {
        // Reports whatever the grid holds for its keys at the time of the call.
        return grid.getValues();
    }

    @Override
    public Component getFocusComponent() {
        return null;
    }

    @Override
    public int getResult() {
        return result;
    }

    protected static String localize(String s) {
        // Falls back to the key itself when the lookup yields null, so a missing message shows the
        // key text.
        String message = MessageBundles.getProjectViewProps().getString(s);
        return message == null ? s : message;
    }

    @Override
    public void setValues(Map properties) {
        // Hands the map to the grid, which keeps it and rebuilds its layout so the controls show
        // these values.
        grid.setValues(properties);
    }

    @Override
    public CursorHandle getSettingsModel() {
        return null;
    }

    @Override
    public void setSettingsModel(CursorHandle properties) {
    }

    @Override
    public ContainerContext getHelper() {
        return null;
    }

	@Override
	public void keyPressed(KeyEvent e) {
		// Escape acts as Cancel: result becomes 2 and the dialog closes.
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
			result = 2;
            dispose();
		}
	}

}
