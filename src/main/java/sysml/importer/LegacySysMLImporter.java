/*
 * Binds the two factory hooks of AbstractImporterSet to concrete importers: requirement content
 * goes through RequirementImporter and element content through SysMLPresentationConverter. Both
 * are built with the resource, observer map and diagnostic chain the caller passes in.
 */
package sysml.importer;

import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Map;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.resource.Resource;

@Deprecated
public class LegacySysMLImporter extends AbstractImporterSet{

    public LegacySysMLImporter(Resource resource,
            Map<String, IExObservable> observables,
            DiagnosticChain diagnostics) {
        super(resource, observables, diagnostics);
    }

    @Override
    protected AbstractUmlImporter createRequirementImporter(
            Resource resource,
            Map<String, IExObservable> observables,
            DiagnosticChain diagnostics) {
        return new RequirementImporter(resource, observables, diagnostics);
    }

    @Override
    protected AbstractElementImporter createElementImporter(
            Resource resource, Map<String, IExObservable> observables,
            DiagnosticChain diagnostics) {
        // The element importer gets the same arguments as the requirement importer, so both write
        // into one resource and report to one diagnostic chain.
        return new SysMLPresentationConverter(resource, observables, diagnostics);
    }
}
