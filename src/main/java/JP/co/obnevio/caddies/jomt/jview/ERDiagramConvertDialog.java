/*
 * Specializes the topic-conversion dialog for ER diagrams by passing the type "ER Diagram" and
 * overriding the title and link-box labels with ER resource keys. Its panel factory installs an
 * ERDiagramConvertPanel, which the base constructor requests before it lays out the dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFrame;

/**
 * ER図へのマインドマップトピック変換ダイアログです。
 *
 */
public class ERDiagramConvertDialog
	extends TopicConvertDialog
	implements ActionListener {
	
	/**
     * コンストラクタです。
     * @param owner 親
     * @param entityList 選択された種類のリスト
     */
    public ERDiagramConvertDialog(JFrame owner, List entityList) {
        // The base constructor calls createConvertPanel and the label getters, so the overrides in
        // this class already apply during this super call.
        super(owner, entityList, "ER Diagram");
    }

    

	/**
     * ダイアログのタイトルを返します。
     * @return ダイアログのタイトル
     */
    @Override
    protected String getDialogTitle() {
    	return localize("ui.mindmap_topic_er_convert_dialog.title");
    }
    
    /**
     * モデルからトピックのラベルを返します。
     * @return モデルからトピックのラベル
     */
    @Override
    protected String getModelToTopicLabel() {
    	return localize("ui.mindmap_topic_er_convert_dialog.button.model_to_topic.label");
    }
    
    /**
     * トピックからダイアグラム要素のラベルを返します。
     * @return トピックからダイアグラム要素のラベル
     */
    @Override
    protected String getTopicToElementLabel() {
    	return localize("ui.mindmap_topic_er_convert_dialog.button.topic_to_diagram_element.label");
    }
    
    /**
     * トピックからモデルのラベルを返します。
     * @return トピックからモデルのラベル
     */
    @Override
    protected String getTopicToModelLabel() {
    	return localize("ui.mindmap_topic_er_convert_dialog.button.topic_to_model.label");
    }
    
    /**
     * ERDiagramConvertPanelを生成します。
     * @param entityList エンティティリスト
     */
    @Override
	protected void createConvertPanel(List entityList) {
    	// Uses setConvertPanel so that the base dialog's buildContent finds the ER panel when it
    	// sizes it and places it.
    	setConvertPanel(new ERDiagramConvertPanel(entityList));
    }
}
