package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * Communication diagram.
 */
public interface UCollaborationDiagram extends UInteractionDiagram {

    /**
     * Whether message labels show return values; the implementation defaults this to true.
     */
    boolean isMessageReturnValueVisible();

    void setMessageReturnValueVisible(boolean messageReturnValueVisible);

    /**
     * Whether message labels show the return value variable; the implementation defaults this to
     * true.
     */
    boolean isMessageReturnValueVariableVisible();

    void setMessageReturnValueVariableVisible(boolean messageReturnValueVariableVisible);
}
