/*
 * Modal dialog that lists each network adapter's name and physical address from
 * NetworkAdapterLister, with a copy button on each row, plus buttons that open web pages. The
 * constructor builds everything once through initLayout. createInfoScrollPane fills the entries
 * array, which the size calculation and the COPYn handler then index, so it must run before
 * either. Copy buttons carry their row index in the action command, and copyToClipboard puts the
 * chosen value on the clipboard through AppState.entityContext. Which web buttons appear depends
 * on LicenseManager.isProductInfoPresent().
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardPasteChecker;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * PC情報表示ダイアログです。
 * 
 */
public class PcInformationDialog extends JDialog implements ActionListener {

    /**
     * Null until createInfoScrollPane assigns it. It becomes an empty array when the adapter
     * lookup throws IOException.
     */
    private PcInfoEntry[] entries = null;

    /**
     * @param frame フレーム
     */
    public PcInformationDialog(Frame frame) {
        super(frame, true);

        initLayout();
    }

    /**
     * UIの初期化を行います。
     */
    private void initLayout() {
        setTitle(MessageBundles.getProjectViewProps().getProperty("ui.pc_information_dialog.title"));

        JPanel labelPanel = new JPanel();

        JLabel explainMemo = new JLabel(localize("ui.pc_information_dialog.text.explain.label"));
        JLabel node1 = new JLabel(localize("ui.pc_information_dialog.text.need_info.label"));
        String description = MessageBundles.getProjectViewProps().getProperty(
                "ui.pc_information_dialog.group.explain.label");
        node1.setBorder(BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(
                Color.black), new LineBorder(Color.white)), description));
        JLabel node2 = new JLabel(localize("ui.pc_information_dialog.text.memo_info.label"));
        String memoTitle = MessageBundles.getProjectViewProps().getProperty("ui.pc_information_dialog.text.memo.label");
        node2.setBorder(BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(
                Color.black), new LineBorder(Color.white)), memoTitle));

        labelPanel.add(explainMemo);
        labelPanel.add(node1);
        labelPanel.add(node2);
        // getWidth() is still 0 here because setSize runs later, so only the 260-pixel height
        // affects the NORTH region; BorderLayout stretches the width.
        labelPanel.setPreferredSize(new Dimension(getWidth(), 260));

        // Must come before the size check below, because this call is what assigns entries.
        JScrollPane scrollPanel = createInfoScrollPane();

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(labelPanel, BorderLayout.NORTH);
        panel.add(scrollPanel, BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);
        getContentPane().add(panel);

        // Height grows by 25 pixels per row for up to three entries, then stops growing. For
        // example, 2 entries give 360 + 50 = 410, 3 give 435, and 4 or more also get 435 while the
        // list scrolls.
        if (entries.length < 4) {
            setSize(800, 360 + entries.length * 25);
        } else {
            setSize(800, 435);
        }
    }

    private boolean isSingleEntry() {
        // True only for exactly one entry whose value is 9 characters long. In that case the first
        // column header uses the generic name label instead of the adapter label.
        if (entries.length == 1 && entries[0].getValue().length() == 9) {
            return true;
        } else {
            return false;
        }
    }

    private JScrollPane createInfoScrollPane() {
        try {
            entries = NetworkAdapterLister.getPhysicalAddresses();
        } catch (IOException e) {
            entries = new PcInfoEntry[0];
            // Only an IOException whose message mentions ifconfig asks the user to set the
            // ifconfig path. Other failures just leave the list empty.
            if (e.getMessage().indexOf("ifconfig") != -1) {
                MessageView.showDialog("app", "set_ifconfig_path.message");
            }
        }
        // One row for the header plus one per entry, so with zero entries only the header is
        // shown.
        JPanel panels = new JPanel(new GridLayout(entries.length + 1, 0));

        // Header and entry rows both use three columns (name, value, button) so that they line up.
        JPanel titlePanel = new JPanel(new GridLayout(0, 3));
        JLabel labelA = null;
        if (isSingleEntry()) {
            labelA = new JLabel(MessageBundles.getProjectViewProps().getProperty("projectview.item.name.label"));
        } else {
            labelA = new JLabel(MessageBundles.getProjectViewProps().getProperty(
                    "ui.pc_information_dialog.text.ethernet_adapter.label"));
        }
        JLabel labelB = new JLabel(MessageBundles.getProjectViewProps().getProperty(
                "ui.pc_information_dialog.text.pc_information.label"));
        // Empty cell above the column of copy buttons.
        JLabel labelC = new JLabel("");
        titlePanel.add(labelA);
        titlePanel.add(labelB);
        titlePanel.add(labelC);
        titlePanel.setPreferredSize(new Dimension(getWidth(), 20));

        panels.add(titlePanel);

        for (int i = 0; i < entries.length; i++) {
            JPanel panel = new JPanel(new GridLayout(0, 3));
            JLabel label1 = new JLabel(entries[i].getName()); // 名前表示
            JLabel label2 = new JLabel(entries[i].getValue()); // 値表示
            // コピーボタン
            JButton button = new JButton(MessageBundles.getProjectViewProps().getProperty(
                    "ui.pc_information_dialog.button.pc_information_copy.label")
                    + (i + 1));
            // The label shows a 1-based number (i + 1), but the command carries the 0-based index
            // i. For example, the third row is labelled with 3 and sends COPY2, which
            // actionPerformed uses directly as an index into entries.
            button.setActionCommand("COPY" + i);
            button.addActionListener(this);
            panel.add(label1);
            panel.add(label2);
            panel.add(button);
            panel.setPreferredSize(new Dimension(getWidth(), 20));
            panels.add(panel);
        }

        JScrollPane scrollPanel = new JScrollPane(panels);
        // Fixed 110-pixel height; rows beyond what fits are reached by scrolling.
        scrollPanel.setPreferredSize(new Dimension(getWidth(), 110));

        return scrollPanel;
    }

    /**
     * リソースバンドルの文字列を取得します。
     * 
     * @param key リソースキー
     * @return リソースバンドルの文字列
     */
    private String localize(String key) {
        String value = MessageBundles.getProjectViewProps().getProperty(key);
        // Falls back to the key itself when the bundle has no entry, so a missing resource shows
        // its key instead of nothing. Labels fetched directly with getProperty get no such
        // fallback.
        if (value == null) {
            return key;
        }
        return value;
    }

    /**
     * ボタンパネルを生成します。
     * 
     * @return　ボタンパネル
     */
    private JPanel createButtonPanel() {
        JButton ok = new JButton(MessageBundles.getProjectViewProps().getProperty("projectview.button.ok.label"));
        ok.setToolTipText(MessageBundles.getProjectViewProps().getProperty("projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);

        JButton webReg = new JButton(MessageBundles.getProjectViewProps().getProperty(
                "ui.license_management_dialog.button.web_register.label"));
        webReg.setActionCommand("LICENSE");
        webReg.addActionListener(this);

        JButton webSuperv = new JButton(MessageBundles.getProjectViewProps().getProperty(
                "ui.license_management_dialog.button.web_top.label"));
        webSuperv.setActionCommand("SUPERV");
        webSuperv.addActionListener(this);

        JButton webRegisterMember = new JButton(MessageBundles.getProjectViewProps().getProperty(
                "ui.license_management_dialog.button.web_register_member.label"));
        webRegisterMember.setActionCommand("ESMMEMBERS");
        webRegisterMember.addActionListener(this);

        JButton pcInfo = new JButton(MessageBundles.getProjectViewProps().getProperty(
                "ui.license_management_dialog.button.web_what_is_pc_information.label"));
        pcInfo.setActionCommand("PC_INFO");
        pcInfo.addActionListener(this);

        JPanel buttonPanel = new JPanel();
        // Without product info, the member registration, PC-information help and license entry
        // buttons appear before OK. With it, only the SUPERV page button appears beside OK.
        if (!LicenseManager.isProductInfoPresent()) {
            buttonPanel.add(webRegisterMember);
            buttonPanel.add(pcInfo);
            buttonPanel.add(webReg);
            buttonPanel.add(ok);
        } else {
            buttonPanel.add(webSuperv);
            buttonPanel.add(ok);
        }
        return buttonPanel;
    }

    /**
     * アクションを受信します。
     * 
     * @param e アクションイベント
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("OK".equals(command)) {
            setVisible(false);
            // Disposing ends the modal wait in whoever showed the dialog.
            dispose();
        } else if ("SUPERV".equals(command)) {
            OpenURLCommand bc = new OpenURLCommand();
            bc.setArgumentString("http://www.reseller.example/product/");
            bc.execute();
        } else if ("LICENSE".equals(command)) {
            OpenURLCommand bc = new OpenURLCommand();
            bc.setArgumentString("https://www.vendor.example/web/" + "inputLicenseButton.do");
            bc.execute();
        } else if ("ESMMEMBERS".equals(command)) {
            OpenURLCommand bc = new OpenURLCommand();
            bc.setArgumentString("https://www.vendor.example/web/registerLink.do");
            bc.execute();
        } else if ("PC_INFO".equals(command)) {
            OpenURLCommand bc = new OpenURLCommand();
            bc.setArgumentString("http://www.vendor.example/web/support/licensefaq.html#6");
            bc.execute();
        } else if (command.startsWith("COPY")) {
            // Strips the COPY prefix, so COPY0 yields 0, the first entry.
            String stringEntryNumber = command.substring("COPY".length(), command.length());
            int entryNumber = new Integer(stringEntryNumber).intValue();
            copyToClipboard(entries[entryNumber].getValue());
        }
    }

    /**
     * 文字列を引数で受け取りクリップボードに転送します。
     * 
     * @param text クリップボードへ転送する文字列
     */
    private void copyToClipboard(String text) {
        ClipboardPasteChecker entityContext = AppState.entityContext;
        // Paste mode is set to 0 before every copy attempt, whether or not the copy succeeds.
        entityContext.setPasteMode(0);
        try {
            // An empty value shows the failure message instead of copying.
            if (!text.equals("")) {
                StringSelection clip = new StringSelection(text);
                if (clip != null) {
                    entityContext.setSystemContents(clip);
                }
                // The confirmation is shown only after the contents have been handed to
                // entityContext.
                MessageView.askFeedback("app", "copy_pc_information.message");
            } else {
                MessageView.showDialog("app", "copy_pc_information_failure.message");
            }
        } catch (Exception ex) {
            MessageView.showDialog("app", "copy_pc_information_failure.message");
        } catch (OutOfMemoryError er) {
            MessageView.showDialog("app", "copy_pc_information_failure.message");
        }
    }

}
