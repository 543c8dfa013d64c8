/*
 * Conversion dialog that reuses the mindmap topic conversion dialog and supplies its own texts and
 * table. The button labels depend on the inherited isAllTopics check, the title on the inherited
 * topicKind, and createTable builds a MindmapTopicConvertPanel from the inherited elements,
 * diagram and topicKind.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Set;

import javax.swing.JFrame;

public class UmlDndConvertDialog extends MindmapTopicConvertDialog {

    /**
     * dialogオブジェクトを構築します.
     *
     * @param owner Dialogの親となるFrameです.
     * @param elements 選択されているmodelElementUserObjectオブジェクトの集合です.
     * @param title 表示するタイトルです.
     */
    public UmlDndConvertDialog(
        JFrame owner,
        Set elements,
        UDiagram diagram,
        String title) {
        super(owner, elements, diagram, title);
    }

    @Override
    protected String getSourceButtonLabel() {
        String label = "";
        // When isAllTopics holds, the buttons describe conversion between elements and topics;
        // otherwise between elements and models.
        if (isAllTopics()) {
             label =
                localize(
                "ui.uml_dnd_convert_dialog.button.element_to_topic.label");
        } else {
            label =
                localize(
                "ui.uml_dnd_convert_dialog.button.element_to_model.label");
        }
        return label;
    }

    @Override
    protected String getTargetButtonLabel() {
        String label = "";
        if (isAllTopics()) {
             label =
                localize(
                "ui.uml_dnd_convert_dialog.button.topic_to_element.label");
        } else {
            label =
                localize(
                "ui.uml_dnd_convert_dialog.button.model_to_element.label");
        }
        return label;
    }

    @Override
    protected void createTable() {
        // Assigns the inherited convertTable field rather than returning the panel.
        convertTable = new MindmapTopicConvertPanel(elements, diagram, topicKind);
    }

    @Override
    protected String getDialogTitle() {
        String title = "";
        // ExternalEntity and DataStore share one title and EREntity has another; any other value,
        // including null since equals is called on the literal, gets the mindmap conversion title.
        if ("ExternalEntity".equals(topicKind)
            || "DataStore".equals(topicKind)) {

            title =
                localize(
                "ui.convert_to_dfd_model_dialog.title");
        } else if ("EREntity".equals(topicKind)) {
            title =
                localize(
                "ui.convert_to_er_model_dialog.title");
        } else {
            title =
                localize(
                "ui.mindmap_topic_uml_convert_dialog.title");
        }
        return title;
    }

    @Override
    protected String getCopyLabel() {
        String label =
            localize(
                "ui.uml_dnd_convert_dialog.button.copy_hyperlink_to_element.label");
        return label;
    }
}
