package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implementation of UCollaboration.
 */
public class UCollaborationImp extends UNamespaceImp implements UCollaboration {

    static final long serialVersionUID = 2412013594L;

    protected UClassifier representedClassifier = null;
    protected UOperation representedOperation = null;
    protected UInteractionDiagram diagram = null;
    protected List interaction = new ArrayList(0);
    protected List constrainingElement = new ArrayList(0);

    public UCollaborationImp() {
    }

    public UClassifier getRepresentedClassifier() {
        return representedClassifier;
    }

    public void setRepresentedClassifier(UClassifier representedClassifier) {
        this.representedClassifier = representedClassifier;
        setChanged();
    }

    public UOperation getRepresentedOperation() {
        return representedOperation;
    }

    public void setRepresentedOperation(UOperation representedOperation) {
        this.representedOperation = representedOperation;
        setChanged();
    }

    public UInteractionDiagram getDiagram() {
        return diagram;
    }

    public void setDiagram(UInteractionDiagram diagram) {
        this.diagram = diagram;
        setChanged();
    }

    /**
     * Live list; edits made directly on it skip setChanged.
     */
    public List getInteractions() {
        return interaction;
    }

    /**
     * Duplicates are allowed. removeInteraction drops only the first equal entry and marks the
     * element changed even when nothing matched.
     */
    public void addInteraction(UInteraction value) {
        interaction.add(value);
        setChanged();
    }

    public void removeInteraction(UInteraction value) {
        interaction.remove(value);
        setChanged();
    }

    public void removeAllInteractions() {
        interaction.clear();
        setChanged();
    }

    /**
     * Live list, like getInteractions.
     */
    public List getConstrainingElements() {
        return constrainingElement;
    }

    /**
     * Duplicates are allowed, and removeConstrainingElement drops only the first equal entry.
     */
    public void addConstrainingElement(UModelElement value) {
        constrainingElement.add(value);
        setChanged();
    }

    public void removeConstrainingElement(UModelElement value) {
        constrainingElement.remove(value);
        setChanged();
    }

    public void removeAllConstrainingElements() {
        constrainingElement.clear();
        setChanged();
    }

    /**
     * Super's keys are written first, then keys prefixed "Collaboration.". The represented
     * classifier, represented operation and diagram are written only when non-null, and both lists
     * are always written.
     */
    public void storeState(Hashtable h) {
        super.storeState(h);
        if (representedClassifier != null) {
            h.put("Collaboration.representedClassifier", representedClassifier);
        }
        if (representedOperation != null) {
            h.put("Collaboration.representedOperation", representedOperation);
        }
        if (diagram != null) {
            h.put("Collaboration.diagram", diagram);
        }
        h.put("Collaboration.interaction", CollectionUtil.copyList(interaction));
        h.put("Collaboration.constrainingElement", CollectionUtil.copyList(constrainingElement));
    }

    public void restoreState(Hashtable h) {
        // The element is marked changed first. A field whose key is missing keeps its current
        // value, and super.restoreState runs after this class's fields are set.
        setChanged();
        if (h.get("Collaboration.representedClassifier") != null) {
            representedClassifier = (UClassifier) h.get("Collaboration.representedClassifier");
        }
        if (h.get("Collaboration.representedOperation") != null) {
            representedOperation = (UOperation) h.get("Collaboration.representedOperation");
        }
        if (h.get("Collaboration.diagram") != null) {
            diagram = (UInteractionDiagram) h.get("Collaboration.diagram");
        }
        if (h.get("Collaboration.interaction") != null) {
            interaction = CollectionUtil.copyList((List) h.get("Collaboration.interaction"));
        }
        if (h.get("Collaboration.constrainingElement") != null) {
            constrainingElement = CollectionUtil.copyList((List) h.get("Collaboration.constrainingElement"));
        }
        super.restoreState(h);
    }

    /**
     * The interaction and constrainingElement lists are reassigned through copyList.
     * representedClassifier, representedOperation and diagram stay as super.clone set them.
     */
    public Object clone() {
        UCollaborationImp clone = (UCollaborationImp) super.clone();
        clone.interaction = CollectionUtil.copyList(interaction);
        clone.constrainingElement = CollectionUtil.copyList(constrainingElement);
        return clone;
    }

    /**
     * Collaborations are always excluded from search.
     */
    public boolean isSearchable() {
        return false;
    }
}
