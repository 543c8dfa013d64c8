/*
 * Writes a node presentation entirely through ClassifierPresentationHandler under the
 * NodePresentation element name. registerRules adds the base, edge-property, size, label and
 * classifier rule groups for that name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a node presentation as XMI and registers the rules to read it back.
 */
public class NodePresentationWriter extends ClassifierPresentationHandler {
    private INodePresentation nodePresentation;
    
    public NodePresentationWriter() {
    }
    
    public NodePresentationWriter(INodePresentation nodePresentation) {
        super(nodePresentation);
        elementName = "NodePresentation";
        this.nodePresentation = nodePresentation;
    }
    
    /**
     * This override only delegates, so a node presentation writes exactly the classifier
     * presentation's attributes.
     */
    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);
    }
    
    @Override
    public void writeChildren() throws SAXException {
        // This adds no node-specific children beyond the inherited ones.
        super.writeChildren();
    }
    
    /**
     * The read rules are the same groups a classifier presentation uses, registered under the
     * NodePresentation element name.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/NodePresentation",
                NodePresentation.class);
        XmiWriterBase.addBaseRules("NodePresentation");
        EdgePresentationWriter.addPropertyRules("NodePresentation");
        ImageDigesterRules.addSizeProperties("NodePresentation");
        LabelPresentationWriter.addLabelRules("NodePresentation");
        ClassifierPresentationHandler.addPropertyRules("NodePresentation");
    }
}
