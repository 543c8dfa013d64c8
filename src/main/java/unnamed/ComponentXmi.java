package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * Writes a UML Component as XMI and registers the digester rules that read it back; the model is
 * kept as UComponent for the typed getters.
 */
public class ComponentXmi extends ClassifierWriter {

    /**
     * コンストラクタ。
     *
     * @param component
     *            Componentモデル。
     */
    public ComponentXmi(UComponent component) {
        super(component);
        this.component = component;
        this.elementName = "Component";
    }

    /**
     * Componentのルールを追加する。
     */
    public static void addRules() {

        DigesterRules.addObjectCreate("!*/Component", UComponentImp.class); //$NON-NLS-1$

        ElementHandler.registerType("Component"); //$NON-NLS-1$

        // モデル共通属性
        AttributeRuleRegistry.addFlagRules("Component"); //$NON-NLS-1$

        // クラス属性
        ClassifierWriter.addPropertyRules("Component"); //$NON-NLS-1$

        DigesterRules.addSetNext(
            "!*/Component.deploymentLocation/?", "addDeploymentLocation", //$NON-NLS-1$
            UNode.class.getName());
        DigesterRules.addSetNext(
            "!*/Component.implementation/?", "addImplementation", //$NON-NLS-1$
            UArtifact.class.getName());
        // The same implementation element also gets the inverse link, so each artifact records
        // this component as well as the component recording the artifact.
        DigesterRules.addSetNextInverse(
            "!*/Component.implementation/?", "addImplementationLocation", //$NON-NLS-1$
            UComponent.class.getName());

        DigesterRules.addSetNext(
            "!*/Component.residentElement/?", "addResidentElement", //$NON-NLS-1$
            UElementResidence.class.getName());
    }

    /**
     * すべての子エレメントを書き出す。
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();

        String base = "Component"; //$NON-NLS-1$
        String n;

        n = "deploymentLocation"; //$NON-NLS-1$
        List deploy = component.getAllDeploymentLocations();
        if (deploy != null) {
            // When deferred is false, deployment locations pass through filterElements before writing;
            // when true, the whole list is written.
            if (!deferred) {
                deploy = filterList(deploy);
            }
            writeList(
                deploy, "org.omg.xmi.namespace.UML", base, n);
        }
        n = "implementation"; //$NON-NLS-1$
        List impl = component.getAllImplementations();
        if (impl != null) {
            if (!deferred) {
                impl = filterList(impl);
            }
            writeList(impl, "org.omg.xmi.namespace.UML", base, n);
        }

        n = "residentElement"; //$NON-NLS-1$
        List elemRes = component.getAllResidentElements();
        // Resident elements are written as owned elements, and only when deferred is true; otherwise
        // nothing under residentElement is emitted.
        if (elemRes != null && deferred) {
            writeContents(elemRes, "org.omg.xmi.namespace.UML", base, n);
        }

    }

    /** Componentエレメント。 */
    private UComponent component;
}
