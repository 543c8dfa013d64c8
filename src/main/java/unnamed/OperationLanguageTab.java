/*
 * Language profile panel for UML operations. addJavaExtras sets the Java final box from the
 * operation's isLeaf, and addExtraParameters writes it back under l0 in a ModelParameters for
 * UOperation. Stereotype check boxes for the indexer and event tags are captured as they are
 * created and wired to this tab. actionPerformed then routes each click by its source, either to
 * setTagsSelected or to the Java, C# or C++ panel updates.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JudeCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.event.ActionEvent;
import java.util.List;

public class OperationLanguageTab extends LanguageProfilePanel {

    private LabeledCheckBox indexerCheckBox;
    private LabeledCheckBox eventCheckBox;

    
    @Override
    protected String getProfileVersion() {
        return "Method";
    }

    @Override
    protected void addExtraParameters(List parameters) {
        ModelParameters param = new ModelParameters(model,
                                    1, UOperation.class);
        param.put("l0", javaFinalCheckBox.isSelected());                            
        parameters.add(param);
    }
    
    @Override
    protected void addJavaExtras() {
        UOperation operation = (UOperation) model;
        javaFinalCheckBox.setSelected(operation.isLeaf());
    }

    @Override
    protected boolean isSkippedTag(String tagType) {
        // No tag type is skipped for operations.
        return false;
    }
    
    @Override
    protected LabeledCheckBox createStereotypeCheckBox(JudeCustomProperty customProperty, String tagType) {
        LabeledCheckBox checkBox = super.createStereotypeCheckBox(customProperty, tagType);
        // Only the indexer and event boxes are stored and registered with this tab; other
        // stereotype boxes are returned as the base class built them.
        if ("indexer".equals(tagType)) {
            indexerCheckBox = checkBox;
            indexerCheckBox.addActionListener(this);
        } else if ("event".equals(tagType)) {
            eventCheckBox = checkBox;
            eventCheckBox.addActionListener(this);
        }
        
        return checkBox;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (indexerCheckBox == e.getSource()) {
            setTagsSelected("indexer", indexerCheckBox);
        } else if (eventCheckBox == e.getSource()) {
            setTagsSelected("event", eventCheckBox);
        } else if (javaCheckBox == e.getSource()) {
            updateJavaPanel();
        } else if (csharpCheckBox == e.getSource()) {
            updateCSharpPanel();
        } else if (cppCheckBox == e.getSource()) {
            updateCppPanel();
        }
    }    

}
