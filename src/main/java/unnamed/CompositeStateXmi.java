/*
 * Writes a composite state to XMI and registers the rules for reading one. The boolean flags
 * travel as attributes: writeAttributes emits isConcurrent, isOrthogonal and, except for
 * submachine states, isRegion. The addSetProperties rules read those same attribute names back
 * into the concurrent, orthogonal and region properties. Subvertices are written as owned contents
 * under CompositeState.subvertex and are read back through addSubvertex.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CompositeStateXmi extends StateXmi {

    /**
     * @param compstate
     *            CompositeStateモデル。
     */
    public CompositeStateXmi(UCompositeState compstate) {
        super(compstate);
        this.compositeState = compstate;
        this.elementName = "CompositeState"; //$NON-NLS-1$
    }

    public static void addCompositeStateRules() {
        DigesterRules.addObjectCreate(
            "!*/CompositeState", UCompositeStateImp.class); //$NON-NLS-1$

        ElementHandler.registerType("CompositeState"); //$NON-NLS-1$

        DigesterRules.addSetProperties(
            "!*/CompositeState", "isConcurrent", "concurrent"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        DigesterRules.addSetProperties(
            "!*/CompositeState", "isOrthogonal", "orthogonal"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        DigesterRules.addSetProperties(
            "!*/CompositeState", "isRegion", "region"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        DigesterRules.addSetNext(
            "!*/CompositeState.subvertex/?", "addSubvertex", //$NON-NLS-1$
            UStateVertex.class.getName());
    }

    /**
     * CompositeStateの属性を保存する。
     */
    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        // Attributes from the parent writers go first, and the flags are appended after them.
        super.writeAttributes(attrs);

        // String.valueOf turns each boolean into the text true or false, which is the text the
        // matching read rule receives.
        String conc = String.valueOf(compositeState.isConcurrent());
        XmiWriter.addAttribute(attrs, "isConcurrent", conc); //$NON-NLS-1$
        String orth = String.valueOf(compositeState.isOrthogonal());
        XmiWriter.addAttribute(attrs, "isOrthogonal", orth); //$NON-NLS-1$
        // An instance of USubmachineState is written without isRegion; every other composite state
        // carries the attribute.
        if (!(compositeState instanceof USubmachineState)) {
            String reg = String.valueOf(compositeState.isRegion());
            XmiWriter.addAttribute(attrs, "isRegion", reg); //$NON-NLS-1$
        }
    }

    /**
     * CompositeStateのContentsを保存する。
     */
    @Override
    public void writeChildren() throws SAXException {
        String base = "CompositeState"; //$NON-NLS-1$
        String n;

        // The State-level children written by StateXmi, such as entry, exit and internal
        // transitions, come before the subvertices.
        super.writeChildren();

        // StateVertex
        n = "subvertex"; //$NON-NLS-1$
        List elemSub = compositeState.getSubvertexes();
        // A null list writes nothing; an empty list is still handed to writeContents.
        if (elemSub != null) {
            // When deferred is false, subvertices are filtered before writing; otherwise all of them
            // are written as owned elements.
            if (!deferred) {
                elemSub = filterList(elemSub);
            }
            writeContents(
                elemSub, "org.omg.xmi.namespace.UML", base, n);
        }

    }

    /** CompositeStateエレメント。 */
    private UCompositeState compositeState;
}
