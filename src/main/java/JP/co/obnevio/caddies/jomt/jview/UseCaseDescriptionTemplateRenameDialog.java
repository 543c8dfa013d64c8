/*
 * Asks for a new name for one use case description template in a modal dialog and reports whether
 * the user confirmed it. The name field carries a document listener that calls isUniqueName and
 * toggles the OK button and the red warning label while the user types. OK, Cancel and Escape only
 * set the confirmed flag and hide the dialog. The caller then reads isConfirmed and
 * getTemplateName.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * ユースケース記述テンプレート名入力ダイアログ。
 */
public class UseCaseDescriptionTemplateRenameDialog extends BaseDialog
        implements ActionListener {

    /**
     * 名前入力テキストフィールド。<br>
     */
    JTextField nameField;
    /**
     * 警告用ラベル。<br>
     * 入力された名前が使用不可などの
     * 警告メッセージを表示する。<br>
     */
    JLabel warningLabel;
    /**
     * OKボタン。
     */
    JButton okButton;

    /**
     * OKボタンが押下されたかの判定を行うためのフラグ。<br>
     * OKボタンが押下されるとtrueが返され、<br>
     * それ以外の操作の場合はfalseが返される。<br>
     */
    private boolean confirmed;
    /**
     * テンプレート名が変更されたテンプレート。<br>
     * (自身及び同じ名前の重複チェック時に使用)
     */
    private Template template;
    /**
     * テンプレート一覧。<br>
     * (同じ名前の重複チェック時に使用)
     */
    private List templates;

    /**
     * テンプレート新規作成ダイアログのコンストラクタ。<br>
     * @param owner 親ダイアログ
     * @param template 名前が変更されたテンプレート
     * @param templates テンプレート一覧
     */
    public UseCaseDescriptionTemplateRenameDialog(JDialog owner, Template template, List templates) {
        super(owner, true);

        // Stored before the panels are built, since the listener's uniqueness check reads both
        // fields.
        this.template = template;
        this.templates = templates;

        // The name panel attaches the validation listener, so the name filled in at the end of the
        // constructor already runs the check when it is non-empty.
        JPanel namePanel = createNamePanel();
        JPanel buttonPanel = createButtonPanel();

        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        container.add(namePanel, BorderLayout.CENTER);
        container.add(buttonPanel, BorderLayout.SOUTH);

        pack();
        // setSize replaces the size pack chose, keeping the dialog at 300 by 150 whatever its
        // contents.
        setSize(300, 150);
        setLocationRelativeTo(owner);

        // テンプレート名フィールドに、現在の名前をセットする。
        nameField.setText(template.getName());
    }

    /**
     * テンプレート名のラベル、名前を入力するテキストフィールド、警告用ラベルを
     * グリッドレイアウトに貼り付けたものを返す。<br>
     * @return テンプレート名のラベルとフィールドと警告用ラベルをグリッドレイアウトに貼り付けたもの
     */
    private JPanel createNamePanel() {
        JLabel nameLabel = new JLabel
        (getResourceString("ui.new_usecase_description_template_dialog.text.template_name.label"));

        warningLabel = new JLabel();
        warningLabel.setForeground(Color.red);

        nameField = new JTextField();
        nameField.addMouseListener(new TextPopupMenuListener());
        nameField.getDocument().addDocumentListener
        (new UseCaseDescriptionTemplateNameListener(this));

        // A three-row grid stacks the label, the field and the warning vertically.
        JPanel namePanel = new JPanel(new GridLayout(3, 0));
        namePanel.add(nameLabel);
        namePanel.add(nameField);
        namePanel.add(warningLabel);

        return namePanel;
    }


    /**
     * OKボタンとキャンセルボタンを右寄せで横並びにし、
     * その上に分離線を置いたものをボーダーレイアウトに貼り付けたものを返す。<br>
     * @return OKとキャンセルボタンをフローレイアウトに貼り付けたものの上に、分離線を貼り付けてものをボーダーレイアウトに貼り付けたもの
     */
    private JPanel createButtonPanel() {
        okButton = new JButton
        (getResourceString("projectview.button.ok.label"));
        okButton.setToolTipText
        (getResourceString("projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton
        (getResourceString("projectview.button.cancel.label"));
        cancelButton.setToolTipText
        (getResourceString("projectview.button.cancel.tooltip"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel
        (new FlowLayout(FlowLayout.RIGHT));
        // The flag only decides whether Cancel or OK comes first in the right-aligned row.
        if(MessageBundles.isUtilFlagOne()){
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        }else{
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        JPanel buttonLayout = new JPanel(new BorderLayout());
        buttonLayout.add(new JSeparator(), BorderLayout.NORTH);
        buttonLayout.add(buttonPanel, BorderLayout.SOUTH);

        return buttonLayout;
    }


    /**
     * ダイアログの各コンポーネントのイベント処理を行う。<br>
     * OKボタンの場合はフラグを立ててダイアログを閉じ、
     * キャンセルの場合は何も処理せずにダイアログを閉じる。<br>
     * @param event ダイアログのイベント
     */
    @Override
    public void actionPerformed(ActionEvent event) {


        // Commands other than OK and Cancel are ignored.
        if ( "OK".equals(event.getActionCommand())) {
            confirmed = true;
            setVisible(false);
        } else if ("Cancel".equals(event.getActionCommand())) {
            confirmed = false;
            setVisible(false);
        }
    }

    /**
     * 与えられたキーからリソースを取り出す。
     * @param key リソースキー
     * @return 取得されたリソース
     */
    static String getResourceString(String key) {
        String retValue
        = MessageBundles.getProjectViewProps().getValue(key);
        // A missing message yields the key itself rather than null; the name listener relies on
        // this for its warnings.
        if (retValue == null) {
            retValue = key;
        }
        return retValue;
    }


    /**
     * Returns false for null or empty text; otherwise true unless another template in the list
     * already has exactly this name. The template being renamed is skipped by identity, so keeping
     * its own name is allowed: with templates A and B, renaming A to A gives true and to B gives
     * false.
     */
    final boolean isUniqueName(String str) {
        boolean ret = true;
        if (str == null || str.equals("")) {
            ret = false;
        } else {
            Iterator ite = templates.iterator();
            while (ite.hasNext()) {
                Template t = (Template)ite.next();
                if (t != template) {
                    if (t.getName().equals(str)) {
                        ret = false;
                        break;
                    }
                }
            }
        }

        return ret;
    }


    /**
     * True only after OK was pressed; it starts false, and Cancel and Escape set it false.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * テキストフィールドに入力されたテンプレート名を取得する。<br>
     * @return テキストフィールドに入力されたテンプレート名
     */
    public String getTemplateName() {
        return nameField.getText();
    }

    /**
     * キー押下イベントのメソッド。<br>
     * ESCキーを押下されたかを判定し、押下されていた場合は
     * キャンセルボタン押下時の処理と同じことを行う。(ダイアログを閉じる)<br>
     * @param event キーイベント
     */
    @Override
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            confirmed = false;
            this.setVisible(false);
        }
    }

}
