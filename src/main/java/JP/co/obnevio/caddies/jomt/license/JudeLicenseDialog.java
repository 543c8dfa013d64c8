package JP.co.obnevio.caddies.jomt.license;

import java.awt.Frame;

/**
 * ライセンス管理から開く、ユーザライセンスファイルの選択ダイアログです。
 * 押されたボタン: ファイルを選択した＝2、キャンセル＝3
 */
public class JudeLicenseDialog extends LicenseInputDialog {

    public JudeLicenseDialog(Frame frame) {
        super(frame);
    }

    public int getSelectedButton() {
        return getResult();
    }

    public String getLicenseFilePath() {
        return getLicensePath();
    }
}
