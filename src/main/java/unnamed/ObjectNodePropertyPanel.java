/*
 * Shows and edits an object flow state as an object node. It covers the type's name and first
 * in-state, the classifier it is typed by, and tagged values for ordering, upper bound, control,
 * effect, exception and stream, plus a definition. initTab builds the form once, and applyModel
 * fills it from the model through ERModelUtils lookups and SimpleObjectFlowState label helpers.
 * getModelParameters turns the field values back into ModelParameters keyed by short codes.
 * refreshTypes rebuilds the base-type combo and re-syncs the property and new buttons; applyModel,
 * getModelParameters and the button-state code all cast model to UObjectFlowState.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 概要 : オブジェクトノードプロパティ設定用タブ.
 *
 *
 */
public class ObjectNodePropertyPanel extends ModelTab {

	/** オブジェクト名. */
	protected FileNameField objectNameField	= null;	// t9

	/** 状態値. */
	protected FileNameField stateField = null;	// i15

	/** 選択したタイプ名. */
	protected CharSetComboBox baseTypeCombo	= null;

	/** タイプのプロパティ. */
	protected JButton propertyButton;

	/** タイプの新規作成. */
	protected JButton newClassifierButton;

	/** 順序.*/
	protected CharSetComboBox orderingCombo	= null;	// o27

	/** 上限値. */
	protected FileNameField upperBoundField	= null;	// u4

	/** control. */
	private LabeledCheckBox controlCheckBox;	// c28

	/** effect. */
	private CharSetComboBox effectCombo;		// e11

	/** exception. */
	private LabeledCheckBox exceptionCheckBox;	// E24

	/** stream. */
	private CharSetComboBox streamCombo;		// s29

	/** 定義. */
	protected DefinitionTextArea definitionField	= null;

	/**
	 * 概要 : オブジェクトノードタブパネルの初期化.
	 *
	 *
	 */
	@Override
	protected void initTab() {
		
	    //タブパネルの生成
	    final JPanel parentPanel = new JPanel(new BorderLayout());
	    final JPanel panel = new JPanel();
		final FormLayout layout = new FormLayout();
		panel.setLayout(layout);
	   
		objectNameField	= new FileNameField();
		objectNameField.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.object_name.label", objectNameField); // オブジェクト名

		stateField	= new FileNameField();
		stateField.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.state.label", stateField);	// 状態値

		// The combo starts with the "<<Unspecified>>" string, then setAllTypes appends
		// classifiers, so its items mix a String with UClassifier objects; getSelectedClassifier
		// and getModelParameters tell them apart with instanceof UClassifier.
		baseTypeCombo	= new ReferenceComboBox();
		baseTypeCombo.setMaximumRowCount(20);
		baseTypeCombo.addItem("<<Unspecified>>");
		setAllTypes(baseTypeCombo);
		baseTypeCombo.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.base_objectnode.label", baseTypeCombo);

		propertyButton	= new JButton(localize("projectview.button.property.label"));
		propertyButton.setToolTipText(localize("projectview.button.property_base_objectnode.tooltip"));
		// The property button runs a fixed command name, while the new-classifier command name is
		// looked up from properties by getNewClassifierLabel.
		propertyButton.addActionListener(new CommandAction("OpenClassifierPropertyView"));

		newClassifierButton	= new JButton(localize("projectview.button.new.label"));
		newClassifierButton.setToolTipText(localize("projectview.button.new_base_objectnode.tooltip"));
		newClassifierButton.addActionListener(new CommandAction(getNewClassifierLabel()));

		// GridLayout(1, 0) places the two buttons in a single row of equal-width cells.
		final JPanel panel2 = new JPanel(new GridLayout(1, 0));
		panel2.add(propertyButton);
		panel2.add(newClassifierButton);

		// An empty label takes the caption position, with the button row as its field.
		final JLabel label = new JLabel("");
		layout.addComponent(label, 1, false);
		panel.add(label);
		layout.addComponent(panel2, 2, true);
		panel.add(panel2);

		// These item strings must match what SimpleObjectFlowState.getOrderingLabel returns for
		// applyModel to select them; "<<Unspecified>>" is saved as an empty string.
		orderingCombo	= new CharSetComboBox();
		orderingCombo.addItem("<<Unspecified>>");
		orderingCombo.addItem("unordered");
		orderingCombo.addItem("ordered");
		orderingCombo.addItem("LIFO");
		orderingCombo.addItem("FIFO");
		orderingCombo.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.ordering.label", orderingCombo);

		upperBoundField	= new FileNameField();
		upperBoundField.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.upperBound.label", upperBoundField);

		// Control and exception are checkboxes whose states are saved as the strings "true" or
		// "false" under c28 and E24.
		controlCheckBox	= new LabeledCheckBox();
		controlCheckBox.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.control.label", controlCheckBox);	// control

		// As with ordering, these labels pair with SimpleObjectFlowState.getEffectLabel, and the
		// placeholder is saved as an empty string.
		effectCombo	= new CharSetComboBox();
		effectCombo.addItem("<<Unspecified>>");
		effectCombo.addItem("create");
		effectCombo.addItem("read");
		effectCombo.addItem("update");
		effectCombo.addItem("delete");
		effectCombo.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.effect.label", effectCombo);	// effect

		exceptionCheckBox	= new LabeledCheckBox();
		exceptionCheckBox.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.exception.label", exceptionCheckBox);	// exception

		// Stream labels pair with SimpleObjectFlowState.getStreamLabel in the same way.
		streamCombo	= new CharSetComboBox();
		streamCombo.addItem("<<Unspecified>>");
		streamCombo.addItem("stream");
		streamCombo.addItem("nonstream");
		streamCombo.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.stream.label", streamCombo);	// stream

		// The null field gives the definition caption no field of its own; definitionField comes
		// from addTextArea on parentPanel instead.
		addLabeledField(panel, layout, "projectview.item.definition.label", null);

		parentPanel.add(BorderLayout.NORTH, panel);
		definitionField	= addTextArea(parentPanel);

		//タブパネルを登録
		add(parentPanel);
	}

	/**
	 * 概要 : 新規作成ボタンからのアクション名取得.
	 * @return String アクション名
	 *
	 */
	private String getNewClassifierLabel() {
		// The value is read once, when initTab builds the new-classifier button's CommandAction.
		return MessageBundles.getJudeProps().getProperty("jude.open_new_objectnode_classifier_in_property_view");
	}

	/**
	 * 概要 : ModelParameterの取得.
	 * @return List モデルパラメータのリスト
	 *
	 */
	@Override
	public List getModelParameters() {
		// The list holds at most two entries: an optional base-type update for the node's
		// UClassifierInState, added first, and then always the node's own parameters.
		final List parameters = new ArrayList();

		// Text fields are stored as getText returns them, while checkbox states go in as the
		// strings "true" or "false".
		ModelParameters modelParameters	= new ModelParameters(model, 1, UState.class);
		modelParameters.put("t9", objectNameField.getText());	// name
		modelParameters.put("i15", stateField.getText());	// state

		modelParameters.put("u4", upperBoundField.getText());	// upperBound
		modelParameters.put("c28", String.valueOf(controlCheckBox.isSelected()));	// control
		modelParameters.put("E24", String.valueOf(exceptionCheckBox.isSelected()));	// exception
	
		/* objectFlow base type */
		Object selectedItem = baseTypeCombo.getSelectedItem();
		// A node without a UClassifierInState type gets no base-type parameters.
		final UClassifierInState type = (UClassifierInState)((UObjectFlowState)model).getType();
		// A base-type entry is made only when the node has a type and the selection differs by
		// reference from its current classifier. For example, with current classifier A, picking B
		// gives {t9: B, i23: TRUE}, picking "<<Unspecified>>" gives {i23: FALSE}, and keeping A
		// gives no entry. A type with no classifier still differs from the placeholder, so it
		// sends {i23: FALSE}.
		UClassifier classifier = (type != null) ? type.getType() : null;
		if (type != null && classifier != selectedItem) {
			// This entry targets the UClassifierInState itself, not the object flow state that
			// model refers to.
			final ModelParameters baseTypeParam	= new ModelParameters(type, 1, UClassifierInState.class);

			if (selectedItem instanceof UClassifier) {
				baseTypeParam.put("t9", selectedItem);
				baseTypeParam.put("i23", Boolean.TRUE);
			} else {
				baseTypeParam.put("i23", Boolean.FALSE);
			}
			parameters.add(baseTypeParam);
		}

		// ordering
		selectedItem	= orderingCombo.getSelectedItem();
		// The placeholder is saved as an empty string, so choosing "<<Unspecified>>" puts "" under
		// o27, while choosing "FIFO" puts "FIFO".
		if ("<<Unspecified>>".equals(selectedItem)) {
			selectedItem	= "";
		}
		modelParameters.put("o27", selectedItem.toString());

		// effect
		selectedItem	= effectCombo.getSelectedItem();
		if ("<<Unspecified>>".equals(selectedItem)) {
			selectedItem	= "";
		}
		modelParameters.put("e11", selectedItem.toString());

		// stream
		selectedItem	= streamCombo.getSelectedItem();
		if ("<<Unspecified>>".equals(selectedItem)) {
			selectedItem	= "";
		}
		modelParameters.put("s29", selectedItem.toString());

		// Only the definition is null-checked; a null text leaves d0 out of the map.
		String definition	= definitionField.getText();
		if (definition != null) {
			modelParameters.put("d0", definition);
		}

		// The node's own parameters are added after any base-type entry, so they always come last
		// in the list.
		parameters.add(modelParameters);

		return parameters;
	}

	/**
	 * 概要 : タイプ名を取得する.
	 * @return UClassifier タイプ名のクラス
	 *
	 */
	public UClassifier getSelectedClassifier() {
		// Returns null when "<<Unspecified>>" is selected, since that item is a String.
		Object selectedItem	= baseTypeCombo.getSelectedItem();
		if (selectedItem instanceof UClassifier) {
			return (UClassifier)selectedItem;
		} else {
			return null;
		}
	}

	/**
	 * 概要 : タイプ名を設定する.
	 * @param selectedClassifier UClassifier
	 *
	 */
	public void setSelectedClassifier(UClassifier selectedClassifier) {
		baseTypeCombo.setSelectedItem(selectedClassifier);
	}

	/**
	 * 概要 : 全てのタイプを取得し，ドロップリストに設定する.
	 * @param types ComboBox コンボボックス
	 *
	 */
	@Override
	public void setAllTypes(JComboBox types) {
		// Candidates are the classifiers visible from model followed by the store's default
		// classifiers, and those for which isNotTypeClassifier is true are skipped. Existing items
		// such as the placeholder are kept, so callers clear the combo first, as refreshTypes
		// does.
		final JomtEntityStore store	= getEntityStore();

		final List classes	= store.getVisibleClassifiers(model);
		classes.addAll(store.getDefaultClassifiers());

		final Iterator classIterator	= classes.iterator();
		while (classIterator.hasNext()) {
		    final UClassifier classifier	= (UClassifier)classIterator.next();
			if (isNotTypeClassifier(classifier)) {
				continue;
			}
			types.addItem(classifier);
		}

		// The renderer is installed again on every call, including each refreshTypes rebuild.
		types.setRenderer(new ActualParameterRenderer(types));
	}

	/**
	 * 概要 : タイプ一覧を再設定する.
	 *
	 *
	 */
	public void refreshTypes() {
		// The steps run in a fixed order: clear the combo, re-add the placeholder, refill the
		// types, then let updateButtonStates select the node's classifier once the items exist.
		baseTypeCombo.removeAllItems();
		baseTypeCombo.addItem("<<Unspecified>>");
		setAllTypes(baseTypeCombo);
		updateButtonStates();
		baseTypeCombo.doLayout();
	}

	/**
	 * 概要 : ボタンの状態更新.
	 *
	 *
	 */
	private void updateButtonStates() {
		// Selection and buttons follow the model, not the combo. A typed node shows its classifier
		// with only the property button enabled; an untyped node shows "<<Unspecified>>" with only
		// the new button enabled.
		final UClassifierInState type	= (UClassifierInState)((UObjectFlowState)model).getType();
		UClassifier classifier	= null;
		if (type != null) {
			classifier	= type.getType();
		}

		if (classifier != null) {
			baseTypeCombo.setSelectedItem(classifier);
			newClassifierButton.setEnabled(false);
			propertyButton.setEnabled(true);
		} else {
			baseTypeCombo.setSelectedItem("<<Unspecified>>");
			newClassifierButton.setEnabled(true);
			propertyButton.setEnabled(false);
		}
	}

	/**
	 * 概要 : タブの名前を設定する.
	 * @return String タブ名
	 *
	 */
	@Override
	public String getTabName() {
		final String key	= "projectview.tab.base.label";
		return localize(key);
	}

	/**
	 * 概要 : モデル内容を表示する.
	 *
	 *
	 */
	@Override
	protected void applyModel() {
		// refreshTypes runs before the fields are filled, so the type list and its selection match
		// the current model.
		init();
		setToolbarsEnabled(false);

		refreshTypes();

		final UObjectFlowState objectFlowState	= (UObjectFlowState)model;
		
		if (objectFlowState.getType() != null) {
			objectNameField.setText(objectFlowState.getType().getNameString());
		} else {
			objectNameField.setText("");
		}

	    // The state field shows only the first in-state; no type or an empty in-state list leaves
	    // it blank.
	    final UClassifierInState classifierInState	= (UClassifierInState)objectFlowState.getType();
	    if (classifierInState != null && !classifierInState.getInStates().isEmpty()) {
			stateField.setText(classifierInState.getInStates().get(0).toString());
		} else {
			stateField.setText("");
		}

	    // Each tagged value is turned into a combo label, text or boolean by its
	    // SimpleObjectFlowState helper, which is why the combo item strings in initTab must match
	    // those helpers.
	    final UTaggedValue ordering	= ERModelUtils.getObjectNodeOrdering(objectFlowState);
		orderingCombo.setSelectedItem(SimpleObjectFlowState.getOrderingLabel(ordering));

	    final UTaggedValue upperBound	= ERModelUtils.getObjectNodeUpperBound(objectFlowState);
		upperBoundField.setText(SimpleObjectFlowState.getUpperBoundLabel(upperBound));

		final UTaggedValue control	= ERModelUtils.getObjectNodeControl(objectFlowState);
		controlCheckBox.setSelected(SimpleObjectFlowState.getControlValue(control));

		final UTaggedValue effect	= ERModelUtils.getObjectNodeEffect(objectFlowState);
		effectCombo.setSelectedItem(SimpleObjectFlowState.getEffectLabel(effect));

		final UTaggedValue exception	= ERModelUtils.getObjectNodeException(objectFlowState);
		exceptionCheckBox.setSelected(SimpleObjectFlowState.getExceptionValue(exception));

		final UTaggedValue stream	= ERModelUtils.getObjectNodeStream(objectFlowState);
		streamCombo.setSelectedItem(SimpleObjectFlowState.getStreamLabel(stream));

		setTextArea(definitionField, objectFlowState.getDefinitionString());
		setToolbarsEnabled(true);
	}

	/**
	 * 概要 : state の反映 .
	 *
	 *
	 */
	protected void refreshFromState() {
		// Refreshes only the type list, object name and state; tagged values and the definition
		// are left unchanged.
		refreshTypes();

		final UObjectFlowState objectFlowState	= (UObjectFlowState)model;

		if (objectFlowState.getType() != null) {
			objectNameField.setText(objectFlowState.getType().getNameString());
		} else {
			objectNameField.setText("");
		}

	    final UClassifierInState classifierInState	= (UClassifierInState)objectFlowState.getType();
	    if (classifierInState != null && !classifierInState.getInStates().isEmpty()) {
			stateField.setText(classifierInState.getInStates().get(0).toString());
		} else {
			stateField.setText("");
		}
	}

	 /**
		 * 概要 : 状態変更の伝播.
		 *
		 *
		 */
		@Override
		protected void updateEnabledState() {
			super.updateEnabledState();

			// propertyButton is null until initTab runs, so the method stops here before the form
			// exists.
			if (propertyButton == null) return;

			final UClassifierInState type	= (UClassifierInState)((UObjectFlowState)model).getType();
			UClassifier classifier	= null;
			if (type != null) {
				classifier	= type.getType();
			}
			// Unlike updateButtonStates, an untyped node here only disables the property button
			// and leaves the new button's state unchanged.
			if (classifier != null) {
				newClassifierButton.setEnabled(false);
				propertyButton.setEnabled(true);
			} else {
				propertyButton.setEnabled(false);
			}
		}
}
