/*
 * Shows a dialog in which the user adds rows to a DomainTable, edits them, and turns them into ER
 * domains. The Add button appends a row. Create hands every row to a CreateERDomainsCommand and
 * passes the command's error messages back to the table. Close or Escape hides the dialog, asking
 * first if the table still holds rows. All buttons share this dialog as their ActionListener and
 * are told apart by their action command strings.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateERDomainsCommand;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * ER ドメインダイアログ.
 */
public class AddErDomainsDialog extends BaseDialog
        implements ActionListener {
    /**
     * Created in createTableScrollPane during construction; every later method reads it, so it
     * must exist before selectRow and the button handlers run.
     */
    private DomainTable domainTable;
    private JButton addButton;

    /**
     * コンストラクタ.
     *
     * @param parent 親画面
     * @param network true なら物理名に論理名を設定する
     * @param parentClassifier 親分類子
     */
    public AddErDomainsDialog(JFrame parent, boolean network,
            UClassifier parentClassifier) {
        super(parent, true);
        Container pane = getContentPane();
        pane.add(createCenterPanel(network, parentClassifier),
                BorderLayout.CENTER);
        pane.add(createBottomPanel(), BorderLayout.SOUTH);
        // Selects the first row and scrolls to it; selectRow returns without effect when the table
        // has no rows yet.
        selectRow(0);
        pack();
        setTitle(localize("ui.add_er_domains_dialog.title.label"));
        // Applied after pack, so this fixed 700 by 500 size replaces the packed size before the
        // dialog is centred on the parent.
        setSize(700, 500);
        setLocationRelativeTo(parent);
    }

    /**
     * コンポーネント を作成する.
     *
     * @param network true なら物理名に論理名を設定する
     * @param parentClassifier 親分類子
     * @return パネル
     */
    private JPanel createCenterPanel(boolean network,
            UClassifier parentClassifier) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.CENTER, createTableScrollPane(network,
                parentClassifier));
        panel.add(BorderLayout.EAST, createAddPanel());
        return panel;
    }

    /**
     * テーブルのスクロールペインを作成する.
     *
     * @param network true なら物理名に論理名を設定する
     * @param parentClassifier 親分類子
     * @return スクロールペイン
     */
    private JScrollPane createTableScrollPane(boolean network,
            UClassifier parentClassifier) {
        domainTable = new DomainTable(network, parentClassifier);
        return new JScrollPane(domainTable);
    }

    /**
     * 追加ボタンパネルを作成する.
     *
     * @return パネル
     */
    private JPanel createAddPanel() {
        addButton = new JButton(localize("er_domain.dialog.add.label"));
        addButton.setActionCommand("Add");
        addButton.addActionListener(this);
        // A five-row grid puts the button in the first cell, so it takes one fifth of the panel's
        // height instead of stretching along the whole side of the table.
        JPanel panel = new JPanel(new GridLayout(5, 0));
        panel.add(addButton);
        return panel;
    }

    /**
     * 作成、閉じるボタンパネルを作成する.
     *
     * @return パネル
     */
    private JPanel createBottomPanel() {
        JButton okButton = new JButton(
                localize("projectview.button.create_domain.label"));
        okButton.setActionCommand("Create");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton(
                localize("projectview.button.close.label"));
        cancelButton.setActionCommand("Close");
        cancelButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancelButton);
        } else {
            buttonPanel.add(cancelButton);
        }
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(BorderLayout.NORTH, new JSeparator());
        bottomPanel.add(BorderLayout.SOUTH, buttonPanel);
        return bottomPanel;
    }

    /**
     * ActionPerformed.
     *
     * @param event ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Dispatches on the action command set on each button: Close, Create or Add; any other
        // command is ignored.
        if ("Close".equals(event.getActionCommand())) {
            tryClose();
        } else if ("Create".equals(event.getActionCommand())) {
            createDomains();
        } else if ("Add".equals(event.getActionCommand())) {
            addRow();
        }
    }

    /**
     * ドメインを作成する.
     */
    private void createDomains() {
        CreateERDomainsCommand command = new CreateERDomainsCommand();
        // Each table row becomes one ERDomainInfo in row order, and applyUpdates later matches the
        // returned messages to rows by that same index.
        command.setDomainInfos(domainTable.collectDomainInfos());
        command.execute();
        // Passes the messages back so the table can drop rows and show the first error; a null
        // array leaves the table unchanged.
        domainTable.applyUpdates(command.getErrorMessages());
    }

    /**
     * ダイアログを閉じる（内容が空でない場合:確認あり）.
     */
    private void tryClose() {
        // An empty table closes at once; otherwise the user is asked, and only a return value of 0
        // hides the dialog, so any other answer keeps the rows.
        if (domainTable.collectDomainInfos().isEmpty()) {
            // Hides the dialog without disposing it.
            setVisible(false);
        } else if (MessageView.showYesNoCancelDialog("app",
                "ask_close_er_domain_dialog_with_content.message")
                == 0) {
            setVisible(false);
        }
    }

    /**
     * 行の追加処理.
     *
     */
    private void addRow() {
        domainTable.addRow();
    }

    /**
     * 行の選択.
     *
     * @param index インデックス
     */
    private void selectRow(int index) {
        // Guards against an empty table or an out-of-range index, because setRowSelectionInterval
        // rejects indexes outside the table.
        if (index < 0 || index >= domainTable.getRowCount()) {
            return;
        }
        domainTable.setRowSelectionInterval(index, index);
        // Takes the rectangle of the row's first cell so that scrollRectToVisible brings the
        // selected row into view.
        Rectangle cellRect = domainTable.getCellRect(index, 0, false);
        domainTable.scrollRectToVisible(cellRect);
    }

    /**
     * キー操作のリスナーメソッド.
     * @param event キーイベント
     */
    @Override
    public void keyPressed(final KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Escape goes through the same confirmation as the Close button.
        if (keyCode == KeyEvent.VK_ESCAPE) {
            tryClose();
        }
    }

    /**
     * Looks the tag up in the project view messages and falls back to the tag itself when no text
     * is found.
     */
    private static String localize(String tag) {
        String text = MessageBundles.getProjectViewProps().getMessage(tag);
        return (text != null) ? text : tag;
    }
}
