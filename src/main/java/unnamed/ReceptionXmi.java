/*
 * Converts a reception between its model object and XMI. addRules maps the Reception pattern to
 * UReceptionImp and reads isQuery, isPolymorphic, visibility, ownerScope and specification.
 * writeAttributes emits isPolymorphic after the inherited attributes. writeChildren emits the
 * specification as an empty Reception.specification element whose xmi.value holds the text.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReception;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReceptionImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ReceptionXmi extends BehavioralFeatureWriter {

    /**
     * @param reception
     *            Receptionモデル。
     */
    public ReceptionXmi(UReception reception) {
        super(reception);
        this.reception = reception;
        this.elementName = "Reception"; //$NON-NLS-1$
    }

    public static void addRules() {
        DigesterRules.addObjectCreate(
            "!*/Reception", UReceptionImp.class); //$NON-NLS-1$

        ElementHandler.registerType("Reception"); //$NON-NLS-1$

        // The attribute names on the element differ from the properties they set: isQuery goes to
        // query, and isPolymorphic goes to polymorphic.
        DigesterRules.addSetProperties(
            "!*/Reception", "isQuery", "query"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        DigesterRules.addSetProperties(
            "!*/Reception", "isPolymorphic", "polymorphic"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // Visibility is accepted in two forms inside a nested ModelElement.visibility element: as
        // its xmi.value attribute, or, through the companion rule below, as its body text. Both
        // forms become a UVisibilityKind.
        DigesterRules.addSetKindProperty(
            "!*/Reception/ModelElement.visibility", //$NON-NLS-1$
            "xmi.value", "visibility", UVisibilityKind.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        DigesterRules.addSetKindFromBody(
            "!*/Reception/ModelElement.visibility", //$NON-NLS-1$
            "visibility", UVisibilityKind.class); //$NON-NLS-1$

        // ownerScope is read directly from an attribute of the Reception element, not from a
        // nested element.
        DigesterRules.addSetKindProperty(
            "!*/Reception", //$NON-NLS-1$
            "ownerScope", "ownerScope", UScopeKind.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        DigesterRules.addSetProperties(
            "!*/Reception/Reception.specification",
            "xmi.value", "specification"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Receptionの属性を追加する。
     *
     * @param attrs
     *            属性リスト。
     */
    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);

        String poly = String.valueOf(reception.isPolymorphic());
        XmiWriter.addAttribute(attrs, "isPolymorphic", poly); //$NON-NLS-1$
    }

    /**
     * Receptionの子エレメントを書き出す。
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        AttributesImpl attrs = new AttributesImpl();

        String base = "Reception"; //$NON-NLS-1$
        String n;

        // Specification
        attrs.clear();
        n = "specification"; //$NON-NLS-1$
        String spec = reception.getSpecification();

        // A null or empty specification writes no element, so no specification rule fires when the
        // file is read back.
        if (spec != null && spec.length() > 0) {
            XmiWriter.addAttribute(attrs, "xmi.value", spec);
            XmiWriter.emptyElement(
                "org.omg.xmi.namespace.UML", base + "." + n, attrs); //$NON-NLS-1$
        }
    }

    /** Receptionエレメント。 */
    private UReception reception;
}
