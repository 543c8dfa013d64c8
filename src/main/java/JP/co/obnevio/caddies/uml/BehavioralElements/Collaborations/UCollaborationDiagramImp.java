package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Hashtable;

/**
 * Implementation of UCollaborationDiagram.
 */
public class UCollaborationDiagramImp extends UInteractionDiagramImp implements UCollaborationDiagram {

    static final long serialVersionUID = 2521177149L;

    /**
     * Both flags start true, so a new diagram shows return values and their variables.
     */
    protected boolean messageReturnValueVisible = true;
    protected boolean messageReturnValueVariableVisible = true;

    public UCollaborationDiagramImp() {
    }

    public boolean isMessageReturnValueVisible() {
        return messageReturnValueVisible;
    }

    public void setMessageReturnValueVisible(boolean messageReturnValueVisible) {
        this.messageReturnValueVisible = messageReturnValueVisible;
        setChanged();
    }

    public boolean isMessageReturnValueVariableVisible() {
        return messageReturnValueVariableVisible;
    }

    public void setMessageReturnValueVariableVisible(boolean messageReturnValueVariableVisible) {
        this.messageReturnValueVariableVisible = messageReturnValueVariableVisible;
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        // Both flags are always written as Boolean objects, so a snapshot taken here always
        // restores them.
        h.put("CollaborationDiagram.messageReturnValueVisible", Boolean.valueOf(messageReturnValueVisible));
        h.put("CollaborationDiagram.messageReturnValueVariableVisible", Boolean.valueOf(messageReturnValueVariableVisible));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        // The key is checked first because unboxing a missing entry would throw a
        // NullPointerException. Without the key the current flag is kept.
        if (h.get("CollaborationDiagram.messageReturnValueVisible") != null) {
            messageReturnValueVisible = ((Boolean) h.get("CollaborationDiagram.messageReturnValueVisible")).booleanValue();
        }
        if (h.get("CollaborationDiagram.messageReturnValueVariableVisible") != null) {
            messageReturnValueVariableVisible = ((Boolean) h.get("CollaborationDiagram.messageReturnValueVariableVisible")).booleanValue();
        }
        super.restoreState(h);
    }

    /**
     * src must be a UCollaborationDiagram, or the cast throws ClassCastException after
     * super.copyAttributes has already run.
     */
    public void copyAttributes(UElement src) {
        super.copyAttributes(src);
        UCollaborationDiagram d = (UCollaborationDiagram) src;
        messageReturnValueVisible = d.isMessageReturnValueVisible();
        messageReturnValueVariableVisible = d.isMessageReturnValueVariableVisible();
    }

    /**
     * Any other element type skips the flag check and is judged by super.attributesEqual alone.
     */
    public boolean attributesEqual(UElement uml) {
        if (uml instanceof UCollaborationDiagram) {
            UCollaborationDiagram d = (UCollaborationDiagram) uml;
            // A mismatch in either flag makes the diagrams unequal without consulting super.
            if (d.isMessageReturnValueVisible() != messageReturnValueVisible
                || d.isMessageReturnValueVariableVisible() != messageReturnValueVariableVisible) {
                return false;
            }
        }
        return super.attributesEqual(uml);
    }
}
