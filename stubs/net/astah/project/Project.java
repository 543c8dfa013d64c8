// Stand-in for the host program's outside project library (net.astah.project), which no registry
// serves: the root object of a project resource, holding its facets by id.
package net.astah.project;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class Project extends MinimalEObjectImpl.Container {

    private final Map<String, Facet> facets = new LinkedHashMap<String, Facet>();

    /** The facet of the given id, or null when the project has none. */
    public Facet getFacet(String id) {
        return facets.get(id);
    }

    /** The facet of the given id, made and added when missing. */
    public Facet addFacet(String id) {
        return facets.computeIfAbsent(id, key -> new Facet(this, key));
    }
}
