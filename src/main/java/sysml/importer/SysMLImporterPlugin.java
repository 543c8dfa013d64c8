/*
 * Connects the SysML import to the importer framework. The nested factory creates the plugin,
 * createImporter builds the import task from the SysMLProfileImporter class name, and two helpers
 * look up the facet with the id net.astah.sysml for a resource set.
 */
package sysml.importer;

import net.astah.project.Facet;
import net.astah.project.PresentationElementWriter;
import net.astah.project.Project;

import org.eclipse.emf.ecore.resource.ResourceSet;

public class SysMLImporterPlugin extends AbstractImporter{

    public static class SysMLImporterFactory implements ImporterPlugin.ImporterPluginFactory {

        @Override
        public ImporterPlugin create() {
            return new SysMLImporterPlugin();
        }
    }

    public static final String importerPackage = "net.astah.importer.asml.sysml";

    protected ImportTask createImporter() throws Exception {
        return ImporterLoader.forClassName(
                SysMLProfileImporter.class.getName()).createTask();
    }

    /**
     * Returns null when no project is found for the resource set; otherwise it returns whatever
     * the project holds for that facet id.
     */
    protected Facet findSysMLFacet(ResourceSet resourceSet){
        Project project = PresentationElementWriter.findProject(resourceSet);
        if(project != null) {
            return project.getFacet("net.astah.sysml");
        }
        return null;
    }

    /**
     * Unlike findSysMLFacet, delegates the lookup to the inherited resolveFacet.
     */
    protected Facet getSysMLFacet(ResourceSet semanticElements){
        return resolveFacet(semanticElements, "net.astah.sysml");
    }
}
