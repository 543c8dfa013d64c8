package sysml.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.SequenceDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ElementAdapter;

/** The host's call of the SysML importer plug-in on a small model holding one requirement. */
class SysMLImporterPluginTest {

    /**
     * JUnit makes a fresh directory for each test, so the p.asta and p.uml files of one test never
     * meet those of another.
     */
    @TempDir
    File dir;

    /** Makes a project with a requirement "Speed" and a top package "SysML", imports it, returns the result. */
    private Resource importProject() throws Exception {
        // The project is closed in the finally block even when the import throws. The returned
        // resource is still read after that close, so it must not depend on the open project.
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        try {
            // API edits are made only inside a transaction, and it is ended before the internal
            // model is read.
            TransactionManager.beginTransaction();
            ModelEditorFactory.getBasicModelEditor().createRequirement(pa.getProject(), "Speed");
            ModelEditorFactory.getBasicModelEditor().createPackage(pa.getProject(), "SysML");
            TransactionManager.endTransaction();
            // The importer takes the internal UModel, not the API project, so the project is
            // unwrapped through ElementAdapter.
            UModel source = (UModel) ((ElementAdapter) pa.getProject()).getModelElement();

            // The target is put in the resource set before the import runs, and the SysML facet is
            // taken from that same set.
            ResourceSet resources = new ResourceSetImpl();
            Resource target = new ResourceImpl(URI.createURI("model.uml"));
            resources.getResources().add(target);
            // The cast below holds only while this factory creates a SysMLImporterPlugin; any
            // other plug-in class gives a ClassCastException.
            ImporterPlugin plugin = new SysMLImporterPlugin.SysMLImporterFactory().create();
            plugin.importModel(source, new HashMap<>(), target,
                    ((SysMLImporterPlugin) plugin).getSysMLFacet(resources));
            return target;
        } finally {
            pa.close();
        }
    }

    /**
     * Walks every object under the target, depth first, and returns the first one of the given
     * type with the given name, or null when none matches. The receiver of equals is the searched
     * name, so an element with a null name is skipped rather than throwing.
     */
    private static <T extends NamedElement> T find(Resource target, Class<T> type, String name) {
        for (Iterator<EObject> it = target.getAllContents(); it.hasNext();) {
            EObject each = it.next();
            if (type.isInstance(each) && name.equals(((NamedElement) each).getName())) {
                return type.cast(each);
            }
        }
        return null;
    }

    @Test
    void requirementGetsTheRequirementStereotype() throws Exception {
        org.eclipse.uml2.uml.Class speed = find(importProject(), org.eclipse.uml2.uml.Class.class, "Speed");
        assertNotNull(speed, "requirement not imported");
        // The stereotype is looked up by its qualified name; null means it was not applied.
        assertNotNull(speed.getAppliedStereotype("SysML::Requirements::Requirement"));
    }

    @Test
    void topLevelSysMLPackageIsLeftOut() throws Exception {
        Resource target = importProject();
        assertNotNull(find(target, org.eclipse.uml2.uml.Class.class, "Speed"));
        // Speed is still found, so only the top package is dropped and not its contents.
        assertNull(find(target, org.eclipse.uml2.uml.Package.class, "SysML"));
    }
    @Test
    void associationAttributesAndOperationKeepEndsTypesAndDirections() throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        // The project is never saved; convert writes its result straight to the chosen file.
        pa.create();
        try {
            TransactionManager.beginTransaction();
            BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
            IClass customer = editor.createClass(pa.getProject(), "Customer");
            IClass order = editor.createClass(pa.getProject(), "Order");
            editor.createAttribute(customer, "age", "int");
            editor.createParameter(editor.createOperation(customer, "pay", "boolean"), "amount", "double");
            // The two end names are given in order, buyer then orders, and the assertions below
            // expect the member ends in that same order.
            editor.createAssociation(customer, order, "places", "buyer", "orders");
            TransactionManager.endTransaction();

            File out = new File(dir, "p.uml");
            Resource target = SysMLImporterAction.convert((UModel) ((ElementAdapter) pa.getProject()).getModelElement(), out);
            Association places = find(target, Association.class, "places");
            assertEquals(List.of("buyer", "orders"), places.getMemberEnds().stream().map(NamedElement::getName).toList());
            // The null type argument makes the lookup go by name alone.
            assertEquals("Order", places.getMemberEnd("orders", null).getType().getName());
            assertEquals("int", find(target, Property.class, "age").getType().getName());
            Operation pay = find(target, Operation.class, "pay");
            assertEquals("boolean", pay.getReturnResult().getType().getName());
            Parameter amount = pay.getOwnedParameter("amount", null);
            // A parameter made through the API with no direction given is expected to come out as
            // in.
            assertEquals(ParameterDirectionKind.IN_LITERAL, amount.getDirection());
            assertEquals("double", amount.getType().getName());
            // The names in this model are plain ASCII, so reading the file as US-ASCII loses
            // nothing.
            String written = new String(java.nio.file.Files.readAllBytes(out.toPath()), "US-ASCII");
            // This matches exact text, so a change in the writer's attribute order or quoting
            // fails the test even when the model is the same.
            assertTrue(written.contains("<packagedElement xsi:type=\"uml:PrimitiveType\" name=\"int\"/>"), written);
        } finally {
            pa.close();
        }
    }

    @Test
    void hostActionWritesRequirementAndBlockToTheChosenFile() throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        try {
            TransactionManager.beginTransaction();
            ModelEditorFactory.getBasicModelEditor().createRequirement(pa.getProject(), "Speed");
            ElementAdapter engine = (ElementAdapter) ModelEditorFactory.getBasicModelEditor()
                    .createClass(pa.getProject(), "Engine");
            // The block stereotype and tag are set through the internal SimpleUML element, inside
            // the same transaction as the class.
            SimpleModelElement block = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(engine.getModelElement());
            block.addStereotype("block");
            block.setTaggedValue("jude.sysml.block", "true");
            TransactionManager.endTransaction();

            File out = new File(dir, "p.uml");
            SysMLImporterAction.convert((UModel) ((ElementAdapter) pa.getProject()).getModelElement(), out);
            String written = new String(java.nio.file.Files.readAllBytes(out.toPath()), "US-ASCII");
            // base_Class is compared as written: a path from the first root of the file down to
            // the class by name.
            assertTrue(written.contains("<Requirements:Requirement base_Class=\"/0/Speed\"/>"), written);
            assertTrue(written.contains("<Blocks:Block base_Class=\"/0/Engine\"/>"), written);
        } finally {
            pa.close();
        }
    }

    @Test
    void diagramsMadeForAClassOrAnOperationAreWritten() throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create();
        try {
            TransactionManager.beginTransaction();
            IClass customer = ModelEditorFactory.getBasicModelEditor().createClass(pa.getProject(), "Customer");
            SequenceDiagramEditor editor = pa.getDiagramEditorFactory().getSequenceDiagramEditor();
            editor.createSequenceDiagram(pa.getProject(), "InPackage");
            // Besides the package, one diagram is owned by a class and one by an operation, so
            // each kind of owner must bring its diagram into the file.
            editor.createSequenceDiagram(customer, "ForClass");
            editor.createSequenceDiagram(ModelEditorFactory.getBasicModelEditor().createOperation(customer, "pay", "void"), "ForOperation");
            TransactionManager.endTransaction();

            File out = new File(dir, "p.uml");
            SysMLImporterAction.convert((UModel) ((ElementAdapter) pa.getProject()).getModelElement(), out);
            String written = new String(java.nio.file.Files.readAllBytes(out.toPath()), "US-ASCII");
            for (String name : List.of("InPackage", "ForClass", "ForOperation")) {
                // The closing ">" right after the name means the element is not self-closed and
                // has content.
                assertTrue(written.contains("name=\"" + name + "\">"), written);
            }
            // load throws on XMI that EMF cannot parse. Only parsing is checked here; no content
            // is compared.
            new XMIResourceImpl(URI.createFileURI(out.getPath())).load(null); // EMF reads it back
        } finally {
            pa.close();
        }
    }
}
