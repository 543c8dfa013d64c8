package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Sequence or communication diagram; its collaboration holds the interaction it shows.
 */
public interface UInteractionDiagram extends UDiagram {

    UCollaboration getCollaboration();

    void setCollaboration(UCollaboration collaboration);

    boolean isMessageIndexVisible();

    void setMessageIndexVisible(boolean messageIndexVisible);

    boolean isFlatMessageIndex();

    void setFlatMessageIndex(boolean flatMessageIndex);

    boolean isMessageParamVisible();

    void setMessageParamVisible(boolean messageParamVisible);

    boolean isMessageParamTypeVisible();

    void setMessageParamTypeVisible(boolean messageParamTypeVisible);

    boolean isMessageParamDirectionKindVisible();

    void setMessageParamDirectionKindVisible(boolean messageParamDirectionKindVisible);

    /**
     * The collaboration's represented operation, else its represented classifier, else the
     * diagram's namespace.
     */
    UModelElement getOwnerModelElement();

    /**
     * Stored on the first interaction of the collaboration, not on the diagram; setting it has no
     * effect when there is none.
     */
    String getArgument();

    void setArgument(String argument);
}
