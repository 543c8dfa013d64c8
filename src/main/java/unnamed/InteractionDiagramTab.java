/*
 * Property tab for an interaction diagram that adds an argument field and three message-display
 * checkboxes to the frame options from DiagramFrameTab. addFrameOption builds these controls.
 * applyModel copies the diagram's namespace, name, flags, frame visibility, definition and
 * argument into them. createModelParameters sends them back as one ModelParameters. All three
 * methods test the "jude.frame.support" setting, so the frame checkbox is created, filled and
 * saved under the same condition.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * 概要 : コラボレーション図のプロパティ用タブクラス.
 *
 *
 * @see DiagramFrameTab
 */
public class InteractionDiagramTab extends DiagramFrameTab {
	/** メッセージインデックス表示フラグ. */
	protected LabeledCheckBox messageIndexCheckBox	= null;

	/** フラットインデックス表示フラグ. */
	protected LabeledCheckBox flatIndexCheckBox	= null;

	/** パラメータ表示フラグ. */
	protected LabeledCheckBox parameterVisibilityCheckBox	= null;

	/** 引数フィールド. */
	protected FileNameField argumentField = null;

	/**
	 * 概要 : フレームオプションエリアの設定.
	 * @param panel JPanel
	 *
	 */
	@Override
	protected void addFrameOption(JPanel panel) {
		// Controls go into the inherited this.panel and layout fields.
		argumentField	= new FileNameField(10);
		argumentField.setBackground(Color.white);
		addLabeledField(this.panel, layout, "projectview.item.argument.label", argumentField);
		argumentField.setEditable(true);

		messageIndexCheckBox	= new LabeledCheckBox(localize("projectview.item.message_index_visibility.label"));
		setMinimumHeight(messageIndexCheckBox);
		layout.addComponent(messageIndexCheckBox, 3, true);
		this.panel.add(messageIndexCheckBox);

		flatIndexCheckBox	= new LabeledCheckBox(localize("projectview.item.message_flat_index.label"));
		setMinimumHeight(flatIndexCheckBox);
		layout.addComponent(flatIndexCheckBox, 3, true);
		this.panel.add(flatIndexCheckBox);

		parameterVisibilityCheckBox	= new LabeledCheckBox(localize("projectview.item.message_parameter_initial_visibility.label"));
		setMinimumHeight(parameterVisibilityCheckBox);
		layout.addComponent(parameterVisibilityCheckBox, 3, true);
		this.panel.add(parameterVisibilityCheckBox);

		// addFrameCheckBox runs only when the setting is on; applyModel and createModelParameters
		// test the same setting before they use frameCheckBox.
		if (AppState.settings.getBoolean("jude.frame.support")) {
			addFrameCheckBox();
		}
	}

	/**
	 * 概要 : モデル内容を表示する.
	 *
	 *
	 * @see ModelTab#applyModel()
	 */
	@Override
	public void applyModel() {
		final UInteractionDiagram interactionDiagram	= (UInteractionDiagram)model;
				
		// Without a collaboration the method returns before init(), so every control keeps its
		// previous values.
		if (interactionDiagram.getCollaboration() == null) {
		    return;
		}

		init();

		setToolbarsEnabled(false);
		
		String namespace	= ElementNames.getNamespace(model);
		namespaceLabel.setText(namespace);
		namespaceLabel.setToolTipText(namespace);
		// Both the label text and its tooltip get the namespace, so the full text can still be
		// read from the tooltip if the label is cut short.
		namespaceLabel.setMinimumSize(new Dimension(100, 10));

		nameField.setText(interactionDiagram.getNameString());

		messageIndexCheckBox.setSelected(interactionDiagram.isMessageIndexVisible());
		flatIndexCheckBox.setSelected(interactionDiagram.isFlatMessageIndex());
		parameterVisibilityCheckBox.setSelected(interactionDiagram.isMessageParamVisible());

		if (AppState.settings.getBoolean("jude.frame.support")) {
			// With no frame presentation, the frame checkbox keeps its current state.
			final IFramePresentation framePresentation	= SimpleDiagram.getFramePresentation(interactionDiagram);
			if (framePresentation != null) {
			    frameCheckBox.setSelected(framePresentation.getVisibility());
			}
		}

		setTextArea(definitionField, interactionDiagram.getDefinitionString());

		// The argument comes from the SimpleUML wrapper, not from the diagram itself; getSimpleUml
		// must return a SimpleInteractionDiagram for this model, or the cast fails.
		final SimpleInteractionDiagram simpleDiagram	= (SimpleInteractionDiagram)SimpleUmlUtil.getSimpleUml(model);
		argumentField.setText(simpleDiagram.getArgument());
		setToolbarsEnabled(true);
	}

	/**
	 * 概要 : 保存データの作成.
	 * @return ModelParameters パラメータ
	 *
	 * @see DiagramFrameTab#createModelParameters()
	 */
	@Override
	protected ModelParameters createModelParameters() { 
		// Booleans are stored on every call, while text values are added only when non-null. The
		// key order differs from the field order: message index goes to d13, parameter visibility
		// to d14 and flat index to d15. For example, with only message index checked the map gets
		// d13 true, d14 false and d15 false.
		final ModelParameters parameters	= new ModelParameters(model, 1, UDiagram.class);

		String name = nameField.getText();
	    if (name != null) {
	    	parameters.put("n0", name);
	    }
		parameters.put("d13", messageIndexCheckBox.isSelected());
		parameters.put("d15", flatIndexCheckBox.isSelected());
		parameters.put("d14", parameterVisibilityCheckBox.isSelected());
		if (AppState.settings.getBoolean("jude.frame.support")) {
			parameters.put("d19", frameCheckBox.isSelected());
		}
	    String definition = definitionField.getText();
	    if (definition != null) {
	    	parameters.put("d0", definition);
	    }

	    String argument = argumentField.getText();
	    if (argument != null) {
	    	parameters.put("a27", argument);
	    }

		return parameters;
	}
}
