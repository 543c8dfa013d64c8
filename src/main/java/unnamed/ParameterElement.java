package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a parameter: its direction kind as an attribute and its type as a reference.
 */
public class ParameterElement extends ElementHandler {
    private UParameter parameter;

    public ParameterElement(UParameter model) {
        super(model);
        parameter = model;
        elementName = "Parameter";
    }

    @Override
    protected void writeAttributes(AttributesImpl attributes) {
        // Base attributes come first; kind is added only when set, so a null kind writes no kind
        // attribute.
        super.writeAttributes(attributes);
        UParameterDirectionKind kind = parameter.getKind();
        if (kind != null) {
            XmiWriter.addAttribute(attributes, "kind", kind.toString());
        }
    }

    @Override
    public void writeChildren() throws SAXException {
        // Base children are written first, so Parameter.type always follows them.
        super.writeChildren();
        UClassifier type = parameter.getType();
        // A parameter without a type writes no Parameter.type element.
        if (type != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", "Parameter.type");
            XmiUtil.writeObservableRef(type, "Classifier");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", "Parameter.type");
        }
    }
}
