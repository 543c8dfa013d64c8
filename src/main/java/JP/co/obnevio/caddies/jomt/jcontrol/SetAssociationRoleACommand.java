package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

import java.util.List;

import javax.swing.JOptionPane;

import unnamed.Command;

/** The role button at a selected association's first end: asks for the end's name and sets it. */
public class SetAssociationRoleACommand extends Command {

    /** The end the button stands at */
    protected int end() {
        return 0;
    }

    @Override
    public void execute() {
        List associations = SetERRelationshipPropertyCommand.selectedElements(UAssociation.class);
        if (associations.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        UAssociationEnd end = ((UAssociation) associations.get(0)).getConnection(end());
        String name = JOptionPane.showInputDialog(RTFConvertCommand.getMainFrame(),
                CreateAttributeFromPropViewCommand.label("diagramview.input_role_name.message"), end.getNameString());
        if (name == null) {
            return;
        }
        ModifyNameCommand command = new ModifyNameCommand();
        command.setElement(end);
        command.setName(name);
        command.execute();
        ModelUpdateCommand.redrawDiagrams();
    }
}
