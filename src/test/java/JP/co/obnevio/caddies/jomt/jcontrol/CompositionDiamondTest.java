package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ElementAdapter;

/**
 * A composition is drawn with a filled diamond and an aggregation with a hollow one: two class
 * diagrams alike but for the kind of the Whole end, drawn as Edit > Copy as image draws them.
 */
class CompositionDiamondTest {

    /**
     * One project serves both diagrams. The name suffixes (C, S) keep their classes apart.
     */
    static ProjectAccessor accessor;

    @BeforeAll
    static void openProject() throws Exception {
        AppState.settings = new FolderLayoutHelper();
        AppState.setEntityStoreEnabled(true);
        ApiInitializer.getInstance().initialize(new String[0]);
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
    }

    @AfterAll
    static void closeProject() {
        accessor.close();
    }

    /** Whole and Part joined by an association whose Whole end is composite or shared. */
    static UDiagram diagram(String name, boolean composite) throws Exception {
        TransactionManager.beginTransaction();
        BasicModelEditor bme = accessor.getModelEditorFactory().getBasicModelEditor();
        IClass whole = bme.createClass(accessor.getProject(), "Whole" + name);
        IClass part = bme.createClass(accessor.getProject(), "Part" + name);
        IAssociation a = bme.createAssociation(whole, part, "", "", "");
        if (composite) {
            // The Whole class is passed first to createAssociation, and its end is the one the
            // test takes as the first member end.
            a.getMemberEnds()[0].setComposite();
        } else {
            a.getMemberEnds()[0].setAggregation();
        }
        ClassDiagramEditor de = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        IDiagram d = de.createClassDiagram(accessor.getProject(), name);
        INodePresentation pw = de.createNodePresentation(whole, new Point2D.Double(100, 100));
        INodePresentation pp = de.createNodePresentation(part, new Point2D.Double(400, 100));
        de.createLinkPresentation(a, pw, pp);
        // All the edits above go in one transaction.
        TransactionManager.endTransaction();
        return (UDiagram) ((ElementAdapter) d).getModelElement();
    }

    static int darkPixels(UDiagram diagram) throws Exception {
        Transferable[] contents = new Transferable[1];
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(diagram);
            try {
                contents[0] = new CopyDiagramImageCommand().createContents(view);
            } finally {
                // The off-screen view is removed even if making the image fails.
                view.remove();
            }
        });
        BufferedImage image = (BufferedImage) contents[0].getTransferData(DataFlavor.imageFlavor);
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Only the lowest byte (blue) is tested. White, 0xFFFFFF, gives 255 and is not
                // counted; black, 0x000000, gives 0 and is.
                n += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void theCompositeDiamondIsFilledAndTheSharedOneHollow() throws Exception {
        int composite = darkPixels(diagram("C", true));
        int shared = darkPixels(diagram("S", false));
        // The filled diamond (about 14 by 9 pixels) adds some 50 dark pixels inside its outline.
        assertTrue(composite - shared > 30, "composite " + composite + ", aggregation " + shared);
    }
}
