/*
 * Converts legacy presentations, diagrams and requirement tables into SysML notation objects
 * during import by overriding the hooks of AbstractPresentationFilter and falling back to the
 * superclass for anything not SysML-specific. eClassOf picks the target EClass for each source
 * object, canContain decides whether it may be placed in its container, and getFeatureValue and
 * setReferenceValue fill the new object's attributes and references. Connector labels and
 * requirement table columns are built fresh rather than copied, and compartment visibilities are
 * read from each presentation's style map through getStyleFlag. Rejected part shapes add warnings
 * to the shared diagnostics list, and BDD style keys are renamed before the styles are used.
 */
package sysml.importer;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.astah.extension.sysml.model.BlockPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintParameterPresentation;
import com.fenralia.astah.extension.sysml.model.ConstraintPropertyPresentation;
import com.fenralia.astah.extension.sysml.model.ParametricDgmValuePropertyPresentation;
import com.fenralia.astah.extension.sysml.model.QuantityKindPresentation;
import com.fenralia.astah.extension.sysml.model.UnitPresentation;
import com.fenralia.astah.extension.sysml.model.ValueTypePresentation;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.astah.emf.common.ecore.EcoreIds;
import net.astah.golf.geom2D.Point2D;
import net.astah.jmodel.JmodelFactory;
import net.astah.jmodel.JmodelPackage;
import net.astah.jmodel.LabelPresentation;
import net.astah.sysml15.sysml.notation.SysMLNotationFactory;
import net.astah.sysml15.sysml.notation.SysMLNotationPackage;
import net.astah.sysml15.sysml.notation.SysMLRequirementTableColumn;
import net.astah.table.SortOrder;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * This class will redirect Convert Presentation to new Element
 */
@SuppressWarnings("restriction")
public class SysMLPresentationFilter extends AbstractPresentationFilter {

    private static final long serialVersionUID = 1L;

    public SysMLPresentationFilter(ImportTask _task, Map<String, IExObservable> _astahModelList) {
        super(_task, _astahModelList);
    }

    /**
     * @see sysml.importer.AbstractPresentationFilter#eClassOf(java.lang.Object)
     */
    @Override
    protected EClass eClassOf(Object element) {
        // The checks run from specific to general, so each subtype test must stay ahead of the
        // supertype test that would otherwise catch it; returning null from this method means no
        // target class was chosen for the object.
        if (element instanceof ConstraintParameterPresentation) {
            return SysMLNotationPackage.Literals.SYS_ML_CONSTRAINT_NODE;
        }

        if (element instanceof BlockPresentation) {
            // Unit, quantity-kind and value-type shapes are reached only through the
            // BlockPresentation test, so within it they are sorted out first; every other block
            // becomes a block node.
            if (element instanceof UnitPresentation || element instanceof QuantityKindPresentation) {
                return JmodelPackage.Literals.BASE_PRESENTATION;
            } else if (element instanceof ValueTypePresentation) {
                return SysMLNotationPackage.Literals.SYS_ML_VALUE_TYPE_NODE;
            } else {
                return SysMLNotationPackage.Literals.SYS_ML_BLOCK_NODE;
            }
        }

        if (element instanceof ConnectorPresentation) {
            ConnectorPresentation connector = (ConnectorPresentation) element;
            UDiagram diagram = connector.getDiagram();
            // A connector with no diagram gets an empty type, never matches, and falls through to
            // the superclass mapping, as does any connector outside an internal block diagram.
            String diagramType = diagram != null ? diagram.getDiagramType() : "";
            if (Objects.equals(diagramType, "InternalBlock Diagram")) {
                return SysMLNotationPackage.Literals.SYS_ML_CONNECTOR;
            }
            return super.eClassOf(element);
        }

        if (element instanceof PartPresentation) {
            // A constraint property is also a part, so it is tested before the generic
            // part-property mapping.
            if (element instanceof ConstraintPropertyPresentation) {
                return SysMLNotationPackage.Literals.SYS_ML_CONSTRAINT_PROPERTY_NODE;
            }
            return SysMLNotationPackage.Literals.SYS_ML_PART_PROPERTY_NODE;
        }

        if (element instanceof RequirementPresentation) {
            return SysMLNotationPackage.Literals.SYS_ML_REQUIREMENT_NODE;
        }
        if (element instanceof TestCasePresentation) {
            return SysMLNotationPackage.Literals.SYS_ML_TEST_CASE_NODE;
        }

        if (element instanceof UDiagram) {
            UDiagram diagram = (UDiagram) element;
            // A null diagram type becomes an empty string so the switch cannot throw; the strings
            // must match exactly, so "InternalBlock Diagram" maps to the IBD class but a
            // differently spaced or cased name does not.
            String diagramType = Objects.toString(diagram.getDiagramType(), "");
            switch (diagramType) {
            case "Activity Diagram":
                return SysMLNotationPackage.Literals.SYS_ML_ACTIVITY_DIAGRAM;
            case "BlockDefinition Diagram":
                return SysMLNotationPackage.Literals.SYS_ML_BDD;
            case "InternalBlock Diagram":
                return SysMLNotationPackage.Literals.SYS_ML_IBD;
            case "Parametric Diagram":
                return SysMLNotationPackage.Literals.SYS_ML_PARAMETRIC_DIAGRAM;
            case "Requirement Diagram":
                return SysMLNotationPackage.Literals.SYS_ML_REQUIREMENT_DIAGRAM;
            case "Requirement Table":
                return SysMLNotationPackage.Literals.SYS_ML_REQUIREMENT_TABLE;
            case "Sequence Diagram":
                return SysMLNotationPackage.Literals.SYS_ML_SEQUENCE_DIAGRAM;
            case "StateChart Diagram":
                return SysMLNotationPackage.Literals.SYS_ML_STATE_MACHINE_DIAGRAM;
            case "UseCase Diagram":
                return SysMLNotationPackage.Literals.SYS_ML_USE_CASE_DIAGRAM;
            }
            return null; // ignore unknown diagram type
        }

        // Anything not matched above keeps the mapping chosen by the superclass.
        return super.eClassOf(element);
    }

    @Override
    protected boolean canContain(Object container, EClass eClass) {
        // Part shapes need extra checks before they are placed, so they go to canContainPart;
        // every other container uses the superclass rule unchanged.
        if (container instanceof PartPresentation) {
            PartPresentation presentation = (PartPresentation) container;
            return canContainPart(presentation, eClass);
        }
        return super.canContain(container, eClass);
    }

    /**
     * Returns true only when all checks pass, in this order: canContain on the presentation cast
     * to UPresentation, a containment found for the exported property, no earlier duplicate
     * value-property shape on the same diagram, and an exported container; the first failure
     * returns false.
     */
    protected boolean canContainPart(PartPresentation partPresentation, EClass eClass) {
        if (!canContain((UPresentation) partPresentation, eClass)) {
            return false;
        }
        // If the exported object is not a Property, the containment check is skipped and the later
        // checks still apply.
        EObject part = getExported(getModelOf(partPresentation));
        if (part instanceof Property && ContainmentResolver.findContainment((Property) part) == null) {
            UDiagram diagram = partPresentation.getDiagram();
            // Warning 1004 carries the part shape and its diagram as data, so the message can be
            // traced back to the shape that was dropped.
            getDiagnostics().add(new BasicDiagnostic(Diagnostic.WARNING, "net.astah.importer.asta", 1004,
                MessageFormat.format(DiagnosticMessages.Diagnostic_ignore_containment, getLabel(partPresentation), getLabel(diagram)), new Object[] {partPresentation, diagram }));
            return false;
        }

        // Skip when an earlier ParametricDgmValuePropertyPresentation maps to the same property.
        if (partPresentation instanceof ParametricDgmValuePropertyPresentation) {
            UDiagram diagram = partPresentation.getDiagram();
            // The scan stops at the shape itself, so only shapes listed earlier in the diagram
            // count; with shapes A then B on the same property, A passes and B is rejected with
            // warning 1010.
            for (Object presentation : diagram.getPresentations()) {
                if (presentation == partPresentation) {
                    break;
                }
                if (!(presentation instanceof ParametricDgmValuePropertyPresentation)) {
                    continue;
                }
                // Objects are compared by identity, so the two shapes must resolve to the very
                // same converted property to count as duplicates.
                if (part == toEObject(getModelOf((UPresentation) presentation))) {
                    getDiagnostics().add(
                        new BasicDiagnostic(Diagnostic.WARNING, "net.astah.importer.asta", 1010,
                            MessageFormat.format(DiagnosticMessages.Diagnostic_duplicate_containments, getLabel(partPresentation), getLabel(diagram)), new Object[] {partPresentation, diagram }));
                    return false;
                }
            }
        }

        // check whether container is exported.
        if (getExported(partPresentation.getContainer()) == null) {
            return false;
        }
        // The part is accepted only after every check above has passed.
        return true;
    }

    /**
     * @see sysml.importer.AbstractPresentationFilter#setReferenceValue(org.eclipse.emf.ecore.EReference, java.lang.Object, org.eclipse.emf.ecore.EObject)
     */
    @Override
    protected void setReferenceValue(EReference reference, Object element, EObject target) {

        // Dispatches on the containing class ID and then the feature ID; a matching case builds a
        // new list, sets it through featureSetting and returns early so the superclass does not
        // also set that reference, while any other pair breaks out to the superclass.
        int classID = reference.getEContainingClass().getClassifierID();
        switch (classID) {
        case 0: // requirement table
        {
            int featureID = reference.getFeatureID();
            switch (featureID) {
            case 14: { // columns
                List<SysMLRequirementTableColumn> elements = createColumns((UModelElementTable) element);
                featureSetting((EStructuralFeature) reference, element, target).set(elements);
                return;
            }
            }
            break;
        }
        case 21: // connector
        {
            int featureID = reference.getFeatureID();
            switch (featureID) {
            case 107: { // labels
                List<LabelPresentation> elements = createLabels((ConnectorPresentation) element);
                featureSetting((EStructuralFeature) reference, element, target).set(elements);
                return;
            }
            }
            break;
        }
        }

        super.setReferenceValue(reference, element, target);
    }

    /**
     * Makes as many empty labels as the labels reference's upper bound allows, which must be a
     * non-negative count because it also sets the list capacity.
     */
    protected List<LabelPresentation> createLabels(ConnectorPresentation element) {
        ILabelPresentation namePresentation = element.getNamePresentation();

        int size = SysMLNotationPackage.Literals.SYS_ML_CONNECTOR__LABELS.getUpperBound();
        List<LabelPresentation> result = new ArrayList<LabelPresentation>(size);

        for (int i = 0; i < size; i++) {
            LabelPresentation label = JmodelFactory.eINSTANCE.createLabelPresentation();
            // Only the first label gets a position, and only when the connector has a name
            // presentation; the others keep the factory's default movement.
            if (i == 0 && namePresentation != null) {
                // the first label takes the name position, moved up a little
                Point2D c = toPoint(namePresentation.getLocalMovement());
                // The name label's offset moves up 9 units, so a name offset of (10, 20) gives the
                // first label (10, 11).
                c.y -= 9.0D;
                label.setLocalMovement(c);
            }
            result.add(label);
        }
        return result;
    }

    /**
     * Always returns three columns in the fixed order id, name, text, each reading the same
     * table.order style, so at most one of them can be sorted.
     */
    protected List<SysMLRequirementTableColumn> createColumns(UModelElementTable element) {
        // One column each for id, name and text.
        List<SysMLRequirementTableColumn> result = new ArrayList<SysMLRequirementTableColumn>();
        result.add(createColumn(element, "id"));
        result.add(createColumn(element, "name"));
        result.add(createColumn(element, "text"));
        return result;
    }

    protected SysMLRequirementTableColumn createColumn(UModelElementTable element, String name) {
        // A table with no table.order style is treated as "id_asc", which gives the id column
        // ASCENDING at sort index 0 and leaves the name and text columns UNSORTED at index -1.
        String orderStyle = Objects.toString(element.getStyleMapFromKey("table.order"), "id_asc");
        SysMLRequirementTableColumn column = SysMLNotationFactory.eINSTANCE.createSysMLRequirementTableColumn();
        column.setName(name);
        column.setVisible(isColumnVisible(element, name));
        column.setSortOrder(sortOrderFor(orderStyle, name));
        column.setSortIndex(indexOfColumn(orderStyle, name));
        return column;
    }

    /**
     * Visibility comes from the table's own flag for that column; an unknown or null column name
     * yields false.
     */
    protected boolean isColumnVisible(UModelElementTable element, String name) {
        switch (Objects.toString(name, "")) {
        case "id":
            return element.isIdVisible();
        case "name":
            return element.isNameVisible();
        case "text":
            return element.isTextVisible();
        }
        return false;
    }

    /**
     * table.order
     * <ul>
     * <li>id_asc (default): order by ascending of Id
     * <li>id_desc: order by descending of Id
     * <li>name_asc:      order by ascending of Name
     * <li>name_desc:     order by descending of Name
     * <li>text_asc:      order by ascending of Text
     * <li>text_desc:     order by descending of Text
     * </ul>
     */
    protected SortOrder sortOrderFor(String orderStyle, String name) {
        // A column gets a direction only when the style names that column; for "name_desc" the
        // name column is DESCENDING while id and text are UNSORTED, and an unknown or null style
        // leaves all three UNSORTED.
        switch (Objects.toString(name, "")) {
        case "id":
            switch (Objects.toString(orderStyle, "")) {
            case "id_asc":
                return SortOrder.ASCENDING;
            case "id_desc":
                return SortOrder.DESCENDING;
            default:
                return SortOrder.UNSORTED;
            }
        case "name":
            switch (Objects.toString(orderStyle, "")) {
            case "name_asc":
                return SortOrder.ASCENDING;
            case "name_desc":
                return SortOrder.DESCENDING;
            default:
                return SortOrder.UNSORTED;
            }
        case "text":
            switch (Objects.toString(orderStyle, "")) {
            case "text_asc":
                return SortOrder.ASCENDING;
            case "text_desc":
                return SortOrder.DESCENDING;
            default:
                return SortOrder.UNSORTED;
            }
        }
        return SortOrder.UNSORTED;
    }
    
    /**
     * The sorted column gets index 0 and every other column gets -1, so "text_asc" gives text 0
     * and id and name -1; an unknown style gives -1 to all.
     */
    protected int indexOfColumn(String orderStyle, String name) {
        switch (Objects.toString(orderStyle, "")) {
        case "id_asc":
        case "id_desc":
            return "id".equals(name) ? 0 : -1;
        case "name_asc":
        case "name_desc":
            return "name".equals(name) ? 0 : -1;
        case "text_asc":
        case "text_desc":
            return "text".equals(name) ? 0 : -1;
        }
        return -1;
    }

    @Override
    protected Object getFeatureValue(EStructuralFeature feature, Object element) {
        EClass eClass = feature.getEContainingClass();
        // Only features of classes in the SysML notation package are resolved here; within it, any
        // class or feature ID not listed returns null.
        if (eClass.getEPackage() != SysMLNotationPackage.eINSTANCE) {
            return super.getFeatureValue(feature, element);
        }

        switch (eClass.getClassifierID()) {
        case 0: { // requirement table
            switch (feature.getFeatureID()) {
            case 11:
                return ((UModelElementTable) element).isParentVisible();
            case 12:
                return ((UModelElementTable) element).isSubpackageRequirementsVisible();
            case 13: {
                // The "all hierarchy" setting is written as 0; otherwise the table's stored
                // hierarchy value is passed through, so a limited depth of 3 becomes 3.
                return ((UModelElementTable) element).isAllHierarchy() ? 0 : ((UModelElementTable) element).getHierarchyValue();
            }
            case 10:
                return getElementsOrder((UModelElementTable) element);
            default:
                return null;
            }
        }
        case 16: { // requirement presentation
            switch (feature.getFeatureID()) {
            case 155:
                // These flags are read straight from the requirement shape instead of from its
                // style map.
                return (((RequirementPresentation) element)).isRequirementIdVisible();
            case 154:
                return (((RequirementPresentation) element)).isRequirementTextVisible();
            case 153:
                return (((RequirementPresentation) element)).isRequirementTextIDBlockVisible();
            default:
                return null;
            }
        }
        case 19: // value type presentation
            switch (feature.getFeatureID()) {
            case 161: {
                // Like the other style-based flags, this one yields false when the presentation
                // has no such style entry.
                return getStyleFlag((IUPresentation) element, "block.valuetype.visibility");
            }
            default:
                return null;
            }

        case 18: { // block presentation
            switch (feature.getFeatureID()) {
            // Each block compartment has its own style key; a missing key or any value other than
            // "true" gives false, which hides that compartment.
            case 158:
                return getStyleFlag((IUPresentation) element, "block.proxy.ports.visibility");
            case 159:
                return getStyleFlag((IUPresentation) element, "block.full.ports.visibility");
            case 157:
                return getStyleFlag((IUPresentation) element, "block.ports.visibility");
            case 156:
                return getStyleFlag((IUPresentation) element, "block.values.visibility");
            case 155:
                return getStyleFlag((IUPresentation) element, "block.references.visibility");
            case 154:
                return getStyleFlag((IUPresentation) element, "block.parts.visibility");
            case 153:
                return getStyleFlag((IUPresentation) element, "block.flows.visibility");
            default:
                return null;
            }
        }
        case 24: { // part property node
            switch (feature.getFeatureID()) {
            case 100:
                // Only value properties on parametric diagrams produce a hierarchy list; other
                // part shapes yield null.
                return getParametricHierarchy((PartPresentation) element);
            default:
                return null;
            }
        }
        case 23: { // constraint parameter node
            switch (feature.getFeatureID()) {
            case 93:
                // The constraint parameter's name, type and multiplicity visibilities and its name
                // presentation are taken directly from the parameter shape.
                return (((ConstraintParameterPresentation) element)).getNameVisibility();
            case 92:
                return (((ConstraintParameterPresentation) element)).getTypeVisibility();
            case 91:
                return (((ConstraintParameterPresentation) element)).getNamePresentation();
            case 94:
                return (((ConstraintParameterPresentation) element)).getMultiplicityVisibility();
            default:
                return null;
            }
        }
        default:
            return null;
        }
    }

    /**
     * Removes the last entry in place from the list that SysMLUtil returns, so a path of [a, b, c]
     * becomes [a, b] and an empty list stays empty; it returns null when the model is not a
     * parametric value property.
     */
    protected List<UProperty> getParametricHierarchy(PartPresentation element) {
        UPresentation partPresentation = element;
        UModelElement modelElement = partPresentation.getModel();
        if (SysMLUtil.isParametricDgmValueProperty(modelElement)) {
            @SuppressWarnings("unchecked")
            List<UProperty> hierarchy = SysMLUtil.getParametricDgmValuePropertyHierarchyList((UAttribute) modelElement);
            if (!hierarchy.isEmpty()) {
                // Drop the last entry of the hierarchy.
                hierarchy.remove(hierarchy.size() - 1);
            }
            return hierarchy;
        } else {
            return null;
        }
    }

    protected boolean isClassifierVisible(ClassifierPresentation cp) {
        // Returns false for every classifier presentation, whatever its kind.
        return false;
    }

    @Override
    protected boolean isClassifierValueVisible(ClassifierPresentation cp) {
        // Test cases never show their value compartment; value types take it from the
        // block.properties.visibility style, and every other classifier keeps the superclass rule.
        if (cp instanceof TestCasePresentation) {
            return false;
        }
        if (cp instanceof ValueTypePresentation) {
            return getStyleFlag(cp, "block.properties.visibility");
        }
        return super.isClassifierValueVisible(cp);
    }

    @Override
    protected boolean isClassifierOperationVisible(ClassifierPresentation cp) {
        // Test cases never show operations; all other classifiers defer to the superclass.
        if (cp instanceof TestCasePresentation) {
            return false;
        }
        return super.isClassifierOperationVisible(cp);
    }

    @Override
    protected boolean isPresentationConstraintVisible(JomtPresentation jomtpres) {
        // Blocks and constraint properties read their constraint compartment from different style
        // keys, and a missing key hides the compartment.
        if (jomtpres instanceof BlockPresentation) {
            return getStyleFlag(jomtpres, "block.constraints.visibility");
        }
        if (jomtpres instanceof ConstraintPropertyPresentation) {
            return getStyleFlag(jomtpres, "constraintproperty.constraints.visibility");
        }
        return super.isPresentationConstraintVisible(jomtpres);
    }

    @Override
    protected boolean isConstraintParameterVisible(UPresentation presentation) {
        if (presentation instanceof ConstraintParameterPresentation) {
            // ConstraintParameterPresentation is visible if it created.
            return true;
        }
        // Any presentation that is not a constraint parameter uses the superclass rule.
        return super.isConstraintParameterVisible(presentation);
    }

    @Override
    protected boolean isStereotypeHidden(UPresentation presentation) {
        // A block whose only stereotype is the block one and whose stereotype display is off
        // counts as hidden; every other case is left to the superclass.
        if (isBlockWithSingleStereotype(presentation)) {
            if (!presentation.getStereotypeVisibility()) {
                return true;
            }
        }
        return super.isStereotypeHidden(presentation);
    }

    /**
     * For a single-stereotype block with stereotypes switched off the answer is just
     * "SysML.Block"; otherwise it returns the IDs of listed stereotypes that are applied to the
     * element but not shown, or null when the model does not convert to a UML Element.
     */
    protected List<String> getHiddenStereotypes(UPresentation presentation) {
        if (isBlockWithSingleStereotype(presentation)) {
            if (!presentation.getStereotypeVisibility()) {
                return Collections.singletonList("SysML.Block");
            }
        }
        EObject modelElement = toEObject(presentation.getModel());
        if (modelElement instanceof Element) {
            Element element = (Element) modelElement;
            List<String> result = new ArrayList<String>();
            List<EObject> stereotypeApplications = getStereotypeApplications(element);
            for (Object uStereotype : presentation.getVisibleStereotypes()) {
                EObject stereotype = toEObject(uStereotype);
                // Stereotypes that do not convert or are not applied to the element or its type
                // are skipped, so only real applications can be reported as hidden.
                if (stereotype != null && stereotypeApplications.contains(stereotype)) {
                    if (!presentation.isStereotypeVisible((UStereotype) uStereotype)) {
                        Stereotype sysmlStereotype = UMLUtil.getStereotype(stereotype);
                        if (sysmlStereotype != null) {
                            result.add(EcoreIds.getID(sysmlStereotype));
                        }
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * True only for a block shape whose model SysMLUtil reports as a block and that carries
     * exactly one stereotype; a block with an extra user stereotype returns false and goes through
     * the per-stereotype path instead.
     */
    private boolean isBlockWithSingleStereotype(UPresentation presentation) {
        if (presentation instanceof BlockPresentation) {
            BlockPresentation element = (BlockPresentation) presentation;
            UModelElement modelElement = element.getModel();
            if (SysMLUtil.isBlock(modelElement)) {
                if (modelElement.getStereotypes().size() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An object node also counts stereotypes applied to its type, so a hidden stereotype on the
     * typing block is found too; when the node has no type only its own applications are returned.
     */
    private List<EObject> getStereotypeApplications(Element element) {
        List<EObject> result = new ArrayList<EObject>();
        result.addAll(element.getStereotypeApplications());

        // When the element is an ObjectNode, add the stereotype applications also of the type
        if (element instanceof ObjectNode) {
            Type type = ((ObjectNode) element).getType();
            if (type != null) {
                List<EObject> list = type.getStereotypeApplications();
                result.addAll(list);
            }
        }
        return result;
    }

    @Override
    protected Map<String, String> getPresentationStyles(Object element) {
        // The BDD keys are renamed in the map the superclass returned, so the caller gets those
        // same entries under the operation.* names.
        Map<String, String> styles = super.getPresentationStyles(element);
        if (isOfEClass(element, SysMLNotationPackage.Literals.SYS_ML_BDD)) {
            renameStyleKey(styles, "block.operations.stereotype.visibility", "operation.stereotype.visibility");
            renameStyleKey(styles, "block.operations.param.visibility", "operation.parameter.visibility");
            renameStyleKey(styles, "block.operations.param.type.visibility", "operation.parameter.type.visibility");
            renameStyleKey(styles, "block.operations.param.direction.visibility", "operation.parameter.directionkind.visibility");
            renameStyleKey(styles, "block.operations.return.type.visibility", "operation.return.type.visibility");
        }
        return styles;
    }

    /**
     * Moves an entry only when the old key is present, keeping its value, null included; for
     * example block.operations.param.visibility=true becomes operation.parameter.visibility=true,
     * and a missing key leaves the map unchanged.
     */
    private void renameStyleKey(Map<String, String> styles, String oldKey, String newKey) {
        if (styles.containsKey(oldKey)) {
            String value = styles.get(oldKey);
            styles.remove(oldKey);
            styles.put(newKey, value);
        }
    }
    
    /**
     * Returns false for a null presentation or a missing key; Boolean.valueOf is true only for
     * "true" in any letter case, so a value such as "yes" also reads as false.
     */
    private static boolean getStyleFlag(IUPresentation presentation, String styleKey) {
        if (presentation == null) {
            return false;
        }
        String value = presentation.getStyleMapFromKey(styleKey);
        if (value == null) {
            return false;
        }
        return Boolean.valueOf(value);
    }
}
