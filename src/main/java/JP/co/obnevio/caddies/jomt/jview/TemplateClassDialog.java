/*
 * Modal dialog that lists the given classifiers in their original order and lets the user pick
 * one, with the first entry preselected. OK with nothing selected shows an error and keeps the
 * dialog open; otherwise OK sets the result to 1 and disposes the dialog. Cancel and Escape set
 * the result to 2 and dispose it. Callers read getResult and then getSelectedClassifier once the
 * dialog has closed.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 * <p>
 * タイトル: テンプレートクラス選択ダイアログ
 * </p>
 * 
 */
public class TemplateClassDialog extends BaseDialog implements ActionListener {

   // ////////////////////////////////////////////////////////////////
   // アトリビュートフィールド
   // ////////////////////////////////////////////////////////////////

   /**
    * ダイアログの戻り値を保持するフィールド(OK: 1 / CANCEL: 2)
    */
   private int result = 2;

   /**
    * JList のモデル
    */
   private DefaultListModel listModel = null;

   /**
    * クラスリストの JList
    */
   private JList classList = null;

   /**
    * リストの元となるクラスフィーチャのリスト
    */
   private List classifiers = null;

   // ////////////////////////////////////////////////////////////////
   // コンストラクタ
   // ////////////////////////////////////////////////////////////////
   /**
    * コンストラクタ。
    * 
    * @param owner
    *           親フレーム
    */
   public TemplateClassDialog(Frame owner, List classifiers) {
      super(owner, true);
      // Must be assigned before createListPanel runs below, because fillListModel reads it.
      this.classifiers = classifiers;

      Container container = getContentPane();
      container.setLayout(new BorderLayout());
      container.add(createListPanel(), BorderLayout.CENTER);
      container.add(createButtonPanel(), BorderLayout.SOUTH);

      setTitle(localize("ui.select_template_class_dialog.title.label"));

      // The dialog uses a fixed size instead of pack, so long entries are reached through the
      // list's scroll pane.
      setSize(300, 200);
      setLocationRelativeTo(owner);
   }

   // ////////////////////////////////////////////////////////////////
   // privateメソッド
   // ////////////////////////////////////////////////////////////////
   private JPanel createListPanel() {
      JLabel listLabel = new JLabel(localize("ui.template_class_list.title.label"));

      JPanel panel = new JPanel(new BorderLayout());
      listModel = new DefaultListModel();
      classList = new JList(listModel);
      panel.add(listLabel, BorderLayout.PAGE_START);
      panel.add(new JScrollPane(classList), BorderLayout.CENTER);
      classList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // The renderer appends namespace names to entries from outside the current project model.
      classList.setCellRenderer(new TemplateClassCellRenderer(this));

      fillListModel(listModel);
      // 一番上の選択状態をデフォルトにする。
      if (!listModel.isEmpty()) {
         classList.setSelectedIndex(0);
      }

      return panel;
   }

   private void fillListModel(DefaultListModel model) {
      // リストの中身の並び順は変えない。
      Iterator i = classifiers.iterator();
      while (i.hasNext()) {
         // Every element must be a UClassifier, or this cast throws ClassCastException while the
         // dialog is being built.
         UClassifier classifier = (UClassifier) i.next();
         model.addElement(classifier);
      }
   }

   /**
    * ボタンパネル生成
    * 
    * @return ボタンパネル
    */
   private JPanel createButtonPanel() {
      JButton okButton = new JButton(localize("projectview.button.ok.label"));
      okButton.setActionCommand("OK");
      okButton.addActionListener(this);

      JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
      cancelButton.setActionCommand("CANCEL");
      cancelButton.addActionListener(this);
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      // When MessageBundles.isUtilFlagOne() is true, Cancel is placed before OK; otherwise OK
      // comes first.
      if (MessageBundles.isUtilFlagOne()) {
         buttonPanel.add(cancelButton);
         buttonPanel.add(okButton);
      } else {
         buttonPanel.add(okButton);
         buttonPanel.add(cancelButton);
      }

      // The separator sits above the right-aligned buttons.
      JPanel buttonPanelWrapper = new JPanel(new BorderLayout());
      buttonPanelWrapper.add(new JSeparator(), BorderLayout.NORTH);
      buttonPanelWrapper.add(buttonPanel, BorderLayout.SOUTH);
      return buttonPanelWrapper;
   }

   // ////////////////////////////////////////////////////////////////
   // イベント処理
   // ////////////////////////////////////////////////////////////////

   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      if (command.equals("CANCEL")) {
         result = 2;
         dispose();
      } else if (command.equals("OK")) {
         // An empty list, or one whose selection was cleared, gets an error and leaves the dialog
         // open with the result unchanged.
         if (classList.getSelectedIndex() < 0) {
            MessageView.showErrorDialog("app", "ask_select_a_template_class.message");
            return;
         }
         result = 1;
         dispose();
      }
   }

   // ////////////////////////////////////////////////////////////////
   // ユーティリティメソッド
   // ////////////////////////////////////////////////////////////////

   /**
    * ローカライズ用メソッド
    * 
    * @param key
    *           key
    * @return ローカライズされた文字列
    */
   private String localize(String key) {
      return MessageBundles.getProjectViewProps().getString(key);
   }

   // ////////////////////////////////////////////////////////////////
   // アクセスメソッド
   // ////////////////////////////////////////////////////////////////

   /**
    * ダイアログの戻り値を取得する。
    * 
    * @return ダイアログの戻り値。
    */
   public int getResult() {
      return result;
   }

   /**
    * JListにて選択されているクラスフィーチャを返す。
    * 
    * @return 選択中のクラスフィーチャ。
    */
   public UClassifier getSelectedClassifier() {
      // Returns null when nothing is selected. It can still be read after dispose, because the
      // list is kept.
      return (UClassifier) classList.getSelectedValue();
   }

   /*
    * @see java.awt.event.KeyListener#keyPressed(KeyEvent)
    */
   public void keyPressed(KeyEvent e) {
      // Escape works like Cancel: it sets the result to 2 and disposes the dialog.
      switch (e.getKeyCode()) {
         case KeyEvent.VK_ESCAPE:
            result = 2;
            dispose();
            break;
         default:
            break;
      }
   }
}
