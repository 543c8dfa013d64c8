/*
 * Wraps a UML sequence diagram. On top of the inherited interaction-diagram behaviour, it sorts
 * diagram presentations into classifier roles and messages and handles two message display flags.
 * The flags travel as parameters "d23" (return value shown) and "d24" (return value variable
 * shown). setParameters applies them before the inherited parameters and renumbers messages when
 * "d15" is present.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceMessageIndexer;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleSequenceDiagram extends SimpleInteractionDiagram {

    /**
     * setElement sets this only when the element is a USequenceDiagram; the query and parameter
     * methods use it without a null check.
     */
    private USequenceDiagram sequenceDgm = null;

    public SimpleSequenceDiagram() {
        super();
    }

    public SimpleSequenceDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleSequenceDiagram(EntityStore store, UDiagram diagram) {
        super(store, diagram);
        // The field initializer of sequenceDgm runs after the superclass constructor returns, so
        // setElement is called again here to make sure the field holds the diagram.
        setElement(diagram);
    }

    @Override
    public void setElement(UElement element) {
        if (element instanceof USequenceDiagram) {
            this.sequenceDgm = (USequenceDiagram) element;
        }
        super.setElement(element);
    }

    @Override
    protected UInteractionDiagram createInteractionDiagram() {
        return new USequenceDiagramImp();
    }

    @Override
    public void validate() {
        super.validate();
    }

    /**
     * Scans all presentations on the diagram and keeps the classifier role presentations in the
     * diagram's order; returns an empty list when there are none.
     */
    public List getAllClassifierRolesOnDiagram() {
        List classifierRoles = new ArrayList(0);
        for (Iterator i = this.sequenceDgm.getPresentations().iterator(); i
                .hasNext();) {
            Object elm = i.next();
            if (elm instanceof IClassifierRolePresentation) {
                classifierRoles.add(elm);
            }
        }
        return classifierRoles;
    }

    public List getAllMessagesOnDiagram() {
        List messages = new ArrayList(0);
        for (Iterator i = this.sequenceDgm.getPresentations().iterator(); i
                .hasNext();) {
            Object elm = i.next();
            if (elm instanceof IMessagePresentation) {
                messages.add(elm);
            }
        }
        return messages;
    }

    @Override
    public void setParameters(Map map) {
        EntityStore.markModified(this.sequenceDgm);
        // A missing key leaves that flag unchanged; the diagram is marked modified even when
        // neither key is given.
        Boolean pBoo1 = (Boolean) map.get("d23");
        if (pBoo1 != null) {
            this.sequenceDgm.setMessageReturnValueVisible(pBoo1);
        }
        EntityStore.markModified(this.sequenceDgm);
        Boolean pBoo2 = (Boolean) map.get("d24");
        if (pBoo2 != null) {
            this.sequenceDgm.setMessageReturnValueVariableVisible(pBoo2);
        }
        super.setParameters(map);
        // Message flat index (d15) changed: the messages are numbered again (1, 2, 3 or 1, 1.1, 1.2)
        if (map.get("d15") != null) {
            SequenceMessageIndexer.updateMessageIndexes(this.sequenceDgm);
        }
    }

    @Override
    public Map getParameters() {
        // Both flags are always added, so a map from getParameters can be passed back to
        // setParameters to set them.
        Map parameters = super.getParameters();
        parameters.put("d23", this.sequenceDgm.isMessageReturnValueVisible());
        parameters.put("d24", this.sequenceDgm
                .isMessageReturnValueVariableVisible());
        return parameters;
    }
}
