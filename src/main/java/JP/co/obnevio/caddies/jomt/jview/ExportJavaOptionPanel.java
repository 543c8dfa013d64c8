/*
 * Supplies the option area of a Java export selection dialog: four checkboxes and a character-set
 * combo, each preset from application settings, plus a button that opens a C# option dialog. The
 * checkbox and combo fields are inherited from the parent dialog; this class creates and presets
 * them. Clicks on the C# button come back to actionPerformed, which opens the C# dialog and hands
 * every other event to the parent.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import unnamed.JavaCodeSelectDialog;
import unnamed.LabeledCheckBox;
import unnamed.TreeSource;

/**
 * Javaソースの出力オプションを選択するダイアログです。
 *
 */
public class ExportJavaOptionPanel extends JavaCodeSelectDialog {

    /**
     * C#オプションボタンです。
     */
    JButton csharpOptionButton;

    /**
     * コンストラクタです。
     *
     * @param parent       親フレーム
     * @param rootModel    モデル
     * @param separateFlag フラグ
     */
    public ExportJavaOptionPanel(JFrame parent, TreeSource rootModel,
								 boolean separateFlag) {
        super(parent, rootModel, separateFlag);
    }

    /**
     * 表示するパネルを作成します。
     * 親クラスのオーバーライドです。
     */
    @Override
    protected JPanel createExportOptionsPanel() {
    	JPanel content = new JPanel(new BorderLayout());
    	// The grid has six rows: four checkboxes, the character-set row and the C# button.
    	JPanel checkPanel = new JPanel( new GridLayout( 6, 1, 1, 1 ) );
        commentDefinitionCheck =
            new LabeledCheckBox(MessageBundles.getProjectViewProps().getMessage(
                "ui.dialog.jude_to_java_select_comment_defnition_checkbox.label"));
        // Each checkbox is preset from its own settings key through getBooleanOrDefault.
        commentDefinitionCheck.setSelected(
            AppState.settings.getBooleanOrDefault("ui.export_src.comment_defnition"));
        checkPanel.add(commentDefinitionCheck);
        commentTagCheck =
            new LabeledCheckBox(MessageBundles.getProjectViewProps().getMessage(
                "ui.dialog.jude_to_java_select_comment_tag_checkbox.label"));
        commentTagCheck
            .setSelected(AppState.settings.getBooleanOrDefault(
                "ui.export_src.comment_tag"));
        checkPanel.add(commentTagCheck);
        unspecifiedAssocCheck =
            new LabeledCheckBox(MessageBundles.getProjectViewProps().getMessage(
                "ui.dialog.jude_to_java_export_unspecified_association_end_checkbox.label"));
        // This checkbox reads a key under file.export_java rather than ui.export_src.
        unspecifiedAssocCheck
            .setSelected(AppState.settings.getBooleanOrDefault(
                "file.export_java_unspecified_association_end"));
        checkPanel.add(unspecifiedAssocCheck);
        asCollectionCheck =
            new LabeledCheckBox(MessageBundles.getProjectViewProps().getMessage(
                "ui.dialog.jude_to_java_export_as_collection_checkbox.label"));
        asCollectionCheck
            .setSelected(AppState.settings.getBooleanOrDefault(
                "ui.export_src.export_as_collection"));
        checkPanel.add(asCollectionCheck);

        // 文字セット
        charSetCombo = new CharSetComboBox();
        // The combo reads the same character-set settings keys as the compare dialog's export,
        // including the stored selection.
        charSetCombo.setEditable(false);
        JPanel charSetPanel = new JPanel( new GridLayout( 1, 2, 1, 1 ) );
        charSetPanel.add(new JLabel(MessageBundles.getJudeProps().getMessage("file.export_java_char_set.label")));
        String[] items = AppState.settings.getStringArray(
          "file.export_java_char_set");
        for (int i = 0; i < items.length; i++) {
          String item = items[i];
          item = MessageBundles.getJudeProps().getMessage(item);
          charSetCombo.addItem(item);
        }
        String selected = AppState.settings.getStringOrDefault(
          "file.export_java_char_set.selected");
        if(selected != null) {
          charSetCombo.setSelectedItem(selected);
        } else {
          // With no stored selection, the "<Default>" item is chosen.
          charSetCombo.setSelectedItem("<Default>");
        }
        charSetPanel.add(charSetCombo);
        checkPanel.add(charSetPanel);

        // C#オプションボタンの追加
        csharpOptionButton = new JButton(MessageBundles.getProjectViewProps().getMessage(
            "ui.dialog.jude_to_csharp_option.label"));
        // The dialog itself listens, so the click reaches actionPerformed below.
        csharpOptionButton.addActionListener(this);
        checkPanel.add(csharpOptionButton);

        // WEST keeps the column at its preferred width on the left instead of stretching it across
        // the panel.
        content.add(checkPanel, BorderLayout.WEST);
        return content;
    }

    /**
     * 親クラスのオーバーライドです。
     * C#オプションボタンが押されたときは、
     * C#オプションダイアログを表示します。
     *
     * @param e イベント
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The button has no action command, so it is recognised by the identity of the event
        // source.
        if (e.getSource() == csharpOptionButton) {
            // getParent() is cast to JFrame to own the C# dialog, which is sized 400 by 100 pixels
            // and centred on that parent.
            CSharpExportDialog dlg = new CSharpExportDialog((JFrame)getParent());
            dlg.setTitle(MessageBundles.getProjectViewProps().getMessage(
                "ui.dialog.jude_to_csharp_option_dialog_title.label"));
            dlg.setSize(400, 100);
            dlg.setLocationRelativeTo(this.getParent());
            dlg.setVisible(true);
        } else {
            super.actionPerformed(e);
        }
    }
}
