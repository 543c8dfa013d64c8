package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;

/**
 * Implementation of UInteractionDiagram.
 */
public class UInteractionDiagramImp extends UDiagramImp implements UInteractionDiagram {

    static final long serialVersionUID = 4187354598L;

    protected UCollaboration collaboration = null;
    /**
     * Defaults: index, parameters and parameter types are shown; flat index and direction kind are
     * off. restoreState keeps these when a key is absent.
     */
    protected boolean messageIndexVisible = true;
    protected boolean flatMessageIndex = false;
    protected boolean messageParamVisible = true;
    protected boolean messageParamTypeVisible = true;
    protected boolean messageParamDirectionKindVisible = false;

    public UInteractionDiagramImp() {
    }

    public UCollaboration getCollaboration() {
        return collaboration;
    }

    public void setCollaboration(UCollaboration collaboration) {
        this.collaboration = collaboration;
        setChanged();
    }

    public boolean isMessageIndexVisible() {
        return messageIndexVisible;
    }

    public void setMessageIndexVisible(boolean messageIndexVisible) {
        this.messageIndexVisible = messageIndexVisible;
        setChanged();
    }

    public boolean isFlatMessageIndex() {
        return flatMessageIndex;
    }

    public void setFlatMessageIndex(boolean flatMessageIndex) {
        this.flatMessageIndex = flatMessageIndex;
        setChanged();
    }

    public boolean isMessageParamVisible() {
        return messageParamVisible;
    }

    public void setMessageParamVisible(boolean messageParamVisible) {
        this.messageParamVisible = messageParamVisible;
        setChanged();
    }

    public boolean isMessageParamTypeVisible() {
        return messageParamTypeVisible;
    }

    public void setMessageParamTypeVisible(boolean messageParamTypeVisible) {
        this.messageParamTypeVisible = messageParamTypeVisible;
        setChanged();
    }

    public boolean isMessageParamDirectionKindVisible() {
        return messageParamDirectionKindVisible;
    }

    public void setMessageParamDirectionKindVisible(boolean messageParamDirectionKindVisible) {
        this.messageParamDirectionKindVisible = messageParamDirectionKindVisible;
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        if (collaboration != null) {
            h.put("InteractionDiagram.collaboration", collaboration);
        }
        // The five flags are always written, boxed as Boolean; the collaboration is written only
        // when set.
        h.put("InteractionDiagram.messageIndexVisible", Boolean.valueOf(messageIndexVisible));
        h.put("InteractionDiagram.flatMessageIndex", Boolean.valueOf(flatMessageIndex));
        h.put("InteractionDiagram.messageParamVisible", Boolean.valueOf(messageParamVisible));
        h.put("InteractionDiagram.messageParamTypeVisible", Boolean.valueOf(messageParamTypeVisible));
        h.put("InteractionDiagram.messageParamDirectionKindVisible", Boolean.valueOf(messageParamDirectionKindVisible));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        if (h.get("InteractionDiagram.collaboration") != null) {
            collaboration = (UCollaboration) h.get("InteractionDiagram.collaboration");
        }
        if (h.get("InteractionDiagram.messageIndexVisible") != null) {
            // Values under these keys must be Boolean, or the cast throws ClassCastException.
            messageIndexVisible = ((Boolean) h.get("InteractionDiagram.messageIndexVisible")).booleanValue();
        }
        if (h.get("InteractionDiagram.flatMessageIndex") != null) {
            flatMessageIndex = ((Boolean) h.get("InteractionDiagram.flatMessageIndex")).booleanValue();
        }
        if (h.get("InteractionDiagram.messageParamVisible") != null) {
            messageParamVisible = ((Boolean) h.get("InteractionDiagram.messageParamVisible")).booleanValue();
        }
        if (h.get("InteractionDiagram.messageParamTypeVisible") != null) {
            messageParamTypeVisible = ((Boolean) h.get("InteractionDiagram.messageParamTypeVisible")).booleanValue();
        }
        if (h.get("InteractionDiagram.messageParamDirectionKindVisible") != null) {
            messageParamDirectionKindVisible = ((Boolean) h.get("InteractionDiagram.messageParamDirectionKindVisible")).booleanValue();
        }
        super.restoreState(h);
    }

    /**
     * The operation or classifier the collaboration represents, else the namespace of this
     * diagram.
     */
    public UModelElement getOwnerModelElement() {
        // The represented operation wins over the represented classifier. A collaboration with
        // neither falls through to the namespace, just like no collaboration at all.
        if (collaboration != null) {
            if (collaboration.getRepresentedOperation() != null) {
                return collaboration.getRepresentedOperation();
            }
            if (collaboration.getRepresentedClassifier() != null) {
                return collaboration.getRepresentedClassifier();
            }
        }
        return getNamespace();
    }

    /**
     * The argument is held by the first interaction of the collaboration; null without one.
     */
    public String getArgument() {
        UInteraction interaction = getInteraction();
        return interaction == null ? null : interaction.getArgument();
    }

    public void setArgument(String argument) {
        UInteraction interaction = getInteraction();
        // Without a collaboration, or with a collaboration holding no interactions, the argument
        // is dropped.
        if (interaction != null) {
            interaction.setArgument(argument);
        }
    }

    /** The frame of a sequence or communication diagram reads sd. */
    public String getAbbreviateType() {
        return ABB_INTERACTION_DIAGRAM;
    }

    private UInteraction getInteraction() {
        // Only the first interaction is used; any further interactions in the collaboration are
        // ignored here.
        if (collaboration == null || collaboration.getInteractions().isEmpty()) {
            return null;
        }
        return (UInteraction) collaboration.getInteractions().get(0);
    }

    public void copyAttributes(UElement src) {
        super.copyAttributes(src);
        // src must be a UInteractionDiagram, or the cast throws. Only the five display flags are
        // copied; the collaboration is not.
        UInteractionDiagram d = (UInteractionDiagram) src;
        messageIndexVisible = d.isMessageIndexVisible();
        flatMessageIndex = d.isFlatMessageIndex();
        messageParamVisible = d.isMessageParamVisible();
        messageParamTypeVisible = d.isMessageParamTypeVisible();
        messageParamDirectionKindVisible = d.isMessageParamDirectionKindVisible();
    }

    public boolean attributesEqual(UElement uml) {
        // Another element type skips the flag comparison and is judged by the superclass alone.
        // The collaboration is not compared.
        if (uml instanceof UInteractionDiagram) {
            UInteractionDiagram d = (UInteractionDiagram) uml;
            if (d.isMessageIndexVisible() != messageIndexVisible
                || d.isFlatMessageIndex() != flatMessageIndex
                || d.isMessageParamVisible() != messageParamVisible
                || d.isMessageParamTypeVisible() != messageParamTypeVisible
                || d.isMessageParamDirectionKindVisible() != messageParamDirectionKindVisible) {
                return false;
            }
        }
        return super.attributesEqual(uml);
    }
}
