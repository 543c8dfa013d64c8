/*
 * Base property tab for an include relationship, editing its name and definition. initTab builds
 * the name field and the definition area once. applyModel reads both values through a
 * SimpleInclude wrapper of the UInclude model. getModelParameters returns them in one
 * ModelParameters, with the name under n0 and the definition under d0.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 包含用タブクラス.
 *
 *
 */
public class IncludeTab extends ModelTab {

	/** 名前フィールド. */
	protected FileNameField nameField = null;

	/** 定義フィールド. */
	protected DefinitionTextArea definitionField = null;

	/**
	 * 概要 : タブの初期化.
	 *
	 *
	 */
	@Override
	protected void initTab() {
		setToolbarsEnabled(false);
		JPanel panel = new JPanel(new BorderLayout());
		JPanel panel2 = new JPanel();
		FormLayout layout = new FormLayout();
		panel2.setLayout(layout);

		nameField = new FileNameField(10);
		addLabeledField(panel2, layout, "projectview.item.name.label", nameField);
		// The null field leaves the definition caption without a field of its own; the editable
		// area is definitionField, which addTextArea attaches to the outer panel.
		addLabeledField(panel2, layout, "projectview.item.definition.label", null);

		panel.add(BorderLayout.NORTH, panel2);
		definitionField = addTextArea(panel);
		add(panel);
		setToolbarsEnabled(true);
	}

	/**
	 * 概要 : モデルを表示項目に反映する.
	 *
	 *
	 */
	@Override
	public void applyModel() {
		init();
		setToolbarsEnabled(false);

		// Precondition: model must be a UInclude here, or the cast throws ClassCastException.
		final SimpleInclude include = new SimpleInclude(null, (UInclude)model);

		final String name = include.getName();
		// Null values are skipped, so the field keeps whatever it held after init().
		if (name != null) {
			nameField.setText(name);
		}

		final String definition = include.getDefinition();
		if (definition != null) {
			setTextArea(definitionField, definition);
		}
		setToolbarsEnabled(true);
	}

	/**
	 * 概要 : モデルパラメータの取得.
	 * @return List モデルパラメータのリスト
	 *
	 */
	@Override
	public List getModelParameters() {
		final List parameters = new ArrayList();

		final ModelParameters parameter = createModelParameters();

		// As written in this class, createModelParameters always returns an object, so the list
		// holds exactly one entry.
		if (parameter != null) {
			parameters.add(parameter);
		}
		return parameters;
	}

	/**
	 * 概要 : タブの名前を取得する.
	 * @return String タブの名前
	 *
	 */
	@Override
	public String getTabName() {
		return localize("projectview.tab.base.label");
	}

	/**
	 * 概要 : モデルパラメータの作成.
	 * @return ModelParameters モデルのパラメータ
	 *
	 */
	protected ModelParameters createModelParameters() {
		final ModelParameters parameters	= new ModelParameters(model, 1, UInclude.class);

		// Null texts are left out of the map rather than stored under their keys.
		String name = nameField.getText();
		if (name != null) {
			parameters.put("n0", name);
		}
		String definition = definitionField.getText();
		if (definition != null) {
			parameters.put("d0", definition);
		}

		return parameters;
	}
}
