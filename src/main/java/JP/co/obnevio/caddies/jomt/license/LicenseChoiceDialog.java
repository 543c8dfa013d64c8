/*
 * Modal dialog with three stacked buttons: import a user license, start in evaluation mode, or buy
 * on the web. Pressing a button records the choice as an int that the caller reads through
 * getChoice once the modal show returns. The license and evaluation buttons set 2 or 1 and dispose
 * the dialog, which releases the blocked caller. The web button sets 3 and opens the shop page but
 * leaves the dialog open, so a later press overwrites it.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * ライセンスをインポートするか、評価モードで起動するか選択するダイアログです。
 * 
 */
public class LicenseChoiceDialog extends JDialog implements ActionListener {

    /**
     * Stays 4 until one of the three buttons is pressed, for example when the dialog is closed
     * from its title bar.
     */
    private int choice = 4;

    /**
     * コンストラクタです。
     * 
     * @param frame フレーム
     */
    public LicenseChoiceDialog(Frame frame) {
        // Modal, so showing the dialog blocks the caller until it is disposed.
        super(frame, true);

        JPanel panel = createMainPanel();

        Container contentPane = getContentPane();
        setTitle(MessageBundles.getProjectViewProps().getProperty("ui.license_management_dialog.title"));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panel, BorderLayout.CENTER);
        pack();
        // The position is computed from the packed size before setSize fixes the dialog at 400 by
        // 150.
        setLocationRelativeTo(frame);
        setSize(400, 150);
    }

    /**
     * コンポーネントを表すパネルを生成して返します。
     * 
     * @return コンポーネント
     */
    private JPanel createMainPanel() {
        JPanel rootPanel = new JPanel(new BorderLayout());
        // Three rows and one column, so the buttons stack vertically in the order they are added.
        JPanel buttonPanel = new JPanel(new GridLayout(3, 1));

        JButton setLicense = new JButton(MessageBundles.getProjectViewProps().getProperty(
                "ui.license_management_dialog.button.copy_user_license.label"));
        // actionPerformed matches on this action command, not on the localized label, so the label
        // text can change with the locale.
        setLicense.setActionCommand("SET_LICENSE");
        setLicense.addActionListener(this);
        buttonPanel.add(setLicense);

        JButton eval = new JButton(MessageBundles.getProjectViewProps().getProperty(
                "ui.license_management_dialog.button.do_evaluation.label"));
        eval.setActionCommand("EVALUATION");
        eval.addActionListener(this);
        buttonPanel.add(eval);

        JButton web = new JButton(MessageBundles.getProjectViewProps().getProperty(
                "ui.license_management_dialog.button.web_buy.label"));
        web.setActionCommand("WEB");
        web.addActionListener(this);
        buttonPanel.add(web);

        rootPanel.add(buttonPanel, BorderLayout.CENTER);
        return rootPanel;
    }

    /**
     * コンポーネントの画面上での選択内容を返します。
     * ユーザライセンスのインストール＝2、評価モード起動＝1、WEBで購入＝3
     * 
     * @return 選択内容
     */
    public int getChoice() {
        return choice;
    }

    /**
     * アクションが実行されたら対応する選択内容をchoiceに格納します。
     * 
     * @param e アクションイベント
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("SET_LICENSE")) {
            choice = 2;
            dispose();
        } else if (command.equals("EVALUATION")) {
            choice = 1;
            dispose();
        } else if (command.equals("WEB")) {
            choice = 3;
            OpenURLCommand bc = new OpenURLCommand();
            bc.setArgumentString("http://shop.vendor.example/shopping.var");
            bc.execute();
        }
    }
}
