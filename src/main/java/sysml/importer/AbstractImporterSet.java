package sysml.importer;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * The older import in two importers: the model importer first, then the presentation importer,
 * which finds the converted model elements.
 */
@Deprecated
public abstract class AbstractImporterSet {

    protected final Resource resource;
    protected final Map<String, IExObservable> observables;
    protected final DiagnosticChain diagnostics;

    protected AbstractImporterSet(Resource resource, Map<String, IExObservable> observables,
            DiagnosticChain diagnostics) {
        this.resource = resource;
        this.observables = observables;
        this.diagnostics = diagnostics;
    }

    protected abstract AbstractUmlImporter createRequirementImporter(Resource resource,
            Map<String, IExObservable> observables, DiagnosticChain diagnostics);

    protected abstract AbstractElementImporter createElementImporter(Resource resource,
            Map<String, IExObservable> observables, DiagnosticChain diagnostics);

    public void importModel(UModel model) {
        // Model elements first: the presentation importer links to what this importer made.
        AbstractUmlImporter elements = createRequirementImporter(resource, observables, diagnostics);
        elements.importModel(model);
        AbstractElementImporter presentations = createElementImporter(resource, observables, diagnostics);
        // Copied before any diagram is imported, because createPresentation and convertClassifier
        // look model elements up in converted.
        presentations.converted.putAll(elements.converted);
        // The same diagram walk as the newer two-pass importer uses.
        for (UDiagram diagram : AbstractDiagramImporter.collectDiagrams(model, new ArrayList<UDiagram>())) {
            presentations.importDiagram(diagram);
        }
    }
}
