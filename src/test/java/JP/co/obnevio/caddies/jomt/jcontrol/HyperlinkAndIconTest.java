package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierFigure;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ColorValue;
import unnamed.IColorValue;
import unnamed.CellEditListener;
import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;
import unnamed.StereotypeTab;

/**
 * Job 22: the Hyperlink tab's Add file puts a link to a file on a class, and once the file is gone
 * the link counts as invalid (the search for invalid hyperlinks lists it); a class with an icon
 * stereotype is shown as an icon.
 */
class HyperlinkAndIconTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    @AfterEach
    void close() {
        pa.close();
    }

    private IClass createCustomer() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        IClass c = ModelEditorFactory.getBasicModelEditor().createClass(pa.getProject(), "Customer");
        TransactionManager.endTransaction();
        return c;
    }

    @Test
    void linkToFileIsAddedAndInvalidOnceTheFileIsGone() throws Exception {
        UModelElement customer = (UModelElement) ((ElementAdapter) createCustomer()).getModelElement();
        File notes = Files.writeString(new File(dir, "notes.txt").toPath(), "x").toFile();

        // What HyperlinkPanel's Add file makes of the chosen file.
        Hyperlink link = new Hyperlink();
        link.setOwner(customer);
        link.setType("file");
        link.setComment("");
        link.setName("notes.txt");
        link.setPath(dir.getPath());
        AddHyperlinkCommand add = new AddHyperlinkCommand();
        add.setHyperlink(link);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(add));

        List links = HyperlinkHelper.collectHyperlinks(customer);
        assertEquals(1, links.size());
        Hyperlink stored = (Hyperlink) links.get(0);
        assertEquals("notes.txt", stored.getName());
        assertTrue(HyperlinkFileChecker.isAvailable(stored));

        assertTrue(notes.delete());
        assertFalse(HyperlinkFileChecker.isAvailable(stored));
    }

    /** The Add file dialog's Relative button on the work folder or the one above it. */
    @Test
    void theWorkFolderAndItsParentMadeRelative() throws Exception {
        createCustomer();
        AppState.settings.setString("hyperlink.relative_path_type.selected", "1");
        AppState.settings.setString("hyperlink.user_work_dir", dir.getPath());
        assertEquals("", HyperlinkUtil.toRelativePath(dir.getCanonicalPath()));
        assertEquals(".." + File.separator, HyperlinkUtil.toRelativePath(dir.getCanonicalFile().getParent()));
    }

    /** What the user icon dialog's Add makes of a damaged picture: no icon, and no error. */
    @Test
    void damagedPictureGivesNoUserIcon() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        File broken = new File(dir, "broken.jpg");
        Files.write(broken.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F' });
        UserIcon icon = new UserIcon("u1");
        assertDoesNotThrow(() -> icon.setIcon(broken.getPath()));
        assertNull(icon.getThumbnail());
    }

    @Test
    void classWithBoundaryStereotypeIsShownAsIcon() throws Exception {
        IClass c = createCustomer();
        UModelElement customer = (UModelElement) ((ElementAdapter) c).getModelElement();
        TransactionManager.beginTransaction();
        pa.getDiagramEditorFactory().getClassDiagramEditor().createClassDiagram(pa.getProject(), "cd");
        pa.getDiagramEditorFactory().getClassDiagramEditor()
                .createNodePresentation(c, new Point2D.Double(60, 60));
        TransactionManager.endTransaction();
        assertTrue(CreateAttributeFromPropViewCommand.run(
                store -> ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(customer)).addStereotype("boundary")));
        ClassifierPresentation box = (ClassifierPresentation) customer.getPresentations().get(0);
        ModIconCommand icon = new ModIconCommand();
        icon.setPresentations(new IUPresentation[] { box });
        icon.setArgumentString("icon");
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(icon));
        assertEquals(IJomtPresentation.NOTATION_ICON, box.getNotationType());

        // The view the editor makes for it: the icon's shapes, with the name under them.
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        ClassifierFigure view = new ClassifierFigure(box);
        assertDoesNotThrow(view::refreshLayout);
        assertTrue(view.getNameElement().isVisible());
        AppState.uiState = null;
    }

    @Test
    void stereotypeColourFillsTheBoxesOfItsClasses() throws Exception {
        IClass c = createCustomer();
        UModelElement customer = (UModelElement) ((ElementAdapter) c).getModelElement();
        TransactionManager.beginTransaction();
        IClass plain = ModelEditorFactory.getBasicModelEditor().createClass(pa.getProject(), "Plain");
        pa.getDiagramEditorFactory().getClassDiagramEditor().createClassDiagram(pa.getProject(), "cd");
        pa.getDiagramEditorFactory().getClassDiagramEditor().createNodePresentation(c, new Point2D.Double(60, 60));
        pa.getDiagramEditorFactory().getClassDiagramEditor().createNodePresentation(plain, new Point2D.Double(260, 60));
        TransactionManager.endTransaction();
        assertTrue(CreateAttributeFromPropViewCommand.run(
                store -> ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(customer)).addStereotype("Entity")));
        // The Stereotype tab's name cell hands a typed name on to the update command.
        StereotypeTab tab = new StereotypeTab();
        tab.setModel(customer);
        tab.init();
        JTable table = (JTable) ((JScrollPane) ((JPanel) tab.getComponent(0)).getComponent(0)).getViewport().getView();
        assertTrue(Arrays.stream(((DefaultCellEditor) table.getColumnModel().getColumn(0).getCellEditor())
                .getCellEditorListeners()).anyMatch(CellEditListener.class::isInstance));

        // What the stereotype colour dialog hands on: the ticked rows, names in lower case.
        IColorValue green = new ColorValue(Color.GREEN);
        new SetStereotypeColorCommand().apply(Map.of("entity", green), true);
        IUPresentation box = (IUPresentation) customer.getPresentations().get(0);
        IUPresentation plainBox = (IUPresentation) ((UModelElement) ((ElementAdapter) plain).getModelElement()).getPresentations().get(0);
        assertEquals(Color.GREEN, PresentationShapeChecks.getFillColorWithAuto(box).getColor());
        assertEquals(new Color(255, 255, 204), PresentationShapeChecks.getFillColorWithAuto(plainBox).getColor());
    }
}
