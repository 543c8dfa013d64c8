package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.XmiReader;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import unnamed.DigesterRules;

/**
 * Rose などの他ツールが出力した XMI を読むリーダ。
 * それらの XMI は UML 名前空間のモデル要素と、図 (UML:Diagram とその UML:DiagramElement) を持つ。
 * 図は XMIRoseDiagramObject として読み、RoseXmiParser が解析の後で図とプレゼンテーションにする。
 */
public class RoseXmiReader extends XmiReader {

    public RoseXmiReader() throws ParserConfigurationException, SAXException, FactoryConfigurationError {
        super();
    }

    @Override
    protected void configureExtra() {
        // Property names must match setters on XMIRoseDiagramObject; xmi.id maps to xmiId and
        // owner to ownerId.
        DigesterRules.addObjectCreate("!*/Diagram", XMIRoseDiagramObject.class);
        DigesterRules.addSetProperties("!*/Diagram", "xmi.id", "xmiId");
        DigesterRules.addSetProperties("!*/Diagram", "name", "name");
        DigesterRules.addSetProperties("!*/Diagram", "diagramType", "diagramType");
        DigesterRules.addSetProperties("!*/Diagram", "owner", "ownerId");
        DigesterRules.addSetProperties("!*/Diagram", "version", "version");
        DigesterRules.addObjectCreate("!*/DiagramElement", XMIRoseDiagramElementObject.class);
        DigesterRules.addSetProperties("!*/DiagramElement", "xmi.id", "xmiId");
        DigesterRules.addSetProperties("!*/DiagramElement", "subject", "subjectId");
        // geometry and style go to setters that parse the raw strings into numbers and key/value
        // pairs.
        DigesterRules.addSetProperties("!*/DiagramElement", "geometry", "geometry");
        DigesterRules.addSetProperties("!*/DiagramElement", "style", "style");
        // addDiagramElement is the XMIRoseDiagramObject method that adds the element and sets its
        // diagram back-reference.
        DigesterRules.addSetNext("!*/DiagramElement", "addDiagramElement",
            XMIRoseDiagramElementObject.class.getName());
    }
}
