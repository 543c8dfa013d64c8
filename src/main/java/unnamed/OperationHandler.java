/*
 * Writes operations: the behavioral feature attributes plus concurrency and the root, leaf and
 * abstract flags, then the inherited children followed by the collaboration list, the pre- and
 * post-condition lists and a bodyCondition reference. registerRules adds the matching read rules
 * and accepts concurrency and visibility either as a child tag's xmi.value or as an attribute or
 * tag text.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UCallConcurrencyKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * OperationをXMIファイルに保存するクラス.<p>
 *
 */
public class OperationHandler extends BehavioralFeatureWriter {
    private UOperation operation;

    public OperationHandler(UOperation operation) {
        super(operation);
        this.operation = operation;
        elementName = "Operation";
    }

    /**
     * @see BehavioralFeatureWriter#writeChildren()
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();

        // Collaborations that represent this operation are written with writeElements under the
        // ModelElement.collaboration tag rather than an Operation tag.
        List representedOperationInv = operation.getRepresentedOperationInv();
        if (representedOperationInv != null) {
            writeElements(representedOperationInv,
                    "org.omg.xmi.namespace.UML", "ModelElement", "collaboration");
        }

        // The condition lists are written without filtering, unlike the lists ElementHandler
        // passes through filterList.
        List preConditions = operation.getPreConditions();
        if (preConditions != null) {
            writeList(preConditions, "org.omg.xmi.namespace.UML", "Operation", "preCondition");
        }

        List postConditions = operation.getPostConditions();
        if (postConditions != null) {
            writeList(postConditions, "org.omg.xmi.namespace.UML", "Operation", "postCondition");
        }

        String owner = "Operation";

        String bodyConditionTag = "bodyCondition";
        UConstraint bodyCondition = operation.getBodyCondition();
        if (bodyCondition != null) {
            XmiWriter.startTag("org.omg.xmi.namespace.UML", owner + "." + bodyConditionTag);
            // The body condition is written as an id reference to a Constraint, not in full.
            writeIdref(bodyCondition, "Constraint");
            XmiWriter.endTag("org.omg.xmi.namespace.UML", owner + "." + bodyConditionTag);
        }
    }

    /**
     * @see BehavioralFeatureWriter#
     * writeAttributes(AttributesImpl attributes)
     */
    @Override
    protected void writeAttributes(AttributesImpl attributes) {
        super.writeAttributes(attributes);

        UCallConcurrencyKind concurrency = operation.getConcurrency();
        if (concurrency != null) {
            String concurrencyName = concurrency.toString();
            // An empty concurrency name leaves the attribute out.
            if (concurrencyName.length() > 0) {
                XmiWriter.addAttribute(attributes, "concurrency", concurrencyName);
            }
        }

        // The three flags are always written, each as true or false.
        String root = String.valueOf(operation.isRoot());
        XmiWriter.addAttribute(attributes, "isRoot", root);
        String leaf = String.valueOf(operation.isLeaf());
        XmiWriter.addAttribute(attributes, "isLeaf", leaf);
        String abstractValue = String.valueOf(operation.isAbstract());
        XmiWriter.addAttribute(attributes, "isAbstract", abstractValue);
    }

    /**
     * DigesterRulesを登録します.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/Operation", UOperationImp.class);

        ElementHandler.registerType("Operation");
        ElementBase.addOwnerScopeRules("Operation");
        BehavioralFeatureWriter.addQueryRule("Operation");
        DigesterRules.addSetProperties(
            "!*/Operation", "isRoot", "root");
        DigesterRules.addSetProperties(
            "!*/Operation", "isLeaf", "leaf");
        DigesterRules.addSetProperties(
            "!*/Operation", "isAbstract", "abstract");
        // Concurrency can be read from an Operation.concurrency child's xmi.value or from a
        // concurrency attribute on the Operation tag, and both set the same property.
        DigesterRules.addTypedSetProperties(
            "!*/Operation/Operation.concurrency",
            "xmi.value", "concurrency", UCallConcurrencyKind.class);
        DigesterRules.addTypedSetProperties(
            "!*/Operation", "concurrency", "concurrency", UCallConcurrencyKind.class);
        // Visibility inside an operation is read into the operation's own visibility property,
        // from either the xmi.value attribute or the tag's text.
        DigesterRules.addTypedSetProperties(
            "!*/Operation/ModelElement.visibility",
            "xmi.value", "visibility", UVisibilityKind.class);
        DigesterRules.addTypedBeanPropertySetter(
            "!*/Operation/ModelElement.visibility",
            "visibility", UVisibilityKind.class);

        DigesterRules.addSetNext(
            "!*/Operation.preCondition/?",
            "addPreCondition", UConstraint.class.getName());
        DigesterRules.addSetNext(
            "!*/Operation.postCondition/?",
            "addPostCondition", UConstraint.class.getName());
        // bodyCondition is read with a setter, matching the single reference that writeChildren
        // writes.
        DigesterRules.addSetNext(
            "!*/Operation.bodyCondition/?",
            "setBodyCondition", UConstraint.class.getName());
    }
}
