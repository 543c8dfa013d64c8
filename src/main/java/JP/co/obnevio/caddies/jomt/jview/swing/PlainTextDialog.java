/*
 * Builds a dialog that shows plain text in an editable monospaced text pane. It has Select All,
 * Copy, convert and Close buttons, plus a right-click menu of copy, select-all, cut and paste. The
 * action and listener classes of this package each hold this dialog and reach into its
 * package-private dialog, textPane, convertButton and popupMenu fields, so buildView must run
 * before any of them fires. getTarget supplies the two texts that the convert button switches
 * between, and updateView reapplies the look and feel.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.ModelSelectionDialog;
import JP.co.obnevio.caddies.jomt.jview.ModelSelectionPeer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentAdapterBase;

/**
 *
 * プレーンテキストを表示するダイアログのクラスです。
 *
 */
public class PlainTextDialog extends FrameHandler implements ModelSelectionPeer {

  /** ロガー。 */
  private static final Logger LOGGER = LoggerFactory.getLogger(PlainTextDialog.class);
  
  /* ダイアログです。 */
  JDialog dialog;

  /* テキストペインです。 */
  JTextPane textPane;

  /* ASCII/JISボタンです。 */
  JButton convertButton;

  /* 右クリックメニューです。 */
  JPopupMenu popupMenu;

  /**
   * 表示を構築します。
   *
   */
  @Override
  public void buildView() {
    dialog = new JDialog();
    delegate.addComponent(new ComponentAdapterBase(dialog));

    // テキストペイン
    textPane = new JTextPane();
    DefaultStyledDocument doc
        = new DefaultStyledDocument();
    textPane.setStyledDocument(doc);
    textPane.setDocument(doc);

    SimpleAttributeSet sas = new SimpleAttributeSet();
    // A negative space below draws successive paragraphs 5 units closer, and passing true replaces
    // the pane's paragraph attributes rather than merging with them.
    StyleConstants.setSpaceBelow(sas, -5f);
    textPane.setParagraphAttributes(sas, true);
    textPane.setFont(new Font("Monospaced", Font.PLAIN, 14));

    JScrollPane scroll = new JScrollPane(textPane);
    scroll.setWheelScrollingEnabled(true);
    scroll.setPreferredSize(new Dimension(500, 500));

    CompoundBorder cb = BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder("Plain Text"),
        BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // The titled border and the 5-unit padding wrap the scroll pane's existing border instead of
    // replacing it.
    scroll.setBorder(
        BorderFactory.createCompoundBorder(
            cb, scroll.getBorder()));

    JPanel buttonPanel = new JPanel(new BorderLayout());
    JPanel panel = new JPanel();
    JButton selectAllButton = new JButton("Select All");
    JButton copyButton = new JButton("Copy");

    // EncodingToggleAction reads this label as its state, so it must be either "To JIS" or "To
    // ASCII".
    convertButton = new JButton("To JIS");
    JButton closeButton = new JButton("Close");
    selectAllButton.addActionListener(new SelectAllAction(this));
    copyButton.addActionListener(new CopyAction(this));
    convertButton.addActionListener(new EncodingToggleAction(this));
    closeButton.addActionListener(new CloseDialogAction(this));
    panel.add(selectAllButton);
    panel.add(copyButton);
    panel.add(convertButton);
    panel.add(closeButton);
    buttonPanel.add("Center", scroll);
    buttonPanel.add("South", panel);
    dialog.setContentPane(buttonPanel);

    // 右クリックメニュー
    popupMenu = new JPopupMenu();
    // These actions carry no name, so each menu item gets its label from setText.
    popupMenu.add(new CopyAction(this)).setText("Copy");
    popupMenu.add(new SelectAllAction(this)).setText("Select All");
    popupMenu.add(new CutAction(this)).setText("Cut");
    popupMenu.add(new PasteAction(this)).setText("Paste");
    textPane.addMouseListener(new TextPopupMouseListener(this));

    // 表示
    dialog.pack();
    JomtUtilities2.setLocationScreenCenter(dialog);
    dialog.setVisible(true);
  }

  /**
   * テキストの取得先を取得します。
   */
  final ModelSelectionDialog getTarget() {
    // Casts the target on every call, so the target must be a ModelSelectionDialog.
    return (ModelSelectionDialog) delegate;
  }

  /**
   * ビューに更新を反映します。
   *
   */
  @Override
  public void updateView() {
    // Reapplies the current look and feel to every component under the inherited component field.
    SwingUtilities.updateComponentTreeUI(component);
  }
  
}
