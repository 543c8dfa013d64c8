/*
 * Converts a pseudostate between its model object and XMI; its only datum of its own is the kind.
 * Reading accepts the kind either as a kind attribute on the Pseudostate element or as the
 * xmi.value attribute of a nested Pseudostate.kind element. Writing uses only the attribute form.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import org.xml.sax.helpers.AttributesImpl;

public class PseudostateXmi extends StateVertexWriter {

    /**
     * @param pseudostate
     *            Pseudostateモデル。
     */
    public PseudostateXmi(UPseudostate pseudostate) {
        super(pseudostate);
        this.pseudostate = pseudostate;
        this.elementName = "Pseudostate"; //$NON-NLS-1$
    }

    public static void addRules() {
        DigesterRules.addObjectCreate(
            "!*/Pseudostate", UPseudostateImp.class); //$NON-NLS-1$

        ElementHandler.registerType("Pseudostate"); //$NON-NLS-1$

        // Both kind rules turn the text into a UPseudostateKind and set the kind property.
        DigesterRules.addSetKindProperty(
            "!*/Pseudostate", "kind", "kind", UPseudostateKind.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        DigesterRules.addSetKindProperty(
            "!*/Pseudostate.kind", "xmi.value", "kind", UPseudostateKind.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Pseudostate の属性を保存する。
     *
     * @param attrs
     *            属性をStringとして書いたXMLタグの属性。
     */
    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);

        UPseudostateKind kind = pseudostate.getKind();
        // A null kind, or one whose text is empty, writes no kind attribute rather than a kind
        // attribute with an empty value.
        if (kind != null) {
            String kindstr = kind.toString();
            if (kindstr.length() > 0) {
                XmiWriter.addAttribute(attrs, "kind", kindstr); //$NON-NLS-1$
            }
        }
    }

    /** Pseudostateエレメント。 */
    private UPseudostate pseudostate;
}
