package sysml.importer;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;
import java.util.Map;

import net.astah.emf.common.ecore.ClassifierUtils;
import net.astah.project.Facet;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * An import task in two passes: the model elements through the element mapper, then the diagrams
 * and their presentations through the mapper chain, which finds the converted elements here.
 */
public abstract class AbstractDiagramImporter implements ImportTask {

    private final BasicDiagnostic diagnostics = new BasicDiagnostic();
    /**
     * Set at the start of run. Until then getImported returns null.
     */
    private ClassifierUtils elementMapper;

    protected abstract void applyProfile(UPackage source, org.eclipse.uml2.uml.Package target);

    protected abstract ClassifierUtils createElementMapper();

    protected abstract ClassifierUtils createMapperChain(Map<String, IExObservable> observables);

    @Override
    public void run(UModel source, Map<String, IExObservable> observables, Resource target, Facet facet) {
        // Elements go first: the mapper chain finds converted elements through getImported, which
        // reads this mapper.
        elementMapper = createElementMapper();
        EObject model = elementMapper.convert(source);
        // Nothing was converted, so no diagrams are imported either.
        if (model == null) {
            return;
        }
        target.getContents().add(model);
        // A profile is applied only when the converted root is a UML package.
        if (model instanceof org.eclipse.uml2.uml.Package) {
            applyProfile(source, (org.eclipse.uml2.uml.Package) model);
        }
        // References are copied only after the whole model is converted and the profile applied.
        elementMapper.copyReferences();
        // The facet is imported only when one is given and the mapper is a UmlImporterBase.
        if (facet != null && elementMapper instanceof UmlImporterBase) {
            ((UmlImporterBase) elementMapper).importFacet(facet, source, model);
        }
        ClassifierUtils presentations = createMapperChain(observables);
        // The diagrams are visited depth-first, in ownership order. One that converts to null is
        // not added to the resource.
        for (UDiagram diagram : collectDiagrams(source, new java.util.ArrayList<UDiagram>())) {
            EObject converted = presentations.convert(diagram);
            if (converted != null) {
                target.getContents().add(converted);
            }
        }
        // As above, references are copied only after every diagram has been converted.
        presentations.copyReferences();
    }

    /**
     * The diagrams owned by the namespace and the namespaces within it, and those made for their
     * classifiers and operations, added to the list.
     */
    static List<UDiagram> collectDiagrams(UNamespace namespace, List<UDiagram> diagrams) {
        for (Object each : namespace.getOwnedElementOwnerships()) {
            UModelElement owned = ((UElementOwnership) each).getOwnedElement();
            if (owned instanceof UDiagram) {
                diagrams.add((UDiagram) owned);
            } else if (owned instanceof UNamespace) {
                // A classifier's or operation's collaboration diagrams are not owned elements of
                // the namespace, so they are reached through the represented collaborations.
                if (owned instanceof UClassifier) {
                    addCollaborationDiagrams(((UClassifier) owned).getRepresentedClassifierInv(), diagrams);
                    for (Object feature : ((UClassifier) owned).getBehavioralFeatures()) {
                        if (feature instanceof UOperation) {
                            addCollaborationDiagrams(((UOperation) feature).getRepresentedOperationInv(), diagrams);
                        }
                    }
                }
                // Recurses into every nested namespace, classifiers included.
                collectDiagrams((UNamespace) owned, diagrams);
            }
        }
        return diagrams;
    }

    /** A classifier's or operation's sequence and communication diagrams hang from its collaborations. */
    private static void addCollaborationDiagrams(List<?> collaborations, List<UDiagram> diagrams) {
        for (Object each : collaborations) {
            if (((UCollaboration) each).getDiagram() != null) {
                diagrams.add(((UCollaboration) each).getDiagram());
            }
        }
    }

    @Override
    public DiagnosticChain getDiagnostics() {
        return diagnostics;
    }

    @Override
    public EObject getImported(Object modelElement) {
        // Before run has created the mapper, nothing is imported and null is returned.
        return elementMapper == null ? null : elementMapper.getTarget(modelElement);
    }

    @Override
    public UModelElement resolveModelElement(IUPresentation presentation) {
        // The presentation's own model element. Subclasses can map it differently.
        return presentation.getModel();
    }
}
