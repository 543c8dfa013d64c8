package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

/**
 * The initial state, the final state's dot and a fork bar placed from the activity diagram's tool
 * bar are drawn filled, as Edit > Copy as image draws them.
 */
class FilledPseudoStateTest {

    /**
     * One project serves every test; each place() call adds a new diagram to it.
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

    /** A new activity diagram from the Diagram menu holding one node of the tool bar's kind. */
    private static IRectPresentation place(String kind) {
        // A snapshot of the entities taken before the menu command; the new diagram is the
        // UDiagram not in it, and it stays null if none appears.
        List<Object> before = new ArrayList<>(AppState.projectContext.getCurrentProject().doc.getEntityList());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(FilledPseudoStateTest.class, 0,
                "CreateDiagramFromPrj%activity", 0, 0));
        UDiagram diagram = null;
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram && !before.contains(o)) {
                diagram = (UDiagram) o;
            }
        }
        CreateStateVertexCommand node = new CreateStateVertexCommand();
        node.setArgumentString(kind);
        node.setDiagram(diagram);
        CommandDispatcher.getInstance().executeWithEndState(node);
        // The node's first presentation is its box on the new diagram; get(0) throws if the
        // command created none.
        return (IRectPresentation) ((UModelElement) node.getCreatedElement()).getPresentations().get(0);
    }

    private static int darkPixels(UDiagram diagram) throws Exception {
        Transferable[] contents = new Transferable[1];
        // The offscreen view is built and drawn on the Swing event thread, and it is removed in
        // finally even if drawing throws.
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(diagram);
            try {
                contents[0] = new CopyDiagramImageCommand().createContents(view);
            } finally {
                view.remove();
            }
        });
        BufferedImage image = (BufferedImage) contents[0].getTransferData(DataFlavor.imageFlavor);
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // A pixel counts as dark when its blue channel is below 128; black outlines pass,
                // and light fills do not.
                n += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void initialFinalAndForkAreDrawnFilled() throws Exception {
        // an outline covers a small part of the node's box; a filled dot, dot in a ring or bar much more
        double[] share = {0.6, 0.4, 0.4};
        String[] kinds = {"initial", "final", "fork"};
        for (int i = 0; i < kinds.length; i++) {
            IRectPresentation p = place(kinds[i]);
            int dark = darkPixels(p.getDiagram());
            // The diagram holds only this node, so the count covers its drawing. For example, a 20
            // by 20 box (area 400) needs over 240 dark pixels as initial, and over 160 as final or
            // fork.
            double area = p.getWidth() * p.getHeight();
            assertTrue(dark > share[i] * area, kinds[i] + ": " + dark + " dark pixels in " + area);
        }
    }
}
