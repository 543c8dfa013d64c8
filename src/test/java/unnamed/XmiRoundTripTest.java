package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XMI round trip through the API's ProjectAccessor (it checks the edition, not the licence): what
 * exportXMI writes, importXMI reads back into a new project through the first commit's readers.
 */
class XmiRoundTripTest {

    @Test
    void exportedModelIsImportedAgain(@TempDir Path dir) throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create();
        try {
            TransactionManager.beginTransaction();
            BasicModelEditor bme = pa.getModelEditorFactory().getBasicModelEditor();
            IPackage shop = bme.createPackage(pa.getProject(), "shop");
            IClass order = bme.createClass(shop, "Order");
            IClass base = bme.createClass(shop, "Document");
            bme.createAttribute(order, "count", "int");
            bme.createOperation(order, "total", "int");
            bme.createAssociation(order, base, "refers", "from", "to");
            bme.createGeneralization(order, base, "");
            bme.createTaggedValue(order, "owner", "sales");
            TransactionManager.endTransaction();
            String xmi = dir.resolve("p.xml").toString();
            pa.exportXMI(xmi);
            pa.close();

            pa.importXMI(xmi);
            IClass read = (IClass) pa.findElements(IClass.class, "Order")[0];
            assertEquals("shop", ((INamedElement) read.getOwner()).getName());
            IAttribute count = Arrays.stream(read.getAttributes())
                    .filter(a -> a.getName().equals("count")).findFirst().get();
            assertEquals("int", count.getType().getName());
            assertEquals("total", read.getOperations()[0].getName());
            assertEquals("Document", read.getGeneralizations()[0].getSuperType().getName());
            IAssociation refers = (IAssociation) pa.findElements(IAssociation.class, "refers")[0];
            assertEquals("Document", refers.getMemberEnds()[1].getType().getName());
            assertEquals("sales", read.getTaggedValue("owner"));
        } finally {
            pa.close();
        }
    }
}
