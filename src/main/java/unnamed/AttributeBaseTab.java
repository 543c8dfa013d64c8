/*
 * Builds and runs the property form for an ER attribute: logical and physical names, domain,
 * primary-key and not-null flags, default value, data type, length/precision and definition.
 * initTab lays the rows out once, applyModel loads the current model into the widgets and sets
 * which ones are enabled, and buildModelParameters reads the widgets back into one ModelParameters
 * under short keys. The domain and type combos work together: a selected domain becomes the
 * attribute's type, and otherwise the selected data type is used and its length rules are checked
 * by validateLength. TypeChangeListener calls validateLength on type selections, and
 * getModelParameters calls it before collecting values.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class AttributeBaseTab extends ModelTab {
   
     protected FileNameField nameField = null;
     protected FileNameField physicalNameField = null;
     protected CharSetComboBox domainCombo = null;
     protected LabeledCheckBox pkCheck = null;
     protected LabeledCheckBox notNullCheck = null;
     protected CharSetComboBox typeCombo = null;
     protected FileNameField lengthField = null;
     protected FileNameField defaultField = null;
     protected DefinitionTextArea definitionArea = null;
     
     /**
      * Shared by every build* method; each addLabeledField call appends one row, so the call order
      * in initTab is the order of rows on screen.
      */
     JPanel panel = new JPanel();
     FormLayout layout = new FormLayout();
     
     protected void initTab() {
          // Toolbars stay disabled while the widgets are created and are enabled again as the last
          // step of initTab.
          setToolbarsEnabled(false);
          JPanel p = new JPanel(new BorderLayout());
          
          panel.setLayout(layout);
          
          buildNameRows(); 
          
          buildDomainRow();
          
          buildConstraintRows();
          
          buildTypeRow();

          buildLengthRow();
          
          // A label-only row (the field is null); the definition text area itself goes into p,
          // below the form panel that is placed North.
          addLabeledField(panel, layout,
                          "projectview.item.definition.label", null);
          
          definitionArea = addTextArea(p);
          
          p.add("North", panel);
          
          add(p);
          setToolbarsEnabled(true);
     }

     private void buildLengthRow() {
          lengthField = new FileNameField(10);
          // On focus gain the listener selects the whole length text, so typing replaces it.
          lengthField.addFocusListener(
               new LengthFocusListener(this));
          addLabeledField(panel, layout,
               "projectview.item.er_length_precision.label", lengthField);
     }

     private void buildConstraintRows() {
          pkCheck = new LabeledCheckBox();
          addLabeledField(panel, layout, 
                          "projectview.item.er_constraint_pk.label", pkCheck);
          
          notNullCheck = new LabeledCheckBox();
          addLabeledField(panel, layout,
                    "projectview.item.er_constraint_notnull.label", notNullCheck);
          
          defaultField = new FileNameField(10);
          addLabeledField(panel, layout,
                    "projectview.item.er_constraint_default.label", defaultField);
     }

     private void buildDomainRow() {
          domainCombo = new ReferenceComboBox();
          domainCombo.setMaximumRowCount(20);
          // Sentinel entry meaning no domain; validateLength and buildModelParameters compare the
          // selection to this literal with ==/!=, which matches because identical string literals
          // are the same interned object.
          domainCombo.addItem("<<Unspecified>>");
          addModelElements(domainCombo);
          domainCombo.setBackground(Color.white);
          addLabeledField(panel, layout,
                          "projectview.item.er_domain.label", domainCombo);
     }

     /**
      * Rebuilds the list so domains added since the last load appear, then selects the attribute's
      * type if it is a domain and the sentinel otherwise.
      */
     private void refreshDomainCombo() {
          domainCombo.removeAllItems();
          ERAttribute attribute = (ERAttribute) model;
          UClassifier domain = attribute.getType();
          domainCombo.addItem("<<Unspecified>>");
          addModelElements(domainCombo);
          if(ERModelUtils.isDomain(attribute.getType())){
               if( domain != null ){
                    domainCombo.setSelectedItem(domain);
               }
               else{
                    domainCombo.setSelectedItem("<<Unspecified>>");
               }
          }
          else{
               domainCombo.setSelectedItem("<<Unspecified>>");
          }
          // A small minimum size lets the layout shrink the combo instead of widening the form to
          // fit long names.
          domainCombo.setMinimumSize( new Dimension(20, 5) );
          domainCombo.doLayout();
     }
     
     private void refreshTypeCombo() {
          // The previous selection is kept across the rebuild so reloading the list does not
          // change the user's choice.
          Object selected = typeCombo.getSelectedItem();
          typeCombo.removeAllItems();
          addOwnedElements(typeCombo);
          // The reference entry is not a type; fall back to the first real one.
          if( ReferenceComboBox.REFER_LABEL.equals(selected) ) {
               // JComboBox.getItemAt returns null for an index out of range, so with fewer than
               // two items the selection becomes null.
               selected = typeCombo.getItemAt(1);
          }
          typeCombo.setSelectedItem(selected);
          typeCombo.setMinimumSize( new Dimension(20, 5) );
          typeCombo.doLayout();
     }
     
     private void buildTypeRow() {
          typeCombo = new ReferenceComboBox();
          addOwnedElements(typeCombo);
          // Not editable, so the selection is always one of the listed items or null.
          typeCombo.setEditable(false);
          typeCombo.setMaximumRowCount(20);
          typeCombo.setBackground(Color.white);
          // Each selection fires validateLength(true): an invalid length is reset to the type's
          // default without a message or focus change.
          typeCombo.addActionListener(new TypeChangeListener(this));
          addLabeledField(panel, layout, 
                          "projectview.item.er_attribute_type.label", typeCombo);
     }
     
     // Checks the length/precision text against the selected data type when no domain is set.
     boolean validateLength(boolean isLengthFixed) {
          // With a domain selected the check is skipped and true is returned, since the domain
          // supplies the length.
          if(domainCombo.getSelectedItem() != "<<Unspecified>>") {
               return true;
          }
          
          Object typeObject = typeCombo.getSelectedItem();
          // A selection that is not a classifier, such as null or the reference label, passes
          // unchecked.
          if(typeObject instanceof UClassifier) {
               SimpleClassifier simpleUml = (SimpleClassifier)
                    SimpleUmlUtil.getSimpleUml((UClassifier)typeObject);
               String defaultLength = simpleUml.getERDataTypeLength();
               String defaultPrecision = simpleUml.getERDataTypePrcision();
               String field = lengthField.getText();
               // The text is checked against the type's length and precision rules; an empty field
               // picks the must-enter message, any other invalid text picks the invalid-value
               // message.
               if(!ERUtilities.isValideLengthAndPrecision(
                         defaultLength, defaultPrecision, field)) {
                    String messageKey
                                = "tell_invalid_length_precision.message";
                    if(field.equals("")) {
                         messageKey
                              = "tell_length_and_precision_must.message";
                    }
                    applyDomainDefaults(isLengthFixed, messageKey);
                    return false;
               }
          }
          return true;
     }

     /**
      * Resets the length field to the selected type's default length; only when the length is not
      * fixed does it first show the message and put focus on the field.
      */
     private void applyDomainDefaults(boolean isLengthFixed, String messageKey) {
          // Only reached after validateLength confirmed the selection is a UClassifier, so this
          // cast holds.
          UClassifier type
               = (UClassifier)typeCombo.getSelectedItem();
          if(type == null) {
               return;
          }
          SimpleClassifier simpleUml = (SimpleClassifier)
               SimpleUmlUtil.getSimpleUml(type);
          if(!isLengthFixed) {
               MessageView.showOsSpecificMessage("app", messageKey);
               lengthField.selectAll();
               lengthField.requestFocus();
          }
          lengthField.setText(simpleUml.getERDefaultLength());
     }
     
     private void buildNameRows() {
          nameField = new FileNameField(10);
          
          addLabeledField(panel, layout, "projectview.item.er_logical_name.label", nameField);
          
          physicalNameField = new FileNameField(10);
          
          addLabeledField(panel, layout,
                          "projectview.item.er_physical_name.label", physicalNameField);
     }
 
     
     public String getTabName(){
          return localize("projectview.tab.base.label");
     }
     
     
    public List getModelParameters(){
        // Called with isLengthFixed false, so invalid input is reported and reset; the result is
        // ignored, and the reset default is what buildModelParameters then reads.
        validateLength(false);
        List ret = new ArrayList();
        ret.add( buildModelParameters() );
        return ret;
    }
    public void applyModel(){
        
        init();
        setToolbarsEnabled(false);
        
        // Both combos are rebuilt before any selection is set, so the selections below refer to
        // items that are in the lists.
        refreshDomainCombo();
        
        refreshTypeCombo();
        
        ERAttribute r = (ERAttribute) model;
        nameField.setText(r.getNameString());
        
        // Written back under the "alias3" key by buildModelParameters.
        physicalNameField.setText(AliasResolver.getAlias3(model));
        
        pkCheck.setSelected(r.isPrimaryKey());
        pkCheck.setEnabled( isPkEnabled() );

        notNullCheck.setSelected(r.isNotNull());
        notNullCheck.setEnabled(isNotNullEnabled());

        domainCombo.setEnabled( isDomainEnabled() );
        
        SimpleERAttribute simpleUml = (SimpleERAttribute)
            SimpleUmlUtil.getSimpleUml(r);
        // Overrides the selection that refreshTypeCombo kept, so the type combo shows the stored
        // data type.
        typeCombo.setSelectedItem(simpleUml.getERDatatype());
        typeCombo.setEnabled( isTypeEnabled() );

        defaultField.setText(simpleUml.getDefault());
        defaultField.setEnabled( isDefaultEnabled() );

        lengthField.setText(simpleUml.getLengthAndPrecision());
        lengthField.setEnabled( isLengthEnabled() );

        String definition = simpleUml.getDefinition();
        setTextArea(definitionArea, definition);

        setToolbarsEnabled(true);
    }
    /**
     * Disabled only for a primary key that has a referenced primary key but no referenced
     * relationship; every other attribute may toggle it.
     */
    private boolean isPkEnabled(){
        ERAttribute dataRow = (ERAttribute) model;
        if( dataRow.isPrimaryKey() &&
            dataRow.getReferencedPrimaryKey() != null && 
            dataRow.getReferencedRelationship() == null ) {
            return false;
        }
        else{
            return true;
        }
    }
    private boolean isDomainEnabled() {
          return true;
     }
    private boolean isDefaultEnabled(){
        return true;
    }
    private boolean isLengthEnabled(){
        // Disabled when the type is a domain, or when the data type takes neither a length nor a
        // precision (both NONE); a null type keeps the field enabled.
        UClassifier type = ((ERAttribute)model).getType();
        if (ERModelUtils.isDomain(type)){
            return false;
        }
        if (type!=null){
            SimpleClassifier simple
                = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(type);
            if (ERUtilities.NONE.equals(simple.getERDataTypeLength()) &&
                ERUtilities.NONE.equals(simple.getERDataTypePrcision())){
                return false;
            }
        }
        return true;
    }
    private boolean isNotNullEnabled(){
        ERAttribute attribute = (ERAttribute)model;
        // A primary key is locked out of the not-null flag; so is an attribute whose domain
        // carries a "Not Null" constraint.
        if( attribute.isPrimaryKey() ){
            return false;
        }
        if (ERModelUtils.isDomain(attribute.getType()) &&
            attribute.getType().getConstraint("Not Null")!=null){
            return false;
        }
        return true;
    }
    private boolean isTypeEnabled(){
        // The type comes from the domain, so the type combo is locked while the attribute's type
        // is a domain.
        if( ERModelUtils.isDomain(((ERAttribute)model).getType()) ){
            return false;
        }
        else{
            return true;
        }
    }
     /**
      * Collects name (n0), physical name (alias3), type (t2), default (e23), changed
      * length/precision (e22), definition (d0), primary key (e24) and, for non-keys only, not-null
      * (e25).
      */
     protected ModelParameters buildModelParameters() {
          ModelParameters mp = new ModelParameters(
                    model, 1, ERAttribute.class);
          
          String name = nameField.getText();
          if(name != null) {
               mp.put("n0", name);
          }
          
          String physicalName = physicalNameField.getText();
          if(physicalName != null) {
               mp.put("alias3", physicalName);
          }
          
          Object domainItem = domainCombo.getSelectedItem();
          // No domain: the selected data type becomes the type, wrapped with the attribute's
          // current multiplicity; a non-classifier selection adds no t2.
          if( "<<Unspecified>>" == domainItem ){
               Object typeItem = typeCombo.getSelectedItem();
               UClassifier type
                    = typeItem instanceof UClassifier ? (UClassifier)typeItem : null;
               if( type != null ){
                    mp.put("t2",
                           new TypeExpression(
                                   type, ((ERAttribute)model).getMultiplicity()));
               }
          }
          else{
               // A selected item that is not a domain classifier adds no t2, leaving the type
               // unchanged.
               if( domainItem instanceof UClassifier &&
                 ERModelUtils.isDomain((UClassifier)domainItem) ){
                   mp.put("t2", new TypeExpression(
                     (UClassifier)domainItem,
                     ((ERAttribute)model).getMultiplicity()));
               }
          }
          
          String defaultStr = defaultField.getText();
          if(defaultStr != null) {
               mp.put("e23", defaultStr);
          }

          String lengthAndPrecision = lengthField.getText();
          if(lengthAndPrecision != null) {
            SimpleERAttribute simpleUml = (SimpleERAttribute)
                   SimpleUmlUtil.getSimpleUml(model);
            // e22 is added only when the text differs from the stored value; stored "10,2" with
            // field "10,2" adds nothing.
            if(!simpleUml.getLengthAndPrecision().equals(lengthAndPrecision)) {
                 mp.put("e22", lengthAndPrecision);
            }
          }
          
          String definition = definitionArea.getText();
          if(definition != null) {
               mp.put("d0", definition);
          }
          
          // Autoboxed from a boolean, so it is never null and e24 is always added.
          Boolean iskey = pkCheck.isSelected();
          if(iskey != null) {
               mp.put("e24", iskey);
          }
          
          // e25 is omitted for primary keys, matching the disabled not-null checkbox.
          if(!iskey) {
               Boolean isNotNull = notNullCheck.isSelected();
               if(isNotNull != null) {
                    mp.put("e25", isNotNull);
               }
          }
          return mp;
     }
     
     public boolean checkInputData() {
          // Always accepts; length checking happens in validateLength instead.
          return true;
     }
     
     protected void updateEnabledState() {
          super.updateEnabledState();
          // For a read-only model the enabled state set by the superclass is kept as it is.
          if(model != null && isModelReadOnly()) {
               return;
          }
          // Each widget is null-checked because this can run before initTab has created it.
          if(pkCheck != null) {
               pkCheck.setEnabled(isPkEnabled());
          }
          if(notNullCheck != null) {
               notNullCheck.setEnabled(isNotNullEnabled());
          }
          if(domainCombo != null) {
               domainCombo.setEnabled(isDomainEnabled());
          }
          if(defaultField != null) {
               defaultField.setEnabled(isDefaultEnabled());
          }
          if(typeCombo != null) {
               typeCombo.setEnabled(isTypeEnabled());
          }
          if(lengthField != null) {
               lengthField.setEnabled(isLengthEnabled());
          }
     }
}
