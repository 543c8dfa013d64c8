package sysml.importer;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.astah.golf.geom2D.Point2D;
import net.astah.jmodel.AssociationPresentation;
import net.astah.jmodel.BasePresentation;
import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.JmodelPackage;
import net.astah.jmodel.LabelPresentation;
import net.astah.jmodel.UMLDiagram;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The older presentation importer: converts each diagram into the resource and its classifier,
 * association and label presentations into it; the model elements must have been converted first.
 */
@Deprecated
public abstract class AbstractElementImporter {

    protected final Resource resource;
    protected final Map<String, IExObservable> observables;
    protected final DiagnosticChain diagnostics;

    /** What was made for each model element, diagram and presentation. */
    final Map<Object, EModelElement> converted = new LinkedHashMap<Object, EModelElement>();

    protected AbstractElementImporter(Resource resource, Map<String, IExObservable> observables,
            DiagnosticChain diagnostics) {
        this.resource = resource;
        this.observables = observables;
        this.diagnostics = diagnostics;
    }

    public void importDiagram(UDiagram diagram) {
        // createModelForDiagram has already recorded the diagram in converted. If the result is
        // not a UMLDiagram, the diagram and its presentations are still skipped.
        EModelElement model = createModelForDiagram(diagram);
        if (!(model instanceof UMLDiagram)) {
            return;
        }
        // The diagram goes into the resource before its presentations are converted.
        resource.getContents().add(model);
        // The visibility defaults fill only keys that the diagram's own style left unset, so they
        // must come after createModelForDiagram.
        applyDiagramVisibility((UMLDiagram) model);
        for (Object presentation : diagram.getPresentations()) {
            EModelElement element = convertPresentation((IUPresentation) presentation);
            // Null results and objects that are not a BasePresentation are neither recorded nor
            // added to the diagram.
            if (element instanceof BasePresentation) {
                converted.put(presentation, element);
                presentationsOf(model).add(element);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> presentationsOf(EModelElement diagram) {
        // The presentations feature is many-valued, so eGet gives its live list.
        return (List<Object>) diagram.eGet(JmodelPackage.Literals.UML_DIAGRAM__PRESENTATIONS);
    }

    protected EModelElement createModelForDiagram(UDiagram diagram) {
        // owner -> true accepts any converted owner as the diagram's model.
        return createDiagram(diagram, JmodelPackage.Literals.UML_DIAGRAM, UMLDiagram.class,
                d -> applyDiagramSettings(d, diagram), owner -> true);
    }

    protected EModelElement convertPresentation(IUPresentation p) {
        // A use-case presentation is also a classifier presentation, since convertUseCase passes
        // it to convertClassifier. It must be tested first, or convertUseCase would never run.
        if (p instanceof IUseCasePresentation) {
            return convertUseCase((IUseCasePresentation) p);
        } else if (p instanceof IClassifierPresentation) {
            return convertClassifier((IClassifierPresentation) p);
        } else if (p instanceof IAssociationPresentation) {
            return convertAssociation((IAssociationPresentation) p);
        } else if (p instanceof ILabelPresentation) {
            return convertLabel((ILabelPresentation) p);
        }
        // Other presentation types are not converted.
        return null;
    }

    /**
     * Makes the diagram and applies its settings; it shows the converted owner of the source
     * diagram when parentMatch accepts that owner.
     */
    protected <T extends UMLDiagram> T createDiagram(UDiagram diagram, EClass eClass, Class<T> type,
            Consumer<T> settings, Predicate<Object> parentMatch) {
        T result = type.cast(EcoreUtil.create(eClass));
        // Recorded before the owner lookup and the settings run.
        converted.put(diagram, result);
        // The owner is linked only if the source diagram's namespace was converted before.
        // Otherwise the model stays unset.
        EModelElement owner = getConverted(diagram.getNamespace());
        if (owner != null && parentMatch.test(owner)) {
            result.setModel(owner);
        }
        settings.accept(result);
        return result;
    }

    /** The style of the source diagram becomes the properties of the new one. */
    protected void applyDiagramSettings(UMLDiagram d, UDiagram diagram) {
        styleOf(diagram).forEach(d::setProperty);
    }

    /** The "uml.*.visibility" defaults become diagram properties (without "uml."). */
    public void applyDiagramVisibility(UMLDiagram d) {
        for (String key : DefaultSettings.instance.keys()) {
            // Strips the 4 characters of "uml.", for example "uml.class.visibility" becomes
            // "class.visibility". The default is set only where the diagram has no value for that
            // key.
            if (key.startsWith("uml.") && key.endsWith(".visibility") && d.getProperty(key.substring(4)) == null) {
                d.setProperty(key.substring(4), DefaultSettings.instance.getString(key));
            }
        }
    }

    protected boolean isRequirementDiagram(UDiagram diagram) {
        // An exact, case-sensitive match on the diagram type.
        return "Requirement Table".equals(diagram.getDiagramType());
    }

    /** Makes the presentation for the model element of p, which must have been converted. */
    protected <T extends BasePresentation> T createPresentation(IUPresentation p, EClass eClass, Class<T> type,
            Consumer<T> settings) {
        T result = type.cast(EcoreUtil.create(eClass));
        // Null when the model element was not converted. convertLabel does not check for this.
        result.setModel(getConverted(p.getModel()));
        settings.accept(result);
        return result;
    }

    protected void applyClassifierSettings(ClassifierPresentation cp, IClassifierPresentation p) {
        cp.getStyle().putAll(styleOf(p));
        cp.setAttributesVisible(p.getAllAttributeVisibility());
        cp.setOperationsVisible(p.getAllOperationVisibility());
    }

    protected void applyAssociationSettings(AssociationPresentation ap, IAssociationPresentation p) {
        ap.getStyle().putAll(styleOf(p));
    }

    protected EModelElement convertClassifier(IClassifierPresentation p) {
        // A presentation whose model element was not converted is dropped.
        if (getConverted(p.getModel()) == null) {
            return null;
        }
        return createPresentation(p, JmodelPackage.Literals.CLASSIFIER_PRESENTATION, ClassifierPresentation.class,
                cp -> applyClassifierSettings(cp, p));
    }

    protected EModelElement convertUseCase(IUseCasePresentation p) {
        return convertClassifier(p);
    }

    protected EModelElement convertAssociation(IAssociationPresentation p) {
        if (getConverted(p.getModel()) == null) {
            return null;
        }
        return createPresentation(p, JmodelPackage.Literals.ASSOCIATION_PRESENTATION, AssociationPresentation.class,
                ap -> applyAssociationSettings(ap, p));
    }

    protected EModelElement convertLabel(ILabelPresentation p) {
        return createPresentation(p, JmodelPackage.Literals.LABEL_PRESENTATION, LabelPresentation.class,
                label -> label.setLocalMovement(p.getLocalMovement() == null ? new Point2D(0, 0)
                        : new Point2D(p.getLocalMovement().getX(), p.getLocalMovement().getY())));
    }

    /** What was made for a model element, diagram or presentation, or null. */
    protected EModelElement getConverted(Object source) {
        // A null source gives null without looking in the map.
        return source == null ? null : converted.get(source);
    }

    private static Map<String, String> styleOf(Object holder) {
        Map<String, String> style = new LinkedHashMap<String, String>();
        // Anything that is not a StyleMapHolder gives an empty map. String.valueOf turns keys and
        // values into strings, so a null value becomes "null".
        if (holder instanceof StyleMapHolder) {
            ((Map<?, ?>) ((StyleMapHolder) holder).getStyleMap())
                    .forEach((key, value) -> style.put(String.valueOf(key), String.valueOf(value)));
        }
        return style;
    }
}
