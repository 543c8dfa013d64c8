package JP.co.obnevio.caddies.jomt.jview;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 
 * フローチャートの変換ダイアログです。
 *
 */
public class FlowChartConvertDialog extends TopicConvertDialog {

	/**
	 * コンストラクタです。
	 * 
	 * @param parent 親フレーム
	 * @param modelElements 要素リスト
	 */
	public FlowChartConvertDialog(final JFrame parent, final List modelElements) {
		super(parent, modelElements, "FlowChart Diagram");
	}

    /* (非 Javadoc)
     * @see TopicConvertDialog#getDialogTitle()
     */
    @Override
    protected String getDialogTitle() {
        // The title and button labels reuse the UML model conversion message keys.
        return localize("ui.convert_to_uml_model_dialog.title"); //$NON-NLS-1$
    }

    /* (非 Javadoc)
     * @see TopicConvertDialog#getModelToTopicLabel()
     */
    @Override
    protected String getModelToTopicLabel() {
        return localize("ui.convert_to_uml_model_dialog.button.model_to_diagram_element.label"); //$NON-NLS-1$
    }

    /* (非 Javadoc)
     * @see TopicConvertDialog#getTopicToModelLabel()
     */
    @Override
    protected String getTopicToModelLabel() {
        return localize("ui.convert_to_uml_model_dialog.button.diagram_element_to_model.label"); //$NON-NLS-1$
    }

    /* (非 Javadoc)
     * @see TopicConvertDialog#getCopyHyperlinkLabel()
     */
    @Override
    protected String getCopyHyperlinkLabel() {
        return localize("ui.convert_to_uml_model_dialog.button.copy_hyperlink_to_model.label"); //$NON-NLS-1$
    }

    /* (非 Javadoc)
     * @see TopicConvertDialog#addSourceToElementBox(javax.swing.JPanel)
     */
    @Override
    protected void addSourceToElementBox(final JPanel box) {
        // 何も追加しない。
    }

    /* (非 Javadoc)
     * @see TopicConvertDialog#createGridLayout()
     */
    @Override
    protected GridLayout createGridLayout() {
        // Two rows, with as many columns as the added components need.
        return new GridLayout(2, 0);
    }

    /* (非 Javadoc)
     * @see TopicConvertDialog#captureSelections()
     */
    @Override
    protected void captureSelections() {
        // Copies both check box states into the link flags; the base implementation is not called,
        // so only these two are captured.
        sourceToModelLink = sourceToModelBox.isSelected();
        targetToModelLink = targetToModelBox.isSelected();
    }
}
