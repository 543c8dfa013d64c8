/*
 * Edits the basic properties of an ER entity. initTab lays out the logical name, physical name,
 * optional alias, entity type and definition fields. applyModel loads them from the current model
 * through a SimpleEREntity, and getModelParameters packs the edited values back into one
 * ModelParameters for EREntity under keys n0, alias3, a5, t2 and d0. Whether the alias field
 * exists is fixed per instance by a setting read in the constructor, and the fields are null until
 * initTab has run.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * エンティティのプロパティタブ。
 */
public class EntityPropertyTab extends ModelTab {

	/** モデル名を表示するラベル。 */
	protected JLabel titleLabel = null;

	/** エンティティの論理名入力欄 */
	protected FileNameField logicalNameField = null;

	/** エンティティの物理名入力欄 */
	protected FileNameField physicalNameField = null;

	/** エンティティのタイプ入力欄 */
	protected CharSetComboBox entityTypeCombo = null;

	/** エンティティの定義入力欄 */
	protected DefinitionTextArea definitionField = null;

	/** エンティティのエイリアス（別名）入力欄 */
	protected FileNameField aliasField = null;

	/** エンティティのエイリアス（別名）サポート時、true */
	protected boolean aliasSupported = false;

	/**
	 * コンストラクタです。
	 */
	public EntityPropertyTab() {
		// The alias setting is read only here, so later changes to it neither add nor remove the
		// alias field of an existing tab.
		super();

		// 環境設定 "はい" (true)
		if (AppState.settings.getBoolean("uml.model_element.alias.support")) {

			aliasSupported = true;
		}
	}

	/**
	 * タブを初期化する。
	 */
	@Override
	protected void initTab() {

		// ツールバーの状態を退避し、使えないようにしておきます。
		setToolbarsEnabled(false);

		JPanel topPanel = new JPanel(new BorderLayout());
		JPanel panel = new JPanel();

		FormLayout layout = new FormLayout();
		panel.setLayout(layout);

		// タイトルを初期化します。
		this.titleLabel = new JLabel();

		// エンティティの論理名入力欄
		this.logicalNameField = new FileNameField(10);
		addLabeledField(panel, layout, "projectview.item.er_logical_name.label", this.logicalNameField);

		// エンティティの物理名入力欄
		this.physicalNameField = new FileNameField(10);
		addLabeledField(panel, layout, "projectview.item.er_physical_name.label", this.physicalNameField);
		
		// エイリアス（別名）欄
		addAliasField(panel, layout);
		
		// エンティティのタイプ入力欄
		this.entityTypeCombo = new CharSetComboBox();
		// Up to 20 entries show before the drop-down list scrolls.
		this.entityTypeCombo.setMaximumRowCount(20);
		populateEntityTypes();

		this.entityTypeCombo.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.er_entity_type.label", this.entityTypeCombo);

		// 定義欄のラベルを追加します。
		addLabeledField(panel, layout, "projectview.item.definition.label", null);
		// The form sits at the north of topPanel; addTextArea then places the definition area in
		// topPanel and returns it for later reads and writes.
		topPanel.add(BorderLayout.NORTH, panel);

		// エンティティの定義入力欄
		this.definitionField = addTextArea(topPanel);
		add(topPanel);

		// ツールバーの状態を元に戻します。
		setToolbarsEnabled(true);
	}
	
	private void populateEntityTypes() {
		// The four built-in choices come first, the blank one standing for no type. Custom names
		// are then read from project styles er.entity.type.name.0 up to the count in
		// er.entity.type.num, skipping empty names, built-in names and repeats; entityTypes tracks
		// the custom names added in this call. With a count of 3 and names Master, Resource,
		// Master, only one Master item is added.
		List entityTypes = new ArrayList();
		this.entityTypeCombo.addItem(new EntityTypeItem(this, "", ""));
		this.entityTypeCombo.addItem(new EntityTypeItem(this, "Resource", "Resource"));
		this.entityTypeCombo.addItem(new EntityTypeItem(this, "Event", "Event"));
		this.entityTypeCombo.addItem(new EntityTypeItem(this, "Summary", "Summary"));
		
		int customCount = AppState.settings.getInt("er.entity.type.num");
		for (int indx = 0; indx < customCount; indx++) {
			String label = ProjectStyles.getStringStyle("er.entity.type.name." + indx);
			if (!"".equals(label) && !"Resource".equals(label) && !"Event".equals(label) && !"Summary".equals(label) && !entityTypes.contains(label)) {
				entityTypes.add(label);
				this.entityTypeCombo.addItem(new EntityTypeItem(this, label, label));
			}
		}
	}

	/**
	 * エイリアスフィールドを初期化。
	 * （派生クラスでオーバーライド可能）
	 * @param panel パネル
	 * @param layout レイアウトマネージャ
	 */
	protected void addAliasField(JPanel panel, FormLayout layout) {

		// The field is created only when aliasSupported is true; loadAlias and putAlias check the
		// same flag before touching it.
		if (this.aliasSupported) {
			this.aliasField = new FileNameField();
			addLabeledField(panel, layout, "projectview.item.alias.label", aliasField);
		}
	}

	/**
	 * 選択されているエンティティの内容でパネルを更新します。
	 */
	@Override
	public void applyModel() {

		init();

		setToolbarsEnabled(false);

		// The SimpleEREntity wrapper supplies the name, type and definition, while the physical
		// name comes from AliasResolver.
		SimpleEREntity entity = new SimpleEREntity(null, (EREntity) this.model);

		// タイトルを設定します。
		String label = getNamespacePath(this.model);
		this.titleLabel.setText(label);
		this.titleLabel.setToolTipText(label);
		this.titleLabel.setMinimumSize(new Dimension(100,10));

		// エンティティの論理名を設定します。
		this.logicalNameField.setText(entity.getName());

		// エンティティの物理名を設定します。
		this.physicalNameField.setText(AliasResolver.getAlias3(this.model));

		// エイリアス（別名）を設定します。
		loadAlias();
		
		// エンティティタイプを設定します。
		this.entityTypeCombo.removeAllItems();
		// Together with removeAllItems above, this rebuilds the type list on every apply from the
		// current settings and styles.
		populateEntityTypes();
		String entityType = entity.getType();
		// A type missing from the rebuilt list is appended as its own item, so it can still be
		// selected and saved. A null type leaves the selection to the combo box.
		if (entityType != null) {
			if (findEntityTypeItem(entityType) == null) {
				this.entityTypeCombo.addItem(new EntityTypeItem(this, entityType, entityType));
			}
			this.entityTypeCombo.setSelectedItem(findEntityTypeItem(entityType));
		}
		
		// エンティティの定義を設定します。
		setTextArea(this.definitionField, entity.getDefinition());

		// ツールバーの状態を元に戻します。
		setToolbarsEnabled(true);
	}

	/**
	 * エイリアス値をロード。
	 */
	protected void loadAlias() {

		if (this.aliasSupported) {

			// When the alias tagged value is absent, the field shows an empty string.
			UTaggedValue taggedValue =
				SimpleModelElement.getTaggedValue(this.model, "alias");

			String value = "";

			if (taggedValue != null) {
				value = taggedValue.getValue().getBody();
			}

			aliasField.setText(value);
		}
	}

	/**
	 * タブ表示名を返します。
	 * @return タブに使う表示名
	 */
	@Override
	public String getTabName() {
		return localize("projectview.tab.base.label");
	}

	/**
	 * パラメータの集合を返します。
	 * List <ModelParameters>
	 */
	@Override
	public List getModelParameters() {

		// Exactly one ModelParameters object is returned per call.
		ArrayList list = new ArrayList();
		ModelParameters parameters = createModelParameters();
		list.add(parameters);

		return list;
	}

	/**
	 * モデルパラメータを作成します。
	 * @return ModelParameters 初期化されたModelParametersクラス
	 */
	protected ModelParameters createModelParameters() {

		ModelParameters parameters =
			new ModelParameters(this.model, 1, EREntity.class);

		// 名前が入力されている場合のみ追加します。
		if (this.logicalNameField.getText() != null) {
			// Text values are added whenever getText returns non-null, so an empty field still
			// sends an empty string. The type key t2 is always filled from the selected
			// EntityTypeItem's key, and the blank item gives an empty string.
			parameters.put("n0", this.logicalNameField.getText());
		}

		// 物理名を追加します。
		if (this.physicalNameField.getText() != null) {
			parameters.put("alias3", this.physicalNameField.getText());
		}

		// エイリアスを追加します。
		putAlias(parameters);
		
		// エンティティタイプを追加します。
		parameters.put("t2", ((EntityTypeItem) this.entityTypeCombo.getSelectedItem()).getKey());

		// 定義欄に入力がある場合のみ追加します。
		if (this.definitionField.getText() != null) {
			parameters.put("d0", this.definitionField.getText());
		}

		return parameters;
	}

	/**
	 * 値があるキーにだけ値を追加する。
	 * （派生クラスでオーバーライド可能）
	 * 
	 * @param parameters パラメータ
	 */
	protected void putAlias(ModelParameters parameters) {

		// a5 carries the alias only when aliases are supported and the field text is non-null.
		if (this.aliasSupported) {

			String value = aliasField.getText();

			if (value != null) {
				parameters.put("a5", value);
			}
		}
	}

	private Object findEntityTypeItem(String type) {

		// Linear scan comparing item keys with equals that returns the first match or null. A null
		// type finds nothing and returns null.
		for (int indx = 0; indx < this.entityTypeCombo.getItemCount(); indx++) {
			if (((EntityTypeItem) this.entityTypeCombo.getItemAt(indx)).getKey().equals(type)) {
				return this.entityTypeCombo.getItemAt(indx);
			}
		}
		
		return null;
	}

	@Override
	protected void updateEnabledState() {
		// When isLanguageTypeP is false, the physical name and entity type controls are disabled
		// after the base update; the null checks cover calls made before initTab creates them.
		super.updateEnabledState();
		
		if (!isLanguageTypeP()) {
			if (physicalNameField != null) physicalNameField.setEnabled(false);
			if (entityTypeCombo != null) entityTypeCombo.setEnabled(false);
		}
	}
}
