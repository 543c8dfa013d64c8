/*
 * Lists and edits an operation's postconditions as a property tab: the inherited tab logic gets
 * the list from collectConstraints and relies on each constraint name carrying a "POSTCONDITION:"
 * prefix. valueToString and getEditorText add that prefix, and refreshConstraintEditor,
 * getConstraintName and recordConstraintNames cut it off by length. Names seen so far go into one
 * static list that fills the name combo.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.List;

public class OperationConstraintTab extends AbstractPropertyTab {

    /**
     * Static, so names recorded while showing any operation are shared by every instance of this
     * tab and offered for all later operations. Duplicates are skipped, so each name appears once.
     */
    private static List postconditionNames = new ArrayList();

    @Override
    protected List collectConstraints() {
        // A model that is not an operation gets a fresh empty list, so there is nothing to show or
        // record.
        if (model instanceof UOperation) {
            return ((UOperation) model).getPostConditions();
        } else {
            return new ArrayList();
        }
    }

    @Override
    protected String valueToString(Object value) {
        return "POSTCONDITION:" + value.toString();
    }

    @Override
    protected String getEditorText() {
        return "POSTCONDITION:" +
                constraintEditor.getText().trim();
    }

    @Override
    protected void refreshConstraintEditor() {
        if (selectedConstraint == null) {
            constraintEditor.setText("");
        } else {
            constraintEditor.setEnabled(true);
            // Cuts the prefix by its length, so a stored name "POSTCONDITION:x > 0" appears as "x
            // > 0" in the editor.
            constraintEditor.setText(selectedConstraint.getNameString().substring(
                    "POSTCONDITION:".length()));
            constraintEditor.requestFocus();
        }
    }

    @Override
    protected CommandAction createAddAction() {
        return new CommandAction("CreatePostconditionFromPropView");
    }

    @Override
    protected CommandAction createUpAction() {
        return new CommandAction("UpPostconditionConstraintFromPropView");
    }

    @Override
    protected CommandAction createDownAction() {
        return new CommandAction("DownPostconditionConstraintFromPropView");
    }

    @Override
    protected String getConstraintName(UConstraint constraint) {
        return constraint.getNameString().substring("POSTCONDITION:".length());
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.postcondition.label");
    }

    @Override
    protected String getEditorTitle() {
        return localize("ui.dialog.edit_postcondition.title");
    }

    @Override
    protected void recordConstraintNames() {
        List l = collectConstraints();
        for (int i = 0; i < l.size(); i++) {
            // Trims before cutting, so leading spaces in a stored name do not shift where the
            // prefix ends.
            String name = ((UConstraint) l.get(i)).getNameString().trim().substring
                    ("POSTCONDITION:".length());
            if (!postconditionNames.contains(name)) {
                postconditionNames.add(name);
            }
        }
    }

    @Override
    protected void addConstraintNamesToCombo() {
        for (int i = 0; i < postconditionNames.size(); i++) {
            nameCombo.addItem(postconditionNames.get(i));
        }
    }
}
