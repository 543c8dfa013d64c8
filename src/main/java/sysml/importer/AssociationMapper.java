package sysml.importer;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Map;

import net.astah.jmodel.JmodelPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Converts association lines, which the other presentation filters leave, to association
 * presentations.
 */
public class AssociationMapper extends AbstractPresentationFilter {

    /**
     * Bumped only when the serialized form of this mapper changes.
     */
    private static final long serialVersionUID = 1L;

    public AssociationMapper(ImportTask task, Map<String, IExObservable> observables) {
        super(task, observables);
    }

    @Override
    protected EClass eClassOf(Object element) {
        // Only association presentations get an EClass; every other element gets null.
        return element instanceof IAssociationPresentation ? JmodelPackage.Literals.ASSOCIATION_PRESENTATION : null;
    }

    @Override
    protected Object getFeatureValue(EStructuralFeature feature, Object element) {
        // The flag comes from the end-visibility style entry. Boolean.valueOf gives false for a
        // missing entry and for any text other than "true".
        if (feature == JmodelPackage.Literals.ASSOCIATION_PRESENTATION__VISIBILITY_KIND_VISIBLE) {
            return Boolean.valueOf(((IAssociationPresentation) element)
                    .getStyleMapFromKey("association_end.visibility_kind.visibility"));
        }
        return super.getFeatureValue(feature, element);
    }
}
