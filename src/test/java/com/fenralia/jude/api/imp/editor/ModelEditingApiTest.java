package com.fenralia.jude.api.imp.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.exception.BadTransactionException;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.IRequirementDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A plug-in's view of model editing: accessor, transaction, editors, findElements. */
class ModelEditingApiTest {

    private ProjectAccessor accessor;

    @BeforeEach
    void createProject() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
    }

    @AfterEach
    void closeProject() {
        accessor.close();
    }

    @Test
    void pluginBuildsBasicModelInTransactionAndFindsIt() throws Exception {
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IPackage shop = editor.createPackage(accessor.getProject(), "shop");
        IClass customer = editor.createClass(shop, "Customer");
        IClass vip = editor.createClass(shop, "Vip");
        editor.createAttribute(customer, "age", "int");
        editor.createOperation(customer, "pay", "void");
        editor.createAssociation(customer, vip, "refers", "from", "to");
        editor.createGeneralization(vip, customer, "");
        TransactionManager.endTransaction();

        INamedElement[] found = accessor.findElements(IClass.class, "Customer");
        assertEquals(1, found.length);
        IClass c = (IClass) found[0];
        assertEquals("shop", c.getOwner() instanceof IPackage ? ((IPackage) c.getOwner()).getName() : null);
        IAttribute age = c.getAttributes()[0];
        assertEquals("age", age.getName());
        assertEquals("int", age.getType().getName());
        IOperation pay = c.getOperations()[0];
        assertEquals("void", pay.getReturnTypeExpression());
        assertEquals(1, accessor.findElements(IAssociation.class, "refers").length);
        IClass v = (IClass) accessor.findElements(IClass.class, "Vip")[0];
        assertEquals("Customer", v.getGeneralizations()[0].getSuperType().getName());
    }

    @Test
    void classDiagramShowsClassAsNode() throws Exception {
        TransactionManager.beginTransaction();
        IClass customer = ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Customer");
        ClassDiagramEditor diagrams = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        diagrams.createClassDiagram(accessor.getProject(), "overview");
        INodePresentation node = diagrams.createNodePresentation(customer, new Point2D.Double(260, 40));
        TransactionManager.endTransaction();

        assertEquals("Customer", ((INamedElement) node.getModel()).getName());
        assertEquals(new Point2D.Double(260, 40), node.getLocation());
        assertEquals("overview", node.getDiagram().getName());
        assertEquals(1, accessor.findElements(IDiagram.class, "overview").length);
    }

    @Test
    void mindMapGetsTopicUnderItsRoot() throws Exception {
        TransactionManager.beginTransaction();
        MindmapEditor editor = ModelEditorFactory.getMindmapDiagramEditor();
        IMindMapDiagram map = editor.createMindmapDiagram(accessor.getProject(), "ideas");
        INodePresentation topic = editor.createTopic(map.getRoot(), "first");
        TransactionManager.endTransaction();

        assertEquals("first", topic.getLabel());
        assertEquals(1, map.getRoot().getChildren().length);
    }

    @Test
    void requirementAndItsDiagramButNoSysmlEditorInThisEdition() throws Exception {
        TransactionManager.beginTransaction();
        ModelEditorFactory.getBasicModelEditor().createRequirement(accessor.getProject(), "R1");
        accessor.getDiagramEditorFactory().getRequirementDiagramEditor()
                .createRequirementDiagram(accessor.getProject(), "needs");
        TransactionManager.endTransaction();

        assertEquals(1, accessor.findElements(IRequirement.class, "R1").length);
        assertEquals(1, accessor.findElements(IRequirementDiagram.class, "needs").length);
        InvalidEditingException e = assertThrows(InvalidEditingException.class,
                ModelEditorFactory::getSysmlModelEditor);
        assertEquals(InvalidEditingException.ILLEGAL_SYSML_VERSION_ERROR_KEY, e.getKey());
    }

    @Test
    void editingOutsideTransactionIsRefused() throws Exception {
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        InvalidEditingException e = assertThrows(InvalidEditingException.class,
                () -> editor.createClass(accessor.getProject(), "Loose"));
        assertEquals(InvalidEditingException.BAD_TRANSACTION_KEY, e.getKey());
        assertEquals(0, accessor.findElements(IClass.class, "Loose").length);
    }

    @Test
    void badParametersAreRefused() throws Exception {
        TransactionManager.beginTransaction();
        try {
            BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
            IClass c = editor.createClass(accessor.getProject(), "Customer");
            assertEquals(InvalidEditingException.PARAMETER_ERROR_KEY, assertThrows(InvalidEditingException.class,
                    () -> editor.createClass(accessor.getProject(), "")).getKey());
            assertEquals(InvalidEditingException.PARAMETER_ERROR_KEY, assertThrows(InvalidEditingException.class,
                    () -> editor.createClass((IPackage) null, "X")).getKey());
            assertEquals(InvalidEditingException.NO_TARGET_CLASSIFIER_KEY, assertThrows(InvalidEditingException.class,
                    () -> editor.createAttribute(c, "x", "NoSuchType")).getKey());
        } finally {
            TransactionManager.abortTransaction();
        }
    }

    @Test
    void abortTransactionRollsBack() throws Exception {
        TransactionManager.beginTransaction();
        ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), "Gone");
        TransactionManager.abortTransaction();

        assertFalse(TransactionManager.isInTransaction());
        assertEquals(0, accessor.findElements(IClass.class, "Gone").length);
    }

    @Test
    void transactionMisuseIsRefused() throws Exception {
        assertThrows(BadTransactionException.class, TransactionManager::endTransaction);
        TransactionManager.beginTransaction();
        try {
            assertThrows(BadTransactionException.class, TransactionManager::beginTransaction);
        } finally {
            TransactionManager.abortTransaction();
        }
    }
}
