// Stand-in for the host program's outside presentation model (net.astah.jmodel), which no registry
// serves: its model package, built at run time (see EcoreBuilder) instead of generated.
package net.astah.jmodel;

import net.astah.emf.common.ecore.EcoreBuilder;
import net.astah.golf.geom2D.Point2D;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;

public final class JmodelPackage {

    public static final String eNS_URI = "http://www.astah.net/jmodel";

    static final EcoreBuilder BUILDER = new EcoreBuilder("jmodel", eNS_URI);

    public static final EPackage eINSTANCE = BUILDER.getPackage();

    private JmodelPackage() {
    }

    public interface Literals {
        EClass BASE_PRESENTATION = BUILDER.eClass("BasePresentation", -1, BasePresentation.class,
                EcorePackage.Literals.EMODEL_ELEMENT);
        EReference BASE_PRESENTATION__MODEL = BUILDER.reference(BASE_PRESENTATION, "model",
                EcorePackage.Literals.EOBJECT, false, 1);
        EReference BASE_PRESENTATION__STYLE = BUILDER.reference(BASE_PRESENTATION, "style",
                EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY, true, -1);
        EAttribute BASE_PRESENTATION__STEREOTYPE_VISIBLE = BUILDER.attribute(BASE_PRESENTATION,
                "stereotypeVisible", EcorePackage.Literals.EBOOLEAN, 1);
        EAttribute BASE_PRESENTATION__HIDDEN_STEREOTYPES = BUILDER.attribute(BASE_PRESENTATION,
                "hiddenStereotypes", EcorePackage.Literals.ESTRING, -1);
        EAttribute BASE_PRESENTATION__CONSTRAINT_VISIBLE = BUILDER.attribute(BASE_PRESENTATION,
                "constraintVisible", EcorePackage.Literals.EBOOLEAN, 1);
        EAttribute BASE_PRESENTATION__ID = BUILDER.attribute(BASE_PRESENTATION, "id",
                EcorePackage.Literals.ESTRING, 1);

        EClass UML_DIAGRAM = BUILDER.eClass("UMLDiagram", -1, UMLDiagram.class, BASE_PRESENTATION);
        EReference UML_DIAGRAM__PROPERTIES = BUILDER.reference(UML_DIAGRAM, "properties",
                EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY, true, -1);
        EReference UML_DIAGRAM__PRESENTATIONS = BUILDER.reference(UML_DIAGRAM, "presentations",
                BASE_PRESENTATION, true, -1);
        EAttribute UML_DIAGRAM__NAME = BUILDER.attribute(UML_DIAGRAM, "name", EcorePackage.Literals.ESTRING, 1);

        EClass CLASSIFIER_PRESENTATION = BUILDER.eClass("ClassifierPresentation", -1,
                ClassifierPresentation.class, BASE_PRESENTATION);
        EAttribute CLASSIFIER_PRESENTATION__ATTRIBUTES_VISIBLE = BUILDER.attribute(CLASSIFIER_PRESENTATION,
                "attributesVisible", EcorePackage.Literals.EBOOLEAN, 1);
        EAttribute CLASSIFIER_PRESENTATION__OPERATIONS_VISIBLE = BUILDER.attribute(CLASSIFIER_PRESENTATION,
                "operationsVisible", EcorePackage.Literals.EBOOLEAN, 1);

        EClass ASSOCIATION_PRESENTATION = BUILDER.eClass("AssociationPresentation", -1,
                AssociationPresentation.class, BASE_PRESENTATION);
        EAttribute ASSOCIATION_PRESENTATION__VISIBILITY_KIND_VISIBLE = BUILDER.attribute(ASSOCIATION_PRESENTATION,
                "visibilityKindVisible", EcorePackage.Literals.EBOOLEAN, 1);

        EClass LABEL_PRESENTATION = BUILDER.eClass("LabelPresentation", -1, LabelPresentation.class,
                BASE_PRESENTATION);
        EAttribute LABEL_PRESENTATION__LOCAL_MOVEMENT = BUILDER.attribute(LABEL_PRESENTATION, "localMovement",
                BUILDER.dataType("Point2D", Point2D.class), 1);

        /** Set once the classes above have their implementations. */
        boolean IMPLEMENTED = implement();
    }

    private static boolean implement() {
        BUILDER.implement(Literals.BASE_PRESENTATION, JmodelFactory.PresentationImpl::new);
        BUILDER.implement(Literals.UML_DIAGRAM, JmodelFactory.UMLDiagramImpl::new);
        BUILDER.implement(Literals.CLASSIFIER_PRESENTATION, JmodelFactory.ClassifierPresentationImpl::new);
        BUILDER.implement(Literals.ASSOCIATION_PRESENTATION, JmodelFactory.AssociationPresentationImpl::new);
        BUILDER.implement(Literals.LABEL_PRESENTATION, JmodelFactory.LabelPresentationImpl::new);
        return true;
    }
}
