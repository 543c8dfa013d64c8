/*
 * Lists and edits an operation's preconditions as a property tab: the inherited tab logic gets the
 * list from collectConstraints and relies on each constraint name carrying a "PRECONDITION:"
 * prefix. valueToString and getEditorText add that prefix, and refreshConstraintEditor,
 * getConstraintName and recordConstraintNames cut it off by length. Names seen so far go into one
 * static list that fills the name combo.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.ArrayList;
import java.util.List;

public class OperationTagTab extends AbstractPropertyTab {

    /**
     * Static, so names recorded while showing any operation are shared by every instance of this
     * tab and offered for all later operations. Duplicates are skipped, so each name appears once.
     */
    private static List preconditionNames = new ArrayList();

    @Override
    protected List collectConstraints() {
        // A model that is not an operation gets a fresh empty list, so there is nothing to show or
        // record.
        if (model instanceof UOperation) {
            return ((UOperation) model).getPreConditions();
        } else {
            return new ArrayList();
        }
    }

    @Override
    protected String valueToString(Object value) {
        return "PRECONDITION:" + value.toString();
    }

    @Override
    protected String getEditorText() {
        return "PRECONDITION:" +
                constraintEditor.getText().trim();
    }

    @Override
    protected void refreshConstraintEditor() {
        if (selectedConstraint == null) {
            constraintEditor.setText("");
        } else {
            constraintEditor.setEnabled(true);
            // Cuts the prefix by its length, so a stored name "PRECONDITION:n != null" appears as
            // "n != null" in the editor.
            constraintEditor.setText(selectedConstraint.getNameString()
                    .substring("PRECONDITION:".length()));
            constraintEditor.requestFocus();
        }
    }

    @Override
    protected CommandAction createAddAction() {
        return new CommandAction("CreatePreconditionFromPropView");
    }

    @Override
    protected CommandAction createUpAction() {
        return new CommandAction("UpPreconditionConstraintFromPropView");
    }

    @Override
    protected CommandAction createDownAction() {
        return new CommandAction("DownPreconditionConstraintFromPropView");
    }

    @Override
    protected String getConstraintName(UConstraint constraint) {
        return constraint.getNameString().substring("PRECONDITION:".length());
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.precondition.label");
    }

    @Override
    protected String getEditorTitle() {
        return localize("ui.dialog.edit_precondition.title");
    }

    @Override
    protected void recordConstraintNames() {
        List l = collectConstraints();
        for (int i = 0; i < l.size(); i++) {
            // Trims before cutting, so leading spaces in a stored name do not shift where the
            // prefix ends.
            String name = ((UConstraint) l.get(i)).getNameString().trim().substring
                    ("PRECONDITION:".length());
            if (!preconditionNames.contains(name)) {
                preconditionNames.add(name);
            }
        }
    }

    @Override
    protected void addConstraintNamesToCombo() {
        for (int i = 0; i < preconditionNames.size(); i++) {
            nameCombo.addItem(preconditionNames.get(i));
        }
    }
}
