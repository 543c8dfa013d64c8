// Stand-in for the host program's outside project library (net.astah.project), which no registry
// serves: one facet (such as "net.astah.sysml") of a project, with its profiles and preferences.
package net.astah.project;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class Facet extends MinimalEObjectImpl.Container implements PreferenceContainer {

    private final String id;
    private final Project project;
    private final List<String> profiles = new ArrayList<String>();
    private final Map<String, String> preferences = new LinkedHashMap<String, String>();

    public Facet(Project project, String id) {
        this.project = project;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Project getProject() {
        return project;
    }

    /** Names of the profiles the facet uses, in the order they were added. */
    public List<String> getProfiles() {
        return profiles;
    }

    @Override
    public Map<String, String> getPreferences() {
        return preferences;
    }
}
