package sysml.importer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Stereotype;

/**
 * The SysML port and flow stereotypes, from the profile in the resource set of the given element.
 */
final class PortStereotypes {

    private PortStereotypes() {
    }

    /**
     * All four come from PortsAndFlows. Null when the target is null or in no resource set.
     */
    static Stereotype getInterfaceBlock(EObject target) {
        return ProfileLoader.getStereotype(target, "PortsAndFlows", "InterfaceBlock");
    }

    static Stereotype getItemFlow(EObject target) {
        return ProfileLoader.getStereotype(target, "PortsAndFlows", "ItemFlow");
    }

    /**
     * FullPort and ProxyPort both extend Port.
     */
    static Stereotype getFullPort(EObject target) {
        return ProfileLoader.getStereotype(target, "PortsAndFlows", "FullPort");
    }

    static Stereotype getProxyPort(EObject target) {
        return ProfileLoader.getStereotype(target, "PortsAndFlows", "ProxyPort");
    }
}
