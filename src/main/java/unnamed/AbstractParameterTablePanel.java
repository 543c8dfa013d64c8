/*
 * Shows the template parameters of the UClassifier held in model as a four-column table (name,
 * type, default value, default-value type modifier). applyModel loads the table from the model,
 * checkInputData checks the edits, and getModelParameters turns each row into command parameters.
 * initTab builds the table, cell editors and buttons, and every column is found by its localized
 * header text, so the labels added in initTableModel must match those lookups. templateParameters
 * holds the loaded parameters, and iterator, addParameter and getModelParameters treat its index i
 * as table row i. The editor classes reach the panel's typeBox, defaultValueBox and
 * defaultValueField through their owner reference and edit with those shared components.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.jomt.jview.SelectionSource;
import JP.co.obnevio.caddies.jomt.jview.TemplateParameterContainer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Through SelectionSource, commands get the selected parameters from iterator(); getItems and
 * getItemMap return null here. Subclasses hook in through createTableModel, initListeners,
 * initAdditionalComponents, onParameterLoaded and isAnonymousBoundClass.
 */
public class AbstractParameterTablePanel
	extends ModelTab
	implements TemplateParameterContainer, SelectionSource {
    private static final Logger logger =
		LoggerFactory.getLogger(AbstractParameterTablePanel.class);

	// table model
    protected DefaultTableModel tableModel = null;

    // table
    protected JTable table = null;

    // list of models
    protected List templateParameters = new ArrayList();

    /** コンボボックス(Column 1用) */
    protected CharSetComboBox typeBox;

    /** コンボボックス(Column 2用) */
    protected CharSetComboBox defaultValueBox;

    /** String表記用フィールド */
    protected JTextField defaultValueField;

    /** 値が修正された際の処理*/
    private CellEditListener cellEditListener = new CellEditListener(
    		ValidationCommands.getUpdateCommandName());

    /**
     * テーブルモデル作成用メソッド。
     */
    protected DefaultTableModel createTableModel() {
    	// Called from initTableModel, which adds the four columns to whatever model is returned
    	// here, so an override changes the model behind every row.
    	return new TemplateParameterTableModel(this);
    }

    /**
     * タブの初期化。
     */
    @Override
    protected void initTab() {
        JPanel contentPanel = new JPanel(new BorderLayout());

        // initialize components
        initTableModel();
        // initTableModel above must run first: the table is built on tableModel, and every
        // getColumnIndex lookup in this method needs the headers it adds.
        initListeners();

        table = new RowHeightTable(tableModel);
        TableKeyListener lis = new TableKeyListener();
        lis.setColumn(JomtUtilities.getColumnIndex(
        		table, localize("projectview.table.header.name.label")));
        lis.setTableMode(11);
        lis.setTable(table);
        // The key listener is handed this very list; applyModel clears and refills it rather than
        // replacing it, so the listener keeps seeing the current rows.
        lis.setItems(templateParameters);

        table.setName("projectview.table.template_parameter.label");
        table.addKeyListener(lis);

        table.setShowGrid(false);
        table.setSurrendersFocusOnKeystroke(true);

        // listen to edits of the name column
        int nameColumnIndex = JomtUtilities.getColumnIndex(
        		table, localize("projectview.table.header.name.label"));
        // No rows exist yet and the name column has no editor of its own, so JTable falls back to
        // its default editor for the column's class; edits committed through it reach
        // cellEditListener.
        TableCellEditor nameEditor = table.getCellEditor(0, nameColumnIndex);
        nameEditor.addCellEditorListener(cellEditListener);

        // set editor for cell editing
        typeBox = new ReferenceComboBox();
        // Sentinel at index 0: applyModel writes it for parameters without a separate type,
        // validateColumn skips it, and getModelParameters treats it like an empty cell.
        typeBox.addItem("<<Unspecified>>");
        typeBox.setEditable(true);
        typeBox.setMaximumRowCount(20);

        // Filled once here; applyModel rebuilds this list through resetTypeBox on every load.
        fillTypeList(typeBox, 2);

        int typeColumnIndex = JomtUtilities.getColumnIndex(
        		table, localize("projectview.table.header.type.label"));
        TableColumn column = table.getColumnModel().getColumn(typeColumnIndex);
        column.setCellRenderer(new TypeCellRenderer());
        // The type editor is given the shared typeBox rather than a combo of its own.
        column.setCellEditor(new TypeCellEditor(typeBox));

        // デフォルト値の列用
        defaultValueBox = new ReferenceComboBox();
        defaultValueBox.setEditable(true);
        defaultValueBox.setMaximumRowCount(20);

        // Its items are not filled here: DefaultValueCellEditor refills them for each edit from
        // the row's type through fillTypeBox.
        defaultValueBox.setEditor(new TypeExpressionComboEditor());
        defaultValueBox.setRenderer(new ActualParameterRenderer(defaultValueBox));

        // Used instead of defaultValueBox when the row's type is a string type, so such defaults
        // are typed as plain text.
        defaultValueField = new FileNameField();


        // set editor for cell editing
        int index = JomtUtilities.getColumnIndex(
        		table, localize("projectview.table.header.defaultvalue.label"));
        // Called only after defaultValueBox and defaultValueField exist, since the editor
        // installed there works with both.
        initDefaultValueColumn(index);

        initAdditionalComponents();

        addTableMouseListeners(table);

        JScrollPane parameterScroller = new JScrollPane(table);

        addButtonPanel(contentPanel);
        contentPanel.add("Center", parameterScroller);

        parameterScroller.addMouseListener(
				new TableClearMouseListener(this, table));

        this.add(contentPanel);
    }

	/**
	 * 引数で指定されたデフォルト値の列を初期化する。
	 */
	private void initDefaultValueColumn(int nameColumnIndex) {
		// The argument is the default-value column index computed in initTab; the editor and
		// renderer set here replace that column's defaults.
		TableColumn defaultColumn = table.getColumnModel().getColumn(nameColumnIndex);
        defaultColumn.setCellEditor(new DefaultValueCellEditor(this, defaultValueBox));
        defaultColumn.setCellRenderer(new TypeCellRenderer());
	}

    /**
     * create buttons panel and add it to the given panel.
     */
    protected void addButtonPanel(JPanel contentPanel) {
	    JButton add_bt = new JButton(localize("projectview.button.add.label"));
	    JButton del_bt = new JButton(localize("projectview.button.delete.label"));
	    JButton up_bt = new JButton(localize("projectview.button.up.label"));
	    JButton down_bt = new JButton(localize("projectview.button.down.label"));
	    setMinimumHeight(add_bt);
	    setMinimumHeight(del_bt);
	    setMinimumHeight(up_bt);
	    setMinimumHeight(down_bt);

	    // Add goes through CreateParameterAction, which opens the table's last row for name
	    // editing after running the command; the other three buttons only run their named
	    // commands.
	    add_bt.addActionListener(new CreateParameterAction(this, "CreateTemplateParameterFromPropView"));
	    del_bt.addActionListener(new CommandAction("DeleteTemplateParameterFromPropView"));
	    up_bt.addActionListener(
	    		new CommandAction("UpTemplateParameterFromPropView"));
	    down_bt.addActionListener(
	    		new CommandAction("DownTemplateParameterFromPropView"));

		// One column of two rows: add and delete on top, up and down beneath, placed at the bottom
		// of the content panel.
		JPanel buttonPanel0 = new JPanel(new GridLayout(0, 1));
		JPanel buttonPanel1 = new JPanel(new GridLayout(1, 0));
		JPanel buttonPanel2 = new JPanel(new GridLayout(1, 0));

		buttonPanel1.add(add_bt);
		buttonPanel1.add(del_bt);
		buttonPanel2.add(up_bt);
		buttonPanel2.add(down_bt);

		buttonPanel0.add(buttonPanel1);
		buttonPanel0.add(buttonPanel2);

		contentPanel.add("South", buttonPanel0);
	}

	/**
	 * テーブルモデルの初期化。
	 */
	protected void initTableModel() {
		// Column order here is the display order; elsewhere columns are found by these same
		// localized labels, so a changed label must change at every lookup too.
		tableModel = createTableModel();
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.type.label"));
        tableModel.addColumn(localize("projectview.table.header.defaultvalue.label"));
        tableModel.addColumn(
        		localize("projectview.item.default_value_type_modifier.label"));
	}

	/**
	 * 各種コンポーネントの初期化。
	 */
	protected void initAdditionalComponents() {
		// Hook run after both cell editors are installed and before the mouse listeners and the
		// scroll pane are added; empty here.
		;
	}

	/**
	 * リスナーの初期化。<br>
	 * 子クラスはコンポーネントにリスナーを追加するとよい。
	 */
	protected void initListeners() {
		// Runs right after the table model is created and before the table is constructed in
		// initTab, so an override can use tableModel but not this tab's table.
		;
	}

	/**
	 * Starts editing the name cell of row, focuses the editor and selects all its text so typing
	 * replaces the name, then selects that row. The row must exist, editCellAt must succeed, and
	 * the name editor's component must be a JTextField for the cast.
	 */
	void editRow(int row) {
		int column = JomtUtilities.getColumnIndex(
				table, localize("projectview.table.header.name.label"));
        table.editCellAt(row, column);
        table.getEditorComponent().requestFocus();

        ((JTextField) table.getEditorComponent()).selectAll();
        table.getSelectionModel().setSelectionInterval(row, row);
	}

    /**
     * このタブの名前を返す。
     *
     */
    @Override
    public String getTabName() {
        return localize("projectview.tab.templateparameter.label");
    }

	/**
	 * コンボボックスにクラス名のリストを追加する。引数には表示項目を指定。
	 * @param comboBox
	 * @param defaultValue typeExpression, UClassifier 指定以外の値 は 2(all type)モードとする
	 */
	protected void fillTypeBox(JComboBox comboBox, Object defaultValue) {
		// The current selection is kept so it can be restored after the items are rebuilt.
		Object selectedItem = comboBox.getSelectedItem();
		comboBox.removeAllItems();
		// With null, the box is only emptied and laid out again.
		if (defaultValue != null) {
			// A TypeExpression lists itself first, then each subtype of its classifier wrapped
			// with the same array dimension; e.g. if getArrayDimension reads 2 from the text, a
			// subtype S is added as new TypeExpression(S, 2).
			if (defaultValue instanceof TypeExpression) {
				comboBox.addItem(defaultValue);

				UClassifier classifier = ((TypeExpression) defaultValue)
						.getClassifier();
				String s = ((TypeExpression) defaultValue).toString();
				int multi = TypeExpression.getArrayDimension(s);

				List allTypes = AnonymousBoundChecker.collectSubtypes(
						classifier, new ArrayList(),
						AnonymousBoundChecker.isInterfaceClassifier(classifier));

				for (Iterator i = allTypes.iterator(); i.hasNext();) {
					comboBox.addItem(new TypeExpression((UClassifier)i.next(), multi));
				}
			} else if (defaultValue instanceof UClassifier) {
				comboBox.addItem(defaultValue);

				UClassifier classifier = (UClassifier) defaultValue;
				boolean isInterface = AnonymousBoundChecker.isInterfaceClassifier(classifier);
				List allTypes = AnonymousBoundChecker.collectSubtypes(
						classifier, new ArrayList(),
						isInterface);
				for (Iterator i = allTypes.iterator(); i.hasNext();) {
					comboBox.addItem(i.next());
				}
			} else {
				// Any other value falls back to fillTypeList and returns early, so the old
				// selection is not restored and doLayout is not called.
				fillTypeList(comboBox, 2);
				return;
			}

			if (selectedItem != null) {
				comboBox.setSelectedItem(selectedItem);
			}
		}

		comboBox.doLayout();
    }

    /**
     * Rebuilds a type combo as the sentinel followed by the fillTypeList entries, then restores
     * the old selection. A selection equal to the class-reference label is moved to index 1, the
     * first entry after the sentinel.
     */
    private void resetTypeBox(JComboBox comboBox, int countIndex) {
		Object selectedItem = comboBox.getSelectedItem();
		comboBox.removeAllItems();
		comboBox.setRenderer(null);
        comboBox.addItem("<<Unspecified>>");
		fillTypeList(comboBox, countIndex);

		if (selectedItem != null) {
			if (ReferenceComboBox.REFER_LABEL.equals(selectedItem)) {
				selectedItem = comboBox.getItemAt(1);
			}
			comboBox.setSelectedItem(selectedItem);
		}
		comboBox.doLayout();
    }

    // set model to GUI
    @Override
    public void applyModel() {
        // Loads the model into the table with toolbars disabled. Each UClassifierTemplateParameter
        // from loadParameters becomes one row and is appended to templateParameters; other entries
        // are left out of that list.
        init();
        setToolbarsEnabled(false);

        resetTypeBox(typeBox, 2);

        // model → table
        List templateParameters = loadParameters();
        // Cleared rather than replaced because the key listener from initTab holds this list.
        this.templateParameters.clear();
        // Sized to all loaded entries at once: rows beyond the new count are dropped and missing
        // ones are added empty before being written below.
        tableModel.setNumRows(templateParameters.size());

        final int nameColumnIndex = JomtUtilities.getColumnIndex(
        		table, localize("projectview.table.header.name.label"));
        final int typeColumnIndex = JomtUtilities.getColumnIndex(
        		table, localize("projectview.table.header.type.label"));
        final int defaultValueColumnIndex = JomtUtilities.getColumnIndex(
        		table, localize("projectview.table.header.defaultvalue.label"));
        final int defaultValueTypeModifierColumnIndex = JomtUtilities.getColumnIndex(
				table, localize("projectview.item.default_value_type_modifier.label"));

        for (int i = 0; i < templateParameters.size(); i++) {
            if (templateParameters.get(i) instanceof UClassifierTemplateParameter) {
                UClassifierTemplateParameter uTemplateParameter =
                	(UClassifierTemplateParameter)templateParameters.get(i);
                Object at = JomtUtilities.getTemplateParameterType(
                		uTemplateParameter);
                Object aLiteral =
                    ((SimpleTemplateParameter)SimpleUmlUtil.getSimpleUml(uTemplateParameter)).getDefaultExpression();

                table.setValueAt(uTemplateParameter.getOwnedParameteredElement(), i, nameColumnIndex);
                // A parameter whose type resolves to its own parametered element has no separate
                // type, so the sentinel is shown instead of the element.
                if (at == uTemplateParameter.getOwnedParameteredElement()) {
                	table.setValueAt("<<Unspecified>>", i, typeColumnIndex);
                } else {
                	table.setValueAt(at, i, typeColumnIndex);
                }

                // DefaultValue Type Modifier欄には型修飾子のタグ付き値を表示する
                SimpleTemplateParameter taggedTemplate = new SimpleTemplateParameter(null, uTemplateParameter);
    			// The type-modifier tag's body goes into the last column; with no tag or no value,
    			// m stays empty.
    			UTaggedValue tv = taggedTemplate.getTaggedValue("jude.type_modifier");
        		String m = "";
        		if (tv != null && tv.getValue() != null) {
        			m = tv.getValue().getBody();
        		}

                table.setValueAt(aLiteral, i, defaultValueColumnIndex);

                // The modifier is shown only alongside a default value: with a null or empty
                // default the cell gets an empty string, and TemplateParameterTableModel also
                // makes that cell uneditable.
                if (aLiteral == null || "".equals(aLiteral)) {
                	table.setValueAt("", i, defaultValueTypeModifierColumnIndex);
                } else {
                	table.setValueAt(m, i, defaultValueTypeModifierColumnIndex);
                }
                // Called before the parameter is appended, so inside the hook templateParameters
                // holds only rows 0 to i-1.
                onParameterLoaded(i, uTemplateParameter);
                this.templateParameters.add(uTemplateParameter);
            }
        }
        // Discards any editor still open on the old rows without committing its value, then clears
        // the selection.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
        setToolbarsEnabled(true);
    }

    /**
     * loadのループ中でmodel特有の処理を追加する。
     *
     */
    protected void onParameterLoaded(int row, UClassifierTemplateParameter params) {
    	;
    }

    /**
     * Returns a new list, which is empty when the classifier has no owned template signature;
     * model must be a UClassifier for the casts.
     */
    protected List loadParameters() {
        List templateParameters = new ArrayList(0);
        if (((UClassifier)model).getOwnedTemplateSignature() != null) {
            templateParameters.addAll(((UClassifier)model).getOwnedTemplateSignature().getOwnedParameters());
        }
        return templateParameters;
    }

    @Override
    public void remove() {
        super.remove();
        // Detaches the shared observer from each loaded parameter after the base removal.
        for (int i = 0; i < templateParameters.size(); i++) {
            ((UModelElement)templateParameters.get(i)).deleteObserver(observer);
        }
    }

    @Override
    public List getModelParameters() {
        // Builds two ModelParameters per row, so the result always has twice as many entries as
        // templateParameters. The first is the parameter update (name under p15, type under i56
        // and t2, default under i55 and d28); the second is the type-modifier entry from
        // buildTypeModifierParameters.
        List modelParameters = new ArrayList();
        // Read once before the loop. If that row's name or default-value cell is still being
        // edited, its editor is stopped first so getValueAt returns the typed value.
        int selectedRow = table.getEditingRow();
        int selectedColumn = table.getEditingColumn();

        for (int i = 0; i < templateParameters.size(); i++) {
            UClassifierTemplateParameter at = (UClassifierTemplateParameter)templateParameters.get(i);
            ModelParameters parameters =
		            new ModelParameters(at, 1, UClassifierTemplateParameter.class);

            int nameColumnIndex = JomtUtilities.getColumnIndex(
            		table, localize("projectview.table.header.name.label"));
            if (i == selectedRow && nameColumnIndex == selectedColumn) {
				((DefaultCellEditor)
                        table.getCellEditor(i, nameColumnIndex)).stopCellEditing();
            }
            // The name cell must hold a non-null value; its text is sent as the name.
            String value = table.getValueAt(i, nameColumnIndex).toString();
            if (value == null) {
                DebugFlags.impossibleAction();
            }
            parameters.put("p15", value);
            // hasUpdate records whether the type changed; below, it decides whether the default
            // value is sent.
            boolean hasUpdate = false;

            int typeColumnIndex= JomtUtilities.getColumnIndex(
            		table, localize("projectview.table.header.type.label"));
            Object atClass = table.getValueAt(i, typeColumnIndex);
            parameters.put("i56", false); // replace type classifier
            Object typeInfo = JomtUtilities.getTemplateParameterType(at);

            // Null or sentinel: i56 becomes true, and hasUpdate is set only if the stored type was
            // not the parametered element itself.
            if (atClass == null || atClass.equals("<<Unspecified>>")) {
                if (!at.getOwnedParameteredElement().equals(typeInfo)) {
                    hasUpdate = true;
                }
                parameters.put("i56", true);
            } else if (atClass instanceof String) {
                // A String means typed text that did not resolve to a type expression. With
                // newClassCreated it is sent raw under t2 and the flag is cleared; otherwise the
                // cell is reset to the parameter's own element. hasUpdate is true either way.
                hasUpdate = true;
            	if (newClassCreated) {
            		parameters.put("t2", atClass);
            		newClassCreated = false;
            	} else {
            		// restore last classifier(select+input)
            		setTypeToClassifier(at, i);
            	}
            } else if (atClass instanceof TypeExpression) {
            	// An expression is always sent under t2, but it counts as a change only when
            	// isSameType finds a different class, classifier or multiplicity.
            	TypeExpression expression = (TypeExpression)atClass;
            	if (!isSameType(atClass, typeInfo)) {
            		hasUpdate = true;
            	}
            	parameters.put("t2", atClass);
            } else {
                DebugFlags.impossibleAction();
            }

			int defaultValueColumnIndex = JomtUtilities.getColumnIndex(
					table, localize("projectview.table.header.defaultvalue.label"));
			if (i == selectedRow && defaultValueColumnIndex == selectedColumn) {
				((DefaultCellEditor)
		                table.getCellEditor(i, defaultValueColumnIndex)).stopCellEditing();
			}

            Object value2 = table.getValueAt(i, defaultValueColumnIndex);
            // resetModifier is true only when the type is unchanged and the default cell is
            // non-empty. E.g. a type changed from one classifier to another gives false, so i55 is
            // true and no d28 is sent.
            boolean resetModifier = !hasUpdate && value2 != null && !value2.equals("");

            if (!resetModifier) {
	            parameters.put("i55", true);
            } else {
	            parameters.put("i55", false);

		            // For a string type, the default text is wrapped as an uninterpreted
		            // expression; a non-String cell sends nothing.
		            if (atClass instanceof TypeExpression && AnonymousBoundChecker.isStringType(((TypeExpression)atClass).getClassifier())) {
		            	if (value2 instanceof String) {
		            		parameters.put("d28", new UExpression(new UUninterpreted(value2.toString())));
		            	}
		            } else {
		            	// Typed text is sent raw only after a new class was created, and the flag
		            	// is cleared; otherwise the cell reverts to the stored default. Selected
		            	// classifiers and expressions are sent as they are.
		            	if (value2 instanceof String) {
			            	if (newClassCreated) {
			            		parameters.put("d28", value2);
			            		newClassCreated = false;
			            	} else {
			            		// restore last classifier(select+input)
			            		resetDefaultValue(at, i);
			            	}
		            	} else if (value2 instanceof UClassifier) {
		            		parameters.put("d28", value2);
		            	} else if(value2 instanceof TypeExpression) {
		            		parameters.put("d28", value2);
		            	}
		            }

            }
            modelParameters.add(parameters);

	    	// TypeModifierは個別で更新する
	    	ModelParameters defaultTypeModifierParam = buildTypeModifierParameters(at, i);
	    	// Added right after the row's main entry, so each parameter's two entries stay
	    	// adjacent in the list.
	    	modelParameters.add(defaultTypeModifierParam);
        }
        return modelParameters;
    }

    /**
     * True only when both values have the same runtime class, both are TypeExpressions, and their
     * classifiers and multiplicities are equal; any other pair gives false. Both arguments must be
     * non-null, as must the first expression's classifier and multiplicity.
     */
    private boolean isSameType(Object type1, Object type2) {
    	if (!type1.getClass().equals(type2.getClass())) {
    		return false;
    	}

    	if (type1 instanceof TypeExpression && type2 instanceof TypeExpression) {
    		UClassifier clf1 = ((TypeExpression)type1).getClassifier();
    		UMultiplicity mul1 = ((TypeExpression)type1).getMultiplicity();
    		UClassifier clf2 = ((TypeExpression)type2).getClassifier();
    		UMultiplicity mul2 = ((TypeExpression)type2).getMultiplicity();
    		if (clf1.equals(clf2) && mul1.equals(mul2))  {
    			return true;
    		}
    	}
    	return false;
	}

	/**
     * 型修飾子に関するParameterを作成する。
     * 個別でアップデートのために必要。
     * @param at
     * @param row
     * @return ModelParameters インスタンス
     */
    protected ModelParameters buildTypeModifierParameters(
    		UClassifierTemplateParameter at, int row) {

		// Four outcomes, by whether a modifier will be set and whether the tag exists. A new-tag
		// entry has second argument 0, with i2 set to the parameter plus t3 and v0. An update of
		// the existing tag uses 1, and an existing tag with nothing to set gets 2 with an empty
		// v0. With no tag and nothing to set, a key-less entry on the panel's model is returned.
		ModelParameters parameters = null;
    	UTaggedValue tv = new SimpleClassifierTemplateParameter(
    			null, at).getTaggedValue("jude.type_modifier");

    	// refer TypeModifier
    	// check changes of default value

    	String newModifier = getTypeModifierText(row);
    	int defaultValueColumnIndex = JomtUtilities.getColumnIndex(
    			table, localize("projectview.table.header.defaultvalue.label"));
		Object value2 = table.getValueAt(row, defaultValueColumnIndex);

		// An empty default forces the modifier to empty, so a modifier left in the cell after its
		// default was cleared is not kept.
		if (value2 == null || "".equals(value2.toString())) {
			newModifier = "";
		}

    	// 型修飾子に値があるか無いか
    	if (newModifier != null && !newModifier.equals("")) {
    		if (tv == null) {
    			parameters = new ModelParameters(null, 0, UTaggedValue.class);
    			parameters.put("i2", at);
    			parameters.put("t3", "jude.type_modifier");
    			parameters.put("v0", newModifier);
    		} else {
    			parameters = new ModelParameters(tv, 1, UTaggedValue.class);
    			parameters.put("t3", "jude.type_modifier");
    			parameters.put("v0", newModifier);
    		}

    	} else { // 型修飾子に値が無い場合
    	    if (tv == null) {
    	    	parameters = new ModelParameters(model, 1, UClassifierTemplateParameter.class);
    	    } else {
    	    	parameters = new ModelParameters(tv, 2,UTaggedValue.class);
    	    	parameters.put("t3", "jude.type_modifier");
    	    	parameters.put("v0", ""); // 実体が無い場合は無条件に空値を入れる
    	    }
    	}
    	return parameters;
    }

	/**
	 * 型修飾子の列のテキストを返す。
	 * @param row
	 * @return
	 */
	private String getTypeModifierText(int row) {
        // The cell must be non-null; applyModel writes an empty string or the tag body there.
        final int X = JomtUtilities.getColumnIndex(table,
        		localize("projectview.item.default_value_type_modifier.label"));
		Object newType = table.getValueAt(row, X);
		String newModifier = newType.toString();
		return newModifier;
	}

	/**
	 * 型の列が文字列型かどうか
	 */
	private boolean isTypeClassifierAt(int row) {
        // The index looked up is that of the type column. The result is true only when that cell
        // is a TypeExpression whose classifier is a string type.
        final int nameColumnIndex = JomtUtilities.getColumnIndex(
				table, localize("projectview.table.header.type.label"));
		Object originalType2 = table.getValueAt(row, nameColumnIndex);
		boolean isTypeClassifier = originalType2 instanceof TypeExpression
				&& AnonymousBoundChecker.isStringType(((TypeExpression)originalType2).getClassifier());
		return isTypeClassifier;
	}

    @Override
    public Iterator iterator() {
        // Maps the selected rows, in ascending order, to the templateParameters entries at the
        // same indices.
        int[] rows = table.getSelectedRows();
        List list = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            list.add(templateParameters.get(rows[i]));
        }
        return list.iterator();
    }

    @Override
    public void addParameter(UTemplateParameter param) {
        // Selects only the row whose entry is this exact object (compared with ==); if none
        // matches, the selection is left unchanged.
        for (int i = 0; i < templateParameters.size(); i++) {
            if ((UTemplateParameter)templateParameters.get(i) == param) {
                table.clearSelection();
                table.getSelectionModel().addSelectionInterval(i, i);
                return;
            }
        }
    }

	/**
	 * verify the table data before it is set to the model.
	 * @return true if data is valid.
	 */
	@Override
	public boolean checkInputData() {
        // Both columns are validated before the results are combined, so an error in the type
        // column does not stop the default-value check, and two error dialogs can appear.
        boolean typeColumnValid = true;
        boolean defaultValueColumnValid = true;
        final int COULUMN_TYPE = JomtUtilities.getColumnIndex(
				table, localize("projectview.table.header.type.label"));
        final int COULUMN_DEFAULTVALUE = JomtUtilities.getColumnIndex(
				table, localize("projectview.table.header.defaultvalue.label"));

        typeColumnValid = validateColumn(COULUMN_TYPE, typeBox);
        defaultValueColumnValid = validateColumn(COULUMN_DEFAULTVALUE, defaultValueBox);

        return typeColumnValid && defaultValueColumnValid;
	}

	/**
	 * デフォルト値・型の入力確定ボックスを評価する。
	 * @param numberOfColumn
	 * @param box 編集ボックス 入力値確定用
	 */
	protected boolean validateColumn(int numberOfColumn, CharSetComboBox box) {
        // Checks each row's cell in the given column and returns false at the first failure,
        // leaving later rows unchecked and earlier rows already rewritten. Typed text is parsed
        // into a TypeExpression that replaces the text in the cell; selected expressions or
        // classifiers are checked only through isAnonymousBoundClass.
        for (int t = 0; t < templateParameters.size(); t++) {
            table.getCellEditor(t, numberOfColumn);
            Object cellValue = table.getValueAt(t, numberOfColumn);

            // 「クラス参照」選択時
            if (ReferenceComboBox.REFER_LABEL.equals(cellValue)) {
            	// Whatever the box reports as selected after the class-reference label is chosen
            	// is written into the cell and checked below in place of the label.
            	box.setSelectedItem(ReferenceComboBox.REFER_LABEL);
            	cellValue = box.getSelectedItem();
            	table.setValueAt(cellValue, t, numberOfColumn);
            }

            // Strings in a row whose type is a string type are literal defaults and are not
            // parsed; empty text and the sentinel pass unchanged.
            if (cellValue instanceof String && !isTypeClassifierAt(t)) {
                if ("".equals(cellValue) || "<<Unspecified>>".equals(cellValue)) {
                    continue;
                }

                try {
                    TypeExpression expression = parseTypeExpression((String)cellValue);

                    // A null result passes only when newClassCreated is set; otherwise the row
                    // fails with no dialog shown here.
                    if (expression != null) {
	                    if (expression.getClassifier() instanceof USubsystem) {
	                        MessageView.showErrorDialog("uml", "forbid_set_subsystem_to_templateparameter.message");
	                        return false;
	                    }

	                    // isDefaultValueColumn is true for every column except the default-value
	                    // column. So here the type column stores the parsed expression directly,
	                    // while the default-value column goes on to isValidTemplateType.
	                    if (isDefaultValueColumn(numberOfColumn)) {
	                        table.setValueAt(expression, t, numberOfColumn);
	                        continue;
	                    }

	                    if (isValidTemplateType(expression, (UClassifierTemplateParameter) templateParameters.get(t))) {
	                        table.setValueAt(expression, t, numberOfColumn);
	                    } else {
	                        return false;
	                    }

                    } else if (!newClassCreated) {
                        // no new class/interface was created for the entered value
                        return false;
                    }
                } catch (UMLSemanticsException ex) {
                    MessageView.showErrorDialog("uml", ex.getMessage());
                    return false;
                }
            } else if (cellValue instanceof TypeExpression) { // select, not input
                UClassifier clf = ((TypeExpression) cellValue).getClassifier();
                // isAnonymousBoundClass is false in this class, so selected values fail here only
                // under a subclass override.
                if (isAnonymousBoundClass(clf)) {
                    MessageView.showErrorDialog("uml", "forbid_set_loop_anonymousboundclass_templateparameter.message");
                    return false;
                }
            } else if (cellValue instanceof UClassifier) {
                UClassifier clf = (UClassifier) cellValue;
                if (isAnonymousBoundClass(clf)) {
                    MessageView.showErrorDialog("uml", "forbid_set_loop_anonymousboundclass_templateparameter.message");
                    return false;
                }
            }
        }
		return true;
	}

	/**
	 * 循環的松束縛クラスか否かをチェックする。
	 * @param probe
	 * @return 循環的松束縛クラスの場合はtrue
	 */
	protected boolean isAnonymousBoundClass(final UModelElement probe) {
		// Always false here, so the anonymous-bound checks in validateColumn and
		// isValidTemplateType never reject; an override takes effect in both.
		return false;
	}

	/**
	 * 正しいテンプレートパラメータの型として使用可能か否かをチェックする。<br>
	 * 同一性チェックはしない。
	 * @param presumeType
	 * @param param
	 * @return 使用可能な場合はtrue
	 */
	protected boolean isValidTemplateType(
			TypeExpression presumeType, UClassifierTemplateParameter param) {
		// Only the anonymous-bound rejection shows a dialog here; a rejection from
		// validateTemplateParamType returns false without one.
		boolean ret = false;

		if (JomtUtilities.validateTemplateParamType(presumeType, param)) {
			ret = true;

			if (isAnonymousBoundClass(presumeType.getClassifier())) {
	            MessageView.showErrorDialog("uml", "forbid_set_loop_anonymousboundclass_templateparameter.message");
				ret = false;
			}
		}
		return ret;
	}


	/**
	 * デフォルト値の列でない場合にtrueを返す。サブクラス用
	 */
	protected boolean isDefaultValueColumn(final int numberOfColumn) {
		// Returns false for the default-value column and true for any other column index.
		if (JomtUtilities.getColumnIndex(table,
        		localize("projectview.table.header.defaultvalue.label")) == numberOfColumn) {
			return false;
		} else {
			return true;
		}
	}

    /**
     * Writes the parameter's stored default expression back into the row's default cell, replacing
     * typed text that was not sent.
     */
    protected void resetDefaultValue(final UClassifierTemplateParameter param, int row2) {
        final int COULUMN_DEFAULTVALUE = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.defaultvalue.label"));
        Object orig = ((SimpleTemplateParameter)SimpleUmlUtil.getSimpleUml(param)).getDefaultExpression();
        table.setValueAt(orig, row2, COULUMN_DEFAULTVALUE);
    }

	/**
	 * Replaces the type cell with an expression for the parameter's own parametered element and a
	 * null multiplicity; that element must be a UClassifier.
	 */
	protected void setTypeToClassifier(UClassifierTemplateParameter at, int t) {
        final int COULUMN_TYPE = JomtUtilities.getColumnIndex(table, localize("projectview.table.header.type.label"));
		UClassifier clazz = (UClassifier)at.getOwnedParameteredElement();
		TypeExpression expr = new TypeExpression(clazz, null);
		table.setValueAt(expr, t, COULUMN_TYPE);
	}

    @Override
    public List getItems() {
        return null;
    }

    @Override
    public Map getItemMap() {
        return null;
    }
}
