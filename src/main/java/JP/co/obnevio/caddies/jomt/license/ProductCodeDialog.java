package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 組織名、ユーザ名、プロダクトキーを入力するダイアログです。
 * キーは OK の時に検証され、正しいキーでなければダイアログは閉じません。
 * 結果: OK＝1、キャンセル（閉じた場合も）＝2
 */
public class ProductCodeDialog extends JDialog {

    /**
     * Stays 2 unless accept() gets through, so closing the window and Cancel both report cancel.
     */
    private int result = 2;

    private final JTextField organization = new JTextField(24);

    private final JTextField userName = new JTextField(24);

    private final JTextField productKey = new JTextField(24);

    public ProductCodeDialog(Frame frame) {
        super(frame, LicenseInputDialog.label("ui.license_management_dialog.title"), true);
        // The dialog is modal, so showing it blocks until dispose. result and the text fields are
        // still readable afterwards.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
        fields.add(new JLabel(LicenseInputDialog.label("ui.license_management_dialog.text.organization.label")));
        fields.add(organization);
        fields.add(new JLabel(LicenseInputDialog.label("ui.license_management_dialog.text.user_name.label")));
        fields.add(userName);
        fields.add(new JLabel(LicenseInputDialog.label("ui.license_management_dialog.text.product_key.label")));
        fields.add(productKey);

        JButton ok = new JButton(LicenseInputDialog.label("projectview.button.ok.label"));
        ok.addActionListener(e -> accept());
        JButton cancel = new JButton(LicenseInputDialog.label("projectview.button.cancel.label"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(fields, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        // Enter in any field runs accept() like the OK button.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(frame);
    }

    /**
     * An empty key closes the dialog as entered (the caller treats it as no key); any other key
     * must pass LicenseManager3.validateKey.
     */
    private void accept() {
        // Trimmed the same way as getInputValues, so the key that is checked is the key the caller
        // gets.
        String key = productKey.getText().trim();
        if (!key.equals("")) {
            String check = LicenseManager3.validateKey(key);
            // Each failure shows its own message and returns. The dialog stays open with the input
            // kept, and result stays 2.
            if (check.equals(LicenseManager3.resultProductCodeError)) {
                MessageView.showErrorDialog("app", "error_license_again_prpduct_code.message");
                return;
            } else if (check.equals(LicenseManager3.resultVersionError)) {
                MessageView.showErrorDialog("app", "error_license_again_version.message");
                return;
            } else if (!check.equals(LicenseManager3.resultValid)) {
                MessageView.showErrorDialog("app", "incorrect_user_license_again.message");
                return;
            }
        }
        // Set before dispose so the caller sees 1 once the modal call returns.
        result = 1;
        dispose();
    }

    public int getResult() {
        return result;
    }

    /** Organization, user name and product key, in that order. */
    public String[] getInputValues() {
        return new String[] { organization.getText().trim(), userName.getText().trim(),
                productKey.getText().trim() };
    }
}
