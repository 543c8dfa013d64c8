package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.DiagramEditorProps;
import JP.co.obnevio.caddies.jomt.jview.DiagramGeometry;
import JP.co.obnevio.caddies.jomt.jview.DiagramMarker;
import JP.co.obnevio.caddies.jomt.jview.FileSelector;
import JP.co.obnevio.caddies.jomt.jview.MessageCatalog;
import JP.co.obnevio.caddies.jomt.jview.PresentationHandler;
import JP.co.obnevio.caddies.jomt.jview.PresentationListener;
import JP.co.obnevio.caddies.jomt.jview.PresentationObserver;
import JP.co.obnevio.caddies.jomt.jview.ScrollableView;
import JP.co.obnevio.caddies.jomt.jview.StereotypeIconChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.ToggleVisibility;
import JP.co.obnevio.caddies.jomt.jview.VisibilityControl;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import com.fenralia.judebiz.view.SelectableDialog;

import java.awt.Image;
import java.util.List;

import unnamed.ColorValue2;
import unnamed.ViewPeer2;
import unnamed.FileChooser;
import unnamed.StateBodyFigure;
import unnamed.PropertiesDialog;
import unnamed.DiagramIcon;
import unnamed.IconData;
import unnamed.Element2;

/**
 * Abstract factory for view objects. Callers obtain the shared factory through getInstance and
 * never build a concrete one themselves.
 */
public abstract class JomtWidgetFactory {

    /**
     * Protected so that a subclass can install its own factory before the first getInstance call.
     * Once this is non-null, getInstance returns it unchanged.
     */
    protected static JomtWidgetFactory instance = null;

    /**
     * Lazy creation: the Swing factory is built only when no factory has been installed yet. Every
     * later call returns that same object.
     */
    public static JomtWidgetFactory getInstance() {
        if (instance == null) {
            instance = new SwingJomtWidgetFactory();
        }

        return instance;
    }

    /**
     * createFileSelector(null) does not compile, because the String, UMindMapDiagram and
     * StateBodyFigure overloads all match. Callers passing null must cast it to pick one.
     */
    public abstract FileSelector createFileSelector();
    
    public abstract FileSelector createFileSelector(String message, boolean directory);
    
    public abstract FileSelector createFileSelector(String name);

    public abstract FileSelector createOpenFileSelector();
    
    public abstract FileSelector createSaveFileSelector();

    public abstract FileSelector createImportFileSelector();
    
    public abstract FileSelector createExportFileSelector();
    
    public abstract FileSelector createImageFileSelector();

    public abstract MessageCatalog createMessageCatalog();

    public abstract FileChooser createOpenFileChooser(String currentDirectory, String filter);

    public abstract FileChooser createSaveFileChooser(String currentDirectory, String filter);
    
    public abstract Element2 createElement(String name);
    
    public abstract ScrollableView createScrollableView(Project project);
    
    public abstract DiagramIcon createDiagramIcon(UDiagram randomDiagram);
    
    public abstract DiagramIcon createDiagramIcon();
    
    public abstract DiagramGeometry createDiagramGeometry(StateBodyFigure stateBodyFigure);
    
    /**
     * createColor(null) resolves unambiguously to the String overload, since this one takes
     * primitives.
     */
    public abstract ColorValue2 createColor(int red, int green, int blue);
    
    /**
     * createIcon(null) is ambiguous between the String, Image and byte[] overloads. A null
     * argument must be cast.
     */
    public abstract IconData createIcon(String resource);

    public abstract IconData createIcon(Image image);

    public abstract IconData createIcon(byte[] image);
    
    public abstract ViewPeer2 createViewPeer();
	
	public abstract ColorValue2 createColor(String color);
	
	public abstract PropertiesDialog createPropertiesDialog(StateBodyFigure handle);

	public abstract ColorValue2 createForegroundColor();

	public abstract ColorValue2 createBackgroundColor();

	public abstract ColorValue2 createSelectionColor();

	public abstract ColorValue2 createLineColor();

	public abstract ColorValue2 createTextColor();

	public abstract ColorValue2 createFillColor();

	public abstract ColorValue2 createBorderColor();

	public abstract ColorValue2 createShadowColor();

	public abstract ColorValue2 createGridColor();

	public abstract ColorValue2 createHighlightColor();

	public abstract ColorValue2 createDisabledColor();
	
	public abstract AbstractLabelView createLabelView();

	/**
	 * Unlike createLabelView(), this overload and createDetailLabelView take the user object the
	 * label is built for.
	 */
	public abstract AbstractLabelView createLabelView(ModelElementUserObject obj);

	public abstract AbstractLabelView createHeaderLabelView();

	public abstract AbstractLabelView createFooterLabelView();

	public abstract AbstractLabelView createDetailLabelView(ModelElementUserObject obj);

	public abstract ToggleVisibility createToggleVisibility(
			StateBodyFigure stateBodyFigure,
			StereotypeDefinition item);

	public abstract VisibilityControl createVisibilityControl(
			StateBodyFigure stateBodyFigure);

	public abstract StereotypeIconChooserDialog createStereotypeIconChooserDialog(StateBodyFigure figure,
			List stamps, String resource);

	public abstract DiagramMarker createDiagramMarker(
			StateBodyFigure stateBodyFigure, List presentations,
			UCDescriptionTemplate descTemplate);

	public abstract SelectableDialog createSelectableDialog(
			StateBodyFigure stateBodyFigure);

	public abstract FileSelector createFileSelector(UMindMapDiagram mind);

	public abstract PresentationHandler createPresentationHandler(
			StateBodyFigure figure, List newDescendant, MindmapStyleTemplate styleTemplete, UMindMapDiagram mind);

	public abstract PresentationListener createPresentationListener(StateBodyFigure stateBodyFigure);

	public abstract PresentationObserver createPresentationObserver(
			StateBodyFigure figure, boolean swimlane, UClassifier host);

	public abstract DiagramIcon createDiagramIcon(UModelElement element, String controller);

	/**
	 * Static helper for subclasses, so it works before any factory exists. The result is never
	 * null: a missing property yields the key, e.g. "a.b" comes back as "a.b".
	 */
	protected static String localize(String key){
        String s = DiagramEditorProps.getInstance().getProperty(key);
        // fall back to the key itself when no text is found
        if(s==null){
            return key;
        }
		return s;
	}

	/**
	 * This overload and the following selectors take the figure they work with. The no-argument
	 * versions do not.
	 */
	public abstract FileSelector createFileSelector(StateBodyFigure stateBodyFigure);

	public abstract FileSelector createExportFileSelector(StateBodyFigure stateBodyFigure);

	public abstract FileSelector createTemplateFileSelector();

	public abstract FileSelector createImageFileSelector(StateBodyFigure stateBodyFigure);

	public abstract FileSelector createProjectFileSelector();


}
