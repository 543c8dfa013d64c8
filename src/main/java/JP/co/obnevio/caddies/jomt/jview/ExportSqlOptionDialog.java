/*
 * Shows a modal dialog listing the SQL export options named in the settings, and writes the edited
 * values back to the settings when OK is pressed. showDialog builds a fresh instance on every
 * call, keeps it in the static field and loads the current values into the option panel; the
 * caller then makes it visible, as SqlConvertDialog.showOptions does. OK copies every value from
 * the panel into AppState.settings and saves them. Cancel and Escape only hide the dialog. The
 * result field holds 1 after OK and 2 otherwise, and starts at 2, so it stays 2 unless OK is
 * pressed.
 */
package JP.co.obnevio.caddies.jomt.jview;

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

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 * SQLエクスポートのオプションダイアログ
 */
public class ExportSqlOptionDialog extends BaseDialog
        implements ActionListener {
    /**
     * オブジェクト・インスタンス
     */
    private static ExportSqlOptionDialog instance;

    /**
     * オプション・パネル
     */
    protected JPanel optionPanel;

    /**
     * selection result(OK=1 or CANCEL=2)
     */
    private int result = 2;

    /**
     * 生成処理
     *
     * @param frame 親フレーム
     */
    private ExportSqlOptionDialog(Frame frame) {
        super(frame, true);
        // The option keys come from the raw setting "ui.export_sql.option". The panel is later
        // cast back to FilterPanel in showDialog and saveOptions, so this field must hold a
        // FilterPanel.
        optionPanel = createOptionPanel("ui.export_sql.option");
        JPanel buttonPanel = createButtonPanel();

        Container container = getContentPane();
        // The option panel sits in a scroll pane, so a list of options longer than the fixed
        // 400-pixel height can still be reached.
        container.add(new JScrollPane(optionPanel), BorderLayout.CENTER);
        container.add(buttonPanel, BorderLayout.SOUTH);
        setTitle(translate("ui.dialog.export_sql_option.title"));
        pack();
        setSize(600, 400);
        setLocationRelativeTo(frame);
    }

    /**
     * 文字列リソースを取得します。
     *
     * @param key 文字列リソースのキー
     * @return リソースから取得した文字列
     */
    private String translate(String key) {
        return MessageBundles.getProjectViewProps().getString(key);
    }

    /**
     * 指定されたリソースから
     * 各種オプションパネルを作成します。
     *
     * @param resKey リソースキー
     * @return 設定したオプションパネル
     */
    private JPanel createOptionPanel(String resKey) {
        FilterPanel optionPanel = new OptionPanelBuilder();
        List list = new ArrayList();
        // An empty resource key leaves the list empty, so the panel is built with no options at
        // all.
        if (!resKey.equals("")) {
            String value = AppState.settings.getRawValue(resKey);
            // The raw setting is split into separate keys, which are added to the list in their
            // original order.
            String[] values = CollectionUtil.splitWhitespace(value);
            for (int i = 0; i < values.length; i++) {
                list.add(values[i]);
            }
        }
        optionPanel.setKeys(list);
        optionPanel.buildLayout();
        return optionPanel;
    }

    /**
     * ボタンパネルをスタンダードなOK/Cancel時の構成で作成します。
     *
     * @return ダイアログの標準ボタンからなるパネル
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(
                MessageBundles.getProjectViewProps().getString("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(
                MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // This flag sets the button order: when it is true, Cancel is placed to the left of OK;
        // otherwise OK comes first.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }
        // ボタン部とパネルのセパレータとしてJSeparator付加
        JPanel buttonSeparatorPanel = new JPanel(new BorderLayout());
        buttonSeparatorPanel.add(new JSeparator(), BorderLayout.NORTH);
        buttonSeparatorPanel.add(buttonPanel, BorderLayout.SOUTH);
        return buttonSeparatorPanel;
    }

    /**
     * オプションダイアログのインスタンスを生成します。
     */
    public static ExportSqlOptionDialog showDialog(Frame frame) {
        // Replacing the static instance each time rebuilds the option panel from the current
        // settings, and loadValues then fills it before the dialog is returned unshown.
        instance = new ExportSqlOptionDialog(frame);
        ((FilterPanel)
                instance.optionPanel).loadValues();
        return instance;
    }

    /**
     * ボタンのアクションを処理します。
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // ボタンによって処理分岐
        String command = e.getActionCommand();
        // OK押下時の処理
        if (command.equals("OK")) {
            // The result is set before saving, so it reads 1 even while the settings are still
            // being written.
            result = 1;
            // The options are saved before the dialog is hidden.
            saveOptions();
            setVisible(false);
        } else if (command.equals("CANCEL")) {
            // Cancel押下時の処理
            result = 2;
            // Cancel discards whatever was edited in the panel and leaves the settings untouched.
            setVisible(false);
        }
    }

    /**
     * オプションを保存します。
     */
    private void saveOptions() {
        // The map from getValues is keyed by setting name; storeOptions writes each entry under
        // exactly that key.
        Map optionMap = ((FilterPanel) optionPanel).getValues();
        storeOptions(optionMap);
        // setValue only changes the values in memory, so this save is what persists them.
        AppState.settings.save();
    }

    /**
     * オプションの設定値を保存します。
     *
     * @param optionMap オプション
     */
    private void storeOptions(Map optionMap) {
        // Every entry is written whatever its value, so an option left unchanged is rewritten with
        // its current value.
        for (Iterator it = optionMap.keySet().iterator();
             it.hasNext();) {
            String resKey = (String) it.next();
            Object value = optionMap.get(resKey);
            AppState.settings.setValue(resKey, value);
        }
    }

    /**
     * キー押下時のイベント処理(エスケープでキャンセル)
     *
     * @param e キーイベント
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Escape is handled exactly like the Cancel button: result 2, dialog hidden, nothing
        // saved.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = 2;
            setVisible(false);
        }
    }
}
