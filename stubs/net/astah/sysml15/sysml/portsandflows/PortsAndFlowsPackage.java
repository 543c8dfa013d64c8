// Stand-in for the host program's outside SysML 1.5 model (net.astah.sysml15.sysml.portsandflows),
// which no registry serves: the package of the port and flow stereotypes, built at run time (see
// EcoreBuilder) instead of generated; it defines the stereotypes of the "PortsAndFlows" package of
// the SysML profile.
package net.astah.sysml15.sysml.portsandflows;

import net.astah.emf.common.ecore.EcoreBuilder;
import net.astah.sysml15.sysml.blocks.BlocksPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.uml2.uml.UMLPackage;

public final class PortsAndFlowsPackage {

    public static final String eNS_URI = "http://www.astah.net/sysml15/portsandflows";

    static final EcoreBuilder BUILDER = new EcoreBuilder("PortsAndFlows", eNS_URI);

    public static final EPackage eINSTANCE = BUILDER.getPackage();

    private PortsAndFlowsPackage() {
    }

    public interface Literals {
        EClass FLOW_PROPERTY = BUILDER.stereotype("FlowProperty", UMLPackage.Literals.PROPERTY);
        EAttribute FLOW_PROPERTY__DIRECTION = BUILDER.attribute(FLOW_PROPERTY, "direction",
                BUILDER.eEnum("FlowDirection", FlowDirection.class, FlowDirection.values()), 1);
        EClass ITEM_FLOW = BUILDER.stereotype("ItemFlow", UMLPackage.Literals.INFORMATION_FLOW);
        EReference ITEM_FLOW__BASE_INFORMATION_FLOW = (EReference) ITEM_FLOW.getEStructuralFeature(
                "base_InformationFlow");
        EReference ITEM_FLOW__ITEM_PROPERTY = BUILDER.reference(ITEM_FLOW, "itemProperty",
                UMLPackage.Literals.PROPERTY, false, 1);
        EClass FULL_PORT = BUILDER.stereotype("FullPort", UMLPackage.Literals.PORT);
        EClass PROXY_PORT = BUILDER.stereotype("ProxyPort", UMLPackage.Literals.PORT);
        EClass INTERFACE_BLOCK = BUILDER.eClass("InterfaceBlock", -1, null,
                BlocksPackage.Literals.BLOCK);
    }
}
