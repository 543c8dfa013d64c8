package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UCallConcurrencyKind;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an operation: the behavioral feature's content plus the isRoot, isLeaf, isAbstract and
 * concurrency attributes.
 */
public class OperationElement extends BehavioralFeatureWriter {
    private UOperation operation;

    public OperationElement(UOperation model) {
        super(model);
        operation = model;
        elementName = "Operation";
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        XmiWriter.addXmiAttribute(atts, "isRoot", String.valueOf(operation.isRoot()));
        XmiWriter.addXmiAttribute(atts, "isLeaf", String.valueOf(operation.isLeaf()));
        XmiWriter.addXmiAttribute(atts, "isAbstract", String.valueOf(operation.isAbstract()));
        UCallConcurrencyKind concurrency = operation.getConcurrency();
        if (concurrency != null) {
            XmiWriter.addXmiAttribute(atts, "concurrency", concurrency.toString());
        }
    }
}
