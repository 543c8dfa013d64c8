package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.List;

/**
 * Role of a classifier in a collaboration, shown as a lifeline; it is the end of the messages it
 * sends and receives.
 */
public interface UClassifierRole extends UClassifier, UMessageEnd {

    UMultiplicity getMultiplicity();

    void setMultiplicity(UMultiplicity multiplicity);

    UClassifier getBase();

    void setBase(UClassifier base);

    /**
     * Features of the base classifier that this role makes available.
     */
    List getAvailableFeatures();

    void addAvailableFeature(UFeature value);

    void removeAvailableFeature(UFeature value);

    void removeAllAvailableFeatures();

    List getAvailableContents();

    void addAvailableContent(UModelElement value);

    void removeAvailableContent(UModelElement value);

    void removeAllAvailableContents();

    /**
     * Instances conforming to this role; it pairs with addConformingInstance.
     */
    List getConformingInstance();

    void addConformingInstance(UInstance value);

    void removeConformingInstance(UInstance value);

    void removeAllConformingInstances();

    /**
     * Read side of addCoveredBy, removeCoveredBy and removeAllCoveredBy.
     */
    List getConveredBy();

    /**
     * Interaction fragment that covers this lifeline.
     */
    void addCoveredBy(UInteractionFragment value);

    void removeCoveredBy(UInteractionFragment value);

    void removeAllCoveredBy();

    /**
     * Messages in which this role is the sender.
     */
    List getSenderInvs();

    void addSenderInv(UMessage value);

    void removeSenderInv(UMessage value);

    void removeAllSenderInvs();

    /**
     * Messages in which this role is the receiver.
     */
    List getReceiverInvs();

    void addReceiverInv(UMessage value);

    void removeReceiverInv(UMessage value);

    void removeAllReceiverInvs();
}
