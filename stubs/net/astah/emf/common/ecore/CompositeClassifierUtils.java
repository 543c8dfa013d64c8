// Stand-in for the host program's outside EMF helper library (net.astah.emf.common.ecore), which
// no registry serves: a chain of converters, asked in array order; the first that makes an object
// for a source owns it.
package net.astah.emf.common.ecore;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class CompositeClassifierUtils extends ClassifierUtils {

    private static final long serialVersionUID = 1L;

    private final ClassifierUtils[] chain;

    public CompositeClassifierUtils(ClassifierUtils[] chain) {
        this.chain = chain;
        for (ClassifierUtils each : chain) {
            each.owner = this;
        }
    }

    @Override
    protected EClass getEClassFor(Object source) {
        for (ClassifierUtils each : chain) {
            EClass eClass = each.getEClassFor(source);
            if (eClass != null) {
                return eClass;
            }
        }
        return null;
    }

    @Override
    public EObject convert(Object source) {
        if (source == null) {
            return null;
        }
        for (ClassifierUtils each : chain) {
            EObject target = each.convert(source);
            if (target != null) {
                put(source, target);
                return target;
            }
        }
        return null;
    }

    @Override
    public void copyReferences() {
        for (ClassifierUtils each : chain) {
            each.copyReferences();
        }
    }
}
