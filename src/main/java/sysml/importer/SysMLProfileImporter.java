/*
 * Configures the diagram importer for SysML. The target package gets the profile loaded from its
 * own resource set, elements are mapped by SysMLImporter, and the mapper chain is a composite of a
 * presentation filter and an association mapper. A value-property presentation in a parametric
 * diagram is resolved to its supplier value property when one exists.
 */
package sysml.importer;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Map;

import net.astah.emf.common.ecore.ClassifierUtils;
import net.astah.emf.common.ecore.CompositeClassifierUtils;

import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Profile;

public class SysMLProfileImporter extends AbstractDiagramImporter{

    @Override
    protected void applyProfile(UPackage source, org.eclipse.uml2.uml.Package target) {
        // The profile comes from the target's resource set, so it is loaded into the same set the
        // imported package belongs to; the source package is not consulted.
        Profile profile = ProfileLoader.load(UML2Util.getResourceSet(target));
        target.applyProfile(profile);
    };

    @Override
    protected ClassifierUtils createElementMapper() {
        return new SysMLImporter(this);
    }

    @Override
    protected ClassifierUtils createMapperChain(
            Map<String, IExObservable> observables) {
        // The filter comes before the association mapper in the composite array, and both share
        // this importer and the observer map.
        SysMLPresentationFilter presentationFilter =
                new SysMLPresentationFilter(this, observables);
        AssociationMapper associationMapper = new AssociationMapper(this, observables);
        return new CompositeClassifierUtils(new ClassifierUtils[]{presentationFilter, associationMapper});
    }

    @Override
    public UModelElement resolveModelElement(IUPresentation presentation) {
        // The presentation's model is cast to UAttribute. When SysMLUtil finds no supplier value
        // property, the attribute itself is returned; all other presentations use the inherited
        // resolution.
        if (presentation instanceof ParametricDgmValuePropertyPresentation) {
            UAttribute valueProperty = (UAttribute)presentation.getModel();
            UAttribute tempValueProperty = SysMLUtil.getSupplierValueProperty(valueProperty);
            if (tempValueProperty != null) {
                return tempValueProperty;
            } else {
                return valueProperty;
            }
        } else {
            return super.resolveModelElement(presentation);
        }
    }
}
