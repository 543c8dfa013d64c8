/*
 * Writes a node instance presentation. The inherited instance-presentation output is followed by a
 * NodeInstancePresentation.subElements list. registerRules rebuilds a NodeInstancePresentation,
 * with the base, edge, size, label and instance-visibility rules, and adds each sub-element back
 * through addSubElement.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Writes a node instance presentation as XMI and registers the rules to read it back.
 */
public class NodeInstancePresentationWriter extends InstancePresentationHandler {
    private INodeInstancePresentation nodeInstancePresentation;
    
    /**
     * Leaves nodeInstancePresentation null. Only the one-argument constructor prepares an instance
     * whose writeChildren can run.
     */
    public NodeInstancePresentationWriter() {
    }
    
    public NodeInstancePresentationWriter(INodeInstancePresentation nodeInstancePresentation) {
        super(nodeInstancePresentation);
        elementName = "NodeInstancePresentation";
        this.nodeInstancePresentation = nodeInstancePresentation;
    }
    
    @Override
    public void writeChildren() throws SAXException {
        // Inherited children are written first, so the sub-element list comes last.
        super.writeChildren();
        
        List list =nodeInstancePresentation.getAllSubElements();
        // A null or empty sub-element list writes no wrapper element. On read, addSubElement is
        // then not called.
        if (list != null && list.size() > 0) {
            writeList(
                    "NodeInstancePresentation.subElements", list);
        }
    }
    
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/NodeInstancePresentation",
                NodeInstancePresentation.class);
        XmiWriterBase.addBaseRules("NodeInstancePresentation");
        EdgePresentationWriter.addPropertyRules("NodeInstancePresentation");
        ImageDigesterRules.addSizeProperties("NodeInstancePresentation");
        LabelPresentationWriter.addLabelRules("NodeInstancePresentation");
        InstancePresentationHandler.addVisibilityRules("NodeInstancePresentation");
        
        // subElements
        DigesterRules.addSetNext("!*/NodeInstancePresentation.subElements/?", "addSubElement",
                IJomtPresentation.class.getName());
    }
}
