package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * Model interface of UStimulus; implemented by UStimulusImp.
 */
public interface UStimulus extends UModelElement {

    /**
     * The getter is named getDispathcAction, while the setter is setDispatchAction. Callers and
     * implementors must use these exact names.
     */
    UAction getDispathcAction();

    void setDispatchAction(UAction newDispatchAction);

    ULink getCommunicationLink();

    void setCommunicationLink(ULink newCommunicationLink);

    UInstance getReceiver();

    void setReceiver(UInstance newReceiver);

    UInstance getSender();

    void setSender(UInstance newSender);

    /**
     * Arguments are kept in a List, so their order counts. Sender, receiver and link are separate
     * single references.
     */
    List getArguments();

    void addArgument(UInstance newArgument);

    void removeArgument(UInstance oldArgument);

    void removeAllArguments();
}
