package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateVertex;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;

/**
 * 状態を移動するコマンド。移動の後、移動先の点を含む状態がなければ最上位の状態を親にする。
 */
public class MoveStateCommand extends MoveCommand {

    private UCompositeState topState;

    public void setTopState(UCompositeState top) {
        this.topState = top;
    }

    @Override
    protected void move() throws BadTransactionException {
        super.move();
        if (topState == null) {
            return;
        }
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation) o;
            if (p.getModel() instanceof UStateVertex && p.getContainer() == null
                    && ((UStateVertex) p.getModel()).getContainer() != topState) {
                ((SimpleStateVertex) SimpleUmlUtil.getSimpleUml(p.getModel())).setContainer(topState);
            }
        }
    }
}
