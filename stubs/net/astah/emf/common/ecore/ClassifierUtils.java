// Stand-in for the host program's outside EMF helper library (net.astah.emf.common.ecore), which
// no registry serves: a converter from any source objects to EObjects, kept as a map from each
// source to the object made for it (in the manner of EcoreUtil.Copier).
package net.astah.emf.common.ecore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

public abstract class ClassifierUtils extends LinkedHashMap<Object, EObject> {

    private static final long serialVersionUID = 1L;

    /** The sources in the order they were mapped. */
    private final List<Object> sources = new ArrayList<Object>();

    /** The converter that converts the values of references: this one, or the chain it is part of. */
    transient ClassifierUtils owner = this;

    /** The object whose references copyReferences is filling, or null. */
    private transient EObject current;

    /** The EClass of the object to make for source, or null when nothing is made for it. */
    protected abstract EClass getEClassFor(Object source);

    /** The value of the feature for source; references give sources, which are converted. */
    protected Object getFeatureValue(EStructuralFeature feature, Object source) {
        return null;
    }

    /** Called once the references of target have been copied. */
    protected void postProcessObject(Object source, EObject target) {
    }

    /** The object made for source, made with its attributes on first use; null when none is. */
    public EObject convert(Object source) {
        if (source == null) {
            return null;
        }
        if (containsKey(source)) {
            return get(source);
        }
        EClass eClass = getEClassFor(source);
        if (eClass == null || containsKey(source)) {
            return get(source);
        }
        EObject target = createObject(eClass);
        put(source, target);
        for (EStructuralFeature feature : eClass.getEAllAttributes()) {
            if (feature.isChangeable() && !feature.isDerived()) {
                setValue(target, feature, getFeatureValue(feature, source));
            }
        }
        return target;
    }

    protected EObject createObject(EClass eClass) {
        return EcoreUtil.create(eClass);
    }

    public EObject getTarget(Object source) {
        return source == null ? null : get(source);
    }

    @Override
    public EObject put(Object source, EObject target) {
        if (!containsKey(source)) {
            sources.add(source);
        }
        return super.put(source, target);
    }

    /** Fills the references of every object made, also of those made meanwhile. */
    public void copyReferences() {
        for (int i = 0; i < sources.size(); i++) {
            Object source = sources.get(i);
            EObject target = get(source);
            if (target == null) {
                continue;
            }
            current = target;
            for (EReference reference : target.eClass().getEAllReferences()) {
                if (reference.isChangeable() && !reference.isDerived() && !reference.isContainer()) {
                    copyReference(reference, source, target);
                }
            }
            current = null;
            postProcessObject(source, target);
        }
    }

    protected void copyReference(EReference reference, Object source, EObject target) {
        setValue(target, reference, getFeatureValue(reference, source));
    }

    /** Converts source and adds its object to the reference of the object being filled, if it has one. */
    protected void addToReference(EReference reference, Object source) {
        EObject value = convert(source);
        if (value != null && current != null && current.eClass().getEAllReferences().contains(reference)) {
            addValue(current, reference, value);
        }
    }

    /** Sets a value converted to targets where the feature is a reference; null values are skipped. */
    @SuppressWarnings("unchecked")
    protected void setValue(EObject target, EStructuralFeature feature, Object value) {
        if (value == null) {
            return;
        }
        if (feature.isMany()) {
            for (Object each : value instanceof Collection ? (Collection<Object>) value : List.of(value)) {
                addValue(target, feature, feature instanceof EReference ? resolve(each) : each);
            }
        } else {
            Object single = feature instanceof EReference ? resolve(value) : value;
            if (single != null) {
                target.eSet(feature, single);
            }
        }
    }

    /** The object a reference takes for a value: an EObject as it is, a source converted. */
    protected Object resolve(Object value) {
        return value instanceof EObject ? value : owner.convert(value);
    }

    @SuppressWarnings("unchecked")
    private void addValue(EObject target, EStructuralFeature feature, Object value) {
        List<Object> list = (List<Object>) target.eGet(feature);
        if (value != null && !list.contains(value) && feature.getEType().isInstance(value)) {
            list.add(value);
        }
    }
}
