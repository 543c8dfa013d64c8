package sysml.importer;

import net.astah.project.Facet;
import net.astah.project.Project;

/**
 * Readies the facets of a project for an import and records the profiles a facet uses.
 */
public class FacetPreparer {

    /** The facet that takes the settings no other facet claims. */
    public static final String BASE_FACET = "net.astah.uml";

    private Project project;

    public void prepare(Project project) {
        // Kept even when null. In that case addProfile accepts only facets whose project is also
        // null.
        this.project = project;
        if (project != null) {
            // The base facet exists from here on, before any settings are stored to it.
            project.addFacet(BASE_FACET);
        }
    }

    /** Adds the profile to the facet once; facets of other projects than the prepared one are left. */
    public void addProfile(Facet facet, String profile) {
        // Projects are compared by identity. The contains check keeps each profile listed once.
        if (facet != null && facet.getProject() == project && !facet.getProfiles().contains(profile)) {
            facet.getProfiles().add(profile);
        }
    }
}
