package sysml.importer;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Map;

import net.astah.project.Facet;
import net.astah.project.PresentationElementWriter;
import net.astah.project.Project;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

/**
 * Base of the importer plug-ins: each import runs a fresh task.
 */
public abstract class AbstractImporter implements ImporterPlugin {

    /**
     * Called on every import, so no state carries over from one import to the next.
     */
    protected abstract ImportTask createImporter() throws Exception;

    @Override
    public void importModel(UModel source, Map<String, IExObservable> observables, Resource target, Facet facet)
            throws Exception {
        createImporter().run(source, observables, target, facet);
    }

    /**
     * The facet of the given id of the project in the resource set; a project resource and the
     * facet are made when missing.
     */
    protected Facet resolveFacet(ResourceSet resourceSet, String facetId) {
        // An existing project in the set is reused.
        Project project = PresentationElementWriter.findProject(resourceSet);
        if (project == null) {
            project = new Project();
            // A new project gets its own resource in the set, under the URI project.asml.
            Resource resource = new ResourceImpl(URI.createURI("project.asml"));
            resource.getContents().add(project);
            resourceSet.getResources().add(resource);
        }
        return project.addFacet(facetId);
    }
}
