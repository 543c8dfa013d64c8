package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * コミュニケーション図のリンクの Presentation。モデルは関連ロール。線が動くと、その上の
 * メッセージも置き直す。
 */
public class LinkPresentation extends BinaryRelationPresentation implements ILinkPresentation {

    static final long serialVersionUID = 1L;

    public boolean isValidModel(UModelElement model) {
        return model instanceof UAssociationRole && super.isValidModel(model);
    }

    public List getMessageCLPresentations() {
        // Messages are picked out of the clients, because clients can be any kind of presentation
        // and a message may name another link.
        List result = new ArrayList();
        List clients = getClients();
        for (int i = 0; i < clients.size(); i++) {
            IUPresentation client = (IUPresentation) clients.get(i);
            if (client instanceof IMessageCLPresentation
                    && ((IMessageCLPresentation) client).getLinkPresentation() == this) {
                result.add(client);
            }
        }
        return result;
    }

    public void updatePoints() {
        // The link's own points are computed first, because each message places itself from the
        // link's points.
        super.updatePoints();
        List messages = getMessageCLPresentations();
        for (int i = 0; i < messages.size(); i++) {
            ((IMessageCLPresentation) messages.get(i)).updatePoints();
        }
    }

    public void update(Observable o, Object arg) {
        if (isValid()) {
            super.update(o, null);
            // Observers always receive null, whatever arg was.
            notifyObservers(null);
            // its messages, placed again on the moved line, are drawn again too (also when an undo told them first)
            for (Object message : getMessageCLPresentations()) {
                ((Observable) message).notifyObservers(null);
            }
        }
    }

    public String toString() {
        return "[Link," + super.toString() + "]";
    }
}
