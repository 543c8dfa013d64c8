/*
 * Base property tab of a use case, with rows for namespace, name, alias when supported, and
 * definition text. initTab lays out the rows through overridable add…Row methods. applyModel loads
 * the use case's namespace path, name, alias tag and definition into those fields, and
 * createModelParameters turns the edited fields back into one ModelParameters. updateExtras and
 * addExtraParameters are empty hooks that let subclasses extend loading and saving.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ユースケース要素 プロパティの「Base」タブです。
 * 
 */
public class UseCaseGeneralTab extends ModelTab {

	/**
	 * ネームスペースエリアです。
	 * 
	 */
	protected JLabel namespaceLabel = null;

	/**
	 * 要素の名前要素です。
	 * 
	 */
	protected FileNameField nameField = null;

	/**
	 * 要素の別名要素です。
	 * 
	 */
	protected FileNameField aliasField = null;

	/**
	 * 要素の定義を保持します。
	 * 
	 */
	protected DefinitionTextArea definitionField = null;

	/**
	 * 別名がサポートされているかどうかです。
	 * 
	 */
	protected boolean aliasSupported = false;

	public UseCaseGeneralTab() {
		super();
		// Read once at construction. When false, no alias field is ever created, which is why
		// every later alias step checks this flag first.
		aliasSupported = AppState.settings
				.getBoolean("uml.model_element.alias.support");
	}

	@Override
	protected void initTab() {
		setToolbarsEnabled(false);
		JPanel panel = new JPanel(new BorderLayout());
		JPanel row = new JPanel();
		FormLayout layout = new FormLayout();
		row.setLayout(layout);

		// ネームスペースエリアを作成します。
		addNamespaceRow(row, layout);

		// 名前エリアを作成します。
		addNameRow(row, layout);

		// 別名エリアを作成します.
		addAliasRow(row, layout);

		// 定義エリアを作成します。
		addDefinitionRow(row, layout);

		// 定義テキストエリアを作ります。
		addLabeledField(row, layout, "projectview.item.definition.label", null);

		// The label rows go in the panel's north area; addTextArea then places the definition area
		// in the same panel.
		panel.add(BorderLayout.NORTH, row);
		definitionField = addTextArea(panel);
		// 定義フィールドを組み込みます。
		add(panel);
		setToolbarsEnabled(true);
	}

	protected void addNamespaceRow(JPanel row, FormLayout layout) {
		namespaceLabel = new JLabel();
		this.addLabeledField(row, layout,
				"projectview.item.namespace.label", namespaceLabel);
	}

	protected void addNameRow(JPanel row, FormLayout layout) {
		this.nameField = new FileNameField();
		addLabeledField(row, layout, "projectview.item.name.label", nameField);
	}

	protected void addAliasRow(JPanel row, FormLayout layout) {
		if (aliasSupported) {
			this.aliasField = new FileNameField();
			addLabeledField(row, layout, "projectview.item.alias.label",
					aliasField);
		}
	}

	/**
	 * Empty hook; initTab adds the definition label itself after calling this.
	 */
	protected void addDefinitionRow(JPanel row, FormLayout layout) {

	}

	public String getTabName() {
		return localize("projectview.tab.base.label");
	}

	@Override
	public void applyModel() {
		init();
		setToolbarsEnabled(false);
		// The wrapper supplies the name and definition, and the cast requires model to be a use
		// case.
		SimpleUseCase simpleUseCase = new SimpleUseCase(null,
				(UUseCase) model);

		// プロパティ用ネームスペースです。
		String namespace = getNamespacePath(model);

		// 名前空間をセットします。
		this.namespaceLabel.setText(namespace);

		// ツールチップを設定します。
		namespaceLabel.setToolTipText(namespace);

		// 最小サイズを設定します。
		this.namespaceLabel.setMinimumSize(new Dimension(100, 10));

		// 定義領域です。
		this.setTextArea(definitionField, simpleUseCase.getDefinition());

		// 名前をセットします、
		this.nameField.setText(simpleUseCase.getName());

		// 別名をセットします。
		this.updateAliasText();

		// サブクラス固有の拡張です。
		updateExtras();

		setToolbarsEnabled(true);
	}

	/**
	 * 別名をセットします。
	 * 
	 */
	protected void updateAliasText() {
		if (aliasSupported) {
			UTaggedValue value = SimpleModelElement
					.getTaggedValue(model, "alias");
			// A missing alias tagged value clears the field instead of leaving the previous
			// element's alias in place.
			if (null != value) {
				this.aliasField.setText(value.getValue().getBody());
			} else {
				this.aliasField.setText("");
			}
		}
	}

	/**
	 * サブクラスでの更新処理をします。
	 * 
	 */
	protected void updateExtras() {

	}

	/**
	 * The tab always reports exactly one parameter set.
	 */
	public List getModelParameters() {
		List parameters = new ArrayList();
		parameters.add(createModelParameters());
		return parameters;
	}

	/**
	 * 編集が確定した時に作るモデルのパラメータを作り出します。
	 * 
	 */
	protected ModelParameters createModelParameters() {
		// Fills the key "n0" with the name, "a5" with the alias, then any subclass entries, then
		// "d0" with the definition; a field whose text is null is left out.
		ModelParameters params = new ModelParameters(model, 1,
				UUseCase.class);
		if (null != this.nameField.getText()) {
			params.put("n0", this.nameField.getText());
		}
		putAliasParameter(params);
		addExtraParameters(params);
		if (null != this.definitionField.getText()) {
			params.put("d0", this.definitionField.getText());
		}
		return params;
	}

	/**
	 * エイリアス値を追加します。
	 * 
	 */
	protected void putAliasParameter(ModelParameters params) {
		// The alias is added only when supported, since aliasField is null otherwise.
		if (aliasSupported) {
			String alias = this.aliasField.getText();
			if (null != alias) {
				params.put("a5", alias);
			}
		}
	}

	/**
	 * サブクラスの追加パラメータを追加します。
	 * 
	 */
	protected void addExtraParameters(ModelParameters parameters) {

	}
}
