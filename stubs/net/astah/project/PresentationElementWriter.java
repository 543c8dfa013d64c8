// Stand-in for the host program's outside project library (net.astah.project), which no registry
// serves: here only its look-up of the project that a resource set holds.
package net.astah.project;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public final class PresentationElementWriter {

    private PresentationElementWriter() {
    }

    /** The first Project at the root of a resource of the set, or null. */
    public static Project findProject(ResourceSet resourceSet) {
        if (resourceSet == null) {
            return null;
        }
        for (Resource resource : resourceSet.getResources()) {
            for (EObject root : resource.getContents()) {
                if (root instanceof Project) {
                    return (Project) root;
                }
            }
        }
        return null;
    }
}
