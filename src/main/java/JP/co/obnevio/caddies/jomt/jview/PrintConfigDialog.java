/*
 * A modal dialog for print settings, with one tab per configured group, that writes changed values
 * either to the project model and application settings or, in diagram mode, to the diagram or use
 * case of the current editor. create builds the tabs, records the values they first show and
 * clears the modified flag; OK then runs applySettings, which passes each tab's values to
 * saveStyleMaps inside a command. The static diagramMode must be set before create, since the
 * constructor reads it while building tabs. applyStyleMaps copies every current tab value onto a
 * list of diagrams or use cases.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

public class PrintConfigDialog extends BaseDialog implements ActionListener {

	/**
	 * The dialog most recently made by create; applySettings and applyStyleMaps read tabs from
	 * this rather than from this.
	 */
	private static PrintConfigDialog instance;

	/**
	 * 1 after OK, 2 after Cancel or Escape; it starts at 2 so a dialog closed any other way reads
	 * as cancelled.
	 */
	private int result = 2;

	protected JTabbedPane tabbedPane;

	/**
	 * Set to true only by saveStyleMaps when it writes a value, and cleared at the end of create.
	 */
	private boolean modified = false;

	/** The values the tabs showed when built: a value left as shown is no change and is not stored. */
	private final Map shown = new HashMap();

	/**
	 * Static, so it stays set across later create calls until changed again.
	 */
	private static boolean diagramMode = false;

	public static void setDiagramMode(boolean diagramMode) {
		PrintConfigDialog.diagramMode = diagramMode;
	}

	/**
	 * Replaces the shared instance, then lays out each tab in the current mode and records its
	 * values in shown as the baseline for change detection. Only the first tab is checked for the
	 * project checkbox, which then enables or disables the other controls.
	 */
	public static PrintConfigDialog create(final Frame owner) {
		instance = new PrintConfigDialog(owner);
		PrintTabPanel tp = null;
		for (int i = 0; i < instance.tabbedPane.getComponentCount(); i++) {
			final PrintTabPanel panel = (PrintTabPanel) instance.tabbedPane.getComponent(i);
			panel.setProjectMode(diagramMode);
			panel.buildLayout();
			instance.shown.putAll(panel.getValues());
			if (i == 0) {
				tp = panel;
			}
		}
		final Component c = tp.getComponentForKey("basic.print.project");

		if (c != null) {
			tp.setOthersEnabled((JCheckBox) c);
		}
		// Cleared after buildLayout so that loading the current values into the tabs never
		// counts as a user change.
		instance.setModified(false);
		return instance;
	}

	/**
	 * Size grows with the icon scale: with a scale of 1.5 the smaller layout becomes ceil(600*1.5)
	 * by ceil(280*1.5), that is 900 by 420.
	 */
	protected PrintConfigDialog(final Frame owner) throws HeadlessException {
		super(owner, true);
		tabbedPane = createTabbedPane();
		final Container container = getContentPane();
		container.add(tabbedPane, BorderLayout.CENTER);
		container.add(createButtonPanel(), BorderLayout.SOUTH);

		final double scale = JomtUtilities2.getIconDefaultScale();
		if (MessageBundles.isUtilFlagOne()) {
			setSize((int) Math.ceil(700 * scale), (int) Math.ceil(350 * scale));
		} else {
			setSize((int) Math.ceil(600 * scale), (int) Math.ceil(280 * scale));
		}

		setTitle(AppState.settings.getRawValue("basic.print.print_config.title"));
		setLocationRelativeTo(owner);
	}

	/**
	 * Tabs are listed in settings under the "basic.print" key.
	 */
	protected JTabbedPane createTabbedPane() {
		return buildTabs("basic.print");
	}

	/**
	 * The same flag that picks the larger size also puts Cancel before OK.
	 */
	private Component createButtonPanel() {
		final JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton okButton = new JButton(MessageBundles.getProjectViewProps().getMessage("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		final JButton cancelButton = new JButton(MessageBundles.getProjectViewProps().getMessage("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		if (MessageBundles.isUtilFlagOne()) {
			okCancelPanel.add(cancelButton);
			okCancelPanel.add(okButton);
		} else {
			okCancelPanel.add(okButton);
			okCancelPanel.add(cancelButton);
		}

		final JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
		buttonPanel.add(okCancelPanel, BorderLayout.SOUTH);

		return buttonPanel;
	}

	/**
	 * Each name in the settings array under keyString is a tab key whose own array lists its
	 * items; a tab whose item array is missing is never added. In diagram mode the tabs for the
	 * other three editor types are dropped, so a diagram view keeps the diagram tab but not the
	 * use case, CRUD or table tabs.
	 */
	protected JTabbedPane buildTabs(final String keyString) {
		tabbedPane = new JTabbedPane();
		final String[] tabs = AppState.settings.getStringArray(keyString);
		if (tabs != null) {
			for (int i = 0; i < tabs.length; i++) {
				final PrintTabPanel tabPanel = new PrintTabPanel(diagramMode);
				final String title = AppState.settings.getLabel(tabs[i]);
				final String[] items = AppState.settings.getStringArray(tabs[i]);
				if (items != null) {
					if (diagramMode) {
						// Skip the tabs that belong to the other editor types
						final PeerBackedView currentEditor = AppState.uiState.getCurrentView();
						if (currentEditor instanceof DiagramView
								&& (tabs[i].equals("basic.print.usecase_editor") || tabs[i].equals("basic.print.crud")
										|| tabs[i].equals("basic.print.table"))) {
							continue;
						} else if (currentEditor instanceof UseCaseEditor
								&& (tabs[i].equals("basic.print.diagram") || tabs[i].equals("basic.print.crud") || tabs[i]
										.equals("basic.print.table"))) {
							continue;
						} else if (currentEditor instanceof ActivityEditor
								&& (tabs[i].equals("basic.print.diagram")
										|| tabs[i].equals("basic.print.usecase_editor") || tabs[i].equals("basic.print.table"))) {
							continue;
						} else if (currentEditor instanceof TableEditorView
								&& (tabs[i].equals("basic.print.diagram")
										|| tabs[i].equals("basic.print.usecase_editor") || tabs[i].equals("basic.print.crud"))) {
							continue;
						}
					}
					tabPanel.setItems(Arrays.asList(items));
					tabbedPane.addTab(title, tabPanel);
				}
			}
		}
		return (tabbedPane);
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// Any other command is ignored and leaves the dialog open.
		final String command = event.getActionCommand();
		if (command.equals("OK")) {
			result = 1;
			applySettings();
			setVisible(false);
		} else if (command.equals("CANCEL")) {
			result = 2;
			setVisible(false);
		}
	}

	/**
	 * Per tab, values are saved inside a command, settings are persisted, and the panel is rebuilt
	 * so it shows what was just stored.
	 */
	protected void applySettings() {
		for (int i = 0; i < instance.tabbedPane.getComponentCount(); i++) {
			final PrintTabPanel panel = (PrintTabPanel) instance.tabbedPane.getComponent(i);
			// The settings are saved and the panel reloaded once per tab, so each tab is refreshed
			// from what was just stored.
			// the settings are saved in the model within a transaction (the dialog is shown past any)
			CreateAttributeFromPropViewCommand.run(store -> saveStyleMaps(panel.getValues()));
			AppState.settings.save();
			panel.buildLayout();
			doLayout();
			panel.doLayout();
			repaint();
		}
	}

	/**
	 * Chooses the target first: the project model, or in diagram mode the element of the current
	 * editor, where an activity editor gives its matrix diagram and a table editor its model
	 * element. If the current view is none of the four editor types, nothing is written in diagram
	 * mode.
	 */
	protected void saveStyleMaps(final Map styleMaps) {
		final UModel model = (UModel) AppState.projectContext.getCurrentProject().doc.getEntry(
				"ProjectModel");
		final SimpleModel simpleModel = (SimpleModel) SimpleUmlUtil.getSimpleUml(model);
		UDiagram diagram = null;
		SimpleDiagram simpleDiagram = null;
		UUseCase usecase = null;
		SimpleUseCase simpleUsecase = null;
		if (diagramMode) {
			final PeerBackedView frame = AppState.uiState.getCurrentView();
			if (frame instanceof UseCaseEditor) {
				usecase = ((UseCaseEditor) frame).getUseCase();
				simpleUsecase = (SimpleUseCase) SimpleUmlUtil.getSimpleUml(usecase);
			} else if (frame instanceof DiagramView) {
				diagram = ((DiagramView) frame).getDiagram();
				simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
			} else if (frame instanceof ActivityEditor) {
				diagram = (UDiagram) ((ActivityEditor) frame).getMatrixDiagram();
				simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
			} else if (frame instanceof TableEditorView) {
				diagram = (UDiagram) ((TableEditorView) frame).getModelElement();
				simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
			}
		}
		for (final Iterator iterator = styleMaps.keySet().iterator(); iterator.hasNext();) {
			final String key = (String) iterator.next();
			final Object value = styleMaps.get(key);
			// A key absent from shown compares against the string "null", so it counts as changed.
			// For example, shown "true" and value Boolean.TRUE give equal strings and the key is
			// skipped.
			final boolean changed = !value.toString().equals(String.valueOf(shown.get(key)));
			// A diagram target takes precedence over a use case. Only values changed from those shown
			// that are missing or differ as strings are written, and only those mark the dialog modified.
			if (diagramMode) {
				if (diagram != null) {
					if (changed && (diagram.getStyleMapFromKey(key) == null
							|| !diagram.getStyleMapFromKey(key).equals(value.toString()))) {
						modified = true;
						simpleDiagram.addStyleMap(key, value.toString());
					}
				} else if (usecase != null) {
					if (changed && (usecase.getStyleMapFromKey(key) == null
							|| !usecase.getStyleMapFromKey(key).equals(value.toString()))) {
						modified = true;
						simpleUsecase.addStyleMap(key, value.toString());
					}
				}
			} else {
				if (changed && (model.getStyleMapFromKey(key) == null
						|| !model.getStyleMapFromKey(key).equals(value.toString()))) {
					modified = true;
					simpleModel.addStyleMap(key, value.toString());
				}
				// In project mode every value goes to the application settings, even when
				// unchanged, whereas the model only gets changed ones.
				AppState.settings.setValue(key, value);
			}
		}
	}

	/**
	 * Each element that is not a UDiagram is cast to UUseCase. Unlike saveStyleMaps, every value
	 * of every tab is written, with no comparison against shown and no change to the modified
	 * flag, though a value already stored with the same string is skipped.
	 */
	public void applyStyleMaps(final List modelElements) {
		for (int j = 0; j < modelElements.size(); j++) {
			UDiagram diagram = null;
			SimpleDiagram simpleDiagram = null;
			UUseCase usecase = null;
			SimpleUseCase simpleUsecase = null;
			if (modelElements.get(j) instanceof UDiagram) {
				diagram = (UDiagram) modelElements.get(j);
				simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
			} else {
				usecase = (UUseCase) modelElements.get(j);
				simpleUsecase = (SimpleUseCase) SimpleUmlUtil.getSimpleUml(usecase);
			}
			for (int i = 0; i < instance.tabbedPane.getComponentCount(); i++) {
				final PrintTabPanel panel = (PrintTabPanel) instance.tabbedPane.getComponent(i);
				final Map styleMaps = panel.getValues();
				for (final Iterator iterator = styleMaps.keySet().iterator(); iterator.hasNext();) {
					final String key = (String) iterator.next();
					final Object value = styleMaps.get(key);
					if (diagram != null) {
						if (diagram.getStyleMapFromKey(key) == null
								|| !diagram.getStyleMapFromKey(key).equals(value.toString())) {
							simpleDiagram.addStyleMap(key, value.toString());
						}
					} else if (usecase != null) {
						if (usecase.getStyleMapFromKey(key) == null
								|| !usecase.getStyleMapFromKey(key).equals(value.toString())) {
							simpleUsecase.addStyleMap(key, value.toString());
						}
					}
				}
			}
		}
	}

	public int getResult() {
		return result;
	}

	public boolean isModified() {
		return modified;
	}

	protected void setModified(final boolean value) {
		modified = value;
	}

	@Override
	public void keyPressed(final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			result = 2;
			setVisible(false);
		}
	}
}
