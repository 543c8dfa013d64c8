/*
 * Edits an operation's name, return type, type modifier, visibility, static, abstract, final and
 * definition, and converts those edits into model parameter sets. initTab builds the form;
 * applyModel fills it from a SimpleOperation view of the model. getModelParameters collects the
 * operation attributes, the "jude.type_modifier" tagged value and the return parameter as separate
 * sets. checkInputData should run first, because it turns the typed return value into a
 * TypeExpression that buildReturnParameters can use directly. refreshReturnValueSelection resets
 * the return-value combo box from the model whenever typed text cannot be used.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The tab for the operation properties.
 */
public class OperationPropertiesTab extends ModelTab implements JP.co.obnevio.caddies.jomt.jview.SelectionSource {

	protected FileNameField nameField = null;
	protected CharSetComboBox returnValueField = null;
	protected FileNameField typeModifierField = null;
	protected CharSetComboBox visibilityField = null;
	/**
	 * The static, abstract and final combo boxes each hold exactly Boolean.TRUE and Boolean.FALSE,
	 * which buildOperationParameters relies on when it casts the selection.
	 */
	protected CharSetComboBox staticField = null;
	protected CharSetComboBox abstractField = null;
	protected CharSetComboBox finalField = null;
	protected JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea definitionField = null;
	
	/**
	 *  Create GUI components.
	 */
	@Override
	protected void initTab() {
		// Toolbars stay disabled while the controls are built and are enabled again once the panel
		// is added.
		setToolbarsEnabled(false);
		JPanel main = new JPanel(new BorderLayout());
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout();
		panel.setLayout(layout);
		// name
		nameField = new FileNameField();
		addLabeledField(panel, layout, "projectview.item.name.label", nameField);
		// return value
		addReturnValueRow(panel, layout);
		// type modifier
		typeModifierField = new FileNameField();
		addLabeledField(panel, layout, "projectview.item.type_modifier.label", typeModifierField);
		// visibility
		visibilityField = new CharSetComboBox();
		visibilityField.addItem(UVisibilityKind.PUBLIC);
		visibilityField.addItem(UVisibilityKind.PROTECTED);
		visibilityField.addItem(UVisibilityKind.PACKAGE);
		visibilityField.addItem(UVisibilityKind.PRIVATE);
		visibilityField.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.visibility.label", visibilityField);
		// static
		staticField = new CharSetComboBox();
		staticField.addItem(Boolean.TRUE);
		staticField.addItem(Boolean.FALSE);
		staticField.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.static.label", staticField);
		// abstract
		abstractField = new CharSetComboBox();
		abstractField.addItem(Boolean.TRUE);
		abstractField.addItem(Boolean.FALSE);
		abstractField.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.abstract.label", abstractField);
		// Final
		finalField = new CharSetComboBox();
		finalField.addItem(Boolean.TRUE);
		finalField.addItem(Boolean.FALSE);
		finalField.setBackground(Color.white);
		addLabeledField(panel, layout, "projectview.item.final.label", finalField);
		// Definition
		addLabeledField(panel, layout, "projectview.item.definition.label", null);
		main.add("North", panel);
		definitionField = addTextArea(main);
		add(main);
		setToolbarsEnabled(true);
	}


	/**
	 * Add returnValue
	 */
	private void addReturnValueRow(JPanel panel, FormLayout layout) {
		returnValueField = new JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox();
		// Subclasses can override isReturnValueEditable to lock the combo box against typed
		// entries.
		returnValueField.setEditable(isReturnValueEditable());
		returnValueField.setMaximumRowCount(20);
		fillTypeList(returnValueField, 1);
		returnValueField.setBackground(Color.white);
		// checkInputData casts this editor's component to JTextField to read the typed text.
		returnValueField.setEditor(new TypeExpressionComboEditor());
		addLabeledField(panel, layout, "projectview.item.return_value.label", returnValueField);
	}

	protected boolean isReturnValueEditable() {
		return true;
	}

	protected void updateReturnValueTypes() {
		updateTypeList(returnValueField, 1);
	}

	/**
	 * Return tab name.
	 *
	 * @return tab name
	 */
	@Override
	public String getTabName() {
		return localize("projectview.tab.base.label");
	}

	/**
	 * Create model parameters from UI.
	 *
	 * @return model parameters
	 */
	@Override
	public List getModelParameters() {
		// Sets that come back null are left out, in the fixed order operation, type modifier,
		// return value; of the three builders, only buildReturnParameters can return null.
		List list = new ArrayList();
		ModelParameters base = buildOperationParameters();
		if (base != null) {
			list.add(base);
		}
		ModelParameters typeModifier = buildTypeModifierParameters();
		if (typeModifier != null) {
			list.add(typeModifier);
		}
		ModelParameters returnValue = buildReturnParameters();
		if (returnValue != null) {
			list.add(returnValue);
		}
		return list;
	}

	/**
	 * Show information of model.
	 */
	@Override
	public void applyModel() {
		init();
		setToolbarsEnabled(false);

		// The type list is refreshed before refreshReturnValueSelection selects the current return
		// type from it.
		updateReturnValueTypes();
		SimpleOperation sOperation = new SimpleOperation(null, (UOperation) model);
		String name = sOperation.getName();
		if (name != null) {
			nameField.setText(name);
		}
		UTaggedValue taggedValue = sOperation.getTaggedValue("jude.type_modifier");
		// A missing tag, or a tag without a value, clears the field so that text from a previously
		// shown operation does not remain.
		if (taggedValue != null && taggedValue.getValue() != null) {
			typeModifierField.setText(taggedValue.getValue().getBody());
		} else {
			typeModifierField.setText("");
		}
		visibilityField.setSelectedItem(sOperation.getVisibility());
		abstractField.setSelectedItem(sOperation.getAbstract());
		finalField.setSelectedItem(sOperation.getIsLeaf());
		// Classifier scope is shown as static TRUE, and every other scope as FALSE.
		if (sOperation.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
			staticField.setSelectedItem(Boolean.TRUE);
		} else {
			staticField.setSelectedItem(Boolean.FALSE);
		}
		String definition = sOperation.getDefinition();
		// A null definition leaves the text area untouched.
		if (definition != null) {
			setTextArea(definitionField, definition);
		}
		refreshReturnValueSelection();
		returnValueField.setEditable(false);
		returnValueField.setEditable(true);
		setToolbarsEnabled(true);
	}

	/**
	 * Get set of name, visibility, static, abstract, final and definition parameters from UI.
	 *
	 * @return model parameters of a operation
	 */
	protected ModelParameters buildOperationParameters() {
		ModelParameters params = new ModelParameters(this.model, 1, UOperation.class);

		String name = nameField.getText();
		// An empty name is still sent, but the field is reset to the model's current name.
		if (name != null) {
			params.put("n0", name);
			if (name.equals("")) { 
				nameField.setText(this.model.getNameString());
			}
		}

		UVisibilityKind visibility = (UVisibilityKind) visibilityField.getSelectedItem();
		if (visibility != null) {
			params.put("v1", visibility);
		}
		UScopeKind scope = null;
		// Maps the Boolean choice back to a scope, TRUE to CLASSIFIER and FALSE to INSTANCE,
		// mirroring applyModel.
		if (((Boolean) staticField.getSelectedItem()).booleanValue()) {
			scope = UScopeKind.CLASSIFIER;
		} else {
			scope = UScopeKind.INSTANCE;
		}
		params.put("o2", scope);
		params.put("a0", abstractField.getSelectedItem());
		params.put("l0", finalField.getSelectedItem());

		String definition = definitionField.getText();
		if (definition != null) {
			params.put("d0", definition);
		}
		return params;
	}

	/**
	 * Set type modifier parameter(tagged value).
	 *
	 * @return model parameters of the type modifier
	 */
	protected ModelParameters buildTypeModifierParameters() {
		ModelParameters params = null;

		// Four cases follow. Text with no existing tag builds a new tag set with a null target and
		// 0, linked to the operation through "i2". Text with an existing tag updates that tag with
		// 1. Empty text with an existing tag sends an empty value with 2. Empty text with no tag
		// returns an operation set with no entries.
		UTaggedValue taggedValue = new SimpleOperation(null, (UOperation) model).getTaggedValue("jude.type_modifier");

		String body = typeModifierField.getText();
		if (body != null && body.equals("") == false) {
			if (taggedValue == null) {
				params = new ModelParameters(null, 0, UTaggedValue.class);
				params.put("i2", this.model);
				params.put("t3", "jude.type_modifier");
				params.put("v0", body);
			} else {
				params = new ModelParameters(taggedValue, 1, UTaggedValue.class);
				params.put("t3", "jude.type_modifier");
				params.put("v0", body);
			}
		} else {
			if (taggedValue == null) {
				params = new ModelParameters(this.model, 1, UOperation.class);
			} else {
				params = new ModelParameters(taggedValue, 2, UTaggedValue.class);
				params.put("t3", "jude.type_modifier");
				params.put("v0", "");
			}
		}
		return params;
	}

	/**
	 * Get return parameter set from UI.
	 *
	 * @return model parameters of the return parameter
	 */
	protected ModelParameters buildReturnParameters() {
		ModelParameters params = null;
		// The branches depend on the number of existing return parameters (none, one, or more) and
		// on whether the selection is a parsed TypeExpression or raw text.
		List list = new SimpleOperation(null, (UOperation) model).getReturnParameters();
		Object parameterType = null;
		parameterType = returnValueField.getSelectedItem();
		if (list.size() == 0) {
			if (parameterType != null && parameterType.equals("") == false) {
				if (parameterType instanceof TypeExpression) {
					params = new ModelParameters(null, 0, UParameter.class);
					params.put("t2", parameterType);
					params.put("b0", this.model);
					params.put("d4", UParameterDirectionKind.RETURN);
				} else if (parameterType instanceof String) {
					// Raw text is accepted only when the inherited newClassCreated flag is set,
					// and the flag is then cleared; otherwise the combo box reverts to the model's
					// type and no set is returned.
					if (newClassCreated) {
						params = new ModelParameters(null, 0, UParameter.class);
						params.put("t2", parameterType);
						params.put("b0", this.model);
						params.put("d4", UParameterDirectionKind.RETURN);
						newClassCreated = false;
					} else {
						refreshReturnValueSelection();
					}
				} else {
					DebugFlags.fail();
				}
			}
		} else if (list.size() == 1) {
			UParameter parameter = (UParameter) list.get(0);
			// An empty or null selection with an existing return parameter sends an empty type
			// with 2.
			if (parameterType == null || parameterType.equals("")) {
				params = new ModelParameters(parameter, 2, UParameter.class);
				params.put("t2", "");
			} else if (parameterType instanceof TypeExpression) {
				params = new ModelParameters(parameter, 1, UParameter.class);
				params.put("t2", parameterType);
			} else if (parameterType instanceof String) {
				if (newClassCreated) {
					params = new ModelParameters(parameter, 1, UParameter.class);
					params.put("t2", parameterType);
					params.put("b0", this.model);
					params.put("d4", UParameterDirectionKind.RETURN);
					
					newClassCreated = false;
				} else {
					refreshReturnValueSelection();
				}
			} else {
				DebugFlags.fail();
			}
		} else {
			// Reached only when the operation has more than one return parameter.
			DebugFlags.fail();
		}
		return params;
	}

	/**
	 * Check input data and convert the entered return value text to a type expression.
	 *
	 * @return always true
	 */

	@Override
	public boolean checkInputData() {
		
		Object obj = returnValueField.getSelectedItem();
		// The editor text can differ from the selected item while the user is still typing, so it
		// is compared with the item's string form from transferString.
		String str = ((JTextField) returnValueField.getEditor().getEditorComponent()).getText();
		if (str.equals(JomtUtilities.transferString(obj)) == false) {
			// Typed text that differs replaces the selection as a plain String.
			returnValueField.setSelectedItem(str);
			obj = str;
		}
		// Non-empty text that is not yet a TypeExpression is parsed; if parsing gives null, the
		// String stays selected and buildReturnParameters handles it through its String branch.
		if ((obj instanceof TypeExpression) == false && str != null && str.equals("") == false) {
			TypeExpression value = parseTypeExpression(str);
			if (value != null) { 
				returnValueField.setSelectedItem(value);
			}
		}
		// Returns true in every case, so this check never blocks applying the other fields.
		return true;
	}

	/**
	 * Refresh return value selected item.
	 */
	public void refreshReturnValueSelection() {
		SimpleOperation sOperation = new SimpleOperation(null, (UOperation) model);
		// Only the first return parameter is shown, cast to JUParameter, as a TypeExpression built
		// from its type and multiplicity; an operation without one selects the empty string.
		if (sOperation.getReturnParameters().size() > 0) {
			JUParameter returnParam = (JUParameter) sOperation.getReturnParameters().get(0);
			if (returnParam != null) {
				TypeExpression value = new TypeExpression(returnParam.getType(), returnParam.getMultiplicity());
				returnValueField.setSelectedItem(value);
			}
		} else {
			returnValueField.setSelectedItem("");
		}
	}

	@Override
	public List getItems() {
		// This selection source reports no items and no item map.
		return null;
	}

	@Override
	public Map getItemMap() {
		return null;
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(OperationPropertiesTab.class);
}
