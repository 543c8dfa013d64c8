package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * ユーザライセンスファイルを選択するダイアログです。
 * 結果: ファイルを選択した＝2、キャンセル（閉じた場合も）＝3
 */
public class LicenseInputDialog extends JDialog {

    /**
     * Starts at 3, so any way of closing without choosing a file gives 3.
     */
    private int result = 3;

    private String licensePath = null;

    public LicenseInputDialog(Frame frame) {
        // The dialog is modal, so setVisible(true) blocks until it is disposed. After that,
        // getResult and getLicensePath can be read.
        super(frame, label("ui.license_management_dialog.title"), true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JButton select = new JButton(label("ui.license_management_dialog.button.select_user_license_file.label"));
        select.setToolTipText(label("ui.license_management_dialog.button.select_user_license_file.tooltip"));
        select.addActionListener(e -> chooseFile());
        JButton cancel = new JButton(label("projectview.button.cancel.label"));
        cancel.addActionListener(e -> dispose());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(select);
        buttons.add(cancel);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(label("ui.license_management_dialog.text.had_license.label")), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        pack();
        setLocationRelativeTo(frame);
    }

    static String label(String key) {
        // A missing key shows the key itself, so the dialog still has text.
        String text = MessageBundles.getProjectViewProps().getProperty(key);
        return text != null ? text : key;
    }

    private void chooseFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(label("ui.license_management_dialog.file_chooser.select_user_license_file.tooltip"));
        // The chooser's accept-all filter remains available, so files that are not XML can still
        // be picked.
        chooser.setFileFilter(new FileNameExtensionFilter("XML", "xml"));
        // Cancelling the chooser keeps this dialog open, with the result still 3.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // The path and the result are set before dispose, so they are ready when the blocked
            // setVisible returns.
            licensePath = file.getAbsolutePath();
            result = 2;
            dispose();
        }
    }

    public int getResult() {
        return result;
    }

    /** The chosen file, or null when none was chosen. */
    public String getLicensePath() {
        return licensePath;
    }
}
