package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.Command;

/**
 * 図の上の ER リレーションシップのポップアップメニューで、選ばれているリレーションシップ（多対多を除く）を
 * 依存型（引数 Identifying）か非依存型（NonIdentifying）にするか、子の側の多重度を 0orMore（0..*）、
 * 1orMore（1..*）、0or1（0..1）、Constant（尋ねた値）にする。
 */
public class SetERRelationshipPropertyCommand extends Command {

    private String property;

    @Override
    public void setArgumentString(String property) {
        this.property = property;
    }

    /** 今のエディタで選ばれている type の要素 */
    static List selectedElements(Class type) {
        // No editor or no selection gives an empty list, never null.
        DiagramView editor = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        Object[] selected = editor == null ? null : editor.getSelectedModels();
        List result = new ArrayList();
        for (int i = 0; selected != null && i < selected.length; i++) {
            // Selected items that are not model element objects are skipped, and an element
            // selected twice is listed once.
            Object element = selected[i] instanceof ModelElementUserObject ? ((ModelElementUserObject) selected[i]).getElement() : null;
            if (type.isInstance(element) && !result.contains(element)) {
                result.add(element);
            }
        }
        return result;
    }

    @Override
    public void execute() {
        List relationships = new ArrayList();
        for (Object o : selectedElements(ERRelationship.class)) {
            // Many-to-many relationships are left out of every change. If only those are selected,
            // the command fails.
            if (!((ERRelationship) o).isMultiToMulti()) {
                relationships.add(o);
            }
        }
        // Maps the argument to a range, so 0or1 gives 0..1. Any other argument gives null here.
        String multiplicity = "0orMore".equals(property) ? "0..*" : "1orMore".equals(property) ? "1..*"
                : "0or1".equals(property) ? "0..1" : null;
        if ("Constant".equals(property) && !relationships.isEmpty()) {
            // The dialog starts from the first relationship's child end, connection 1, even when
            // several are selected.
            ERRelationship first = (ERRelationship) relationships.get(0);
            multiplicity = JOptionPane.showInputDialog(RTFConvertCommand.getMainFrame(),
                    CreateAttributeFromPropViewCommand.label("diagramview.input_multiplicity.message"),
                    new SimpleERRelationshipEnd(null, (ERRelationshipEnd) first.getConnection(1)).getMultiplicityRangeString());
            // Cancel or a blank entry ends without change and without failure.
            if (multiplicity == null || multiplicity.trim().length() == 0) {
                return;
            }
            // the property view's rule: only a valid multiplicity range is stored
            if (!UMultiplicityRange.checkMultiplicityRange(multiplicity.trim())) {
                MessageView.showErrorDialog("er", "invalid_cardinality.message");
                setEndState(FAIL_END);
                return;
            }
        }
        String range = multiplicity == null ? null : multiplicity.trim();
        // Fails when nothing applicable is selected, or when the argument is neither a type nor a
        // known multiplicity.
        if (relationships.isEmpty() || range == null && !"Identifying".equals(property) && !"NonIdentifying".equals(property)
                || !CreateAttributeFromPropViewCommand.run(store -> {
                    for (Object o : relationships) {
                        SimpleERRelationship simple = new SimpleERRelationship(store, (ERRelationship) o);
                        // the child is laid out again, as the property view's type does, so it is drawn dependent or not
                        EntityStore.markModified(((ERRelationship) o).getChild());
                        ((ERRelationship) o).getChild().setChanged();
                        if ("Identifying".equals(property)) {
                            simple.setIdentifying();
                        } else if ("NonIdentifying".equals(property)) {
                            simple.setNonIdentifying();
                        } else {
                            simple.setChildEndMultiplicity(range);
                        }
                    }
                })) {
            setEndState(FAIL_END);
        } else {
            // the changed ends and child multiplicity labels are drawn at once
            ModelUpdateCommand.redrawDiagrams();
        }
    }
}
