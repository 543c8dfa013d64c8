/*
 * Exposes a collaboration diagram as an ICommunicationDiagram. The diagram's interaction is
 * wrapped into an API element on demand, and the display settings are copied into a new HashMap on
 * each getProperties call, so changes to the map do not reach the diagram.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;

import com.fenralia.jude.api.inf.model.ICommunicationDiagram;
import com.fenralia.jude.api.inf.model.IInteraction;

import java.util.HashMap;

/**
 * API 用  <code>UCollaborationDiagram</code> のアダプタクラスです。<br>
 * 「コミュニケーション図」ダイアグラムを示すオブジェクトです。
 * 
 * @see com.fenralia.jude.api.inf.model.ICommunicationDiagram
 */
public class CommunicationDiagramAdapter extends DiagramAdapter implements
        ICommunicationDiagram {

    UCollaborationDiagram collaborationDiagram;

    /**
     * コンストラクタです。
     * 
     * @param collaborationDiagram
     *            {@link UCollaborationDiagram} のインスタンス
     */
    public CommunicationDiagramAdapter(
            UCollaborationDiagram collaborationDiagram) {
        super(collaborationDiagram);
        this.collaborationDiagram = collaborationDiagram;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICommunicationDiagram#getInteraction()
     */
    @Override
    public IInteraction getInteraction() {
        // Takes the first interaction of the diagram's collaboration; if the collaboration holds
        // none, get(0) throws IndexOutOfBoundsException.
        return (IInteraction) ElementPresentationMapper.getInstance()
                .createModelElement((UInteraction) collaborationDiagram
                        .getCollaboration().getInteractions().get(0));
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.jude.api.inf.model.ICommunicationDiagram#getProperties()
     */
    @Override
    public HashMap getProperties() {
        // Boolean settings are stored as "true" or "false" via String.valueOf; frame visibility
        // comes from the inherited getFrameVisibility and the argument is put in as returned.
        HashMap map = new HashMap();
        map.put("frame_visibility", getFrameVisibility());
        map.put("argument", collaborationDiagram.getArgument());
        map
                .put("message_index_visibility", String
                        .valueOf(collaborationDiagram.isMessageIndexVisible()));
        map.put("flat_message_index", String.valueOf(collaborationDiagram
                .isFlatMessageIndex()));
        map.put("message_parameter_initial_visibility", String
                .valueOf(collaborationDiagram.isMessageParamVisible()));
        map.put("message_parameter_type_initial_visibility", String
                .valueOf(collaborationDiagram.isMessageParamTypeVisible()));
        map.put("operation.parameter.directionkind.visibility", String
                .valueOf(collaborationDiagram
                        .isMessageParamDirectionKindVisible()));
        map.put("message_return_value_variable_initial_visibility", String
                .valueOf(collaborationDiagram
                        .isMessageReturnValueVariableVisible()));
        map.put("message_return_value_initial_visibility", String
                .valueOf(collaborationDiagram.isMessageReturnValueVisible()));
        return map;
    }

}
