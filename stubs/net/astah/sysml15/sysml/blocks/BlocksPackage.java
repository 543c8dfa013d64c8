// Stand-in for the host program's outside SysML 1.5 model (net.astah.sysml15.sysml.blocks), which
// no registry serves: the package of the block stereotypes, built at run time (see EcoreBuilder)
// instead of generated; it defines the stereotypes of the "Blocks" package of the SysML profile.
package net.astah.sysml15.sysml.blocks;

import net.astah.emf.common.ecore.EcoreBuilder;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.uml2.uml.UMLPackage;

public final class BlocksPackage {

    public static final String eNS_URI = "http://www.astah.net/sysml15/blocks";

    static final EcoreBuilder BUILDER = new EcoreBuilder("Blocks", eNS_URI);

    public static final EPackage eINSTANCE = BUILDER.getPackage();

    private BlocksPackage() {
    }

    public interface Literals {
        EClass BLOCK = BUILDER.stereotype("Block", UMLPackage.Literals.CLASS);
        EClass CONSTRAINT_BLOCK = BUILDER.stereotype("ConstraintBlock", UMLPackage.Literals.CLASS);
        EClass BINDING_CONNECTOR = BUILDER.stereotype("BindingConnector", UMLPackage.Literals.CONNECTOR);
        EReference BINDING_CONNECTOR__BASE_CONNECTOR = (EReference) BINDING_CONNECTOR.getEStructuralFeature(
                "base_Connector");
        EClass VALUE_TYPE = BUILDER.stereotype("ValueType", UMLPackage.Literals.DATA_TYPE);
        EReference VALUE_TYPE__QUANTITY_KIND = BUILDER.reference(VALUE_TYPE, "quantityKind",
                UMLPackage.Literals.INSTANCE_SPECIFICATION, false, 1);
        EReference VALUE_TYPE__UNIT = BUILDER.reference(VALUE_TYPE, "unit",
                UMLPackage.Literals.INSTANCE_SPECIFICATION, false, 1);
    }
}
