package JP.co.obnevio.caddies.jomt.license;

import java.awt.Frame;

/**
 * ライセンス管理ダイアログ（LicenseManager2.checkLicense が開く）。
 * 押されたボタン: ファイルを選択した＝2、閉じた＝3
 */
public class JudeLicenseDialog extends LicenseManagementDialog {

    public JudeLicenseDialog(Frame frame) {
        super(frame);
    }

    public int getSelectedButton() {
        // The base dialog's result is passed on unchanged.
        return getResult();
    }
}
