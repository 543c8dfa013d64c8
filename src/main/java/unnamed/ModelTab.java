/*
 * Base panel for one tab of a property editor over a single model element. Subclasses build their
 * controls in initTab and copy the element into them in applyModel. A TabObserver is attached to
 * the element only while the tab is selected, and update then refreshes the tab, skipping repeated
 * change ids and tabs whose controls do not exist yet. After each refresh the controls are enabled
 * or disabled from the element's read-only flag. Shared helpers fill combo boxes with primitive
 * types, classifiers, operations, visibilities and directions, and turn typed type text into
 * TypeExpression values, possibly creating a new class through JomtUtilities.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.PrimitiveTypeNames;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.jomt.jview.DiagramToolBars;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ModelToolBar;
import JP.co.obnevio.caddies.jomt.jview.TextPopupMenuListener;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

public abstract class ModelTab extends JPanel {

	/**
	 * The edited element; null before setModel and after remove, and the refresh entry points
	 * return early while it is null.
	 */
	protected UModelElement model;

	/**
	 * Forwards the element's notifications to update; created once per tab and added to or removed
	 * from the element as selection changes.
	 */
	protected TabObserver observer;

	/**
	 * Set by init after initTab has built the controls; until then update, updatePanel and
	 * validatePanel do nothing.
	 */
	private boolean initialized = false;

	/**
	 * Whether this tab is the one showing; decides whether the observer is attached to the model.
	 */
	private boolean selected = false;

	/**
	 * Id of the last Long notification seen, -1 before any; update compares it to drop duplicates,
	 * and the caret helpers compare it to tell a repeat refresh from a new change.
	 */
	private int lastUpdateId = -1;

	/**
	 * The lastUpdateId value at the last caret handling; updateCaret and resetCaretPolicy compare
	 * it with lastUpdateId.
	 */
	private int lastCaretUpdateId = -1;

	/**
	 * Set by resolveClassifier when a class was, or may now be, created for the typed name; typeOf
	 * reads and clears it.
	 */
	protected boolean newClassCreated = false;

	/**
	 * Set through setCurrentModelTab; setModel(null) asks it to reapply its own model, and remove
	 * drops it.
	 */
	private ModelTab parentTab;

	/**
	 * Decides which classifiers addClassifiers accepts and whether fillTypeList adds primitive
	 * types; subclasses may replace it.
	 */
	protected TargetTypeChecker typeFilter = new DefaultTargetTypeChecker();

	/**
	 * Guards updateTypeList so a refill does not start while another is running.
	 */
	private TypeUtil typeUtil = new TypeUtil();

	public ModelTab() {
		super();
		// The observer must exist before setModel, which may attach it.
		observer = new TabObserver(this);
		setLayout(new BorderLayout());
	}

	public ModelTab(UModelElement element) {
		this();
		setModel(element);
	}

	/**
	 * Stores the element and, if the tab is already selected, starts observing it at once, so
	 * selection may come before or after the model. A null element makes the parent tab reapply
	 * its model instead, and enabled state is refreshed only for a non-null element.
	 */
	public void setModel(UModelElement element) {
		this.model = element;
		if (element != null) {
			if (selected) {
				element.addObserver(observer);
			}
			updateEnabledState();
		} else {
			parentTab.applyModel();
		}
	}

	public UModelElement getModel() {
		return model;
	}

	/**
	 * Builds the controls once; later calls return early, so PropertyTabbedPane can call it on
	 * every selection.
	 */
	public void init() {
		if (initialized) {
			return;
		}
		initTab();
		initialized = true;
	}

	protected abstract void initTab();

	/**
	 * Adds or removes the observer so only the selected tab reacts to model changes; with no model
	 * only the flag changes.
	 */
	public void setSelected(boolean value) {
		selected = value;
		if (model != null) {
			if (value) {
				model.addObserver(observer);
			} else {
				model.deleteObserver(observer);
			}
		}
	}

	public boolean hasModel(UModelElement element) {
		return model.equals(element);
	}

	public abstract List getModelParameters();

	public abstract String getTabName();

	/**
	 * Observer callback. The id check runs before the initialized and selected checks, so an id is
	 * recorded even when the tab then skips the refresh, and a later delivery of that id is
	 * ignored. Arguments that are not Long are never treated as duplicates. Example: ids 5, 5, 6
	 * on a selected, initialized tab give two refreshes.
	 */
	public void update(Observable source, Object obj) {

		if (model == null) {
			return;
		}
		// Ignore repeated notifications carrying the same change id
		if (obj instanceof Long) {
			int id = ((Long) obj).intValue();
			if (id == lastUpdateId) {
				return;
			}
			lastUpdateId = id;
		}
		if (!initialized) {
			return;
		}
		if (!selected) {
			return;
		}
		applyModel();
		updateEnabledState();
	}

	public void updatePanel() {
		updatePanel(null);
	}

	/**
	 * Unlike update, ignores selection and change ids: it refreshes whenever a model is set and
	 * the controls exist. It hands the event to updateFromEvent so subclasses can react to it; the
	 * no-argument form passes null.
	 */
	public void updatePanel(EventObject eo) {

		if (model == null) {
			return;
		}
		if (!initialized) {
			return;
		}
		updateFromEvent(eo);
		updateEnabledState();
	}

	/**
	 * Controls are enabled exactly when the model is writable; needs a non-null model.
	 */
	protected void updateEnabledState() {
		boolean enable = !isModelReadOnly();
		setComponentsEnabled(getComponents(), enable);
	}

	/**
	 * Walks the component tree depth first, setting each child before its descendants; a skipped
	 * child's descendants are skipped too.
	 */
	protected void setComponentsEnabled(Component[] components,
			boolean isEnable) {
		if (components == null)
			return;
		for (int i = 0; i < components.length; i++) {
			Component child = components[i];
			if (shouldSkipEnable(isEnable, child)) {
				continue;
			}
			child.setEnabled(isEnable);
			if (child instanceof Container)
				setComponentsEnabled(((Container) child).getComponents(),
						isEnable);
		}
	}

	/**
	 * Labels are never touched, and scroll bars keep their state when disabling, so a read-only
	 * tab can still be scrolled.
	 */
	protected boolean shouldSkipEnable(boolean isEnable, Component child) {
		return (child instanceof JLabel || (!isEnable && child instanceof JScrollBar));
	}

	protected abstract void applyModel();

	/**
	 * The default ignores the event and reapplies the whole model.
	 */
	protected void updateFromEvent(EventObject eo) {
		applyModel();
	}

	/**
	 * Detaches the observer before dropping references, so the model no longer calls back into a
	 * dead tab. The observer is kept: subclasses detach it from their own elements after this. The
	 * tab must not be used after this.
	 */
	public void remove() {
		if (model != null) {
			model.deleteObserver(observer);
			model = null;
		}
		parentTab = null;
	}

	/**
	 * Reapplies the model regardless of selection, but only once the controls exist.
	 */
	public void validatePanel() {
		if (!initialized) {
			return;
		}
		applyModel();
	}

	/**
	 * Always accepts; PropertyTabbedPane.checkInputData reapplies the model when an override
	 * returns false.
	 */
	public boolean checkInputData() {
		return true;
	}

	/**
	 * When beginUpdate refuses, the list is left untouched. The renderer is cleared before items
	 * are removed and again before refilling; fillTypeList may then install an
	 * ActualParameterRenderer.
	 */
	public void updateTypeList(JComboBox comboBox, int mode) {

		// Refill only when no other refill of the type list is running
		if (typeUtil.beginUpdate()) {
			comboBox.setRenderer(null);
			comboBox.removeAllItems();
			comboBox.setRenderer(null);
			fillTypeList(comboBox, mode);
			comboBox.doLayout();
			typeUtil.endUpdate();
		}
	}

	/**
	 * Matches by classifier name string, not identity, so a same-named type from another profile
	 * counts as present; items that are not TypeExpressions are ignored.
	 */
	private boolean containsType(JComboBox comboBox, UClassifier newType) {
		for (int i = 0, n = comboBox.getItemCount(); i < n; i++) {
			Object item = comboBox.getItemAt(i);
			if (item instanceof TypeExpression
					&& ((TypeExpression) item).getClassifier().getNameString()
							.equals(newType.getNameString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Primitive types, when the filter allows them, always come first. Mode 2 then adds
	 * classifiers without subsystems and no void; mode 0 adds all classifiers; any other mode adds
	 * void before all classifiers. Example: mode 1 in a Java project gives Java primitives, then
	 * void, then classifiers.
	 */
	protected void fillTypeList(JComboBox comboBox, int mode) {
		if (typeFilter.includesPrimitiveTypes()) {
			addProfileTypes(comboBox);
		}
		if (mode == 2) {
			addClassifiersIncluding(comboBox, false);
			return;
		}
		if (mode != 0) {
			comboBox.addItem(new TypeExpression(JUPrimitive.VOID, null));
		}
		addClassifiersIncluding(comboBox, true);
	}

	/**
	 * Adds primitive types for each active profile in the order Java, C#, C++, IDL. Java names are
	 * added as they are; the later profiles add a name only when no item with that name is present
	 * yet, so names shared with an earlier profile are not repeated.
	 */
	private void addProfileTypes(JComboBox comboBox) {
		PrimitiveTypeNames profile = PrimitiveTypeNames.getInstance();

		if (ERModelUtils.isJavaProfileProject()) {

			String[] names = profile.getJavaTypeNames();
			for (int i = 0; i < names.length; i++) {
				UClassifier type = JomtUtilities
						.getPrimitiveType(names[i]);
				comboBox.addItem(new TypeExpression(type, null));
			}
		}
		if (ERModelUtils.isCSharpProfileProject()) {
			String[] names = profile.getCSharpTypeNames();
			for (int i = 0; i < names.length; i++) {
				UClassifier type = JomtUtilities
						.getPrimitiveType(names[i]);
				if (!containsType(comboBox, type)) {
					comboBox.addItem(new TypeExpression(type, null));
				}
			}
		}
		if (ERModelUtils.isCPlusProfileProject()) {
			String[] names = profile.getCPlusTypeNames();
			for (int i = 0; i < names.length; i++) {
				UClassifier type = JomtUtilities
						.getPrimitiveType(names[i]);
				if (!containsType(comboBox, type)) {
					comboBox.addItem(new TypeExpression(type, null));
				}
			}
		}
		if (ERModelUtils.isIDLProfileProject()) {
			String[] names = profile.getIDLTypeNames();
			for (int i = 0; i < names.length; i++) {
				UClassifier type = JomtUtilities
						.getPrimitiveType(names[i]);
				if (!containsType(comboBox, type)) {
					comboBox.addItem(new TypeExpression(type, null));
				}
			}
		}
		// Fallback used only when none of the profile tests above passed.
		if (!ERModelUtils
				.isCSharpProfileProject()
				&& !ERModelUtils.isCPlusProfileProject()
				&& !ERModelUtils
						.isJavaProfileProject()
				&& !ERModelUtils.isIDLProfileProject()) {
			String[] names = profile.getDefaultTypeNames();
			for (int i = 0; i < names.length; i++) {
				UClassifier type = JomtUtilities
						.getPrimitiveType(names[i]);
				comboBox.addItem(new TypeExpression(type, null));
			}
		}
	}

	protected void addDirectionItems(JComboBox comboBox) {
		comboBox.addItem(UParameterDirectionKind.IN);
		comboBox.addItem(UParameterDirectionKind.OUT);
		comboBox.addItem(UParameterDirectionKind.INOUT);
	}

	/**
	 * Adds every owned element of the current ER datatype model as a raw item, with no filtering
	 * and no renderer.
	 */
	protected static void addOwnedElements(JComboBox comboBox) {
		List elements = ModelQueries
				.getCurrentERDatatypeModel().getAllOwnedElements();
		for (Iterator i = elements.iterator(); i.hasNext();) {
			comboBox.addItem(i.next());
		}
	}

	/**
	 * Adds the ER classifiers as raw items, unfiltered.
	 */
	protected static void addModelElements(JComboBox comboBox) {
		List elements = ModelQueries
				.getERClassifiers();
		for (Iterator i = elements.iterator(); i.hasNext();) {
			comboBox.addItem(i.next());
		}
	}

	/**
	 * Template parameters of the model's owners come first, then every classifier in the store.
	 * Each must pass the exclusion list, the subsystem rule when all is false, and the type
	 * filter, using its strict test when strict mode is on. Accepted classifiers become
	 * TypeExpressions; the renderer is installed only when isSorted is true.
	 */
	@SuppressWarnings("unchecked")
	protected void addClassifiers(JComboBox comboBox, boolean all,
			boolean isSorted) {
		JomtEntityStore entityStore = getEntityStore();
		List elements = new ArrayList();
		List templateParameters = getTemplateParameters();
		elements.addAll(templateParameters);
		List classifiers = getClassifiers(entityStore);
		elements.addAll(classifiers);
		for (Iterator i = elements.iterator(); i.hasNext();) {
			UClassifier c = (UClassifier) i.next();
			if (isExcludedClassifier(c)) {
				continue;
			}
			if (!all && c instanceof USubsystem) {
				continue;
			}
			if (typeFilter.isStrict()) {
				if (typeFilter.isStrictTarget(c)) {
					comboBox.addItem(new TypeExpression(c, null));
				}
			} else {
				if (typeFilter.isTarget(c)) {
					comboBox.addItem(new TypeExpression(c, null));
				}
			}
		}
		if (isSorted) {
			ActualParameterRenderer renderer = new ActualParameterRenderer(
					comboBox);
			comboBox.setRenderer(renderer);
		}
	}

	protected void addClassifiersIncluding(JComboBox comboBox, boolean all) {
		addClassifiers(comboBox, all, true);
	}

	protected List getClassifiers(JomtEntityStore entityStore) {
		return entityStore.getClassifiers();
	}

	/**
	 * Classifiers in state, ER data types, domains, external entities, data stores, requirements,
	 * test cases and ER entities are never offered as types.
	 */
	protected boolean isExcludedClassifier(UClassifier c) {
		if (c instanceof UClassifierInState) {
			return true;
		}
		if (ERModelUtils
				.isERDataType(c)
				|| ERModelUtils.isDomain(c)
				|| ERModelUtils
						.isExternalEntity(c)
				|| ERModelUtils.isDataStore(c)
				|| ERModelUtils
						.isRequirement(c)
				|| ERModelUtils.isTestCase(c)
				|| c instanceof EREntity) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	protected List getTemplateParameters() {
		List templateParameters;
		templateParameters = JomtUtilities
				.getOwnerTemplateParameters(model);
		return templateParameters;
	}

	/**
	 * Unlike addClassifiers, adds raw classifiers, ignores the type filter and template
	 * parameters, keeps subsystems, and always installs the renderer.
	 */
	@SuppressWarnings("unchecked")
	public void setAllTypes(JComboBox comboBox) {
		List types = getTypeClassifiers();
		for (Iterator i = types.iterator(); i.hasNext();) {
			UClassifier type = (UClassifier) i.next();
			if (isNotTypeClassifier(type)) {
				continue;
			}
			comboBox.addItem(type);
		}
		ActualParameterRenderer renderer = new ActualParameterRenderer(
				comboBox);
		comboBox.setRenderer(renderer);
	}

	/**
	 * Tests the same kinds as isExcludedClassifier, so keep both lists equal when adding a kind.
	 */
	public boolean isNotTypeClassifier(UClassifier type) {
		return ERModelUtils
				.isERDataType(type)
				|| ERModelUtils.isDomain(type)
				|| type instanceof EREntity
				|| ERModelUtils
						.isExternalEntity(type)
				|| ERModelUtils.isDataStore(type)
				|| type instanceof UClassifierInState
				|| ERModelUtils
						.isRequirement(type)
				|| ERModelUtils.isTestCase(type);
	}

	@SuppressWarnings("unchecked")
	protected List getTypeClassifiers() {
		return getClassifiers(getEntityStore());
	}

	/**
	 * The current project's entity store, read from AppState on each call.
	 */
	protected static JomtEntityStore getEntityStore() {
		return AppState.projectContext
				.getProject().doc;
	}

	/**
	 * Operations of the container itself are offered at any visibility. Inherited ones from its
	 * ancestors are offered only when public, protected, or package-visible with the owner in the
	 * very same namespace object as the container. Private inherited operations and those of
	 * unrelated classifiers are left out.
	 */
	protected static void addOperations(JComboBox comboBox,
			UClassifier containerClassifier) {
		List operations = getEntityStore().getOperations();
		List ancestors = AnonymousBoundChecker.collectAncestors(
				containerClassifier, new ArrayList());
		for (Iterator i = operations.iterator(); i.hasNext();) {
			UOperation operation = (UOperation) i.next();
			UClassifier type = operation.getOwner();
			if (type.equals(containerClassifier)) {
				comboBox.addItem(operation);
			} else if (ancestors.contains(type)) {
				UVisibilityKind visibility = operation.getVisibility();
				if (visibility.equals(UVisibilityKind.PUBLIC)
						|| visibility.equals(UVisibilityKind.PROTECTED)
						|| (visibility.equals(UVisibilityKind.PACKAGE)
								&& type.getNamespace() == containerClassifier
										.getNamespace())) {
					comboBox.addItem(operation);
				}
			}
		}
		ActualParameterRenderer renderer = new ActualParameterRenderer(
				comboBox);
		comboBox.setRenderer(renderer);
	}

	/**
	 * Prepends each enclosing namespace name with '::', stopping at null or the project model,
	 * then cuts the trailing '::'. Example: an element in package b inside package a gives 'a::b';
	 * an element placed directly in the project model gives ''.
	 */
	protected static String getNamespacePath(UModelElement modelElement) {
		UNamespace namespace = modelElement.getNamespace();
		StringBuilder path = new StringBuilder();
		for (; namespace != null
				&& namespace != ModelQueries
						.getCurrentProjectModel(); namespace = namespace
				.getNamespace()) {
			path.insert(0, namespace.getNameString() + "::");
		}
		if (path.length() > 0) {
			path.setLength(path.length() - 2);
		}
		return path.toString();
	}

	protected static void addVisibilities(JComboBox comboBox) {
		comboBox.addItem(UVisibilityKind.PUBLIC);
		comboBox.addItem(UVisibilityKind.PROTECTED);
		comboBox.addItem(UVisibilityKind.PACKAGE);
		comboBox.addItem(UVisibilityKind.PRIVATE);
	}

	/**
	 * These toolbars and listeners are shared instances reached through static accessors, so the
	 * change is not limited to this tab.
	 */
	protected void setToolbarsEnabled(boolean enabled) {
		ModelToolBar.getInstance().setEnabled(
				enabled);
		LabeledCheckBox.getActionListener()
				.setEnabled(enabled);
		CompletingComboBox.getActionListener()
				.setEnabled(enabled);
		DiagramToolBars.getMainToolBar()
				.setEnabled(enabled);
		DiagramToolBars.getEditToolBar()
				.setActionsEnabled(enabled);
		DefinitionTextArea.getActiveTextArea()
				.setActionsEnabled(enabled);

	}

	/**
	 * Falls back to the key itself when no localized string exists.
	 */
	protected static String localize(String key) {
		String localized = MessageBundles
				.getProjectViewProps().getLocalizedString(key);
		return (localized == null) ? key : localized;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * The label shows the localized text while the entry's component name is set to the raw key,
	 * so lookups by name use the key.
	 */
	protected void addLabeledField(JPanel parent, FormLayout layout,
			String labelName, JComponent entry) {
		JLabel label = new JLabel(localize(labelName));
		setMinimumHeight(entry);
		layout.addComponentPair(parent, label, entry);
		if ((entry != null) && (labelName != null)) {
			entry.setName(labelName);
		}
	}

	protected DefinitionTextArea addTextArea(JPanel parent) {
		DefinitionTextArea textArea = new DefinitionTextArea();
		configureLineWrap(textArea);
		parent.add("Center", textArea);
		JScrollPane scrollPane = new JScrollPane(textArea);
		parent.add("Center", scrollPane);
		return textArea;
	}

	/**
	 * On a new change id the caret policy is set to never update before setText, so the caret
	 * keeps its place, and the id is then recorded; on a repeat of the same id the caret goes to
	 * the start. Example: lastUpdateId 7 with lastCaretUpdateId 6 keeps the caret and records 7;
	 * the next call with both 7 moves it to 0. Either way ALWAYS_UPDATE is restored afterwards.
	 */
	protected void setTextArea(DefinitionTextArea textArea, String value) {
		configureLineWrap(textArea);

		resetCaretPolicy(textArea);

		textArea.setText(value);

		updateCaret(textArea);
	}

	protected void configureLineWrap(DefinitionTextArea textArea) {
		if (AppState.settings
				.getBoolean("basic.allow_line_wrap_in_base_definition")) {
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
		} else {
			textArea.setLineWrap(false);
			textArea.setWrapStyleWord(false);
		}
	}

	/**
	 * Must run after setText, because it records the id that resetCaretPolicy tests before the
	 * next setText.
	 */
	private void updateCaret(DefinitionTextArea textArea) {
		if (lastCaretUpdateId == lastUpdateId) {
			textArea.setCaretPosition(0);
		} else {
			lastCaretUpdateId = lastUpdateId;
		}
		DefaultCaret caret = (DefaultCaret) textArea.getCaret();
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
	}

	/**
	 * Runs the named command synchronously, with this tab as the event source.
	 */
	protected void performAction(String commandName) {
		CommandAction action = new CommandAction(commandName);
		action.actionPerformed(new ActionEvent(this, 0, commandName));
	}

	/**
	 * Null when no type is resolved; the lookup may also have set newClassCreated.
	 */
	protected TypeExpression parseTypeExpression(String modelExpression) {
		UClassifier type = findClassifier(modelExpression);

		if (type != null) {
			return createTypeExpression(modelExpression, type);
		}
		return null;
	}

	/**
	 * Typed type text as a type: one found by that name, else a new class in the given namespace
	 * when the user agrees, as a class box's typed signature makes it. Other values, and text
	 * whose new class is declined, come back as they are.
	 */
	protected Object typeOf(UNamespace space, Object value) {
		if (!(value instanceof String) || value.equals("")) {
			return value;
		}
		TypeExpression exp = parseTypeExpression((String) value);
		// The flag set during the parse means a class may now be made; it is cleared first so it
		// cannot carry over to the next text, and only the bare class name, without namespace or
		// modifiers, names the new class.
		if (exp == null && newClassCreated) {
			newClassCreated = false;
			String name = (String) TypeExpression.parseType(
				JomtUtilities.splitClassAndNamespace((String) value)[0])[0];
			exp = createTypeExpression((String) value, JomtUtilities.createNewClassModel(space,
				name));
		}
		return exp == null ? value : exp;
	}

	/**
	 * Parses the class part of the text for its modifier and multiplicity. When the parsed
	 * contents hold strings the ranges are kept as text, otherwise they become integer ranges,
	 * both resolved against model.
	 */
	protected TypeExpression createTypeExpression(String modelExpression,
			UClassifier type) {
		String[] nameAndPath = JomtUtilities
				.splitClassAndNamespace(modelExpression);

		Object[] contents = JP.co.obnevio.caddies.uml.util.TypeExpression
				.parseType(nameAndPath[0]);
		int modifer = ((Integer) contents[1]).intValue();
		if (UMultiplicityRange.isContentsAfterParseContainsString(contents)) {
			String[][] multipros = UMultiplicityRange.getStringMultiplicityRanges(
					model, contents);

			return new TypeExpression(type, modifer, multipros);
		}
		int[][] multipros = UMultiplicityRange
				.getMultiplicityRanges(model, contents);

		return new TypeExpression(type, modifer, multipros);
	}

	/**
	 * Uses the path that looks names up through findExistingType.
	 */
	protected UClassifier findClassifier(String modelExpression) {
		return lookupClassifier(modelExpression, -1);
	}

	protected UClassifier lookupClassifier(String modelExpression, int mode) {
		return resolveClassifier(modelExpression, -1, false);
	}

	/**
	 * Without a namespace part the name is looked up through getExistedType when found is true,
	 * else through findExistingType. A null result starts createNewClass unless the text is a
	 * placeholder name, a string result sets the flag when it equals NEW_CLASS_CREATED, and a
	 * classifier is returned. With a namespace part the full name is looked up and createNewClass
	 * runs when nothing usable is found.
	 */
	protected UClassifier resolveClassifier(String modelExpression, int mode,
			boolean found) {
		String[] nameAndPath = JomtUtilities.splitClassAndNamespace(modelExpression);

		Object[] contents = null;
		if (this.model instanceof UAssociationEnd) {
			contents = TypeExpression.parseType(nameAndPath[0], false);
		} else {
			contents = TypeExpression.parseType(nameAndPath[0]);
		}

		UClassifier type = null;
		if (nameAndPath[1] == null || nameAndPath[1].equals("")) {

			Object existed = null;
			if (found) {
				existed = JomtUtilities.getExistedType((String) contents[0],
						model, true);
			} else {
				existed = findExistingType((String) contents[0]);
			}

			if (existed == null) {
				// Placeholder type names never start class creation.
				if ("UnknownType".equals(modelExpression)
						|| "<<Unspecified>>".equals(modelExpression)) {
					newClassCreated = false;
				} else {
					newClassCreated = createNewClass(contents, mode,
							nameAndPath[1]);
				}
			} else if (existed instanceof String) {
				if (!existed.equals("cancel")
						&& existed.equals(JomtUtilities.NEW_CLASS_CREATED))
					newClassCreated = true;
			} else if (existed instanceof UClassifier) {
				// For an element with presentations, a primitive is refused for properties with an
				// error dialog, leaving the type null; other elements accept it.
				if (existed instanceof JUPrimitive
						&& !model.getPresentations().isEmpty()) {
					if (model instanceof UProperty) {
						MessageView.showErrorDialog(
								"app",
								"tell_no_changed.message");

					} else
						type = (UClassifier) existed;
				} else {
					type = (UClassifier) existed;
				}

			}
		} else {
			// Full names are looked up in the 'Name - path' form.
			type = JomtUtilities.getClassifierByFullName(contents[0]
					+ " - " + nameAndPath[1]);
			// A template parameter counts only when it belongs to this model's template element.
			if (type != null && type.getOwningParameter() != null
					&& type.getNamespace() != JomtUtilities
							.getTemplateElement(model)) {
				type = null;
			}
			if (type == null) {
				newClassCreated = createNewClass(contents, mode,
						nameAndPath[1]);
			}
		}
		return type;
	}

	protected Object findExistingType(String name) {
		return JomtUtilities.getExistedType(name, model);
	}

	/**
	 * Only the bare name is passed on; its result becomes newClassCreated in the caller.
	 */
	protected boolean createNewClass(Object[] contents, int mode, String namepath) {
		String newName = (String) contents[0];
		return JomtUtilities.doCreateNewClass(newName);
	}

	public void setCurrentModelTab(ModelTab parentTab) {
		this.parentTab = parentTab;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * A width of 10 lets layouts shrink the field horizontally while it keeps its preferred
	 * height.
	 */
	protected void setMinimumHeight(JComponent component) {
		if (component == null || component.getPreferredSize() == null)
			return;

		component.setMinimumSize(new Dimension(10, component.getPreferredSize().height));
	}

	/**
	 * Each of these compares the target name from MessageBundles with a one-letter code.
	 */
	protected boolean isLanguageTypeP() {
		return MessageBundles.getTargetName().equals("P");
	}

	protected boolean isLanguageTypeJ() {
		return MessageBundles.getTargetName().equals("J");
	}

	protected boolean isLanguageTypeY() {
		return MessageBundles.getTargetName().equals("Y");
	}

	protected boolean isModelReadOnly() {
		return model.isReadOnly();
	}

	public TypeUtil getTypeUtil() {
		return typeUtil;
	}

	/**
	 * Editors are taken from row 0 only; editable text editors among them get one shared popup
	 * menu listener.
	 */
	protected void addTableMouseListeners(JTable operationTable) {
		TextPopupMenuListener textPopupMenuListner = new TextPopupMenuListener();
		for (int i = 0; i < operationTable.getColumnCount(); i++) {
			if (operationTable.getCellEditor(0, i) instanceof DefaultCellEditor) {
				Component component = ((DefaultCellEditor) operationTable
						.getCellEditor(0, i)).getComponent();
				if (component instanceof JTextComponent
						&& ((JTextComponent) component).isEditable()) {
					component.addMouseListener(textPopupMenuListner);
				}
			}
		}
	}

	/**
	 * Runs before setText; on a new change id it stops the caret from following the text change.
	 */
	private void resetCaretPolicy(DefinitionTextArea textArea) {
		if (lastCaretUpdateId != lastUpdateId) {
			DefaultCaret caret = (DefaultCaret) textArea.getCaret();
			caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		}
	}
}
