package sysml.importer;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.astah.emf.common.ecore.ClassifierUtils;
import net.astah.golf.geom2D.Point2D;
import net.astah.jmodel.JmodelPackage;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;

/**
 * Converts diagrams and presentations to the presentation model: each presentation becomes the
 * class eClassOf gives it, if canContain lets it, filled feature by feature, and linked to the UML
 * element the import task made for its model element.
 */
public abstract class AbstractPresentationFilter extends ClassifierUtils {

    private static final long serialVersionUID = 1L;

    /**
     * The task and observables are not serialized with the filter.
     */
    protected final transient ImportTask task;
    protected final transient Map<String, IExObservable> observables;

    protected AbstractPresentationFilter(ImportTask task, Map<String, IExObservable> observables) {
        this.task = task;
        this.observables = observables;
    }

    @Override
    protected EClass getEClassFor(Object element) {
        EClass eClass = eClassOf(element);
        // Null means the element is not converted: no class for it, or canContain refuses it.
        return eClass != null && canContain(element, eClass) ? eClass : null;
    }

    /** The class a diagram or presentation becomes; null for those not converted. */
    protected EClass eClassOf(Object element) {
        if (element instanceof UDiagram) {
            return JmodelPackage.Literals.UML_DIAGRAM;
        } else if (element instanceof IAssociationPresentation) {
            // Association presentations are tested first, so they get null whatever later type
            // they also match.
            return null;
        } else if (element instanceof IClassifierPresentation) {
            return JmodelPackage.Literals.CLASSIFIER_PRESENTATION;
        } else if (element instanceof ILabelPresentation) {
            return JmodelPackage.Literals.LABEL_PRESENTATION;
        }
        // Any other presentation becomes a plain BasePresentation. Anything that is not a
        // presentation or diagram gets null.
        return element instanceof IUPresentation ? JmodelPackage.Literals.BASE_PRESENTATION : null;
    }

    protected boolean isOfEClass(Object element, EClass eClass) {
        EClass actual = eClassOf(element);
        // True for the class itself or any of its supertypes.
        return actual != null && eClass.isSuperTypeOf(actual);
    }

    /** Whether the element may become an object of the class. */
    protected boolean canContain(Object container, EClass eClass) {
        // Anything that is not a presentation, such as a diagram, is always allowed.
        return !(container instanceof UPresentation) || canContain((UPresentation) container, eClass);
    }

    /** A presentation is converted when shown and when its model element, if any, was imported. */
    protected boolean canContain(UPresentation presentation, EClass eClass) {
        UModelElement model = getModelOf(presentation);
        // A presentation without a model element is kept. One whose model element wasn't imported
        // is dropped.
        return isConstraintParameterVisible(presentation) && (model == null || toEObject(model) != null);
    }

    protected boolean isConstraintParameterVisible(UPresentation presentation) {
        // Only the exact style value "false" hides it. A missing style counts as visible.
        return !"false".equals(presentation.getStyleMapFromKey("constraint.parameter.visibility"));
    }

    protected DiagnosticChain getDiagnostics() {
        return task.getDiagnostics();
    }

    protected UModelElement getModelOf(UPresentation presentation) {
        return task.resolveModelElement(presentation);
    }

    /** The UML element imported for a model element, or null. */
    protected EObject toEObject(Object modelElement) {
        return task.getImported(modelElement);
    }

    /** What was made for a diagram or presentation (made now if need be) or for a model element. */
    protected EObject getExported(Object element) {
        // Presentations and diagrams are converted on demand. Model elements are only looked up,
        // never converted here.
        return element instanceof IUPresentation || element instanceof UDiagram ? convert(element) : toEObject(element);
    }

    protected String getLabel(Object element) {
        if (element instanceof IUPresentation) {
            UModelElement model = ((IUPresentation) element).getModel();
            // For example, a classifier presentation of a model named Pump gives "'Pump'
            // ClassifierPresentation".
            return (model != null ? getLabel(model) + " " : "") + element.getClass().getSimpleName();
        }
        return element instanceof UModelElement ? "'" + ((UModelElement) element).getNameString() + "'"
                : String.valueOf(element);
    }

    protected Point2D toPoint(Vec2d vector) {
        // A null vector becomes the origin.
        return vector == null ? new Point2D(0, 0) : new Point2D(vector.getX(), vector.getY());
    }

    protected EStructuralFeature.Setting featureSetting(EStructuralFeature feature, Object element, EObject target) {
        return ((InternalEObject) target).eSetting(feature);
    }

    /** Model elements (not diagrams) stand for the UML elements imported for them. */
    @Override
    protected Object resolve(Object value) {
        // Diagrams are model elements too, but this filter converts them itself, so they go to
        // super.resolve.
        return value instanceof UModelElement && !(value instanceof UDiagram) ? toEObject(value) : super.resolve(value);
    }

    @Override
    protected void copyReference(EReference reference, Object source, EObject target) {
        setReferenceValue(reference, source, target);
    }

    @SuppressWarnings("unchecked")
    protected void setReferenceValue(EReference reference, Object element, EObject target) {
        Object value = getFeatureValue(reference, element);
        // Map-valued features, such as style and properties, are merged into the target's EMap
        // instead of replacing it.
        if (value instanceof Map) {
            ((EMap<String, String>) target.eGet(reference)).putAll((Map<String, String>) value);
        } else {
            setValue(target, reference, value);
        }
    }

    @Override
    protected Object getFeatureValue(EStructuralFeature feature, Object element) {
        // Features are matched by name. Any name not listed here gets null and is left unset.
        switch (feature.getName()) {
            case "id":
                return element instanceof IUPresentation ? ((IUPresentation) element).getId()
                        : element instanceof UDiagram ? ((UDiagram) element).getId() : null;
            case "name":
                return element instanceof UDiagram ? ((UDiagram) element).getNameString() : null;
            case "model":
                // A diagram's model is the UML element imported for its namespace.
                return element instanceof UPresentation ? toEObject(getModelOf((UPresentation) element))
                        : element instanceof UDiagram ? toEObject(((UDiagram) element).getNamespace()) : null;
            case "style":
            case "properties":
                return getPresentationStyles(element);
            case "presentations":
                return element instanceof UDiagram ? ((UDiagram) element).getPresentations() : null;
            case "attributesVisible":
                return element instanceof ClassifierPresentation
                        ? isClassifierValueVisible((ClassifierPresentation) element) : null;
            case "operationsVisible":
                return element instanceof ClassifierPresentation
                        ? isClassifierOperationVisible((ClassifierPresentation) element) : null;
            case "constraintVisible":
                return element instanceof JomtPresentation
                        ? isPresentationConstraintVisible((JomtPresentation) element) : null;
            case "stereotypeVisible":
                // The opposite of isStereotypeHidden, so a presentation that hides stereotypes
                // gives false.
                return element instanceof UPresentation ? !isStereotypeHidden((UPresentation) element) : null;
            case "hiddenStereotypes":
                return element instanceof UPresentation ? getHiddenStereotypes((UPresentation) element) : null;
            case "localMovement":
                // a zero movement stays unset (the default): EMF cannot read a written Point2D back
                Vec2d movement = element instanceof IJomtPresentation ? ((IJomtPresentation) element).getLocalMovement() : null;
                return movement != null && (movement.getX() != 0 || movement.getY() != 0) ? toPoint(movement) : null;
            default:
                return null;
        }
    }

    protected boolean isClassifierValueVisible(ClassifierPresentation cp) {
        return cp.getAllAttributeVisibility();
    }

    protected boolean isClassifierOperationVisible(ClassifierPresentation cp) {
        return cp.getAllOperationVisibility();
    }

    protected boolean isPresentationConstraintVisible(JomtPresentation jomtpres) {
        return jomtpres.getConstraintVisibility();
    }

    protected boolean isStereotypeHidden(UPresentation presentation) {
        return !presentation.getStereotypeVisibility();
    }

    /** The names of the model element's stereotypes that the presentation hides. */
    protected List<String> getHiddenStereotypes(UPresentation presentation) {
        List<String> result = new ArrayList<String>();
        for (Object stereotype : presentation.getVisibleStereotypes()) {
            // Keeps those stereotypes from getVisibleStereotypes that isStereotypeVisible rejects
            // for this presentation.
            if (!presentation.isStereotypeVisible((UStereotype) stereotype)) {
                result.add(((UStereotype) stereotype).getNameString());
            }
        }
        return result;
    }

    /** A copy of the style map of a diagram or presentation, as strings. */
    protected Map<String, String> getPresentationStyles(Object element) {
        // A new map, so changes to it never reach the source style.
        Map<String, String> styles = new LinkedHashMap<String, String>();
        // a presentation that never got a style has no map
        if (element instanceof StyleMapHolder && ((StyleMapHolder) element).getStyleMap() != null) {
            ((Map<?, ?>) ((StyleMapHolder) element).getStyleMap())
                    .forEach((key, value) -> styles.put(String.valueOf(key), String.valueOf(value)));
        }
        return styles;
    }

    /**
     * The elements of a table in the order its "table.elements.order" style lists their ids, as
     * the UML elements imported for them.
     */
    protected List<EObject> getElementsOrder(UModelElementTable table) {
        List<EObject> result = new ArrayList<EObject>();
        // A comma-separated list of ids. Spaces around each id are trimmed, so "a, b" gives "a"
        // and "b".
        String order = table.getStyleMapFromKey("table.elements.order");
        if (order != null) {
            for (String id : order.split(",")) {
                EObject element = toEObject(observables.get(id.trim()));
                // Ids with no imported element are left out, so the result can be shorter than the
                // list.
                if (element != null) {
                    result.add(element);
                }
            }
        }
        return result;
    }
}
