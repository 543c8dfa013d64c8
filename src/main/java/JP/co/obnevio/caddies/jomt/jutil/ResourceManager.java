/*
 * Gathers static helpers for the mind-map editor and the model views. A lazily cached
 * MindMapProperty supplies template defaults and template sizes, and the style, font and
 * icon-padding lookups use them to pick which topics a property change touches and how to resize
 * them. Topic width and height come from the topic's minimum size, icons and image, laid out by
 * the image position style. Shortcut key codes and modifiers are loaded once in a static block
 * from the diagram editor properties and matched against key events. getPresentationIconKey maps a
 * model element, diagram or topic to an icon key string, and orderTopicsByHierarchy reorders a
 * selection so its topmost topics come first in sibling order.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.KeyStrokes;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapProperty;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utilities for MindMap templates, shortcut keys and icon keys.
 */
public class ResourceManager {

	/**
	 * Cached property holder, filled by getMindMapProperty on first call. putTemplateDefaults
	 * reads this field directly, so it relies on getMindMapProperty having run first.
	 */
	private static MindMapProperty mindMapProperty;

	//KeyCode
	private static int createChildKeyCode          = -9999;
	/**
	 * Every key field starts at -9999 and keeps that value when the static block below skips
	 * loading. A KeyEvent then matches only if its key code is -9999 as well.
	 */
	private static int createChildModifiers        = -9999;
	private static int createParentKeyCode         = -9999;
	private static int createParentModifiers       = -9999;
	private static int openCloseKeyCode            = -9999;
	private static int openCloseModifiers          = -9999;
	private static int createBrotherKeyCode        = -9999;
	private static int createBrotherModifiers      = -9999;
	private static int createPreviousBrotherKeyCode   = -9999;
	private static int createPreviousBrotherModifiers = -9999;
	/**
	 * These four fields are public and hold key codes only; no modifiers are loaded for them, so
	 * the shortcut checks ignore modifiers for these keys.
	 */
	public static int topicOrderUpKeyCode		   = -9999;
	public static int topicOrderDownKeyCode		   = -9999;
	public static int topicLevelUpKeyCode		   = -9999;
	public static int topicLevelDownKeyCode = -9999;

	
	static {
		// Key bindings are read only when the target name is not "J"; otherwise every key and
		// modifier field keeps its -9999 initial value.
		if (!MessageBundles.getTargetName().equals("J")) {
			// Each binding is one property key, read twice: once for the key code and once for the
			// modifier mask, which the matching methods later compare against
			// KeyEvent.getModifiers().
			createChildKeyCode = KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.create_mm_child_topic.key");
			createChildModifiers = KeyStrokes.getModifiers(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.create_mm_child_topic.key");
			createParentKeyCode = KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.create_mm_parent_topic.key");
			createParentModifiers = KeyStrokes.getModifiers(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.create_mm_parent_topic.key");
			openCloseKeyCode = KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.open_close_mm_topic.key");
			openCloseModifiers = KeyStrokes.getModifiers(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.open_close_mm_topic.key");

			createBrotherKeyCode = KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.create_mm_brother_topic.key");
			createBrotherModifiers = KeyStrokes.getModifiers(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.create_mm_brother_topic.key");
			createPreviousBrotherKeyCode = KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.create_mm_previous_brother_topic.key");
			createPreviousBrotherModifiers = KeyStrokes.getModifiers(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.create_mm_previous_brother_topic.key");

			// Only key codes are read for topic order and level moves, so isMindMapShortcut
			// matches them with any modifier combination.
			topicOrderUpKeyCode = KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.change_topic_order.up.key");
			topicOrderDownKeyCode = KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.change_topic_order.down.key");
			topicLevelUpKeyCode = KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.change_topic_level.up.key");
			topicLevelDownKeyCode = KeyStrokes.getKeyCode(MessageBundles.getDiagramEditorProps(), "diagramview.popupmenu.change_topic_level.down.key");
		}
	};

	/**
	 * Returns the shared MindMapProperty, creating it on first use.
	 * @return MindMapProperty instance
	 */
	/**
	 * The mind-map properties, as getMindMapProperty.
	 */
	public static MindMapProperty getInstance() {
		return getMindMapProperty();
	}

	/**
	 * Creates the MindMapProperty on the first call and returns the cached object after that. All
	 * other helpers here reach the properties through this method, except putTemplateDefaults,
	 * which reads the field after calling it.
	 */
	public static MindMapProperty getMindMapProperty() {
		if (mindMapProperty == null) {
			mindMapProperty = MindMapProperty.getInstance();
		}
		return mindMapProperty;
	}

	/**
	 * Returns the template size of a topic or edge, or -1 for other presentations.
	 * @param presentation
	 * @return template size
	 */
	public static int getTemplateSize(IUPresentation presentation) {

		// Topics take the size from the diagram's style map when one exists; otherwise they fall
		// back to their depth in the tree.
		if (presentation instanceof IMMTopicPresentation) {
			UDiagram diagram = presentation.getDiagram();
			if (diagram != null && diagram.getStyleMap() != null) {
				// A diagram style value overrides the template. If it is absent, the selected
				// template's default is read under the key
				// "<template>.layout.topic.template.size". Either string goes to Integer.parseInt,
				// so a non-numeric value throws NumberFormatException.
				String templateSize = diagram.getStyleMapFromKey("layout.topic.template.size");
					if (templateSize == null) {
						templateSize = getMindMapProperty().getDefaultString(
							getMindMapProperty().getSelectedTemplate()+".layout.topic.template.size");
						return Integer.parseInt(templateSize);
					}
				return Integer.parseInt(templateSize);
			}

			// Without a diagram or style map, the depth is capped at the property's topic template
			// size. Example: depth 5 with a template size of 3 returns 3, and depth 2 returns 2.
			int templateSize = getTopicDepth((IMMTopicPresentation)presentation);
			if (templateSize > getMindMapProperty().getTopicTemplateSize()) {
				templateSize = getMindMapProperty().getTopicTemplateSize();
	            }
			return templateSize;
		}
		// Edges follow the same style-then-template lookup using the edge key. An edge with no
		// diagram returns -1, the same as any presentation that is neither topic nor edge.
		if (presentation instanceof IMMEdgePresentation) {
			if (presentation.getDiagram() == null) {
				return -1;
			}
			String templateSize = presentation.getDiagram().getStyleMapFromKey("layout.edge.template.size");
			if (templateSize == null) {
				templateSize = getMindMapProperty().getDefaultString(
					getMindMapProperty().getSelectedTemplate()+".layout.edge.template.size");
				return Integer.parseInt(templateSize);
			}
			return Integer.parseInt(templateSize);
		}
	return -1;
	}

	/**
	 * Counts the parent steps from a topic up to the top topic. The top topic gives 0, its child 1
	 * and a grandchild 2. Each pass moves to the saved parent and then fetches that parent's
	 * parent, ending when the current topic reports isTop.
	 */
	private static int getTopicDepth(IMMTopicPresentation topic) {

		if (topic.isTop()) { return 0; }

		int depth = 0;
		IMMTopicPresentation parent = topic.getParent();
		while (!topic.isTop()) {
			depth++;
			topic = parent;
			parent = topic.getParent();
		}
		return depth;
	}

	/**
	 * Copies every property whose key starts with the selected template name into the map. The
	 * prefix and the one character after it are cut from each key. Example: with template "T", the
	 * key "T.topic.font.size.2" is stored as "topic.font.size.2" with its default string.
	 */
	public static void putTemplateDefaults(Map map, UMindMapDiagram d) {

		List keys = getMindMapProperty().getKeies();
		String prefix = getMindMapProperty().getSelectedTemplate();
		int len = prefix.length();

		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.get(i);
			if (key.startsWith(prefix)) {
				// Reads the cached field directly; getMindMapProperty has already been called
				// above, so the field is set.
				map.put(key.substring(len+1, key.length()), mindMapProperty.getDefaultString(key));
			}
		}
	}

	// when true, only the default template styles are put
	private static boolean defaultStyleOnly = true;

	/**
	 * Static switch shared by every later putStyleProperties call until it is set again.
	 */
	public static void setDefaultStyleOnly(boolean b) {
		defaultStyleOnly = b;
	}

	/**
	 * Both branches put the template defaults first. Only when defaultStyleOnly is false is
	 * "use_custom_color" then written as "false", so it overrides any template value for that key.
	 */
	public static void putStyleProperties(Map map, UMindMapDiagram d) {

		if (defaultStyleOnly) {
			// default templates Only
			putTemplateDefaults(map, d);

		} else {
			putTemplateDefaults(map, d);
			putCustomColorDisabled(map, d);
		}
	}

	private static void putCustomColorDisabled(Map map, UMindMapDiagram d) {
		map.put("use_custom_color", "false");
	}

	/**
	 * Returns true only for a non-null diagram whose type string is exactly "MindMap".
	 */
	public static boolean isMindMapDiagram(UDiagram diagram) {
		if (diagram == null) { return false; }
		if (diagram.getDiagramType().equals("MindMap")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the width of a MindMap topic.
	 * @param presentation
	 * @return double type
	 */
	public static double getTopicWidth(IMMTopicPresentation presentation) {

		// An image position other than left, right, top or bottom, including null, leaves the
		// width at 0.0.
		double width = 0.0;
		String position = MindMapStyles.getImageStyle(presentation);

		// For a side image, everything sits in one row. The width is the minimum width plus the
		// icons (with padding) plus the image (with padding). Example: minWidth 80, icons 32,
		// padding 4 and image 50 give 80 + 36 + 54 = 170.
		if ("left".equals(position) || "right".equals(position)) {

			width = presentation.getMinWidth();

			if (presentation.getIcons() != null && presentation.getIcons().size() > 0) {

				width += presentation.getAllIconsWidth() + MindMapStyles.getIconPadding(presentation);
			}
			if (presentation.getImagePresentation() != null) {
				width = width + presentation.getImageWidth() + MindMapStyles.getIconPadding(presentation);
			}
			return width;

		} else if ("top".equals(position) || "bottom".equals(position)) {

			// For a top or bottom image, the image stacks above or below the text, so width comes
			// from four cases. With icons and an image, the minimum width is dropped and the width
			// is 10 + image + 10 + icons + padding. Example: image 50, icons 32 and padding 4 give
			// 106.
			if (presentation.getIcons() != null && presentation.getIcons().size() > 0
					&& presentation.getImagePresentation() != null) {

				width = 10.0 + presentation.getImageWidth() + 10.0
						+ (presentation.getAllIconsWidth() + MindMapStyles.getIconPadding(presentation));

			} else if (presentation.getIcons() != null && presentation.getIcons().size() > 0
					&& presentation.getImagePresentation() == null) {

				width = presentation.getMinWidth()
						+ (presentation.getAllIconsWidth() + MindMapStyles.getIconPadding(presentation));

			} else if ((presentation.getIcons() == null || presentation.getIcons().size() == 0)
					&& presentation.getImagePresentation() != null) {

				// Image without icons: only the image plus 10.0 on each side counts, not the
				// minimum width.
				width = 10.0 + presentation.getImageWidth() + 10.0;

			} else {

				width = presentation.getMinWidth();
			}
		}
		return width;
	}

	/**
	 * Returns the height of a MindMap topic.
	 * @param presentation
	 * @return double type
	 */
	public static double getTopicHeight(IMMTopicPresentation presentation) {

		// The default height is raised to the icon row height when icons need more room.
		double height = presentation.getDefaultHeight();

		height = Math.max(height, getIconsHeight(presentation));

		if (presentation.getImagePresentation() != null) {

			String position = MindMapStyles.getImageStyle(presentation);

			// A top or bottom image stacks vertically, so its height and the icon padding are
			// added. Example: height 24, image 40 and padding 4 give 68.
			if("top".equals(position) || "bottom".equals(position)) {
				height += presentation.getImageHeight() + MindMapStyles.getIconPadding(presentation);

			} else {
				// A side image only has to fit beside the text, with 4.0 above and below. Example:
				// image 30 needs 38.
				height = Math.max(height, 4.0 + presentation.getImageHeight() + 4.0);
			}
		}
		return height;
	}

	/**
	 * Returns 0.0 when the topic has no icons; otherwise the icons' height plus a 4.0 margin above
	 * and below.
	 */
	private static double getIconsHeight(IMMTopicPresentation presentation) {

		double height = 0.0;
		if (presentation.getIcons() != null && !presentation.getIcons().isEmpty()) {

			height = 4.0 + presentation.getAllIconsHeight() + 4.0;
		}

		return height;
	}

	/**
	 * key.endWith("topic.icon.padding.4")
	 * @param keyStr
	 * @return 4
	 */
	private static int parseIconPadding(String keyStr) {

		// The level number is the text after the last dot. Example: "topic.icon.padding.4" gives
		// 4. A non-numeric tail throws NumberFormatException, and a key without the marker gives
		// -1.
		if (keyStr.indexOf("topic.icon.padding") != -1) {
			String number = keyStr.substring(keyStr.lastIndexOf(".")+1, keyStr.length());
			Integer num = new Integer(number);
			return num.intValue();
		}

		return -1;
	}

	/**
	 * key.endWith("topic.font.size.4")
	 * @param keyStr
	 * @return 4
	 */
	private static int parseFontValue(String keyStr) {

		// Any key containing "topic.font" passes this test, which includes the name, style and
		// size keys. The trailing number is then parsed the same way as for icon padding.
		if (keyStr.indexOf("topic.font") != -1
				|| keyStr.indexOf("topic.font.name") != -1
				|| keyStr.indexOf("topic.font.style") != -1
				|| keyStr.indexOf("topic.font.size") != -1) {

			String number = keyStr.substring(keyStr.lastIndexOf(".")+1, keyStr.length());
			Integer num = new Integer(number);
			return num.intValue();
		}

		return -1;
	}

	/*
	 * Collects the topics affected by a change of the given topic.icon.padding property.
	 * @param diagram
	 * @param property
	 * @return List iconPaddingChangeTopics
	 */
	public static List findIconPaddingTopics(UMindMapDiagram diagram, String property) {

		List iconPaddingChangeTopics = new ArrayList();

		// A property that is not an icon padding key returns an empty list.
		if (property.indexOf("topic.icon.padding") != -1) {

			int num = parseIconPadding(property);

			List presentations = diagram.getPresentations();
			for (Iterator it = presentations.iterator(); it.hasNext();) {
				IUPresentation p = (IUPresentation)it.next();
				if (p instanceof IMMTopicPresentation) {

					IMMTopicPresentation t = (IMMTopicPresentation)p;
					int templateSize = getTemplateSize((IUPresentation)t);
					int topicIndex = t.getTopicIndex();

					// A topic matches when its index, capped at the template size, equals the
					// property's level. Example: with template size 3, the key ending ".3" matches
					// topics of index 3, 4 and 5, since deeper topics share the last template
					// level. The contains check keeps a topic from being added twice.
					if (num == Math.min(topicIndex, templateSize)
							&& !iconPaddingChangeTopics.contains(t)) {

						iconPaddingChangeTopics.add(t);
					}
				}
			}
		}
		return iconPaddingChangeTopics;
	}

	/**
	 * Works like findIconPaddingTopics but for font keys. It returns the topics whose capped topic
	 * index equals the level at the end of the key, or an empty list for other keys.
	 */
	public static List findFontTopics(UMindMapDiagram diagram, String property) {

		List fontChangeTopics = new ArrayList();

		if (property.indexOf("topic.font") != -1
				|| property.indexOf("topic.font.name") != -1
				|| property.indexOf("topic.font.style") != -1
				|| property.indexOf("topic.font.size") != -1) {

			int num = parseFontValue(property);

			List presentations = diagram.getPresentations();
			for (Iterator it = presentations.iterator(); it.hasNext();) {
				IUPresentation p = (IUPresentation)it.next();
				if (p instanceof IMMTopicPresentation) {

					IMMTopicPresentation t = (IMMTopicPresentation)p;
					int templateSize = getTemplateSize((IUPresentation)t);
					int topicIndex = t.getTopicIndex();

					// As with icon padding, topics deeper than the template size match the last
					// template level.
					if (num == Math.min(topicIndex, templateSize)
							&& !fontChangeTopics.contains(t)) {
						fontChangeTopics.add(t);
					}
				}
			}
		}
		return fontChangeTopics;
	}

	/**
	 * Widens or narrows topics that have icons by the change of the icon size.
	 * @param topics
	 * @param orgSize
	 * @param newSize
	 */
	public static void resizeTopics(List topics, double orgSize, double newSize) {

		for (Iterator it = topics.iterator(); it.hasNext();) {

			IMMTopicPresentation t = (IMMTopicPresentation)it.next();

			// Equal sizes leave every topic untouched. Otherwise each topic is marked changed,
			// even one without icons.
			if (orgSize != newSize) {

				t.setChanged();
				List icons = t.getIcons();
				if (icons == null) { icons = new ArrayList(); }

				double w = 0;
				// The size difference is applied once, regardless of how many icons the topic has.
				// Topics without icons keep a zero delta, so setSize keeps their current size.
				if (!icons.isEmpty()) {
					w = (newSize - orgSize);
				}
				t.setSize(t.getWidth()+w, t.getHeight());

				// A left-placed topic grows toward the left, so its x moves back by the delta to
				// keep its right edge in place. Example: orgSize 16 and newSize 24 widen it by 8
				// and move x from 100 to 92.
				if (t.getPosition().equals("left")) {
					double x = t.getLocation().x;
					x = x - w;
					t.setLocation(new Pnt2d(x, t.getLocation().y));
				}
			}
		}
	}

	/**
	 * Resizes the topics when a font name, style or size property changes.
	 * topic.font.name
	 * topic.font.style
	 * topic.font.size
	 * @param topics
	 * @param changeKey
	 * @param oldValue
	 * @param newValue
	 */
	public static void resizeTopicsForFont(List topics, String changeKey, String oldValue, String newValue) {

		for (Iterator it = topics.iterator(); it.hasNext();) {

			IMMTopicPresentation t = (IMMTopicPresentation)it.next();

			// Resizing is skipped only when a non-null old value equals the new one, so a null old
			// value always goes on to the key check. Only name, style or size keys make a topic
			// recompute its size through resize().
			if (oldValue != null && oldValue.equals(newValue)) {
				// do nothing
			} else if (changeKey.indexOf("topic.font.name") != -1
					|| changeKey.indexOf("topic.font.style") != -1
					|| changeKey.indexOf("topic.font.size") != -1) {

				t.resize();
			}
		}
	}

	/**
	 * Returns whether the key event is one of the MindMap shortcut keys.
	 * @param evt
	 * @return boolean
	 */
	public static boolean isMindMapShortcut(KeyEvent evt) {

		// Order and level shortcuts compare the key code alone. The create shortcuts also check
		// modifiers through their own methods.
		int key = evt.getKeyCode();
		if (key == topicOrderUpKeyCode
				|| key == topicOrderDownKeyCode
				|| key == topicLevelDownKeyCode
				|| key == topicLevelUpKeyCode
				|| isCreateBrotherTopicKey(evt)
				|| isCreatePreviousBrotherTopicKey(evt)
				|| isCreateChildTopicKey(evt)
				|| isCreateParentTopicKey(evt)) {

			return true;
		}

		return false;
	}

	/**
	 * avoid shift key
	 * @param evt
	 * @return
	 */
	public static boolean isCreateChildTopicKey(KeyEvent evt) {

		// Because && binds tighter than ||, this matches either an exact modifier mask or any
		// shared modifier bit with Shift up. Example: bound to Ctrl, Ctrl+Alt matches but
		// Ctrl+Shift does not. Bound to no modifier, the plain key matches through the equality
		// test.
		if (evt.getKeyCode() == createChildKeyCode
				&& (createChildModifiers == evt.getModifiers()
					|| (createChildModifiers & evt.getModifiers()) != 0 && !evt.isShiftDown())) {

			return true;
		}

		return false;
	}

	public static boolean isCreateParentTopicKey(KeyEvent evt) {

		// This test needs at least one modifier bit shared with the binding. A binding with no
		// modifiers never matches, and extra modifiers, Shift included, are accepted.
		if (evt.getKeyCode() == createParentKeyCode
				&& (createParentModifiers & evt.getModifiers()) != 0) {

			return true;
		}

		return false;
	}

	/**
	 * Unlike the child and sibling keys, this check does not reject Shift when a modifier bit is
	 * shared.
	 */
	public static boolean isOpenCloseTopicKey(KeyEvent evt) {
		// The key alone (Space has no modifiers) matches too, as the child topic key does.
		if (evt.getKeyCode() == openCloseKeyCode
				&& (openCloseModifiers == evt.getModifiers()
					|| (openCloseModifiers & evt.getModifiers()) != 0)) {

			return true;
		}
		return false;
	}

	/**
	 * avoid shift key
	 * @param evt
	 * @return
	 */
	public static boolean isCreateBrotherTopicKey(KeyEvent evt) {
		// Same matching rule as isCreateChildTopicKey: an exact modifier mask, or a shared bit
		// with Shift not held.
		if (evt.getKeyCode() == createBrotherKeyCode
				&& (createBrotherModifiers == evt.getModifiers()
				|| (createBrotherModifiers & evt.getModifiers()) != 0 && !evt.isShiftDown())) {
			return true;
		}
		return false;
	}

	public static boolean isCreatePreviousBrotherTopicKey(KeyEvent evt) {
		// Same rule as isCreateParentTopicKey: a shared modifier bit is required and Shift is
		// allowed.
		if (evt.getKeyCode() == createPreviousBrotherKeyCode
				&& (createPreviousBrotherModifiers & evt.getModifiers()) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Each key contains parts of each icon paths.
	 * @param obj
	 * @return String key
	 */
	public static String getPresentationIconKey(Object obj) {
		// Returns null when no branch matches. This covers a classifier role with no
		// presentations, a diagram type not listed below, or an object of another type.
		String value = null;
		String prefix;
		boolean isBusiness = false;

		
		// The first matching branch wins, so a test placed above a broader one decides the key.
		// For example, the ERModelUtils checks run before the EREntity test, and the classifier
		// role test comes after them.
		if (obj instanceof UClassifier) {
			if (obj instanceof UUseCase) {
				isBusiness = hasBusinessStereotype(((UUseCase)obj).getStereotypes());
				if (isBusiness) {
					prefix = "uml_usecase";
					value = prefix+"_business_usecase";
				}else{
					prefix = "uml_usecase";
					value = prefix+"_usecase";
				}
			} else if (obj instanceof UArtifact) {
				prefix = "uml_component";
				value = prefix+"_artifact";
			} else if (obj instanceof UAssociationClass){
				prefix = "uml_class";
				value = prefix+"_association_class";
			} else if (obj instanceof UComponent){
				prefix = "uml_component";
				value = prefix+"_component";
			} else if (obj instanceof UNode) {
				prefix = "uml_deployment";
				value = prefix+"_node";
			} else if (obj instanceof USubsystem){
				prefix = "uml_class";
				value = prefix+"_subsystem";
			}else if (ERModelUtils.isDataStore((UClassifier)obj)) {
				prefix = "data_flow";
				value  = prefix + "_datastore";
			}else if (ERModelUtils.isExternalEntity((UClassifier)obj)) {
				prefix = "data_flow";
				value  = prefix + "_external_entity";
			}else if(ERModelUtils.isDomain((UClassifier)obj)) {
				prefix = "er";
				value = prefix+"_domain";
			}else if(ERModelUtils.isRequirement((UClassifier)obj)) {
				prefix = "requirement";
				value  = prefix+"_requirement";
			}else if(ERModelUtils.isTestCase((UClassifier)obj)) {
				prefix = "requirement";
				value  = prefix+"_test_case";
			}else if(obj instanceof EREntity){
				prefix = "er";
				value = prefix+"_entity";
			} else if (obj instanceof UClassifierRole){
				UClassifierRole role = (UClassifierRole)obj;
				if( !role.getPresentations().isEmpty() ){
					// The role's key depends on the diagram of its first presentation: a sequence
					// diagram gives the lifeline key, and any other diagram gives the object key.
					UDiagram d = ( ( IUPresentation )role.getPresentations().get( 0 ) ).getDiagram();
					if( "Sequence Diagram".equals( d.getDiagramType() ) ){
						value = "uml_lifeline_wl";
					}else{
						prefix = "uml_class";
						value = prefix+"_object";
					}
				}
			}else{
				
				// Plain classifiers are keyed by their stereotype string. Entity, control and
				// actor switch to business variants when a stereotype named "business" is present.
				// An unknown or null stereotype gives the plain class key.
				String stereotype = ((UModelElement)obj).getStereotypeString();
				if(stereotype != null){
					if (stereotype.equals("entity")) {
						prefix = "uml_class";
						isBusiness = hasBusinessStereotype(((UModelElement)obj).getStereotypes());
						if (isBusiness) {
							value = prefix+"_business_entity";
						}else{
							value = prefix+"_entity";
						}
					} else if (stereotype.equals("control")) {
						isBusiness = hasBusinessStereotype(((UModelElement)obj).getStereotypes());
						if (isBusiness) {
							prefix = "uml_class";
							value = prefix+"_business_worker";
						}else{
							prefix = "uml_class";
							value = prefix+"_control";
						}
					}else if (stereotype.equals("boundary")){
						prefix = "uml_class";
						value = prefix+"_boundary";
					}else if(stereotype.equals("actor")){
						prefix = "uml_usecase";
						isBusiness = hasBusinessStereotype(((UModelElement)obj).getStereotypes());
						if(isBusiness){
							value = prefix+"_business_actor";
						}else{
							value = prefix+"_actor";
						}
					}else if(stereotype.equals("interface")){
						prefix = "uml_class";
						value = prefix+"_interface";
					}else{
						prefix = "uml_class";
						value = prefix+"_class";
					}
				}else{
					prefix = "uml_class";
					value = prefix+"_class";
				}
			}
		} else if (obj instanceof UPackage) {
			if (obj instanceof UModel) {
				// A model is keyed by whether its SimpleModel wrapper reports an ER model.
				boolean isERModel = ((SimpleModel)(SimpleUmlUtil.getSimpleUml((UModel)obj))).isERModel();
				if(isERModel){					
					value = "er_model";
				}else{
					prefix = "uml_class";
					value = prefix+"_model";
				}
			} else {
				prefix = "uml_class";
				value = prefix+"_package";
			}
		} else if (obj instanceof UDiagram) {
			String type = ((UDiagram)obj).getDiagramType();
			if (type.equals("Class Diagram")) {
				prefix = "uml_dgm";
				value = prefix+"_class";
			} else if (type.equals("UseCase Diagram")) {
				prefix = "uml_dgm";
				value = prefix+"_usecase";
			} else if (type.equals("StateChart Diagram")) {
				prefix = "uml_dgm";
				value = prefix+"_statechart";
			} else if (type.equals("Activity Diagram")) {
				// Activity diagrams are tested as flowcharts first, then as data flow diagrams,
				// and only then get the plain activity key.
				if (com.fenralia.judebiz.model.FlowChartChecker.isFlowChart((UDiagram)obj)) {
					value = "flow_dgm";
				} else if (DataFlowDiagramChecker.isDfdDiagram((UDiagram)obj)) {
					value = "data_flow_dgm";
				}else{
					prefix = "uml_dgm";
					value = prefix+"_activity";
				}
			} else if (type.equals("Sequence Diagram")) {
				prefix = "uml_dgm";
				value = prefix+"_sequence";
			} else if (type.equals("Collaboration Diagram")) {
				prefix = "uml_dgm";
				value = prefix+"_collaboration";
			} else if (type.equals("Component Diagram")) {
				prefix = "uml_dgm";
				value = prefix+"_component";
			} else if (type.equals("Deployment Diagram")) {
				prefix = "uml_dgm";
				value = prefix+"_deployment";
			} else if (type.equals("MindMap")) {
				// Mind-map diagrams that ERModelUtils reports as traceability maps get their own
				// key.
				if(ERModelUtils.isTraceabilityMap((UDiagram)obj)){
					value = "traceability_map";
				}else{
					prefix = "uml_mindmap";
					value = prefix+"_dgm";
				}
			} else if(type.equals("CompositeStructure Diagram")) {
				prefix = "uml_dgm";
				value = prefix+"_compositestructure";
			}else if (type.equals("ER Diagram")) {
				value = "er_dgm";
			}else if (type.equals("Matrix")) {
				value = "crud_dgm";
			}else if(type.equals("Requirement Table")) {
				value = "requirement_requirement_table";
			}else if(type.equals("Requirement Diagram")) {
				value = "requirement_requirement_diagram";
			}
		} else if (obj instanceof UOperation || obj instanceof UParameter){
			prefix = "uml_class";
			value = prefix+"_ope";
		} else if (obj instanceof IMMTopicPresentation){
			prefix = "uml";
			value = prefix+"_mindmap_topic";
		}
		else if (obj instanceof UAttribute) {
			if( obj instanceof ERAttribute ){
				if(((ERAttribute)obj).isPrimaryKey()){
					value = "er_attribute_pk";
				}else{
					value = "er_attribute";
				}
			}else{
				prefix = "uml_class";
				value = prefix+"_attr";
			}
		}
		else if (obj instanceof UAssociationEnd) {
			prefix = "uml_composite_structure";
			value = prefix+"_part";
		}
		else if (obj instanceof UObjectFlowState){

            if(ERModelUtils.isInputPin((UObjectFlowState) obj)) {
				prefix = "uml_activity";
				value = prefix + "_inputpin";
            } else if(ERModelUtils.isOutputPin((UObjectFlowState) obj)) {
				prefix = "uml_activity";
				value = prefix + "_outputpin";
            }else{
				prefix = "uml";
				value = prefix+"_object_node";
            }
		}else if(obj instanceof UObject){
			prefix = "uml_class";
			value = prefix+"_object";
		}else if(obj instanceof UNodeInstance){
			prefix = "uml_deployment";
			value = prefix+"_nodeinstance";
		}else if(obj instanceof UComponentInstance){
			prefix = "uml_deployment";
			value = prefix+"_componentinstance";
		}else if(obj instanceof UCompositeState){

			// The subactivity test is nested inside the submachine test, so it is reached only for
			// an object that is both.
			if (obj instanceof USubmachineState) {
				if (obj instanceof USubactivityState) {
					prefix = "uml_activity";
					value = prefix+"_call_behavior_action";
				}else{
					prefix = "uml_statechart";
					value = prefix+"_submachine_state";
				}
			}else{
				prefix = "uml_statechart";
				value = prefix+"_state";
			}
		}else if(obj instanceof UActionState){
			if("signal sending".equals(((UActionState)obj).getStereotypeString())){
				prefix = "uml_activity";
				value = prefix+"_signalsending";
			}else if("signal receipt".equals(((UActionState)obj).getStereotypeString())){
				prefix = "uml_activity";
				value = prefix+"_signalreceipt";
			}else if("process".equals(((UActionState)obj).getStereotypeString())){
				prefix = "uml_activity";
				value = prefix+"_process";
			}else if("internal_connector".equals(((UActionState)obj).getStereotypeString())){
				prefix = "uml_activity";
				value = prefix+"_connector";
			}else if("flow_final_node".equals(((UActionState)obj).getStereotypeString())){
				prefix = "uml_activity";
				value = prefix+"_flow_finalnode";
			}else{
				prefix = "uml_activity";
				value = prefix+"_action";
			}
		}
		// The prefix variables only help build value; the returned string is the whole key.
		return value;
	}

	/**
	 * Returns true as soon as any stereotype's name string is "business"; an empty list gives
	 * false.
	 */
	private static boolean hasBusinessStereotype(List stereotypes) {
		UStereotype stereo;
		for (int i = 0; i < stereotypes.size(); i++) {
			stereo = (UStereotype)(stereotypes.get(i));
			if("business".equals(stereo.getNameString())){
				return true;
			}
		}
		return false;
	}

	/**
	 * get topic list order by hierarchy
	 * if topic do not have parent, put it behind list array as node-topic.
	 */
	public static IUPresentation[] orderTopicsByHierarchy(IUPresentation[] presentations) {

		// Top topics are the topics with no ancestor in the same selection. Example: for [B's
		// child, A, B] with A before B under the same parent, the top topics [A, B] come first and
		// B's child is appended, giving [A, B, B's child].
		List parentTopics = sortTopicsByOrder(filterTopTopics(presentations));

		List list = new ArrayList();
		list.addAll(parentTopics);

		// Everything not placed among the top topics keeps its original relative order, including
		// non-topic presentations.
		for (int i = 0; i < presentations.length; i++) {
			if (!parentTopics.contains(presentations[i])) {
				list.add(presentations[i]);
			}
		}
		return (IUPresentation[])list.toArray(new IUPresentation[0]);
	}

	/**
	 * Sorts the topics by their order under their common parents.
	 */
	private static List sortTopicsByOrder(List arr) {
		// Exchange sort: each pair (i, j) with j after i is swapped when topic i is ordered after
		// topic j. Topics with no common parent are never swapped.
		IMMTopicPresentation[] topics = (IMMTopicPresentation[])arr.toArray(new IMMTopicPresentation[0]);
		for (int i = 0; i < topics.length-1; i++) {
			for (int j = i+1; j < topics.length; j++) {
				if (isSiblingAfter(topics[i], topics[j])) {
					IMMTopicPresentation tmp = topics[i];
					topics[i] = topics[j];
					topics[j] = tmp;
				}
			}
		}
		// Arrays.asList returns a fixed-size list, which orderTopicsByHierarchy copies into an
		// ArrayList before appending.
		return Arrays.asList(topics);
	}

	/**
	 * Returns true if topic1 is ordered after topic2 under their common parent.
	 * @param topic1
	 * @param topic2
	 * @return boolean
	 */
	private static boolean isSiblingAfter(IMMTopicPresentation topic1, IMMTopicPresentation topic2) {
		List parents1 = topic1.getAllParents();
		List parents2 = topic2.getAllParents();

		IMMTopicPresentation commonParent = null;
		// Scanning from the end and overwriting on every match leaves the matching ancestor with
		// the lowest index in topic1's list.
		for (int i = parents1.size()-1; i > -1; i--) {
			IMMTopicPresentation t = (IMMTopicPresentation)parents1.get(i);
			if (parents2.contains(t)) {
				commonParent = t;
			}
		}

		// Topics with no shared ancestor are treated as not ordered, so the sort leaves them in
		// place.
		if (commonParent == null) {
			return false;
		}

		IMMTopicPresentation p1 = getChildAncestor(commonParent, topic1);
		IMMTopicPresentation p2 = getChildAncestor(commonParent, topic2);

		// The topics are compared by the positions of their branches under the common parent. Two
		// topics in the same branch give equal indexes and return false.
		if (commonParent.getChildren().indexOf(p1) > commonParent.getChildren().indexOf(p2)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the topic itself or its ancestor that is a direct child of parent.
	 * @param parent
	 * @param topic
	 * @return IMMTopicPresentation
	 */
	private static IMMTopicPresentation getChildAncestor(IMMTopicPresentation parent, IMMTopicPresentation topic) {
		// Walks up by identity comparison until the parent is reached. The given parent must be an
		// ancestor of the topic, or the walk runs past the top.
		IMMTopicPresentation p = topic;
		while (p.getParent() != parent) {
			p = p.getParent();
		}
		return p;
	}

	/**
	 * Keeps, in input order, each topic that has no ancestor in the selection; non-topic
	 * presentations are dropped. The list view of the array is used only for contains checks.
	 */
	private static List filterTopTopics(IUPresentation[] pres) {
		List array = Arrays.asList(pres);
		List topics = new ArrayList();
		for (int i = 0; i < pres.length; i++) {
			if (pres[i] instanceof IMMTopicPresentation) {
				if (!hasSelectedAncestor((IMMTopicPresentation)pres[i], array)) {
					topics.add((IMMTopicPresentation)pres[i]);
				}
			}
		}
		return topics;
	}

	/**
	 * Only proper ancestors are tested; the topic itself is not, and a top topic returns false at
	 * once. Each step up checks the parent against the selection until the top topic is reached.
	 */
	private static boolean hasSelectedAncestor(IMMTopicPresentation presentation , List selectedTopics) {
		IMMTopicPresentation child = presentation;
		while (!child.isTop()) {
			child = child.getParent();
			if (selectedTopics.contains(child)) {
				return true;
			}
		}
		return false;
	}

}
