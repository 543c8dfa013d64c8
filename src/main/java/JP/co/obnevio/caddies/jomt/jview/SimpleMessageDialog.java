package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JFrame;

/**
 * メッセージダイアログクラスです。
 * 
 */
public class SimpleMessageDialog extends ProjectSelectDialog {

    /**
     * 指定の親フレームを基準に、メニュータイトルを持つ
     * ダイアログを構築します。<br>
     * 
     * @param owner
     *            親フレーム
     * @param title
     *            ダイアログのタイトル
     */
    public SimpleMessageDialog(JFrame owner, String title) {
        // Adds nothing beyond ProjectSelectDialog with the given owner and title.
        super(owner, title);
    }
}
