/*
 * Property tab for a subsystem model element. initTab builds a form with a namespace label, an
 * editable name, a true/false instantiable choice and a definition text area. applyModel wraps the
 * current model as a SimpleSubsystem, takes its parameter map and hands it to populateFields,
 * which copies the values into the widgets. getModelParameters goes the other way:
 * buildModelParameters reads the widgets back into a single ModelParameters entry. populateFields
 * reads the same three map keys that buildModelParameters writes, so renaming a key on one side
 * means renaming it on the other.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * サブシステム用のプロパティ設定画面に配置されるタブパネル<br>
 */
public class ElementTab extends ModelTab{
	/**
	 * Shows the namespace path of the model; buildModelParameters never writes it back.
	 */
	protected JLabel namespaceLabel = null;
	protected FileNameField nameField = null;
	/**
	 * Holds only Boolean.TRUE and Boolean.FALSE, added in initTab. The selected Boolean is stored
	 * as is.
	 */
	protected CharSetComboBox instantiableCombo = null;
	protected DefinitionTextArea definitionField = null;

	@Override
	protected void initTab(){
		// Toolbars stay off while the widgets are built and come back on at the end. An exception
		// in between leaves them off.
		setToolbarsEnabled(false);
		
		JPanel panel = new JPanel(new BorderLayout());
	    JPanel panelMain = new JPanel();
	    FormLayout form = new FormLayout();
	    panelMain.setLayout(form);

		namespaceLabel = new JLabel();
	    addLabeledField(panelMain,
	      form,
	      "projectview.item.namespace.label",
	      namespaceLabel);

		nameField = new FileNameField(10);
	    addLabeledField(panelMain,
	      form,
	      "projectview.item.name.label",
	      nameField);
	    
	    instantiableCombo = new CharSetComboBox();
	    instantiableCombo.addItem(Boolean.TRUE);
	    instantiableCombo.addItem(Boolean.FALSE);
	    instantiableCombo.setBackground(Color.white);
	    addLabeledField(panelMain,
	      form,
	      "projectview.item.instantiable.label",
	      instantiableCombo);
	    
	    // Passing null adds only the definition label. The text area itself comes from addTextArea
	    // on the outer panel, not from the form.
	    addLabeledField(panelMain,
	      form,
	      "projectview.item.definition.label",
	      null);

		panel.add(BorderLayout.NORTH, panelMain);
		definitionField = this.addTextArea(panel);
		add(panel);

		setToolbarsEnabled(true);
	}

	@Override
	public void applyModel() {
		init();

		setToolbarsEnabled(false);
		
		// The model must be a USubsystem; any other type fails this cast.
		SimpleSubsystem subsystem = new SimpleSubsystem(null,(USubsystem)model);
		Map map = subsystem.getParameters();

		populateFields(map);

		setToolbarsEnabled(true);
	}

	/**
	 * パラメータを各コンポーネントに適用する<br>
	 * <br>
	 *
	 * @param map パラメータマップ
	 */
	public void populateFields(Map map) {
		// A key holding another type fails its cast. A missing key yields null, which is handed to
		// the widget setters unchanged.
		String name = (String)map.get("n0");
		nameField.setText(name);
		String namespace = getNamespacePath(model);
		namespaceLabel.setText(namespace);
		namespaceLabel.setToolTipText(namespace);

		namespaceLabel.setMinimumSize(new Dimension(100,10));

		Boolean instantiable = (Boolean)map.get("i47");

		String definition = (String)map.get("d0");

		setTextArea(definitionField, definition);

		instantiableCombo.setSelectedItem(instantiable);
	}

	@Override
	public List getModelParameters(){
		List parameters = new ArrayList();
		ModelParameters param = buildModelParameters();
		// If an override of buildModelParameters returns null, the result is an empty list rather
		// than a list holding null.
		if(param!=null)parameters.add(param);
		return parameters;
	}

	/**
	 * タブ名を返す<br>
	 * <br>
	 *
	 * @return タブ名
	 */
	@Override
	public String getTabName(){
		return localize("projectview.tab.base.label");
	}

	/**
	 * モデル要素のパラメータ情報を構築する<br>
	 * <br>
	 *
	 * @return モデル要素のパラメータ情報
	 */
	protected ModelParameters buildModelParameters() {
		  ModelParameters param = new ModelParameters(model, 1, USubsystem.class);

		  String name = nameField.getText();
		  if(name!=null)param.put("n0", name);
		  
		  // The instantiable choice is stored even when nothing is selected. Name and definition
		  // are skipped when null.
		  param.put("i47", instantiableCombo.getSelectedItem());

		  String definition = definitionField.getText();
		  if(definition!=null)param.put("d0", definition);
		  return param;
	}
}
