package sysml.importer;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Map;

import net.astah.project.Facet;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * One import of a model and its diagrams into a target resource; the converters it makes report to
 * its diagnostics and look up through it what was made for a model element.
 */
public interface ImportTask {

    /**
     * The observables are keyed by string, the form the presentation filters take in their
     * constructors.
     */
    void run(UModel source, Map<String, IExObservable> observables, Resource target, Facet facet);

    /**
     * Shared by every converter of one run.
     */
    DiagnosticChain getDiagnostics();

    /** The UML element made for a model element, or null. */
    EObject getImported(Object modelElement);

    /** The model element a presentation stands for. */
    UModelElement resolveModelElement(IUPresentation presentation);
}
