/*
 * Supplies the Swing-backed objects the rest of the program asks JomtWidgetFactory for: file
 * selectors, dialogs, icons, colours, cursors, menu items and view elements. Most create methods
 * build a new Swing object and, where the caller expects a toolkit-neutral type, return it inside
 * a wrapper or adapter such as IconWrapper, ColorValue or ModalDialogView. Methods that take a
 * TitledComponent owner first unwrap it to the JFrame it holds, so the dialog they build is owned
 * by that window. The shared factory comes from getConfiguredInstance, which asks JomtUtilities
 * for the object configured under a property key and keeps it for later calls.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jcontrol.MenuView;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.AboutDialogSelector;
import JP.co.obnevio.caddies.jomt.jview.AddErDomainsDialog;
import JP.co.obnevio.caddies.jomt.jview.ApprovalFileSelector;
import JP.co.obnevio.caddies.jomt.jview.DataTypeDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramGeometry;
import JP.co.obnevio.caddies.jomt.jview.DiagramMarker;
import JP.co.obnevio.caddies.jomt.jview.DialogFileSelector;
import JP.co.obnevio.caddies.jomt.jview.FileChooserFactory;
import JP.co.obnevio.caddies.jomt.jview.FileSaveDialogSelector;
import JP.co.obnevio.caddies.jomt.jview.FileSelector;
import JP.co.obnevio.caddies.jomt.jview.GridSettingDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageCatalog;
import JP.co.obnevio.caddies.jomt.jview.MindMapDialogSelector;
import JP.co.obnevio.caddies.jomt.jview.MindmapStyleDialog;
import JP.co.obnevio.caddies.jomt.jview.OpenFileSelector;
import JP.co.obnevio.caddies.jomt.jview.PresentationHandler;
import JP.co.obnevio.caddies.jomt.jview.PresentationListener;
import JP.co.obnevio.caddies.jomt.jview.PresentationObserver;
import JP.co.obnevio.caddies.jomt.jview.PreviewFileChooser;
import JP.co.obnevio.caddies.jomt.jview.ReportCommandLogDialogLauncher;
import JP.co.obnevio.caddies.jomt.jview.SaveFileSelector;
import JP.co.obnevio.caddies.jomt.jview.ScrollableView;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;
import JP.co.obnevio.caddies.jomt.jview.StereotypeDefinitionDialog;
import JP.co.obnevio.caddies.jomt.jview.StereotypeIconChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.ToggleVisibility;
import JP.co.obnevio.caddies.jomt.jview.UCDescriptionTemplateDialog;
import JP.co.obnevio.caddies.jomt.jview.UserIconDialog;
import JP.co.obnevio.caddies.jomt.jview.VisibilityControl;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.jomt.jviewElement.RubberBandSelector;
import JP.co.obnevio.caddies.jomt.jviewElement.SwimlaneNameEditor;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElementGroup;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import com.fenralia.judebiz.view.EditActivityTemplateDialog;
import com.fenralia.judebiz.view.SelectableDialog;
import com.fenralia.judebiz.view.SimpleDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import unnamed.ColorValue;
import unnamed.IColorValue;
import unnamed.ComponentContainer;
import unnamed.CursorHandle;
import unnamed.CursorWrapper;
import unnamed.MenuItemHandle;
import unnamed.FileChooser;
import unnamed.DiagramIcon;
import unnamed.IconData;
import unnamed.IconHolder;
import unnamed.IconWrapper;
import unnamed.MapDialogWrapper;
import unnamed.MenuItemWrapper;
import unnamed.PropertiesDialog;
import unnamed.PropertyViewPanel;
import unnamed.TitledComponent;

/**
 * A factory for creating swing object instances.
 *
 */
public class SwingJomtWidgetFactory extends JomtWidgetFactory {

    /**
     * Returns the shared factory, loading it from the properties on first use.
     * 
     * @return JomtWidgetFactory
     */
    public static JomtWidgetFactory getConfiguredInstance() {
        // The lookup runs only while the shared field is null. Once a lookup returns a factory,
        // later calls reuse it without reading the properties again. A null result leaves the
        // field null, so the next call looks again.
        if (instance == null) {
            // The configured object is cast to JomtWidgetFactory, so a property that yields any
            // other type fails here with ClassCastException.
            instance = (JomtWidgetFactory) JomtUtilities.getSpecialClassFromProperties("jude.jomt_widget_factory");
        }
        return instance;
    }

    @Override
    public FileSelector createBlankView() {
        return new OpenFileSelector();
    }

    @Override
    public FileSelector createTextView(String typeText, boolean withList) {
        // The two-argument form passes withList through to SaveFileSelector. The one-argument and
        // no-argument forms below use SaveFileSelector's shorter constructors.
        return new SaveFileSelector(typeText, withList);
    }

    @Override
    public FileSelector createTextView(String typeText) {
        return new SaveFileSelector(typeText);
    }

    @Override
    public FileSelector createEmptyTextView() {
        return new SaveFileSelector();
    }

    @Override
    public FileSelector createShapeView() {
        // Returns a FileSaveDialogSelector. Like the neighbouring view methods, each call builds a
        // fresh selector rather than reusing one.
        return new FileSaveDialogSelector();
    }

    @Override
    public FileSelector createLineView() {
        return new AboutDialogSelector();
    }

    @Override
    public FileSelector createGroupView() {
        return new ReportCommandLogDialogLauncher();
    }

    @Override
    public FileSelector createNoteView() {
        return new DialogFileSelector();
    }

    @Override
    public FileSelector createApprovalFileSelector() {
        return new ApprovalFileSelector();
    }

    @Override
    public MessageCatalog createListView() {
        // SwingAlertDialogs is what callers receive as the MessageCatalog implementation.
        return new SwingAlertDialogs();
    }

    @Override
    public FileChooser createButton(String description, String iconPath) {
        // FileChooserFactory builds the chooser from description alone, and ProjectFileChooser
        // wraps it so it can be returned as the toolkit-neutral FileChooser type.
        return new ProjectFileChooser(FileChooserFactory.create(description));
    }

    @Override
    public FileChooser createCheckBox(String description, String iconPath) {
        // Unlike createButton, the chooser here is a PreviewFileChooser built directly and wrapped
        // in ExtFileChooser.
        return new ExtFileChooser(new PreviewFileChooser(description));
    }

    @Override
    public MenuItemHandle createMenuItem(String name) {
        JMenuItem menuItem = new JMenuItem(name);
        // The Swing item sits behind MenuItemWrapper, so callers only deal with MenuItemHandle.
        return new MenuItemWrapper(menuItem);
    }

    @Override
    public ScrollableView createProjectView(Project project) {
        // The project goes to a PropertyViewPanel, and PanelWrapper adapts that panel to the
        // ScrollableView type.
        return new PanelWrapper(new PropertyViewPanel(project));
    }

    @Override
    public DiagramIcon createDiagramIcon(UDiagram uDiagram) {
        // The icon here comes from JomtUtilities2, while createDefaultDiagramIcon below uses
        // IconFactory. createElementIcon goes through the latter.
        return new IconWrapper(JomtUtilities2.getIconFor(uDiagram));
    }

    @Override
    public DiagramIcon createUseCaseIcon() {
        return new IconWrapper(JomtUtilities2.getIconForUseCaseDescription());
    }

    @Override
    public DiagramGeometry createFrame(TitledComponent owner) {
        // Every method that takes an owner has the same precondition: the owner must be a
        // ComponentContainer whose native component is a JFrame. Otherwise these casts throw
        // ClassCastException before any dialog is built.
        JFrame _frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        // The StereotypeColorDialog is owned by that frame and is returned through
        // ModelViewAdapter as a DiagramGeometry.
        StereotypeColorDialog IconDialog = new StereotypeColorDialog(_frame);
        return new ModelViewAdapter(IconDialog);
    }

    @Override
    public IColorValue createColor(int r, int g, int b) {
        // java.awt.Color rejects any component outside 0 to 255 with IllegalArgumentException. So
        // createColor(256, 0, 0) throws, while createColor(255, 128, 0) yields a colour wrapped in
        // a new ColorValue.
        Color c = new Color(r, g, b);
        return new ColorValue(c);
    }

    @Override
    public IconData createIcon(String description) {
        IconData result = null;
        ImageIcon icon = new ImageIcon(description);
        // ImageIcon reads the file named by description and waits on a MediaTracker. Only a
        // COMPLETE status gives an icon. A path to a missing or unreadable file (ERRORED) or an
        // aborted load makes this method return null rather than an empty icon.
        if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
            result = new IconHolder(icon);
        }
        return result;
    }

    @Override
    public IconData createIcon(Image image) {
        IconData result = null;
        ImageIcon icon = new ImageIcon(image);
        // The same rule applies to an Image already in memory: the icon is returned only when its
        // load status is COMPLETE, otherwise null.
        if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
            result = new IconHolder(icon);
        }
        return result;
    }

    @Override
    public IconData createIcon(byte[] data) {
        IconData result = null;
        ImageIcon icon = new ImageIcon(data);
        // The bytes must hold an image format the AWT toolkit can decode. Data it cannot decode
        // leaves the status short of COMPLETE, and the method returns null.
        if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
            result = new IconHolder(icon);
        }
        return result;
    }

    @Override
    public CursorHandle createCursor() {
        // The cursor is always the predefined wait cursor, wrapped so callers see only
        // CursorHandle.
        return new CursorWrapper(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    @Override
    public IColorValue createNamedColor(String name) {
        // No colour is built here. The result is whatever ProjectStyles finds for the stereotype
        // colour name.
        return ProjectStyles.findStereotypeColorByName(name);
    }

    @Override
    public PropertiesDialog createDialog(TitledComponent owner) {
        JFrame _frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        // The GridSettingDialog, owned by the unwrapped frame, reaches callers through
        // MapDialogWrapper as a PropertiesDialog.
        return new MapDialogWrapper(new GridSettingDialog(_frame));
    }

    @Override
    public IColorValue createWhiteColor() {
        // Each fixed-colour method wraps the matching java.awt.Color constant in a new ColorValue
        // on every call.
        return new ColorValue(Color.WHITE);
    }

    @Override
    public IColorValue createBlackColor() {
        return new ColorValue(Color.BLACK);
    }

    @Override
    public IColorValue createBlueColor() {
        return new ColorValue(Color.BLUE);
    }

    @Override
    public IColorValue createRedColor() {
        return new ColorValue(Color.RED);
    }

    @Override
    public IColorValue createGreenColor() {
        return new ColorValue(Color.GREEN);
    }

    @Override
    public IColorValue createGrayColor() {
        return new ColorValue(Color.GRAY);
    }

    @Override
    public IColorValue createLightGrayColor() {
        return new ColorValue(Color.LIGHT_GRAY);
    }

    @Override
    public IColorValue createPinkColor() {
        return new ColorValue(Color.PINK);
    }

    @Override
    public IColorValue createCyanColor() {
        return new ColorValue(Color.CYAN);
    }

    @Override
    public IColorValue createMagentaColor() {
        return new ColorValue(Color.MAGENTA);
    }

    @Override
    public IColorValue createOrangeColor() {
        return new ColorValue(Color.ORANGE);
    }

    /**
     * Create a swimlane editor.
     * 
     * @return editor
     */
    @Override
    public AbstractLabelView createBasicElement() {
        // The no-argument creators pair with createElement and createElementView below, which pass
        // ModelElementUserObject data to the same classes' constructors.
        return new SwimlaneNameEditor();
    }

    /**
     * Create a group of view elements
     * 
     * @return a group of view elements
     */
    @Override
    public AbstractLabelView createDefaultElement() {
        return new ViewElementGroup();
    }

    /**
     * Create a rubber band selector
     * 
     * @return a rubber band selector
     */
    @Override
    public AbstractLabelView createTextElement() {
        return new RubberBandSelector();
    }

    /**
     * Create a swimlane editor for the given data
     * 
     * @param data
     *            the model data
     * @return a swimlane editor
     */
    @Override
    public AbstractLabelView createElement(ModelElementUserObject data) {
        return new SwimlaneNameEditor(data);
    }

    /**
     * Create a group of view elements for the given data
     * 
     * @param data
     *            the model data
     * @return a group of view elements
     */
    @Override
    public AbstractLabelView createElementView(ModelElementUserObject data) {
        return new ViewElementGroup(data);
    }

    /**
     * Create StereotypeDefinitionDialog
     * 
     * @param owner
     *            a owner component
     * @param define
     *            a stereotype definition
     * @return the dialog
     */
    @Override
    public ToggleVisibility createStereotypeDialog(TitledComponent owner, StereotypeDefinition define) {
        JFrame frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        // StereotypeDefinitionDialog is itself the ToggleVisibility result, so it is returned
        // without a wrapper.
        return new StereotypeDefinitionDialog(frame, define);
    }

    /**
     * Create StereotypeIconChooserDialog.
     * 
     * @param owner
     *            a owner component
     * @param list
     *            a stereotype list
     * @param initialKey
     *            a initial key
     * @return the dialog
     */
    @Override
    public StereotypeIconChooserDialog createListDialog(TitledComponent owner, List list, String initialKey) {
        JFrame frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        // list and initialKey go to the dialog constructor unchanged. Because list is a raw List,
        // element types are not checked here.
        return new StereotypeIconChooserDialog(frame, list, initialKey);
    }

    /**
     * Create UCDescriptionTemplateDialog
     */
    @Override
    public DiagramMarker createTemplateDialog(TitledComponent owner, List templates, UCDescriptionTemplate template) {
        JFrame frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        // The dialog gets the template list and the current template, and TemplateDialogView
        // adapts it to DiagramMarker.
        UCDescriptionTemplateDialog uc = new UCDescriptionTemplateDialog(frame, templates, template);
        return new TemplateDialogView(uc);
    }

    /**
     * Create EditActivityTemplateDialog
     */
    @Override
    public SelectableDialog createJudeDialog(TitledComponent owner) {
        // The dialog comes from the static showDialog with the owner's frame rather than from a
        // constructor, and the returned dialog is wrapped in SimpleDialog.
        EditActivityTemplateDialog dlg = EditActivityTemplateDialog.showDialog((JFrame) ((ComponentContainer) owner).getNativeComponent());
        return new SimpleDialog(dlg);
    }

    /**
     * Create MindMapDialogSelector
     *
     * @param dia the mind map diagram
     */
    @Override
    public FileSelector createMindMapView(UMindMapDiagram dia) {
        return new MindMapDialogSelector(dia);
    }

    /**
     * Create MindmapStyleDialog
     */
    @Override
    public PresentationHandler createMindMapDialog(TitledComponent owner, List templates, MindmapStyleTemplate template, UMindMapDiagram diagram) {
        JFrame frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        MindmapStyleDialog mind = new MindmapStyleDialog(frame, templates, template, diagram);
        // MindmapStyleDialog receives the templates, the chosen template and the diagram, and
        // DialogWindow presents it as a PresentationHandler.
        return new DialogWindow(mind);
    }

    /**
     * Create DataTypeDialog
     */
    @Override
    public PresentationListener createPropertyDialog(TitledComponent owner) {
        JFrame frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        DataTypeDialog dlg = new DataTypeDialog(frame);
        // The DataTypeDialog goes behind ModalDialogView, whereas createClassifierDialog below
        // uses ModelessDialogView.
        return new ModalDialogView(dlg);
    }

    /**
     * Create AddErDomainsDialog
     */
    @Override
    public PresentationObserver createClassifierDialog(TitledComponent owner, boolean create, UClassifier cls) {
        JFrame frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        AddErDomainsDialog temp = new AddErDomainsDialog(frame, create, cls);
        // create and cls are passed straight to AddErDomainsDialog.
        return new ModelessDialogView(temp);
    }

    /**
     * Returns the icon of a diagram, or of a use case when the type is the
     * use case description type; otherwise null.
     */
    @Override
    public DiagramIcon createElementIcon(UModelElement uModel, String modelName) {
        DiagramIcon icon = null;
        // The UDiagram test comes first, so a diagram always gets its diagram icon whatever
        // modelName holds.
        if (uModel instanceof UDiagram) {
            icon = createDefaultDiagramIcon((UDiagram) uModel);
        } else if (uModel instanceof UUseCase && modelName.equals(localize("editor.ucdescription.type"))) {
            icon = new IconWrapper(IconFactory.getUseCaseDescriptionIcon());
        }
        return icon;
    }

    /**
     * Create DiagramIcon
     */
    protected DiagramIcon createDefaultDiagramIcon(UDiagram diagram) {
        // This method is protected so a subclass can change the icon createElementIcon returns for
        // diagrams.
        return new IconWrapper(IconFactory.getDiagramIcon(diagram));
    }

    @Override
    public FileSelector createProgressView(TitledComponent owner) {
        JFrame frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        // Each of these three views receives the owner's frame directly in its constructor.
        return new FileDialogAdapter(frame);
    }

    @Override
    public FileSelector createSearchView(TitledComponent owner) {
        JFrame frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        return new DialogFileAdapter(frame);
    }

    @Override
    public FileSelector createOptionView(TitledComponent owner) {
        JFrame frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        return new ProjectFileDialog(frame);
    }

    @Override
    public FileSelector createMenuView() {
        // MenuView needs no owner and is returned as a FileSelector.
        return new MenuView();
    }

    /**
     * Create UserIconDialog
     * 
     * @param owner
     *            a component
     * @return a user icon dialog
     */
    @Override
    public VisibilityControl createBaseDialog(TitledComponent owner) {
        JFrame frame = (JFrame) ((ComponentContainer) owner).getNativeComponent();
        // UserIconDialog is itself the VisibilityControl result, so it is returned without a
        // wrapper.
        return new UserIconDialog(frame);
    }
}
