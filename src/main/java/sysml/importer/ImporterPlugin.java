package sysml.importer;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Map;

import net.astah.project.Facet;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * An importer plug-in: imports a model into a resource, writing its settings to the facet the host
 * hands in.
 */
public interface ImporterPlugin {

    /**
     * SysMLImporterAction makes its plug-in through such a factory.
     */
    interface ImporterPluginFactory {
        ImporterPlugin create();
    }

    /**
     * Any failure is thrown to the caller; SysMLImporterAction wraps it for the host.
     */
    void importModel(UModel source, Map<String, IExObservable> observables, Resource target, Facet facet)
            throws Exception;
}
