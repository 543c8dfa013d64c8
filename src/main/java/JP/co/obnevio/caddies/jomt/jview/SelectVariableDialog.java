/*
 * Single shared dialog that lists external tool variables by label and shows the value of the
 * highlighted one. It reports the user's choice through getResult and getSelectedValue. Labels and
 * values come from the tokens of the jude.external_tool.variable property, with .label or .value
 * appended and read from the settings, so list row i matches value i. The list handlers and the
 * close listener write the package-private result and selectedValue fields directly. OK or a
 * double click set result to 1; Cancel, Escape or closing the window set CANCEL_OPTION.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import unnamed.ScaledTextArea;

/**
 * <p>
 * 変数選択ダイアログを表します。
 * </p>
 * 
 */
public class SelectVariableDialog extends BaseDialog implements ActionListener {

    /**
     * Created on the first getInstance call and reused afterwards; the parent passed on later
     * calls is ignored.
     */
    private static SelectVariableDialog instance = null;
    
    /**
     * Starts as CANCEL_OPTION. A reused instance keeps whatever result and selectedValue its last
     * showing left.
     */
    int result = JOptionPane.CANCEL_OPTION;
    /**
     * Holds the value text, not the label, of the last selected row. The constructor already sets
     * it to the first row's value when the list is non-empty.
     */
    String selectedValue;


    /**
     * <p>
     * このクラスのインスタンスを取得します。
     * </p>
     * 
     * @param parent
     *            親フレーム
     * 
     * @return このダイアログのインスタンス
     */
    public static SelectVariableDialog getInstance(Frame parent) {
        if (instance == null) {
            instance = new SelectVariableDialog(parent);
        }
        return instance;
    }

    /**
     * 
     * <p>
     * インスタンスを構築します。
     * </p>
     * 
     * @param parent
     *            親フレーム
     */
    private SelectVariableDialog(Frame parent) {

        super(parent, true);

        // パネルのベースレイアウトを設定する
        Container base = this.getContentPane();
        base.setLayout(new BorderLayout());

        // 変数リストと、コントロールボタンパネルを設定する。
        base.add(this.createListPanel(), BorderLayout.NORTH);
        // The list panel sits at the top and the buttons at the bottom of the content pane.
        base.add(this.createButtonPanel(), BorderLayout.SOUTH);

        // タイトルを設定する。
        String title = this.getMessage("ui.dialog.select_variable.title");
        this.setTitle(title);

        // ダイアログをリサイズする。
        this.pack();
        // pack runs first, then the size is fixed at 300 by 420, overriding the packed size;
        // centring happens afterwards so it uses the final size.
        this.setSize(300, 420);

        // 親フレームの中央にダイアログを配置する。
        this.setLocationRelativeTo(parent);

        // ダイアログが閉じられたときのイベントを取得する。
        this.addWindowListener(new DialogCloseListener(this));
    }

    /**
     * <p>
     * ユーザーのアクションを処理します。
     * </p>
     * 
     * @param e
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Any other action command is ignored. OK stores 1, which differs from CANCEL_OPTION.
        if (e.getActionCommand().equals("CANCEL")) {
            result = JOptionPane.CANCEL_OPTION;
            setVisible(false);
        } else if (e.getActionCommand().equals("OK")) {
            result = 1;
            setVisible(false);
        }
    }


    /**
     * <p>
     * 変数リストと、説明パネルを設置するパネルを作成します。
     * </p>
     * 
     * @return 作成されたパネル
     */
    private JPanel createListPanel() {

        // 変数リストのラベルを作成する。
        JLabel listLabel = new JLabel(this
                .getMessage("projectview.name_list.label"));

        // 変数名を表示する JList を作成する。
        JList list = new JList();
        
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(listLabel, BorderLayout.PAGE_START);
        JScrollPane scrollPane = new JScrollPane(list);
        listPanel.add(scrollPane, BorderLayout.CENTER);
        

        // 説明領域を作成する。
        JTextArea descArea = new ScaledTextArea();
        descArea.setEditable(false);
        descArea.setBackground(Color.LIGHT_GRAY);

        JPanel descPanel = new JPanel(new BorderLayout());
        JLabel descLabel = new JLabel(this
                .getMessage("projectview.description_textarea.label"));
        
        descPanel.add(descLabel, BorderLayout.PAGE_START);
        JScrollPane dsp = new JScrollPane(descArea);
        descPanel.add(dsp, BorderLayout.CENTER);
        
        // JList を単一選択にする。
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // 変数値のリストを作成する。
        String[] externalToolValues = getVariableValues();

        // The selection handler is attached before the model and the initial selection are set, so
        // setSelectedIndex(0) below already fills the description and selectedValue.
        ListSelectionListener listSelection = new ListSelectionHandler(this, list, descArea, externalToolValues);
        list.addListSelectionListener(listSelection);

        // 変数名のリストを設定する。
        DefaultListModel models = this.getVariableLabels();
        list.setModel(models);

        // リストが空でなければ、最初の行を初期選択する。
        if (!models.isEmpty()) {
            // An empty variable list gets no initial selection, so selectedValue stays null.
            list.setSelectedIndex(0);
        }
        // The double-click handler shares the same values array, so both handlers agree on
        // row-to-value mapping.
        list.addMouseListener(new ListDoubleClickHandler(this, list, descArea, externalToolValues));
        // パネルを作成する。
        JPanel panel = new JPanel();
        // GridLayout(2, 0) stacks the list and the description in two rows of equal height.
        panel.setLayout(new GridLayout(2, 0));
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(listPanel);
        panel.add(descPanel);

        return panel;
    }

    /**
     * <p>
     * External Tool 変数値のリストを取得します。
     * </p>
     * 
     * @return External Tool 変数値のリスト
     */
    private String[] getVariableValues() {
        String variablePropertyName = "jude.external_tool.variable"; //$NON-NLS-1$

        // This and getVariableLabels each tokenize the same property on their own, so rows line up
        // while the property stays unchanged between the two calls.
        String[] variableNames = JomtUtilities
                .getTokenizedStringsFromProperty(variablePropertyName);
        String[] variableValues = new String[variableNames.length];
        for (int i = 0; i < variableNames.length; i++) {
            // A token such as name is read from the setting name.value.
            String descPropertyName = variableNames[i] + ".value"; //$NON-NLS-1$
            String variableValue = localizeVariable(descPropertyName);
            variableValues[i] = variableValue;
        }
        return variableValues;
    }

    /**
     * <p>
     * External Tool 変数名のリストを取得します。
     * </p>
     * 
     * @return External Tool 変数名のリスト
     */
    private DefaultListModel getVariableLabels() {

        DefaultListModel variableNames = new DefaultListModel();

        String variablePropertyName = "jude.external_tool.variable"; //$NON-NLS-1$

        String[] variableNameKeys = JomtUtilities
                .getTokenizedStringsFromProperty(variablePropertyName);
        for (int i = 0; i < variableNameKeys.length; i++) {
            // A token such as name is read from the setting name.label.
            String labelPropertyName = variableNameKeys[i] + ".label"; //$NON-NLS-1$
            String variableLabel = localizeVariable(labelPropertyName);
            variableNames.addElement(variableLabel);
        }

        return variableNames;
    }

    /**
     * <p>
     * コントロールボタンパネルを作成します。
     * </p>
     * 
     * @return 作成されたパネル
     */
    private JPanel createButtonPanel() {

        // OK ボタンを作成する。
        JButton yesButton = new JButton(this
                .getMessage("projectview.button.ok.label"));
        yesButton.setActionCommand("OK");
        yesButton.addActionListener(this);

        // キャンセルボタンを作成する。
        JButton noButton = new JButton(this
                .getMessage("projectview.button.cancel.label"));
        noButton.setActionCommand("CANCEL");
        noButton.addActionListener(this);
        
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // When the flag is set the order is Cancel then OK; otherwise OK comes first. Both orders
        // are right-aligned.
        if (MessageBundles.isUtilFlagOne()){
            p.add(noButton);
            p.add(yesButton);
        } else {
            p.add(yesButton);
            p.add(noButton);
        }

        JPanel panel = new JPanel(new BorderLayout());
        // The separator goes above the button row.
        panel.add(new JSeparator(), BorderLayout.NORTH);
        panel.add(p, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * <p>
     * プロパティ名に対応する Value を取得します。
     * </p>
     * 
     * @param variableLabel
     *            プロパティ名
     * 
     * @return Value
     */
    private String localizeVariable(String variableLabel) {
        // Reads from the application settings, not from the message bundle that getMessage uses.
        return AppState.settings.getString(variableLabel);
    }

    /**
     * メッセージを取得します。
     * 
     * @param messageKey
     *            プロパティに定義されたキー
     * 
     * @return ロケール固有のメッセージ
     */
    private String getMessage(String messageKey) {
        String message = MessageBundles.getProjectViewProps().getMessage(messageKey);
        return message;
    }
    
    /**
     * 1 after OK or a double click, and CANCEL_OPTION after Cancel, Escape or closing the window.
     */
    public int getResult() {
        return result;
    }
    
    public String getSelectedValue() {
        return selectedValue;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape is handled like Cancel; other keys are ignored.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = JOptionPane.CANCEL_OPTION;
            setVisible(false);
        }
    }
}
