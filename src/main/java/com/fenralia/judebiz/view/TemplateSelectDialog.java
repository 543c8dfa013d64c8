/*
 * Shows the given template items as rows of a table and lets the user pick one with OK or a double
 * click, or give up with Cancel or Escape. setup stores both lists and builds the label header,
 * the table and the button bar; each table row wraps one item in a data object under the key name.
 * Closing hides the dialog instead of disposing it and records whether it was cancelled, so
 * getSelectedTemplate can still read the table selection afterwards. The selected row index is
 * used directly as an index into the activity template list, so that list must match the items in
 * order.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;
import JP.co.obnevio.caddies.golf.commontable.CommonTable;
import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.golf.commontable.CommonTableResources;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.BaseDialog;

import com.fenralia.judebiz.model.ActivityTemplate;
import com.fenralia.judebiz.model.CommonDataObjectImp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * テンプレートの項目を選択するダイアログ.
 */
@SuppressWarnings("serial")
public class TemplateSelectDialog extends BaseDialog implements ActionListener {

  /** テーブル上の行. */
  private List tableRows;

  /** 利用可能なテンプレート. */
  private List templates;

  /** テンプレートテーブル. */
  CommonTable table;

  /** テンプレートの選択をキャンセルしたかどうか. */
  private boolean cancelled = false;

  /**
   * オブジェクトを初期化します.
   *
   * @param dialog
   *          このダイアログの親
   * @param activityTemplates
   *          利用可能なテンプレート
   * @param templateItems
   *          選択するテンプレート項目
   */
  public TemplateSelectDialog(JDialog dialog, List activityTemplates, List templateItems) {
    super(dialog, true);
    // Components and the final size are set in setup first, so centring on the parent uses the 400
    // by 300 size.
    setup(activityTemplates, templateItems);
    setLocationRelativeTo(dialog);
  }

  /**
   * オブジェクトを初期化します.
   *
   * @param frame
   *          このダイアログの親
   * @param activityTemplates
   *          利用可能なテンプレート
   * @param templateItems
   *          テンプレート項目
   */
  public TemplateSelectDialog(JFrame frame, List activityTemplates, List templateItems) {
    super(frame, true);
    setup(activityTemplates, templateItems);
    setLocationRelativeTo(frame);
  }

  /**
   * コンポーネント配置します.
   *
   * @param activityTemplates
   *          利用可能なテンプレート
   * @param templateItems
   *          テンプレート項目
   */
  private void setup(List activityTemplates, List templateItems) {
    // Both lists are stored before the panels are built, because createTableScrollPane reads
    // tableRows through buildTableRows.
    templates = activityTemplates;
    tableRows = templateItems;

    JPanel headerPanel = createHeaderPanel();
    JPanel centerPanel = createCenterPanel();
    JPanel buttonPanel = createButtonPanel();

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(headerPanel, BorderLayout.NORTH);
    contentPane.add(centerPanel, BorderLayout.CENTER);
    contentPane.add(buttonPanel, BorderLayout.SOUTH);

    // サイズ設定
    pack();
    // The fixed 400 by 300 size replaces whatever size pack computed.
    setSize(400, 300);
  }

  /**
   * 中央パネルを作成します.
   *
   * @return 中央パネル
   */
  private JPanel createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(createTableScrollPane(), BorderLayout.CENTER);
    return panel;
  }

  /**
   * テーブルを含むスクロールペインを作成します.
   *
   * @return テーブル付きスクロールペイン
   */
  private JScrollPane createTableScrollPane() {
    // テーブル生成
    tableRows = buildTableRows();
    ResourceBundle bundle =
        CommonTableResources.loadBundle("com.fenralia.judebiz."
              + "resource.EditActivityTemplateSelectTemplateItemDialogTable");
    // By this point tableRows has been replaced by the result of buildTableRows, so the model gets
    // the wrapped rows and the raw items are no longer kept.
    table = new CommonTable(new CommonTableModel(bundle, tableRows));
    // The listener reaches back through the package-visible table field and confirm method to
    // accept a double-clicked row.
    table.addMouseListener(new DoubleClickListener(this));

    return new JScrollPane(table);
  }

  /**
   * テーブル上の行を作成します.
   *
   * @return 行
   */
  private List buildTableRows() {
    List rows = new ArrayList();
    // Each raw item becomes one row, a one-element list holding a data object with the item under
    // name; an empty item list gives an empty table.
    for (Iterator iter = tableRows.iterator(); iter.hasNext();) {
      CommonDataObject obj = new CommonDataObjectImp();
      obj.setObject("name", iter.next());

      List row = new ArrayList();
      row.add(obj);
      rows.add(row);
    }
    return rows;
  }

  /**
   * 上部パネルを作成します.
   *
   * @return 上部パネル
   */
  private JPanel createHeaderPanel() {
    JPanel panel = createLabelPanel();
    JPanel gridPanel = new JPanel(new BorderLayout());
    gridPanel.add(panel, BorderLayout.WEST);
    return gridPanel;
  }

  /**
   * テキストを含むパネルを作成します.
   *
   * @return テキストを含むパネル
   */
  private JPanel createLabelPanel() {
    JLabel label = new JLabel(localize("projectview.label.select_template.label"));
    JPanel panel = new JPanel();
    panel.add(label);
    return panel;
  }

  /**
   * ボタンパネルを作成します.
   *
   * @return ボタンパネル
   */
  private JPanel createButtonPanel() {
    // OK ボタン
    String tip = localize("projectview.button.ok.label");
    // The localized label is passed through localize once more, which returns it unchanged when
    // that second lookup yields null.
    JButton ok = new JButton(localize(tip));
    ok.setToolTipText(localize(tip));
    // These action commands are the exact strings that actionPerformed compares against.
    ok.setActionCommand("OK");
    ok.addActionListener(this);

    // Cancel ボタン
    tip = localize("projectview.button.cancel.label");
    JButton cancel = new JButton(localize(tip));
    cancel.setToolTipText(localize(tip));
    cancel.setActionCommand("Cancel");
    cancel.addActionListener(this);

    // ボタンパネル
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // The MessageBundles flag decides button order: Cancel comes before OK when it is set, and OK
    // comes first otherwise.
    if (MessageBundles.isUtilFlagOne()) {
      buttonPanel.add(cancel);
      buttonPanel.add(ok);
    } else {
      buttonPanel.add(ok);
      buttonPanel.add(cancel);
    }

    JPanel bottomPanel = new JPanel(new BorderLayout());
    bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
    bottomPanel.add(buttonPanel, BorderLayout.SOUTH);

    return bottomPanel;
  }

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent e) {
    String arg = e.getActionCommand();
    // Commands other than OK and Cancel are ignored, and the dialog stays open.
    if ("Cancel".equals(arg)) cancel();
    else if ("OK".equals(arg)) {
      confirm();
    }
  }

  /**
   * キャンセルボタン押下時の処理.
   */
  private void cancel() {
    cancelled = true;
    // Hiding rather than disposing keeps the table and its selection readable through
    // getSelectedTemplate.
    setVisible(false);
  }

  /**
   * OKボタン押下時の処理.
   */
  final void confirm() {
    // Package-visible so DoubleClickListener can call it; clearing cancelled undoes an earlier
    // Cancel if the dialog is shown again.
    cancelled = false;
    setVisible(false);
  }

  /**
   * 選択したテンプレートを取得します.
   *
   * @return 選択されたテンプレート。キャンセル時、または未選択の場合には null.
   */
  public ActivityTemplate getSelectedTemplate() {
    // No selection or a cancelled close yields null; otherwise row n returns element n of
    // templates, so row 2 gives templates.get(2), and templates needs at least as many elements as
    // the table has rows.
    if (table.getSelectedRow() == -1) return null;
    if (cancelled) return null;
    return (ActivityTemplate) templates.get(table.getSelectedRow());
  }

  /**
   * キーに対応した文字列を取得します. 見つからない場合はキーを返します.
   *
   * @see JP.co.obnevio.caddies.jomt.jsystem.MessageBundles#getProjectViewProps()
   */
  private static String localize(String key) {
    String value = MessageBundles.getProjectViewProps().getString(key);
    // A null lookup falls back to the key, so a label shows its key when no text is defined.
    return (value == null) ? key : value;
  }

  /**
   * {@inheritDoc}
   */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      // Escape goes through cancel, so it is recorded as a cancellation and the dialog is hidden.
      cancel();
    }
  }
}
