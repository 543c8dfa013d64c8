package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;

import unnamed.Command;

/**
 * 要素を図で「開く」: サブマシン状態（サブアクティビティ状態）なら参照する状態マシンの図を、
 * その他の名前空間なら中に置かれた最初の図を開く。図がなければ何もしない。
 */
public class OpenNestedDiagramCommand extends Command {

    private UModelElement model;

    public void setModel(UModelElement model) {
        this.model = model;
    }

    /** model が開く図。なければ null */
    static UDiagram nestedDiagram(UModelElement model) {
        // A submachine state gives its machine's diagram. A missing machine gives null.
        if (model instanceof USubmachineState) {
            UStateMachine machine = ((USubmachineState) model).getSubmachine();
            return machine == null ? null : machine.getDiagram();
        }
        if (model instanceof UNamespace) {
            // The first diagram in the order of the owned elements wins. A namespace without one
            // gives null.
            for (Iterator it = ((UNamespace) model).getAllOwnedElements().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof UDiagram) {
                    return (UDiagram) o;
                }
            }
        }
        return null;
    }

    @Override
    public void execute() {
        UDiagram diagram = model == null ? null : nestedDiagram(model);
        if (diagram == null) {
            // Having nothing to open sets no failure.
            return;
        }
        OpenModelFromPrjCommand open = new OpenModelFromPrjCommand();
        open.setArgumentString(diagram.getId());
        // The opening command's end state is not passed on to this command.
        open.execute();
    }
}
