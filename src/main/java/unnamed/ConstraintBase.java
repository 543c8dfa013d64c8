/*
 * Writes a UML constraint as a Constraint element with its body expression and its constrained
 * elements, and registers the rules that rebuild a UConstraintImp. writeChildren adds two wrapper
 * children after those of the superclass; registerRules binds the element inside each wrapper to
 * setBody or addConstrainedElement on the constraint.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * 制約の XML ライター。
 */
public class ConstraintBase extends ElementHandler {

    /**
     * インスタンスを構築します。
     * 
     * @param constraint 制約
     */
    public ConstraintBase(UConstraint constraint) {
        super(constraint);
        this.constraint = constraint;
        elementName = "Constraint";
    }

    private UConstraint constraint;

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String URI = "org.omg.xmi.namespace.UML";
        String parentTag = "Constraint";
        // body の保存
        {
        	// The body wrapper is written only when a body exists, and BooleanExpressionWriter
        	// writes the expression inside it.
        	UBooleanExpression body = constraint.getBody();
            if (body != null) {
            	writer.startElement(URI, parentTag + "." + "body");
                BooleanExpressionWriter.writeBooleanExpression(body);
                writer.endElement(URI, parentTag + "." + "body");
            }
        }
        //constrainedElement
        {
            // A null list writes nothing; otherwise writeList gets the parent and tag names from
            // which the wrapper for the elements is formed.
            List list = constraint.getConstrainedElements();
            String tag = "constrainedElement";
            if (list != null) {
                writeList(list, URI, parentTag, tag);
            }
        }
    }

    /**
     * Only the object creation uses the bare element pattern; the two link rules match the element
     * inside each wrapper.
     */
    public static void registerConstraintRules() {
        String absTag = "!*/Constraint";
        digester.addObjectCreate(absTag, UConstraintImp.class);
        ElementHandler.registerType("Constraint");
        // Body
        String pattern = "!*/Constraint.body/?";
        String method = "setBody";
        Class paramType = UBooleanExpression.class;
        digester.addSetNext(pattern, method, paramType.getName());
        //constrainedElement
        String pat = "!*/Constraint.constrainedElement/?";
        method = "addConstrainedElement";
        paramType = UModelElement.class;
        digester.addSetNext(pat, method, paramType.getName());

        //ER 属性を制約対象要素として追加します。
        String uri = "http://objectclub.esm.co.jp/Jude/namespace/";
        digester.setRuleNamespaceURI(uri);
        method = "addConstrainedElement";
        paramType = ERAttribute.class;
        digester.addSetNext(pat, method, paramType.getName());
        uri = "org.omg.xmi.namespace.UML";
        digester.setRuleNamespaceURI(uri);
    }

}
