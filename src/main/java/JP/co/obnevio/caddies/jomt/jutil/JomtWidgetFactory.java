/*
 * Supplies the views, dialogs, choosers, icons, colors, cursors and text labels that callers
 * build, behind one abstract factory. Callers reach the shared instance through getInstance, which
 * falls back to the Swing implementation when nothing has been set. Subclasses implement the
 * abstract create methods. The concrete methods near the end add no behavior of their own and only
 * forward to one of those create methods, so several names can yield the same kind of object.
 * localize gives subclasses text from the diagram editor message properties.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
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

import unnamed.IColorValue;
import unnamed.CursorHandle;
import unnamed.FileChooser;
import unnamed.TitledComponent;
import unnamed.PropertiesDialog;
import unnamed.DiagramIcon;
import unnamed.IconData;
import unnamed.MenuItemHandle;

public abstract class JomtWidgetFactory {

    /**
     * Shared factory returned by getInstance. Because it is protected and static, subclasses or
     * classes in this package can assign it before the first getInstance call, and then no Swing
     * factory is made. Setting it back to null makes the next call build a fresh one.
     */
    protected static JomtWidgetFactory instance = null;

    /**
     * The first call made while instance is null builds a SwingJomtWidgetFactory and stores it;
     * later calls return that same object.
     */
    public static JomtWidgetFactory getInstance() {
        if (instance == null) {
            instance = new SwingJomtWidgetFactory();
        }

        return instance;
    }

    public abstract FileSelector createBlankView();

    public abstract FileSelector createTextView(String typeText, boolean withList);

    public abstract FileSelector createTextView(String typeText);

    public abstract FileSelector createEmptyTextView();

    public abstract FileSelector createShapeView();

    public abstract FileSelector createLineView();

    public abstract FileSelector createGroupView();

    public abstract FileSelector createNoteView();

    public abstract FileSelector createApprovalFileSelector();

    /**
     * This is the only factory method that returns a MessageCatalog; getMessageCatalog forwards
     * here.
     */
    public abstract MessageCatalog createListView();

    /** A chooser for opening files. */
    public abstract FileChooser createButton(String description, String iconPath);

    /** A chooser for saving files. */
    public abstract FileChooser createCheckBox(String description, String iconPath);

    public abstract MenuItemHandle createMenuItem(String name);

    public abstract ScrollableView createProjectView(Project project);

    public abstract DiagramIcon createDiagramIcon(UDiagram uDiagram);

    public abstract DiagramIcon createUseCaseIcon();

    public abstract DiagramGeometry createFrame(TitledComponent owner);

    /**
     * Builds a color from separate red, green and blue components; the fixed colors below each
     * have their own method with no arguments.
     */
    public abstract IColorValue createColor(int red, int green, int blue);

    /**
     * Three overloads load an icon from a resource string, an AWT Image or raw image bytes;
     * loadIconData uses only the String form.
     */
    public abstract IconData createIcon(String resource);

    public abstract IconData createIcon(Image image);

    public abstract IconData createIcon(byte[] image);

    public abstract CursorHandle createCursor();

    /** The color that the project styles give the stereotype name. */
    public abstract IColorValue createNamedColor(String name);

    /**
     * The concrete createDialog(String, String) below overloads this name but returns a
     * FileChooser instead. Java picks between them by argument types, so a TitledComponent
     * argument lands here.
     */
    public abstract PropertiesDialog createDialog(TitledComponent owner);

    /**
     * These eleven fixed colors, from white to orange, are each reached through one of the style
     * color methods below, in the same order.
     */
    public abstract IColorValue createWhiteColor();

    public abstract IColorValue createBlackColor();

    public abstract IColorValue createBlueColor();

    public abstract IColorValue createRedColor();

    public abstract IColorValue createGreenColor();

    public abstract IColorValue createGrayColor();

    public abstract IColorValue createLightGrayColor();

    public abstract IColorValue createPinkColor();

    public abstract IColorValue createCyanColor();

    public abstract IColorValue createMagentaColor();

    public abstract IColorValue createOrangeColor();

    /** A multi-line text element. */
    public abstract AbstractLabelView createBasicElement();

    /** A one-line text element. */
    public abstract AbstractLabelView createDefaultElement();

    /** A text element that can be drawn rotated. */
    public abstract AbstractLabelView createTextElement();

    /**
     * Unlike the no-argument elements, this one and createElementView take the user object the
     * label is built for.
     */
    public abstract AbstractLabelView createElement(ModelElementUserObject data);

    /**
     * The one-line label methods that take a user object forward here, while createNoteElement and
     * createView forward to createElement instead.
     */
    public abstract AbstractLabelView createElementView(ModelElementUserObject data);

    public abstract ToggleVisibility createStereotypeDialog(TitledComponent owner, StereotypeDefinition define);

    public abstract StereotypeIconChooserDialog createListDialog(TitledComponent owner, List list, String initialKey);

    public abstract DiagramMarker createTemplateDialog(TitledComponent owner, List templates,
            UCDescriptionTemplate template);

    public abstract SelectableDialog createJudeDialog(TitledComponent owner);

    public abstract FileSelector createMindMapView(UMindMapDiagram dia);

    public abstract PresentationHandler createMindMapDialog(TitledComponent owner, List templates,
            MindmapStyleTemplate template, UMindMapDiagram diagram);

    public abstract PresentationListener createPropertyDialog(TitledComponent owner);

    public abstract PresentationObserver createClassifierDialog(TitledComponent owner, boolean create, UClassifier cls);

    /**
     * getIcon forwards here with the element and its name.
     */
    public abstract DiagramIcon createElementIcon(UModelElement uModel, String modelName);

	/**
	 * Looks the key up in the diagram editor properties on every call, so nothing is cached here;
	 * a non-null key therefore always yields a non-null string.
	 */
	protected static String localize(String key){
        String s = MessageBundles.getDiagramEditorProps().getProperty(key);
        // fall back to the key itself when no text is found
        if(s==null){
            return key;
        }
		return s;
	}

	/**
	 * The owner-taking selectors back getFileSelector, which uses createSearchView, and
	 * getSelector, which uses createOptionView.
	 */
	public abstract FileSelector createProgressView(TitledComponent owner);

	public abstract FileSelector createSearchView(TitledComponent owner);

	public abstract FileSelector createOptionView(TitledComponent owner);

	public abstract FileSelector createMenuView();

	public abstract VisibilityControl createBaseDialog(TitledComponent owner);

	// The names below are those the views call; each hands on to the factory method above.

	public MessageCatalog getMessageCatalog() { return createListView(); }

	/** Something to open once, such as a dialog shown at start-up. */
	public interface Opener {
		/**
		 * This is the single abstract method, so getPublicityOpener can supply a lambda; that
		 * lambda builds its view only when open is called, not when the opener is made.
		 */
		void open();
	}

	/**
	 * A publicity (sponsored) licence shows its sponsor and purpose at start-up: the opener shows
	 * the version information dialog of createShapeView.
	 */
	public Opener getPublicityOpener() { return () -> createShapeView().select(); }

	/** The selector for opening a file. */
	public FileSelector getFileChooser() { return createBlankView(); }
	/**
	 * Forwards to createSearchView, whereas getSelector below goes to createOptionView, so the two
	 * owner-taking selectors give different views.
	 */
	public FileSelector getFileSelector(TitledComponent owner) { return createSearchView(owner); }
	public FileSelector getSelector(TitledComponent owner) { return createOptionView(owner); }

	/**
	 * createFileChooser and openFileChooser both pass their two strings unchanged and in order to
	 * createButton, so they yield the same kind of chooser.
	 */
	public FileChooser createFileChooser(String dir, String title) { return createButton(dir, title); }

	public FileChooser openFileChooser(String dir, String title) { return createButton(dir, title); }

	/**
	 * Same pattern with createCheckBox: this overload and newFileChooser return the same kind of
	 * chooser.
	 */
	public FileChooser createDialog(String dir, String title) { return createCheckBox(dir, title); }

	public FileChooser newFileChooser(String dir, String title) { return createCheckBox(dir, title); }

	/**
	 * getDiagramIcon, getIcon and loadIconData are thin aliases that add no checks, so null
	 * handling is whatever the create method does.
	 */
	public DiagramIcon getDiagramIcon(UDiagram diagram) { return createDiagramIcon(diagram); }

	public DiagramIcon getIcon(UModelElement element, String name) { return createElementIcon(element, name); }

	public IconData loadIconData(String path) { return createIcon(path); }

	/**
	 * The stereotype string is passed on as the name for createNamedColor.
	 */
	public IColorValue getStereotypeColor(String stereotype) { return createNamedColor(stereotype); }

	// The fixed style colors, in the order of the styles table.
	public IColorValue defaultStyleColor() { return createWhiteColor(); }
	/**
	 * Each style color call asks the subclass again and nothing is cached here, so whether two
	 * calls share an object depends on the implementation.
	 */
	public IColorValue styleColor2() { return createBlackColor(); }
	public IColorValue styleColor3() { return createBlueColor(); }
	public IColorValue styleColor4() { return createRedColor(); }
	public IColorValue styleColor5() { return createGreenColor(); }
	public IColorValue styleColor6() { return createGrayColor(); }
	public IColorValue styleColor7() { return createLightGrayColor(); }
	public IColorValue styleColor8() { return createPinkColor(); }
	public IColorValue styleColor9() { return createCyanColor(); }
	public IColorValue styleColor10() { return createMagentaColor(); }
	public IColorValue styleColor11() { return createOrangeColor(); }

	// One-line labels.
	public AbstractLabelView createLabelView() { return createDefaultElement(); }
	/**
	 * Every no-argument label name here resolves to createDefaultElement, except
	 * createHorizontalLabel.
	 */
	public AbstractLabelView createLabel() { return createDefaultElement(); }
	public AbstractLabelView createTextLabel() { return createDefaultElement(); }
	public AbstractLabelView createNameLabel() { return createDefaultElement(); }
	public AbstractLabelView createConstraintLabel() { return createDefaultElement(); }
	public AbstractLabelView createActionText() { return createDefaultElement(); }
	public AbstractLabelView createText() { return createDefaultElement(); }
	public AbstractLabelView createBlankLabel() { return createDefaultElement(); }
	public AbstractLabelView createTextFigure() { return createDefaultElement(); }
	public AbstractLabelView createLabelFigure() { return createDefaultElement(); }
	public AbstractLabelView createLabelText() { return createDefaultElement(); }
	public AbstractLabelView createLinkLabel() { return createDefaultElement(); }
	public AbstractLabelView createMessageLabel() { return createDefaultElement(); }
	public AbstractLabelView createNameElement() { return createDefaultElement(); }
	public AbstractLabelView createStereotypeLabel() { return createDefaultElement(); }
	public AbstractLabelView createTextLabelView() { return createDefaultElement(); }
	public AbstractLabelView createTextHolder() { return createDefaultElement(); }
	/**
	 * Alone among the no-argument label methods, this one delegates to createTextElement.
	 */
	public AbstractLabelView createHorizontalLabel() { return createTextElement(); }
	public AbstractLabelView createVerticalLabel() { return createDefaultElement(); }

	// Labels for a given element: one-line, and multi-line for notes and tagged values.
	public AbstractLabelView createLabel(ModelElementUserObject data) { return createElementView(data); }
	/**
	 * Overloads createNameLabel(): supplying a user object switches the target from
	 * createDefaultElement to createElementView, as with createLabel.
	 */
	public AbstractLabelView createNameLabel(ModelElementUserObject data) { return createElementView(data); }
	public AbstractLabelView createItemLabel(ModelElementUserObject data) { return createElementView(data); }
	public AbstractLabelView createBoundLabelView(ModelElementUserObject data) { return createElementView(data); }
	public AbstractLabelView createOperationLabel(ModelElementUserObject data) { return createElementView(data); }
	/**
	 * Only createNoteElement and createView reach createElement; the other user-object labels go
	 * to createElementView.
	 */
	public AbstractLabelView createNoteElement(ModelElementUserObject data) { return createElement(data); }
	public AbstractLabelView createView(ModelElementUserObject data) { return createElement(data); }
}
