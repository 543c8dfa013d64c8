// Stand-in for the host program's outside SysML 1.5 model (net.astah.sysml15.sysml.requirements),
// which no registry serves: the package of the requirement stereotypes, built at run time (see
// EcoreBuilder) instead of generated; it defines the stereotypes of the "Requirements" package of
// the SysML profile.
package net.astah.sysml15.sysml.requirements;

import net.astah.emf.common.ecore.EcoreBuilder;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.uml2.uml.UMLPackage;

public final class RequirementsPackage {

    public static final String eNS_URI = "http://www.astah.net/sysml15/requirements";

    static final EcoreBuilder BUILDER = new EcoreBuilder("Requirements", eNS_URI);

    public static final EPackage eINSTANCE = BUILDER.getPackage();

    private RequirementsPackage() {
    }

    public interface Literals {
        EClass REQUIREMENT = BUILDER.stereotype("Requirement", UMLPackage.Literals.CLASS);
        EAttribute REQUIREMENT__ID = BUILDER.attribute(REQUIREMENT, "id", EcorePackage.Literals.ESTRING, 1);
        EAttribute REQUIREMENT__TEXT = BUILDER.attribute(REQUIREMENT, "text", EcorePackage.Literals.ESTRING, 1);
        EClass TEST_CASE = BUILDER.stereotype("TestCase", UMLPackage.Literals.BEHAVIOR);
        EClass COPY = BUILDER.stereotype("Copy", UMLPackage.Literals.ABSTRACTION);
        EClass TRACE = BUILDER.stereotype("Trace", UMLPackage.Literals.ABSTRACTION);
        EClass DERIVE_REQT = BUILDER.stereotype("DeriveReqt", UMLPackage.Literals.ABSTRACTION);
        EClass VERIFY = BUILDER.stereotype("Verify", UMLPackage.Literals.ABSTRACTION);
        EClass REFINE = BUILDER.stereotype("Refine", UMLPackage.Literals.ABSTRACTION);
        EClass SATISFY = BUILDER.stereotype("Satisfy", UMLPackage.Literals.ABSTRACTION);

        /** Set once requirement applications have their implementation. */
        boolean IMPLEMENTED = implement();
    }

    private static boolean implement() {
        BUILDER.implement(Literals.REQUIREMENT, RequirementImpl::new);
        return true;
    }

    static class RequirementImpl extends MinimalEObjectImpl.Container implements AbstractRequirement {

        @Override
        public String getId() {
            return (String) eGet(Literals.REQUIREMENT__ID);
        }

        @Override
        public void setId(String id) {
            eSet(Literals.REQUIREMENT__ID, id);
        }

        @Override
        public String getText() {
            return (String) eGet(Literals.REQUIREMENT__TEXT);
        }

        @Override
        public void setText(String text) {
            eSet(Literals.REQUIREMENT__TEXT, text);
        }
    }
}
