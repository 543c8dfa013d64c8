/*
 * An option dialog for choosing an image type, png or jpg, from a combo box that customizeLayout
 * adds to the OptionDialog form. OK and Cancel are wired to OkButtonListener and
 * CancelButtonListener, which get this dialog and write its result (1 for OK, 2 for Cancel). The
 * OK listener also sets selectedType, then both hide the dialog. Callers read the choice through
 * getSelectedType.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 *  画像ファイルの出力ダイアログクラス。
 */
public class ImageExportDialog extends OptionDialog {

    /**
     *  コンストラクタ。
     *
     *  @param message メッセージ
     *  @param title タイトル
     *  @param defoption 該当なしの場合の変数
     *  @param values  値
     */
    public ImageExportDialog( JDialog dialog, String message,
    		String title, String defoption, List values ) {
        super( dialog, message, title, defoption, values );
    }

	@Override
    protected void afterInit() {
		// The dialog gets a fixed size of 300 by 200 pixels.
		setSize( 300, 200 );
	}

	@Override
	protected void customizeLayout( JPanel contentPane, FormLayout f ) {
		// png is added first, so it is the combo box's initial selection.
		imageTypeComboBox = new JComboBox();
		imageTypeComboBox.addItem("png");
		imageTypeComboBox.addItem("jpg");
		FormLayout formLayout = new FormLayout();
		JPanel typePanel = new JPanel( formLayout );
		// 対象ファイル種類ラベル部
		JLabel fileTypeLabel = new JLabel( localize(
                "ui.dialog.diagram_differ.button.export_image.type.label" ) );
		formLayout.addLabeledRow( typePanel, fileTypeLabel, imageTypeComboBox );
		// The type panel sits between two empty labels within a single row of the outer form.
		f.addRow( contentPane, new JComponent[]
                   {new JLabel(),typePanel,new JLabel()} );
	}

	/**
 	* OK、キャンセルのボタンパネルを作成します。
 	* @return ボタンパネル
 	*/
	@Override
	protected JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		JButton okButton;
		JButton cancelButton;

		okButton = new JButton( localize( "projectview.button.ok.label" ) );
		// Each listener holds this dialog so it can set result and selectedType directly, then
		// hide it.
		okButton.addActionListener( new OkButtonListener( this ) );

		cancelButton = new JButton( localize( "projectview.button.cancel.label" ) );
		cancelButton.addActionListener( new CancelButtonListener( this ) );
		
		if (MessageBundles.isUtilFlagOne()){
			buttonPanel.add( cancelButton );
			buttonPanel.add( okButton );
		} else {
			buttonPanel.add( okButton );
			buttonPanel.add( cancelButton );
		}
		return buttonPanel;
	}
	
	/**
	 * Stays null until OK is pressed while the button group has a selection; otherwise
	 * OkButtonListener leaves it unchanged.
	 */
	public String getSelectedType() {
		return selectedType;
	}

	JComboBox imageTypeComboBox;
	String selectedType;

}
