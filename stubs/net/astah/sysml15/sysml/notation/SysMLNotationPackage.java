// Stand-in for the host program's outside SysML notation model (net.astah.sysml15.sysml.notation),
// which no registry serves: its model package, built at run time (see EcoreBuilder) instead of
// generated. The classes its callers switch on by number carry those classifier ids.
package net.astah.sysml15.sysml.notation;

import net.astah.emf.common.ecore.EcoreBuilder;
import net.astah.jmodel.JmodelPackage;
import net.astah.table.SortOrder;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;

public final class SysMLNotationPackage {

    public static final String eNS_URI = "http://www.astah.net/sysml15/notation";

    static final EcoreBuilder BUILDER = new EcoreBuilder("notation", eNS_URI);

    public static final EPackage eINSTANCE = BUILDER.getPackage();

    private SysMLNotationPackage() {
    }

    public interface Literals {
        EClass SYS_ML_REQUIREMENT_TABLE = diagram("SysMLRequirementTable", 0, null);
        EClass SYS_ML_REQUIREMENT_TABLE_COLUMN = BUILDER.eClass("SysMLRequirementTableColumn", 1,
                SysMLRequirementTableColumn.class);
        EClass SYSML_BLOCK_DEFINITION_DIAGRAM = diagram("SysMLBlockDefinitionDiagram", 2,
                SysMLBlockDefinitionDiagram.class);
        EClass SYSML_REQUIREMENT_DIAGRAM = diagram("SysMLRequirementDiagram", 3, SysMLRequirementDiagram.class);
        EClass BLOCK_PRESENTATION = node("BlockPresentation", 4, BlockPresentation.class,
                JmodelPackage.Literals.CLASSIFIER_PRESENTATION);
        EClass REQUIREMENT_PRESENTATION = node("RequirementPresentation", 5, RequirementPresentation.class,
                JmodelPackage.Literals.CLASSIFIER_PRESENTATION);
        EClass TEST_CASE_PRESENTATION = node("TestCasePresentation", 6, TestCasePresentation.class,
                JmodelPackage.Literals.CLASSIFIER_PRESENTATION);
        EClass SYS_ML_ACTIVITY_DIAGRAM = diagram("SysMLActivityDiagram", 7, null);
        EClass SYS_ML_BDD = diagram("SysMLBdd", 8, null);
        EClass SYS_ML_IBD = diagram("SysMLIbd", 9, null);
        EClass SYS_ML_PARAMETRIC_DIAGRAM = diagram("SysMLParametricDiagram", 10, null);
        EClass SYS_ML_REQUIREMENT_DIAGRAM = diagram("SysMLRequirementDiagramNode", 11, null);
        EClass SYS_ML_SEQUENCE_DIAGRAM = diagram("SysMLSequenceDiagram", 12, null);
        EClass SYS_ML_STATE_MACHINE_DIAGRAM = diagram("SysMLStateMachineDiagram", 13, null);
        EClass SYS_ML_USE_CASE_DIAGRAM = diagram("SysMLUseCaseDiagram", 14, null);
        EClass SYS_ML_TEST_CASE_NODE = node("SysMLTestCaseNode", 15, null,
                JmodelPackage.Literals.CLASSIFIER_PRESENTATION);
        EClass SYS_ML_REQUIREMENT_NODE = node("SysMLRequirementNode", 16, null,
                JmodelPackage.Literals.CLASSIFIER_PRESENTATION);
        EClass SYS_ML_CONSTRAINT_PROPERTY_NODE = node("SysMLConstraintPropertyNode", 17, null,
                JmodelPackage.Literals.BASE_PRESENTATION);
        EClass SYS_ML_BLOCK_NODE = node("SysMLBlockNode", 18, null, JmodelPackage.Literals.CLASSIFIER_PRESENTATION);
        EClass SYS_ML_VALUE_TYPE_NODE = node("SysMLValueTypeNode", 19, null, SYS_ML_BLOCK_NODE);
        EClass SYS_ML_CONNECTOR = node("SysMLConnector", 21, null, JmodelPackage.Literals.BASE_PRESENTATION);
        EReference SYS_ML_CONNECTOR__LABELS = BUILDER.reference(SYS_ML_CONNECTOR, "labels",
                JmodelPackage.Literals.LABEL_PRESENTATION, true, 3);
        EClass SYS_ML_CONSTRAINT_NODE = node("SysMLConstraintNode", 23, null,
                JmodelPackage.Literals.BASE_PRESENTATION);
        EClass SYS_ML_PART_PROPERTY_NODE = node("SysMLPartPropertyNode", 24, null,
                JmodelPackage.Literals.BASE_PRESENTATION);

        /** Set once the classes above have their own features and implementations. */
        boolean BUILT = build();
    }

    private static EClass diagram(String name, int id, Class<?> type) {
        return BUILDER.eClass(name, id, type, JmodelPackage.Literals.UML_DIAGRAM);
    }

    private static EClass node(String name, int id, Class<?> type, EClass superType) {
        return BUILDER.eClass(name, id, type, superType);
    }

    private static boolean build() {
        EClass table = Literals.SYS_ML_REQUIREMENT_TABLE;
        EClass column = Literals.SYS_ML_REQUIREMENT_TABLE_COLUMN;
        BUILDER.reference(table, "elementsOrder", EcorePackage.Literals.EOBJECT, false, -1);
        BUILDER.attribute(table, "parentVisible", EcorePackage.Literals.EBOOLEAN, 1);
        BUILDER.attribute(table, "subpackageRequirementsVisible", EcorePackage.Literals.EBOOLEAN, 1);
        BUILDER.attribute(table, "hierarchyDepth", EcorePackage.Literals.EINT, 1);
        BUILDER.reference(table, "columns", column, true, -1);
        BUILDER.attribute(column, "name", EcorePackage.Literals.ESTRING, 1);
        BUILDER.attribute(column, "visible", EcorePackage.Literals.EBOOLEAN, 1);
        BUILDER.attribute(column, "sortOrder", BUILDER.dataType("SortOrder", SortOrder.class), 1);
        BUILDER.attribute(column, "sortIndex", EcorePackage.Literals.EINT, 1);
        for (String name : new String[] {"requirementTextIDBlockVisible", "requirementTextVisible",
                "requirementIdVisible"}) {
            BUILDER.attribute(Literals.SYS_ML_REQUIREMENT_NODE, name, EcorePackage.Literals.EBOOLEAN, 1);
        }
        for (String name : new String[] {"flowsVisible", "partsVisible", "referencesVisible", "valuesVisible",
                "portsVisible", "fullPortsVisible", "proxyPortsVisible"}) {
            BUILDER.attribute(Literals.SYS_ML_BLOCK_NODE, name, EcorePackage.Literals.EBOOLEAN, 1);
        }
        BUILDER.attribute(Literals.SYS_ML_VALUE_TYPE_NODE, "valueTypeVisible", EcorePackage.Literals.EBOOLEAN, 1);
        BUILDER.reference(Literals.SYS_ML_PART_PROPERTY_NODE, "hierarchy", EcorePackage.Literals.EOBJECT, false, -1);
        Literals.SYS_ML_CONSTRAINT_PROPERTY_NODE.getESuperTypes().add(Literals.SYS_ML_PART_PROPERTY_NODE);
        for (String name : new String[] {"namePresentation", "typeVisibility", "nameVisibility",
                "multiplicityVisibility"}) {
            BUILDER.attribute(Literals.SYS_ML_CONSTRAINT_NODE, name, EcorePackage.Literals.EJAVA_OBJECT, 1);
        }
        BUILDER.implement(Literals.SYSML_BLOCK_DEFINITION_DIAGRAM, SysMLNotationFactory.BlockDefinitionDiagramImpl::new);
        BUILDER.implement(Literals.SYSML_REQUIREMENT_DIAGRAM, SysMLNotationFactory.RequirementDiagramImpl::new);
        BUILDER.implement(Literals.BLOCK_PRESENTATION, SysMLNotationFactory.BlockPresentationImpl::new);
        BUILDER.implement(Literals.REQUIREMENT_PRESENTATION, SysMLNotationFactory.RequirementPresentationImpl::new);
        BUILDER.implement(Literals.TEST_CASE_PRESENTATION, SysMLNotationFactory.TestCasePresentationImpl::new);
        BUILDER.implement(column, SysMLNotationFactory.ColumnImpl::new);
        return true;
    }
}
