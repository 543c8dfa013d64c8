// Stand-in for the host program's outside EMF helper library (net.astah.emf.common.ecore), which
// no registry serves: the id string of a model object.
package net.astah.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Stereotype;

public final class EcoreIds {

    private EcoreIds() {
    }

    /**
     * A stereotype is named by its profile and its own name ("SysML.Block"), another named element
     * by its dotted qualified name, anything else by its id or fragment in its resource.
     */
    public static String getID(EObject object) {
        if (object instanceof Stereotype && ((Stereotype) object).getProfile() != null) {
            return ((Stereotype) object).getProfile().getName() + "." + ((Stereotype) object).getName();
        }
        if (object instanceof NamedElement && ((NamedElement) object).getQualifiedName() != null) {
            return ((NamedElement) object).getQualifiedName().replace(NamedElement.SEPARATOR, ".");
        }
        Resource resource = object.eResource();
        return resource != null ? resource.getURIFragment(object) : EcoreUtil.getURI(object).fragment();
    }
}
